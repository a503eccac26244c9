/*
 * Queries the selected terminal's parameters with a QueryParamReq and copies them onto a
 * GetTermParamResult. Integer flags become booleans, and the stored percentage is inverted.
 * Vibration sensitivity is normalised using the terminal's feature level. Any reply other than a
 * QueryParamRsp only marks the query failed, and the result is logged either way.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.ModifyVibrationSensReq;
import com.smarthome.service.net.msg.term.QueryParamReq;
import com.smarthome.service.net.msg.term.QueryParamRsp;
import com.smarthome.service.net.msg.term.TermModel;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.compatibility.Feature;
import com.smarthome.service.service.result.GetTermParamResult;
import com.smarthome.service.util.Logger;

public class GetTermParamAction extends ServiceAction {

    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        GetTermParamResult result = new GetTermParamResult();

        MPlanetMessage rsp = service.sendReqToTerminal(new QueryParamReq());
        if (rsp instanceof QueryParamRsp) {
            QueryParamRsp queryRsp = (QueryParamRsp)rsp;
            result.setQuerySucceed(true);
            result.setDuration(queryRsp.getDuration());
            result.setRecordResolution(queryRsp.getRecordResolution());
            result.setTermName(queryRsp.getSsid());
            // The terminal reports the event storage share, and the record share is its
            // complement. For example, 30 gives 70.
            result.setRecordStoragePercent((byte)(100 - queryRsp.getEventStoragePercent()));
            result.setTimeBeforeSleep(queryRsp.getTimeBeforeSleep());
            result.setRecAudio(queryRsp.getRecAudio());

            // Only 1 and 0 set the flag. Any other value leaves recAudioOpen as constructed, while
            // the raw value is still kept through setRecAudio.
            if (queryRsp.getRecAudio() == 1) {
                result.setRecAudioOpen(true);
            } else if (queryRsp.getRecAudio() == 0) {
                result.setRecAudioOpen(false);
            }

            result.setSdTotalSize(queryRsp.getSdTotalSize());
            result.setSdAvailableSize(queryRsp.getSdAvailableSize());

            // These flags are true only for exactly 1, so any other value reads as false.
            result.setVoiceBroadcast(queryRsp.getVoiceBroadcast() == 1);
            result.setRemoteSnapSync(queryRsp.getRemoteSnapSync() == 1);
            result.setHasInitialized(queryRsp.getHasInitialized() == 1);
            result.setRemoteConnectPrompt(queryRsp.getRemoteConnectPrompt() == 1);
            int vibrationSensitivity = queryRsp.getVibrationSensitivity();
            Feature feature = service.getFeatureManager().getTermFeature();
            // At feature level 2 or above, values of 3 or more are shifted down by 3. For example,
            // a raw 4 becomes 1, and 1 then goes through simpleToDetail below.
            if (feature.getModifyVibrationSens() >= 2) {
                if (vibrationSensitivity >= 3) {
                    vibrationSensitivity -= 3;
                }
            }
            // After the byte cast, values under 3 are treated as simple levels and mapped by
            // simpleToDetail. Larger values are reduced by 3. For example, at a feature level
            // below 2, a raw 5 becomes 2.
            byte sensitivity = (byte) vibrationSensitivity;
            if (sensitivity < 3) {
                result.setVibrationSensitivity(ModifyVibrationSensReq
                        .simpleToDetail(sensitivity));
            } else {
                result.setVibrationSensitivity(sensitivity - 3);
            }
            result.setWaterMark(queryRsp.getWaterMark() == 1);
            result.setEquiptNightVision(queryRsp.getNightVision() == 1);
            result.setNightVisonStatus(queryRsp.getNightVisionStatus());
            result.setOnOffPrompt(queryRsp.getOnOffPrompt() == 1);
            result.setVibrationMessageType(queryRsp.getVibrationMessageType());
            // Only 0 selects VEHICEL_MODEL, and every other value maps to HOME_MODEL.
            result.setTermModel(queryRsp.getTermModel() == 0? TermModel.VEHICEL_MODEL: TermModel.HOME_MODEL);
            result.setWifiName(queryRsp.getWifiName());
            result.setWifiPassword(queryRsp.getWifiPassword());
        } else {
            result.setQuerySucceed(false);

        }
        // The %s placeholder renders the result through its toString, for both success and
        // failure.
        Logger.log("Query term param, result:%s", result);
        return result;
    }

}

/*
 * Builds a vibration-sensitivity request from the user-facing value, encoding it according to the
 * terminal's feature level, then sends it to the terminal and wraps the general response. The
 * parameter supplies only the number; the request object is created here.
 */
package com.smarthome.service.service.action;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.term.ModifyVibrationSensReq;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.compatibility.Feature;
import com.smarthome.service.service.param.ModifyVibrationSensParam;
import com.smarthome.service.service.result.ModifyVibrationSensResult;

public class ModifyVibrationSensAction extends ServiceAction {
    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        ModifyVibrationSensParam param = (ModifyVibrationSensParam)getServiceParam();
        int sensitivity = param.getSensitivity(); //用户看到的
        ModifyVibrationSensReq req = new ModifyVibrationSensReq();
        Feature feature = service.getFeatureManager().getTermFeature();
        // Feature levels below 2 get the value converted by detailToSimple. Level 2 and above get
        // it shifted by 3, so a user value of 2 is sent as 5. Sums above 127 wrap in the byte
        // cast, so 125 becomes -128.
        if (feature.getModifyVibrationSens() < 2) {
            req.setSensitivity(ModifyVibrationSensReq.detailToSimple(sensitivity));
        }else{
            req.setSensitivity((byte) (sensitivity + 3));
        }
        ModifyVibrationSensResult result = new ModifyVibrationSensResult();

        MPlanetMessage rsp = service.sendReqToTerminal(req);
        if (rsp instanceof P2PTermGenRsp) {
            P2PTermGenRsp getRsp = (P2PTermGenRsp)rsp;
            result.setTermGenRsp(getRsp);
        }

        return result;
    }
}

/*
 * Sends a terminal parameter query to the server and decodes the reply's JSON content into a fresh
 * object of the same device class as the parameter's TermInfo. A chain of instanceof checks
 * chooses one of twelve device classes. Each branch parses the JSON, logs the raw content and
 * stores the decoded object on the result. A parse failure keeps the default-constructed instance
 * of that class. With no request, a reply that is not a QueryTermParamRsp, or a TermInfo matching
 * none of the classes, the result carries no term info.
 */
package com.smarthome.service.service.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryTermParamRsp;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.GasAlarmNB;
import com.smarthome.service.service.device.GasAlarmNBPro;
import com.smarthome.service.service.device.GasAlarmNBTwoTypes;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.SmokeAlarmGSM;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.device.SmokeAlarmWiFi;
import com.smarthome.service.service.device.WatchKid;
import com.smarthome.service.service.device.WatchOld;
import com.smarthome.service.service.param.QueryTermParamParam;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.util.Logger;

public class QueryTermParamAction extends ServiceAction {

    @Override
    public ServiceResult doAction() {
        ServerClient serverClient = getServerClient();
        QueryTermParamParam param = (QueryTermParamParam) getServiceParam();
        QueryTermParamResult result = new QueryTermParamResult();
        MPlanetMessage rsp = null;
        // Without a request nothing is sent and rsp stays null, which the next check treats the
        // same as a reply of the wrong type.
        if (param.getReq() != null) {
            rsp = serverClient.sendRequest(param.getReq());
        }
        if (rsp != null && rsp instanceof QueryTermParamRsp) {
            QueryTermParamRsp getRsp = (QueryTermParamRsp) rsp;
            // Only the runtime class of this TermInfo is used, to choose the target class; none of
            // its field values reach the decoded object.
            TermInfo termInfo = param.getTermInfo();

            // The checks run in order and the first match wins, so a TermInfo that is an instance
            // of several listed classes is decoded as the earliest one.
            if (termInfo instanceof GasAlarmWiFi) {
                GasAlarmWiFi info = new GasAlarmWiFi();
                try {
                    Gson gson = new Gson();

                    // The body is parsed into a JsonObject first and that tree is then mapped onto
                    // the class; a body that is not a JSON object throws here, and the default
                    // instance is kept.
                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmWiFi.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The raw JSON is logged whether or not parsing succeeded.
                Logger.verbose("GasAlarmWiFi " + getRsp.getJsonContent());
                // Even after a failed parse, a non-null default object is stored here.
                result.setTermInfo(info);
            } else if (termInfo instanceof GasAlarmGSM) {
                GasAlarmGSM info = new GasAlarmGSM();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmGSM.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("GasAlarmGSM " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof SmokeAlarmWiFi) {
                SmokeAlarmWiFi info = new SmokeAlarmWiFi();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, SmokeAlarmWiFi.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("SmokeAlarmWiFi " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof SmokeAlarmGSM) {
                SmokeAlarmGSM info = new SmokeAlarmGSM();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, SmokeAlarmGSM.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("SmokeAlarmGSM " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof SmokeAlarmGSM_NB) {
                SmokeAlarmGSM_NB info = new SmokeAlarmGSM_NB();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, SmokeAlarmGSM_NB.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other branches, a failure here also writes a marker line to the
                    // verbose log as well as the stack trace.
                    Logger.verbose("SmokeAlarmGSM_NB Exception");
                }

                Logger.verbose("SmokeAlarmGSM_NB " + getRsp.getJsonContent());

                result.setTermInfo(info);
            } else if (termInfo instanceof SmokeAlarmUnderGateway) {
                SmokeAlarmUnderGateway info = new SmokeAlarmUnderGateway();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, SmokeAlarmUnderGateway.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("SmokeAlarmUnderGateway " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof WatchOld) {
                WatchOld info = new WatchOld();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, WatchOld.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("WatchOld " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof WatchKid) {
                WatchKid info = new WatchKid();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, WatchKid.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("WatchKid " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof GasAlarmIotNB) {
                GasAlarmIotNB info = new GasAlarmIotNB();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmIotNB.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("GasAlarmIotNB " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof GasAlarmNB) {
                GasAlarmNB info = new GasAlarmNB();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmNB.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("GasAlarmNB " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof GasAlarmNBTwoTypes) {
                GasAlarmNBTwoTypes info = new GasAlarmNBTwoTypes();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmNBTwoTypes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("GasAlarmNBTwoTypes " + getRsp.getJsonContent());
                result.setTermInfo(info);
            } else if (termInfo instanceof GasAlarmNBPro){
                GasAlarmNBPro info = new GasAlarmNBPro();
                try {
                    Gson gson = new Gson();

                    JsonObject jsonObject = gson.fromJson(getRsp.getJsonContent(), JsonObject.class);
                    info = gson.fromJson(jsonObject, GasAlarmNBPro.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.verbose("GasAlarmNBPro " + getRsp.getJsonContent());
                result.setTermInfo(info);
            }
        }

        return result;
    }
}

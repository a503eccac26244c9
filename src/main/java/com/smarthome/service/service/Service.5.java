package com.smarthome.service.service;
import com.smarthome.service.service.action.DeleteDoorMagneticFromGateWayAction;
import com.smarthome.service.service.action.WatchAddAlarmAction;
import com.smarthome.service.service.action.WatchAddContactAction;
import com.smarthome.service.service.action.WatchAddRailAction;
import com.smarthome.service.service.action.WatchDeleteAlarmAction;
import com.smarthome.service.service.action.WatchDeleteContactAction;
import com.smarthome.service.service.action.WatchDeleteRailAction;
import com.smarthome.service.service.action.WatchModifyAlarmAction;
import com.smarthome.service.service.action.WatchModifyContactAction;
import com.smarthome.service.service.action.WatchModifyDeviceSettingAction;
import com.smarthome.service.service.action.WatchModifyDeviceSettingSwitchAction;
import com.smarthome.service.service.action.WatchModifyRailAction;
import com.smarthome.service.service.action.WatchQueryAlarmAction;
import com.smarthome.service.service.action.WatchQueryContactAction;
import com.smarthome.service.service.action.WatchQueryDeviceSettingAction;
import com.smarthome.service.service.action.WatchQueryHealthInfoAction;
import com.smarthome.service.service.action.WatchQueryHistoryHealthInfoAction;
import com.smarthome.service.service.action.WatchQueryHistoryLocationsAction;
import com.smarthome.service.service.action.WatchQueryLocationAction;
import com.smarthome.service.service.action.WatchQueryRailAction;
import com.smarthome.service.service.action.WatchSendActionAction;
import com.smarthome.service.service.action.WatchSendAudioTutelageActionAction;
import com.smarthome.service.service.action.WatchSendLocateActionAction;
import com.smarthome.service.service.action.WatchSendPowerActionAction;
import com.smarthome.service.service.action.WatchSendTakePhotoActionAction;
import com.smarthome.service.service.param.DeleteDoorMagneticFromGateWayParam;
import com.smarthome.service.service.param.WatchAddAlarmParam;
import com.smarthome.service.service.param.WatchAddContactParam;
import com.smarthome.service.service.param.WatchAddRailParam;
import com.smarthome.service.service.param.WatchDeleteAlarmParam;
import com.smarthome.service.service.param.WatchDeleteContactParam;
import com.smarthome.service.service.param.WatchDeleteRailParam;
import com.smarthome.service.service.param.WatchModifyAlarmParam;
import com.smarthome.service.service.param.WatchModifyContactParam;
import com.smarthome.service.service.param.WatchModifyDeviceSettingParam;
import com.smarthome.service.service.param.WatchModifyDeviceSettingSwitchParam;
import com.smarthome.service.service.param.WatchModifyRailParam;
import com.smarthome.service.service.param.WatchQueryAlarmParam;
import com.smarthome.service.service.param.WatchQueryContactParam;
import com.smarthome.service.service.param.WatchQueryDeviceSettingParam;
import com.smarthome.service.service.param.WatchQueryHealthInfoParam;
import com.smarthome.service.service.param.WatchQueryHistoryHealthInfoParam;
import com.smarthome.service.service.param.WatchQueryHistoryLocationsParam;
import com.smarthome.service.service.param.WatchQueryLocationParam;
import com.smarthome.service.service.param.WatchQueryRailParam;
import com.smarthome.service.service.param.WatchSendActionParam;
import com.smarthome.service.service.param.WatchSendAudioTutelageActionParam;
import com.smarthome.service.service.param.WatchSendLocateActionParam;
import com.smarthome.service.service.param.WatchSendPowerActionParam;
import com.smarthome.service.service.param.WatchSendTakePhotoActionParam;

/**
 * Turns per-feature arguments for watches and a gateway into a param object, wraps it in a
 * matching action and hands both the action and the caller's ServiceResultProcessor to
 * doAsyncAction. Methods that take only strings build a new param for each call. Methods that take
 * a param object reuse the caller's instance and write deviceId, interfaceName and version into
 * it.
 */
public class Service {

    public void deleteDoorMagneticFromGateWay(String gateWaySN, String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor) {
        // Each null test comes before trim(), so the short-circuit never calls trim() on null. A
        // value of only spaces counts as missing, but values that pass are forwarded untrimmed, so
        // " abc " keeps its spaces. If any check fails, the method returns without calling
        // doAsyncAction and serviceResultProcessor gets no callback at all. Every method in this
        // class follows this rule.
        if(gateWaySN!=null&&!gateWaySN.trim().isEmpty()&&deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            DeleteDoorMagneticFromGateWayParam deleteDoorMagneticFromGateWayParam = new DeleteDoorMagneticFromGateWayParam();
            // The gateway serial goes through setGaetWaySn and the device serial through
            // setDeviceId.
            deleteDoorMagneticFromGateWayParam.setGaetWaySn(gateWaySN);
            deleteDoorMagneticFromGateWayParam.setDeviceId(deviceSn);
            deleteDoorMagneticFromGateWayParam.setInterfaceName(interfaceName);
            // appVersion is optional in every method here. When it is null the setter is skipped
            // and the param keeps the version it was constructed with.
            if(appVersion!=null){
            deleteDoorMagneticFromGateWayParam.setVersion(appVersion);
            }
            DeleteDoorMagneticFromGateWayAction deleteDoorMagneticFromGateWayAction =new DeleteDoorMagneticFromGateWayAction();
            deleteDoorMagneticFromGateWayAction.setServiceParam(deleteDoorMagneticFromGateWayParam);
            doAsyncAction(deleteDoorMagneticFromGateWayAction,serviceResultProcessor);}
    }

    //添加紧急联系人
    public void watchAddContact(String deviceSn,String name,String number,boolean emergency,String interfaceName,String appVersion,ServiceResultProcessor serviceResultProcessor){
        // Name, number and interfaceName must be non-blank. Emergency is a primitive, so it always
        // carries true or false.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&name!=null&&!name.trim().isEmpty()&&number!=null&&!number.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchAddContactParam watchAddContactParam= new WatchAddContactParam();
            watchAddContactParam.setDeviceId(deviceSn);
            watchAddContactParam.setNickname(name);
            watchAddContactParam.setNumber(number);
            watchAddContactParam.setEmergency(emergency);
            watchAddContactParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchAddContactParam.setVersion(appVersion);}
            WatchAddContactAction watchAddContactAction=new WatchAddContactAction();
            watchAddContactAction.setServiceParam(watchAddContactParam);
            doAsyncAction(watchAddContactAction,serviceResultProcessor);}
    }

    //删除紧急联系人或号码簿联系人
    public void watchDeleteContact(String deviceSn,String number,boolean emergency,String interfaceName,String appVersion,ServiceResultProcessor serviceResultProcessor){
        // Deleting needs only the number, not a name; the emergency flag is passed as given.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&number!=null&&!number.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchDeleteContactParam watchDeleteContactParam=new WatchDeleteContactParam();
            watchDeleteContactParam.setDeviceId(deviceSn);
            // The number argument is stored through setId, so the entry is addressed by its number
            // here.
            watchDeleteContactParam.setId(number);
            watchDeleteContactParam.setEmergency(emergency);
            watchDeleteContactParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchDeleteContactParam.setVersion(appVersion);}
            WatchDeleteContactAction watchDeleteContactAction=new WatchDeleteContactAction();
            watchDeleteContactAction.setServiceParam(watchDeleteContactParam);
            doAsyncAction(watchDeleteContactAction,serviceResultProcessor);
        }}

    //更新紧急联系人或号码簿联系人
    public void watchModifyContact(String deviceSn,String id,String name,String number, boolean emergency, String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // Id and number are both required and stored separately, unlike delete, where the number
        // itself goes into setId.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&id!=null&&!id.trim().isEmpty()&&name!=null&&!name.trim().isEmpty()&&number!=null&&!number.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchModifyContactParam watchModifyContactParam =new WatchModifyContactParam();
            watchModifyContactParam.setDeviceId(deviceSn);
            watchModifyContactParam.setId(id);
            watchModifyContactParam.setNickname(name);
            watchModifyContactParam.setNumber(number);
            watchModifyContactParam.setEmergency(emergency);
            watchModifyContactParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchModifyContactParam.setVersion(appVersion);}
            WatchModifyContactAction modifyContactAction = new WatchModifyContactAction();
            modifyContactAction.setServiceParam(watchModifyContactParam);
            doAsyncAction(modifyContactAction,serviceResultProcessor);}
    }

    //查询紧急联系人或号码簿联系人
    public void watchQueryContact(String deviceSn, String number,boolean emergency, String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // The number is optional for a query. A null skips setId, but an empty or blank string is
        // stored unchanged because only null is tested.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryContactParam watchQueryContactParam=new WatchQueryContactParam();
            watchQueryContactParam.setDeviceId(deviceSn);
            if(number!=null){
            watchQueryContactParam.setId(number);}
            watchQueryContactParam.setEmergency(emergency);
            watchQueryContactParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryContactParam.setVersion(appVersion);}
            WatchQueryContactAction queryAction=new WatchQueryContactAction();
            queryAction.setServiceParam(watchQueryContactParam);
            doAsyncAction(queryAction,serviceResultProcessor);}
    }

    //设置闹钟
    public void watchAddAlarm(String deviceSn,WatchAddAlarmParam watchAddAlarmParam,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // The param is tested for null before any getter is called, so the && chain stops before
        // getName on a null param. Name, time and cycle must each be non-blank; its other fields
        // are not checked.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchAddAlarmParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()&&watchAddAlarmParam.getName()!=null&&!watchAddAlarmParam.getName().trim().isEmpty()
                &&watchAddAlarmParam.getTime()!=null&&!watchAddAlarmParam.getTime().trim().isEmpty()&&watchAddAlarmParam.getCycle()!=null&&!watchAddAlarmParam.getCycle().trim().isEmpty()){
            // The caller's own param object is modified in place. Whatever deviceId and
            // interfaceName it carried are replaced by the method arguments, and its version is
            // replaced too when appVersion is non-null.
            watchAddAlarmParam.setDeviceId(deviceSn);
            watchAddAlarmParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchAddAlarmParam.setVersion(appVersion);}
            WatchAddAlarmAction addAlarmAction=new WatchAddAlarmAction();
            addAlarmAction.setServiceParam(watchAddAlarmParam);
            doAsyncAction(addAlarmAction,serviceResultProcessor);
    }
    }
    //删除闹钟
    public void watchDeleteAlarm(String deviceSn,String id,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&id!=null&&!id.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchDeleteAlarmParam watchDeleteAlarmParam=new WatchDeleteAlarmParam();
            watchDeleteAlarmParam.setDeviceId(deviceSn);
            watchDeleteAlarmParam.setId(id);
            watchDeleteAlarmParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchDeleteAlarmParam.setVersion(appVersion);}
            WatchDeleteAlarmAction deleteAlarmAction=new WatchDeleteAlarmAction();
            deleteAlarmAction.setServiceParam(watchDeleteAlarmParam);
            doAsyncAction(deleteAlarmAction,serviceResultProcessor);
    }
    }
    //修改闹钟
    public void watchModifyAlarm(String deviceSn, WatchModifyAlarmParam watchModifyAlarmParam,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // Id, name, time and cycle must all be non-blank. As with adding an alarm, deviceId,
        // interfaceName and version are written into the caller's object.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchModifyAlarmParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()&&watchModifyAlarmParam.getId()!=null&&!watchModifyAlarmParam.getId().trim().isEmpty()
                &&watchModifyAlarmParam.getName()!=null&&!watchModifyAlarmParam.getName().trim().isEmpty()&&watchModifyAlarmParam.getTime()!=null&&!watchModifyAlarmParam.getTime().trim().isEmpty()
                &&watchModifyAlarmParam.getCycle()!=null&&!watchModifyAlarmParam.getCycle().trim().isEmpty() ){
            watchModifyAlarmParam.setDeviceId(deviceSn);
            watchModifyAlarmParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchModifyAlarmParam.setVersion(appVersion);}
            WatchModifyAlarmAction modifyAlarmAction=new WatchModifyAlarmAction();
            modifyAlarmAction.setServiceParam(watchModifyAlarmParam);
            doAsyncAction(modifyAlarmAction,serviceResultProcessor);
    }
    }
    //查询闹钟
    public void watchQueryAlarm(String deviceSn,String id,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // The id is optional. A null leaves it unset, while an empty string is passed through as
        // is.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryAlarmParam watchQueryAlarmParam=new WatchQueryAlarmParam();
            watchQueryAlarmParam.setDeviceId(deviceSn);
            if(id!=null){
            watchQueryAlarmParam.setId(id);}
            watchQueryAlarmParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryAlarmParam.setVersion(appVersion);}
            WatchQueryAlarmAction queryAlarmAction=new WatchQueryAlarmAction();
            queryAlarmAction.setServiceParam(watchQueryAlarmParam);
            doAsyncAction(queryAlarmAction,serviceResultProcessor);
    }
    }

    //查询位置信息
    public void watchQueryLocation(String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryLocationParam watchQueryLocationParam=new WatchQueryLocationParam();
            watchQueryLocationParam.setDeviceId(deviceSn);
            watchQueryLocationParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryLocationParam.setVersion(appVersion);}
            WatchQueryLocationAction queryLocationAction=new WatchQueryLocationAction();
            queryLocationAction.setServiceParam(watchQueryLocationParam);
            doAsyncAction(queryLocationAction,serviceResultProcessor);
    }
    }

    //查询历史位置信息
    public void watchQueryHistoryLocations(String deviceSn,String start,String end,String interfaceName,String appVersion,ServiceResultProcessor serviceResultProcessor){
        // Start and end must be non-blank. Their format and their order relative to each other are
        // not checked here.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&start!=null&&!start.trim().isEmpty()&&end!=null&&!end.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryHistoryLocationsParam watchQueryHistoryLocationsParam=new WatchQueryHistoryLocationsParam();
            watchQueryHistoryLocationsParam.setDeviceId(deviceSn);
            watchQueryHistoryLocationsParam.setStart(start);
            watchQueryHistoryLocationsParam.setEnd(end);
            watchQueryHistoryLocationsParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryHistoryLocationsParam.setVersion(appVersion);}
            WatchQueryHistoryLocationsAction queryHistoryLocationsAction=new WatchQueryHistoryLocationsAction();
            queryHistoryLocationsAction.setServiceParam(watchQueryHistoryLocationsParam);
            doAsyncAction(queryHistoryLocationsAction,serviceResultProcessor);
    }
    }

    //查询健康信息
    public void watchQueryHealthInfo(String deviceSn,String interfaceName,String appVersionn,ServiceResultProcessor serviceResultProcessor){
        // appVersionn plays the same optional role as appVersion in the other methods. When it is
        // null the version setter is skipped.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryHealthInfoParam watchQueryHealthInfoParam=new WatchQueryHealthInfoParam();
            watchQueryHealthInfoParam.setDeviceId(deviceSn);
            watchQueryHealthInfoParam.setInterfaceName(interfaceName);
            if(appVersionn!=null){
            watchQueryHealthInfoParam.setVersion(appVersionn);}
            WatchQueryHealthInfoAction healthInfoAction=new WatchQueryHealthInfoAction();
            healthInfoAction.setServiceParam(watchQueryHealthInfoParam);
            doAsyncAction(healthInfoAction,serviceResultProcessor);
    }
    }

    //查询健康历史信息
    public void watchQueryHistoryHealthInfo(String deviceSn,WatchQueryHistoryHealthInfoParam watchQueryHistoryHealthInfoParam,String interfaceName,String appVersionn,ServiceResultProcessor serviceResultProcessor){
        // Type, start and end are only tested for null, not for blank content. A blank start or
        // end therefore still reaches doAsyncAction.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchQueryHistoryHealthInfoParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()
        &&watchQueryHistoryHealthInfoParam.getType()!=null&&watchQueryHistoryHealthInfoParam.getStart()!=null&&watchQueryHistoryHealthInfoParam.getEnd()!=null){
            // The caller's param is modified in place; deviceId and interfaceName overwrite any
            // values it already held.
            watchQueryHistoryHealthInfoParam.setDeviceId(deviceSn);
            watchQueryHistoryHealthInfoParam.setInterfaceName(interfaceName);
            if(appVersionn!=null){
            watchQueryHistoryHealthInfoParam.setVersion(appVersionn);}
            WatchQueryHistoryHealthInfoAction healthInfoAction =new WatchQueryHistoryHealthInfoAction();
            healthInfoAction.setServiceParam(watchQueryHistoryHealthInfoParam);
            doAsyncAction(healthInfoAction,serviceResultProcessor);
    }
    }

    //查询设备设置
    public void watchQueryDeviceSetting(String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryDeviceSettingParam watchQueryDeviceSettingParam=new WatchQueryDeviceSettingParam();
            watchQueryDeviceSettingParam.setDeviceId(deviceSn);
            watchQueryDeviceSettingParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryDeviceSettingParam.setVersion(appVersion);}
            WatchQueryDeviceSettingAction queryDeviceSettingAction=new WatchQueryDeviceSettingAction();
            queryDeviceSettingAction.setServiceParam(watchQueryDeviceSettingParam);
            doAsyncAction(queryDeviceSettingAction,serviceResultProcessor);
    }
    }
    //修改设备设置
    public void watchModifyDeviceSetting(String deviceSn, WatchModifyDeviceSettingParam watchModifyDeviceSettingParam,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // Only the presence of the caller's param is checked, not any of its fields. Whatever
        // settings it holds are forwarded as given, after deviceId, interfaceName and version are
        // written into it.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchModifyDeviceSettingParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            watchModifyDeviceSettingParam.setDeviceId(deviceSn);
            watchModifyDeviceSettingParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchModifyDeviceSettingParam.setVersion(appVersion);}
            WatchModifyDeviceSettingAction modifyDeviceSettingAction=new WatchModifyDeviceSettingAction();
            modifyDeviceSettingAction.setServiceParam(watchModifyDeviceSettingParam);
            doAsyncAction(modifyDeviceSettingAction,serviceResultProcessor);
    }
    }
    //更新勿扰模式
    public void watchModifyDeviceSettingSwitch(String deviceSn,boolean DND,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // DND is a primitive boolean, so a value is always sent. Only deviceSn and interfaceName
        // can stop the call.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchModifyDeviceSettingSwitchParam watchModifyDeviceSettingSwitchParam=new WatchModifyDeviceSettingSwitchParam();
            watchModifyDeviceSettingSwitchParam.setDeviceId(deviceSn);
            watchModifyDeviceSettingSwitchParam.setDND(DND);
            watchModifyDeviceSettingSwitchParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchModifyDeviceSettingSwitchParam.setVersion(appVersion);}
            WatchModifyDeviceSettingSwitchAction modifyDeviceSettingSwitchAction=new WatchModifyDeviceSettingSwitchAction();
            modifyDeviceSettingSwitchAction.setServiceParam(watchModifyDeviceSettingSwitchParam);
            doAsyncAction(modifyDeviceSettingSwitchAction,serviceResultProcessor);
    }
    }
    //发送测量指令
    public void watchSendMeasureAction(String deviceSn,String parameter,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // The parameter is not validated and may be null or blank when forwarded.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendActionParam watchSendActionParam = new WatchSendActionParam();
            watchSendActionParam.setDeviceId(deviceSn);
            // The action comes from the param's own getMeasure, so this method fixes the command
            // kind and the caller cannot choose it.
            watchSendActionParam.setAction(watchSendActionParam.getMeasure());
            watchSendActionParam.setParameter(parameter);
            watchSendActionParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchSendActionParam.setVersion(appVersion);}
            WatchSendActionAction sendActionAction=new WatchSendActionAction();
            sendActionAction.setServiceParam(watchSendActionParam);
            doAsyncAction(sendActionAction,serviceResultProcessor);
    }
    }
    //发送语音监控指令
    public void watchSendAudioTutelageAction(String deviceSn,String tel,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // The tel value is not validated. It goes into setNumber as given, including null.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendAudioTutelageActionParam watchSendAudioTutelageActionParam = new WatchSendAudioTutelageActionParam();
            watchSendAudioTutelageActionParam.setDeviceId(deviceSn);
            // The action is taken from the param's own getCall, so the command kind is fixed by
            // this method.
            watchSendAudioTutelageActionParam.setAction(watchSendAudioTutelageActionParam.getCall());
            watchSendAudioTutelageActionParam.setNumber(tel);
            watchSendAudioTutelageActionParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchSendAudioTutelageActionParam.setVersion(appVersion);}
            WatchSendAudioTutelageActionAction audioTutelageAction=new WatchSendAudioTutelageActionAction();
            audioTutelageAction.setServiceParam(watchSendAudioTutelageActionParam);
            doAsyncAction(audioTutelageAction,serviceResultProcessor);
        }
    }
    //发送开关机或重启指令
    public void watchSendPowerAction(String deviceSn,int tag,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // Only deviceSn and interfaceName are checked here. The tag value is not range-checked
        // before the branch below.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendPowerActionParam watchSendPowerActionParam = new WatchSendPowerActionParam();
            watchSendPowerActionParam.setDeviceId(deviceSn);
            // tag 0 maps to getOff, 1 to getOn and 2 to getRestart. Any other tag sets no state,
            // but the command is still built and handed to doAsyncAction with the state the new
            // param was constructed with.
            if(tag==0){
                watchSendPowerActionParam.setState(watchSendPowerActionParam.getOff());

            }else if(1==tag){
                watchSendPowerActionParam.setState(watchSendPowerActionParam.getOn());
            }else if(2==tag){
                watchSendPowerActionParam.setState(watchSendPowerActionParam.getRestart());
            }
            watchSendPowerActionParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchSendPowerActionParam.setVersion(appVersion);}
            WatchSendPowerActionAction powerActionAction=new WatchSendPowerActionAction();
            powerActionAction.setServiceParam(watchSendPowerActionParam);
            doAsyncAction(powerActionAction,serviceResultProcessor);
    }
    }

    //发送一次定位
    public void watchSendLocateAction(String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendLocateActionParam watchSendLocateActionParam=new WatchSendLocateActionParam();
            watchSendLocateActionParam.setDeviceId(deviceSn);
            watchSendLocateActionParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchSendLocateActionParam.setVersion(appVersion);}
            WatchSendLocateActionAction locateActionAction=new WatchSendLocateActionAction();
            locateActionAction.setServiceParam(watchSendLocateActionParam);
            doAsyncAction(locateActionAction,serviceResultProcessor);
    }
    }
    //远程拍照
    public void watchSendTakePhotoAction(String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendTakePhotoActionParam watchSendTakePhotoActionParam=new WatchSendTakePhotoActionParam();
            watchSendTakePhotoActionParam.setDeviceId(deviceSn);
            watchSendTakePhotoActionParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchSendTakePhotoActionParam.setVersion(appVersion);}
            WatchSendTakePhotoActionAction takePhotoActionAction=new WatchSendTakePhotoActionAction();
            takePhotoActionAction.setServiceParam(watchSendTakePhotoActionParam);
            doAsyncAction(takePhotoActionAction,serviceResultProcessor);
    }
    }

    //添加电子围栏
    public void watchAddRail(String deviceSn,WatchAddRailParam watchAddRailParam,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // Of the caller's rail fields, only the one read through getThumnail must be non-blank.
        // The rest are forwarded unchecked, with deviceId, interfaceName and version written into
        // the same object.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchAddRailParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()&&watchAddRailParam.getThumnail()!=null&&!watchAddRailParam.getThumnail().trim().isEmpty()  ) {
            watchAddRailParam.setDeviceId(deviceSn);
            watchAddRailParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchAddRailParam.setVersion(appVersion);}
            WatchAddRailAction addRailAction = new WatchAddRailAction();
            addRailAction.setServiceParam(watchAddRailParam);
            doAsyncAction(addRailAction,serviceResultProcessor);
    }
    }

    //删除电子围栏
    public void watchDeleteRail(String deviceSn, String id, String interfaceName, String appVersion, ServiceResultProcessor serviceResultProcessor){
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&id!=null&&!id.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchDeleteRailParam watchDeleteRailParam =new WatchDeleteRailParam();
            watchDeleteRailParam.setId(id);
            watchDeleteRailParam.setDeviceId(deviceSn);
            watchDeleteRailParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchDeleteRailParam.setVersion(appVersion);}
            WatchDeleteRailAction deleteRailAction =new WatchDeleteRailAction();
            deleteRailAction.setServiceParam(watchDeleteRailParam);
            doAsyncAction(deleteRailAction,serviceResultProcessor);
    }
    }
    //修改电子围栏
    public void watchModifyRail(String deviceSn,WatchModifyRailParam watchModifyRailParam,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor){
        // A non-blank id is required here, unlike adding a rail. The caller's object is then
        // modified in place like the other rail methods.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchModifyRailParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()&&watchModifyRailParam.getId()!=null&&!watchModifyRailParam.getId().trim().isEmpty()  ) {
            watchModifyRailParam.setDeviceId(deviceSn);
            watchModifyRailParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchModifyRailParam.setVersion(appVersion);}
            WatchModifyRailAction modifyRailAction = new WatchModifyRailAction();
            modifyRailAction.setServiceParam(watchModifyRailParam);
            doAsyncAction(modifyRailAction, serviceResultProcessor);
    }
    }

    //查询电子围栏信息
    public void watchQueryRail(String deviceSn,String interfaceName,String appVersion,ServiceResultProcessor serviceResultProcessor){
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryRailParam watchQueryRailParam=new WatchQueryRailParam();
            watchQueryRailParam.setDeviceId(deviceSn);
            watchQueryRailParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            watchQueryRailParam.setVersion(appVersion);}
            WatchQueryRailAction queryRailAction=new WatchQueryRailAction();
            queryRailAction.setServiceParam(watchQueryRailParam);
            doAsyncAction(queryRailAction,serviceResultProcessor);
    }
    }

}

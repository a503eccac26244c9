package com.smarthome.service.service;

import com.smarthome.service.service.action.AddDoorAlertFingerPrintAction;
import com.smarthome.service.service.action.AddDoorLockLongTimePwdAction;
import com.smarthome.service.service.action.AddDoorLockTempPwdAction;
import com.smarthome.service.service.action.DeleteDoorAlertFingerPrintAction;
import com.smarthome.service.service.action.DeleteDoorLockCardAction;
import com.smarthome.service.service.action.DeleteDoorLockFingerPrintAction;
import com.smarthome.service.service.action.DeleteDoorLockLongTimePwdAction;
import com.smarthome.service.service.action.DeleteDoorLockTempPwdAction;
import com.smarthome.service.service.action.DoorLockUnlockRemoteAction;
import com.smarthome.service.service.action.GetDevicesOfGatewayAction;
import com.smarthome.service.service.action.GetDoorAlertFingerPrintListAction;
import com.smarthome.service.service.action.GetDoorAlertStatusAction;
import com.smarthome.service.service.action.GetDoorLockCardListAction;
import com.smarthome.service.service.action.GetDoorLockLongTimePwdListAction;
import com.smarthome.service.service.action.GetDoorLockTempPwdListAction;
import com.smarthome.service.service.action.GetDoorMagneticAction;
import com.smarthome.service.service.action.GetDoorMagneticLogAction;
import com.smarthome.service.service.action.ModifyDoorLockCardRemarkAction;
import com.smarthome.service.service.action.ModifyDoorLockFingerPrintRemarkAction;
import com.smarthome.service.service.action.ModifyDoorLockLongTimePwdRemarkAction;
import com.smarthome.service.service.action.ModifyDoorMagneticNameAction;
import com.smarthome.service.service.action.SetDoorAlertStatusAction;
import com.smarthome.service.service.data.DoorLockTempPwdData;
import com.smarthome.service.service.param.AddDoorAlertFingerPrintParam;
import com.smarthome.service.service.param.AddDoorLockLongTimePwdParam;
import com.smarthome.service.service.param.AddDoorLockTempPwdParam;
import com.smarthome.service.service.param.DeleteDoorAlertFingerPrintParam;
import com.smarthome.service.service.param.DeleteDoorLockCardParam;
import com.smarthome.service.service.param.DeleteDoorLockFingerPrintParam;
import com.smarthome.service.service.param.DeleteDoorLockLongTimePwdParam;
import com.smarthome.service.service.param.DeleteDoorLockTempPwdParam;
import com.smarthome.service.service.param.DoorLockUnlockRemoteParam;
import com.smarthome.service.service.param.GetDevicesOfGatewayParam;
import com.smarthome.service.service.param.GetDoorAlertFingerPrintListParam;
import com.smarthome.service.service.param.GetDoorAlertStatusParam;
import com.smarthome.service.service.param.GetDoorLockCardListParam;
import com.smarthome.service.service.param.GetDoorLockLongTimePwdListParam;
import com.smarthome.service.service.param.GetDoorLockTempPwdListParam;
import com.smarthome.service.service.param.GetDoorMagneticLogParam;
import com.smarthome.service.service.param.GetDoorMagneticParam;
import com.smarthome.service.service.param.ModifyDoorLockCardRemarkParam;
import com.smarthome.service.service.param.ModifyDoorLockFingerPrintRemarkParam;
import com.smarthome.service.service.param.ModifyDoorLockLongTimePwdRemarkParam;
import com.smarthome.service.service.param.ModifyDoorMagneticNameParam;
import com.smarthome.service.service.param.SetDoorAlertStatusParam;

/**
 * Every public method follows the same pattern: check the arguments, copy them into a new param
 * object, wrap that in the matching action, and pass it with the processor to doAsyncAction. If
 * any check fails, the method returns silently before anything is built. The processor is then
 * never called, so the caller gets neither a result nor an error. A string counts as missing when
 * it is null or only whitespace. Accepted strings are passed on untrimmed, so " 12 " is sent as "
 * 12 ".
 */
public class Service {

    /**
     * 修改门锁指纹备注
     */
    public void modifyDoorLockFingerPrintRemark(String password_id, String pwdNote, boolean fpHijack, String fpPhone, String interfaceName, String version, ServiceResultProcessor processor) {
        // Checks run in order and the first failure returns. Nothing is created before the last
        // check passes, so reordering them changes nothing observable.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        // The note must be non-blank, so this method cannot clear a remark by sending an empty
        // note.
        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // A hijack flag needs a phone number with it. fpPhone is checked only when fpHijack is
        // true; otherwise it is passed on as given, possibly null or blank.
        if (fpHijack) {
            if (fpPhone == null || fpPhone.trim().isEmpty()) {
                return;
            }
        }

        ModifyDoorLockFingerPrintRemarkParam param = new ModifyDoorLockFingerPrintRemarkParam();
        param.setPassword_id(password_id);
        param.setPwdNote(pwdNote);
        param.setFpHijack(fpHijack);
        param.setFpPhone(fpPhone);
        param.setInterfaceName(interfaceName);
        // Version is optional. When it is null, the setter is skipped and the param keeps its own
        // default rather than being given null.
        if (version != null) {
            param.setVersion(version);
        }

        ModifyDoorLockFingerPrintRemarkAction action = new ModifyDoorLockFingerPrintRemarkAction();
        action.setServiceParam(param);

        // The processor itself is never checked and is handed on even when null.
        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁指纹
     */
    public void deleteDoorLockFingerPrint(String password_id, String managerpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        // Deleting a fingerprint needs the manager password. It is passed to the param unchanged.
        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        DeleteDoorLockFingerPrintParam param = new DeleteDoorLockFingerPrintParam();
        param.setPassword_id(password_id);
        param.setManagerpwd(managerpwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DeleteDoorLockFingerPrintAction action = new DeleteDoorLockFingerPrintAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门锁长期密码列表
     */
    public void getDoorLockLongTimePwdList(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
        // deviceId and interfaceName are the only required values; version may be null.
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorLockLongTimePwdListParam param = new GetDoorLockLongTimePwdListParam();
        param.setDevice_id(deviceId);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorLockLongTimePwdListAction action = new GetDoorLockLongTimePwdListAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 添加门锁长期密码
     */
    public void addDoorLockLongTimePwd(String device_id, int pwdIndex, String managerpwd, String newpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // Both the manager password and the new password must be non-blank. Neither is checked for
        // length or format here.
        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        if (newpwd == null || newpwd.trim().isEmpty()) {
            return;
        }

        // An index of 0 is accepted; only negative values stop the request.
        if (pwdIndex < 0) {
            return;
        }

        AddDoorLockLongTimePwdParam param = new AddDoorLockLongTimePwdParam();
        param.setDevice_id(device_id);
        param.setPwdIndex(pwdIndex);
        param.setManagerpwd(managerpwd);
        param.setNewpwd(newpwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        AddDoorLockLongTimePwdAction action = new AddDoorLockLongTimePwdAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 修改门锁密码备注
     */
    public void modifyDoorLockLongTimePwdRemark(String password_id, String pwdNote, boolean fpHijack, String fpPhone, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // As with the fingerprint remark, a blank note stops the request, so the remark cannot be
        // emptied this way.
        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

        // This is the same hijack rule as the fingerprint remark: with fpHijack true, a missing
        // fpPhone stops the request.
        if (fpHijack) {
            if (fpPhone == null || fpPhone.trim().isEmpty()) {
                return;
            }
        }

        ModifyDoorLockLongTimePwdRemarkParam param = new ModifyDoorLockLongTimePwdRemarkParam();
        param.setPassword_id(password_id);
        param.setPwdNote(pwdNote);
        param.setFpHijack(fpHijack);
        param.setFpPhone(fpPhone);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        ModifyDoorLockLongTimePwdRemarkAction action = new ModifyDoorLockLongTimePwdRemarkAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁长期密码
     */
    public void deleteDoorLockLongTimePwd(String password_id, String managerpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // Deleting a long-time password needs the manager password. It is copied unchanged.
        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        DeleteDoorLockLongTimePwdParam param = new DeleteDoorLockLongTimePwdParam();
        param.setPassword_id(password_id);
        param.setManagerpwd(managerpwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DeleteDoorLockLongTimePwdAction action = new DeleteDoorLockLongTimePwdAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门锁临时密码列表
     */
    public void getDoorLockTempPwdList(String device_id, String interfaceName, String version, ServiceResultProcessor processor) {
        // device_id and interfaceName are required; version may be null.
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorLockTempPwdListParam param = new GetDoorLockTempPwdListParam();
        param.setDevice_id(device_id);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorLockTempPwdListAction action = new GetDoorLockTempPwdListAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 添加门锁临时密码
     */
    public void addDoorLockTempPwd(String device_id, DoorLockTempPwdData tempPwdData, String interfaceName, String version, ServiceResultProcessor processor) {
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

        // For the temporary password, only null is rejected, so empty or whitespace-only strings
        // pass. pwdIndex and pwdMode are not range-checked, and interfaceName is copied as given.
        if (tempPwdData == null ||
                tempPwdData.getManagerpwd() == null ||
                tempPwdData.getNewpwd() == null ||
                tempPwdData.getPwdEndTime() == null ||
                tempPwdData.getPwdStartTime() == null) {
            return;
        }

        AddDoorLockTempPwdParam param = new AddDoorLockTempPwdParam();
        param.setDevice_id(device_id);
        // interfaceName goes onto the param without the presence check the other methods make.
        param.setInterfaceName(interfaceName);
        param.setPwdIndex(tempPwdData.getPwdIndex());
        param.setManagerpwd(tempPwdData.getManagerpwd());
        param.setNewpwd(tempPwdData.getNewpwd());
        param.setPwdMode(tempPwdData.getPwdMode());
        param.setPwdStartTime(tempPwdData.getPwdStartTime());
        param.setPwdEndTime(tempPwdData.getPwdEndTime());
        if (version != null) {
            param.setVersion(version);
        }

        AddDoorLockTempPwdAction action = new AddDoorLockTempPwdAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁临时密码
     */
    public void deleteDoorLockTempPwd(String password_id, String managerpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        // Deleting a temporary password needs the manager password. It is copied unchanged.
        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        DeleteDoorLockTempPwdParam param = new DeleteDoorLockTempPwdParam();
        param.setPassword_id(password_id);
        param.setManagerpwd(managerpwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DeleteDoorLockTempPwdAction action = new DeleteDoorLockTempPwdAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门锁卡片列表
     */
    public void getDoorLockCardList(String device_id, String interfaceName, String version, ServiceResultProcessor processor) {
        // device_id and interfaceName are required; version may be null.
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorLockCardListParam param = new GetDoorLockCardListParam();
        param.setDevice_id(device_id);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorLockCardListAction action = new GetDoorLockCardListAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 修改门锁卡片备注
     */
    public void modifyDoorLockCardRemark(String password_id, String pwdNote, boolean fpHijack, String fpPhone, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // A non-blank note is required here too, whatever the hijack flag says.
        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

        // The fingerprint and long-time password remark methods check the phone, but this one does
        // not. A call with fpHijack true and a null fpPhone is still sent.
        ModifyDoorLockCardRemarkParam param = new ModifyDoorLockCardRemarkParam();
        param.setPassword_id(password_id);
        param.setPwdNote(pwdNote);
        param.setFpHijack(fpHijack);
        param.setFpPhone(fpPhone);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        ModifyDoorLockCardRemarkAction action = new ModifyDoorLockCardRemarkAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁IC卡
     */
    public void deleteDoorLockCard(String password_id, String managerpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        // Deleting a card needs the manager password. It is copied unchanged.
        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        DeleteDoorLockCardParam param = new DeleteDoorLockCardParam();
        param.setPassword_id(password_id);
        param.setManagerpwd(managerpwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DeleteDoorLockCardAction action = new DeleteDoorLockCardAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 远程打开门锁
     */
    public void doorLockUnlockRemote(String device_id, String pwd, String interfaceName, String version, ServiceResultProcessor processor) {
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

        // The unlock password must be non-blank. Nothing else about it is checked before it goes
        // on the param.
        if (pwd == null || pwd.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        DoorLockUnlockRemoteParam param = new DoorLockUnlockRemoteParam();
        param.setDevice_id(device_id);
        param.setPwd(pwd);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DoorLockUnlockRemoteAction action = new DoorLockUnlockRemoteAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取网关下的所有设备
     */
    public void getDevicesOfGateway(String gateway_id, String interfaceName, String version, ServiceResultProcessor processor) {
        // The gateway id must be non-blank. It is sent as given, with no format check.
        if (gateway_id == null || gateway_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // Unlike every other method here, version is required. Null or blank stops the request,
        // and when it passes it is always set on the param.
        if (version == null || version.trim().isEmpty()) {
            return;
        }

        GetDevicesOfGatewayParam param = new GetDevicesOfGatewayParam();
        param.setGateway_id(gateway_id);
        param.setInterfaceName(interfaceName);
        param.setVersion(version);

        GetDevicesOfGatewayAction action = new GetDevicesOfGatewayAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门锁报警设置
     */
    public void getDoorAlertStatus(String lockId, String interfaceName, String version, ServiceResultProcessor processor) {
        // lockId and interfaceName are required; version may be null.
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorAlertStatusParam param = new GetDoorAlertStatusParam();
        param.setLockId(lockId);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorAlertStatusAction action = new GetDoorAlertStatusAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 设置门锁报警设置
     */
    public void setDoorALertStatus(String lockId, String is_steal, String is_hijack, String interfaceName, String version, ServiceResultProcessor processor) {
        // Only lockId and interfaceName are checked before the alert flags are copied.
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // is_steal and is_hijack are copied without any check, so either may reach the action as
        // null or blank.
        SetDoorAlertStatusParam param = new SetDoorAlertStatusParam();
        param.setLockId(lockId);
        param.setIs_steal(is_steal);
        param.setIs_hijack(is_hijack);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        SetDoorAlertStatusAction action = new SetDoorAlertStatusAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门锁报警指纹列表
     */
    public void getDoorAlertFingerPrintList(String lockId, String interfaceName, String version, ServiceResultProcessor processor) {
        // lockId and interfaceName are required; version may be null.
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorAlertFingerPrintListParam param = new GetDoorAlertFingerPrintListParam();
        param.setLockId(lockId);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorAlertFingerPrintListAction action = new GetDoorAlertFingerPrintListAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 添加门锁报警指纹
     */
    public void addDoorAlertFingerPrint(String lockId, String pwd_index, String phone, String interfaceName, String version, ServiceResultProcessor processor) {
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        // Here pwd_index is a string and is only checked for presence. The long-time password
        // index is an int with a lower bound.
        if (pwd_index == null || pwd_index.trim().isEmpty()) {
            return;
        }

        // The phone number is always required when adding an alert fingerprint, unlike the
        // optional fpPhone of the remark methods.
        if (phone == null || phone.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        AddDoorAlertFingerPrintParam param = new AddDoorAlertFingerPrintParam();
        param.setLockId(lockId);
        param.setPwd_index(pwd_index);
        param.setPhone(phone);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        AddDoorAlertFingerPrintAction action = new AddDoorAlertFingerPrintAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁报警指纹
     */
    public void deleteDoorAlertFingerPrint(String lockId, String pwd_index, String interfaceName, String version, ServiceResultProcessor processor) {
        // Both the lock and the index of the fingerprint to remove must be present.
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (pwd_index == null || pwd_index.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        DeleteDoorAlertFingerPrintParam param = new DeleteDoorAlertFingerPrintParam();
        param.setLockId(lockId);
        param.setPwd_index(pwd_index);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        DeleteDoorAlertFingerPrintAction action = new DeleteDoorAlertFingerPrintAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门磁日志
     */
    public void getDoorMagneticLog(String deviceId, String page, String interfaceName, String version, ServiceResultProcessor processor) {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return;
        }

        // page is only checked for presence. It stays a string and is never parsed here, so a
        // value like "abc" reaches the action unchanged.
        if (page == null || page.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorMagneticLogParam param = new GetDoorMagneticLogParam();
        param.setDeviceId(deviceId);
        param.setInterfaceName(interfaceName);
        param.setPage(page);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorMagneticLogAction action = new GetDoorMagneticLogAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 获取门磁信息
     */
    public void getDoorMagneticInfo(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
        // deviceId and interfaceName are the only required values here.
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        GetDoorMagneticParam param = new GetDoorMagneticParam();
        param.setDeviceId(deviceId);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        GetDoorMagneticAction action = new GetDoorMagneticAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 修改门磁名称
     */
    public void modifyDoorMagneticName(String deviceId, String deviceName, String interfaceName, String version, ServiceResultProcessor processor) {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return;
        }

        // A blank name stops the request, so a device name cannot be cleared through this method.
        if (deviceName == null || deviceName.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        ModifyDoorMagneticNameParam param = new ModifyDoorMagneticNameParam();
        param.setDeviceId(deviceId);
        param.setDeviceName(deviceName);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        ModifyDoorMagneticNameAction action = new ModifyDoorMagneticNameAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }
}

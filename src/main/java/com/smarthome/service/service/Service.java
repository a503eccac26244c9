/*
 * Acts as the process-wide entry point of the smart-home client. It is a lazily created singleton
 * that starts its managers, the server connection and the peer-to-peer terminal link, then exposes
 * one method per remote operation. Most operations follow one pattern: build a param object and
 * hand it to a fresh action. The action then either runs doAction on the caller's thread or goes
 * to doAsyncAction, which runs it on a new ActionThread and passes the result to the supplied
 * processor. Service events are routed through serviceEventMap by exact class, and an event with
 * no registered processor is parked in cacheServiceEventMap until one registers. Terminal
 * connection events pass through P2PConnectionFilter before reaching the caller's processor, and
 * inbound server and terminal requests are answered and turned into events by
 * RequestMessageFilter; getInstance must run first so init has created that filter.
 */
package com.smarthome.service.service;

import android.app.Application;
import android.util.Log;
import android.view.SurfaceHolder;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.database.AddressEntitiy;
import com.smarthome.service.database.MplanetDBOpenHelper;
import com.smarthome.service.net.P2PClient;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.TermAlarmStateNotifyReq;
import com.smarthome.service.net.msg.server.TermStateNotifyReq;
import com.smarthome.service.net.msg.term.FtpSyncReq;
import com.smarthome.service.net.msg.term.MicrophoneStateReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectReq;
import com.smarthome.service.net.msg.term.P2PRequestMessage;
import com.smarthome.service.net.msg.term.P2PResponseMessage;
import com.smarthome.service.net.msg.term.TermFaultNotifyReq;
import com.smarthome.service.net.msg.term.VideoEndReq;
import com.smarthome.service.net.util.ConnectionEventProcessor;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.action.BindTermAction;
import com.smarthome.service.service.action.GetVerifyCodeAction;
import com.smarthome.service.service.action.HandleStartLiveTelecastAction;
import com.smarthome.service.service.action.RegisterAction;
import com.smarthome.service.service.action.StartLiveTelecastAction;
import com.smarthome.service.service.action.StartMonitorAction;
import com.smarthome.service.service.action.StopMonitorAction;
import com.smarthome.service.service.compatibility.FeatureManager;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.event.UserLoginEvent;
import com.smarthome.service.service.flow.FlowManager;
import com.smarthome.service.service.livetelecast.LiveTelecast;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.param.GetVerifyCodeParam;
import com.smarthome.service.service.param.HandleStartLiveTelecastParam;
import com.smarthome.service.service.param.RegisterParam;
import com.smarthome.service.service.param.StartLiveTelecastParam;
import com.smarthome.service.service.param.StartMonitorParam;
import com.smarthome.service.service.param.StopMonitorParam;
import com.smarthome.service.service.promotion.PromotionManager;
import com.smarthome.service.service.result.BindTermResult;
import com.smarthome.service.service.result.GetVerifyCodeResult;
import com.smarthome.service.service.result.HandleStartLiveTelecastResult;
import com.smarthome.service.service.result.RegisterResult;
import com.smarthome.service.service.result.StartLiveTelecastResult;
import com.smarthome.service.service.result.StartMonitorResult;
import com.smarthome.service.service.result.StopMonitorResult;
import com.smarthome.service.service.square.SquareManager;
import com.smarthome.service.service.trackreport.TrackReportManager;
import com.smarthome.service.service.upgrade.AppUpgradeManager;
import com.smarthome.service.service.upgrade.TermUpgradeManager;
import com.smarthome.service.service.user.MessageBoxManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserDataManager;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.service.user.UserIdentityManager;
import com.smarthome.service.util.Logger;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.service.action.DeleteTermLogsAction;
import com.smarthome.service.service.action.EquipNightVisionAction;
import com.smarthome.service.service.action.FlowAction;
import com.smarthome.service.service.action.GetPositionAction;
import com.smarthome.service.service.action.GetTermVersionAction;
import com.smarthome.service.service.action.MatchRCAction;
import com.smarthome.service.service.action.ModifyCameraMoveAction;
import com.smarthome.service.service.action.ModifyNightVisionAction;
import com.smarthome.service.service.action.ModifyTermConfigurationAction;
import com.smarthome.service.service.action.ModifyVibrationSensAction;
import com.smarthome.service.service.action.ModifyVideoQualityAction;
import com.smarthome.service.service.action.ModifyWaterMarkAction;
import com.smarthome.service.service.action.OpinionAction;
import com.smarthome.service.service.action.Query808DevNumAction;
import com.smarthome.service.service.action.QueryRealTimeWeatherAction;
import com.smarthome.service.service.action.QuerySIMAccessCodeAction;
import com.smarthome.service.service.action.QueryTermConfigurationAction;
import com.smarthome.service.service.action.QueryTermHistoryDataAction;
import com.smarthome.service.service.action.QueryTermLogAction;
import com.smarthome.service.service.action.QueryTermParamAction;
import com.smarthome.service.service.action.RebootTermAction;
import com.smarthome.service.service.action.ResetTermAction;
import com.smarthome.service.service.action.SearchPromotionAction;
import com.smarthome.service.service.action.SearchSquareAction;
import com.smarthome.service.service.action.SetTermHomeModelAction;
import com.smarthome.service.service.action.SetTermVehicleModelAction;
import com.smarthome.service.service.action.UpgradeTermAction;
import com.smarthome.service.service.action.WakeTermAction;
import com.smarthome.service.service.device.Configuration;
import com.smarthome.service.service.param.DeleteTermLogsParam;
import com.smarthome.service.service.param.EquipNightVisionParam;
import com.smarthome.service.service.param.FlowParam;
import com.smarthome.service.service.param.GetTermVersionParam;
import com.smarthome.service.service.param.ModifyCameraMoveParam;
import com.smarthome.service.service.param.ModifyNightVisionParam;
import com.smarthome.service.service.param.ModifyTermConfigurationParam;
import com.smarthome.service.service.param.ModifyVibrationSensParam;
import com.smarthome.service.service.param.ModifyVideoQualityParam;
import com.smarthome.service.service.param.ModifyWaterMarkParam;
import com.smarthome.service.service.param.OpinionParam;
import com.smarthome.service.service.param.Query808DevNumParam;
import com.smarthome.service.service.param.QueryRealTimeWeatherParam;
import com.smarthome.service.service.param.QuerySIMAccessCodeParam;
import com.smarthome.service.service.param.QueryTermConfigurationParam;
import com.smarthome.service.service.param.QueryTermHistoryDataParam;
import com.smarthome.service.service.param.QueryTermLogParam;
import com.smarthome.service.service.param.QueryTermParamParam;
import com.smarthome.service.service.param.RebootTermParam;
import com.smarthome.service.service.param.ResetTermParam;
import com.smarthome.service.service.param.SearchPromotionParam;
import com.smarthome.service.service.param.SearchSquareParam;
import com.smarthome.service.service.param.SetTermHomeModelParam;
import com.smarthome.service.service.param.SetTermVehicleModelParam;
import com.smarthome.service.service.param.UpgradeTermParam;
import com.smarthome.service.service.param.WakeTermParam;
import com.smarthome.service.service.result.FlowResult;
import com.smarthome.service.service.result.GetPositionResult;
import com.smarthome.service.service.result.GetTermVersionResult;
import com.smarthome.service.service.result.MatchRCResult;
import com.smarthome.service.service.result.ModifyCameraMoveResult;
import com.smarthome.service.service.result.ModifyTermConfigurationResult;
import com.smarthome.service.service.result.ModifyVideoQualityResult;
import com.smarthome.service.service.result.ModifyWaterMarkResult;
import com.smarthome.service.service.result.OpinionResult;
import com.smarthome.service.service.result.Query808DevNumResult;
import com.smarthome.service.service.result.QuerySIMAccessCodeResult;
import com.smarthome.service.service.result.QueryTermConfigurationResult;
import com.smarthome.service.service.result.QueryTermHistoryDataResult;
import com.smarthome.service.service.result.QueryTermLogResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.RebootTermResult;
import com.smarthome.service.service.result.ResetTermResult;
import com.smarthome.service.service.result.SetTermHomeModelResult;
import com.smarthome.service.service.result.SetTermVehicleModelResult;
import com.smarthome.service.service.result.UpgradeTermResult;
import com.smarthome.service.service.result.WakeTermResult;
import com.smarthome.service.net.msg.term.TermOperationEvent;
import com.smarthome.service.service.action.ChangeBindTelAction;
import com.smarthome.service.service.action.DeviceShareAction;
import com.smarthome.service.service.action.EnvironmentalTipsAction;
import com.smarthome.service.service.action.GasAlarmDetectionAction;
import com.smarthome.service.service.action.GetDoorLockFingerPrintListAction;
import com.smarthome.service.service.action.GetDoorLockInfoAction;
import com.smarthome.service.service.action.GetDoorLockUserLogAction;
import com.smarthome.service.service.action.ModifyDoorLockNameAction;
import com.smarthome.service.service.action.ModifyTermLocationAction;
import com.smarthome.service.service.action.ModifyTermNicknameAction;
import com.smarthome.service.service.action.QueryDevicesShareHistoryListAction;
import com.smarthome.service.service.action.QueryDevicesShareListAction;
import com.smarthome.service.service.action.QueryPromotionAction;
import com.smarthome.service.service.action.QueryShopURLAction;
import com.smarthome.service.service.action.QuerySimUsageAction;
import com.smarthome.service.service.action.QueryTermTypeAction;
import com.smarthome.service.service.action.QueryUserInfoAction;
import com.smarthome.service.service.action.SearchFAQAction;
import com.smarthome.service.service.action.SearchHistoryDevicesAction;
import com.smarthome.service.service.action.SearchMessageBoxAction;
import com.smarthome.service.service.action.SearchProductManualAction;
import com.smarthome.service.service.action.SearchUnreadAction;
import com.smarthome.service.service.action.SendMessageActionAction;
import com.smarthome.service.service.action.SetMessageReadedAction;
import com.smarthome.service.service.action.TermOperationEventAction;
import com.smarthome.service.service.action.ThirdPartBindAction;
import com.smarthome.service.service.action.ThirdPartLoginAction;
import com.smarthome.service.service.action.ThirdPartRegisterAction;
import com.smarthome.service.service.data.ThirdPartRegisterData;
import com.smarthome.service.service.param.ChangeBindTelParam;
import com.smarthome.service.service.param.DeviceShareParam;
import com.smarthome.service.service.param.EnvironmentalTipsParam;
import com.smarthome.service.service.param.GasAlarmDetectionParam;
import com.smarthome.service.service.param.GetDoorLockFingerPrintListParam;
import com.smarthome.service.service.param.GetDoorLockInfoParam;
import com.smarthome.service.service.param.GetDoorLockUserLogParam;
import com.smarthome.service.service.param.ModifyDoorLockNameParam;
import com.smarthome.service.service.param.ModifyTermLocationParam;
import com.smarthome.service.service.param.ModifyTermNickNameParam;
import com.smarthome.service.service.param.QueryDevicesShareHistoryListParam;
import com.smarthome.service.service.param.QueryDevicesShareListParam;
import com.smarthome.service.service.param.QueryPromotionParam;
import com.smarthome.service.service.param.QueryShopURLParam;
import com.smarthome.service.service.param.QuerySimUsageParam;
import com.smarthome.service.service.param.QueryTermTypeParam;
import com.smarthome.service.service.param.QueryUserInfoParam;
import com.smarthome.service.service.param.SearchFAQParam;
import com.smarthome.service.service.param.SearchHistoryDevicesParam;
import com.smarthome.service.service.param.SearchMessageBoxParam;
import com.smarthome.service.service.param.SearchProductManualParam;
import com.smarthome.service.service.param.SearchUnreadParam;
import com.smarthome.service.service.param.SendMessageActionParam;
import com.smarthome.service.service.param.SetMessageReadedParam;
import com.smarthome.service.service.param.TermOperationEventParam;
import com.smarthome.service.service.param.ThirdPartBindParam;
import com.smarthome.service.service.param.ThirdPartLoginParam;
import com.smarthome.service.service.param.ThirdPartRegisterParam;
import com.smarthome.service.service.result.ModifyTermNickNameResult;
import com.smarthome.service.service.result.QueryPromotionResult;
import com.smarthome.service.service.result.QueryShopURLResult;
import com.smarthome.service.service.result.QueryTermTypeResult;
import com.smarthome.service.service.result.TermDetectionResult;
import com.smarthome.service.service.result.ThirdPartLoginResult;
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
import android.content.Intent;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.net.msg.server.TermStateNotifyRsp;
import com.smarthome.service.net.msg.term.FtpSyncRsp;
import com.smarthome.service.net.msg.term.MicrophoneStateRsp;
import com.smarthome.service.net.msg.term.TermFaultNotifyRsp;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.action.GetAvailableServiceAction;
import com.smarthome.service.service.action.GetOpenIdAction;
import com.smarthome.service.service.action.LoginDiNaH5Action;
import com.smarthome.service.service.action.NotifyPushServiceStateMsgAction;
import com.smarthome.service.service.action.QueryOrderRecordAction;
import com.smarthome.service.service.action.QueryReceivedServiceAction;
import com.smarthome.service.service.action.QueryStartPageAdvAction;
import com.smarthome.service.service.action.RegisterDiNaH5Action;
import com.smarthome.service.service.action.UnifyOrderAliPayAction;
import com.smarthome.service.service.action.UnifyOrderWechatAction;
import com.smarthome.service.service.action.WatchDeletePhotoAction;
import com.smarthome.service.service.action.WatchDownloadPhotoAction;
import com.smarthome.service.service.action.WatchQueryAudioAction;
import com.smarthome.service.service.action.WatchQueryPhotoAction;
import com.smarthome.service.service.action.WatchSendAudioActionAction;
import com.smarthome.service.service.compatibility.Feature;
import com.smarthome.service.service.event.MicrophoneStateEvent;
import com.smarthome.service.service.event.TermFaultEvent;
import com.smarthome.service.service.event.TermNeedInitializationEvent;
import com.smarthome.service.service.param.GetAvailableServiceParam;
import com.smarthome.service.service.param.GetOpenIdParam;
import com.smarthome.service.service.param.LoginDiNaParam;
import com.smarthome.service.service.param.NotifyPushServiceStateMsgParam;
import com.smarthome.service.service.param.QueryOrderRecordParam;
import com.smarthome.service.service.param.QueryReceivedServiceParam;
import com.smarthome.service.service.param.QueryStartPageAdvParam;
import com.smarthome.service.service.param.RegisterDiNaParam;
import com.smarthome.service.service.param.UnifyOrderAliPayParam;
import com.smarthome.service.service.param.UnifyOrderWechatParam;
import com.smarthome.service.service.param.WatchDeletePhotoParam;
import com.smarthome.service.service.param.WatchDownloadPhotoParam;
import com.smarthome.service.service.param.WatchQueryAudioParam;
import com.smarthome.service.service.param.WatchQueryPhotoParam;
import com.smarthome.service.service.param.WatchSendAudioActionParam;
import com.smarthome.service.service.result.GetTermParamResult;
import com.smarthome.service.service.termdata.TermDataManager;
import android.database.Cursor;
import java.util.ArrayList;
import com.smarthome.service.service.action.ModifyRecordStorageAction;
import com.smarthome.service.service.param.ModifyRecordStoragePercentParam;
import com.smarthome.service.service.result.RotateCameraResult;
import com.smarthome.service.service.action.FormatTFCardAction;
import com.smarthome.service.service.param.FormatTFCardParam;
import com.smarthome.service.service.action.GetTermParamAction;
import com.smarthome.service.service.action.RotateCameraAction;
import com.smarthome.service.service.param.RotateCameraParam;
import com.smarthome.service.service.action.ModifyPasswordAction;
import com.smarthome.service.service.param.ModifyPasswordParam;
import com.smarthome.service.service.action.ModifySleepTimeAction;
import com.smarthome.service.service.action.ModifyTermNameAction;
import com.smarthome.service.service.param.ModifySleepTimeParam;
import com.smarthome.service.service.param.ModifyTermNameParam;
import com.smarthome.service.service.action.SetRecordAudioAction;
import com.smarthome.service.service.param.SetRecordAudioParam;
import com.smarthome.service.service.action.SyncTimeAction;
import com.smarthome.service.service.param.SyncTimeParam;
import com.smarthome.service.service.action.ModifyWifiPasswordAction;
import com.smarthome.service.service.param.ModifyWifiPasswordParam;
import com.smarthome.service.service.action.ModifyRecordDurationAction;
import com.smarthome.service.service.param.ModifyRecordDurationParam;
import com.smarthome.service.service.action.ModifySexAction;
import com.smarthome.service.service.param.ModifySexParam;
import com.smarthome.service.service.action.ModifyAcceptNotificationAction;
import com.smarthome.service.service.param.ModifyAcceptNotificationParam;
import com.smarthome.service.service.action.ModifyAcceptRemoteViewingAction;
import com.smarthome.service.service.param.ModifyAcceptRemoteViewingParam;
import com.smarthome.service.service.action.ModifyHeadPortraitAction;
import com.smarthome.service.service.param.ModifyHeadPortraitParam;
import com.smarthome.service.service.action.ModifyNicknameAction;
import com.smarthome.service.service.param.ModifyNicknameParam;
import com.smarthome.service.service.action.ModifyOnOffPromptAction;
import com.smarthome.service.service.param.ModifyOnOffPromptParam;
import com.smarthome.service.service.action.ModifyRemoteConnectPromptAction;
import com.smarthome.service.service.param.ModifyRemoteConnectPromptParam;
import com.smarthome.service.service.action.ModifyRemoteSnapSyncAction;
import com.smarthome.service.service.param.ModifyRemoteSnapSyncParam;
import com.smarthome.service.service.action.ModifyVibrationMessageAction;
import com.smarthome.service.service.param.ModifyVibrationMessageParam;
import com.smarthome.service.service.action.SnapAction;
import com.smarthome.service.service.param.SnapParam;

/**
 * Instances come only from getInstance, because the constructor is private and empty. All wiring
 * happens in init, while the manager fields below are built as part of constructing the instance.
 */
public class Service {

    /**
     * Holds the single instance; it is written once, inside the intanceSync lock, by getInstance,
     * and never cleared afterwards.
     */
    private static Service instance = null;
    private static Object intanceSync = new Object();
    /**
     * Declared volatile so that a thread reading true here also sees the instance and everything
     * init built before the flag was set, which lets getInstance skip the lock once start-up is
     * over.
     */
    private static volatile boolean initialized = false;

    /**
     * Supplied by setApp. Its only use in this class is sending the terminal alarm broadcast, and
     * that broadcast is skipped while this is still null.
     */
    private Application app;
    /**
     * Supplied by setDbOpenHelper and null until then; the recorder-address helpers read and write
     * the location-address table through it.
     */
    private MplanetDBOpenHelper dbOpenHelper;

    /**
     * Created together with the instance but not started until initServerModule, after its message
     * processors have been registered.
     */
    private ServerClient serverClient = new ServerClient();
    /**
     * One shared dispatcher. It is registered for two request types on the server client and for
     * several request types on each P2P client that loginToTerminal obtains.
     */
    private RequestMessageFilter requestMessageFilter = new RequestMessageFilter();

    /**
     * Maps an event class to at most one processor. Lookup in emitServiceEvent uses the event's
     * exact class, so a processor registered for a superclass receives nothing for subclasses. For
     * the two user event classes the stored value is a UserIdentityUpdateEventFilter that wraps
     * the caller's processor.
     */
    private ConcurrentHashMap<Class<? extends ServiceEvent>, ServiceEventProcessor> serviceEventMap = new ConcurrentHashMap<Class<? extends ServiceEvent>, ServiceEventProcessor>();
    /**
     * Events emitted while their class had no processor, keyed by class name and holding only the
     * most recent event per class; registerServiceEventProcessor replays and removes them, and
     * deRegisterServiceEventProcessor discards them.
     */
    private ConcurrentHashMap<String, ServiceEvent> cacheServiceEventMap = new ConcurrentHashMap<String, ServiceEvent>();

    /**
     * Stays null until initP2PModule, the last step of init, then keeps the same filter object;
     * loginToTerminal resets it and attaches it to each client it obtains.
     */
    private P2PConnectionFilter p2pConnEventFilter = null;
    /**
     * The managers are constructed with the instance. init starts termManager, flowManager, the
     * two upgrade managers and userIdentityManager, reportManager is started only from
     * startTrackReportThread, and runningStateManager receives its listener in
     * monitorRunningState.
     */
    private RunningStateManager runningStateManager = new RunningStateManager();
    private TermManager termManager = new TermManager();
    private UserIdentityManager userIdentityManager = new UserIdentityManager();
    private UserDataManager userDataManager = new UserDataManager();
    private TermUpgradeManager termUpgradeManager = new TermUpgradeManager();
    private AppUpgradeManager appUpgradeManager = new AppUpgradeManager();
    private MessageBoxManager messageBoxManager = new MessageBoxManager();
    private FeatureManager featureManager = new FeatureManager();
    private FlowManager flowManager = new FlowManager();
    private TrackReportManager reportManager=new TrackReportManager();
    private ConfigurationManager configurationManager = new ConfigurationManager();
    private PromotionManager promotionManager = new PromotionManager();
    private SquareManager squareManager = new SquareManager();

    /**
     * Starts as MPLANET and changes only through setUserType; within this class it is read only by
     * getUserType.
     */
    private UserType userType = UserType.MPLANET;

    /**
     * Empty on purpose: nothing may run before getInstance calls init under the lock.
     */
    private Service() {
    }

    /**
     * init does not read app, so this may be called at any time after getInstance; alarm
     * broadcasts that arrive before it are simply not sent.
     */
    public void setApp(Application app) {
        this.app = app;
    }

    /**
     * The start-up order matters. The memory logger and foreground listener come first, then user
     * identity and its event filters, so user events find their filter. The terminal, flow and
     * upgrade managers follow. The server client starts only after its message processors are
     * registered, and the P2P connection filter is created last.
     */
    private void init() {
        startMonitorSystem();
        monitorRunningState();
        Logger.log("init user info");
        initUserInfo();
        initTermManager();
        initFlowManager();
        initTermUpgradeManager();
        Logger.log("init server module");
        initServerModule();
        Logger.log("init p2p module");
        initP2PModule();
    }

    private void initFlowManager() {
        flowManager.start();
    }

    private void initTermManager() {
        termManager.start();
    }

    /**
     * Starts both upgrade managers together; stopUpgradeThread is the matching call that stops
     * both of them.
     */
    private void initTermUpgradeManager() {
        termUpgradeManager.start();
        appUpgradeManager.start();
    }

    @SuppressWarnings("unused")
    private void test() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    /**
     * Shuts everything down and ends the process with System.exit(0), so the caller never regains
     * control. The listener is cleared first so a foreground change cannot reach termManager while
     * it is stopping. disconnTerminal runs before P2PClient.deInitialize, so the terminal link and
     * its recorded faults are dropped while the P2P layer still exists.
     */
    public void stop() {
        runningStateManager.setListener(null);
        termManager.stop();
        serverClient.stop();
        flowManager.stop();
        disconnTerminal();
        P2PClient.deInitialize();
        System.exit(0);
    }

    /**
     * Starts a background thread that never ends. Once a second it logs total, used, free and
     * maximum heap in megabytes, dividing bytes by 1024 twice, and on every tenth pass it asks the
     * runtime for a garbage collection. For example, a total of 67108864 bytes is logged as
     * 64.00MB.
     */
    private void startMonitorSystem() {

        new Thread() {
            public void run() {
                int i = 0;
                Runtime run = Runtime.getRuntime();// 返回与当前 Java 应用程序相关的运行时对象

                // The loop has no exit condition, so the thread lives as long as the process; an
                // interrupt during the sleep only prints a stack trace, and the loop continues.
                while (true) {
                    Logger.verbose("total:%.2fMB, used:%.2fMB, free:%.2fMB, max:%.2fMB",
                            (double) run.totalMemory() / (1024.0 * 1024.0), (double) (run.totalMemory() - run.freeMemory()) / (1024.0 * 1024.0),
                            (double) (run.freeMemory()) / (1024.0 * 1024.0), (double) run.maxMemory() / (1024.0 * 1024.0));

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The inner while acts as a counter. When ++i lands on a multiple of ten, gc
                    // runs once; the next ++i, for example 10 to 11, leaves a remainder and ends
                    // the loop, so gc runs once every ten passes.
                    while (++i % 10 == 0) {
                        run.gc(); // 运行 gc
                    }
                }
            }
        }.start();
    }

    /**
     * Double-checked lazy creation. The volatile flag lets callers skip the lock after start-up,
     * while the first callers serialise on intanceSync. init runs inside the lock, so a second
     * thread blocks until the whole start-up sequence has finished instead of receiving a
     * half-started instance.
     */
    public static Service getInstance() {
        if (!initialized) {
            synchronized (intanceSync) {
                // Rechecked under the lock: a thread that waited here finds the instance already
                // built by the first thread and must not build and initialise a second one.
                if (instance == null) {
                    instance = new Service();
                    instance.init();
                    // Set only after init completes; threads arriving in the meantime still see
                    // false and queue on the lock until the start-up sequence returns.
                    initialized = true;
                }
            }
        }
        return instance;
    }

    /**
     * Processors are registered before start so the first incoming server messages already have
     * handlers.
     */
    private void initServerModule() {
        initServerMessageFilter();
        serverClient.start();
    }

    /**
     * The listener forwards each foreground or background change to termManager; stop removes it
     * by setting the listener to null.
     */
    private void monitorRunningState() {
        runningStateManager.setListener(new RunningStateManager.RunningStateListener() {
            @Override
            public void onStateChanged(boolean isForeground) {
                Logger.log("running state changed, %s", isForeground ? "foreground" : "background");
                termManager.runningStateChanged(isForeground);
            }
        });
    }

    /**
     * Identity tracking starts before the event filters are installed, then initUserEventFilter
     * puts the filters in place for the identity and login events.
     */
    private void initUserInfo() {
        userIdentityManager.start();
        initUserEventFilter();
    }

    /**
     * Creates two distinct filter instances, one per event class. They are registered while
     * serviceEventMap is still empty, so registerServiceEventProcessor stores the filters
     * themselves. Later registrations for these classes only swap the processor held inside them.
     */
    private void initUserEventFilter() {
        UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = new UserIdentityUpdateEventFilter();
        UserIdentityUpdateEventFilter userLoginEventFilter = new UserIdentityUpdateEventFilter();
        registerServiceEventProcessor(UserIdentityUpdateEvent.class, userIdentityUpdateEventFilter);
        registerServiceEventProcessor(UserLoginEvent.class, userLoginEventFilter);
    }

    public UserIdentity getUserIdentity() {
        return userIdentityManager.getUserIdentity();
    }

    public UserData getUserData() {
        return userDataManager.getUserData();
    }

    public void loginToServer(String userName, String passwd) {
        userIdentityManager.realLogin(userName, passwd);
    }

    /**
     * Tears the session down in this order: server logout, then the terminal manager is told the
     * account changed, then the stored user name and open id are overwritten with empty strings,
     * and finally selectTerminal is called with -1.
     */
    public void logoutServer() {
        userIdentityManager.logout();
        termManager.userAccountChanged();
        SDKSPManager.setUserName("");
        SDKSPManager.setDinaOpenId("");
        selectTerminal(-1);
    }

    /**
     * Starts an anonymous session; the terminal manager receives the same account-changed
     * notification as after a logout.
     */
    public void loginAsTmpAccount() {
        userIdentityManager.anonymousLogin();
        termManager.userAccountChanged();
    }

    public List<TermInfo> getTermList() {
        return termManager.getTermList();
    }

    /**
     * Called by the server notification handlers with true, after the bind list has been refreshed
     * from the server.
     */
    private void updateTermList(boolean updateState) {
        termManager.updateTermList(updateState);
    }

    /**
     * A null ssid or a null ip counts as having no Wi-Fi; both values must be present to report a
     * connection.
     */
    public void wifiChanged(String ssid, String ip) {
        if (ssid == null || ip == null) {
            termManager.disconnectWifi();
        } else {
            termManager.connectWifi(ssid, ip);
        }
    }

    /**
     * Handled the same way as refreshTermList, by telling the terminal manager that the bind state
     * changed.
     */
    public void afterSucceedBind(String devNum, byte bindType) {
        termManager.bindStateChanged();
    }

    public void refreshTermList() {
        termManager.bindStateChanged();
    }

    /**
     * Once this runs, the connection filter exists; loginToTerminal and
     * registerP2PConnectionEventProcessor use it directly, so they must run after getInstance has
     * returned.
     */
    private void initP2PModule() {
        initP2PMessageFilter();
        initP2PConnectionEventFilter();
    }

    public boolean selectTerminal(int index) {
        return termManager.selectTerminal(index);
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Does nothing without a selected terminal. A Wi-Fi terminal is logged into on the caller's
     * thread. Otherwise a new thread first asks termManager whether the terminal is reachable; if
     * it is not, LOGIN_REJECT is fed through the connection filter, so the registered processor
     * sees a rejection without any login attempt.
     */
    public void loginToTerminalSyncState() {
        TermInfo termInfo = getTermManager().getSelectedTerminal();
        if (termInfo != null) {
            if (termInfo.isWifi()) {
                loginToTerminal();
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        boolean isAvailable = termManager.checkTermAvailable();
                        if (isAvailable) {
                            loginToTerminal();
                        } else {
                            // Clearing the last event lets the LOGIN_REJECT below pass the
                            // duplicate check even when the previous event was also a rejection.
                            p2pConnEventFilter.resetFilter();

                            Logger.log("query term status error : [%s]", p2pConnEventFilter == null ? "not register processor" : p2pConnEventFilter.getClass()
                                    .toString());

                            if (p2pConnEventFilter != null) {
                                p2pConnEventFilter.processs(ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Returns the P2P client, or null when termManager has none, in which case nothing is
     * registered. The filter is reset so the first event of this connection is not taken for a
     * repeat, and then the filter and request processors are attached. When termManager reports an
     * immediate login success, LOGIN_SUCCEED is fed to the filter by hand, since registration
     * happened after that login finished.
     */
    public P2PClient loginToTerminal() {
        boolean succeedImmediate = termManager.loginToTerminal();
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient == null) {
            return null;
        }
        p2pConnEventFilter.resetFilter();
        p2pClient.registerConnectionEventProcessor(p2pConnEventFilter);
        p2pClient.registerMessageProcessor(VideoEndReq.class, requestMessageFilter);
        p2pClient.registerMessageProcessor(FtpSyncReq.class, requestMessageFilter);
        // Monitor disconnects go to the LiveTelecast singleton. The other request types share
        // requestMessageFilter, which dispatches by message class.
        p2pClient.registerMessageProcessor(MonitorDisconnectReq.class, LiveTelecast.getInstance());
        p2pClient.registerMessageProcessor(TermFaultNotifyReq.class, requestMessageFilter);
        p2pClient.registerMessageProcessor(MicrophoneStateReq.class, requestMessageFilter);
        if (succeedImmediate) {
            p2pConnEventFilter.processs(ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED);
        }
        return p2pClient;
    }

    /**
     * After the link is dropped, the selected terminal's recorded faults are cleared, so fault
     * state starts empty when the terminal connects again.
     */
    public void disconnTerminal() {
        termManager.disconnTerminal();
        TermInfo termInfo = termManager.getSelectedTerminal();
        if (termInfo != null) {
            TermFaultManager termFaultManager = termInfo.getFaultManager();
            termFaultManager.removeAllFault();
        }
    }

    /**
     * Returns null both when there is no client and when the client is not in the LOGIN state;
     * callers must treat null as "not sent". Otherwise it returns whatever sendRequest gives.
     */
    public MPlanetMessage sendReqToTerminal(P2PRequestMessage req) {
        P2PClient client = termManager.getP2pClient();
        if (client == null || client.getConnState() != ConnectionModule.ConnectionState.LOGIN) {
            return null;
        } else {
            return client.sendRequest(req);
        }
    }

    /**
     * Silently drops the response unless a client exists and is logged in; the request handlers
     * below rely on this rather than checking the connection themselves.
     */
    public void sendRspToTerminal(P2PRequestMessage req, P2PResponseMessage rsp) {
        P2PClient client = termManager.getP2pClient();
        if (client == null || client.getConnState() != ConnectionModule.ConnectionState.LOGIN) {
            return;
        } else {
            client.sendResponse(req, rsp);
        }
    }

    /**
     * Sets the single downstream processor of the shared connection filter, replacing any earlier
     * one. Passing null makes the filter swallow events without updating its memory of the last
     * event.
     */
    public void registerP2PConnectionEventProcessor(ConnectionEventProcessor processor) {
        p2pConnEventFilter.setProcessor(processor);
    }

    /**
     * For the two user events, the first call (made by init) stores the object directly and
     * returns; later calls find that filter and set the processor inside it. Other classes simply
     * overwrite the previous entry. Afterwards, a cached event with this class name is handed to
     * the new processor on the calling thread and removed if accepted. For user events this replay
     * bypasses the filter's termManager updates.
     */
    public void registerServiceEventProcessor(Class<? extends ServiceEvent> eventType, ServiceEventProcessor processor) {
        if (eventType == UserIdentityUpdateEvent.class || eventType == UserLoginEvent.class) {
            ServiceEventProcessor filter = serviceEventMap.get(eventType);
            if (filter == null) {
                serviceEventMap.put(eventType, processor);
                return;
            } else {
                if (filter instanceof UserIdentityUpdateEventFilter) {
                    UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = (UserIdentityUpdateEventFilter) filter;
                    userIdentityUpdateEventFilter.setProcessor(processor);
                } else {
                    // Reached only if something other than the filter was stored first; the
                    // registration is abandoned and no cache replay happens.
                    Logger.error("impossible, %s 's filter is %s", eventType, filter);
                    return;
                }
            }
        } else {
            serviceEventMap.put(eventType, processor);
        }
        String eventName = eventType.getName();
        if (cacheServiceEventMap.containsKey(eventName)) {
            ServiceEvent event = cacheServiceEventMap.get(eventName);
            // A processor may declare one expected class. A cached event of a different class is
            // refused and stays cached for a later registration, while a null expected type
            // accepts any event.
            if (processor.expectedEventType() != null && processor.expectedEventType() != event.getClass()) {
                Logger.error("emit [%s] from cache, processor:%s reject", event.toString(), processor.toString());
            } else {
                Logger.log("emit [%s] from cache, processor:%s accept", event.toString(), processor.toString());
                processor.process(event);

                Logger.log("remove cache event : [%s]", event.toString());
                cacheServiceEventMap.remove(eventName);
            }
        }
    }

    /**
     * For the user events the filter stays registered and only loses its inner processor, so
     * termManager keeps receiving identity changes. Other classes lose their mapping. On both
     * normal paths, any cached event of the class is discarded, so nothing is replayed to a later
     * processor.
     */
    public void deRegisterServiceEventProcessor(Class<? extends ServiceEvent> eventType) {
        if (eventType == UserIdentityUpdateEvent.class || eventType == UserLoginEvent.class) {
            ServiceEventProcessor filter = serviceEventMap.get(eventType);
            if (filter == null) {
                serviceEventMap.remove(eventType);
                return;
            } else {
                if (filter instanceof UserIdentityUpdateEventFilter) {
                    UserIdentityUpdateEventFilter userIdentityUpdateEventFilter = (UserIdentityUpdateEventFilter) filter;
                    userIdentityUpdateEventFilter.setProcessor(null);
                } else {
                    Logger.error("impossible, %s 's filter is %s", eventType, filter);
                    return;
                }
            }
        } else {
            serviceEventMap.remove(eventType);
        }
        String eventName = eventType.getName();
        cacheServiceEventMap.remove(eventName);
    }

    /**
     * LiveTelecast attaches its own server processors, the two notification requests go to
     * requestMessageFilter, and the message box manager registers its own processors; all of this
     * happens before serverClient.start.
     */
    private void initServerMessageFilter() {
        LiveTelecast.getInstance().initMessageProcessor(serverClient);
        serverClient.registerMessageProcessor(TermStateNotifyReq.class, requestMessageFilter);
        serverClient.registerMessageProcessor(TermAlarmStateNotifyReq.class, requestMessageFilter);
        messageBoxManager.registerMessageProcessor(serverClient);
    }

    private void initP2PMessageFilter() {

    }

    /**
     * Assigned only here, so one filter object serves the P2P clients for the life of the service
     * and keeps its downstream processor across reconnections.
     */
    private void initP2PConnectionEventFilter() {
        p2pConnEventFilter = new P2PConnectionFilter();
    }

    /**
     * Looks up the processor by the event's exact class. With no processor, the event is stored by
     * class name, replacing an older pending one. With a processor, the event is processed on the
     * emitting thread unless the processor's expected type differs; in that case it is logged and
     * dropped, not cached. For example, two TermFaultEvents emitted before any registration leave
     * only the second in the cache.
     */
    public void emitServiceEvent(ServiceEvent event) {
        ServiceEventProcessor processor = serviceEventMap.get(event.getClass());
        // Extra trace for login events only, written under the tag showdialog and recording
        // whether a processor was found.
        if(event instanceof UserLoginEvent){
            Log.d("showdialog", processor == null ? "null" : "not null");
        }
        if (processor == null) {
            String eventName = event.getClass().getName();
            if (cacheServiceEventMap.containsKey(eventName)) {
                cacheServiceEventMap.replace(eventName, event);
                Logger.error("emit [%s], processor:null, replace cache event [%s]", event.toString(), event.getClass().getName());
            } else {
                cacheServiceEventMap.put(eventName, event);
                Logger.error("emit [%s], processor:null, put cache event [%s]", event.toString(), event.getClass().getName());
            }
        } else {
            if (processor.expectedEventType() != null && processor.expectedEventType() != event.getClass()) {
                Logger.error("emit [%s], processor:%s reject", event.toString(), processor.toString());
            } else {
                Logger.log("emit [%s], processor:%s accept", event.toString(), processor.toString());
                processor.process(event);
            }
        }
    }

    public ServerClient getServerClient() {
        return serverClient;
    }

    /**
     * Can be null before a terminal login; listen, speak and updateVideoSurface check for that
     * before using it.
     */
    public P2PClient getP2PClient() {
        return termManager.getP2pClient();
    }

    public MplanetDBOpenHelper getDbOpenHelper() {
        return dbOpenHelper;
    }

    /**
     * Does nothing while no database helper has been set.
     */
    public void insertRecorderAddress(AddressEntitiy addressEntity){
        if(dbOpenHelper!=null){
            dbOpenHelper.getLocationAddressTable().insertRecorderAddress(addressEntity);
        }
    }

    /**
     * Returns a fresh empty AddressEntitiy when no row matches the path, so callers get a non-null
     * object. The database helper must already be set.
     */
    public AddressEntitiy queryRecordAddressByPath(String path){
        AddressEntitiy entitiy= dbOpenHelper.getLocationAddressTable().queryRecorderAddressByPath(path);
        if(entitiy==null){
            entitiy=new AddressEntitiy();
        }

        return entitiy;
    }

    /**
     * Must be called before the address helpers are of any use.
     */
    public void setDbOpenHelper(MplanetDBOpenHelper dbOpenHelper) {
        this.dbOpenHelper = dbOpenHelper;
    }

    public RunningStateManager getRunningStateManager() {
        return runningStateManager;
    }

    public TermManager getTermManager() {
        return termManager;
    }

    /**
     * Stops the two managers that initTermUpgradeManager started.
     */
    public void stopUpgradeThread(){
        this.termUpgradeManager.stop();
        this.appUpgradeManager.stop();
    }

    /**
     * init does not start the track report manager; this is its only start call in this class.
     */
    public void startTrackReportThread(){
        this.reportManager.start();
    }

    public UserIdentityManager getUserIdentityManager() {
        return userIdentityManager;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public MessageBoxManager getMessageBoxManager() {
        return messageBoxManager;
    }

    public TermUpgradeManager getTermUpgradeManager() {
        return termUpgradeManager;
    }

    public AppUpgradeManager getAppUpgradeManager() {
        return appUpgradeManager;
    }

    public FeatureManager getFeatureManager() {
        return featureManager;
    }

    public FlowManager getFlowManager() {
        return flowManager;
    }

    public TrackReportManager getTrackReportManager() {
        return reportManager;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public PromotionManager getPromotionManager() {
        return promotionManager;
    }

    /**
     * Blocking form: doAction runs on the caller's thread, and its generic ServiceResult is cast
     * to the expected subtype, so a different result class would throw ClassCastException here.
     */
    public GetVerifyCodeResult getVerifyCode(GetVerifyCodeParam param) {
        GetVerifyCodeAction action = new GetVerifyCodeAction();
        action.setServiceParam(param);
        return (GetVerifyCodeResult) action.doAction();
    }

    /**
     * Asynchronous form: returns at once, and the result is delivered to processor on a new
     * ActionThread, so processor code runs off the calling thread.
     */
    public void getVerifyCode(GetVerifyCodeParam param, ServiceResultProcessor processor) {
        GetVerifyCodeAction action = new GetVerifyCodeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Same blocking pattern as getVerifyCode; the caller builds the registration param.
     */
    public RegisterResult register(RegisterParam param) {
        RegisterAction action = new RegisterAction();
        action.setServiceParam(param);
        return (RegisterResult) action.doAction();
    }

    /**
     * Asynchronous registration; if doAction throws inside the thread, processor receives nothing.
     */
    public void register(RegisterParam param, ServiceResultProcessor processor) {
        RegisterAction action = new RegisterAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * The bind result comes back directly. afterSucceedBind or refreshTermList are the separate
     * calls that make termManager re-read the bind state.
     */
    public BindTermResult bind(BindTermParam param) {
        BindTermAction action = new BindTermAction();
        action.setServiceParam(param);
        return (BindTermResult) action.doAction();
    }

    public void bind(BindTermParam param, ServiceResultProcessor processor) {
        BindTermAction action = new BindTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Monitoring starts through its own action. The audio and video controls below then act on the
     * current P2P client.
     */
    public StartMonitorResult startMonitor(StartMonitorParam param) {
        StartMonitorAction action = new StartMonitorAction();
        action.setServiceParam(param);
        return (StartMonitorResult) action.doAction();
    }

    public void startMonitor(StartMonitorParam param, ServiceResultProcessor processor) {
        StartMonitorAction action = new StartMonitorAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * listen, speak and updateVideoSurface each forward to the current P2P client and quietly do
     * nothing while there is none.
     */
    public void listen() {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.listen();
        }
    }

    public void speak() {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.speak();
        }
    }

    /**
     * Hands the new surface to the P2P client for rendering; the holder is not stored here.
     */
    public void updateVideoSurface(SurfaceHolder surfaceHolder) {
        P2PClient p2pClient = termManager.getP2pClient();
        if (p2pClient != null) {
            p2pClient.updateSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * The stop param carries no caller data, so both forms create an empty StopMonitorParam
     * themselves.
     */
    public StopMonitorResult stopMonitor() {
        StopMonitorParam param = new StopMonitorParam();
        StopMonitorAction action = new StopMonitorAction();
        action.setServiceParam(param);
        return (StopMonitorResult) action.doAction();
    }

    public void stopMonitor(ServiceResultProcessor processor) {
        StopMonitorParam param = new StopMonitorParam();
        StopMonitorAction action = new StopMonitorAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Live telecast start takes a caller-built param; handling an incoming start uses a different
     * action below.
     */
    public StartLiveTelecastResult startLiveTelecast(StartLiveTelecastParam param) {
        StartLiveTelecastAction action = new StartLiveTelecastAction();
        action.setServiceParam(param);
        return (StartLiveTelecastResult) action.doAction();
    }

    public void startLiveTelecast(StartLiveTelecastParam param, ServiceResultProcessor processor) {
        StartLiveTelecastAction action = new StartLiveTelecastAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Blocking handler for a live telecast start; the result is cast the same way as the other
     * blocking calls.
     */
    public HandleStartLiveTelecastResult handleStartLiveTelecast(HandleStartLiveTelecastParam param) {
        HandleStartLiveTelecastAction action = new HandleStartLiveTelecastAction();
        action.setServiceParam(param);
        return (HandleStartLiveTelecastResult) action.doAction();
    }

    /**
     * 异步修改震动灵敏度
     * 
     * @param sensitivity 灵敏度
     * @param processor 处理器
     */
    public void modifyVibrationSensitivity(int sensitivity,
            ServiceResultProcessor processor)
    {
        // The sensitivity int is copied into the param with no range check, so any accepted range
        // is decided by the action.
        ModifyVibrationSensParam param = new ModifyVibrationSensParam();
        param.setSensitivity(sensitivity);

        ModifyVibrationSensAction action = new ModifyVibrationSensAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 同步修改视频质量
     * 
     * @param videoQuality 视频质量
     * @return 修改结果
     */
    public ModifyVideoQualityResult modifyVideoQuality(byte videoQuality)
    {
        // 参数
        ModifyVideoQualityParam param = new ModifyVideoQualityParam();
        // The quality arrives as a byte, so a caller casting from int wraps large values; for
        // example, (byte) 200 arrives as -56.
        param.setVideoQuality(videoQuality);

        // 行为
        ModifyVideoQualityAction action = new ModifyVideoQualityAction();
        action.setServiceParam(param);

        return (ModifyVideoQualityResult) action.doAction();
    }

    /**
     * 异步修改视频质量
     * 
     * @param videoQuality 视频质量
     * @param processor 处理器
     */
    public void modifyVideoQuality(byte videoQuality,
            ServiceResultProcessor processor)
    {
        // 参数
        ModifyVideoQualityParam param = new ModifyVideoQualityParam();
        // Same param as the blocking form; only the thread differs.
        param.setVideoQuality(videoQuality);

        // 行为
        ModifyVideoQualityAction action = new ModifyVideoQualityAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 同步获取终端版本
     * 
     * @param param 获取终端版本参数
     * @return 获取终端版本结果
     */
    public GetTermVersionResult getTermVersion(GetTermVersionParam param)
    {
        // The caller supplies the param, and this call blocks until the version result is ready.
        GetTermVersionAction action = new GetTermVersionAction();
        action.setServiceParam(param);

        return (GetTermVersionResult) action.doAction();
    }

    /**
     * 异步获取位置
     * 
     * @param processor 处理器
     */
    public void getPosition(ServiceResultProcessor processor)
    {
        // The action is run without setServiceParam because it takes no input.
        GetPositionAction action = new GetPositionAction();
        doAsyncAction(action, processor);
    }

    /**
     * 同步获取位置
     * 
     * @return 获取位置结果
     */
    public GetPositionResult getPosition()
    {
        // Blocking position query with no param, like the asynchronous one above.
        GetPositionAction action = new GetPositionAction();
        return (GetPositionResult) action.doAction();
    }

    /**
     * 异步唤醒终端
     * 
     * @param param 唤醒终端参数
     * @param processor 处理器
     */
    public void wakeTerm(WakeTermParam param, ServiceResultProcessor processor)
    {
        // 行为
        WakeTermAction action = new WakeTermAction();
        // Wake request: the caller's param goes straight to the action.
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * 同步唤醒终端
     * 
     * @param param 唤醒终端参数
     * @return 唤醒终端结果
     */
    public WakeTermResult wakeTerm(WakeTermParam param)
    {
        // Blocking wake; the calling thread waits for the terminal's answer.
        WakeTermAction action = new WakeTermAction();
        action.setServiceParam(param);
        return (WakeTermResult) action.doAction();
    }

    /**
     * The caller builds the opinion param; this method only picks the action and the thread.
     */
    public void submitOpinion(OpinionParam param, ServiceResultProcessor processor)
    {
        // 行为
        OpinionAction action = new OpinionAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Blocking opinion submission with the same param handling.
     */
    public OpinionResult submitOpinion(OpinionParam param)
    {
        // 行为
        OpinionAction action = new OpinionAction();
        action.setServiceParam(param);
        return (OpinionResult) action.doAction();
    }
    
    /**
     * Flow query with a caller-built param, returned through processor.
     */
    public void getFlow(FlowParam param, ServiceResultProcessor processor)
    {
        // 行为
        FlowAction action = new FlowAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Blocking flow query.
     */
    public FlowResult getFlow(FlowParam param)
    {
        // 行为
        FlowAction action = new FlowAction();
        action.setServiceParam(param);
        return (FlowResult) action.doAction();
    }
    
    /**
     * Like getPosition, this runs with no param at all.
     */
    public MatchRCResult matchRC()
    {
        // 行为
        MatchRCAction action = new MatchRCAction();
        return (MatchRCResult) action.doAction();
    }
    
    /**
     * Asynchronous match with no param; the result goes to processor.
     */
    public void matchRC(ServiceResultProcessor processor)
    {
        // 行为
        MatchRCAction action = new MatchRCAction();
        doAsyncAction(action, processor);
    }
    
    public Query808DevNumResult query808DevNum(String devName)
    {
    	// 参数
    	Query808DevNumParam param = new Query808DevNumParam();
        // Only the device name is filled in; the rest of the param keeps its defaults.
        param.setDevName(devName);
        
        Query808DevNumAction action = new Query808DevNumAction();
        action.setServiceParam(param);
        return (Query808DevNumResult) action.doAction();
    }
    
    public void query808DevNum(String devName, ServiceResultProcessor processor)
    {
    	// 参数
    	Query808DevNumParam param = new Query808DevNumParam();
        // Asynchronous form with the same single-field param.
        param.setDevName(devName);
        
        Query808DevNumAction action = new Query808DevNumAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    public QuerySIMAccessCodeResult querySIMAccessCode(String devName)
    {
    	// 参数
    	QuerySIMAccessCodeParam param = new QuerySIMAccessCodeParam();
        // Only the device name is set, as in query808DevNum.
        param.setDevName(devName);
        
        QuerySIMAccessCodeAction action = new QuerySIMAccessCodeAction();
        action.setServiceParam(param);
        return (QuerySIMAccessCodeResult) action.doAction();
    }
    
    public void querySIMAccessCode(String devName, ServiceResultProcessor processor)
    {
    	// 参数
    	QuerySIMAccessCodeParam param = new QuerySIMAccessCodeParam();
        // Asynchronous access-code query with the same param.
        param.setDevName(devName);
        
        QuerySIMAccessCodeAction action = new QuerySIMAccessCodeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    public RebootTermResult rebootTerm()
    {
        // Reboot and reset need no caller data, so an empty param is still created and attached to
        // the action.
        RebootTermParam param = new RebootTermParam();
        // 行为
        RebootTermAction action = new RebootTermAction();
        action.setServiceParam(param);
        return (RebootTermResult)action.doAction();
    }
    
    public void rebootTerm(ServiceResultProcessor processor)
    {
        // Asynchronous reboot with the same empty param.
        RebootTermParam param = new RebootTermParam();
        // 行为
        RebootTermAction action = new RebootTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    public ResetTermResult resetTerm()
    {
        // Reset uses the same empty-param pattern as reboot.
        ResetTermParam param = new ResetTermParam();
        // 行为
        ResetTermAction action = new ResetTermAction();
        action.setServiceParam(param);
        return (ResetTermResult)action.doAction();
    }
    
    public void resetTerm(ServiceResultProcessor processor)
    {
        // Asynchronous reset.
        ResetTermParam param = new ResetTermParam();
        // 行为
        ResetTermAction action = new ResetTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    public void modifyWaterMark(boolean sync, ServiceResultProcessor processor)
    {
        // 参数
        ModifyWaterMarkParam param = new ModifyWaterMarkParam();
        // The boolean goes into the param's sync field unchanged.
        param.setSync(sync);
        
        // 行为
        ModifyWaterMarkAction action = new ModifyWaterMarkAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyWaterMarkResult modifyWaterMark(boolean sync)
    {
    	// 参数
        ModifyWaterMarkParam param = new ModifyWaterMarkParam();
        // The blocking form fills the same single field.
        param.setSync(sync);
        
        // 行为
        ModifyWaterMarkAction action = new ModifyWaterMarkAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult) action.doAction();
    }
    
    public void modifyCameraMove(long degree, ServiceResultProcessor processor)
    {
        // 参数
        ModifyCameraMoveParam param = new ModifyCameraMoveParam();
        // The asynchronous form takes a long degree while the blocking form takes a byte. Both
        // values reach setDegree, so a blocking caller is limited to -128 through 127.
        param.setDegree(degree);
        
        // 行为
        ModifyCameraMoveAction action = new ModifyCameraMoveAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyCameraMoveResult modifyCameraMove(byte degree)
    {
    	// 参数
        ModifyCameraMoveParam param = new ModifyCameraMoveParam();
        // The byte widens to the degree type on the way into setDegree; negative bytes stay
        // negative.
        param.setDegree(degree);
        
        // 行为
        ModifyCameraMoveAction action = new ModifyCameraMoveAction();
        action.setServiceParam(param);
        
        return (ModifyCameraMoveResult) action.doAction();
    }
    
    public void modifyNightVision(ModifyNightVisionParam param, ServiceResultProcessor processor)
    {
        // 行为
        ModifyNightVisionAction action = new ModifyNightVisionAction();
        // The caller builds the full night-vision param.
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyWaterMarkResult modifyNightVision(ModifyNightVisionParam param)
    {
    	// 行为
        ModifyNightVisionAction action = new ModifyNightVisionAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult) action.doAction();
    }
    
    public void equipNightVision(boolean isEquip, ServiceResultProcessor processor)
    {
        // 参数
        EquipNightVisionParam param = new EquipNightVisionParam();
        // isEquip is stored through setSync, the only field set on this param.
        param.setSync(isEquip);
        
        // 行为
        EquipNightVisionAction action = new EquipNightVisionAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyWaterMarkResult equipNightVision(boolean isEquip)
    {
        // 参数
        EquipNightVisionParam param = new EquipNightVisionParam();
        // The blocking form sets the same single field.
        param.setSync(isEquip);
        
        // 行为
        EquipNightVisionAction action = new EquipNightVisionAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult)action.doAction();
    }
    
    public void setTermHomeModel(String wifiName, String wifiPassword, ServiceResultProcessor processor)
    {
        // 参数
        SetTermHomeModelParam param = new SetTermHomeModelParam();
        // The Wi-Fi name and password are copied without validation; null or empty values reach
        // the action.
        param.setWifiName(wifiName);
        param.setWifiPassword(wifiPassword);
        
        // 行为
        SetTermHomeModelAction action = new SetTermHomeModelAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public SetTermHomeModelResult setTermHomeModel(String wifiName, String wifiPassword)
    {
        // 参数
        SetTermHomeModelParam param = new SetTermHomeModelParam();
        // Blocking form with the same two fields.
        param.setWifiName(wifiName);
        param.setWifiPassword(wifiPassword);
        
        // 行为
        SetTermHomeModelAction action = new SetTermHomeModelAction();
        action.setServiceParam(param);
        
        return (SetTermHomeModelResult)action.doAction();
    }
    
    public void setTermVehicleModel(ServiceResultProcessor processor)
    {
        // 参数
        SetTermVehicleModelParam param = new SetTermVehicleModelParam();
        
        // 行为
        SetTermVehicleModelAction action = new SetTermVehicleModelAction();
        // Vehicle mode needs no data, but the empty param is still attached to the action.
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public SetTermVehicleModelResult setTermVehicleModel()
    {
        // 参数
        SetTermVehicleModelParam param = new SetTermVehicleModelParam();
        
        // 行为
        SetTermVehicleModelAction action = new SetTermVehicleModelAction();
        // Blocking form with the same empty param.
        action.setServiceParam(param);
        
        return (SetTermVehicleModelResult)action.doAction();
    }
    
    public void upgradeTerm(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        UpgradeTermParam param = new UpgradeTermParam();
        // The terminal's user name serves as its serial number, so termInfo must be non-null.
        param.setSn(termInfo.getUserName());
        
        // 行为
        UpgradeTermAction action = new UpgradeTermAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public UpgradeTermResult upgradeTerm(TermInfo termInfo)
    {
        // 参数
        UpgradeTermParam param = new UpgradeTermParam();
        // Same serial derivation in the blocking form.
        param.setSn(termInfo.getUserName());
        
        // 行为
        UpgradeTermAction action = new UpgradeTermAction();
        action.setServiceParam(param);
        
        return (UpgradeTermResult)action.doAction();
    }
    
    public void queryTermParameter(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        QueryTermParamParam param = new QueryTermParamParam();
        // Unlike upgradeTerm, the whole TermInfo is handed to the param instead of just its name.
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermParamAction action = new QueryTermParamAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public QueryTermParamResult queryTermParameter(TermInfo termInfo)
    {
        // 参数
        QueryTermParamParam param = new QueryTermParamParam();
        // Blocking form with the same TermInfo.
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermParamAction action = new QueryTermParamAction();
        action.setServiceParam(param);
        
        return (QueryTermParamResult)action.doAction();
    }
    
    public void queryTermConfiguartion(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        QueryTermConfigurationParam param = new QueryTermConfigurationParam();
        // Configuration query with the full TermInfo, as in queryTermParameter.
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermConfigurationAction action = new QueryTermConfigurationAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public QueryTermConfigurationResult queryTermConfiguartion(TermInfo termInfo)
    {
        // 参数
        QueryTermConfigurationParam param = new QueryTermConfigurationParam();
        // Blocking configuration query.
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermConfigurationAction action = new QueryTermConfigurationAction();
        action.setServiceParam(param);
        
        return (QueryTermConfigurationResult)action.doAction();
    }
    
    public void modifyTermConfiguration(Configuration configuration, ServiceResultProcessor processor)
    {
        // 参数
        ModifyTermConfigurationParam param = new ModifyTermConfigurationParam();
        // The Configuration object goes into the param as the caller built it.
        param.setConfiguration(configuration);
        
        // 行为
        ModifyTermConfigurationAction action = new ModifyTermConfigurationAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyTermConfigurationResult modifyTermConfiguration(Configuration configuration)
    {
        // 参数
        ModifyTermConfigurationParam param = new ModifyTermConfigurationParam();
        // Blocking form with the same configuration.
        param.setConfiguration(configuration);
        
        // 行为
        ModifyTermConfigurationAction action = new ModifyTermConfigurationAction();
        action.setServiceParam(param);
        
        return (ModifyTermConfigurationResult)action.doAction();
    }
    
    public void QueryTermLog(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	// The end time is 0 in this asynchronous form, while the blocking form below passes the
    	// start time as the end time.
    	long endTime = 0;

        // 参数
        QueryTermLogParam param = new QueryTermLogParam();
        // The user id is the logged-in user's name, so user data must be present, and termInfo's
        // user name supplies the serial.
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        param.setStartTime(starttime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermLogAction action = new QueryTermLogAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public QueryTermLogResult QueryTermLog(long starttime, TermInfo termInfo)
    {
    	// In the blocking form the end time equals the start time.
    	long endTime = starttime;

        // 参数
        QueryTermLogParam param = new QueryTermLogParam();
        // User id and serial come from the same sources as in the asynchronous form.
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        param.setStartTime(starttime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermLogAction action = new QueryTermLogAction();
        action.setServiceParam(param);
        
        return (QueryTermLogResult)action.doAction();
    }
    
    public void QueryTermHistoryData(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	// endTime copies the raw argument, so a start of 0 gives an end of 0 even though the start
    	// itself is replaced by the current time below.
    	long endTime = starttime;
    	QueryTermHistoryDataParam param = new QueryTermHistoryDataParam();
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        
        // Zero means "now" in seconds: a currentTimeMillis of 5,000,123 gives a start of 5000.
        if (0 != starttime)
        	param.setStartTime(starttime);
        else
            param.setStartTime(System.currentTimeMillis()/1000);
        
        param.setEndTime(endTime);
        
        // 行为
        QueryTermHistoryDataAction action = new QueryTermHistoryDataAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * This blocking form takes int times directly, does no zero substitution and sets no user id.
     */
    public QueryTermHistoryDataResult QueryTermHistoryData(TermInfo termInfo, int startTime, int endTime)
    {
        // 参数
    	QueryTermHistoryDataParam param = new QueryTermHistoryDataParam();
        param.setSN(termInfo.getUserName());
        param.setStartTime(startTime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermHistoryDataAction action = new QueryTermHistoryDataAction();
        action.setServiceParam(param);
        return (QueryTermHistoryDataResult)action.doAction();
    }
    
    /**
     * Follows the same time rules as QueryTermHistoryData: a start of 0 becomes the current
     * second, and the end keeps the original argument.
     */
    public void QueryRealTimeWeather(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	long endTime = starttime;
    	QueryRealTimeWeatherParam param = new QueryRealTimeWeatherParam();
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        
        if (0 != starttime)
        	param.setStartTime(starttime);
        else
            param.setStartTime(System.currentTimeMillis()/1000);
        
        param.setEndTime(endTime);
        
        // 行为
        QueryRealTimeWeatherAction action = new QueryRealTimeWeatherAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    public void deleteTermLogs(TermInfo termInfo, ServiceResultProcessor processor)
	{
    	// Start and end are both the current second, taken from two separate clock reads, which
    	// can land on either side of a second boundary.
    	DeleteTermLogsParam param = new DeleteTermLogsParam();
		param.setUserID(this.getUserData().getUserName());
		param.setSN(termInfo.getUserName());
		param.setStartTime(System.currentTimeMillis()/1000);
		param.setEndTime(System.currentTimeMillis()/1000);		
        
        DeleteTermLogsAction action = new DeleteTermLogsAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    public void searchSquareList(byte page, byte type, ServiceResultProcessor processor)
	{
    	SearchSquareParam param = new SearchSquareParam();
		// Uses a fixed user id literal instead of the logged-in user, so this query reads no user
		// data.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis()/1000);
		param.setEndTime(System.currentTimeMillis()/1000);		
		// An empty HttpJsonRequestExt is attached as extension data.
		HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
		param.setExt_data(ext_data);
		param.setType(type);		
        
        SearchSquareAction action = new SearchSquareAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    public void searchSquareList(long starttime, byte type, ServiceResultProcessor processor)
	{
    	SearchSquareParam param = new SearchSquareParam();
		param.setUserID("12345678910");
		// This overload uses the caller's time for both start and end instead of the clock.
		param.setStartTime(starttime);		
		param.setEndTime(starttime);		
		HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
		param.setExt_data(ext_data);
		param.setType(type);		
        
        SearchSquareAction action = new SearchSquareAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    public void searchPromotionList(long starttime,byte page, ServiceResultProcessor processor)
	{
    		// Returns without calling processor when there is no user data or user name, so a
    		// caller waiting on processor gets no answer.
    		if(null == this.getUserData())
    			return;
    		if(null == this.getUserData().getUserName())
    			return;
   	
	    	SearchPromotionParam param = new SearchPromotionParam();
			// Start and end both take the caller's time, and the page byte goes into the param.
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(starttime);		
			param.setEndTime(starttime);		
			HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
			param.setExt_data(ext_data);	
			param.setPage(page);		    
	        
	        SearchPromotionAction action = new SearchPromotionAction();
	        action.setServiceParam(param);
	        
	        doAsyncAction(action, processor);
	}

	/**
	 * 搜索离线消息
	 * @param processor
	 */
	public void searchUnreadMessage(ServiceResultProcessor processor) {
		SearchUnreadParam param = new SearchUnreadParam();
		// Applies the same silent skip as searchPromotionList when no user is known.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			// Both times come from separate clock reads, converted to seconds.
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			SearchUnreadAction action = new SearchUnreadAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 设置已读消息
	 * @param processor
	 */
	public void setMessageReaded(String msgId, byte type, ServiceResultProcessor processor) {
		// A single clock reading feeds both start and end in seconds; for example, 12,345,678 ms
		// becomes 12345.
		long startTime = System.currentTimeMillis();
		SetMessageReadedParam param = new SetMessageReadedParam();
		// Nothing is sent, and processor is not called, without a user name.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(startTime / 1000);
			param.setEndTime(startTime / 1000);
			HttpJsonRequestExt ext = new HttpJsonRequestExt();
			param.setExt_data(ext);
			param.setMsgId(msgId);
			param.setType(type);
			SetMessageReadedAction action = new SetMessageReadedAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 搜索消息盒子列表
	 * @param processor
	 */
	public void searchMessageBoxList(long starttime, byte page, byte type, ServiceResultProcessor processor) {
		SearchMessageBoxParam param = new SearchMessageBoxParam();
		// Paging and type are applied only when a user is known; otherwise nothing is sent.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(starttime);
			param.setEndTime(starttime);
			HttpJsonRequestExt ext = new HttpJsonRequestExt();
			param.setExt_data(ext);
			param.setPage(page);
			param.setType(type);
			SearchMessageBoxAction action = new SearchMessageBoxAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}
	}

	/**
	 * 搜索产品手册列表
	 * @param processor
	 */
	public void searchProductManual(ServiceResultProcessor processor) {
		SearchProductManualParam param = new SearchProductManualParam();
		// The product manual, FAQ and shop URL queries read no user data and use the fixed user id
		// literal.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		SearchProductManualAction action = new SearchProductManualAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 搜索常见问题列表
	 * @param processor
	 */
	public void searchFAQList(ServiceResultProcessor processor) {
		SearchFAQParam param = new SearchFAQParam();
		// Same fixed id and current-second times as searchProductManual.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		SearchFAQAction action = new SearchFAQAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询商城地址
	 * @param processor
	 */
	public void queryShopURL(ServiceResultProcessor processor) {
		QueryShopURLParam param = new QueryShopURLParam();
		// The shop URL query follows the same param recipe.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
		QueryShopURLAction action = new QueryShopURLAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询商城地址，阻塞方式
	 */
	public QueryShopURLResult queryShopURL() {
		QueryShopURLParam param = new QueryShopURLParam();
		// Blocking copy of the query above with identical param values.
		param.setUserID("12345678910");
		param.setStartTime(System.currentTimeMillis() / 1000);
		param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样

		QueryShopURLAction action = new QueryShopURLAction();
		action.setServiceParam(param);
		// 同步
		return (QueryShopURLResult) action.doAction();
	}

	/**
	 * 搜索历史设备
	 * @param processor
	 */
	public void searchHistoryDevices(ServiceResultProcessor processor) {
		// Guarded on a known user, like the message-box calls.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			SearchHistoryDevicesParam param = new SearchHistoryDevicesParam();
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			SearchHistoryDevicesAction action = new SearchHistoryDevicesAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}

	}

	/**
	 * 流量查询
	 * @param termInfo
	 * @param processor
	 */
	public void searchSimUsage(TermInfo termInfo, ServiceResultProcessor processor) {
		// termInfo is dereferenced only inside the user check, so with no user even a null
		// termInfo causes no error.
		if (this.getUserData() != null && this.getUserData().getUserName() != null) {
			QuerySimUsageParam param = new QuerySimUsageParam();
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(System.currentTimeMillis() / 1000);
			param.setEndTime(System.currentTimeMillis() / 1000);// endtime,starttime一样
			param.setSN(termInfo.getUserName());
			QuerySimUsageAction action = new QuerySimUsageAction();
			action.setServiceParam(param);
			// 异步
			doAsyncAction(action, processor);
		}

	}

	/**
	 * 修改终端昵称
	 * @param nickName
	 */
	public void ModifyTermNickName(String sn, String nickName, ServiceResultProcessor processor) {
		// The serial number comes from the caller, not from a TermInfo as in upgradeTerm.
		ModifyTermNickNameParam param = new ModifyTermNickNameParam();
		param.setSN(sn);
		param.setNickname(nickName);
		ModifyTermNicknameAction action = new ModifyTermNicknameAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改终端昵称，阻塞方式
	 * @param sn
	 * @param nickName
	 * @return
	 */
	public ModifyTermNickNameResult ModifyTermNickName(String sn, String nickName) {
		// Blocking form with the same two fields.
		ModifyTermNickNameParam param = new ModifyTermNickNameParam();
		param.setSN(sn);
		param.setNickname(nickName);
		ModifyTermNicknameAction action = new ModifyTermNicknameAction();
		action.setServiceParam(param);
		// 同步
		return (ModifyTermNickNameResult) action.doAction();
	}

	/**
	 * 修改终端位置
	 * @param sn
	 * @param lat
	 * @param lon
	 * @param address
	 * @param processor
	 */
	public void ModifyTermLocation(String sn, int lat, int lon, String address, String detailaddress,
			ServiceResultProcessor processor) {
		// lat and lon are ints passed through unchanged, and the detail address is set alongside
		// the address.
		ModifyTermLocationParam param = new ModifyTermLocationParam();
		param.setSn(sn);
		param.setLat(lat);
		param.setLon(lon);
		param.setAddress(address);
		param.setDetailAddress(detailaddress);
		ModifyTermLocationAction action = new ModifyTermLocationAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询终端类型
	 * @param sn
	 * @param processor
	 */
	public void QueryTermType(String sn, ServiceResultProcessor processor) {
		// Only the serial is set on this param.
		QueryTermTypeParam param = new QueryTermTypeParam();
		param.setSN(sn);
		QueryTermTypeAction action = new QueryTermTypeAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询终端类型，阻塞方式
	 * @param sn
	 */
	public QueryTermTypeResult QueryTermType(String sn) {
		// Blocking form of the type query.
		QueryTermTypeParam param = new QueryTermTypeParam();
		param.setSN(sn);
		QueryTermTypeAction action = new QueryTermTypeAction();
		action.setServiceParam(param);
		// 同步
		return (QueryTermTypeResult) action.doAction();
	}

	/**
	 * 查询广告信息
	 * @param processor
	 */
	public void QueryPromotion(ServiceResultProcessor processor) {
		// Sends the current second as start and 0 as end. getUserData() must return non-null here,
		// because its user name is read directly.
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryPromotionParam param = new QueryPromotionParam();
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryPromotionAction action = new QueryPromotionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询广告信息，阻塞方式
	 */
	public QueryPromotionResult QueryPromotion() {
		// Blocking form with the same time and user rules.
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryPromotionParam param = new QueryPromotionParam();
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryPromotionAction action = new QueryPromotionAction();
		action.setServiceParam(param);
		// 同步
		return (QueryPromotionResult) action.doAction();
	}

	/**
	 * 搜索设备分享列表
	 * @param sn
	 * @param processor
	 */
	public void queryDevicesShareList(String sn, ServiceResultProcessor processor) {
		// The device serial goes into devicesSn and the logged-in user's name into the user id;
		// user data must exist.
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryDevicesShareListParam param = new QueryDevicesShareListParam();
		param.setDevicesSn(sn);
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryDevicesShareListAction action = new QueryDevicesShareListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询设备分享历史记录列表
	 * @param sn
	 * @param processor
	 */
	public void queryDevicesShareHistoryList(String sn, ServiceResultProcessor processor) {
		// Same param layout and time rules as queryDevicesShareList.
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		QueryDevicesShareHistoryListParam param = new QueryDevicesShareHistoryListParam();
		param.setDevicesSn(sn);
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		QueryDevicesShareHistoryListAction action = new QueryDevicesShareHistoryListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 根据账号(自身账号或者分享的账户)查询用户信息
	 * @param userAccount
	 * @param processor
	 */
	public void queryUserInfo(String userAccount, ServiceResultProcessor processor) {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;

		QueryUserInfoParam param = new QueryUserInfoParam();
		// userID identifies the requesting user, while userAccount is a separate field naming the
		// account being looked up.
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);
		HttpJsonRequestExt ext = new HttpJsonRequestExt();
		param.setExt_data(ext);
		param.setUserAccount(userAccount);
		QueryUserInfoAction action = new QueryUserInfoAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 发送消息中的动作信息
	 * @param url
	 * @param processor
	 */
	public void sendAction(String url, ServiceResultProcessor processor) {
		// The message's action URL is passed on as it is.
		SendMessageActionParam param = new SendMessageActionParam();
		param.setUrl(url);
		SendMessageActionAction action = new SendMessageActionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 分享或删除设备
	 * @param type 操作类型
	 * @param sn
	 * @param account 账号
	 * @param processor
	 */
	public void deviceShare(byte type, String sn, String account, ServiceResultProcessor processor) {
		// The type byte is passed through without range checks; the serial and account go into the
		// param alongside it.
		DeviceShareParam param = new DeviceShareParam();
		param.setType(type);
		param.setSn(sn);
		param.setAccount(account);

		DeviceShareAction action = new DeviceShareAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 测控终端检测
	 * @param processor
	 */
	public void termDetection(String sn, ServiceResultProcessor processor) {
		// Detection, cancellation and refresh all reuse TermOperationEventAction; only the
		// TermOperationEvent value differs.
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 气体报警检测
	 * @param sn
	 * @param processor
	 */
	public void gasAlarmDetection(String sn, ServiceResultProcessor processor) {
		// Unlike termDetection, this uses its own action and adds the logged-in user's name.
		GasAlarmDetectionParam param = new GasAlarmDetectionParam();
		param.setDeviceSn(sn);
		param.setUserID(this.getUserData().getUserName());
		GasAlarmDetectionAction action = new GasAlarmDetectionAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 测控终端检测，阻塞方式
	 */
	public TermDetectionResult termDetection() {
		// The blocking form sets only the event and no serial number.
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 同步
		return (TermDetectionResult) action.doAction();
	}

	/**
	 * 测控终端取消检测
	 * @param processor
	 */
	public void termDetectionCancel(String sn, ServiceResultProcessor processor) {
		// Only the event constant separates cancellation from detection.
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_DECETION_CANCEL);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 刷新终端状态
	 * @param sn
	 * @param processor
	 */
	public void termRefreshData(String sn, ServiceResultProcessor processor) {
		// Refresh reuses the same action with TERM_REFRESH_DATA.
		TermOperationEventParam param = new TermOperationEventParam();
		param.setTermOperationEvent(TermOperationEvent.TERM_REFRESH_DATA);
		param.setSn(sn);
		TermOperationEventAction action = new TermOperationEventAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方登录
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public void thirdPartLogin(byte type, short length, String uid, ServiceResultProcessor processor) {
		ThirdPartLoginParam param = new ThirdPartLoginParam();
		param.setType(type);
		// The length sent is one more than the one given: 28 becomes 29. The sum is cast back to
		// short, so 32767 wraps to -32768.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		ThirdPartLoginAction action = new ThirdPartLoginAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方登录，阻塞方式
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public ThirdPartLoginResult thirdPartLogin(byte type, short length, String uid) {
		ThirdPartLoginParam param = new ThirdPartLoginParam();
		param.setType(type);
		// The blocking form applies the same plus-one length rule.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		ThirdPartLoginAction action = new ThirdPartLoginAction();
		action.setServiceParam(param);
		// 同步
		return (ThirdPartLoginResult) action.doAction();
	}

	/**
	 * 第三方绑定和解绑
	 * @param bind 绑定或解绑
	 * @param type 平台类型
	 * @param length uid长度
	 * @param uid uid
	 */
	public void thirdPartBind(byte bind, byte type, short length, String uid, ServiceResultProcessor processor) {
		ThirdPartBindParam param = new ThirdPartBindParam();
		param.setBind(bind);
		param.setType(type);
		// Same plus-one length rule as thirdPartLogin; bind and type are copied as given.
		param.setLength((short) (length + 1));// uid长度
		param.setUid(uid);

		ThirdPartBindAction action = new ThirdPartBindAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 第三方注册
	 * @param data {@link com.smarthome.service.service.data.ThirdPartRegisterData}
	 */
	public void thirdPartRegister(ThirdPartRegisterData data, ServiceResultProcessor processor) {
		ThirdPartRegisterParam param = new ThirdPartRegisterParam();
		param.setUsername(data.getUsername());
		param.setPassword(data.getPassword());
		param.setNickname(data.getNickname());
		param.setMessageCode(data.getMessageCode());
		param.setGroupId(data.getGroupId());
		param.setType(data.getType());
		// The plus-one rule applies here too, to the length read from data; the other fields are
		// copied field by field.
		param.setLength((short) (data.getLength() + 1));
		param.setUid(data.getUid());
		ThirdPartRegisterAction action = new ThirdPartRegisterAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改绑定手机号
	 * @param tel
	 * @param code
	 */
	public void changeBindTel(String tel, String code, ServiceResultProcessor processor) {
		ChangeBindTelParam param = new ChangeBindTelParam();
		// The phone number and code are passed through without checks.
		param.setTel(tel);
		param.setCode(code);
		ChangeBindTelAction action = new ChangeBindTelAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询环境提示
	 * @param processor
	 */
	public void environmentalTips(ServiceResultProcessor processor) {
		// Sends the current second as start, 0 as end and the user name as id; user data must
		// exist.
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		EnvironmentalTipsParam param = new EnvironmentalTipsParam();
		param.setUserID(this.getUserData().getUserName());
		param.setStartTime(startTime);
		param.setEndTime(endTime);

		EnvironmentalTipsAction action = new EnvironmentalTipsAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 获取门锁基本信息
	 * @param deviceId
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockInfo(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
		// Door-lock calls share one rule: a required string that is null or only whitespace makes
		// the method return silently, without calling processor. Here the device id and interface
		// name are required.
		if (deviceId == null || deviceId.trim().isEmpty() || interfaceName == null || interfaceName.trim().isEmpty()) {
			return;
		}
		GetDoorLockInfoParam param = new GetDoorLockInfoParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		// version is optional; when it is null it is left unset, so the param keeps its own
		// default.
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockInfoAction action = new GetDoorLockInfoAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 修改门锁的名称
	 * @param deviceId
	 * @param deviceName
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void modifyDoorLockName(String deviceId, String deviceName, String interfaceName, String version, ServiceResultProcessor processor) {
		// The device name is required in addition to the id and interface name.
		if (deviceId == null || deviceId.trim().isEmpty() || deviceName == null || deviceName.trim().isEmpty() || interfaceName == null
				|| interfaceName.trim().isEmpty()) {
			return;
		}
		ModifyDoorLockNameParam param = new ModifyDoorLockNameParam();
		param.setDeviceId(deviceId);
		param.setDeviceName(deviceName);
		param.setInterfaceName(interfaceName);
		if (version != null) {
			param.setVersion(version);
		}

		ModifyDoorLockNameAction action = new ModifyDoorLockNameAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 获取智能门锁日志
	 * @param deviceId
	 * @param page
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockUserLog(String deviceId, String page, String interfaceName, String version, ServiceResultProcessor processor) {
		// The page is a string and must be non-blank.
		if (deviceId == null || deviceId.trim().isEmpty() || page == null || page.trim().isEmpty() || interfaceName == null
				|| interfaceName.trim().isEmpty()) {
			return;
		}
		GetDoorLockUserLogParam param = new GetDoorLockUserLogParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		param.setPage(page);
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockUserLogAction action = new GetDoorLockUserLogAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

	/**
	 * 查询指纹列表
	 * @param deviceId
	 * @param interfaceName
	 * @param version
	 * @param processor
	 */
	public void getDoorLockFingerPrintList(String deviceId, String interfaceName, String version, ServiceResultProcessor processor) {
		if (deviceId == null || deviceId.trim().isEmpty() || interfaceName == null || interfaceName.trim().isEmpty()) {
			return;
		}
		// Requires the same fields as getDoorLockInfo.
		GetDoorLockFingerPrintListParam param = new GetDoorLockFingerPrintListParam();
		param.setDeviceId(deviceId);
		param.setInterfaceName(interfaceName);
		if (version != null) {
			param.setVersion(version);
		}

		GetDoorLockFingerPrintListAction action = new GetDoorLockFingerPrintListAction();
		action.setServiceParam(param);
		// 异步
		doAsyncAction(action, processor);
	}

    /**
     * 修改门锁指纹备注
     */
    public void modifyDoorLockFingerPrintRemark(String password_id, String pwdNote, boolean fpHijack, String fpPhone, String interfaceName, String version, ServiceResultProcessor processor) {
        // The checks run in order, and the first failure returns; no processor callback follows.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // A phone number is demanded only when the hijack flag is set; with fpHijack false, a null
        // fpPhone is passed through.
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
        if (version != null) {
            param.setVersion(version);
        }

        ModifyDoorLockFingerPrintRemarkAction action = new ModifyDoorLockFingerPrintRemarkAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 删除门锁指纹
     */
    public void deleteDoorLockFingerPrint(String password_id, String managerpwd, String interfaceName, String version, ServiceResultProcessor processor) {
        // Deleting a fingerprint requires the manager password.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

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
        // Only the device id and interface name are required to list long-term passwords.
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

        if (managerpwd == null || managerpwd.trim().isEmpty()) {
            return;
        }

        if (newpwd == null || newpwd.trim().isEmpty()) {
            return;
        }

        // A negative slot index is rejected, while 0 is accepted.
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
        // Follows the same hijack-phone rule as the fingerprint remark method.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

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
        // Deletion needs the password id, interface name and manager password.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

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
        // Listing temporary passwords requires the device id and interface name.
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

        // tempPwdData and its manager password, new password and both time bounds must be
        // non-null; blank strings pass this check.
        if (tempPwdData == null ||
                tempPwdData.getManagerpwd() == null ||
                tempPwdData.getNewpwd() == null ||
                tempPwdData.getPwdEndTime() == null ||
                tempPwdData.getPwdStartTime() == null) {
            return;
        }

        AddDoorLockTempPwdParam param = new AddDoorLockTempPwdParam();
        param.setDevice_id(device_id);
        param.setInterfaceName(interfaceName);
        // The index and mode are copied as they are, along with the strings checked above.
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
        // Requires the same three fields as deleting a long-term password.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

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
        // Listing cards requires the device id and interface name.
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

        if (pwdNote == null || pwdNote.trim().isEmpty()) {
            return;
        }

        // There is no hijack-phone rule here: fpHijack and fpPhone are copied whatever their
        // values.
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
        // Deleting a card requires the password id, manager password and interface name.
        if (password_id == null || password_id.trim().isEmpty()) {
            return;
        }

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
        // The device id, unlock password and interface name are all required.
        if (device_id == null || device_id.trim().isEmpty()) {
            return;
        }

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
        if (gateway_id == null || gateway_id.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // Here version is required and set directly, unlike the door-lock calls where it is
        // optional.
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
        // Keyed by lock id rather than device id.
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
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // The is_steal and is_hijack strings are passed through without checks.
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
        // Listing alert fingerprints requires the lock id and interface name.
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

        if (pwd_index == null || pwd_index.trim().isEmpty()) {
            return;
        }

        // A phone number is required when adding an alert fingerprint.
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
        if (lockId == null || lockId.trim().isEmpty()) {
            return;
        }

        if (pwd_index == null || pwd_index.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        // Deletion needs only the lock id and slot index, with no phone.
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

        // The page is a string and is required, as in getDoorLockUserLog.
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
        // Reading sensor info requires only the id and interface name.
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

        // A non-blank new name is required.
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

    public void deleteDoorMagneticFromGateWay(String gateWaySN, String deviceSn,String interfaceName,String appVersion, ServiceResultProcessor serviceResultProcessor) {
        // One combined condition: the gateway serial, device serial and interface name must be
        // non-blank, or nothing happens and serviceResultProcessor is not called.
        if(gateWaySN!=null&&!gateWaySN.trim().isEmpty()&&deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            DeleteDoorMagneticFromGateWayParam deleteDoorMagneticFromGateWayParam = new DeleteDoorMagneticFromGateWayParam();
            deleteDoorMagneticFromGateWayParam.setGaetWaySn(gateWaySN);
            deleteDoorMagneticFromGateWayParam.setDeviceId(deviceSn);
            deleteDoorMagneticFromGateWayParam.setInterfaceName(interfaceName);
            if(appVersion!=null){
            deleteDoorMagneticFromGateWayParam.setVersion(appVersion);
            }
            DeleteDoorMagneticFromGateWayAction deleteDoorMagneticFromGateWayAction =new DeleteDoorMagneticFromGateWayAction();
            deleteDoorMagneticFromGateWayAction.setServiceParam(deleteDoorMagneticFromGateWayParam);
            doAsyncAction(deleteDoorMagneticFromGateWayAction,serviceResultProcessor);}
    }

    //添加紧急联系人
    public void watchAddContact(String deviceSn,String name,String number,boolean emergency,String interfaceName,String appVersion,ServiceResultProcessor serviceResultProcessor){
        // Watch calls follow the same silent-skip rule in a single condition; emergency is a plain
        // flag, and appVersion is optional.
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
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&number!=null&&!number.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchDeleteContactParam watchDeleteContactParam=new WatchDeleteContactParam();
            watchDeleteContactParam.setDeviceId(deviceSn);
            // The number argument is stored as the param's id.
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
        // Both id and number are required when modifying a contact.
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
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryContactParam watchQueryContactParam=new WatchQueryContactParam();
            watchQueryContactParam.setDeviceId(deviceSn);
            // number is optional when querying; it becomes the id only when it is non-null.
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
        // Name, time and cycle must be non-blank. The caller's param object is then filled in with
        // the device id, interface name and version and handed to the action thread, so it should
        // not be reused for another call while this one runs.
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchAddAlarmParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()&&watchAddAlarmParam.getName()!=null&&!watchAddAlarmParam.getName().trim().isEmpty()
                &&watchAddAlarmParam.getTime()!=null&&!watchAddAlarmParam.getTime().trim().isEmpty()&&watchAddAlarmParam.getCycle()!=null&&!watchAddAlarmParam.getCycle().trim().isEmpty()){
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
        // Deleting an alarm needs only the device serial and the alarm id.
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
        // Mutates the caller's param the same way as watchAddAlarm, and also requires a non-blank
        // id.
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
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchQueryAlarmParam watchQueryAlarmParam=new WatchQueryAlarmParam();
            watchQueryAlarmParam.setDeviceId(deviceSn);
            // id is optional here and is set only when non-null.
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
        // A location query requires only the device serial and interface name.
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
        // Start and end are strings and must both be non-blank.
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
        // The version argument here is named appVersionn but is handled like appVersion elsewhere.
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
        // type, start and end must be non-null, but blank values pass; the caller's param is
        // filled in like watchAddAlarm's.
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&watchQueryHistoryHealthInfoParam!=null&&interfaceName!=null&&!interfaceName.trim().isEmpty()
        &&watchQueryHistoryHealthInfoParam.getType()!=null&&watchQueryHistoryHealthInfoParam.getStart()!=null&&watchQueryHistoryHealthInfoParam.getEnd()!=null){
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
        // A settings query requires only the device serial and interface name.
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
        // Only the param object itself must be non-null; its contents are not checked.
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
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchModifyDeviceSettingSwitchParam watchModifyDeviceSettingSwitchParam=new WatchModifyDeviceSettingSwitchParam();
            watchModifyDeviceSettingSwitchParam.setDeviceId(deviceSn);
            // The DND flag is copied as given.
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
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendActionParam watchSendActionParam = new WatchSendActionParam();
            watchSendActionParam.setDeviceId(deviceSn);
            // The action code comes from the param's own getMeasure, and parameter is not checked.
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
        if(deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendAudioTutelageActionParam watchSendAudioTutelageActionParam = new WatchSendAudioTutelageActionParam();
            watchSendAudioTutelageActionParam.setDeviceId(deviceSn);
            // The action code comes from the param's getCall, and the phone number is passed
            // unchecked.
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
        if (deviceSn!=null&&!deviceSn.trim().isEmpty()&&interfaceName!=null&&!interfaceName.trim().isEmpty()){
            WatchSendPowerActionParam watchSendPowerActionParam = new WatchSendPowerActionParam();
            watchSendPowerActionParam.setDeviceId(deviceSn);
            // tag values 0, 1 and 2 select off, on and restart through the param's own getters.
            // Any other value leaves the state unset, but the request is still sent.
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
        // A one-time locate needs only the device serial and interface name.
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
        // A photo request needs only the device serial and interface name.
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
        // A non-blank thumbnail is required in addition to the usual fields.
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
        // Both the rail id and the device serial are required.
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
        // The rail id must be non-blank for modification.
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
        // Querying rails needs only the device serial and interface name.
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

    public void watchQueryPhoto(String deviceSn, String interfaceName, String version,
            ServiceResultProcessor processor) {
        // The photo and audio calls use separate early returns instead of one combined condition,
        // with the same silent outcome.
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchQueryPhotoParam param = new WatchQueryPhotoParam();
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchQueryPhotoAction action = new WatchQueryPhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void watchDownloadPhoto(String photoName, String interfaceName, String version,
            ServiceResultProcessor processor) {
        // Download and delete are keyed by photo file name, not by device serial.
        if (photoName == null || photoName.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchDownloadPhotoParam param = new WatchDownloadPhotoParam();
        param.setFileName(photoName);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchDownloadPhotoAction action = new WatchDownloadPhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void watchDeletePhoto(String photoName, String interfaceName, String version,
            ServiceResultProcessor processor) {
        // Uses the same checks as watchDownloadPhoto.
        if (photoName == null || photoName.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchDeletePhotoParam param = new WatchDeletePhotoParam();
        param.setFileName(photoName);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchDeletePhotoAction action = new WatchDeletePhotoAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void watchQueryAudio(String deviceSn, String interfaceName, String version,
            ServiceResultProcessor processor) {
        // Querying audio needs the device serial and interface name.
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchQueryAudioParam param = new WatchQueryAudioParam();
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchQueryAudioAction action = new WatchQueryAudioAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void watchSendAudioAction(String deviceSn, String data, String interfaceName,
            String version, ServiceResultProcessor processor) {
        if (deviceSn == null || deviceSn.trim().isEmpty()) {
            return;
        }

        if (interfaceName == null || interfaceName.trim().isEmpty()) {
            return;
        }

        WatchSendAudioActionParam param = new WatchSendAudioActionParam();
        // The voice data is not checked, so a null data value is passed on.
        param.setVoice(data);
        param.setDeviceId(deviceSn);
        param.setInterfaceName(interfaceName);
        if (version != null) {
            param.setVersion(version);
        }

        WatchSendAudioActionAction action = new WatchSendAudioActionAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void queryStartPageAdv(ServiceResultProcessor processor) {
        // No user id is set: only the current second as start and 0 as end.
        long startTime = (System.currentTimeMillis() / 1000);
        long endTime = 0;

        QueryStartPageAdvParam param = new QueryStartPageAdvParam();
        param.setStartTime(startTime);
        param.setEndTime(endTime);

        QueryStartPageAdvAction action = new QueryStartPageAdvAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void queryReceivedService(String userId, String deviceSn,
            ServiceResultProcessor processor) {
        // The user and device ids are passed as given, without checks.
        QueryReceivedServiceParam param = new QueryReceivedServiceParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);

        QueryReceivedServiceAction action = new QueryReceivedServiceAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void getAvailableService(String userId, String deviceSn,
            ServiceResultProcessor processor) {
        // Same two ids as queryReceivedService.
        GetAvailableServiceParam param = new GetAvailableServiceParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);

        GetAvailableServiceAction action = new GetAvailableServiceAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void unifyOrderWechat(String userId, String deviceSn, String body, String totalFee,
            String chargeId, String charge_last, String unit, ServiceResultProcessor processor) {
        UnifyOrderWechatParam param = new UnifyOrderWechatParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);
        param.setBody(body);
        param.setTotal_fee(totalFee);
        param.setCharge_id(chargeId);
        // The charge count is fixed at 1; price, charge id, duration and unit come from the caller
        // as strings.
        param.setCharge_count(1);
        param.setCharge_last(charge_last);
        param.setCharge_unit(unit);

        UnifyOrderWechatAction action = new UnifyOrderWechatAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void unifyOrderAliPay(String userId, String deviceSn, String body, String totalFee,
            String chargeId, String charge_last, String unit, ServiceResultProcessor processor) {
        UnifyOrderAliPayParam param = new UnifyOrderAliPayParam();
        param.setUser_id(userId);
        param.setDevice_sn(deviceSn);
        param.setBody(body);
        param.setTotal_fee(totalFee);
        param.setCharge_id(chargeId);
        // Same fields as the other unify-order method, including the fixed count of 1.
        param.setCharge_count(1);
        param.setCharge_last(charge_last);
        param.setCharge_unit(unit);

        UnifyOrderAliPayAction action = new UnifyOrderAliPayAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void queryOrderRecord(String user_id, String deviceSn, long startTime,
            ServiceResultProcessor processor) {
        QueryOrderRecordParam param = new QueryOrderRecordParam();
        param.setUser_id(user_id);
        param.setDevice_sn(deviceSn);
        // Only a start time is set; no end time is given.
        param.setStartTime(startTime);

        QueryOrderRecordAction action = new QueryOrderRecordAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void notifyPushServiceStateMsg(String user_id, ServiceResultProcessor processor) {
        NotifyPushServiceStateMsgParam param = new NotifyPushServiceStateMsgParam();
        param.setUser_id(user_id);

        NotifyPushServiceStateMsgAction action = new NotifyPushServiceStateMsgAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    public void getOpenId(String user_id, ServiceResultProcessor processor) {
        GetOpenIdParam param = new GetOpenIdParam();
        // Builds the URL from the configured base API URL, which must end with a slash for the
        // path to join. The result is the base followed by api/thirdParty/dina/openId?session_id=
        // and then user_id, appended without URL encoding.
        String url = getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url();
        url += "api/thirdParty/dina/";
        url += "openId?session_id=" + user_id;
        param.setUrl(url);

        GetOpenIdAction action = new GetOpenIdAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void loginH5(String userOpenId, String userMobilePhone, ServiceResultProcessor processor) {
        LoginDiNaParam param = new LoginDiNaParam();
        // Apart from the caller's phone number and open id, every field is a literal; the phone
        // number also serves as the session id.
        param.setEntry("main");
        param.setAppName("51af");
        param.setUserMobilePhone(userMobilePhone);
        param.setUserOpenId(userOpenId);
        param.setCmd("applyDinaH5AccessURL");
        param.setDevKey("YOUR_DEV_KEY");
        param.setSecret("YOUR_SECRET");
        param.setSessionId(userMobilePhone);

        LoginDiNaH5Action action = new LoginDiNaH5Action();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void registerH5(String userMobilePhone, ServiceResultProcessor processor) {
        RegisterDiNaParam param = new RegisterDiNaParam();
        // The registration param uses the same literals without entry and open id, and again uses
        // the phone number as the session id.
        param.setAppName("51af");
        param.setCmd("applyDinaH5RegisterURL");
        param.setDevKey("YOUR_DEV_KEY");
        param.setSecret("YOUR_SECRET");
        param.setSessionId(userMobilePhone);

        RegisterDiNaH5Action action = new RegisterDiNaH5Action();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void formatTermTFCard(long timeout, ServiceResultProcessor processor) {
        FormatTFCardParam param = new FormatTFCardParam();
        // The timeout is passed through as given.
        param.setTimeout(timeout);
        FormatTFCardAction action = new FormatTFCardAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Like getPosition(), the action takes no parameter object.
     */
    public GetTermParamResult getTermParam() {
        GetTermParamAction action = new GetTermParamAction();
        return (GetTermParamResult) action.doAction();
    }

    /**
     * Asynchronous counterpart; parallelTask uses the blocking form because it already runs on its
     * own thread.
     */
    public void getTermParam(ServiceResultProcessor processor) {
        GetTermParamAction action = new GetTermParamAction();
        doAsyncAction(action, processor);
    }

    /**
     * The caller builds the rotation param; this call blocks for the result.
     */
    public RotateCameraResult rotateCamera(RotateCameraParam param) {
        RotateCameraAction action = new RotateCameraAction();
        action.setServiceParam(param);
        return (RotateCameraResult) action.doAction();
    }

    public void rotateCamera(RotateCameraParam param, ServiceResultProcessor processor) {
        RotateCameraAction action = new RotateCameraAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * From modifyPassword through modifyRecordStoragePercent, the caller builds the param, and
     * each method only pairs it with its action for an asynchronous run.
     */
    public void modifyPassword(ModifyPasswordParam param, ServiceResultProcessor processor) {
        ModifyPasswordAction action = new ModifyPasswordAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifySleepTime(ModifySleepTimeParam param, ServiceResultProcessor processor) {
        ModifySleepTimeAction action = new ModifySleepTimeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyTermName(ModifyTermNameParam param, ServiceResultProcessor processor) {
        ModifyTermNameAction action = new ModifyTermNameAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void setRecordAudio(SetRecordAudioParam param, ServiceResultProcessor processor) {
        SetRecordAudioAction action = new SetRecordAudioAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void syncTime(SyncTimeParam param, ServiceResultProcessor processor) {
        SyncTimeAction action = new SyncTimeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyWifiPassword(ModifyWifiPasswordParam param, ServiceResultProcessor processor) {
        ModifyWifiPasswordAction action = new ModifyWifiPasswordAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyRecordDuration(ModifyRecordDurationParam param, ServiceResultProcessor processor) {
        ModifyRecordDurationAction action = new ModifyRecordDurationAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifySex(ModifySexParam param, ServiceResultProcessor processor) {
        ModifySexAction action = new ModifySexAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyAcceptNotification(ModifyAcceptNotificationParam param, ServiceResultProcessor processor) {
        ModifyAcceptNotificationAction action = new ModifyAcceptNotificationAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyAcceptRemoteViewing(ModifyAcceptRemoteViewingParam param, ServiceResultProcessor processor) {
        ModifyAcceptRemoteViewingAction action = new ModifyAcceptRemoteViewingAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyHeadPortrait(ModifyHeadPortraitParam param, ServiceResultProcessor processor) {
        ModifyHeadPortraitAction action = new ModifyHeadPortraitAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyNickname(ModifyNicknameParam param, ServiceResultProcessor processor) {
        ModifyNicknameAction action = new ModifyNicknameAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyRecordStoragePercent(ModifyRecordStoragePercentParam param, ServiceResultProcessor processor) {
        // The action class is ModifyRecordStorageAction, although the param is
        // ModifyRecordStoragePercentParam.
        ModifyRecordStorageAction action = new ModifyRecordStorageAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyOnOffPrompt(boolean open, ServiceResultProcessor processor) {
        ModifyOnOffPromptParam param = new ModifyOnOffPromptParam();
        // The four switch methods below each wrap one boolean into a new param; the setter name
        // differs per param.
        param.setPromptSwitch(open);
        ModifyOnOffPromptAction action = new ModifyOnOffPromptAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyRemoteConnectPrompt(boolean open, ServiceResultProcessor processor) {
        ModifyRemoteConnectPromptParam param = new ModifyRemoteConnectPromptParam();
        // The boolean goes into a prompt switch field, as in modifyOnOffPrompt.
        param.setPromptSwitch(open);
        ModifyRemoteConnectPromptAction action = new ModifyRemoteConnectPromptAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyRemoteSnapSync(boolean open, ServiceResultProcessor processor) {
        ModifyRemoteSnapSyncParam param = new ModifyRemoteSnapSyncParam();
        // Here the same boolean goes through setSync.
        param.setSync(open);
        ModifyRemoteSnapSyncAction action = new ModifyRemoteSnapSyncAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void modifyVibrationMessage(boolean open, ServiceResultProcessor processor) {
        ModifyVibrationMessageParam param = new ModifyVibrationMessageParam();
        // open goes through setVibrationType.
        param.setVibrationType(open);
        ModifyVibrationMessageAction action = new ModifyVibrationMessageAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    public void snapPhoto(ServiceResultProcessor processor) {
        // The SnapParam is constructed with false, and the call takes no caller input besides
        // processor.
        SnapParam param = new SnapParam(false);
        SnapAction action = new SnapAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * Every stored recorder address (path and its address text); empty while no database helper
     * has been set.
     */
    public List<AddressEntitiy> getAdressInterfaceByPath() {
        List<AddressEntitiy> list = new ArrayList<AddressEntitiy>();
        // Queries the table with both arguments null; a missing helper or a null cursor yields the
        // empty list.
        Cursor cursor = dbOpenHelper == null ? null : dbOpenHelper.getLocationAddressTable().query(null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddressEntitiy entitiy = new AddressEntitiy();
                // Columns are looked up by name; getColumnIndex gives -1 for an unknown name,
                // which Cursor.getString rejects.
                entitiy.setAddressPath(cursor.getString(cursor.getColumnIndex("addressPath")));
                entitiy.setAddressContent(cursor.getString(cursor.getColumnIndex("addressContent")));
                list.add(entitiy);
            }
            // Closed once iteration reaches the end.
            cursor.close();
        }
        return list;
    }

    /**
     * Creates a fresh thread per call, with no pool or limit. If doAction throws, the thread ends
     * and processor is never called.
     */
    private void doAsyncAction(ServiceAction action, ServiceResultProcessor processor) {
        ActionThread actionThread = new ActionThread(action, processor);
        actionThread.start();
    }

    /**
     * An inner rather than static class, so each thread holds a reference to this Service.
     */
    class ActionThread extends Thread {
        private ServiceAction action;

        private ServiceResultProcessor processor;

        public ActionThread(ServiceAction action, ServiceResultProcessor processor) {
            this.action = action;
            this.processor = processor;
        }

        public void run() {
            ServiceResult result = action.doAction();
            // A null processor makes the call fire-and-forget.
            if (processor != null) {
                processor.process(result);
            }
        }
    }

    /**
     * Runs on the thread that raises connection events. It prepares terminal data tasks,
     * synchronises features on login success and disconnects on loss, and only then forwards the
     * event through the duplicate filter.
     */
    class P2PConnectionFilter extends ConnectionEventFilter {
        P2PConnectionFilter() {

        }

        @Override
        public void processs(ConnectionEvent event) {
            // Without a client, the data tasks are prepared as not-in-LAN with no remote IP.
            boolean isInLan = false;
            String remoteIp = null;
            P2PClient serverDescriptor = getP2PClient();
            if (serverDescriptor != null) {
                isInLan = serverDescriptor.isInLan();
                remoteIp = serverDescriptor.getIpAddr();
                Logger.log("remote ip: %s", remoteIp);
            }

            // prepareTask is called for every event, with true only when the event is
            // LOGIN_SUCCEED.
            TermDataManager.getInstance().prepareTask(
                    event == ConnectionEvent.LOGIN_SUCCEED, isInLan, remoteIp);

            if (event == ConnectionEvent.LOGIN_SUCCEED) {
                // Feature synchronisation runs before forwarding, so the downstream processor sees
                // LOGIN_SUCCEED only after it has finished.
                featureManager.synchronizeFeature();
                Feature feature = featureManager.getTermFeature();

                TermInfo selectedTerm = termManager.getSelectedTerminal();

                Logger.log("term(%s)'s feature:[%s]", selectedTerm != null ? selectedTerm
                        .getUserName() : "null", feature);
            }

            // Loss of the link and no answer to a login both tear down the terminal connection and
            // clear faults.
            if ((event == ConnectionEvent.GO_OFFLINE) || (event == ConnectionEvent.LOGIN_NO_RSP)) {
                disconnTerminal();
            }

            // Only going offline also ends live telecast handling.
            if (event == ConnectionEvent.GO_OFFLINE) {
                LiveTelecast liveTelecast = LiveTelecast.getInstance();
                liveTelecast.handleDisconnEvent();
            }

            if (event == ConnectionEvent.LOGIN_SUCCEED) {
                // getTermParam blocks, so the initialization check runs on a separate thread
                // rather than delaying the event.
                new Thread() {
                    public void run() {
                        parallelTask();
                    }
                }.start();
            }

            // Forwarding comes last, after the local side effects.
            super.processs(event);
        }

        private void parallelTask() {
            TermInfo term = termManager.getSelectedTerminal();
            // Runs only for a terminal whose bind state is BIND_BY_YOU. It emits
            // TermNeedInitializationEvent when the query succeeded and the terminal reports that
            // it is not initialised; with no processor registered, the event waits in the cache.
            if (term != null && term.getBindState() == TermInfo.BindState.BIND_BY_YOU) {
                GetTermParamResult result = getTermParam();
                if (result.isQuerySucceed() && result.isHasInitialized() == false) {
                    emitServiceEvent(new TermNeedInitializationEvent());
                }
            }
        }
    }

    /**
     * Stored in serviceEventMap for both user event classes; expectedEventType returns null, so
     * emitServiceEvent lets either class through.
     */
    private class UserIdentityUpdateEventFilter implements ServiceEventProcessor {
        private ServiceEventProcessor processor;

        public ServiceEventProcessor getProcessor() {
            return processor;
        }

        public void setProcessor(ServiceEventProcessor processor) {
            Logger.log("set processor:%s", processor);
            this.processor = processor;
        }

        @Override
        public void process(ServiceEvent event) {
            if (event instanceof UserIdentityUpdateEvent) {
                UserIdentityUpdateEvent evt = (UserIdentityUpdateEvent) event;

                UserIdentity identity = evt.getUserIdentity();

                // OFFLINE tells termManager the user is offline. ONLINE, UNKNOWN and KICKED count
                // as account changes, and any other identity causes no terminal update but is
                // still forwarded.
                if (identity == UserIdentity.OFFLINE) {
                    termManager.userOffline();
                }

                // The user's account identity has changed.
                if (identity == UserIdentity.ONLINE || identity == UserIdentity.UNKNOWN
                        || identity == UserIdentity.KICKED) {
                    termManager.userAccountChanged();
                }
            }

            // Every event reaching the filter, including UserLoginEvent, which skips the identity
            // branch, is forwarded to the inner processor when one is set.
            notifyUser(event);
        }

        private void notifyUser(ServiceEvent event) {
            ServiceEventProcessor p = getProcessor();
            Logger.log("notify user:%s", p);
            if (p != null) {
                p.process(event);
            }
        }

        @Override
        public Class<? extends ServiceEvent> expectedEventType() {
            return null;
        }
    }

    /**
     * Suppresses consecutive repeats. An event passes when nothing has been seen since the last
     * reset, when it differs from the last event, or when it is LOGIN_SUCCEED. For example,
     * GO_OFFLINE followed by GO_OFFLINE is forwarded once, while two LOGIN_SUCCEED events both
     * pass. lastEvent is updated only while a processor is set.
     */
    class ConnectionEventFilter implements ConnectionEventProcessor {
        private ConnectionEventProcessor processor = null;

        private ConnectionEvent lastEvent = null;

        public void setProcessor(ConnectionEventProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void processs(ConnectionEvent event) {
            if (processor != null) {
                if ((lastEvent == null) || (event == ConnectionEvent.LOGIN_SUCCEED)
                        || (lastEvent != event)) {
                    processor.processs(event);
                }
                lastEvent = event;
            }
        }

        /**
         * Clears the memory so the next event is forwarded whatever it is; the login methods call
         * this before a new attempt.
         */
        public void resetFilter() {
            lastEvent = null;
        }
    }

    class RequestMessageFilter implements MessageProcessor {
        @Override
        public void handleMessage(MPlanetMessage msg) {
            // Dispatches by message class; a type with no branch here is ignored without a
            // response.
            if (msg instanceof FtpSyncReq) {
                handleFtpSyncReq((FtpSyncReq) msg);
            } else if (msg instanceof TermStateNotifyReq) {
                handleTermStateNotifyReq((TermStateNotifyReq) msg);
            } else if (msg instanceof TermFaultNotifyReq) {
                handleTermFaultNotifyReq((TermFaultNotifyReq) msg);
            } else if (msg instanceof MicrophoneStateReq) {
                handleMicrophoneStateNotifyReq((MicrophoneStateReq) msg);
            } else if (msg instanceof TermAlarmStateNotifyReq) {
                handleTermAlarmStateNotifyReq((TermAlarmStateNotifyReq) msg);
            }

        }

        /**
         * Acknowledges with result 0 before updating the remote snapshot list from the reported
         * directory.
         */
        private void handleFtpSyncReq(FtpSyncReq ftpSyncReq) {
            Logger.log("Receive ftp sync req, file dir:%s", ftpSyncReq.getFileDir());
            FtpSyncRsp rsp = new FtpSyncRsp();
            rsp.setResult((byte) 0);
            sendRspToTerminal(ftpSyncReq, rsp);

            TermDataManager.getInstance().updateRemoteSnapList(ftpSyncReq.getFileDir());
        }

        /**
         * Acknowledged through the server client; then the bind list is refreshed from the server
         * and the terminal list is updated with states.
         */
        private void handleTermStateNotifyReq(TermStateNotifyReq termStateNotifyReq) {
            TermStateNotifyRsp rsp = new TermStateNotifyRsp();
            rsp.setResult((byte) 0);

            getServerClient().sendResponse(termStateNotifyReq, rsp);

            userDataManager.updateBindListFromServer();

            updateTermList(true);
        }

        private void handleTermAlarmStateNotifyReq(TermAlarmStateNotifyReq termAlarmStateNotifyReq) {
            // Broadcasts only when the application is set and the request names a terminal, with
            // the serial and state as extras. The acknowledgement and list refresh below happen in
            // every case.
            if(app != null && null!= termAlarmStateNotifyReq.getTermName() ){
                Intent intent=new Intent();
                intent.setAction("com.garlefen.smarthome.ui.device.gasalarm.termalarm");
                intent.putExtra("sn",termAlarmStateNotifyReq.getTermName());
                intent.putExtra("state", termAlarmStateNotifyReq.getState());
                app.sendBroadcast(intent);
            }

            ServerGenRsp rsp = new ServerGenRsp();
            rsp.setResult((byte) 0);

            getServerClient().sendResponse(termAlarmStateNotifyReq, rsp);

            userDataManager.updateBindListFromServer();

            updateTermList(true);
        }

        /**
         * The response is sent first, with no result set. State 1 adds the fault type to the
         * selected terminal's fault set and any other state removes it. The TermFaultEvent is
         * emitted only when a terminal is selected.
         */
        private void handleTermFaultNotifyReq(TermFaultNotifyReq termFaultNotifyReq) {
            TermFaultNotifyRsp rsp = new TermFaultNotifyRsp();
            sendRspToTerminal(termFaultNotifyReq, rsp);

            boolean qualified = termFaultNotifyReq.getState() == 1 ? true : false;

            TermInfo termInfo = termManager.getSelectedTerminal();
            if (termInfo == null) {
                Logger.error("Hasn't term connection, ignore TermFaultNotifyReq");
            } else {

                TermFaultManager faultManager = termInfo.getFaultManager();

                TermFault fault = TermFault.typeToTermFault(termFaultNotifyReq.getType());

                if (qualified) {
                    faultManager.addFault(termFaultNotifyReq.getType());
                } else {
                    faultManager.removeFault(termFaultNotifyReq.getType());
                }

                TermFaultEvent event = new TermFaultEvent(fault, qualified);
                emitServiceEvent(event);
            }
        }

        private void handleMicrophoneStateNotifyReq(MicrophoneStateReq microphoneStateReq) {
            MicrophoneStateRsp rsp = new MicrophoneStateRsp();
            sendRspToTerminal(microphoneStateReq, rsp);

            // State 0 means booted, so a state of 1 emits MicrophoneStateEvent(false).
            boolean booted = microphoneStateReq.getState() == 0;
            MicrophoneStateEvent event = new MicrophoneStateEvent(booted);
            emitServiceEvent(event);
        }
    }
}

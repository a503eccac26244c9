/*
 * Converts message objects to and from the binary wire formats used with the server and with
 * terminals over P2P, and offers a few HTTP text helpers. Static tables, filled once in the static
 * block, map numeric ids to message classes for decoding and map classes back to ids for encoding.
 * Encoding walks each class's fields in the order ReflectExtUtil.getDeclaredSortedFileds returns
 * and writes each one through encodeField. Decoding creates the class registered for the id and
 * fills the same fields in the same order through decodeField, so both sides depend on that shared
 * order. Server frames also get a header, zero padding to 16 bytes with optional AES encryption,
 * and a trailing XOR checksum byte. P2P messages carry only sequence numbers ahead of their
 * fields, and assist messages carry an id, a sequence number and a body size.
 */
package com.smarthome.service.net.util;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.msg.server.BindListReq;
import com.smarthome.service.net.msg.server.BindListRsp;
import com.smarthome.service.net.msg.server.BindTermReq;
import com.smarthome.service.net.msg.server.BindTermRsp;
import com.smarthome.service.net.msg.server.ChangeBindTelReq;
import com.smarthome.service.net.msg.server.ChangeBindTelRsp;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewReq;
import com.smarthome.service.net.msg.server.CheckVersionInfoNewRsp;
import com.smarthome.service.net.msg.server.CheckVersionInfoOldReq;
import com.smarthome.service.net.msg.server.CheckVersionInfoOldRsp;
import com.smarthome.service.net.msg.server.DeviceShareReq;
import com.smarthome.service.net.msg.server.DeviceShareRsp;
import com.smarthome.service.net.msg.server.FlowReq;
import com.smarthome.service.net.msg.server.FlowRsp;
import com.smarthome.service.net.msg.server.GetHeadPortraitReq;
import com.smarthome.service.net.msg.server.GetHeadPortraitRsp;
import com.smarthome.service.net.msg.server.GetOfflineMessageReq;
import com.smarthome.service.net.msg.server.GetOfflineMessageRsp;
import com.smarthome.service.net.msg.server.GetTermPositionReq;
import com.smarthome.service.net.msg.server.GetTermPositionRsp;
import com.smarthome.service.net.msg.server.GetTextInfomationReq;
import com.smarthome.service.net.msg.server.GetTextInformationRsp;
import com.smarthome.service.net.msg.server.HeartBeatReq;
import com.smarthome.service.net.msg.server.HttpMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.net.msg.server.JoinLiveTelecastReq;
import com.smarthome.service.net.msg.server.JoinLiveTelecastRsp;
import com.smarthome.service.net.msg.server.KickNotifyReq;
import com.smarthome.service.net.msg.server.KickNotifyRsp;
import com.smarthome.service.net.msg.server.LiveTelecastReq;
import com.smarthome.service.net.msg.server.LiveTelecastResultNotifyReq;
import com.smarthome.service.net.msg.server.LiveTelecastResultNotifyRsp;
import com.smarthome.service.net.msg.server.LiveTelecastRsp;
import com.smarthome.service.net.msg.server.ModifyAcceptNotificationReq;
import com.smarthome.service.net.msg.server.ModifyAcceptRemoteViewingReq;
import com.smarthome.service.net.msg.server.ModifyHeadPortraitReq;
import com.smarthome.service.net.msg.server.ModifyNicknameReq;
import com.smarthome.service.net.msg.server.ModifyPasswordReq;
import com.smarthome.service.net.msg.server.ModifyPasswordRsp;
import com.smarthome.service.net.msg.server.ModifySexReq;
import com.smarthome.service.net.msg.server.ModifyTermLocationReq;
import com.smarthome.service.net.msg.server.ModifyTermNickNameReq;
import com.smarthome.service.net.msg.server.ModifyTermNicknameRsp;
import com.smarthome.service.net.msg.server.OpinionReq;
import com.smarthome.service.net.msg.server.OpinionRsp;
import com.smarthome.service.net.msg.server.PhoneLoginReq;
import com.smarthome.service.net.msg.server.PhoneLoginRsp;
import com.smarthome.service.net.msg.server.PhoneLogoutReq;
import com.smarthome.service.net.msg.server.PhoneRegistReq;
import com.smarthome.service.net.msg.server.PhoneRegistRsp;
import com.smarthome.service.net.msg.server.PhoneVerifyCodeReq;
import com.smarthome.service.net.msg.server.PhoneVerifyCodeRsp;
import com.smarthome.service.net.msg.server.Query808DevNumReq;
import com.smarthome.service.net.msg.server.Query808DevNumRsp;
import com.smarthome.service.net.msg.server.QueryBindInfoReq;
import com.smarthome.service.net.msg.server.QueryBindInfoRsp;
import com.smarthome.service.net.msg.server.QueryConfigurationReq;
import com.smarthome.service.net.msg.server.QueryConfigurationRsp;
import com.smarthome.service.net.msg.server.QueryDevNumBy808Req;
import com.smarthome.service.net.msg.server.QueryDevNumBy808Rsp;
import com.smarthome.service.net.msg.server.QuerySIMAccessCodeReq;
import com.smarthome.service.net.msg.server.QuerySIMAccessCodeRsp;
import com.smarthome.service.net.msg.server.QueryTermBindStateReq;
import com.smarthome.service.net.msg.server.QueryTermBindStateRsp;
import com.smarthome.service.net.msg.server.QueryTermConfigurationReq;
import com.smarthome.service.net.msg.server.QueryTermConfigurationRsp;
import com.smarthome.service.net.msg.server.QueryTermParamReq;
import com.smarthome.service.net.msg.server.QueryTermParamRsp;
import com.smarthome.service.net.msg.server.QueryTermStatusReq;
import com.smarthome.service.net.msg.server.QueryTermStatusRsp;
import com.smarthome.service.net.msg.server.QueryTermTypeReq;
import com.smarthome.service.net.msg.server.QueryTermTypeRsp;
import com.smarthome.service.net.msg.server.RemoveOfflineMessageReq;
import com.smarthome.service.net.msg.server.RemoveOfflineMessageRsp;
import com.smarthome.service.net.msg.server.ServerGenRsp;
import com.smarthome.service.net.msg.server.ServerJoinLiveTelecastReq;
import com.smarthome.service.net.msg.server.ServerJoinLiveTelecastRsp;
import com.smarthome.service.net.msg.server.ServerLiveTelecastReq;
import com.smarthome.service.net.msg.server.ServerLiveTelecastResultNotifyReq;
import com.smarthome.service.net.msg.server.ServerLiveTelecastResultNotifyRsp;
import com.smarthome.service.net.msg.server.ServerLiveTelecastRsp;
import com.smarthome.service.net.msg.server.ServerMessage;
import com.smarthome.service.net.msg.server.ServerMessageNotifyReq;
import com.smarthome.service.net.msg.server.ServerMessageNotifyRsp;
import com.smarthome.service.net.msg.server.ServerResponseMessage;
import com.smarthome.service.net.msg.server.TermAlarmStateNotifyReq;
import com.smarthome.service.net.msg.server.TermAlarmStateNotifyRsp;
import com.smarthome.service.net.msg.server.TermOperationEventReq;
import com.smarthome.service.net.msg.server.TermOperationEventRsp;
import com.smarthome.service.net.msg.server.TermStateNotifyReq;
import com.smarthome.service.net.msg.server.TermStateNotifyRsp;
import com.smarthome.service.net.msg.server.ThirdPartBindReq;
import com.smarthome.service.net.msg.server.ThirdPartBindRsp;
import com.smarthome.service.net.msg.server.ThirdPartLoginReq;
import com.smarthome.service.net.msg.server.ThirdPartLoginRsp;
import com.smarthome.service.net.msg.server.ThirdPartRegisterReq;
import com.smarthome.service.net.msg.server.ThirdPartRegisterRsp;
import com.smarthome.service.net.msg.server.UpgradeTermReq;
import com.smarthome.service.net.msg.server.WakeTermReq;
import com.smarthome.service.net.msg.server.WakeTermRsp;
import com.smarthome.service.net.msg.term.CheckTermFirmwareReq;
import com.smarthome.service.net.msg.term.CheckTermFirmwareRsp;
import com.smarthome.service.net.msg.term.DeleteFileReq;
import com.smarthome.service.net.msg.term.DeleteFileRsp;
import com.smarthome.service.net.msg.term.DiscardSpecificConnectionReq;
import com.smarthome.service.net.msg.term.EquipNightVisionReq;
import com.smarthome.service.net.msg.term.FeatureSyncReq;
import com.smarthome.service.net.msg.term.FeatureSyncRsp;
import com.smarthome.service.net.msg.term.FormatTFCardNotifyReq;
import com.smarthome.service.net.msg.term.FormatTFCardNotifyRsp;
import com.smarthome.service.net.msg.term.FormatTFCardReq;
import com.smarthome.service.net.msg.term.FormatTFCardRsp;
import com.smarthome.service.net.msg.term.FtpSyncReq;
import com.smarthome.service.net.msg.term.FtpSyncRsp;
import com.smarthome.service.net.msg.term.GetMediaFormatReq;
import com.smarthome.service.net.msg.term.GetMediaFormatRsp;
import com.smarthome.service.net.msg.term.GetPositionReq;
import com.smarthome.service.net.msg.term.GetPositionRsp;
import com.smarthome.service.net.msg.term.MatchRCNotifyReq;
import com.smarthome.service.net.msg.term.MatchRCNotifyRsp;
import com.smarthome.service.net.msg.term.MatchRCReq;
import com.smarthome.service.net.msg.term.MatchRCRsp;
import com.smarthome.service.net.msg.term.MicrophoneStateReq;
import com.smarthome.service.net.msg.term.MicrophoneStateRsp;
import com.smarthome.service.net.msg.term.ModifyCameraMoveReq;
import com.smarthome.service.net.msg.term.ModifyNightVisionReq;
import com.smarthome.service.net.msg.term.ModifyOnOffPromptReq;
import com.smarthome.service.net.msg.term.ModifyRecordDurationReq;
import com.smarthome.service.net.msg.term.ModifyRecordStoragePercentReq;
import com.smarthome.service.net.msg.term.ModifyRemoteConnectPromptReq;
import com.smarthome.service.net.msg.term.ModifyRemoteSnapSyncReq;
import com.smarthome.service.net.msg.term.ModifySleepTimeReq;
import com.smarthome.service.net.msg.term.ModifyTermNameReq;
import com.smarthome.service.net.msg.term.ModifyVibrationMessageReq;
import com.smarthome.service.net.msg.term.ModifyVibrationSensReq;
import com.smarthome.service.net.msg.term.ModifyVoiceBroadcastReq;
import com.smarthome.service.net.msg.term.ModifyWaterMarkReq;
import com.smarthome.service.net.msg.term.ModifyWifiPasswordReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectReq;
import com.smarthome.service.net.msg.term.MonitorDisconnectRsp;
import com.smarthome.service.net.msg.term.P2PHeartbeatReq;
import com.smarthome.service.net.msg.term.P2PMessage;
import com.smarthome.service.net.msg.term.P2PPhoneLoginReq;
import com.smarthome.service.net.msg.term.P2PPhoneLoginRsp;
import com.smarthome.service.net.msg.term.P2PResponseMessage;
import com.smarthome.service.net.msg.term.P2PTermGenRsp;
import com.smarthome.service.net.msg.term.PauseResumeVideoReq;
import com.smarthome.service.net.msg.term.PauseResumeVideoRsp;
import com.smarthome.service.net.msg.term.PlayVideoReq;
import com.smarthome.service.net.msg.term.PlayVideoRsp;
import com.smarthome.service.net.msg.term.QueryDevNumReq;
import com.smarthome.service.net.msg.term.QueryDevNumRsp;
import com.smarthome.service.net.msg.term.QueryFirmwareReq;
import com.smarthome.service.net.msg.term.QueryFirmwareRsp;
import com.smarthome.service.net.msg.term.QueryParamReq;
import com.smarthome.service.net.msg.term.QueryParamRsp;
import com.smarthome.service.net.msg.term.RDTDownloadReq;
import com.smarthome.service.net.msg.term.RDTDownloadRsp;
import com.smarthome.service.net.msg.term.RebootTermReq;
import com.smarthome.service.net.msg.term.RecordQualityReq;
import com.smarthome.service.net.msg.term.ResetTermReq;
import com.smarthome.service.net.msg.term.RotateCameraReq;
import com.smarthome.service.net.msg.term.RotateCameraRsp;
import com.smarthome.service.net.msg.term.SeekVideoReq;
import com.smarthome.service.net.msg.term.SeekVideoRsp;
import com.smarthome.service.net.msg.term.SetRecordAudioReq;
import com.smarthome.service.net.msg.term.SetTermHomeModelReq;
import com.smarthome.service.net.msg.term.SetTermVehicleModelReq;
import com.smarthome.service.net.msg.term.SnapPictureReq;
import com.smarthome.service.net.msg.term.SnapVideoReq;
import com.smarthome.service.net.msg.term.StartMonitorReq;
import com.smarthome.service.net.msg.term.StartVaReq;
import com.smarthome.service.net.msg.term.StopMonitorReq;
import com.smarthome.service.net.msg.term.StopVaReq;
import com.smarthome.service.net.msg.term.SyncTimeReq;
import com.smarthome.service.net.msg.term.TermFaultNotifyReq;
import com.smarthome.service.net.msg.term.TermFaultNotifyRsp;
import com.smarthome.service.net.msg.term.UpgradeTermReqAfter20;
import com.smarthome.service.net.msg.term.UpgradeTermReqBefore20;
import com.smarthome.service.net.msg.term.UpgradeTermRspAfter20;
import com.smarthome.service.net.msg.term.UpgradeTermRspBefore20;
import com.smarthome.service.net.msg.term.VideoEndReq;
import com.smarthome.service.net.msg.term.VideoEndRsp;
import com.smarthome.service.net.msg.term.WifiVideoQualityReq;
import com.smarthome.service.net.msg.term.assist.GetTermInfoReq;
import com.smarthome.service.net.msg.term.assist.GetTermInfoRsp;
import com.smarthome.service.net.msg.term.assist.P2PAssistMessage;
import com.smarthome.service.net.msg.term.assist.P2PAssistResponse;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.type.BindList;
import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.net.type.ThirdPartInfoString;
import com.smarthome.service.service.upgrade.Version;
import com.smarthome.service.util.AESUtil;
import com.smarthome.service.util.Logger;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The lint suppression silences Android's suggestion to replace the Long-keyed HashMaps below with
 * sparse arrays.
 */
@SuppressLint("UseSparseArrays")
public class MessageCodec {

	// key:消息id,与ServerMessage.getMsgId()返回值一致
	private static Map<Long, Class<? extends ServerMessage>> serverMessageClassMap = null;
	/**
	 * Reverse of serverMessageClassMap, read by getServerMessageId when encoding. Both maps are
	 * kept by hand, so a message that is both sent and received needs an entry in each.
	 */
	private static Map<Class<? extends ServerMessage>, Long> serverMessageIdMap = null;

	/**
	 * Id-to-class table for terminal messages, read by decodeP2PMessage. Terminal ids sit around
	 * 0x1000, and a response sets the top bit of its request id, for example 0x1020 and
	 * 0x80001020.
	 */
	private static Map<Long, Class<? extends P2PMessage>> p2pMessageClassMap = null;
	/**
	 * Class-to-id table for terminal messages, read by getP2PMessageId.
	 */
	private static Map<Class<? extends P2PMessage>, Long> p2pMessageIdMap = null;
	
	/**
	 * Assist messages have only an id-to-class table. Their ids overlap server ids such as 0x1,
	 * which causes no clash because each decoder looks only in its own map.
	 */
	private static Map<Long, Class<? extends P2PAssistMessage>> p2pAssistMsgClassMap = null;

	static{
		// Server ids follow one pattern: a request id with the top bit set (id | 0x80000000) is
		// the id of its response. For example, PhoneLoginReq is 0x0012 and PhoneLoginRsp is
		// 0x80000012. A HashMap keeps only the last put for a key, so a repeated id would silently
		// replace the earlier class.
		serverMessageClassMap = new HashMap<Long, Class<? extends ServerMessage>>();
		// 0x80000000 is the response bit over id 0, and it decodes to the shared ServerGenRsp.
		serverMessageClassMap.put(0x80000000L, ServerGenRsp.class);
		
		serverMessageClassMap.put(0x0001L, ServerMessageNotifyReq.class);
		serverMessageClassMap.put(0x80000001L, ServerMessageNotifyRsp.class);
		
		serverMessageClassMap.put(0x0002L, TermStateNotifyReq.class);
		serverMessageClassMap.put(0x80000002L, TermStateNotifyRsp.class);
		
		serverMessageClassMap.put(0x0012L, PhoneLoginReq.class);
		serverMessageClassMap.put(0x80000012L, PhoneLoginRsp.class);
		
		serverMessageClassMap.put(0x0010L, PhoneVerifyCodeReq.class);
		serverMessageClassMap.put(0x80000010L, PhoneVerifyCodeRsp.class);
		
		serverMessageClassMap.put(0x0011L, PhoneRegistReq.class);
		serverMessageClassMap.put(0x80000011L, PhoneRegistRsp.class);
		
		serverMessageClassMap.put(0x0013L, PhoneLogoutReq.class);
		
		serverMessageClassMap.put(0x0015L, ModifyHeadPortraitReq.class);
		serverMessageClassMap.put(0x0016L, ModifyNicknameReq.class);
		serverMessageClassMap.put(0x0017L, ModifyPasswordReq.class);
		serverMessageClassMap.put(0x80000017L, ModifyPasswordRsp.class);
		
		serverMessageClassMap.put(0x0018L, GetTextInfomationReq.class);
		serverMessageClassMap.put(0x80000018L, GetTextInformationRsp.class);
		
		serverMessageClassMap.put(0x0019L, GetHeadPortraitReq.class);
		serverMessageClassMap.put(0x80000019L, GetHeadPortraitRsp.class);
		
		serverMessageClassMap.put(0x0020L, BindTermReq.class);
		serverMessageClassMap.put(0x80000020L, BindTermRsp.class);
		
		serverMessageClassMap.put(0x0021L, BindListReq.class);
		serverMessageClassMap.put(0x80000021L, BindListRsp.class);
		
		serverMessageClassMap.put(0x0023L, QueryBindInfoReq.class);
		serverMessageClassMap.put(0x80000023L, QueryBindInfoRsp.class);
		
		serverMessageClassMap.put(0x0030L, HeartBeatReq.class);
		
		serverMessageClassMap.put(0x0040L, LiveTelecastReq.class);
		serverMessageClassMap.put(0x80000040L, LiveTelecastRsp.class);
		
		serverMessageClassMap.put(0x0041L, ServerLiveTelecastReq.class);
		serverMessageClassMap.put(0x80000041L, ServerLiveTelecastRsp.class);
		
		serverMessageClassMap.put(0x0042L, JoinLiveTelecastReq.class);
		serverMessageClassMap.put(0x80000042L, JoinLiveTelecastRsp.class);
		
		serverMessageClassMap.put(0x0043L, ServerJoinLiveTelecastReq.class);
		serverMessageClassMap.put(0x80000043L, ServerJoinLiveTelecastRsp.class);
		
		serverMessageClassMap.put(0x0044L, LiveTelecastResultNotifyReq.class);
		serverMessageClassMap.put(0x80000044L, LiveTelecastResultNotifyRsp.class);
		
		serverMessageClassMap.put(0x0045L, ServerLiveTelecastResultNotifyReq.class);
		serverMessageClassMap.put(0x80000045L, ServerLiveTelecastResultNotifyRsp.class);
		
		serverMessageClassMap.put(0x0051L, WakeTermReq.class);
		serverMessageClassMap.put(0x80000051L, WakeTermRsp.class);
		
		serverMessageClassMap.put(0x0053L, QueryTermStatusReq.class);
		serverMessageClassMap.put(0x80000053L, QueryTermStatusRsp.class);
		
		serverMessageClassMap.put(0x0061L, CheckVersionInfoNewReq.class);
		serverMessageClassMap.put(0x80000061L, CheckVersionInfoNewRsp.class);
		
		serverMessageClassMap.put(0x0022L, QueryTermBindStateReq.class);
		serverMessageClassMap.put(0x80000022L, QueryTermBindStateRsp.class);
		
		//性别，消息推送接收，发布接收
		serverMessageClassMap.put(0x001AL, ModifySexReq.class);
		serverMessageClassMap.put(0x001BL, ModifyAcceptNotificationReq.class);
		serverMessageClassMap.put(0x001CL, ModifyAcceptRemoteViewingReq.class);	
		serverMessageClassMap.put(0x0070L, CheckVersionInfoOldReq.class);
		serverMessageClassMap.put(0x80000070L, CheckVersionInfoOldRsp.class);
		
		serverMessageClassMap.put(0x0047L, OpinionReq.class);
		serverMessageClassMap.put(0x80000047L, OpinionRsp.class);
		
		serverMessageClassMap.put(0x0048L, FlowReq.class);
		serverMessageClassMap.put(0x80000048L, FlowRsp.class);
		
		serverMessageClassMap.put(0x0031L, KickNotifyReq.class);
		serverMessageClassMap.put(0x80000031L, KickNotifyRsp.class);
		
		serverMessageClassMap.put(0x0004L, GetOfflineMessageReq.class);
		serverMessageClassMap.put(0x80000004L, GetOfflineMessageRsp.class);
		
		serverMessageClassMap.put(0x0005L, RemoveOfflineMessageReq.class);
		serverMessageClassMap.put(0x80000005L, RemoveOfflineMessageRsp.class);
		
		serverMessageClassMap.put(0x0066L, Query808DevNumReq.class);
		serverMessageClassMap.put(0x80000066L, Query808DevNumRsp.class);
		
		serverMessageClassMap.put(0x0067L, QuerySIMAccessCodeReq.class);
		serverMessageClassMap.put(0x80000067L, QuerySIMAccessCodeRsp.class);
		
		serverMessageClassMap.put(0x0068L, QueryDevNumBy808Req.class);
		serverMessageClassMap.put(0x80000068L, QueryDevNumBy808Rsp.class);
		
		serverMessageClassMap.put(0x0049L, GetTermPositionReq.class);
		serverMessageClassMap.put(0x80000049L, GetTermPositionRsp.class);
		
		serverMessageClassMap.put(0x001DL, QueryConfigurationReq.class);
		serverMessageClassMap.put(0x8000001DL, QueryConfigurationRsp.class);
		serverMessageClassMap.put(0x0091L, UpgradeTermReq.class);
		
		serverMessageClassMap.put(0x00A1L,QueryTermParamReq.class);
		serverMessageClassMap.put(0x800000A1L,QueryTermParamRsp.class);
		
		serverMessageClassMap.put(0x00A2L,QueryTermConfigurationReq.class);
		serverMessageClassMap.put(0x800000A2L,QueryTermConfigurationRsp.class);
		
		serverMessageClassMap.put(0x00A6L,ModifyTermNickNameReq.class);
		serverMessageClassMap.put(0x800000A6L,ModifyTermNicknameRsp.class);
		
		serverMessageClassMap.put(0x00A7L,QueryTermTypeReq.class);
		serverMessageClassMap.put(0x800000A7L,QueryTermTypeRsp.class);
		
		serverMessageClassMap.put(0x00A8L,TermOperationEventReq.class);
		serverMessageClassMap.put(0x800000A8L,TermOperationEventRsp.class);
		
		serverMessageClassMap.put(0x0102L,ModifyTermLocationReq.class);
		
		serverMessageClassMap.put(0x0003L, TermAlarmStateNotifyReq.class);
		serverMessageClassMap.put(0x80000003L, TermAlarmStateNotifyRsp.class);
		
		serverMessageClassMap.put(0x0024L, ThirdPartLoginReq.class);
		serverMessageClassMap.put(0x80000024L, ThirdPartLoginRsp.class);
		
		serverMessageClassMap.put(0x0025L, ThirdPartBindReq.class);
		serverMessageClassMap.put(0x80000025L, ThirdPartBindRsp.class);
		
		serverMessageClassMap.put(0x0026L, ThirdPartRegisterReq.class);
		serverMessageClassMap.put(0x80000026L, ThirdPartRegisterRsp.class);
		
		serverMessageClassMap.put(0x0027L, ChangeBindTelReq.class);
		serverMessageClassMap.put(0x80000027L, ChangeBindTelRsp.class);
		
		serverMessageClassMap.put(0x0028L, DeviceShareReq.class);
		serverMessageClassMap.put(0x80000028L, DeviceShareRsp.class);
		
		// This map is not an exact mirror of the class map. QueryBindInfoRsp and
		// TermAlarmStateNotifyRsp can be decoded but get no id here, so getServerMessageId returns
		// 0xFFFFFFFF for them.
		serverMessageIdMap = new HashMap<Class<? extends ServerMessage>, Long>();
		serverMessageIdMap.put(ServerGenRsp.class, 0x80000000L);
		serverMessageIdMap.put(ServerMessageNotifyReq.class, 0x0001L);
		serverMessageIdMap.put(ServerMessageNotifyRsp.class, 0x80000001L);
		serverMessageIdMap.put(TermStateNotifyReq.class, 0x0002L);
		serverMessageIdMap.put(TermStateNotifyRsp.class, 0x80000002L);
		serverMessageIdMap.put(PhoneLoginReq.class, 0x0012L);
		serverMessageIdMap.put(PhoneLoginRsp.class, 0x80000012L);
		serverMessageIdMap.put(PhoneVerifyCodeReq.class, 0x0010L);
		serverMessageIdMap.put(PhoneVerifyCodeRsp.class, 0x80000010L);
		serverMessageIdMap.put(PhoneRegistReq.class, 0x0011L);
		serverMessageIdMap.put(PhoneRegistRsp.class, 0x80000011L);
		serverMessageIdMap.put(PhoneLogoutReq.class, 0x0013L);
		serverMessageIdMap.put(ModifyHeadPortraitReq.class, 0x0015L);
		serverMessageIdMap.put(ModifyNicknameReq.class, 0x0016L);
		serverMessageIdMap.put(ModifyPasswordReq.class, 0x0017L);
		serverMessageIdMap.put(ModifyPasswordRsp.class, 0x80000017L);
		serverMessageIdMap.put(GetTextInfomationReq.class, 0x0018L);
		serverMessageIdMap.put(GetTextInformationRsp.class, 0x80000018L);
		serverMessageIdMap.put(GetHeadPortraitReq.class, 0x0019L);
		serverMessageIdMap.put(GetHeadPortraitRsp.class, 0x80000019L);
		serverMessageIdMap.put(BindTermReq.class, 0x0020L);
		serverMessageIdMap.put(BindTermRsp.class, 0x80000020L);
		serverMessageIdMap.put(BindListReq.class, 0x0021L);
		serverMessageIdMap.put(BindListRsp.class, 0x80000021L);
		serverMessageIdMap.put(QueryBindInfoReq.class, 0x0023L);
		// Only the request side of the bind-info query has an id, while its response appears only
		// in the class map.
		serverMessageIdMap.put(HeartBeatReq.class, 0x0030L);
		serverMessageIdMap.put(LiveTelecastReq.class, 0x0040L);
		serverMessageIdMap.put(LiveTelecastRsp.class, 0x80000040L);
		serverMessageIdMap.put(ServerLiveTelecastReq.class, 0x0041L);
		serverMessageIdMap.put(ServerLiveTelecastRsp.class, 0x80000041L);
		serverMessageIdMap.put(JoinLiveTelecastReq.class, 0x0042L);
		serverMessageIdMap.put(JoinLiveTelecastRsp.class, 0x80000042L);
		serverMessageIdMap.put(ServerJoinLiveTelecastReq.class, 0x0043L);
		serverMessageIdMap.put(ServerJoinLiveTelecastRsp.class, 0x80000043L);
		serverMessageIdMap.put(LiveTelecastResultNotifyReq.class, 0x0044L);
		serverMessageIdMap.put(LiveTelecastResultNotifyRsp.class, 0x80000044L);
		serverMessageIdMap.put(ServerLiveTelecastResultNotifyReq.class, 0x0045L);
		serverMessageIdMap.put(ServerLiveTelecastResultNotifyRsp.class, 0x80000045L);
		serverMessageIdMap.put(WakeTermReq.class, 0x0051L);
		serverMessageIdMap.put(WakeTermRsp.class, 0x80000051L);
		serverMessageIdMap.put(QueryTermStatusReq.class, 0x0053L);
		serverMessageIdMap.put(QueryTermStatusRsp.class, 0x80000053L);
		serverMessageIdMap.put(CheckVersionInfoNewReq.class, 0x0061L);
		serverMessageIdMap.put(CheckVersionInfoNewRsp.class, 0x80000061L);
		serverMessageIdMap.put(QueryTermBindStateReq.class, 0x0022L);
		serverMessageIdMap.put(QueryTermBindStateRsp.class, 0x80000022L);
		//性别，消息推送接收，发布接收
		serverMessageIdMap.put(ModifySexReq.class, 0x001AL);
		serverMessageIdMap.put(ModifyAcceptNotificationReq.class, 0x001BL);
		serverMessageIdMap.put(ModifyAcceptRemoteViewingReq.class, 0x001CL);
		serverMessageIdMap.put(CheckVersionInfoOldReq.class, 0x0070L);
		serverMessageIdMap.put(CheckVersionInfoOldRsp.class, 0x80000070L);
		
		serverMessageIdMap.put(OpinionReq.class, 0x0047L);
		serverMessageIdMap.put(OpinionRsp.class, 0x80000047L);
		
		serverMessageIdMap.put(FlowReq.class, 0x0048L);
		serverMessageIdMap.put(FlowRsp.class, 0x80000048L);
		
		serverMessageIdMap.put(KickNotifyReq.class, 0x0031L);
		serverMessageIdMap.put(KickNotifyRsp.class, 0x80000031L);
		
		serverMessageIdMap.put(GetOfflineMessageReq.class, 0x0004L);
		serverMessageIdMap.put(GetOfflineMessageRsp.class, 0x80000004L);
		
		serverMessageIdMap.put(RemoveOfflineMessageReq.class, 0x0005L);
		serverMessageIdMap.put(RemoveOfflineMessageRsp.class, 0x80000005L);
		
		serverMessageIdMap.put(Query808DevNumReq.class, 0x0066L);
		serverMessageIdMap.put(Query808DevNumRsp.class, 0x80000066L);
		serverMessageIdMap.put(QuerySIMAccessCodeReq.class, 0x0067L);
		serverMessageIdMap.put(QuerySIMAccessCodeRsp.class, 0x80000067L);
		serverMessageIdMap.put(QueryDevNumBy808Req.class, 0x0068L);
		serverMessageIdMap.put(QueryDevNumBy808Rsp.class, 0x80000068L);
		
		serverMessageIdMap.put(GetTermPositionReq.class, 0x0049L);
		serverMessageIdMap.put(GetTermPositionRsp.class, 0x80000049L);
		
		serverMessageIdMap.put(QueryConfigurationReq.class, 0x001DL);
		serverMessageIdMap.put(QueryConfigurationRsp.class, 0x8000001DL);
		serverMessageIdMap.put(UpgradeTermReq.class, 0x0091L);
		
		serverMessageIdMap.put(QueryTermParamReq.class, 0x00A1L);
		serverMessageIdMap.put(QueryTermParamRsp.class, 0x800000A1L);
		
		serverMessageIdMap.put(QueryTermConfigurationReq.class, 0x00A2L);
		serverMessageIdMap.put(QueryTermConfigurationRsp.class, 0x800000A2L);
		
		serverMessageIdMap.put(ModifyTermNickNameReq.class, 0x00A6L);
		serverMessageIdMap.put(ModifyTermNicknameRsp.class, 0x800000A6L);
		
		serverMessageIdMap.put(QueryTermTypeReq.class, 0x00A7L);
		serverMessageIdMap.put(QueryTermTypeRsp.class, 0x800000A7L);
		
		serverMessageIdMap.put(TermOperationEventReq.class,0x00A8L);
		serverMessageIdMap.put(TermOperationEventRsp.class, 0x800000A8L);
		
		serverMessageIdMap.put(ModifyTermLocationReq.class,0x0102L);
		
		// Only the request class is listed for id 0x0003. The class map also decodes 0x80000003 to
		// TermAlarmStateNotifyRsp.
		serverMessageIdMap.put(TermAlarmStateNotifyReq.class, 0x0003L);
		
		serverMessageIdMap.put(ThirdPartLoginReq.class, 0x0024L);
		serverMessageIdMap.put(ThirdPartLoginRsp.class, 0x80000024L);
		
		serverMessageIdMap.put(ThirdPartBindReq.class, 0x0025L);
		serverMessageIdMap.put(ThirdPartBindRsp.class, 0x80000025L);
		
		serverMessageIdMap.put(ThirdPartRegisterReq.class, 0x0026L);
		serverMessageIdMap.put(ThirdPartRegisterRsp.class, 0x80000026L);
		
		serverMessageIdMap.put(ChangeBindTelReq.class, 0x0027L);
		serverMessageIdMap.put(ChangeBindTelRsp.class, 0x80000027L);
		
		serverMessageIdMap.put(DeviceShareReq.class, 0x0028L);
		serverMessageIdMap.put(DeviceShareRsp.class, 0x80000028L);
		
		//////////////////////终端/////////////////
		p2pMessageClassMap = new HashMap<Long, Class<? extends P2PMessage>>();
		// 0x80001000 is the response bit over base id 0x1000, and it decodes to the shared
		// P2PTermGenRsp.
		p2pMessageClassMap.put(0x80001000L, P2PTermGenRsp.class);
		
		p2pMessageClassMap.put(0x1020L, P2PPhoneLoginReq.class);
		p2pMessageClassMap.put(0x80001020L, P2PPhoneLoginRsp.class);
		
		p2pMessageClassMap.put(0x1045L, SnapPictureReq.class);
		p2pMessageClassMap.put(0x1046L, SnapVideoReq.class);
		
		p2pMessageClassMap.put(0x1047L, FtpSyncReq.class);
		p2pMessageClassMap.put(0x80001047L, FtpSyncRsp.class);
		
		p2pMessageClassMap.put(0x1030L, RecordQualityReq.class);
		p2pMessageClassMap.put(0x1031L, ModifyRecordDurationReq.class);
		p2pMessageClassMap.put(0x1037L, ModifySleepTimeReq.class);
		
		p2pMessageClassMap.put(0x1038L, SetRecordAudioReq.class);
		
		p2pMessageClassMap.put(0x103FL, QueryParamReq.class);
		p2pMessageClassMap.put(0x8000103FL, QueryParamRsp.class);
		p2pMessageClassMap.put(0x1044L, MonitorDisconnectReq.class);
		p2pMessageClassMap.put(0x80001044L, MonitorDisconnectRsp.class);
		p2pMessageClassMap.put(0x1048L, RotateCameraReq.class);
		p2pMessageClassMap.put(0x80001048L, RotateCameraRsp.class);
		
		p2pMessageClassMap.put(0x104AL, GetMediaFormatReq.class);
		p2pMessageClassMap.put(0x8000104AL, GetMediaFormatRsp.class);
		
		p2pMessageClassMap.put(0x1050L, GetPositionReq.class);
		p2pMessageClassMap.put(0x80001050L, GetPositionRsp.class);
		
		p2pMessageClassMap.put(0x1060L, PlayVideoReq.class);
		p2pMessageClassMap.put(0x80001060L, PlayVideoRsp.class);
		p2pMessageClassMap.put(0x1061L, VideoEndReq.class);
		p2pMessageClassMap.put(0x80001061L, VideoEndRsp.class);
		p2pMessageClassMap.put(0x103DL, QueryDevNumReq.class);
		p2pMessageClassMap.put(0x8000103DL, QueryDevNumRsp.class);
		p2pMessageClassMap.put(0x1062L, PauseResumeVideoReq.class);
		p2pMessageClassMap.put(0x80001062L, PauseResumeVideoRsp.class);
		p2pMessageClassMap.put(0x1063L, SeekVideoReq.class);
		p2pMessageClassMap.put(0x80001063L, SeekVideoRsp.class);
		
		p2pMessageClassMap.put(0x1070L, QueryFirmwareReq.class);
		p2pMessageClassMap.put(0x80001070L, QueryFirmwareRsp.class);
		p2pMessageClassMap.put(0x1071L, UpgradeTermReqBefore20.class);
		p2pMessageClassMap.put(0x80001071L, UpgradeTermRspBefore20.class);
		p2pMessageClassMap.put(0x1075L, UpgradeTermReqAfter20.class);
		p2pMessageClassMap.put(0x80001075L, UpgradeTermRspAfter20.class);
		p2pMessageClassMap.put(0x1072L, CheckTermFirmwareReq.class);
		p2pMessageClassMap.put(0x80001072L, CheckTermFirmwareRsp.class);
		// In this map only MatchRCRsp (0x80001073) and MatchRCNotifyReq (0x1074) are decodable.
		// The id map holds the opposite pair: MatchRCReq at 0x1073 and MatchRCNotifyRsp at
		// 0x80001074.
		p2pMessageClassMap.put(0x80001073L, MatchRCRsp.class);
		p2pMessageClassMap.put(0x1074L, MatchRCNotifyReq.class);
		p2pMessageClassMap.put(0x80001080L, TermFaultNotifyRsp.class);
		
		p2pMessageClassMap.put(0x1080L, TermFaultNotifyReq.class);
		
		p2pMessageClassMap.put(0x1039L,ModifyVoiceBroadcastReq.class);
		
		p2pMessageClassMap.put(0x1021L, P2PHeartbeatReq.class);
		p2pMessageClassMap.put(0x1090L, RDTDownloadReq.class);
		p2pMessageClassMap.put(0x80001090L, RDTDownloadRsp.class);
		p2pMessageClassMap.put(0x1091L, DeleteFileReq.class);
		p2pMessageClassMap.put(0x80001091L, DeleteFileRsp.class);
		
		p2pMessageClassMap.put(0x1022L,FeatureSyncReq.class);
		p2pMessageClassMap.put(0x80001022L,FeatureSyncRsp.class);
		
		p2pMessageClassMap.put(0x103AL, ModifyRemoteSnapSyncReq.class);
		p2pMessageClassMap.put(0x103BL, ModifyRemoteConnectPromptReq.class);
		p2pMessageClassMap.put(0x103CL, ModifyVibrationSensReq.class);
		
		p2pMessageClassMap.put(0x1081L,FormatTFCardReq.class);
		p2pMessageClassMap.put(0x80001081L,FormatTFCardRsp.class);
		p2pMessageClassMap.put(0x1082L,FormatTFCardNotifyReq.class);
		p2pMessageClassMap.put(0x80001082L,FormatTFCardNotifyRsp.class);
		
		p2pMessageClassMap.put(0x1101L,RebootTermReq.class);
		p2pMessageClassMap.put(0x1102L,ResetTermReq.class);
		p2pMessageClassMap.put(0x1100L,ModifyWaterMarkReq.class);
		p2pMessageClassMap.put(0x1103L,ModifyCameraMoveReq.class);
		p2pMessageClassMap.put(0x1104L,EquipNightVisionReq.class);
		p2pMessageClassMap.put(0x1105L,ModifyNightVisionReq.class);
		p2pMessageClassMap.put(0x1106L,ModifyOnOffPromptReq.class);
		p2pMessageClassMap.put(0x1107L,ModifyVibrationMessageReq.class);
		p2pMessageClassMap.put(0x1201L,SetTermHomeModelReq.class);
		p2pMessageClassMap.put(0x1202L,SetTermVehicleModelReq.class);
		p2pMessageClassMap.put(0x1203L,MicrophoneStateReq.class);
		p2pMessageClassMap.put(0x80001203L,MicrophoneStateRsp.class);
	
		// Class-to-id entries for terminal messages. Several of them have no counterpart in
		// p2pMessageClassMap, so those ids can be encoded but not decoded.
		p2pMessageIdMap = new HashMap<Class<? extends P2PMessage>, Long>();
		p2pMessageIdMap.put(P2PTermGenRsp.class, 0x80001000L);
		p2pMessageIdMap.put(P2PPhoneLoginReq.class, 0x1020L);
		p2pMessageIdMap.put(P2PPhoneLoginRsp.class, 0x80001020L);
		p2pMessageIdMap.put(SnapPictureReq.class, 0x1045L);
		p2pMessageIdMap.put(SnapVideoReq.class, 0x1046L);
		p2pMessageIdMap.put(FtpSyncReq.class, 0x1047L);
		p2pMessageIdMap.put(FtpSyncRsp.class, 0x80001047L);
		p2pMessageIdMap.put(RecordQualityReq.class, 0x1030L);
		p2pMessageIdMap.put(ModifyRecordDurationReq.class, 0x1031L);
		p2pMessageIdMap.put(ModifySleepTimeReq.class, 0x1037L);
		p2pMessageIdMap.put(SetRecordAudioReq.class, 0x1038L);
		// WifiVideoQualityReq through SyncTimeReq, and later StopVaReq, StartVaReq,
		// StartMonitorReq, StopMonitorReq and DiscardSpecificConnectionReq, appear only in this
		// map. They get an id when encoded, but decodeP2PMessage rejects those ids as unknown.
		p2pMessageIdMap.put(WifiVideoQualityReq.class, 0x1032L);
		p2pMessageIdMap.put(ModifyWifiPasswordReq.class, 0x1033L);
		p2pMessageIdMap.put(ModifyTermNameReq.class, 0x1034L);
		p2pMessageIdMap.put(ModifyRecordStoragePercentReq.class, 0x1035L);
		p2pMessageIdMap.put(SyncTimeReq.class, 0x1036L);
		p2pMessageIdMap.put(QueryParamReq.class, 0x103FL);
		p2pMessageIdMap.put(QueryParamRsp.class, 0x8000103FL);
		p2pMessageIdMap.put(StopVaReq.class, 0x1040L);
		p2pMessageIdMap.put(StartVaReq.class, 0x1041L);
		p2pMessageIdMap.put(StartMonitorReq.class, 0x1042L);
		p2pMessageIdMap.put(StopMonitorReq.class, 0x1043L);
		p2pMessageIdMap.put(MonitorDisconnectReq.class, 0x1044L);
		p2pMessageIdMap.put(MonitorDisconnectRsp.class, 0x80001044L);
		p2pMessageIdMap.put(RotateCameraReq.class, 0x1048L);
		p2pMessageIdMap.put(RotateCameraRsp.class, 0x80001048L);
		p2pMessageIdMap.put(DiscardSpecificConnectionReq.class, 0x1049L);
		p2pMessageIdMap.put(GetMediaFormatReq.class, 0x104AL);
		p2pMessageIdMap.put(GetMediaFormatRsp.class, 0x8000104AL);
		p2pMessageIdMap.put(GetPositionReq.class, 0x1050L);
		p2pMessageIdMap.put(GetPositionRsp.class, 0x80001050L);
		p2pMessageIdMap.put(PlayVideoReq.class, 0x1060L);
		p2pMessageIdMap.put(PlayVideoRsp.class, 0x80001060L);
		p2pMessageIdMap.put(VideoEndReq.class, 0x1061L);
		p2pMessageIdMap.put(VideoEndRsp.class, 0x80001061L);
		p2pMessageIdMap.put(QueryDevNumReq.class, 0x103DL);
		p2pMessageIdMap.put(QueryDevNumRsp.class, 0x8000103DL);
		p2pMessageIdMap.put(PauseResumeVideoReq.class, 0x1062L);
		p2pMessageIdMap.put(PauseResumeVideoRsp.class, 0x80001062L);
		p2pMessageIdMap.put(SeekVideoReq.class, 0x1063L);
		p2pMessageIdMap.put(SeekVideoRsp.class, 0x80001063L);
		p2pMessageIdMap.put(QueryFirmwareReq.class, 0x1070L);
		p2pMessageIdMap.put(QueryFirmwareRsp.class, 0x80001070L);
		p2pMessageIdMap.put(UpgradeTermReqBefore20.class, 0x1071L);
		p2pMessageIdMap.put(UpgradeTermRspBefore20.class, 0x80001071L);
		p2pMessageIdMap.put(UpgradeTermReqAfter20.class, 0x1075L);
		p2pMessageIdMap.put(UpgradeTermRspAfter20.class, 0x80001075L);
		p2pMessageIdMap.put(CheckTermFirmwareReq.class, 0x1072L);
		p2pMessageIdMap.put(CheckTermFirmwareRsp.class, 0x80001072L);
		p2pMessageIdMap.put(MatchRCReq.class, 0x1073L);
		p2pMessageIdMap.put(MatchRCNotifyRsp.class, 0x80001074L);
		p2pMessageIdMap.put(TermFaultNotifyReq.class, 0x1080L);
		p2pMessageIdMap.put(TermFaultNotifyRsp.class, 0x80001080L);
		p2pMessageIdMap.put(ModifyVoiceBroadcastReq.class, 0x1039L);
		p2pMessageIdMap.put(P2PHeartbeatReq.class, 0x1021L);
		p2pMessageIdMap.put(RDTDownloadReq.class,0x1090L);
		p2pMessageIdMap.put(RDTDownloadRsp.class, 0x80001090L);
		p2pMessageIdMap.put(DeleteFileReq.class, 0x1091L);	
		p2pMessageIdMap.put(DeleteFileRsp.class, 0x80001091L);
		p2pMessageIdMap.put(FeatureSyncReq.class, 0x1022L);
		p2pMessageIdMap.put(FeatureSyncRsp.class, 0x80001022L);
		p2pMessageIdMap.put(ModifyRemoteSnapSyncReq.class, 0x103AL);
		p2pMessageIdMap.put(ModifyRemoteConnectPromptReq.class, 0x103BL);
		p2pMessageIdMap.put(ModifyVibrationSensReq.class, 0x103CL);
		p2pMessageIdMap.put(FormatTFCardReq.class, 0x1081L);
		p2pMessageIdMap.put(FormatTFCardRsp.class, 0x80001081L);
		p2pMessageIdMap.put(FormatTFCardNotifyReq.class, 0x1082L);
		p2pMessageIdMap.put(FormatTFCardNotifyRsp.class, 0x80001082L);
		p2pMessageIdMap.put(RebootTermReq.class, 0x1101L);
		p2pMessageIdMap.put(ResetTermReq.class, 0x1102L);
		p2pMessageIdMap.put(ModifyWaterMarkReq.class, 0x1100L);
		p2pMessageIdMap.put(ModifyCameraMoveReq.class, 0x1103L);
		p2pMessageIdMap.put(EquipNightVisionReq.class, 0x1104L);
		p2pMessageIdMap.put(ModifyNightVisionReq.class, 0x1105L);
		p2pMessageIdMap.put(ModifyOnOffPromptReq.class, 0x1106L);
		p2pMessageIdMap.put(ModifyVibrationMessageReq.class, 0x1107L);
		p2pMessageIdMap.put(SetTermHomeModelReq.class, 0x1201L);
		p2pMessageIdMap.put(SetTermVehicleModelReq.class, 0x1202L);
		p2pMessageIdMap.put(MicrophoneStateReq.class, 0x1203L);
		p2pMessageIdMap.put(MicrophoneStateRsp.class, 0x80001203L);
		
		// The assist protocol registers one request and response pair, using the same top-bit
		// rule: 0x1 for the request and 0x80000001 for the response.
		p2pAssistMsgClassMap = new HashMap<Long, Class<? extends P2PAssistMessage>>();
		p2pAssistMsgClassMap.put(0x1L, GetTermInfoReq.class);
		p2pAssistMsgClassMap.put(0x80000001L,GetTermInfoRsp.class);
	}
	
	/**
	 * Builds a server frame in two passes over one stream. The first pass writes the body, which
	 * is then padded and optionally encrypted; after a reset, the second pass writes the header,
	 * the body and the checksum. Returns null if any step throws or the encryption type is
	 * unknown. As a side effect, the message's reqSequenceNum and msgLength are updated.
	 */
	public static byte[] encodeServerMessage(ServerMessage msg){
		byte[] resultData = null;
		
		MessageOutputStream mos = new MessageOutputStream();
		// The generic seqNum is copied into the header's sequence field before anything is
		// written, so the header written after the reset carries it.
		msg.setReqSequenceNum(msg.getSeqNum());
			
		try{
			// 写消息体
			if(msg instanceof ServerResponseMessage){
				// A response carries the sequence number it answers as the first body value, ahead
				// of the declared fields. decodeServerMessage reads it back from the same
				// position.
				mos.writeUInt(((ServerResponseMessage) msg).getRspSequenceNum());
			}
			
			// Field order comes from getDeclaredSortedFileds and must match the order decodeField
			// reads on the receiving side. setAccessible lets private fields be read.
			for(Field field : ReflectExtUtil.getDeclaredSortedFileds(msg.getClass())){
				field.setAccessible(true);
				encodeField(msg, field, mos);
			}
			
			// 将消息体加密
			byte[] body = mos.toByteArray();
			// encryptMsgBody pads the body to a multiple of 16 and, for type 1, AES-encrypts it. A
			// null result means an unrecognised encryption type, and the exception below turns it
			// into a null return.
			body = encryptMsgBody(body, msg.getEncryption());
			if(body == null){
				throw new Exception("encrypt msgbody fail:" + msg.toString());
			}
			
			// 重新构造消息
			mos.reset();
			// Header order is message id, session id, request sequence number, body length, then
			// the one-byte encryption type. preDecodeServerMessageBodySize relies on the length
			// being the fourth unsigned integer.
			mos.writeUInt(msg.getMsgId());
			mos.writeUInt(msg.getSessionId());
			mos.writeUInt(msg.getReqSequenceNum());
			// The recorded length is that of the padded and possibly encrypted body, not of the
			// raw field bytes. For example, 37 field bytes are padded to 48 before encryption.
			msg.setMsgLength(body.length);
			mos.writeUInt(msg.getMsgLength());
			mos.write(msg.getEncryption());
			mos.write(body);
			
			// 写校验字节
			resultData = mos.toByteArray();
			// The checksum XORs every byte written so far, header and body together, and is
			// appended as one final byte. For the bytes 0x01, 0x02 and 0x03 it comes out as 0x00.
			byte tempbyte = 0;
			for(int i = 0; i < resultData.length; i++){
				tempbyte ^= resultData[i];
			}
			byte[] tempOR = new byte[1];
			tempOR[0] = tempbyte;
			mos.write(tempOR);		
			
			// decodeServerMessage treats every byte after the encryption flag as body. Callers
			// therefore pass it a length that leaves this trailing checksum byte out, as test does
			// with data.length - 1.
			resultData = mos.toByteArray();
		}catch(Exception ex){
			ex.printStackTrace();
			resultData = null;
		}finally{
			try {
				mos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultData;
	}
	
	/**
	 * Serialises an HTTP message to XML with a new XStream that honours the class's XStream
	 * annotations. Returns null for a null message or when serialisation throws.
	 */
	public static String encodeHttpMessage4xml(HttpMessage msg){
		String xml = null;
		if(null != msg) {
			try {
				XStream xstream = new XStream();
				xstream.autodetectAnnotations(true);
				xml = xstream.toXML(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return xml;
	}
	
	/**
	 * Same contract as the XML variant, but produces JSON with a default Gson, where field names
	 * become JSON keys. A null message or a failed serialisation gives null.
	 */
	public static String encodeHttpMessage4Json(HttpMessage httpMssage){
		String json = null;
		if(null != httpMssage) {
			try {
				Gson gson = new Gson(); 
				json = gson.toJson(httpMssage); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Walks an object's fields the way encodeField does, recursing into non-String field types in
	 * sorted field order. A String field is only checked for a VarStringAnnotation, and a missing
	 * annotation throws IllegalArgumentException.
	 */
	public static void encodeHttpField(Object obj, Field field, StringBuffer out) 
			throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException{
		Class<?> clazz = field.getType();
		
		if(clazz == String.class){
			VarStringAnnotation varStrAnno = field.getAnnotation(VarStringAnnotation.class);
			if(varStrAnno == null){
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() 
						+ "is String, but miss a VarStringAnnotation");
			}
			
		}else{
			Object fieldObj = field.get(obj);
			for(Field recFild : ReflectExtUtil.getDeclaredSortedFileds(clazz)){
				recFild.setAccessible(true);
				encodeHttpField(fieldObj, recFild, out);
			}
		}
	}
	
	/**
	 * Encodes only the body of a terminal message: the sequence number, the answered sequence
	 * number for responses, then the fields. No id, length, encryption or checksum is added, so
	 * the message id travels separately, which is why decodeP2PMessage takes it as a parameter.
	 * Returns null on any failure.
	 */
	public static byte[] encodeP2PMessage(P2PMessage msg){
		byte[] resultData = null;
		
		MessageOutputStream mos = new MessageOutputStream();
		try{
			// 写消息体
			msg.setSequenceNum(msg.getSeqNum());
			// sequenceNum was just set from seqNum, so the first value on the wire matches the
			// object's own state.
			mos.writeUInt(msg.getSequenceNum());
			if(msg instanceof P2PResponseMessage){
				// Responses put the sequence number they answer second, right after their own
				// sequence number. decodeP2PMessage reads both values in that order.
				mos.writeUInt(((P2PResponseMessage) msg).getRspSequenceNum());
			}
			
			for(Field field : ReflectExtUtil.getDeclaredSortedFileds(msg.getClass())){
				field.setAccessible(true);
				encodeField(msg, field, mos);
			}
			resultData = mos.toByteArray();
		}catch(Exception ex){
			ex.printStackTrace();
			resultData = null;
		}finally{
			try {
				mos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultData;
	}
	
	/**
	 * Frames an assist message as id, sequence number, body size, then body. The body is built
	 * first so its byte count is known; the stream is then reset and the header is written in
	 * front of the saved body. No encryption or checksum is applied, and the method returns null
	 * on failure.
	 */
	public static byte[] encodeP2PAssisstMessage(P2PAssistMessage msg){
		byte[] resultData = null;
		MessageOutputStream mos = new MessageOutputStream();
		try {
			//写消息体
			if(msg instanceof P2PAssistResponse){
				mos.writeUInt((((P2PAssistResponse)msg).getRspSeqNum()));
			}
			
			for(Field field : ReflectExtUtil.getDeclaredSortedFileds(msg.getClass())){
				field.setAccessible(true);
				encodeField(msg, field, mos);
			}
			
			byte[] body = mos.toByteArray();
			// bodySize counts the answered sequence number as part of the body, which matches
			// decodeP2PAssistMessage reading it only after the three header values.
			msg.setBodySize(body.length);
			mos.reset();
			mos.writeUInt(msg.getId());
			mos.writeUInt(msg.getSeqNum());
			mos.writeUInt(msg.getBodySize());
			mos.write(body);
			
			resultData = mos.toByteArray();
			
		}catch(Exception ex){
			ex.printStackTrace();
			resultData = null;
		}finally{
			try {
				mos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}
	
	/**
	 * Writes one field according to its declared type. Every branch has a mirror in decodeField,
	 * so a layout changed here without the same change there breaks decoding. Any type not matched
	 * by a branch is treated as a nested record whose fields are written inline in sorted order,
	 * with no length prefix.
	 */
	public static void encodeField(Object obj, Field field, MessageOutputStream out) 
			throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException{
		Class<?> clazz = field.getType();
		
		if(clazz == byte.class) {
			out.write(field.getByte(obj));
			
		}else if(clazz == short.class) {
			out.writeShort(field.getShort(obj));
			
		}else if(clazz == int.class){
			// Plain ints go through writeInt. With UShortAnnotation the value goes through
			// writeUShort instead, and decodeField checks the same annotation so both ends use the
			// same width.
			if(field.getAnnotation(UShortAnnotation.class) == null){
				out.writeInt(field.getInt(obj));
			}else{
				out.writeUShort(field.getInt(obj));
			}
		} else if(clazz == long.class) {
			// Java long fields go out through writeUInt, the same call used for ids and sequence
			// numbers in the headers. decodeField reads them back with readUInt.
			out.writeUInt(field.getLong(obj));
			
		} else if(clazz == String.class) {
			// String fields require a VarStringAnnotation. Its length is the fixed width passed to
			// writeZeroEndString, and decodeField reads the same width with readString.
			VarStringAnnotation varStrAnno = field.getAnnotation(VarStringAnnotation.class);
			if(varStrAnno == null){
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() 
						+ "is String, but miss a VarStringAnnotation");
			}
			
			out.writeZeroEndString((String)field.get(obj), varStrAnno.length());
			
		}else if(clazz == Jpeg.class){
			Jpeg jpeg = (Jpeg)field.get(obj);
			// A Jpeg is written as its size followed by exactly that many bytes of data. The byte
			// count comes from getSize, not from the array's length.
			out.writeUInt(jpeg.getSize());
			out.write(jpeg.getData(), 0, (int)jpeg.getSize());
		}else if(clazz == Date.class){
			Date date = (Date)field.get(obj);
			// Dates travel as whole seconds: getTime() / 1000 drops the milliseconds. For example,
			// 1,500 ms is sent as 1 and decodes back as 1,000 ms.
			out.writeUInt(date.getTime() / 1000L);
		}else if(isSubClass(clazz, List.class)) {
			// A list is written as a count, then each element's fields in sorted order, taken from
			// the element's runtime class. decodeField builds elements from the
			// ElementTypeAnnotation class instead, so elements must have that class's field layout
			// for the bytes to line up.
			List<?> list = (List<?>)field.get(obj);
			out.writeUInt(list.size());
			
			for(Object listObj : list) {
				for(Field recFild : ReflectExtUtil.getDeclaredSortedFileds(listObj.getClass())) {
					recFild.setAccessible(true);
					encodeField(listObj, recFild, out);
				}	
			}
			
		}else if(clazz == ThirdPartInfoString.class){
			ThirdPartInfoString thirdPartInfoString = (ThirdPartInfoString)field.get(obj);
			// ThirdPartInfoString writes length + 1 both as the prefix and as the zero-ended
			// width, which leaves room for the terminating zero. A JSON length of 10 goes out with
			// prefix 11 in an 11-byte field.
			out.writeUInt(thirdPartInfoString.getLength() + 1);
			out.writeZeroEndString(thirdPartInfoString.getJson(), (int)thirdPartInfoString.getLength() + 1);
		}else{
			// Fallback for composite field types: the field's value is encoded by recursing over
			// the declared type's sorted fields.
			Object fieldObj = field.get(obj);
			for(Field recFild : ReflectExtUtil.getDeclaredSortedFileds(clazz)){
				recFild.setAccessible(true);
				encodeField(fieldObj, recFild, out);
			}
		}
	}
	
	/**
	 * Decodes a server frame that starts at offset. It reads the header, creates the class
	 * registered for the id, decrypts the body and fills the fields. The checksum byte is not
	 * verified, and length must exclude it. Returns null for an unknown id, a failed decryption or
	 * any decode exception.
	 */
	public static ServerMessage decodeServerMessage(byte[] data, int offset, int length){
		ServerMessage resultMsg = null;
		
		MessageInputStream mis = new MessageInputStream(data, offset, length);
		// 读出消息id
		long msgId = mis.readUInt();
		
		MessageInputStream decryptBodyMis = null;
		
		try{
			// Id 3 is registered to TermAlarmStateNotifyReq. Such a frame also triggers a
			// broadcast through the SDK context before decoding, even if the rest of the frame
			// later fails.
			if(3 == msgId){
				Intent intent = new Intent("com.garlefen.smarthome.ui.device.gasalarm.termalarm");
				SDKInitializer.getContext().sendBroadcast(intent);
			}
			// An unregistered id throws, and the catch below turns that into a null return.
			Class<?> msgClass = serverMessageClassMap.get(msgId);
			if(msgClass == null){
				throw new IllegalAccessException("unknown msgid:" + msgId);
			}
	
			// newInstance needs an accessible no-argument constructor on every registered class.
			// The header values are then taken from the next three unsigned integers and one byte,
			// in the order encodeServerMessage wrote them.
			resultMsg = (ServerMessage)msgClass.newInstance();
			resultMsg.setMsgId(msgId);
			resultMsg.setSessionId(mis.readUInt());
			resultMsg.setReqSequenceNum(mis.readUInt());
			resultMsg.setMsgLength(mis.readUInt());
			resultMsg.setEncryption(mis.readByte());
			
			// For encryption type 0, the same stream comes back and reading continues in place.
			// The finally block checks for this case so the input stream is not closed twice.
			decryptBodyMis = decryptMsgBody(mis, resultMsg.getEncryption());
			if(decryptBodyMis == null){
				String headMsg = resultMsg.toString();
				throw new Exception("decrypt msgbody fail:" + headMsg);
			}
			
			// The remaining body is copied out only for hex logging. mark and the later reset put
			// the stream back at the first body byte before the fields are decoded.
			byte[] decryptBodyArray = new byte[decryptBodyMis.available()];
			decryptBodyMis.mark(0);
			decryptBodyMis.read(decryptBodyArray);
			Logger.logHexData(String.format(Locale.getDefault(), "receive %s, bodySize:%d, encType:%d", resultMsg.getClass().getName(),
					resultMsg.getMsgLength(), resultMsg.getEncryption()), decryptBodyArray);

			decryptBodyMis.reset();	
			// A response body starts with the sequence number it answers, and seqNum is set to
			// that value while reqSequenceNum keeps the header value. Requests are only flagged as
			// requests.
			if(resultMsg instanceof ServerResponseMessage){
				((ServerResponseMessage)resultMsg).setRspSequenceNum(decryptBodyMis.readUInt());
				resultMsg.setRequest(false);
				resultMsg.setSeqNum(((ServerResponseMessage) resultMsg).getRspSequenceNum());
			}else{
				resultMsg.setRequest(true);
			}
			
			// Unlike the P2P decoders, this loop does not tolerate missing trailing fields. Any
			// decode exception on a short body returns null.
			for(Field field : ReflectExtUtil.getDeclaredSortedFileds(resultMsg.getClass())) {
				field.setAccessible(true);
				decodeField(resultMsg, field, decryptBodyMis);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			resultMsg = null;
		}finally{
			try {
				mis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Both streams are closed, but a stream shared by both is closed only once.
			if(decryptBodyMis != null && decryptBodyMis != mis){
				try {
					decryptBodyMis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return resultMsg;
	}
	
	/**
	 * The response text is not parsed; it is stored unchanged in a new HttpResponseMessage.
	 */
	public static HttpResponseMessage decodeHttpMessage(String msg){
		HttpResponseMessage httpMsg = new HttpResponseMessage();
		httpMsg.setResponseContent(msg);
		return httpMsg;
	}
	
	/**
	 * Reads only the header's fourth unsigned integer, the body length, without checking the id or
	 * decrypting. Returns -1 if any read throws.
	 */
	public static int preDecodeServerMessageBodySize(byte[] data, int offset, int length){
		MessageInputStream mis = new MessageInputStream(data, offset, length);
		int bodySize = -1;
		try{
			mis.readUInt();	// 消息id
			mis.readUInt();	// 会话id
			mis.readUInt(); // 消息号
			bodySize = (int) mis.readUInt();	// 消息长度
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try {
				mis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bodySize;
	}
	
	/**
	 * The id comes from the caller, not from data, and the data begins with the sequence number.
	 * For a response, the next value is the sequence number it answers, and it replaces seqNum.
	 */
	public static P2PMessage decodeP2PMessage(long msgId, byte[] data, int offset, int length){
		P2PMessage resultMsg = null;
		MessageInputStream mis = new MessageInputStream(data, offset, length);
		try {
			// An id missing from p2pMessageClassMap throws here and ends in a null return.
			Class<?> msgClass = p2pMessageClassMap.get(msgId);
			if(msgClass == null){
				throw new IllegalArgumentException("unknown msgid:" + msgId);
			}
			
			resultMsg = (P2PMessage)msgClass.newInstance();
			resultMsg.setSequenceNum(mis.readUInt());
			if(resultMsg instanceof P2PResponseMessage){
				((P2PResponseMessage)resultMsg).setRspSequenceNum(mis.readUInt());
				resultMsg.setRequest(false);
				resultMsg.setSeqNum(((P2PResponseMessage)resultMsg).getRspSequenceNum());
			}else{
				resultMsg.setRequest(true);
			}
			
			for(Field field :  ReflectExtUtil.getDeclaredSortedFileds(resultMsg.getClass())) {
				field.setAccessible(true);
				// Allows for terminals that send fewer fields. An IndexOutOfBoundsException on a
				// field marked NewFieldAnnotation stops decoding and keeps the message, leaving
				// that field and all later ones at their defaults. The same exception on an
				// unmarked field is rethrown, and the method returns null.
				try {
					decodeField(resultMsg, field, mis);
				}catch (IndexOutOfBoundsException ex){
					NewFieldAnnotation newFieldAnno = field.getAnnotation(NewFieldAnnotation.class);
					if(newFieldAnno == null) {
						throw ex;
					}else{
						// 读不到，说明消息从老版本的终端上发送来的，没有新字段了
						break;
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			resultMsg = null;
		}finally{
			try {
				mis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 
		return resultMsg;
	}
	
	/**
	 * Reads the id from the data itself, then the sequence number and body size. For a response,
	 * the next value is the sequence number it answers, and it replaces seqNum. Returns null for
	 * an unknown id or a failed decode.
	 */
	public static P2PAssistMessage decodeP2PAssistMessage(byte[] data,int offset, int length){
		P2PAssistMessage resultMsg = null;
		MessageInputStream mis = new MessageInputStream(data,offset,length);
		long msgId = mis.readUInt();
		try{
			Class<?>msgClass = p2pAssistMsgClassMap.get(msgId);
			if(msgClass == null){
				// The unknown id is reported in hexadecimal, for example 80000002 for the first id
				// after the registered response.
				throw new IllegalAccessException(String.format(Locale.getDefault(), "unknown msgid:%x", msgId));
			}
			
			resultMsg = (P2PAssistMessage)msgClass.newInstance();
			resultMsg.setId(msgId);
			resultMsg.setSeqNum(mis.readUInt());
			resultMsg.setBodySize(mis.readUInt());
			if(resultMsg instanceof P2PAssistResponse){
				((P2PAssistResponse) resultMsg).setRspSeqNum(mis.readUInt());
				resultMsg.setRequest(false);
				resultMsg.setSeqNum(((P2PAssistResponse)resultMsg).getRspSeqNum());
			}else{
				resultMsg.setRequest(true);
			}
			for(Field field : ReflectExtUtil.getDeclaredSortedFileds(resultMsg.getClass())){
				field.setAccessible(true);
				// Same rule as in decodeP2PMessage: a short read stops quietly only at a
				// NewFieldAnnotation field, and anywhere else it fails the whole decode.
				try {
					decodeField(resultMsg, field, mis);
				}catch (IndexOutOfBoundsException ex){
					NewFieldAnnotation newFieldAnno = field.getAnnotation(NewFieldAnnotation.class);
					if(newFieldAnno == null) {
						throw ex;
					}else{
						// 读不到，说明消息从老版本的终端上发送来的，没有新字段了
						break;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			resultMsg = null;
		}finally{
			try {
				mis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultMsg;
	}
	
	/**
	 * Reads one field according to its declared type, mirroring encodeField branch for branch,
	 * with two extra branches for Version and BindList. Composite types are built through
	 * newInstance and filled recursively, so each needs an accessible no-argument constructor.
	 * Length-prefixed branches reject counts larger than the bytes left with
	 * IndexOutOfBoundsException, which the P2P decoders rely on.
	 */
	public static void decodeField(Object obj, Field field, MessageInputStream mis) 
			throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException, InstantiationException{
		Class<?> clazz = field.getType();
		if(clazz == byte.class) {
			field.setByte(obj, mis.readByte());	
		}else if(clazz == short.class) {
			field.setShort(obj, mis.readShort());
		}else if(clazz == int.class){
			// UShortAnnotation selects readUShort instead of readInt, matching the width
			// encodeField wrote.
			if(field.getAnnotation(UShortAnnotation.class) == null){
				field.setInt(obj, mis.readInt());
			}else{
				field.setInt(obj, mis.readUShort());
			}
		} else if(clazz == long.class) {
			// A long field is filled from readUInt, mirroring encodeField's writeUInt.
			field.setLong(obj, mis.readUInt());
		} else if(clazz == String.class) {
			VarStringAnnotation varStrAnno = field.getAnnotation(VarStringAnnotation.class);
			if(varStrAnno == null){
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() 
						+ "is String, but miss a VarStringAnnotation");
			}
			
			// The string occupies the annotation's fixed width on the wire, whatever the length of
			// the text inside it.
			field.set(obj, mis.readString(varStrAnno.length()));
        }else if(clazz == Version.class){
			VarStringAnnotation varStrAnno = field.getAnnotation(VarStringAnnotation.class);
			if(varStrAnno == null){
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() 
						+ "is String, but miss a VarStringAnnotation");
			}
			String result = mis.readString(varStrAnno.length());
			Type type = new TypeToken<Version>() {}.getType();
			
			Version versionnew = new Version();
			try {
				Gson gson = new Gson(); 
				versionnew = gson.fromJson(result,type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			field.set(obj, versionnew);
			
		}else if(clazz == Jpeg.class){
			// The unsigned size is cast to int, so a value above the int range becomes negative
			// and is rejected, just like a size larger than the bytes left.
			int size = (int)mis.readUInt();
			if(size < 0 || size > remaining(mis)){
				throw new IndexOutOfBoundsException("jpeg size:" + size);
			}
			byte[] data = mis.readbyte(size);
			Jpeg jpeg = new Jpeg();
			jpeg.setSize(size);
			jpeg.setData(data);
			field.set(obj, jpeg);
		}else if(clazz == ThirdPartInfoString.class){
			// The length prefix also serves as the read width and is stored as the object's
			// length. encodeField's prefix already includes the terminator.
			int length = (int)mis.readUInt();
			if(length < 0 || length > remaining(mis)){
				throw new IndexOutOfBoundsException("json length:" + length);
			}
			String json = mis.readString(length);
			ThirdPartInfoString thirdPartInfoString = new ThirdPartInfoString();
			thirdPartInfoString.setLength(length);
			thirdPartInfoString.setJson(json);
			field.set(obj, thirdPartInfoString);
		}else if(clazz == BindList.class){
        	// BindList has its own fixed layout instead of reflection: a count, then for each
        	// entry strings of widths 21, 33 and 21 plus one state byte. The count is rejected
        	// only when it exceeds the bytes left. A string decode error stops the loop but keeps
        	// the entries read so far.
        	long size = mis.readUInt();
        	if(size > remaining(mis)){
        		throw new IndexOutOfBoundsException("bind list size:" + size);
        	}
        	
        	BindList bindList = new BindList();
        	List<BindInfo> binds = new ArrayList<BindInfo>();
        	for(int i = 0; i < size; i++) {
        		BindInfo bindInfo = new BindInfo();
    			
        		try {
					bindInfo.setUserName(mis.readString(21));
					bindInfo.setWifiName(mis.readString(33));
					bindInfo.setUid(mis.readString(21));
					bindInfo.setWorkState(mis.readByte());
					binds.add(bindInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
        	}
	    	bindList.setBinds(binds);
	    	field.set(obj, bindList);
        	
        }else if(isSubClass(clazz, List.class)){
        	// A generic list is a count followed by that many elements. Each element's class comes
        	// from ElementTypeAnnotation, because erasure leaves no element type on the field.
        	long size = mis.readUInt();
        	if(size > remaining(mis)){
        		throw new IndexOutOfBoundsException("list size:" + size);
        	}
        	
        	ElementTypeAnnotation elementTypeAnno = field.getAnnotation(ElementTypeAnnotation.class);
        	if(elementTypeAnno == null){
        		throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() 
						+ "is List, but miss a ElementTypeAnnotation");
        	}
        	Class<?> elementType = elementTypeAnno.type();

        	ArrayList<Object> list = new ArrayList<Object>();
        	for(int i = 0; i < size; i++) {
        		// Each element is a new instance filled field by field in sorted order, consuming
        		// its bytes inline with no per-element length.
        		Object elementObj = elementType.newInstance();
        		for(Field filed : ReflectExtUtil.getDeclaredSortedFileds(elementType)) {
        			filed.setAccessible(true);
        			decodeField(elementObj, filed, mis);
        		}	 
        		
        		list.add(elementObj);
        	}
        	
        	field.set(obj, list);
		}else if(clazz == Date.class){
			// Seconds on the wire become milliseconds, for example 60 becomes 60,000 ms.
			long secTime = mis.readUInt();
			Date date = new Date(secTime * 1000);
			field.set(obj, date);
		}else{
			// Composite field: a new instance of the declared type is filled recursively and then
			// assigned.
			Object recObj = clazz.newInstance();
			for(Field filed : ReflectExtUtil.getDeclaredSortedFileds(clazz)) {
    			filed.setAccessible(true);
    			decodeField(recObj, filed, mis);
    		}	
			field.set(obj, recObj);
		}
	}
	
	/**
	 * Returns the bytes left according to available(). Any exception counts as zero, so every
	 * positive size check against it then fails.
	 */
	private static int remaining(MessageInputStream mis){
		try {
			return mis.available();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * True when clazz can be assigned to superClazz, for example List or ArrayList against
	 * List.class. asSubclass throws ClassCastException otherwise.
	 */
	private static boolean isSubClass(Class<?> clazz, Class<?> superClazz){
		Class<?> subClazz = null;
		try {
			subClazz = clazz.asSubclass(superClazz);
		} catch (ClassCastException e) {
			subClazz = null;
		}
		
		return (subClazz != null);
	}
	
	/**
	 * Classes missing from p2pMessageIdMap get 0xFFFFFFFF, an id that p2pMessageClassMap does not
	 * contain.
	 */
	public static long getP2PMessageId(Class<? extends P2PMessage> clazz){
		Long msgId = p2pMessageIdMap.get(clazz);
		return (msgId != null) ? msgId : 0xFFFFFFFFL;
	}
	
	/**
	 * Classes missing from serverMessageIdMap get 0xFFFFFFFF, an id that serverMessageClassMap
	 * does not contain.
	 */
	public static long getServerMessageId(Class<? extends ServerMessage> clazz){
		Long msgId = serverMessageIdMap.get(clazz);
		return (msgId != null) ? msgId : 0xFFFFFFFFL;
	}
	
	/**
	 * Reads a one-byte flag, where only the value 1 means overdue, followed by an unsigned
	 * timestamp. Returns null if either read throws.
	 */
	public static FrameInfo decodeFrameInfo(byte[] data, int offset, int len){
		FrameInfo frameInfo = new FrameInfo();
		MessageInputStream input = new MessageInputStream(data, offset, len);
		try {
			int overdueFlag = input.readByte();
			frameInfo.setOverdue(overdueFlag == 1);
			frameInfo.setTimeStamp(input.readUInt());
		} catch (Exception e) {
			frameInfo = null;
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return  frameInfo;
	}
	
	/**
	 * Type 0 returns the source stream itself, unread. Any other type reads every remaining byte
	 * and decrypts it into a new stream. Returns null on a read error or when no decryption
	 * applies.
	 */
	private static MessageInputStream decryptMsgBody(MessageInputStream src, byte encryptType){
		final byte encryptTypeNone = 0, encryptTypeAES = 1;
		byte[] bodyContent = null, decryptBodyContent = null;
		MessageInputStream result = null;
		
		if(encryptType == encryptTypeNone ){
			result = src;	// no need to decrypt
		}else{
			try {
				// An empty body gives an empty stream without calling AESUtil.
				if(src.available() <= 0){
					return new MessageInputStream(new byte[0]);
				}
				bodyContent = new byte[src.available()];
				src.read(bodyContent);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			// Only type 1 is handled. Any other non-zero type leaves the result null, so
			// decodeServerMessage fails.
			switch(encryptType){
			case encryptTypeAES:
				decryptBodyContent = AESUtil.decrypt(bodyContent);
				break;
			}
			
		
			if(decryptBodyContent == null){
				result = null;
			}else{
				result = new MessageInputStream(decryptBodyContent);
			}
		}
		
		return result;
	}
	
	/**
	 * Pads, then encrypts by type. Returns null for an unknown type, except when the body is
	 * empty.
	 */
	private static byte[] encryptMsgBody(byte[] src, byte encryptType){
		final byte encryptTypeNone = 0, encryptTypeAES = 1;
		byte[] dst = src;
		
		// An empty body skips padding and encryption and is returned as the same empty array for
		// every type.
		if(src.length != 0){
			// 补齐到16字节的整数倍
			int cipherMod = src.length % 16;
			if(cipherMod != 0){
				src = Arrays.copyOf(src, src.length + 16 - cipherMod);
			}
			
			switch(encryptType){
			case encryptTypeNone:
				dst = src;
				break;
			case encryptTypeAES:
				dst = AESUtil.encrypt(src);
				break;
			default:
				dst = null;	// error
			}
		}
		
		return dst;
	}
	
	/**
	 * Round-trips a GetOfflineMessageRsp holding five notifications one minute apart through
	 * encodeServerMessage and decodeServerMessage, and logs both sides. The decode length
	 * data.length - 1 keeps the trailing checksum byte out of the body.
	 */
	public static void test(){
		GetOfflineMessageRsp msg = new GetOfflineMessageRsp();
		
		ArrayList<MessageNotification> eventList = new ArrayList<MessageNotification>();
		
		for(int i = 0; i < 5; i++){
			MessageNotification eventNotification = new MessageNotification();
			eventNotification.setTime(new Date(System.currentTimeMillis() + 60000 * i));
			eventNotification.setType((byte)1);
			eventNotification.setDesc("hello, how are you");
			eventList.add(eventNotification);
		}
		msg.setEventNotificationList(eventList);
		// encodeServerMessage writes getMsgId into the header, so the id is looked up from the
		// class map before encoding.
		msg.setMsgId(getServerMessageId(msg.getClass()));
		
		Logger.log("origin msg:%s", msg);
		
		byte[] data = encodeServerMessage(msg);
		Logger.logHexData("encode data", data);
		ServerMessage decodedMsg = decodeServerMessage(data, 0, data.length - 1);
		Logger.log("decode msg:%s", decodedMsg);
	}
	

}

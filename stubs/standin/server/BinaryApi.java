// Stand-in for the app's cloud server: answers ServerClient's UDP/TCP binary messages
// (com.smarthome.service.net.msg.server.*) from the accounts and devices in Store.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.smarthome.service.net.msg.server.*;
import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.MessageCodec;
import com.smarthome.service.net.util.VarStringAnnotation;
import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.net.type.ThirdPartInfoString;
import com.smarthome.service.service.flow.FlowInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BinaryApi {
	/** 直播：被邀请人 -> 发起人 */
	private static final Map<String, String> liveFrom = new HashMap<String, String>();

	/** 回答一条请求；返回 null 表示不回（回应类消息、未知消息） */
	static ServerResponseMessage answer(ServerMessage req, InetSocketAddress from) {
		if (!(req instanceof ServerRequestMessage)) {
			return null; // 应用对服务器推送的回应
		}
		synchronized (Store.class) {
			Store.Session s = Store.sessions.get(req.getSessionId());
			if (s != null && from != null) {
				s.addr = from; // 推送发往会话最近一次 UDP 请求的来源
			}
			ServerResponseMessage rsp = unlogged(req, from);
			return rsp != null ? rsp : s == null ? gen(req, 1) : logged(req, s.user);
		}
	}

	private static ServerGenRsp gen(ServerMessage req, int result) {
		ServerGenRsp rsp = new ServerGenRsp();
		rsp.setRspId(req.getMsgId());
		rsp.setResult((byte) result);
		return rsp;
	}

	private static ServerResponseMessage unlogged(ServerMessage m, InetSocketAddress from) {
		if (m instanceof PhoneVerifyCodeReq) {
			PhoneVerifyCodeReq req = (PhoneVerifyCodeReq) m;
			PhoneVerifyCodeRsp rsp = new PhoneVerifyCodeRsp();
			boolean ok = req.getPhone() != null && req.getPhone().matches("\\d{5,11}");
			if (ok) {
				Store.newVerifyCode(req.getPhone());
			}
			rsp.setResult((byte) (ok ? 0 : 1));
			return rsp;
		}
		if (m instanceof PhoneRegistReq) {
			PhoneRegistReq req = (PhoneRegistReq) m;
			PhoneRegistRsp rsp = new PhoneRegistRsp();
			if (Store.users.containsKey(req.getPhone())) {
				rsp.setResult((byte) 1);
			} else {
				int code = Store.checkVerifyCode(req.getPhone(), req.getVerifyCode());
				rsp.setResult((byte) (code == 0 ? 0 : code == 1 ? 2 : 3));
				if (code == 0) {
					Store.User u = new Store.User();
					u.phone = req.getPhone();
					u.passwd = req.getPasswd();
					u.nick = req.getNick() == null ? "" : req.getNick();
					u.group = req.getUserGroup();
					Store.users.put(u.phone, u);
					StandInServer.log("注册 " + u.phone);
				}
			}
			return rsp;
		}
		if (m instanceof PhoneLoginReq) {
			PhoneLoginReq req = (PhoneLoginReq) m;
			Store.User u = Store.users.get(req.getPhone());
			PhoneLoginRsp rsp = new PhoneLoginRsp();
			if (u == null) {
				rsp.setResult((byte) 2);
			} else if (!u.passwd.equals(req.getPasswd())) {
				rsp.setResult((byte) 1);
			} else {
				rsp.setSessionId(login(u, from));
			}
			return rsp;
		}
		if (m instanceof ThirdPartLoginReq) {
			ThirdPartLoginReq req = (ThirdPartLoginReq) m;
			Store.User u = Store.userByThirdParty(req.getType(), req.getUid());
			ThirdPartLoginRsp rsp = new ThirdPartLoginRsp();
			rsp.setTel(u == null ? "" : u.phone);
			rsp.setResultCode((byte) (u == null ? 1 : 0));
			if (u != null) {
				rsp.setId((int) login(u, from));
				rsp.setSessionId(rsp.getId());
			}
			return rsp;
		}
		if (m instanceof ThirdPartRegisterReq) {
			ThirdPartRegisterReq req = (ThirdPartRegisterReq) m;
			ThirdPartRegisterRsp rsp = new ThirdPartRegisterRsp();
			Store.User u = Store.users.get(req.getUsername());
			if (Store.userByThirdParty(req.getType(), req.getUid()) != null) {
				rsp.setResultCode((byte) 4);
			} else if (u != null) {
				rsp.setResultCode((byte) 1);
			} else {
				int code = Store.checkVerifyCode(req.getUsername(), req.getMessageCode());
				rsp.setResultCode((byte) (code == 0 ? 0 : code == 1 ? 2 : 3));
				if (code == 0) {
					u = new Store.User();
					u.phone = req.getUsername();
					u.passwd = req.getPassword();
					u.nick = req.getNickname() == null ? "" : req.getNickname();
					u.group = req.getGroupId();
					Store.users.put(u.phone, u);
					u.thirdParty.put((int) req.getType(), req.getUid());
				}
			}
			return rsp;
		}
		if (m instanceof ModifyPasswordReq && ((ModifyPasswordReq) m).getAuthType() == 0) {
			ModifyPasswordReq req = (ModifyPasswordReq) m;
			ModifyPasswordRsp rsp = new ModifyPasswordRsp();
			Store.User u = Store.users.get(req.getUserName());
			int code = u == null ? 1 : Store.checkVerifyCode(req.getUserName(), req.getVerifyCode());
			rsp.setResult((byte) code);
			if (code == 0) {
				u.passwd = req.getNewPswd();
			}
			return rsp;
		}
		if (m instanceof Query808DevNumReq) {
			Query808DevNumRsp rsp = new Query808DevNumRsp();
			Store.Device d = Store.device(((Query808DevNumReq) m).getDevName(), false);
			rsp.setResult((byte) (d == null ? 1 : 0));
			rsp.setDevNum(d == null ? "" : d.sn);
			return rsp;
		}
		if (m instanceof QuerySIMAccessCodeReq) {
			QuerySIMAccessCodeRsp rsp = new QuerySIMAccessCodeRsp();
			Store.Device d = Store.device(((QuerySIMAccessCodeReq) m).getDevName(), false);
			rsp.setResult((byte) (d == null ? 1 : 0));
			rsp.setAccessCode(d == null ? "" : d.sn.substring(d.sn.length() - 4));
			return rsp;
		}
		if (m instanceof QueryConfigurationReq) {
			QueryConfigurationRsp rsp = new QueryConfigurationRsp();
			String base = StandInServer.httpBase();
			JsonObject c = new JsonObject();
			c.addProperty("video_share_url", base + "share");
			c.addProperty("pay_url", base + "pay");
			c.addProperty("trackmap_url", base + "trackmap");
			c.addProperty("appshow_url", base + "appshow");
			c.addProperty("shoppingmall_url", base + "shop");
			c.addProperty("dataapi_url", base + "api/data");
			c.addProperty("device_api_url", base + "api/thirdParty/");
			rsp.setJson(c.toString());
			rsp.setJsonLength(rsp.getJson().getBytes().length + 1);
			return rsp;
		}
		return null;
	}

	private static long login(Store.User u, InetSocketAddress from) {
		Store.Session old = Store.sessions.remove(u.session);
		if (old != null && old.addr != null && from != null && !old.addr.equals(from)) {
			StandInServer.push(new KickNotifyReq(), u.session, old.addr);
		}
		StandInServer.log("登录 " + u.phone);
		return Store.newSession(u, from);
	}

	/** 过 delayMs 毫秒后把设备的工作状态（TermStateNotifyReq）推给能用它的每个在线用户 */
	static void notifyState(final Store.Device d, final long delayMs) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delayMs);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (Store.class) {
					for (Store.User u : Store.users.values()) {
						Store.Session s = Store.sessions.get(u.session);
						if (s != null && s.addr != null && Store.canUse(u, d)) {
							TermStateNotifyReq push = new TermStateNotifyReq();
							push.setTermName(d.sn);
							push.setType(d.type);
							push.setState(d.state);
							StandInServer.push(push, u.session, s.addr);
						}
					}
				}
			}
		}, "standin-state-notify");
		t.setDaemon(true);
		t.start();
	}

	/** 设备报告它做了的操作（记进设备日志）和它现在的固件版本（大于 0 时；变了就通知用户） */
	static void report(String sn, String operation, int version) {
		synchronized (Store.class) {
			Store.Device d = Store.devices.get(sn);
			if (d == null) {
				return;
			}
			d.log(operation);
			if (version > 0 && version != d.version) {
				d.version = (byte) version;
				notifyState(d, 0);
			}
		}
	}

	private static ServerResponseMessage logged(ServerMessage m, Store.User u) {
		if (m instanceof HeartBeatReq) {
			return gen(m, 0);
		}
		if (m instanceof UpgradeTermReq) { // 设备升级到为它的类型发布的固件版本
			Store.Device d = Store.device(((UpgradeTermReq) m).getSn(), false);
			if (!Store.canUse(u, d)) {
				return gen(m, 1);
			}
			String[] fw = Store.newerFirmware(d);
			if (fw != null) {
				d.version = (byte) Integer.parseInt(fw[1]);
				d.log("固件升级到 V" + d.version);
			}
			return gen(m, 0);
		}
		if (m instanceof PhoneLogoutReq) {
			Store.sessions.remove(m.getSessionId());
			return gen(m, 0);
		}
		if (m instanceof ModifyNicknameReq) {
			u.nick = ((ModifyNicknameReq) m).getNickname();
			return gen(m, 0);
		}
		if (m instanceof ModifySexReq) {
			u.sex = ((ModifySexReq) m).getSex();
			return gen(m, 0);
		}
		if (m instanceof ModifyAcceptNotificationReq) {
			u.acceptNotification = ((ModifyAcceptNotificationReq) m).getIsReceive();
			return gen(m, 0);
		}
		if (m instanceof ModifyAcceptRemoteViewingReq) {
			u.acceptRemoteViewing = ((ModifyAcceptRemoteViewingReq) m).getIsReceive();
			return gen(m, 0);
		}
		if (m instanceof ModifyHeadPortraitReq) {
			Jpeg j = ((ModifyHeadPortraitReq) m).getJpeg();
			u.head = j == null ? null : j.getData();
			return gen(m, 0);
		}
		if (m instanceof GetHeadPortraitReq) {
			Store.User who = Store.users.get(((GetHeadPortraitReq) m).getUserName());
			if (who == null || who.head == null) {
				return gen(m, 3); // 没有头像
			}
			byte[] data = who.head;
			Jpeg j = new Jpeg();
			j.setSize(data.length);
			j.setData(data);
			GetHeadPortraitRsp rsp = new GetHeadPortraitRsp();
			rsp.setJpeg(j);
			return rsp;
		}
		if (m instanceof GetTextInfomationReq) {
			GetTextInformationRsp rsp = new GetTextInformationRsp();
			rsp.setNickname(u.nick);
			rsp.setSex(u.sex);
			rsp.setIsAcceptNotification(u.acceptNotification);
			rsp.setIsAcceptRemoteViewing(u.acceptRemoteViewing);
			rsp.setGold(u.gold);
			StringBuilder json = new StringBuilder("{\"3rd_part_account\":[");
			// 绑定第三方账号界面按名字认 0 微信、1 QQ、2 新浪微博，三个都列出，没绑定的 id 为空
			for (int t = 0; t < 3; t++) {
				JsonObject o = new JsonObject();
				o.addProperty("type", new String[] {"wx_id", "qq_id", "wb_id"}[t]);
				o.addProperty("id", u.thirdParty.containsKey(t) ? u.thirdParty.get(t) : "");
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(o);
			}
			String s = json.append("]}").toString();
			rsp.setThirdPartInfoString(new ThirdPartInfoString(s.getBytes().length + 1, s));
			return rsp;
		}
		if (m instanceof ModifyPasswordReq) {
			ModifyPasswordReq req = (ModifyPasswordReq) m;
			ModifyPasswordRsp rsp = new ModifyPasswordRsp();
			boolean ok = u.passwd.equals(req.getOldPswd());
			if (ok) {
				u.passwd = req.getNewPswd();
			}
			rsp.setResult((byte) (ok ? 0 : 1));
			return rsp;
		}
		if (m instanceof ChangeBindTelReq) {
			ChangeBindTelReq req = (ChangeBindTelReq) m;
			ChangeBindTelRsp rsp = new ChangeBindTelRsp();
			if (Store.users.containsKey(req.getTel())) {
				rsp.setResultCode((byte) 3);
			} else {
				int code = Store.checkVerifyCode(req.getTel(), req.getCode());
				rsp.setResultCode((byte) code);
				if (code == 0) {
					Store.users.remove(u.phone);
					for (Store.Device d : Store.devices.values()) {
						if (u.phone.equals(d.owner)) {
							d.owner = req.getTel();
						}
						if (d.shares.remove(u.phone)) {
							d.shares.add(req.getTel());
						}
					}
					u.phone = req.getTel();
					Store.users.put(u.phone, u);
				}
			}
			return rsp;
		}
		if (m instanceof ThirdPartBindReq) {
			ThirdPartBindReq req = (ThirdPartBindReq) m;
			ThirdPartBindRsp rsp = new ThirdPartBindRsp();
			if (req.getBind() == 0) {
				u.thirdParty.remove((int) req.getType());
			} else if (Store.userByThirdParty(req.getType(), req.getUid()) != null) {
				rsp.setResultCode((byte) 1);
			} else if (u.thirdParty.containsKey((int) req.getType())) {
				rsp.setResultCode((byte) 2);
			} else {
				u.thirdParty.put((int) req.getType(), req.getUid());
			}
			return rsp;
		}
		if (m instanceof BindListReq) {
			// 应用的 MessageCodec 只解 BindList 不编它：这里按它解的格式自己写出——条数，
			// 再每台设备 21 + 33 + 21 字节的定长串（用户名、WiFi 名、UID）和一个状态字节
			class Bind {
				@DefinitionOrder(order = 1) @VarStringAnnotation(length = 21) String userName;
				@DefinitionOrder(order = 2) @VarStringAnnotation(length = 33) String wifiName;
				@DefinitionOrder(order = 3) @VarStringAnnotation(length = 21) String uid;
				@DefinitionOrder(order = 4) byte workState;
			}
			class BindListBytes extends ServerResponseMessage {
				@DefinitionOrder(order = 1) List<Bind> binds = new ArrayList<Bind>();
			}
			BindListBytes rsp = new BindListBytes();
			rsp.setMsgId(MessageCodec.getServerMessageId(BindListRsp.class));
			for (Store.Device d : Store.devicesOf(u)) {
				Bind b = new Bind();
				b.userName = d.sn;
				b.wifiName = d.ssid;
				b.uid = d.sn;
				b.workState = d.state;
				rsp.binds.add(b);
			}
			return rsp;
		}
		if (m instanceof QueryBindInfoReq) {
			QueryBindInfoRsp rsp = new QueryBindInfoRsp();
			rsp.setJsonContent(HttpApi.bindList(u).toString());
			rsp.setJsonLen(rsp.getJsonContent().getBytes().length + 1);
			return rsp;
		}
		if (m instanceof QueryTermTypeReq) {
			String sn = ((QueryTermTypeReq) m).getSn();
			Store.Device d = Store.device(sn, true);
			QueryTermTypeRsp rsp = new QueryTermTypeRsp();
			if (d == null) {
				rsp.setResultCode((byte) 1);
			} else {
				rsp.setType(d.type);
				rsp.setResultCode((byte) (d.owner == null ? 0 : d.owner.equals(u.phone) ? 4 : 2));
			}
			return rsp;
		}
		if (m instanceof BindTermReq) {
			BindTermReq req = (BindTermReq) m;
			Store.Device d = Store.device(req.getTermName(), req.getType() == 0);
			BindTermRsp rsp = new BindTermRsp();
			if (d == null) {
				rsp.setResult((byte) 1);
			} else if (req.getType() == 0) {
				rsp.setResult((byte) (u.phone.equals(d.owner) ? 0x0A : d.owner != null ? 0x0B : 0));
				if (d.owner == null) {
					d.owner = u.phone;
					d.history.add(u.phone);
					d.bindTime = System.currentTimeMillis() / 1000;
					HttpApi.includedService(d);
					Store.message(u, d, "设备绑定", "已绑定设备 " + d.sn);
				}
			} else if (u.phone.equals(d.owner)) {
				d.owner = null;
				d.shares.clear();
			} else if (!d.shares.remove(u.phone)) {
				rsp.setResult((byte) 20);
			}
			return rsp;
		}
		if (m instanceof QueryTermBindStateReq) {
			Store.Device d = Store.device(((QueryTermBindStateReq) m).getDevNum(), false);
			QueryTermBindStateRsp rsp = new QueryTermBindStateRsp();
			boolean bound = d != null && d.owner != null;
			rsp.setBindState((byte) (bound ? 1 : 0));
			rsp.setHostUserName(bound ? d.owner : "");
			return rsp;
		}
		if (m instanceof QueryDevNumBy808Req) {
			Store.Device d = Store.device(((QueryDevNumBy808Req) m).getDevNum(), true);
			QueryDevNumBy808Rsp rsp = new QueryDevNumBy808Rsp();
			rsp.setResult((byte) (d == null ? 1 : 0));
			rsp.setDevNum(d == null ? "" : d.sn);
			return rsp;
		}
		if (m instanceof DeviceShareReq) {
			DeviceShareReq req = (DeviceShareReq) m;
			Store.Device d = Store.device(req.getSn(), false);
			DeviceShareRsp rsp = new DeviceShareRsp();
			if (d == null || !u.phone.equals(d.owner)) {
				rsp.setResult((byte) 1);
			} else if (!Store.users.containsKey(req.getAccount()) || u.phone.equals(req.getAccount())) {
				rsp.setResult((byte) 2);
			} else if (req.getType() == 1) {
				rsp.setResult((byte) (d.shares.add(req.getAccount()) ? 0 : 3));
				d.shareHistory.add(req.getAccount());
				Store.message(Store.users.get(req.getAccount()), d, "设备分享", u.phone + " 向你分享了设备 " + d.name);
			} else {
				rsp.setResult((byte) (d.shares.remove(req.getAccount()) ? 0 : 3));
			}
			return rsp;
		}
		Store.Device d = null;
		String sn = null;
		if (m instanceof ModifyTermNickNameReq) {
			sn = ((ModifyTermNickNameReq) m).getSn();
		} else if (m instanceof ModifyTermLocationReq) {
			sn = ((ModifyTermLocationReq) m).getSn();
		} else if (m instanceof QueryTermParamReq) {
			sn = ((QueryTermParamReq) m).getSn();
		} else if (m instanceof QueryTermConfigurationReq) {
			sn = ((QueryTermConfigurationReq) m).getSn();
		} else if (m instanceof QueryTermStatusReq) {
			sn = ((QueryTermStatusReq) m).getUserName();
		} else if (m instanceof WakeTermReq) {
			sn = ((WakeTermReq) m).getTermName();
		} else if (m instanceof TermOperationEventReq) {
			sn = ((TermOperationEventReq) m).getSn();
		} else if (m instanceof GetTermPositionReq) {
			sn = ((GetTermPositionReq) m).getDevName();
		} else if (m instanceof FlowReq) {
			sn = ((FlowReq) m).getTermUUID();
		}
		if (sn != null) {
			d = Store.device(sn, false);
			if (!Store.canUse(u, d)) {
				d = null;
			}
		}
		if (m instanceof ModifyTermNickNameReq) {
			ModifyTermNicknameRsp rsp = new ModifyTermNicknameRsp();
			rsp.setResultCode((byte) (Store.device(sn, false) == null ? 1 : d == null ? 2 : 0));
			if (d != null) {
				d.name = ((ModifyTermNickNameReq) m).getNickName();
			}
			return rsp;
		}
		if (m instanceof ModifyTermLocationReq) {
			ModifyTermLocationReq req = (ModifyTermLocationReq) m;
			if (d != null) {
				d.lat = req.getLat();
				d.lon = req.getLon();
				d.address = req.getAddress();
				d.detailAddress = req.getDetailaddress();
			}
			return gen(m, d == null ? 3 : 0);
		}
		if (m instanceof QueryTermParamReq) {
			QueryTermParamRsp rsp = new QueryTermParamRsp();
			rsp.setJsonContent(d == null ? "{}" : d.param.toString());
			rsp.setJsonLen(rsp.getJsonContent().getBytes().length + 1);
			return rsp;
		}
		if (m instanceof QueryTermConfigurationReq) {
			QueryTermConfigurationRsp rsp = new QueryTermConfigurationRsp();
			rsp.setJsonContent(d == null ? "{}" : d.config.toString());
			rsp.setJsonLen(rsp.getJsonContent().getBytes().length + 1);
			return rsp;
		}
		if (m instanceof QueryTermStatusReq) {
			QueryTermStatusRsp rsp = new QueryTermStatusRsp();
			rsp.setResult((byte) (d == null ? 1 : 0));
			rsp.setWorkState(d == null ? 0 : d.state);
			return rsp;
		}
		if (m instanceof WakeTermReq) {
			WakeTermRsp rsp = new WakeTermRsp();
			rsp.setResult((byte) (d == null ? 1 : d.state == 2 || d.state == 3 ? 2 : 0));
			if (d != null && d.state != 0 && d.state != 2 && d.state != 3) {
				d.state = 2;
				d.log("唤醒设备");
				notifyState(d, 500); // 设备醒来后（片刻之后）通知它的用户
			}
			return rsp;
		}
		if (m instanceof TermOperationEventReq) {
			TermOperationEventRsp rsp = new TermOperationEventRsp();
			rsp.setResult((byte) (d == null ? 1 : 0));
			if (d != null) {
				byte t = ((TermOperationEventReq) m).getType();
				d.log(t == 0 ? "设备自检" : t == 1 ? "撤防" : t == 2 ? "刷新数据" : "操作 " + t);
			}
			return rsp;
		}
		if (m instanceof GetTermPositionReq) {
			GetTermPositionRsp rsp = new GetTermPositionRsp();
			rsp.setResult((byte) (d == null ? 1 : 0));
			if (d != null) {
				rsp.setLatitude(d.lat);
				rsp.setLongitude(d.lon);
				rsp.setTime(System.currentTimeMillis() / 1000);
			}
			return rsp;
		}
		if (m instanceof FlowReq) {
			FlowRsp rsp = new FlowRsp();
			rsp.setResultCode((byte) (d == null ? 1 : 0));
			rsp.setFlowList(d == null ? new ArrayList<FlowInfo>() : Store.flows(d));
			return rsp;
		}
		if (m instanceof GetOfflineMessageReq) {
			List<MessageNotification> list = new ArrayList<MessageNotification>();
			for (String[] o : u.offline) {
				MessageNotification n = new MessageNotification();
				n.setTime(new Date(Long.parseLong(o[0]) * 1000));
				n.setType(Byte.parseByte(o[1]));
				n.setDesc(o[2]);
				list.add(n);
			}
			GetOfflineMessageRsp rsp = new GetOfflineMessageRsp();
			rsp.setEventNotificationList(list);
			return rsp;
		}
		if (m instanceof RemoveOfflineMessageReq) {
			u.offline.clear();
			RemoveOfflineMessageRsp rsp = new RemoveOfflineMessageRsp();
			rsp.setResult((byte) 0);
			return rsp;
		}
		if (m instanceof OpinionReq) {
			OpinionReq req = (OpinionReq) m;
			OpinionRsp rsp = new OpinionRsp();
			// 意见反馈界面看 rspId：0 成功，1 内容为空，3 联系方式格式错误
			String content = req.getOpinionContent() == null ? "" : req.getOpinionContent().trim();
			rsp.setRspId(content.isEmpty() ? 1 : req.getOpinionPhone() == null || !req.getOpinionPhone().matches("\\d{5,11}") ? 3 : 0);
			rsp.setResult((byte) rsp.getRspId());
			StandInServer.log("意见 " + u.phone + ": " + ((OpinionReq) m).getOpinionContent());
			return rsp;
		}
		if (m instanceof CheckVersionInfoOldReq) {
			CheckVersionInfoOldRsp rsp = new CheckVersionInfoOldRsp();
			String[] app = Store.app();
			rsp.setAppPrimaryVersion(app == null ? 0 : Integer.parseInt(app[0]));
			rsp.setAppDownloadURL(app == null ? "" : StandInServer.httpBase() + "app/" + new File(app[1]).getName());
			rsp.setTermDownloadURL("");
			rsp.setTermUpgradeLog("");
			return rsp;
		}
		if (m instanceof CheckVersionInfoNewReq) {
			// CheckVersionInfoNewRsp 的线上格式与 QueryTermParamRsp 相同（长度 + JSON 串），MessageCodec 不会编 Version 字段
			QueryTermParamRsp rsp = new QueryTermParamRsp();
			rsp.setMsgId(MessageCodec.getServerMessageId(CheckVersionInfoNewRsp.class));
			// 用户的每台设备都列出：有为它的类型发布的更新固件时进该固件的组（组名取设备类型），
			// 否则进组 "类型-版本"，其最新版本就是设备现在的版本（已是最新版本）
			JsonObject v = new JsonObject();
			JsonArray devices = new JsonArray(), groups = new JsonArray();
			String[] app = Store.app();
			v.addProperty("app_ver", app == null ? "" : app[0]);
			v.addProperty("app_url", app == null ? "" : StandInServer.httpBase() + "app/" + new File(app[1]).getName());
			Map<String, JsonObject> byName = new HashMap<String, JsonObject>();
			for (Store.Device dev : Store.devicesOf(u)) {
				String[] newer = Store.newerFirmware(dev);
				String group = newer != null ? newer[0] : dev.type + "-" + dev.version;
				JsonObject o = new JsonObject();
				o.addProperty("sn", dev.sn);
				o.addProperty("group", group);
				o.addProperty("type", "mainfw");
				devices.add(o);
				if (!byName.containsKey(group)) {
					JsonObject g = new JsonObject();
					g.addProperty("group", group);
					g.addProperty("type", "mainfw");
					g.addProperty("mainfw_ver", newer != null ? Integer.parseInt(newer[1]) : dev.version);
					if (newer != null) {
						g.addProperty("mainfw_url", StandInServer.httpBase() + "firmware/" + new File(newer[2]).getName());
						g.addProperty("mainfw_log", StandInServer.httpBase() + "firmlog/" + newer[0] + "/" + newer[1]);
					}
					byName.put(group, g);
					groups.add(g);
				}
			}
			v.add("devices", devices);
			v.add("groups", groups);
			rsp.setJsonContent(v.toString());
			rsp.setJsonLen(rsp.getJsonContent().getBytes().length + 1);
			return rsp;
		}
		if (m instanceof LiveTelecastReq) {
			LiveTelecastReq req = (LiveTelecastReq) m;
			Store.User to = Store.users.get(req.getPhone());
			LiveTelecastRsp rsp = new LiveTelecastRsp();
			rsp.setNick(to == null ? "" : to.nick);
			Store.Session ts = to == null ? null : Store.sessions.get(to.session);
			rsp.setResult((byte) (ts == null || ts.addr == null || to.acceptRemoteViewing == 0 ? 1 : 0));
			if (rsp.getResult() == 0) {
				ServerLiveTelecastReq push = new ServerLiveTelecastReq();
				push.setOper(req.getOper());
				push.setPhone(u.phone);
				push.setNick(u.nick);
				push.setUid(req.getUid());
				push.setAudioOption(req.getAudioOption());
				liveFrom.put(to.phone, u.phone);
				StandInServer.push(push, to.session, ts.addr);
			}
			return rsp;
		}
		if (m instanceof JoinLiveTelecastReq) {
			Store.User host = Store.users.get(((JoinLiveTelecastReq) m).getPhone());
			Store.Session hs = host == null ? null : Store.sessions.get(host.session);
			JoinLiveTelecastRsp rsp = new JoinLiveTelecastRsp();
			rsp.setNick(host == null ? "" : host.nick);
			rsp.setResult((byte) (hs == null || hs.addr == null ? 1 : 0));
			if (hs != null && hs.addr != null) {
				ServerJoinLiveTelecastReq push = new ServerJoinLiveTelecastReq();
				push.setPhone(u.phone);
				push.setNick(u.nick);
				StandInServer.push(push, host.session, hs.addr);
			}
			return rsp;
		}
		if (m instanceof LiveTelecastResultNotifyReq) {
			Store.User host = Store.users.get(liveFrom.remove(u.phone));
			Store.Session hs = host == null ? null : Store.sessions.get(host.session);
			if (hs != null && hs.addr != null) {
				ServerLiveTelecastResultNotifyReq push = new ServerLiveTelecastResultNotifyReq();
				push.setUserName(u.phone);
				push.setResult(((LiveTelecastResultNotifyReq) m).getResult());
				StandInServer.push(push, host.session, hs.addr);
			}
			LiveTelecastResultNotifyRsp rsp = new LiveTelecastResultNotifyRsp();
			rsp.setResult((byte) 0);
			return rsp;
		}
		return gen(m, 2);
	}
}

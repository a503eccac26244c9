/*
 * Receives server message notifications, turns them into event or system messages, fetches any
 * linked pictures to local storage, stores the messages in the message box table and emits a
 * MessageEvent. Pushed notifications arrive through handleMessage once registerMessageProcessor
 * has run. syncOfflineMessage pulls the backlog, processes it the same way and then asks the
 * server to clear it. prepareFile must run before any picture download because it sets the folder
 * the pictures are written to. The earliestMsgTime cursor is shared by getEarlierMessageList,
 * getAllMessageList and resetHistory.
 */
package com.smarthome.service.service.user;

import android.os.Environment;
import android.text.TextUtils;

import com.smarthome.service.SDKSPManager;
import com.smarthome.service.database.MessageBoxTable;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.GetOfflineMessageReq;
import com.smarthome.service.net.msg.server.GetOfflineMessageRsp;
import com.smarthome.service.net.msg.server.RemoveOfflineMessageReq;
import com.smarthome.service.net.msg.server.RemoveOfflineMessageRsp;
import com.smarthome.service.net.msg.server.ServerMessageNotifyReq;
import com.smarthome.service.net.msg.server.ServerMessageNotifyRsp;
import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.net.util.MessageProcessor;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.MessageEvent;
import com.smarthome.service.service.upgrade.HttpUtilsExt;
import com.smarthome.service.service.upgrade.HttpUtilsExt.DownloadSourceCallBack;
import com.smarthome.service.service.user.EventMessage.EventType;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.FileUtils;
import com.smarthome.service.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageBoxManager implements MessageProcessor {

	/**
	 * Folder for downloaded pictures, ending in a slash so file names can be appended directly; it
	 * stays null until prepareFile runs.
	 */
	private String localFilePath;

	/**
	 * 获取的事件消息中最早的事件消息的时间
	 */
	private Date earliestMsgTime;

	private static final String LOCAL_PICTURE_FILE_PATH = "/picture/";

	/**
	 * 创建用来存放/picture/文件夹，用来放置从服务器上面下载来的照片
	 */
	public void prepareFile() {
		// The path is the external storage root, then /homedata/, then the user name, then
		// /picture/. mkdir creates only the last folder, so the per-user parent must already
		// exist.
		localFilePath = Environment.getExternalStorageDirectory().toString()
			+ "/homedata/" + SDKSPManager.getUserName()
			+ LOCAL_PICTURE_FILE_PATH;
		File picture = new File(localFilePath);
		if (!picture.exists()) {
			picture.mkdir();
		}
	}

	/**
	 * Only ServerMessageNotifyReq is routed here; any other message reaching handleMessage is only
	 * logged.
	 */
	public void registerMessageProcessor(ServerClient serverClient) {
		serverClient.registerMessageProcessor(ServerMessageNotifyReq.class, this);
	}

	/**
	 * 获取MessageBoxTable
	 *
	 * @return MessageBoxTable
	 */
	private MessageBoxTable getMessageBoxTable() {
		return Service.getInstance().getDbOpenHelper().getMessageBoxTable();
	}

	@Override
	public void handleMessage(MPlanetMessage msg) {
		if (msg instanceof ServerMessageNotifyReq) {
			handleMessage((ServerMessageNotifyReq) msg);
		} else {
			Logger.log("unexcepted msg:%s", msg);
		}
	}

	/**
	 * 处理事件消息
	 *
	 * @param serverEventNotifyReq 服务器发送过来的事件消息
	 */
	private void handleMessage(ServerMessageNotifyReq serverEventNotifyReq) {
		Service service = Service.getInstance();
		ServerMessageNotifyRsp serverEventNotifyRsp = new ServerMessageNotifyRsp();
		// 先给后台回复收到消息
		service.getServerClient().sendResponse(serverEventNotifyReq, serverEventNotifyRsp);
		MessageNotification messageNotification = serverEventNotifyReq.getMessageNotification();
		// The steps run in this order: picture URLs are expanded from the description, downloaded
		// one blocking call at a time, and replaced with local paths. Only then is the message
		// stored and announced as online, so the table and listeners see local paths. A null
		// result from a malformed system notification is acknowledged but dropped.
		Message message = getMessage(messageNotification);
		if (message != null) {
			parserThumbnail(message);
			downloadPicture(message);
			insertMessage(message);
			notifyUser(message, false);
		}
	}

	/**
	 * 将缩略图存放到List缩略图中
	 *
	 * @param message
	 */
	private void parserThumbnail(Message message) {
		// 判断是否为含有截图的震动
		if (message instanceof EventMessage) {
			if (((EventMessage) message).getEventType() == EventType.VIBRATION_IMAGE) {
				String des = message.getDescription();
				List<String> thumbnails = new ArrayList<>();
				// An empty description leaves the picture list untouched.
				if (TextUtils.isEmpty(des)) {
					return;
				} else {
					try {
						Pattern pictureUrlPattern = Pattern.compile("(.*)<a>(.*)_(\\d+)(.jpg)</a>");
						Matcher match = pictureUrlPattern.matcher(des);
						if (match.find()) {
							// 需要展示的信息
							message.setDescription(match.group(1));
							String number = match.group(3);
							// An N of 0 yields an empty list. A number too large for int throws,
							// and the catch swallows it, leaving the pictures unchanged even
							// though the description has already been trimmed.
							int num = Integer.parseInt(number);
							for (int i = 1; i < num + 1; i++) {
								String url = match.group(2) + "_" + i + match.group(4);
								thumbnails.add(url);
							}
							((EventMessage) message).setPictures(thumbnails);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void downloadPicture(Message message) {
		if (message instanceof EventMessage) {
			if (((EventMessage) message).getEventType() == EventType.VIBRATION_IMAGE) {
				List<String> list = new ArrayList<>();
				Iterator<String> iterator = ((EventMessage) message).getPictures().iterator();
				while (iterator.hasNext()) {
					String url = iterator.next();
					Pattern pattern = Pattern.compile("(.*/([^/]+_(\\d)+(.jpg)))");
					Matcher matcher = pattern.matcher(url);
					if (matcher.find()) {
						String name = matcher.group(2);
						File file = new File(localFilePath + name);
						// Only files that download successfully are kept, so the list that
						// replaces the URLs holds absolute local paths and may be shorter than the
						// input.
						boolean isDownloadSuccess = HttpUtilsExt.downloadFile(url, file, new DownloadSourceCallBack());
						if (isDownloadSuccess) {
							list.add(file.getAbsolutePath());
						}
					}
				}
				((EventMessage) message).setPictures(list);
			}
		}
	}

	/**
	 * 解析后台返回的EventNotification消息，如果解析失败会返回null
	 *
	 * @param messageNotification 后台返回的EventNotification信息
	 * @return Message.
	 */
	private Message getMessage(MessageNotification messageNotification) {
		// Types below 10 are events and types from 10 up are system messages; for example, 6 gives
		// a VIBRATION_IMAGE event and 11 gives a GENERALIZE system message.
		return messageNotification.getType() < 10 ? getEventMessage(messageNotification) :
			getSystemMessage(messageNotification);
	}

	/**
	 * 解析后台返回的事件的EventNotification信息
	 *
	 * @param eventNotification 后台返回的事件推送
	 * @return 解析好的后台事件
	 */
	private EventMessage getEventMessage(MessageNotification eventNotification) {
		// Event parsing never returns null: the raw description is kept, and any type other than
		// 1, 2, 3 or 6, for example 4, maps to UNKNOWN.
		EventMessage eventMessage = new EventMessage();
		eventMessage.setNew(true);
		eventMessage.setDate(eventNotification.getTime());
		eventMessage.setDescription(eventNotification.getDesc());
		switch (eventNotification.getType()) {
			case 1:
				eventMessage.setEventType(EventType.VIBRATION);
				break;
			case 2:
				eventMessage.setEventType(EventType.LOW_BATTERY);
				break;
			case 3:
				eventMessage.setEventType(EventType.LOW_FLOW);
				break;
			case 6:
				eventMessage.setEventType(EventType.VIBRATION_IMAGE);
				break;
			default:
				eventMessage.setEventType(EventType.UNKNOWN);
		}
		return eventMessage;
	}

	/**
	 * 解析后台返回的系统信息，如果解析失败，会返回null
	 *
	 * @param eventNotification MessageNotification
	 * @return SystemMessage
	 */
	private SystemMessage getSystemMessage(MessageNotification eventNotification) {
		SystemMessage systemMessage = new SystemMessage();
		systemMessage.setNew(true);
		systemMessage.setDate(eventNotification.getTime());
		String[] contents = eventNotification.getDesc().split("\r");
		// 当字符串长度等于2的情况下，解析出来的系统推送才是正确的
		if (contents == null || contents.length != 2) {
			Logger.error("Server system message format error, desc:%s", eventNotification.getDesc());
			return null;
		}
		systemMessage.setDescription(contents[0]);
		systemMessage.setUrl(contents[1]);
		// Type 10 and any type above 12 both map to OTHER.
		switch (eventNotification.getType()) {
			case 10:
				systemMessage.setSystemType(SystemMessage.SystemType.OTHER);
				break;
			case 11:
				systemMessage.setSystemType(SystemMessage.SystemType.GENERALIZE);
				break;
			case 12:
				systemMessage.setSystemType(SystemMessage.SystemType.ADVERTISE);
				break;
			default:
				systemMessage.setSystemType(SystemMessage.SystemType.OTHER);
				break;
		}
		return systemMessage;
	}

	/**
	 * 同步离线消息
	 */
	public void syncOfflineMessage() {
		Service service = Service.getInstance();
		ServerClient serverClient = service.getServerClient();
		// 先向后台发送一条获取离线推送的请求
		MPlanetMessage rsp = serverClient.sendTcpMessage(new GetOfflineMessageReq());
		// Each offline notification goes through the same parse, picture download and insert as a
		// pushed one. Listeners, however, get a single MessageEvent marked offline that holds the
		// whole batch, and it is sent even when the batch is empty.
		if (rsp != null && rsp instanceof GetOfflineMessageRsp) {
			GetOfflineMessageRsp getOfflineEventRsp = (GetOfflineMessageRsp) rsp;
			List<Message> msgList = new ArrayList<Message>();
			for (MessageNotification notification : getOfflineEventRsp.getEventNotificationList()) {
				Message message = getMessage(notification);
				if (message != null) {
					// 解析截图的缩略图地址
					parserThumbnail(message);
					// 解析完照片后在这里去同步照片
					downloadPicture(message);
					insertMessage(message);
					msgList.add(message);
				}
			}
			notifyUser(msgList, true);
			boolean removeResult = false;
			// The server backlog is cleared only after the messages are stored locally; a result
			// code of 0 counts as success, and the outcome is only logged, never retried.
			rsp = serverClient.sendRequest(new RemoveOfflineMessageReq());
			if ((rsp != null && rsp instanceof RemoveOfflineMessageRsp)
				&& ((RemoveOfflineMessageRsp) rsp).getResult() == 0) {
				removeResult = true;
			}
			Logger.log("Remove offline message: %s", removeResult ? "succeed" : "fail");
		} else {
			Logger.error("Get offline event message fail");
		}
	}

	/**
	 * 同步在线时,MessageBox里面的所有振动以及其截图
	 */
	public void syncVibrationMessage() {
		// Walks every stored message and, for each VIBRATION event, re-runs the picture steps and
		// then writes the message back through updateMessage.
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		List<Message> messageList = messageBoxTable.getMessage();
		for (Message msg : messageList) {
			if (msg instanceof EventMessage) {
				if (((EventMessage) msg).getEventType() == EventType.VIBRATION) {
					parserThumbnail(msg);
					downloadPicture(msg);
					updateMessage(msg);
				}
			}
		}
	}

	/**
	 * 通知用户获取到了一条消息
	 *
	 * @param msg 消息
	 */
	private void notifyUser(Message msg, boolean isOffline) {
		// Wraps a single message in a one-element list so that both paths emit the same
		// MessageEvent shape.
		List<Message> msgList = new ArrayList<Message>();
		msgList.add(msg);
		notifyUser(msgList, isOffline);
	}

	/**
	 * 通知用户获取到了消息
	 *
	 * @param msgList   消息列表
	 * @param isOffline 是否来自于离线消息
	 */
	private void notifyUser(List<Message> msgList, boolean isOffline) {
		Service service = Service.getInstance();
		// The event carries the list itself and the offline flag, and emitServiceEvent hands it to
		// the service.
		MessageEvent msgEvent = new MessageEvent();
		msgEvent.setOffline(isOffline);
		msgEvent.setMessageList(msgList);
		service.emitServiceEvent(msgEvent);
	}

	/**
	 * 重置消息盒子的状态(查看最新消息) 重置获取到的事件消息中最早的消息时间
	 */
	public void resetHistory() {
		// Clearing the cursor means the next getEarlierMessageList queries the table with a null
		// time bound again.
		earliestMsgTime = null;
	}

	/**
	 * 获得比已获取的消息更早的消息
	 *
	 * @param maxNum 请求数
	 * @return 事件消息列表
	 */
	public List<Message> getEarlierMessageList(int maxNum) {
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		// Pages backward: the cursor bounds the query, and at most maxNum rows come back. For
		// example, if rows at 10:00, 9:00 and 8:00 are returned, the cursor becomes 8:00 for the
		// next call; an empty or null result leaves it unchanged.
		List<Message> messageList = messageBoxTable.getMessage(earliestMsgTime, maxNum);
		if (messageList != null && !messageList.isEmpty()) {
			// 因为数据库的查询结果是时间从近日远逆序到来
			Message lastMessage = messageList.get(messageList.size() - 1);
			earliestMsgTime = lastMessage.getDate();
		}
		return messageList;
	}

	/**
	 * 获得所有的消息
	 *
	 * @return 消息列表
	 */
	public List<Message> getAllMessageList() {
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		List<Message> messageList = messageBoxTable.getMessage();
		// The earliest message is the cursor, so getEarlierMessageList adds none of these again.
		if (messageList != null && !messageList.isEmpty()) {
			// The oldest date is found by scanning every message rather than by position, so the
			// result holds whatever order the table returns.
			earliestMsgTime = messageList.get(0).getDate();
			for (Message message : messageList) {
				if (message.getDate().before(earliestMsgTime)) {
					earliestMsgTime = message.getDate();
				}
			}
		}
		return CollectionUtils.sortListByMessage(messageList);
	}

	/**
	 * 点击了即代表需要重置是否是最新的标志
	 *
	 * @param message 新的消息
	 */
	public void resetNewFlag(Message message) {
		// The flag is cleared in memory first and then written to the table; a message that is
		// neither an event nor a system message changes only in memory.
		message.setNew(false);
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		if (message instanceof EventMessage) {
			messageBoxTable.updateEventMessage((EventMessage) message);
		} else if (message instanceof SystemMessage) {
			messageBoxTable.updateSystemMessage((SystemMessage) message);
		}
	}

	private void insertMessage(Message message) {
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		if (message instanceof EventMessage) {
			messageBoxTable.insertEventMessage((EventMessage) message);
		} else if (message instanceof SystemMessage) {
			messageBoxTable.insertSystemMessage((SystemMessage) message);
		}
	}

	private void updateMessage(Message message) {
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		if (message instanceof EventMessage) {
			messageBoxTable.updateEventMessage((EventMessage) message);
		} else if (message instanceof SystemMessage) {
			messageBoxTable.updateSystemMessage((SystemMessage) message);
		}
	}

	/**
	 * 删除一条消息
	 *
	 * @param message 消息
	 */
	public void deleteMessage(Message message) {
		MessageBoxTable messageBoxTable = getMessageBoxTable();
		if (message instanceof EventMessage) {
			// For an event message, the row is removed first, and then each stored picture path is
			// deleted with its own FileUtils.deleteDir call.
			messageBoxTable.deleteEventMessage((EventMessage) message);
			List<String> path = ((EventMessage) message).getPictures();
			deletePicture(path);
		} else if (message instanceof SystemMessage) {
			messageBoxTable.deleteSystemMessage((SystemMessage) message);
		}
	}

	/**
	 * 删除图片
	 */

	private void deletePicture(List<String> path) {
		if (path != null && path.size() != 0) {
			for (String filePath : path) {
				FileUtils.deleteDir(filePath);
			}
		}
	}

	/**
	 * 删除多条消息
	 *
	 * @param msgList 消息列表
	 */
	public void deleteMessage(List<Message> msgList) {
		// Messages are deleted one at a time, so an exception partway through leaves the earlier
		// ones already removed.
		for (Message msg : msgList) {
			deleteMessage(msg);
		}
	}

}

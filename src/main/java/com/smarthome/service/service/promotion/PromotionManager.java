/*
 * Keeps a list of promotions from the server and refreshes it on a background thread that the
 * constructor starts. Each pass calls checkPromotion, which needs a user name and a non-zero
 * session, sends a query and replaces the whole list with the JSON array in the reply. Readers
 * take the list reference once and filter it into a new list. The thread waits 60 seconds after a
 * successful fetch and 30 seconds otherwise.
 */
package com.smarthome.service.service.promotion;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.QueryPromotionReq;
import com.smarthome.service.net.msg.server.QueryPromotionRsp;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.user.UserData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PromotionManager {
	private static final String PROMOTION_URL = "http://203.0.113.10/api/data";
	private List<Promotion> promotions = new ArrayList<Promotion>();
	/**
	 * MaintainThread reads this on every pass of its loop, and the loop ends once it is false.
	 */
	private boolean isRunning = true;// 是否线程继续运行
	private MaintainThread maintainThread = new MaintainThread();

	public PromotionManager() {
		super();
		start();
	}

	/**
	 * Starts the thread only when it is not running, because Thread.start throws if called on a
	 * thread that is already alive.
	 */
	private void start() {
		isRunning = true;
		if (!maintainThread.isAlive()) {
			maintainThread.start();
		}
	}

	/**
	 * Returns the shared reference itself, which can be null if the last reply decoded to null.
	 */
	public List<Promotion> getPromotions() {
		return promotions;
	}

	/**
	 * 
	 * 方法说明：获得跑马灯显示的广告数据
	 */
	public List<Promotion> getMarqueePromotions() {
		List<Promotion> adDatas = null;
		// The field is read once, so a list swapped in by the thread during the loop is not seen.
		// A null or empty list gives an empty result, never null.
		List<Promotion> current = promotions;
		if (current == null || current.size() == 0) {
			adDatas = new ArrayList<Promotion>();
		} else {
			adDatas = new ArrayList<Promotion>();
			for (Promotion data : current) {
				if (data.isMarquee()) {
					adDatas.add(data);
				}
			}
		}
		return adDatas;
	}

	/**
	 * 方法说明：获得正常显示的广告数据
	 */
	public List<Promotion> getShowPromotion() {
		List<Promotion> adDatas = null;
		List<Promotion> current = promotions;
		if (current == null || current.size() == 0) {
			adDatas = new ArrayList<Promotion>();
		} else {
			adDatas = new ArrayList<Promotion>();
			for (Promotion data : current) {
				if (data.isShow()) {
					adDatas.add(data);
				}
			}
		}
		return adDatas;
	}

	private boolean checkPromotion() {

		boolean ret = false;
		ServerClient client = Service.getInstance().getServerClient();

		UserData userData = Service.getInstance().getUserData();
		// Returns false without sending a request while there is no user name or session, so the
		// thread tries again after 30 seconds.
		if (userData == null
				|| TextUtils.isEmpty(userData.getUserName())
				|| client == null
				|| client.getSessionID() == 0L) {
			return ret;
		}

		QueryPromotionReq req = new QueryPromotionReq();
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = 0;
		req.setUser_id(Service.getInstance().getUserData().getUserName());// 用户名
		req.setStartTime(startTime);// 开始时间
		req.setEndTime(endTime);// 结束时间
		req.setSession(client.getSessionID());// 会话ID
		MPlanetMessage msg = client.sendHttpMessage4json(Service.getInstance()
				.getConfigurationManager().getConfiguartion().getDataapi_url(),
				req);

		if (msg instanceof QueryPromotionRsp) {

			QueryPromotionRsp getRsp = (QueryPromotionRsp) msg;

			try {
				// The anonymous TypeToken subclass keeps the List<Promotion> element type, which
				// erasure would drop, so Gson builds Promotion objects.
				Type type = new TypeToken<List<Promotion>>() {
				}.getType();
				Gson gson = new Gson();
				promotions = gson.fromJson(getRsp.getResponseContent(), type);
				ret = true;
			} catch (Exception e) {
				// If decoding fails, the old list stays and the method returns false.
				e.printStackTrace();
			}
		}
		return ret;
	}

	class MaintainThread extends Thread {
		@Override
		public void run() {
			long sleepTime = 30 * 1000;
			while (PromotionManager.this.isRunning) {
				boolean flag = checkPromotion();
				if (flag) {// 更新成功
					sleepTime = 60 * 1000;
				} else {
					sleepTime = 30 * 1000;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Lets the user pick how long the front end waits before sleeping. Two parallel resource arrays
 * feed it, matched by index: one holds the labels shown through TermSleepTimeAdapter and one the
 * byte values sent. The row whose value equals the "sleepTime" extra (default 3) is marked
 * checked. Tapping a row sends that value to the service. The callback posts the result code with
 * the value to the handler, which on 0 returns the value as a string and finishes, and otherwise
 * shows a failure toast.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifySleepTimeParam;
import com.smarthome.service.service.result.ModifySleepTimeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 前端启动休眠时间
 */
@ContentView(R.layout.activity_modify_sleep_time)
public class ModifySleepTimeActivity extends TitleViewActivity {
	@ViewInject(R.id.listview_sleep_time)
	private ListView sleepTimeListView;
	private TermSleepTimeAdapter mAdapter;
	private List<SleepTimeInfo> sleepTimeHintList;
	private List<Byte> sleepTimeList;

	/**
	 * A non-static inner handler, so it calls setResult and finish on this activity directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(getResources().getString(R.string.modify_success));
				// msg.obj is the Byte value that was sent, so a value of 5 comes back as the
				// string "5".
				setResult(RESULT_OK, new Intent().putExtra("sleepTime", msg.obj.toString()));
				finish();
				break;
			default:
				ToastUtils.showToast(getResources().getString(R.string.modify_failed));
				break;
			}
		}
	};

	/** 修改休眠时间 */
	private void modifySleepTime(final byte time) {
		ModifySleepTimeParam param = new ModifySleepTimeParam();
		param.setTimeBeforeSleep(time);
		Service service = Service.getInstance();
		service.modifySleepTime(param, new ServiceResultProcessor() {
			@Override
			public void process(ServiceResult serviceResult) {
				ModifySleepTimeResult result = (ModifySleepTimeResult) serviceResult;
				Message msg = handler.obtainMessage();
				// The service result code becomes the message's what, so 0 takes the success case
				// and any other code the default case.
				msg.what = result.getResult();
				msg.obj = time;
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void init() {
		initTitleBar();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		sleepTimeHintList = new ArrayList<SleepTimeInfo>();
		TypedArray timeHintArray = getResources().obtainTypedArray(R.array.term_sleep_time_hint_array);
		// Falls back to 3 when the caller passes no extra.
		byte curTime = getIntent().getByteExtra("sleepTime", (byte) 3);

		int size = timeHintArray.length();
		for (int i = 0; i < size; i++) {
			SleepTimeInfo info = new SleepTimeInfo();
			info.setSleepTime(timeHintArray.getString(i));
			sleepTimeHintList.add(info);
		}
		timeHintArray.recycle();

		sleepTimeList = new ArrayList<Byte>();
		TypedArray timeArray = getResources().obtainTypedArray(R.array.term_sleep_time_array);
		size = timeArray.length();
		for (int i = 0; i < size; i++) {
			// Entry i here must line up with label i of the hint array, and this array must not be
			// longer than that one. Every value equal to curTime checks its label.
			int time = timeArray.getInteger(i, 3);
			sleepTimeList.add((byte) time);
			if (time == curTime) {
				sleepTimeHintList.get(i).setChecked(true);
			}
		}
		timeArray.recycle();

		mAdapter = new TermSleepTimeAdapter(getApplicationContext(), sleepTimeHintList);
		sleepTimeListView.setAdapter(mAdapter);
		sleepTimeListView.setOnItemClickListener(new MyItemClickListener(sleepTimeList));
	}

	private void initTitleBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.setting_sleep_time));
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		private List<Byte> timeList;

		public MyItemClickListener(List<Byte> timeList) {
			this.timeList = timeList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the row id as an index into timeList, so the adapter's item ids must equal the
			// positions.
			final Byte time = timeList.get((int) id);
			modifySleepTime(time);
		}
	}

	/**
	 * One label row for the adapter: the text shown and whether it is the current choice.
	 */
	public static class SleepTimeInfo {
		private String sleepTime;
		private boolean isChecked = false;

		public SleepTimeInfo() {
		}

		public String getSleepTime() {
			return sleepTime;
		}

		public void setSleepTime(String sleepTime) {
			this.sleepTime = sleepTime;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}

/*
 * Lets the user equip or unequip night vision on the selected terminal, and links to a purchase
 * page. The current state comes from the launching Intent's isNightVisionOpen extra and sets the
 * button text. After an authority check, the button asks the service for the opposite state. The
 * service callback posts a success or failure code to a handler that holds the activity only
 * through a weak reference, with a 1 s delay. On success it shows a toast and opens
 * ConnectTermActivity.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.ExecutableAuthority;
import com.smarthome.service.service.result.EquipNightVisionResult;

import java.lang.ref.WeakReference;

@ContentView(R.layout.activity_equip_night_vision)
public class EquipNightVisionActivity extends TitleViewActivity {
	/**
	 * What codes posted by the service callback and handled by MyHandler.
	 */
	private static final int EQUIP_NIGHT_VISION_FAILED = 1000;
	private static final int EQUIP_NIGHT_VISION_SUCCESS = 1001;

	@ViewInject(R.id.night_vision_buy)
	private TextView buyNightVision;
	@ViewInject(R.id.night_vision_hint)
	private TextView nightVisionHint;
	@ViewInject(R.id.equit_night_vision)
	private Button nightVisionManager;//装备夜视管理
	/**
	 * Built from a static class with a weak reference, so delayed messages do not keep a finished
	 * activity in memory.
	 */
	private MyHandler myHandler = new MyHandler(this);

	/**
	 * Read once from the Intent. It sets the button label, the requested state and the success
	 * text.
	 */
	private boolean isNightVisionOpen = false;

	@Override
	public void init() {
		initTileBar();
		initView();
	}

	private void initTileBar() {
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.night_vision_equipt));
	}

	private void initView() {
		// Defaults to false when the extra is absent, so the button then offers to equip.
		isNightVisionOpen = getIntent().getBooleanExtra("isNightVisionOpen",false);
		nightVisionManager.setText(isNightVisionOpen ? getResources().getString(R.string.unequip_night_vision)
				 : getResources().getString(R.string.equip_night_vision));
		
		String hint1 = getResources().getString(R.string.night_vision_equipt_hint);
		String hint2 = getResources().getString(R.string.night_vision_equipt_hint2);
		String hint3 = getResources().getString(R.string.night_vision_equipt_hint3);
		String content = hint1 + hint2 + hint3;
		SpannableString ss = new SpannableString(content);
		ForegroundColorSpan redColor = new ForegroundColorSpan(getResources().getColor(R.color.red_normal));
		// Colors from the end of hint1 to the end of the text. If hint1 has 10 characters and the
		// whole text 25, characters 10 to 24 turn red.
		ss.setSpan(redColor, hint1.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nightVisionHint.append(ss);

		String buy1 = getResources().getString(R.string.night_vision_buy);
		String buy2 = getResources().getString(R.string.night_vision_buy2);
		content = buy1 + buy2;
		SpannableString ss1 = new SpannableString(content);
		ForegroundColorSpan blueColor = new ForegroundColorSpan(getResources().getColor(R.color.blue_normal));
		ss1.setSpan(blueColor, buy1.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		// The underline and the click span cover the same range as the blue color, so only the
		// buy2 part looks and acts like a link.
		ss1.setSpan(underlineSpan, buy1.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan click = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
				Intent intent = new Intent(EquipNightVisionActivity.this, RechargeActivity.class);
				// Opens the purchase screen only when a terminal is selected and has a non-empty
				// user name; otherwise the tap does nothing.
				if (termInfo != null && !TextUtils.isEmpty(termInfo.getUserName())) {
					intent.putExtra("userName", termInfo.getUserName());
					intent.putExtra("titleName", getResources().getString(R.string.buy_night_vision));
					startActivity(intent);
				}
			}
		};
		ss1.setSpan(click, buy1.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		buyNightVision.append(ss1);
		// ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
		buyNightVision.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@OnClick(R.id.equit_night_vision)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.equit_night_vision:
			// The current state is passed in, and equipNightVision asks for its opposite.
			equipNightVision(isNightVisionOpen);
			break;
		default:
			break;
		}
	}

	protected void equipNightVision(boolean open) {
		// A null authority does nothing. A non-executable one shows its error message and sends no
		// request.
		ExecutableAuthority authority = AuthorityManager.getInstance().canModifyNightVision();
		if (authority != null && authority.isExecutable()) {
			// !open asks for the opposite of the current state: false asks to equip, true asks to
			// unequip.
			Service.getInstance().equipNightVision(!open,
					new ServiceResultProcessor() {
						@Override
						public void process(ServiceResult serviceResult) {
							EquipNightVisionResult result = (EquipNightVisionResult) serviceResult;
							// A result of 0 counts as success. Either outcome is posted 1000 ms
							// later.
							if (result.getResult() == 0) {
								myHandler.sendEmptyMessageDelayed(EQUIP_NIGHT_VISION_SUCCESS, 1000);
							} else {
								myHandler.sendEmptyMessageDelayed(EQUIP_NIGHT_VISION_FAILED, 1000);
							}
						}
					});
		} else if (authority != null) {
			ToastUtils.showToast(authority.getErrorMessage());
		}
	}

	private void equipNightVisionSuccess() {
		// The toast text comes from the state before the change: unequip text when night vision
		// was open.
		showToast(isNightVisionOpen ? getResources().getString(R.string.unequit_night_vision_success)
				: getResources().getString(R.string.equit_night_vision_success));
		Intent intent = new Intent(this, ConnectTermActivity.class);
		startActivity(intent);
	}
	
	/**
	 * A static nested class holds no hidden reference to the activity; it reaches it only through
	 * the weak reference.
	 */
	private static class MyHandler extends Handler {
		/**
		 * WeakReference是java.lang.ref包中的模型，和引用队列(ReferenceQueue)
		 * 一起配合使用，当垃圾回收器准备回收一个对象时，如果发现它还有弱引用，那么就会在回收对象之前，
		 * 把这个弱引用加入到关联的引用队列中去。
		 */
		private final WeakReference<EquipNightVisionActivity> mainActivityReference;

		public MyHandler(EquipNightVisionActivity activity) {
			mainActivityReference = new WeakReference<EquipNightVisionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, get returns null and the message is dropped.
			EquipNightVisionActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case EQUIP_NIGHT_VISION_FAILED:
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed_hint));
					break;
				case EQUIP_NIGHT_VISION_SUCCESS:
					curActivity.equipNightVisionSuccess();
					break;
				default:
					break;
				}
			}
		}
	}
}

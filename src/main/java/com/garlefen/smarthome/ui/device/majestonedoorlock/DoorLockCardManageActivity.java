/*
 * Lists the door-lock cards stored for the device whose serial comes from APPSPManager, reloading
 * them on every resume and on swipe-to-refresh. Tapping a row stores its index in position and
 * opens a bottom popup. From it, modify starts the comment-editing screen with that row's note and
 * id, and delete opens a centered password popup whose confirm sends the card id and typed
 * password to the delete service. Service callbacks post message codes to ViewHandler, which shows
 * toasts and progress, updates the added count, stops the spinner and reloads after a successful
 * delete. While either popup is showing, touches reaching the activity and the back key only
 * dismiss it.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorLockCardListData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_door_lock_card_manage)
public class DoorLockCardManageActivity extends TitleViewActivity{

	private static final int RESULT_SUCCESS = 0;
	
	private static final int RESULT_FAILED = 1;
	
	/**
	 * Request code for the comment-editing screen, matched in onActivityResult.
	 */
	private static final int MODIFY_COMMENT = 1000;
	
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout swipeLayout;
	
	@ViewInject(R.id.textview_added)
	private TextView addedTextView;
	
	@ViewInject(R.id.textview_max)
	private TextView maxTextView;
	
	@ViewInject(R.id.listview_card)
	private ListView cardListView;
	
	private DoorLockCardAdapter adapter;
	
	/**
	 * Backs the adapter and is never reassigned; loads clear and refill it in place, and position
	 * indexes into it.
	 */
	private List<GetDoorLockCardListData> dataList = new ArrayList<GetDoorLockCardListData>();
	
	private ViewHandler viewHandler;
	
	private CardListener cardListener;
	
	/**
	 * Index of the last tapped row, -1 before any tap; it is bounds-checked before use because a
	 * reload can shrink dataList after the tap.
	 */
	private int position = -1;
	
	private View cardManagePop;
	
	private PopupWindow cardPopupWindow;
	
	private View managePwdPop;
	
	private PopupWindow managePwdPopupWindow;
	
	private EditText managePwdEditText;
	
	/**
	 * Message codes handled by ViewHandler; each value is distinct so the switch can tell them
	 * apart.
	 */
	private final int NO_NETWORK = 2001;
	
	private final int REFRESH_COMPLETE = 2002;
	
	private final int DELETE_SUCCESS = 2003;
	
	private final int DELETE_FAILED = 2004;
	
	private final int MANAGE_PWD_EMPTY = 2005;
	
	private final int SHOW_PROGRESS = 2006;
	
	private final int DIMISS_PROGRESS = 2007;
	
	@Override
	public void init() {
		super.init();
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		initTitleView();
		
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.door_lock_card_manage));
	}
	
	private void initView() {
		if (viewHandler == null) {
			viewHandler = new ViewHandler();
		}
		
		// Shows 0 added until the first load finishes; the maximum shown is fixed at 100.
		addedTextView.setText(getResources().getString(R.string.door_lock_card_added, 0));
		maxTextView.setText(getResources().getString(R.string.door_lock_card_max, 100));
		
		if (adapter == null) {
			// The adapter is built over dataList, so refilling that list and calling
			// notifyDataSetChanged is enough to update the rows.
			adapter = new DoorLockCardAdapter(getApplicationContext(), dataList);
		}
		cardListView.setAdapter(adapter);
		cardListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCardPop(position);
			}
		});
		
		initSwipeLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every resume, including the return from the comment-editing screen, so edited
		// notes appear.
		getDoorLockCardList();
	}

	private void getDoorLockCardList() {
		// Without a network no request is made, and NO_NETWORK stops any spinner a swipe started.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			viewHandler.sendEmptyMessage(NO_NETWORK);
			
		} else {
			Service.getInstance().getDoorLockCardList(
					APPSPManager.getDeviceSNTag(), 
					"MajeStone", 
					null, 
					new ServiceResultProcessor() {
						
						@Override
						public void process(ServiceResult serviceResult) {
							runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
							if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
								GeneralHttpResult result = (GeneralHttpResult) serviceResult;
								
								if (result.getRESULT_OK() == result.getResultCode()) {// 获取成功
									if (dataList != null) {
										// Cleared before the payload is checked, so an empty
										// successful result leaves an empty list and a count of 0;
										// a non-OK result code leaves the old list untouched.
										dataList.clear();
									}
									
									if (result.getGeneralHttpDatasList() != null &&
											result.getGeneralHttpDatasList().size() != 0) {
										// Unchecked cast: it assumes the service fills this result
										// with card entries.
										List<GetDoorLockCardListData> tempDataList = (List<GetDoorLockCardListData>)result.getGeneralHttpDatasList();
										dataList.addAll(tempDataList);
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							}
							
							// Sent whatever the outcome, so the swipe spinner always stops; apart from
							// the adapter notification, views are updated only through viewHandler.
							viewHandler.sendEmptyMessage(REFRESH_COMPLETE);
							}});
						}
					});
		}
	}

	/**
	 * 设置SwipeLayout
	 */
	private void initSwipeLayout() {
		// A pull calls the same load as onResume, and REFRESH_COMPLETE ends the spinner.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getDoorLockCardList();
			}
		});
		swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
	}
	
	/**
	 * 显示管理Pop
	 */
	private void showCardPop(int position) {
		// Stored before the popup opens so that modify and delete act on this row.
		this.position = position;
		
		if (cardManagePop == null) {
			// Inflated once and reused, with the delete item relabelled with the card text and all
			// three items sharing one listener.
			cardManagePop = LayoutInflater.from(this).inflate(R.layout.pop_door_lock_finger_print_manage, null);
			
			if (cardListener == null) {
				cardListener = new CardListener();
			}
			
			((TextView)cardManagePop.findViewById(R.id.textview_delete)).setText(getResources().getString(R.string.door_lock_card_delete));
			cardManagePop.findViewById(R.id.textview_modify).setOnClickListener(cardListener);
			cardManagePop.findViewById(R.id.textview_delete).setOnClickListener(cardListener);
			cardManagePop.findViewById(R.id.textview_cancel).setOnClickListener(cardListener);
		}
		
		if (cardPopupWindow == null) {
			// The width is the window width minus dp2px(50); the popup is created once and only
			// shown or hidden afterwards.
			cardPopupWindow = new PopupWindow(cardManagePop, (int)(getWindowWith() - dp2px(50)), LayoutParams.WRAP_CONTENT);
			cardPopupWindow.setOutsideTouchable(false);
			cardPopupWindow.setTouchable(true);
			// However the popup closes, the window's alpha goes back to 1.
			cardPopupWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					setBackgroundAlpha(1f);
				}
			});
			cardPopupWindow.setFocusable(true);
			cardPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		if (!cardPopupWindow.isShowing()) {
			setBackgroundAlpha(0.7f);
			if (isFinishing() || isDestroyed()) { // 处理强杀时，Window crash问题
				
			} else {
				cardPopupWindow.showAtLocation(cardListView, Gravity.BOTTOM, 
						0, 0);
			}
		}
	}
	
	/**
	 * 设置背景透明度;
	 * 
	 * @param bgAlpha
	 */
	private void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, for example 0.7 while a popup is open
		// and 1 after it closes. FLAG_DIM_BEHIND is added on every call.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 显示管理密码Pop
	 */
	private void showManagerPwdPop() {
		// Built lazily like the card popup; it reuses the same CardListener, which tells the
		// buttons apart by view id.
		if (managePwdPop == null) {
			managePwdPop = LayoutInflater.from(this).inflate(R.layout.pop_door_manager_pwd, null);
			
			if (cardListener == null) {
				cardListener = new CardListener();
			}
			
			managePwdPop.findViewById(R.id.text_affirm).setOnClickListener(cardListener);
			managePwdPop.findViewById(R.id.text_cancel).setOnClickListener(cardListener);
			
			managePwdEditText = (EditText)managePwdPop.findViewById(R.id.edittext_unlock);
		}
		
		if (managePwdPopupWindow == null) {
			managePwdPopupWindow = new PopupWindow(managePwdPop, (int)(getWindowWith() - dp2px(40)), LayoutParams.WRAP_CONTENT);
			managePwdPopupWindow.setOutsideTouchable(false);
			managePwdPopupWindow.setTouchable(true);
			managePwdPopupWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					setBackgroundAlpha(1f);
				}
			});
			managePwdPopupWindow.setFocusable(true);
			managePwdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		if (!managePwdPopupWindow.isShowing()) {
			setBackgroundAlpha(0.7f);
			// The field is cleared on each showing so an earlier password is never resubmitted.
			if (managePwdEditText != null) {
				managePwdEditText.setText("");
			}
			if (isFinishing() || isDestroyed()) { // 处理强杀时，Window crash问题
				
			} else {
				managePwdPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 
						0, 0);
			}
		}
	}
	
	/**
	 * While a popup is showing, any touch reaching the activity closes it and is consumed, so the
	 * list underneath does not react. The card popup is checked first.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (cardPopupWindow != null && cardPopupWindow.isShowing()) {
			cardPopupWindow.dismiss();
			
		} else if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
			managePwdPopupWindow.dismiss();
			
		} else {
			return super.dispatchTouchEvent(ev);
		}
		
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down action closes a popup; all other keys and actions go to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (cardPopupWindow != null && cardPopupWindow.isShowing()) {
				cardPopupWindow.dismiss();
				
				return true;
				
			} else if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
				managePwdPopupWindow.dismiss();
				
				return true;
				
			} 
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 管理关闭Pop
	 */
	private void dimissCardManagePop() {
		// Safe to call before the popup exists or while it is hidden.
		if (cardPopupWindow != null && cardPopupWindow.isShowing()) {
			cardPopupWindow.dismiss();
		}
	}
	
	/**
	 * 管理密码关闭Pop
	 */
	private void dimissManagePwdPop() {
		if (managePwdPopupWindow != null && managePwdPopupWindow.isShowing()) {
			managePwdPopupWindow.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MODIFY_COMMENT:
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created by the no-argument Handler constructor, so it handles messages on the looper of the
	 * thread that ran initView.
	 */
	class ViewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_NETWORK:
				ToastUtils.showToast(getResources().getString(R.string.server_offline));
				// No request was made, so the refresh spinner has to be stopped here.
				swipeLayout.setRefreshing(false);
				break;
				
			case DELETE_SUCCESS:
				ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_success));
				
				// Reloads so the deleted card disappears and the count drops.
				getDoorLockCardList();
				break;
				
			case DELETE_FAILED:
				ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_failed));
				break;
				
			case SHOW_PROGRESS:
				showProgressDialog(getResources().getString(R.string.door_lock_card_delete_hint), true);
				break;
				
			case DIMISS_PROGRESS:
				dimissProgress();
				break;
				
			case MANAGE_PWD_EMPTY:
				ToastUtils.showToast(getResources().getString(R.string.door_lock_manage_pwd_empty_hint));
				break;
				
			case REFRESH_COMPLETE:
				if (dataList != null) {
					// The count comes from dataList's size; with 3 cards loaded, 3 is formatted
					// into the added text.
					addedTextView.setText(getResources().getString(R.string.door_lock_card_added, dataList.size()));
				}
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
				swipeLayout.setRefreshing(false);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * A single click listener serves both popups and dispatches on the id of the clicked view.
	 */
	class CardListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_modify:
				dimissCardManagePop();
				Intent intent = new Intent(DoorLockCardManageActivity.this, DoorLockFingerPrintModifyCommentActivity.class);
				// Extras are attached only for a valid row with a non-null note and id; otherwise
				// the screen is started without them.
				if (position > -1 && position < dataList.size() && dataList.get(position).getPwdNote() != null
						&& dataList.get(position).getPwdId() != null) {
					intent.putExtra("remark", dataList.get(position).getPwdNote());
					intent.putExtra("pwdId", dataList.get(position).getPwdId());
					intent.putExtra("operation", "card");
				}
				startActivityForResult(intent, MODIFY_COMMENT);
				break;
				
			case R.id.textview_delete:
				dimissCardManagePop();
				showManagerPwdPop();
				break;
				
			case R.id.textview_cancel:
				dimissCardManagePop();
				break;
				
			case R.id.text_affirm:
				if (managePwdEditText != null) {
					CommonUtils.closeKeyboard(getApplicationContext(), managePwdEditText);
				}

				// A blank or whitespace-only password shows a toast and leaves the popup open.
				if (managePwdEditText.getText() == null || managePwdEditText.getText().toString() == null
						|| managePwdEditText.getText().toString().trim().isEmpty()) {
					viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
					
				} else {
					dimissManagePwdPop();
					
					deleteDoorLockCard();
				}
				break;
				
			case R.id.text_cancel:
				dimissManagePwdPop();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * 删除门卡
	 */
	public void deleteDoorLockCard() {
		if (managePwdEditText.getText() == null || managePwdEditText.getText().toString() == null
				|| managePwdEditText.getText().toString().trim().isEmpty()) {
			viewHandler.sendEmptyMessage(MANAGE_PWD_EMPTY);
		} else {
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				viewHandler.sendEmptyMessage(NO_NETWORK);
				
			} else {
				if (position > -1 && position < dataList.size() && dataList.get(position).getPwdId() != null) {
					// The progress dialog is shown only when a request is actually sent.
					viewHandler.sendEmptyMessage(SHOW_PROGRESS);
					
					Service.getInstance().deleteDoorLockCard(
							dataList.get(position).getPwdId(), 
							managePwdEditText.getText().toString(), 
							"MajeStone", 
							null, 
							new ServiceResultProcessor() {
								
								@Override
								public void process(ServiceResult serviceResult) {
									if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
										GeneralHttpResult result = (GeneralHttpResult) serviceResult;
										
										if (result.getRESULT_OK() == result.getResultCode()) {// 删除成功
											viewHandler.sendEmptyMessage(DELETE_SUCCESS);
											
										} else {// 删除失败
											viewHandler.sendEmptyMessage(DELETE_FAILED);
										}
									}
									
									// Posted for every callback, so the progress dialog closes
									// even when the result is null or another type; in that case
									// neither delete toast appears.
									viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
								}
							});
				}
			}
		}
	}
}

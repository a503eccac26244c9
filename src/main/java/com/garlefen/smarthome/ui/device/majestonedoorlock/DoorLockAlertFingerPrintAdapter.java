/*
 * Binds a list of door-lock alert fingerprint records to list rows, each showing a sequence label,
 * a note and a phone number. Tapping a row opens either the note-editing screen or the alert-phone
 * screen of the host activity. Tapping a row's delete icon opens one shared confirmation popup and
 * saves the tapped row in the position field. Confirming dismisses the popup and sends a delete
 * request for that row's index through the service singleton, then calls the host's refresh or
 * refreshError. While the popup is showing, the host window is dimmed to 0.7 alpha, and it returns
 * to 1.0 when the popup is dismissed.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorAlertFingerPrintListData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.List;

public class DoorLockAlertFingerPrintAdapter extends BaseAdapter{
	private final String	TAG	=	DoorLockAlertFingerPrintAdapter.class.getSimpleName();
	private List<GetDoorAlertFingerPrintListData> dataList;
	private DoorLockSetAlertFingerPrintActivity context;
	private PopupWindow	popupWindow;
	private View		popView;
	private PopupWindowListener	popupWindowListener;
	/**
	 * Row index set by showPop and read later by the confirm handler; because one popup serves
	 * every row, it holds whichever delete icon was tapped last.
	 */
	private int position;
	
	public DoorLockAlertFingerPrintAdapter(DoorLockSetAlertFingerPrintActivity context,List<GetDoorAlertFingerPrintListData> dataList){
		this.context = context;
		this.dataList =dataList ;
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty view instead of a NullPointerException.
		return dataList==null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads dataList directly by position, not through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
		// new row is inflated.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_door_lock_alert_finger_print, null);
			viewHolder = new ViewHolder();
			viewHolder.seqTextView = (TextView) convertView.findViewById(R.id.textview_seq);
			viewHolder.labelTextView = (TextView) convertView.findViewById(R.id.textview_label);
			viewHolder.telTextView = (TextView) convertView.findViewById(R.id.textview_tel);
			viewHolder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.layout_first_line);
			viewHolder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.layout_second_line);
			viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The index gets a fixed "00" prefix, so "3" shows as "003" and "12" as "0012"; a null
		// index shows just "00".
		viewHolder.seqTextView.setText("00"+(dataList.get(position).getPwdIndex()==null?"":dataList.get(position).getPwdIndex()));
		viewHolder.labelTextView.setText(dataList.get(position).getPwdNote()==null?"":(dataList.get(position).getPwdNote()));
		viewHolder.telTextView.setText(dataList.get(position).getPhone()==null?"":(dataList.get(position).getPhone()));
		
		// Listeners are reattached on every bind so that a recycled row's handlers capture its
		// current position, not the one it was created for.
		viewHolder.firstLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DoorLockFingerPrintModifyCommentActivity.class);
				intent.putExtra("remark", dataList.get(position).getPwdNote());
				intent.putExtra("pwdId", dataList.get(position).getPwdId());
				intent.putExtra("operation", "fingerprint");
				context.startActivity(intent);
			}
		});
		
		viewHolder.secondLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DoorLockSetAlertTelActivity.class);
				intent.putExtra("tel", dataList.get(position).getPhone());
				intent.putExtra("index", dataList.get(position).getPwdIndex());
				context.startActivity(intent);
			}
		});
		
		viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPop(v, position);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView seqTextView;   //序号
		private TextView labelTextView; //标签
		private TextView telTextView;   //号码
		private RelativeLayout firstLayout;
		private RelativeLayout secondLayout;
		private ImageView deleteImg;
	}
	
	private void showPop(View view,int position){
		
		// Saved before showing because the shared confirm listener has no other way to know which
		// row to delete.
		this.position = position;
		
		// The popup view and its listener are built once, on the first delete tap, and reused
		// afterwards.
		if (popView == null) {
			popView = LayoutInflater.from(context).inflate(
					R.layout.pop_door_delete_alert_finger_print, null);
			
			if (popupWindowListener == null) {
				popupWindowListener = new PopupWindowListener();
			}
			
			popView.findViewById(R.id.text_affirm).setOnClickListener(
					popupWindowListener);
			popView.findViewById(R.id.text_cancel).setOnClickListener(
					popupWindowListener);
		}
		if (popupWindow == null) {

            // Width is the host window width minus 40 dp, leaving a side margin; the height wraps
            // the content.
            popupWindow = new PopupWindow(popView,
            		(int)(context.getWindowWith() - context
            				.dp2px(40)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            
            popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);

			// Restores full opacity however the popup closes, whether by confirm, cancel or back
			// press.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				// 在dismiss中恢复透明度
				@Override
				public void onDismiss() {
					setBackgroundAlpha(1.0f);
				}
			});
			popupWindow.setFocusable(true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Stops a second delete tap from dimming again or re-showing a popup that is already open.
		if (!popupWindow.isShowing()) {
			setBackgroundAlpha(0.7f);
			if (!context.isFinishing() && !context.isDestroyed()) {
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}

	class PopupWindowListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Dismisses first so the window dimming is lifted before the request is sent; the
			// index comes from the position saved in showPop.
			case R.id.text_affirm:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				deleteDoorAlertFingerPrint(dataList.get(position).getPwdIndex());
				break;
			case R.id.text_cancel:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}

		}
		
	}
	
	private void setBackgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole host window; FLAG_DIM_BEHIND is added on every call and is
		// not cleared here.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	
	private void deleteDoorAlertFingerPrint(String pwdIndex){
		// Null results, and any result that is not a GeneralHttpResult, are ignored, so the
		// activity is then neither refreshed nor told of an error.
		Service.getInstance().deleteDoorAlertFingerPrint(APPSPManager.getDeviceSNTag(), pwdIndex, "MajeStone", null, new ServiceResultProcessor() {
			
			@Override
			public void process(ServiceResult result) {
				if (result != null){
					
					if (result instanceof GeneralHttpResult) {
						
						GeneralHttpResult openDoorResult = (GeneralHttpResult) result;
						
						// A result code equal to the OK code reloads the list through the host
						// activity; any other code goes to its error handling.
						if (openDoorResult.getRESULT_OK()==openDoorResult.getResultCode()){
							context.refresh();
						}else {
							context.refreshError();
						}
					}
					
				}
			}
		});
	}
}

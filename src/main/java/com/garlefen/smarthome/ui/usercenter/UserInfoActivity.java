/*
 * Shows the signed-in user's profile and lets them change settings or end the session. On each
 * resume it fills the account, nickname, sex, avatar and message switch from the service's user
 * data. Switch toggles and avatar uploads go to the Service singleton asynchronously, and their
 * result callbacks pass work to MyHandler as messages whose what code picks a toast, a switch
 * rollback or a profile reload. Nickname, sex and password edits open their own screens, while
 * avatar edits come back through onActivityResult. Cache clearing runs on a worker thread and
 * posts its result back with runOnUiThread.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.view.widget.CircularImage;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.image.CropUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyAcceptNotificationParam;
import com.smarthome.service.service.param.ModifyAcceptRemoteViewingParam;
import com.smarthome.service.service.param.ModifyHeadPortraitParam;
import com.smarthome.service.service.result.ModifyAcceptNotificationResult;
import com.smarthome.service.service.result.ModifyAcceptRemoteViewingResult;
import com.smarthome.service.service.result.ModifyHeadPortraitResult;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The fields marked ViewInject are filled from this layout by xUtils, so any code that touches
 * them assumes that injection has already happened.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends TitleViewActivity {

	/**
	 * Message what codes for MyHandler; each must differ from the others and from the plain-toast
	 * code 10000 that callers pass to sendMessage.
	 */
	private static final int REFRESH_NOTIFICATION = 1000;
	private static final int REFRESH_REMOTEVIEWING = 1002;
	
	/**
	 * Sent by checkHeaderImage; on success MyHandler also calls refreshUserData.
	 */
	private static final int MODIFY_HEADER_SUCCESS = 1003;
	private static final int MODIFY_HEADER_FAILED = 1004;
	
	/**
	 * Request code for PhotoActivity, matched again in onActivityResult.
	 */
	private static final int REQEST_CODE_HEAD = 1005;
	
	/**
	 * Created while the activity is being built, so the no-argument Handler constructor ties it to
	 * the Looper of that thread, and service callbacks reach the views through it.
	 */
	private MyHandler myHandler = new MyHandler(this);
	@ViewInject(R.id.tv_home_phone)
	private TextView userAccount;
	@ViewInject(R.id.tv_home_nickname)
	private TextView userNickname;
	@ViewInject(R.id.tv_home_sex)
	private TextView userSex;
	@ViewInject(R.id.img_home_head)
	private CircularImage headImgCircular;
	
	/**
	 * Set from UserData.isRecvPushMessage in refreshUserData.
	 */
	@ViewInject(R.id.switch_setting_msg)
	private SwitchView acceptMessageSwitch;
	
	@ViewInject(R.id.switch_setting_live)
	private SwitchView acceptLiveTelecastSwitch;
	
	@ViewInject(R.id.tv_home_cache_size)
	private TextView cacheSize;
	
	
	
	@Override
	public void init() {
		initTileBar();
		initSwitch();
	}
	
	private void initSwitch() {
		acceptMessageSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(final boolean open) {
				ModifyAcceptNotificationParam modifyNotificationParam = new ModifyAcceptNotificationParam();
				modifyNotificationParam.setReceive(open ? (byte)1 : (byte)0);
				Service.getInstance().modifyAcceptNotification(modifyNotificationParam, new ServiceResultProcessor() {
					
					@Override
					public void process(ServiceResult serviceResult) {
						  ModifyAcceptNotificationResult result = (ModifyAcceptNotificationResult)serviceResult;
						  // A non-zero result means failure. arg1 carries the state to restore:
						  // open true gives 0, and MyHandler then sets the switch to arg1 == 1,
						  // which turns it off again. The rollback is posted after one second
						  // rather than at once.
						  if(result.getResult() != 0){
								 Message msg = myHandler.obtainMessage(REFRESH_NOTIFICATION, open ? 0 : 1, 0, getResources().getString(R.string.operation_failure_hint));
								 myHandler.sendMessageDelayed(msg, 1000);
							  }else{
								  // On success the toast wording follows the switch's current
								  // state, not the captured open flag.
								  if(acceptMessageSwitch.getSwitchStatus()){
										 sendMessage(10000, getResources().getString(R.string.accept_message_notification_hint));
									 }else{
										 sendMessage(10000, getResources().getString(R.string.shield_message_notification_hint));
									 }
							  }
					}
				});
			}
		});
		
		acceptLiveTelecastSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(final boolean open) {
				
				ModifyAcceptRemoteViewingParam modifyAcceptRemoteViewingParam = new ModifyAcceptRemoteViewingParam();
				modifyAcceptRemoteViewingParam.setReceive(open ? (byte)1 : (byte)0);
				
				Service.getInstance().modifyAcceptRemoteViewing(modifyAcceptRemoteViewingParam, new ServiceResultProcessor() {
					
					@Override
					public void process(ServiceResult serviceResult) {
						ModifyAcceptRemoteViewingResult result = (ModifyAcceptRemoteViewingResult)serviceResult;
						// Same rollback scheme as the message switch, but REFRESH_REMOTEVIEWING
						// makes MyHandler revert the live switch instead.
						if(result.getResult() != 0){
							Message msg = myHandler.obtainMessage(REFRESH_REMOTEVIEWING, open ? 0 : 1, 0, getResources().getString(R.string.operation_failure_hint));
							myHandler.sendMessageDelayed(msg, 1000);
						}else{
							 if(acceptLiveTelecastSwitch.getSwitchStatus()){
								 sendMessage(10000,getResources().getString(R.string.accept_live_telecast_hint));
							  }else{
								  sendMessage(10000,getResources().getString(R.string.shield_live_telecast_hint));
							  }
						}
					}
				});
			}
		});
		
	}
	
	@OnClick({R.id.ly_home_chear_cache,R.id.location,R.id.logout,R.id.ly_home_head,R.id.ly_home_nickname,R.id.ly_home_sex,R.id.ly_home_passwd})
	public void onClick(View view){
		// Only the ids listed in the OnClick annotation reach this method, and each one maps to a
		// single action.
		switch (view.getId()) {
			case R.id.ly_home_head:
				modifyHeaderImage();
				break;
			case R.id.ly_home_nickname:
				modifyNickName();
				break;
			case R.id.ly_home_passwd:
				modifyPassword();
				break;
			case R.id.ly_home_sex:
				modifySex();
				break;
			case R.id.ly_home_chear_cache:
				checkCache();
			case R.id.location:
				checkLocation();
				break;
			case R.id.logout:
				logout();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Each modify action logs a MobclickAgent event with its own id before it opens the next
	 * screen.
	 */
	private void modifySex() {
		MobclickAgent.onEvent(this, "ModifySex");
		startActivity(new Intent(this, ModifySexActivity.class));
	}
	private void modifyHeaderImage() {
		MobclickAgent.onEvent(this, "ModifyHeader");
		Intent intent = new Intent(this,PhotoActivity.class);
		// Started for a result, so onActivityResult can upload the cropped picture when
		// PhotoActivity returns RESULT_OK.
		startActivityForResult(intent,REQEST_CODE_HEAD);
	}
	private void modifyNickName() {
		MobclickAgent.onEvent(this, "ModifyNickName");
		startActivity(new Intent(UserInfoActivity.this, ModifyNickNameActivity.class));
	}
	
	private void modifyPassword() {
		MobclickAgent.onEvent(this, "ModifyPassword");
		startActivity(new Intent(UserInfoActivity.this, ModifyPasswdActivity.class));
	}
	
	private void checkCache() {
		 // Asks for confirmation first. Only the affirm button starts clearCache, and cancel just
		 // dismisses the shared AlertTool dialog.
		 AlertTool.warn(this
				    ,getResources().getString(R.string.warning_hint)
				    ,getResources().getString(R.string.clear_local_cache_hint)
				    ,getResources().getString(R.string.affirm)
				    , new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, final int which)

						   { 
							   clearCache();
						   }
					    }
				    ,getResources().getString(R.string.cancel)
				    , new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, final int which)
						   { 
						        AlertTool.dismiss();
						    }
					    });
	}
	
	private void checkLocation() {
	}
	
	private void logout() {
		AlertTool.warn(this
			    ,getResources().getString(R.string.warning_hint)
			    ,getResources().getString(R.string.logout_hint)
			    ,getResources().getString(R.string.affirm)
			    , new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, final int which)
					   { 
						   // Only the affirm button ends the session. Cancel just closes the
						   // dialog.
						   //清除第三方登录的信息
						   Service.getInstance().getUserIdentityManager().setThirdPartLoginType(-1);
						   // The third-party login is reset to type -1 with an empty uid before
						   // the server logout, and the stored current user is deleted afterwards.
						   Service.getInstance().getUserIdentityManager().setThirdPartLoginUid("");
						   Service.getInstance().logoutServer();
						   //删除上次登录数据
						   Service.getInstance().getUserDataManager().delCurrentUser();
						   // Payment values kept in APPSPManager are emptied as part of ending the
						   // session.
						   APPSPManager.setPayType("");
						   APPSPManager.setPayMessage("");
						   APPSPManager.setPayTitle("");
						   // 删除别名
					 		JPushInterface.deleteAlias(UserInfoActivity.this, 0);
					 		JPushInterface.cleanTags(UserInfoActivity.this, 1);
						   Intent intent = new Intent(UserInfoActivity.this,LoginActivity.class);
						   startActivity(intent);
						   
						   AlertTool.dismiss();
						   // finish() removes this screen, so it is not left in the back stack
						   // behind LoginActivity.
						   finish();
					    }
				    }
			    ,getResources().getString(R.string.cancel)
			    , new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, final int which)
					   { 
				          AlertTool.dismiss();
				      }
				    });
	}

	protected void clearCache() {
		// The progress dialog stays up for the whole run and is dismissed only in the UI runnable
		// after the worker finishes.
		initProgressDialog(getResources().getString(R.string.clearing_hint), this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Cleaning and re-measuring both run off the UI thread; the size read after
				// cleaning is the value that gets shown.
				TermDataManager.getInstance().cleanCache();
				final long size = TermDataManager.getInstance().getCacheSize();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dimissProgress();
						ToastUtils.showToast(getResources().getString(R.string.clear_complete_hint));
						// A size of zero shows an empty label; any other size is cast to int and
						// formatted by StringUtil.
						cacheSize.setText(size==0?"":StringUtil.getMKBSizeFromBt((int)size));
					}
				});
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made in the nickname and sex screens once
		// they return.
		refreshUserData();
	}
	
	/**
	 * Posts at once.
	 */
	private void sendMessage(int what, Object obj){
		// obtainMessage takes a pooled Message, and sendToTarget queues it on myHandler with no
		// delay, unlike the rollback messages.
		Message msg = myHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	private void refreshUserData(){
		UserData userData =Service.getInstance().getUserData();
		// With no user data, the account and nickname show the visitor hint and every other view
		// keeps its current content.
		if( userData == null){
			userAccount.setText(getResources().getString(R.string.visitor_loging_hint)+"\t");
			userNickname.setText(getResources().getString(R.string.visitor_loging_hint)+"\t");
		}else{
			userAccount.setText(userData.getUserName());
			userNickname.setText(userData.getNickname());
			// A sex value outside the three cases leaves the label unchanged.
			switch (userData.getSex()) {
			case FEMALE:
				userSex.setText(getResources().getString(R.string.female_hint) + "\t");
				break;
			case MALE:
				userSex.setText(getResources().getString(R.string.male_hint)+ "\t");
				break;
			case SECRET:
				userSex.setText(getResources().getString(R.string.secret_hint)+ "\t");
				break;
			default:
				break;
			}
			
			// The avatar is decoded only when the stored file exists, and if decoding returns null
			// the previous image stays in place.
			File headFile = userData.getHeadPortraitFile();
			Bitmap headBitmap = null;
			if(headFile!=null&&headFile.exists()){
				headBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath());
			}
			
			if(headBitmap != null){
				headImgCircular.setImageBitmap(headBitmap);
			}
			// The message switch follows the stored push-message preference each time the profile
			// is refreshed.
			acceptMessageSwitch.setSwitchStatus(userData.isRecvPushMessage());
			
		}
	}
	
	/**
	 * Static and holding only a weak reference, so queued or delayed messages do not keep the
	 * activity alive; once the activity has been collected, handleMessage drops them.
	 */
	private static class MyHandler extends Handler{
		private final WeakReference<UserInfoActivity> mainActivityReference;
		 
        public MyHandler(UserInfoActivity activity) {
        	mainActivityReference = new WeakReference<UserInfoActivity>(activity);
        }
        @Override
    	public void handleMessage(Message msg) {
    		UserInfoActivity curActivity = mainActivityReference.get();
			if (curActivity != null) {
				switch (msg.what) {
				case REFRESH_NOTIFICATION:
					// the request failed, so revert the switch
					curActivity.acceptMessageSwitch.setSwitchStatus(msg.arg1 == 1);
					curActivity.showToast(msg.obj.toString());
					break;

				case REFRESH_REMOTEVIEWING:
					curActivity.acceptLiveTelecastSwitch.setSwitchStatus(msg.arg1 == 1);
					curActivity.showToast(msg.obj.toString());
					break;
					
				case MODIFY_HEADER_FAILED:
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_failed));
					break;
					
				case MODIFY_HEADER_SUCCESS:
					curActivity.showToast(curActivity.getResources().getString(R.string.modify_success));
					// Reloads the profile views after a successful upload.
					curActivity.refreshUserData();
					break;
				// Plain toasts posted through sendMessage, shown with ToastUtils rather than the
				// activity's showToast.
				case 10000:
					ToastUtils.showToast(msg.obj.toString());
					break;
				default:
					break;
				}
			}
    		
    	}
       
	}

	private void initTileBar() {

		initTitleView();

		initLeftBackView(null);

		setCenterViewContent(getResources().getString(R.string.user_manager_hint));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match, so a cancelled photo pick does
		// nothing.
		if (resultCode == RESULT_OK ) {
			if( requestCode == REQEST_CODE_HEAD){
				checkHeaderImage();
			}
		}
	}
	
	private void checkHeaderImage() {
		// Reads the cropped image from the path that CropUtil reports. A missing or unreadable
		// file gives a null Jpeg, which produces a failure toast without any server call.
		String filename = CropUtil.getRealFilePath();
		Jpeg jpeg = FileUtils.loadJpegFromTestFile(filename);
		if( jpeg == null){
			sendMessage(MODIFY_HEADER_FAILED,null);
			return;
		}
		
		ModifyHeadPortraitParam modifyHeadPortraitParam = new ModifyHeadPortraitParam();
		modifyHeadPortraitParam.setHeadPortrait(jpeg);
		// The upload result arrives in this callback and is forwarded to MyHandler as either
		// success or failure.
		Service.getInstance().modifyHeadPortrait(modifyHeadPortraitParam, new ServiceResultProcessor() {
			
			@Override
			public void process(ServiceResult serviceResult) {
				ModifyHeadPortraitResult result = (ModifyHeadPortraitResult)serviceResult;
				if( result.getResult() != 0){
					sendMessage(MODIFY_HEADER_FAILED,null);
				}else{
					sendMessage(MODIFY_HEADER_SUCCESS,null);
				}
			}
		});
		
	}
}

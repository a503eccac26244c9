/*
 * Screen for binding and unbinding the user's third-party accounts. The status labels come from
 * the "3rd_part_account" array in the user's JSON, and the label text itself is read back to
 * decide whether a tap binds or unbinds. Binding runs two Umeng steps: OAuth verification, then a
 * platform-info fetch whose uid goes to Service.thirdPartBind. Unbinding sends thirdPartBind with
 * operation 0 after the user confirms. After either call the user data is refreshed from the
 * server and the labels are rebuilt. Unbinding the account used for the current login logs the
 * user out instead.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.ThirdPartData;
import com.smarthome.service.service.result.ThirdPartBindResult;
import com.smarthome.service.service.user.UserData;
import com.smarthome.service.service.user.UserIdentity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_bind_third_part_app)
public class BindThirdPartAppActivity extends TitleViewActivity {
    private final static String TAG = "BindThirdPartApp";
    /**
     * Progress dialog shown while the Umeng auth steps run. Each initView call replaces it with a
     * new instance.
     */
    private ProgressDialog dialog;
    @ViewInject(R.id.wechatbindstatus)
    private TextView wechatBindStatus;




    @ViewInject(R.id.qqbindstatus)
    private TextView qqBindStatus;

    @ViewInject(R.id.sinabindstatus)
    private TextView sinaBindStatus;
    /**
     * Index of the tapped button, set in onClick. authListener reads it later to choose the
     * platform for the info fetch, so it must survive the OAuth round trip.
     */
    private int third_part_login_index;
    /**
     * Only the first three entries are reached, through button indexes 0 to 2. bindThirdPart
     * rejects indexes outside the array.
     */
    private SHARE_MEDIA[] list = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN, SHARE_MEDIA.KAKAO, SHARE_MEDIA.VKONTAKTE, SHARE_MEDIA.DROPBOX};
    @Override
    public void init() {
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);

        setCenterViewContent(getResources().getString(R.string.bindthirdpartaccount));
    }

    @OnClick({R.id.bind_wechat,R.id.bind_qq,R.id.bind_sina})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.bind_wechat:
                // The same number is both the type byte sent to the server and the index into
                // list.
                third_part_login_index = 0;
                // The current label text is the only binding state used here. It decides between
                // the unbind confirmation and a new bind.
                changeBind((byte) 0,wechatBindStatus.getText().toString());
                break;
            case R.id.bind_qq:
                third_part_login_index = 1;
                changeBind((byte) 1,qqBindStatus.getText().toString());
                break;
            case R.id.bind_sina:
                third_part_login_index = 2;
                changeBind((byte) 2,sinaBindStatus.getText().toString());
                break;
            default:
                break;
        }

    }


    private void initView() {
        dialog = new ProgressDialog(this);
        UserData userData = Service.getInstance().getUserData();
        try {
            // Parses the user JSON. For each entry typed "wx_id", "qq_id" or "wb_id", the matching
            // label reads bound when the id is non-empty and unbound otherwise. Labels with no
            // matching entry, and any parse exception, leave the text as it was.
            if (userData != null && userData.getJson() != null) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(userData.getJson(), JsonObject.class);
                if (jsonObject != null && jsonObject.has("3rd_part_account") && jsonObject.get("3rd_part_account")!=null) {

                        List<ThirdPartData> thirdPartDataList = gson.fromJson(jsonObject.get("3rd_part_account"), new TypeToken<List<ThirdPartData>>() {
                        }.getType());
                        if (thirdPartDataList != null && thirdPartDataList.size() > 0)
                            for (ThirdPartData thirdPartData : thirdPartDataList) {
                                if (thirdPartData.getType().equals("wx_id")) {
                                    if (!thirdPartData.getId().isEmpty()) {
                                        wechatBindStatus.setText(getResources().getString(R.string.binded));
                                    } else {
                                        wechatBindStatus.setText(getResources().getString(R.string.unbinded));
                                    }
                                } else if (thirdPartData.getType().equals("qq_id")) {
                                    if (!thirdPartData.getId().isEmpty()) {
                                        qqBindStatus.setText(getResources().getString(R.string.binded));
                                    } else {
                                        qqBindStatus.setText(getResources().getString(R.string.unbinded));
                                    }
                                } else if (thirdPartData.getType().equals("wb_id")) {
                                    if (!thirdPartData.getId().isEmpty()) {
                                        sinaBindStatus.setText(getResources().getString(R.string.binded));
                                    } else {
                                        sinaBindStatus.setText(getResources().getString(R.string.unbinded));
                                    }
                                }
                            }
                    }


            }
        } catch (Exception e) {

        }
    }

    private void unbindThirdPart(byte type){
        // Operation byte 0 means unbind. A length of 1 is sent with an empty id string.
        Service.getInstance().thirdPartBind((byte) 0, type, (short) 1, "", new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                if (serviceResult instanceof ThirdPartBindResult) {
                    ThirdPartBindResult thirdPartBindResult = (ThirdPartBindResult) serviceResult;
                    // Result 0 means success. Codes 1 and 2 are only logged here. The user data
                    // refresh below runs whatever the result.
                    if (thirdPartBindResult.getResult() == 0) {
                        Log.d(TAG, " UNBIND SUCCESS");
                    }else{
                        if (1 == thirdPartBindResult.getResult()) {
                            Log.d(TAG, "THIRDPARTAPPBINDED");
                        } else if (2 == thirdPartBindResult.getResult()) {
                            Log.d(TAG, "ACCOUNTBINDED");
                        }
                    }
                    Service.getInstance().getUserDataManager().updateTextInfoFromServer();
                    // If the user just unbound the platform they logged in with, the session is
                    // cleared and the login screen opens. In every other case the labels are
                    // rebuilt on the UI thread.
                    if(thirdPartBindResult.getResult() == 0 && type == Service.getInstance().getUserData().getThirdPartLoginType()){
                        logout();
                        startActivity(new Intent(BindThirdPartAppActivity.this, LoginActivity.class));
                    }else{
                        BindThirdPartAppActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    }

                }
            }
        });
    }
    /**
     * A null label text does nothing. Text equal to the "binded" string asks for confirmation
     * before unbinding. Any other text starts binding.
     */
    private void changeBind(byte type,String bindStatus){
        if(bindStatus != null) {
            if (bindStatus.equals(getResources().getString(R.string.binded))) {
                showAlert(type);
            } else {
                bindThirdPart(type);
            }
        }
    }

    /**
     * Confirming dismisses the dialog and then unbinds. Cancelling only dismisses.
     */
    private void showAlert(final byte type) {
        AlertTool.warn(this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.change_bind_third_part_hint),
                getResources().getString(R.string.affirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                        unbindThirdPart(type);
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }
    /**
     * Starts Umeng OAuth for list[index]. Results arrive in authListener.
     */
    private void bindThirdPart(int index){
        if(index >= list.length || index < 0)
            return;
        UMShareAPI.get(this).doOauthVerify(this, list[index], authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to UMShareAPI so the platform's auth screen can deliver
        // its callback to the listeners below.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog( dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog( dialog);
            // OAuth succeeded, so the user's platform profile is requested next. The uid is taken
            // from that profile, not from this callback's data.
            UMShareAPI.get(BindThirdPartAppActivity.this).getPlatformInfo(BindThirdPartAppActivity.this, list[third_part_login_index], authInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog( dialog);
            Toast.makeText( BindThirdPartAppActivity.this, getResources().getString(R.string.authorization_failed), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog( dialog);
            Toast.makeText( BindThirdPartAppActivity.this, getResources().getString(R.string.cancel_authorization), Toast.LENGTH_LONG).show();
        }
    };

    UMAuthListener authInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog( dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog( dialog);
            // Binding stops quietly if the profile has no uid.
            if(data == null || data.get("uid") == null)
                return;
            if (UserIdentity.UNKNOWN == Service.getInstance().getUserIdentity())         //用户未登录
                return;
            showProgressDialog(getResources().getString(R.string.binding_),false);
            // Operation byte 1 means bind. The id length is sent as a short, so a uid "12345" goes
            // out with length 5.
            Service.getInstance().thirdPartBind((byte) 1, (byte)third_part_login_index, (short) data.get("uid").length(), data.get("uid"), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    dimissProgress();
                    if(serviceResult instanceof ThirdPartBindResult){
                        ThirdPartBindResult thirdPartBindResult = (ThirdPartBindResult) serviceResult;
                        // Code 1 shows that the third-party account is already bound, and code 2
                        // that this account is already bound. Any other non-zero code gives no
                        // message.
                        if(thirdPartBindResult.getResult() != 0){
                            if (1 == thirdPartBindResult.getResult()) {
                                ToastUtils.showToast(getResources().getString(R.string.thirdpart_account_binded));
                                Log.d(TAG, "THIRDPARTAPPBINDED");
                            } else if (2 == thirdPartBindResult.getResult()) {
                                ToastUtils.showToast(getResources().getString(R.string.account_binded));
                                Log.d(TAG, "ACCOUNTBINDED");
                            }
                        }

                        Service.getInstance().getUserDataManager().updateTextInfoFromServer();

                        BindThirdPartAppActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog( dialog);
            Toast.makeText( BindThirdPartAppActivity.this, getResources().getString(R.string.authorization_failed), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog( dialog);
            Toast.makeText( BindThirdPartAppActivity.this,  getResources().getString(R.string.cancel_authorization), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Logs out of the server and deletes the stored current user. It then removes the push alias
     * and tags and clears the saved pay type, message and title.
     */
    private void logout(){
        Service.getInstance().logoutServer();
        Service.getInstance().getUserDataManager().delCurrentUser();
        JPushInterface.deleteAlias(this, 0);
        JPushInterface.cleanTags(this, 1);
        APPSPManager.setPayType("");
        APPSPManager.setPayMessage("");
        APPSPManager.setPayTitle("");
    }
}

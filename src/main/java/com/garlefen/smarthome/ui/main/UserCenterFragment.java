/*
 * Shows the user's profile page: a greeting by hour of day with the nickname or user name, the
 * head portrait, an online status light with text, and a grid of entries that open settings and
 * help screens. On each resume it registers one listener for UserDataUpdateEvent, which passes new
 * user data through MyHandler to refreshUserData on the handler's thread, and it also reads the
 * current data from Service directly. Other code can set the status through setIsonline and read
 * it back through getisonLine, which compares the shown text with the online_hint string.
 */
package com.garlefen.smarthome.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.start.MenuActivity;
import com.garlefen.smarthome.ui.usercenter.AboutActivity;
import com.garlefen.smarthome.ui.usercenter.AccountAndSecurityActivity;
import com.garlefen.smarthome.ui.usercenter.FAQActivity;
import com.garlefen.smarthome.ui.usercenter.FeedBackActivity;
import com.garlefen.smarthome.ui.usercenter.HistoryDevicesActivity;
import com.garlefen.smarthome.ui.usercenter.ProductManualActivity;
import com.garlefen.smarthome.ui.usercenter.UserInfoActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.event.UserDataUpdateEvent;
import com.smarthome.service.service.user.UserData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class UserCenterFragment extends BaseFragment {

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.header_img)
    private CircleImageView headImg;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.isonline)
    private TextView isonline;
    @ViewInject(R.id.nick_name)
    private TextView nickName;
    @ViewInject(R.id.status_light)
    private View statusLight;
    @ViewInject(R.id.line_one_layout)
    private LinearLayout lineOneLayout;
    @ViewInject(R.id.line_two_layout)
    private LinearLayout lineTwoLayout;
    /**
     * The what value for messages that carry a UserData in obj to refreshUserData.
     */
    private static final int REFRESH_USER_DATA = 1000;
    /**
     * Created with the fragment and holding it only weakly, so messages that are still queued do
     * not keep a discarded fragment alive.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Non-null after the first registration, which stops onResume from registering a second
     * processor.
     */
    private ServiceEventProcessor userInfoProcessor;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_user_center, parent, false);
    }

    @Override
    public void init(View view) {
        titleBarView.setCenterViewContent(getResources().getString(R.string.user_center_me));
        titleBarView.setLeftViewVisible(false);
        titleBarView.setLayoutBackground(getResources().getColor(R.color.transparent));
        titleBarView.setImgRightOneResource(R.mipmap.home);//设置右侧图标跳转到首页
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    startActivity(new Intent(getActivity(),MenuActivity.class));
                }
            }
        });
        statusLight.setBackgroundResource(R.drawable.user_center_online);
        isonline.setText(getResources().getString(R.string.online_hint));
        // The row heights are set only when the host is a BaseActivity, which supplies the window
        // width.
        if(getActivity() != null && getActivity() instanceof  BaseActivity){
            LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams)lineOneLayout.getLayoutParams();
            // Each row is one third of the window width, for example 360 px rows on a 1080 px wide
            // window.
            paramsOne.height = ((BaseActivity)getActivity()).getWindowWith()/3;
            lineOneLayout.setLayoutParams(paramsOne);

            LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams)lineTwoLayout.getLayoutParams();
            paramsTwo.height = ((BaseActivity)getActivity()).getWindowWith()/3;
            lineTwoLayout.setLayoutParams(paramsTwo);
        }
    }

    /**
     * An update that arrives while the fragment is not visible is dropped; the next onResume reads
     * the data again through checkUserData. Both the nickname and the user name must be non-null,
     * and a nickname that is blank after trimming falls back to the user name.
     */
    private void refreshUserData(UserData userData){
        if (userData == null || !isVisible()) return;
        if (userData.getNickname() == null || userData.getUserName() == null) return;

        String nick = userData.getNickname();
        String user = userData.getUserName();
        nickName.setText(getGreetingFromTime()+(nick.trim().isEmpty() ? userData.getUserName():nick));

        String gold = String.valueOf(userData.getGoldNum());

        File headPortraitFile = userData.getHeadPortraitFile();// 头像
        Bitmap headImgBitmap = null;
        // The portrait is decoded from its file on each refresh; a missing file or a failed decode
        // shows default_head.
        if (headPortraitFile != null && headPortraitFile.exists()) {
            headImgBitmap = BitmapFactory.decodeFile(headPortraitFile.getAbsolutePath());
        }

        if (headImgBitmap != null) {
            headImg.setImageBitmap(headImgBitmap);
        } else {
            headImg.setImageResource(R.drawable.default_head);
        }
    }

    /**
     * Registered through the xUtils OnClick annotation; each listed view id opens its own screen.
     */
    @OnClick({R.id.about,R.id.product_manual,R.id.user_info_layout,R.id.commonquestion,R.id.findhistorydevices,R.id.userfeedback,R.id.accountandsecurity})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.about:
                checkAbout();
                break;
            case R.id.accountandsecurity:
                checkAccountAndSecurity();
                break;
            case R.id.commonquestion:
                checkcCommonQuestion();
                break;
            case R.id.product_manual:
                checkProductManual();
                break;
            case R.id.user_info_layout:
                checkUserInfo();
                break;
            case R.id.userfeedback:
                checkUserFeedback();
                break;
            case R.id.findhistorydevices:
                checkFindHistoryDevices();
                break;

        }
    }
    private void checkAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }
    private void checkUserFeedback() {
        startActivity(new Intent(getActivity(), FeedBackActivity.class));
    }

    private void checkcCommonQuestion() {
        startActivity(new Intent(getActivity(), FAQActivity.class));
    }

    private void checkProductManual() {
        startActivity(new Intent(getActivity(), ProductManualActivity.class));
    }

    private void checkFindHistoryDevices() {
        startActivity(new Intent(getActivity(), HistoryDevicesActivity.class));
    }

    private void checkUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
    }

    private void checkAccountAndSecurity() {
        // Unlike the other entries, this one checks that the fragment is attached before starting
        // the activity.
        if(getActivity() != null){
            startActivity(new Intent(getActivity(),AccountAndSecurityActivity.class));
        }
    }
    /**
     * Static, so it keeps no implicit reference to the fragment; once the weak reference has been
     * cleared, every message is ignored.
     */
    private static class MyHandler extends Handler{

        private final WeakReference<UserCenterFragment> mainActivityReference;

        public MyHandler(UserCenterFragment activity) {
            mainActivityReference = new WeakReference<UserCenterFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            UserCenterFragment curActivity = mainActivityReference.get();
            if(curActivity != null) {
                switch (msg.what) {

                    case REFRESH_USER_DATA:
                        UserData userData = (UserData) msg.obj;
                        curActivity.refreshUserData(userData);
                        break;
                    case 10000:
                        // A message with what 10000 shows the text of obj as a toast.
                        curActivity.showToast(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering first means updates sent after this point are handled, and checkUserData
        // then shows the data that is current now.
        registerUserInfoProcessor();
        checkUserData();
    }

    private void checkUserData() {
        UserData userData = Service.getInstance().getUserData();
        refreshUserData(userData);
    }

    private void registerUserInfoProcessor() {
        if (userInfoProcessor != null) return;
        userInfoProcessor = newUserInfoProcessor(myHandler);
        Service.getInstance().registerServiceEventProcessor(UserDataUpdateEvent.class, userInfoProcessor);
    }

    /**
     * Static and capturing only the handler, so the processor held by Service does not reference
     * the fragment directly.
     */
    private static ServiceEventProcessor newUserInfoProcessor(final MyHandler handler) {
        return new ServiceEventProcessor() {
            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UserDataUpdateEvent.class;
            }

            @Override
            public void process(ServiceEvent serviceEvent) {
                UserDataUpdateEvent result = (UserDataUpdateEvent) serviceEvent;
                if (result != null) {
                    // Posts the event's UserData as obj, so refreshUserData runs on the handler's
                    // thread instead of the one the event arrived on.
                    handler.obtainMessage(REFRESH_USER_DATA, result.getUserData()).sendToTarget();
                }
            }
        };
    }
    public  void setIsonline(String text,boolean online){
        // Does nothing for null text or before the views are injected; the light and the text are
        // always changed together.
        if(isonline != null && text != null){
            if(online){
                statusLight.setBackgroundResource(R.drawable.user_center_online);
            }else{
                statusLight.setBackgroundResource(R.drawable.user_center_offline);
            }
            isonline.setText(text);
            isonline.invalidate();
        }
    }
    public  boolean getisonLine(){
        // isAdded is checked because getResources needs an attached fragment; the result is true
        // only while the shown text equals online_hint exactly.
        if(isonline != null && isAdded()){
            return TextUtils.equals(isonline.getText().toString(),getResources().getString(R.string.online_hint));
        }
        return false;
    }
    private String getGreetingFromTime(){
        // HH gives hours 0 to 23, which pick morning for 0 to 6, am for 7 to 12, afternoon for 13,
        // pm for 14 to 18 and night for 19 to 23. For example, at 13:30 the afternoon string is
        // returned followed by a space that separates it from the name.
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        String hour = formatter.format(System.currentTimeMillis());
        int hourTime = Integer.parseInt(hour);
        String str = "";
        if(hourTime >=0 && hourTime <=6){
            str = getResources().getString(R.string.morning) +" ";
        }else if(hourTime > 6 && hourTime <=12){
            str = getResources().getString(R.string.am) + " ";
        }else if(hourTime >12 && hourTime<=13){
            str = getResources().getString(R.string.afternoon) + " ";
        }else if(hourTime >13 && hourTime <=18){
            str = getResources().getString(R.string.pm) + " ";
        }else if(hourTime >18 && hourTime <= 24){
            str = getResources().getString(R.string.night) + " ";
        }
        return str;
    }

}

/*
 * Hosts the app's four main tabs in a pager that cannot be swiped, switched by bottom radio
 * buttons, and connects them to service-layer events. init builds the pager and registers
 * processors for identity changes and upgrades. It then starts identity maintenance, shows a
 * dialog for any push payload in the launching intent, loads the start-page advert, requests
 * missing permissions and offers the notification settings screen. Service callbacks post codes to
 * a weakly referenced handler so that UI work such as the kicked-out flow runs on the main thread.
 * While the devices tab is visible and the activity is resumed, a background thread polls the
 * login flag every five seconds, updating the user-center label and refreshing devices; pausing or
 * leaving that tab stops it through threadContinue and an interrupt.
 */
package com.garlefen.smarthome.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.device.ieyelf.OptionDialogUtil;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.view.layout.NoScrollViewPager;
import com.garlefen.smarthome.ui.view.widget.CenterRadioButton;
import com.garlefen.smarthome.ui.view.widget.OptionDialog;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.garlefen.smarthome.utils.common.JpushIntentUtil;
import com.garlefen.smarthome.utils.common.NotificationUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.net.ServerClient;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.JpushExtraData;
import com.smarthome.service.service.event.UpgradeEvent;
import com.smarthome.service.service.event.UserIdentityUpdateEvent;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.result.QueryPromotionsResult;
import com.smarthome.service.service.result.QueryStartPageAdvResult;
import com.smarthome.service.service.upgrade.AppUpgradeListener;
import com.smarthome.service.service.upgrade.DownloadListener;
import com.smarthome.service.service.user.UserIdentity;
import com.smarthome.service.util.Logger;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private static String TAG = "MainActivity";

    /**
     * Message codes handled by MyHandler; checkUserIdentity turns the KICKED, OFFLINE and ONLINE
     * identities into the first three.
     */
    private static final int USER_IDENTITY_OFFLINE = 1000;

    private static final int USER_IDENTITY_ONLINE = 1001;

    private static final int USER_IDENTITY_KICKED = 1002;

    private static final int APP_NEED_UPGRADE = 1003;

    private static final int SHOW_INTRODUCE_CONNECT = 1006;

    private static final int SHOW_INTRODUCE_BIND = 1007;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long secendBackTime;

    /**
     * Tab indexes into mFragmentList; they hold only while initViewPager adds the fragments in the
     * order devices, shop, square, user center.
     */
    private static final int MY_DEVICES_POSITION = 0;

    private static final int SQUARE_POSITION = 2;

    private static final int SHOP_POSITION = 1;

    private static final int USER_CENTER_POSITION = 3;

    /**
     * Swiping is turned off in initViewPager, so pages change only through the buttons, onResume,
     * onKeyUp and turnToDevicesFragment.
     */
    @ViewInject(R.id.main_gridview)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.my_devices)
    private CenterRadioButton myDevices;

    @ViewInject(R.id.shop)
    private CenterRadioButton shop;

    @ViewInject(R.id.square)
    private CenterRadioButton square;

    @ViewInject(R.id.user_info)
    private CenterRadioButton userInfo;

    private MyDevicesFragment myDevicesFragment;
    private ShopFragment shopFragment;

    private SquareFragment squareFragment;

    private UserCenterFragment userInfoFragment;

    @ViewInject(R.id.main_botton_menu)
    private View mainBottomMenuView;

    private List<Fragment> mFragmentList;

    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Created while the activity is constructed, so it is bound to the main looper; messages
     * posted from service threads are handled there.
     */
    private MyHandler myHandler= new MyHandler(this);

    /**
     * The poller that is currently registered; a running poller compares this field with itself
     * each loop to learn whether it has been replaced, hence volatile.
     */
    private volatile Thread thread;

    /**
     * Loop flag shared by the UI thread and the poller; it is cleared on pause and when a tab
     * other than devices is selected.
     */
    private volatile boolean threadContinue = true;

    @ViewInject(R.id.advImg)
    private ImageView advImg;

    /**
     * Holds the activity only weakly, so messages still queued after the activity is destroyed
     * neither keep it in memory nor touch it.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mainActivityReference;

        public MyHandler(MainActivity activity) {
            mainActivityReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the message is dropped.
            MainActivity curActivity = this.mainActivityReference.get();
            if(curActivity!=null){
                switch (msg.what) {
                    case USER_IDENTITY_ONLINE:
                        if (mainActivityReference != null && mainActivityReference.get() != null) {
                            mainActivityReference.get().initPromotion();
                            if (mainActivityReference.get().myDevicesFragment != null) {
                            }
                        }
                        break;
                    case USER_IDENTITY_KICKED:
                        curActivity.userKicked();
                        break;
                    case APP_NEED_UPGRADE:
                        // msg.obj is the Boolean boxed by registerUpgradeEventProcessor; the cast
                        // unboxes it.
                        curActivity.checkAppVersion((boolean) msg.obj);
                        break;
                    // Code used by the download-failure callback to show its string as a toast on
                    // the main thread.
                    case 10000:
                        curActivity.showToast(msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void init() {
        // The fragments are created first because the handler, the poller and later steps reach
        // myDevicesFragment and userInfoFragment through these fields.
        initViewPager();
        registerProcessor();
        startUpdateData();
        initIntent(getIntent());
        initAdv();
        checkPermission();
        notificationEnabled();

        try {
            // Makes this activity the only one left in the app's stack, for example closing the
            // login screen; any failure is ignored.
            AppManager.getAppManager().finishOthersActivity(MainActivity.class);
        } catch (Exception e) {
        }
        // Identity updates only arrive on change. If the user is already online at start (opened
        // after the login screen), the promotions and the pending push are fetched here instead.
        if (UserIdentity.ONLINE == Service.getInstance().getUserIdentity()) {
            initPromotion();
            sendNeedServicePush();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new push payload, so a second notification tapped
        // while this activity is alive gets its own dialog.
        setIntent(intent);
        initIntent(getIntent());
    }

    /**
     * Asks the service for the start-page advert. If it has an image address, the image is loaded
     * into advImg and the load outcome is stored as a flag. Address, start time, end time and link
     * are then stored for the launch screen.
     */
    private void initAdv() {
        Service.getInstance().queryStartPageAdv(new ServiceResultProcessor() {
            @Override
            public void process(final ServiceResult serviceResult) {
                if (serviceResult instanceof QueryStartPageAdvResult) {
                    final QueryStartPageAdvResult result = (QueryStartPageAdvResult) serviceResult;
                    if (result != null && result.getStartPageAdvData() != null) {
                        if (result.getStartPageAdvData().getImg_address() != null
                                && !result.getStartPageAdvData().getImg_address().isEmpty()){
                            // The image load targets a view, so it is started on the UI thread;
                            // the service callback may arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Picasso.with(MainActivity.this).load(ChinessToBase64Utils.toBrowserCode(result.getStartPageAdvData().getImg_address())).into(advImg, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            SDKSPManager.setStartPageAdvSaved(true);
                                            Logger.verbose( "save adv info:" + SDKSPManager.isStartPageAdvSaved());
                                        }

                                        @Override
                                        public void onError() {
                                            SDKSPManager.setStartPageAdvSaved(false);
                                            Logger.verbose("save adv info:" + SDKSPManager.isStartPageAdvSaved());
                                        }
                                    });
                                }
                            });
                        }

                        // These values are written even when the address is null or empty,
                        // replacing whatever advert was stored before.
                        SDKSPManager.setStartPageAdvAddress(result.getStartPageAdvData().getImg_address());
                        SDKSPManager.setStartPageAdvStarttime(result.getStartPageAdvData().getStartTime());
                        SDKSPManager.setStartPageAdvEndtime(result.getStartPageAdvData().getEndTime());
                        SDKSPManager.setStartPageAdvLink(result.getStartPageAdvData().getCover_link());
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog for a push payload carried in the intent: EXTRA_EXTRA is parsed as JSON into
     * JpushExtraData and EXTRA_TITLE becomes the title. An ordinary launch without extras, or a
     * payload without JSON, throws on getString or on getContent (Gson returns null for a null
     * string). The catch turns that into a log line and no dialog.
     */
    private void initIntent(Intent intent) {
        if (intent != null) {
            final Gson gson = new Gson();
            final JpushExtraData jpushExtraData;
            try {
                jpushExtraData =
                        gson.fromJson(intent.getExtras().getString(JPushInterface
                                .EXTRA_EXTRA), JpushExtraData.class);
                AlertTool.dialog(this, intent.getExtras().getString(JPushInterface
                                        .EXTRA_TITLE),
                        jpushExtraData.getContent(),
                        getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertTool.dismiss();
                            }
                        }, getResources().getString(R.string.alarm_check_detail),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertTool.dismiss();
                                // The push type picks the target screen; a null result only closes
                                // the dialog.
                                Intent intentActivity = JpushIntentUtil.getInstance().getIntent(jpushExtraData.getType(), MainActivity.this);
                                if (intentActivity != null) {
                                    startActivity(intentActivity);
                                }
                            }
                        });
            } catch (Exception e) {
                Logger.verbose("异常了");
            }
        } else {
            Logger.verbose("null ================= intent");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Without a stored user name the app opens on the square tab, which changeView does not
        // guard with a login check.
        if(APPSPManager.getUserName()==null || APPSPManager.getUserName().trim().isEmpty()){
            square.setChecked(true);
            viewPager.setCurrentItem(MainActivity.SQUARE_POSITION);
        }
        // Polling runs only while the devices tab is shown; otherwise the flag is cleared so any
        // poller left over exits after its current sleep.
        if(viewPager.getCurrentItem()==MainActivity.MY_DEVICES_POSITION){
            startCheckIsOnline();
        }else{
            threadContinue=false;
        }
    }

    private void initViewPager() {
        viewPager.setNoScroll(true);
        mFragmentList = new ArrayList<>();
        myDevicesFragment = new MyDevicesFragment();
        shopFragment = new ShopFragment();
        squareFragment = new SquareFragment();
        userInfoFragment = new UserCenterFragment();

        mFragmentList.add(myDevicesFragment);
        mFragmentList.add(shopFragment);
        mFragmentList.add(squareFragment);
        mFragmentList.add(userInfoFragment);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(mViewPagerAdapter);
        // A limit of 3 with four pages keeps every fragment alive, so the fields above keep
        // pointing at attached fragments while tabs change.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the shop; the bottom menu is hidden there, and onKeyUp uses back
                // on that tab to return through turnToDevicesFragment.
                if (1 == position) {
                    mainBottomMenuView.setVisibility(View.GONE);
                } else {
                    mainBottomMenuView.setVisibility(View.VISIBLE);
                }

                if(position==0){
                    startCheckIsOnline();
                }else{
                    threadContinue=false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and interrupting wakes the poller from its sleep so it ends now rather
        // than after up to five seconds; onResume starts a new one if the devices tab is current.
        threadContinue=false;
        if(null!=thread){
           try {
                thread.interrupt();
            }catch (Exception e){

            }
        }
    }

    /**
     * Called from init when already online and from the handler when an identity update reports
     * ONLINE. An empty or missing item list leaves the devices fragment's current promotions as
     * they are.
     */
    public void initPromotion() {
        Service.getInstance().QueryPromotion(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                QueryPromotionsResult result = (QueryPromotionsResult) serviceResult;
                if (result != null) {
                    if (result.getPromotions() != null && result.getPromotions().getItem() != null) {
                        if (result.getPromotions().getItem().size() > 0 && myDevicesFragment != null) {
                            myDevicesFragment.setPromotion(result.getPromotions().getItem());
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the labels on the UI thread, then replaces any running poller with a new one.
     */
    private void startCheckIsOnline(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(userInfoFragment!=null) {
                    userInfoFragment.setIsonline("在线",true);
                }
                if(myDevicesFragment!=null) {
                    myDevicesFragment.setIsOnline(false);
                }
            }
        });

        // Clearing the field before interrupting makes the old thread's loop check thread ==
        // currentThread fail. It therefore stops even though threadContinue is set true again for
        // its successor.
        Thread oldThread = thread;
        thread = null;
        if(null!=oldThread){
            oldThread.interrupt();
        }
        threadContinue=true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both conditions are read every pass: a pause clears the flag, and a replacement
                // changes the field.
                while (threadContinue && thread == Thread.currentThread()){
                    try {
                        // The first check comes five seconds after start, then one every five
                        // seconds.
                        Thread.sleep(5000);
                        if(ServerClient.islogin){
                            // The label is posted only when the fragment reports itself offline,
                            // so a steady online state posts nothing each poll.
                            if(userInfoFragment!=null&&!userInfoFragment.getisonLine()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userInfoFragment.setIsonline(getResources().getString(R.string.online_hint),true);
                                        Logger.verbose("用户在线");
                                    }
                                });

                            }

                            // The flag is checked again because a pause may have happened during
                            // this pass; refreshDevices is called on the polling thread, not the
                            // UI thread.
                            if(threadContinue && myDevicesFragment!=null) {
                                myDevicesFragment.refreshDevices();
                            }

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(userInfoFragment!=null) {
                                        userInfoFragment.setIsonline(getResources().getString(R.string.offline_hint),false);
                                    }

                                    Logger.verbose("用户离线");
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Only the registered poller clears the flag. An old thread interrupted by
                        // startCheckIsOnline sees a different field value and must not clear the
                        // flag its successor now depends on.
                        if(thread == Thread.currentThread()) {
                            threadContinue=false;
                        }
                    }
                }
            }
        });
        thread.start();
    }

    private void startUpdateData() {
        Service.getInstance().getUserIdentityManager().startMaintainUserIdentity();
        Service.getInstance().getUserIdentityManager().startUpdateUserBaseInfo();
        Service.getInstance().getUserIdentityManager().startUpdateUserExtInfo();
    }

    private void changeView(int desTab) {
        // Devices and user center need a known identity; when it is UNKNOWN the login screen
        // opens, while the tab still switches underneath.
        if(desTab ==MY_DEVICES_POSITION||desTab ==USER_CENTER_POSITION) {
            if (Service.getInstance().getUserIdentity() == UserIdentity.UNKNOWN) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }

        viewPager.setCurrentItem(desTab, true);
    }

    /**
     * xUtils binds these four button ids to this method through the annotation.
     */
    @OnClick({R.id.my_devices, R.id.shop, R.id.square,R.id.user_info})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_devices:
                changeView(MY_DEVICES_POSITION);
                break;
            case R.id.shop:
                changeView(SHOP_POSITION);
                break;
            case R.id.square:
                changeView(SQUARE_POSITION);
                break;
            case R.id.user_info:
                changeView(USER_CENTER_POSITION);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back presses are always reported as handled, so they never reach the default handling;
        // other keys go to super.
        boolean handled = true;
        // Off the shop tab, back first steps back in the square web view's history, then closes an
        // open device popup, and only then counts toward the two-press exit.
        if(viewPager!=null && SHOP_POSITION != viewPager.getCurrentItem()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (SQUARE_POSITION == viewPager.getCurrentItem() && null != squareFragment && squareFragment.canWebViewGoBack()) {
                    squareFragment.webViewGoback();
                } else {
                    if(myDevicesFragment!=null&&null!=myDevicesFragment.getAdapter()&&null!=myDevicesFragment.getAdapter().getPopupWindow() && myDevicesFragment.getAdapter().getPopupWindow().isShowing()) {
                        myDevicesFragment.getAdapter().getPopupWindow().dismiss();
                    }else {
                        if(!isFinishing()) {
                            doSecendBack();
                        }
                    }
                }
            } else {
                handled = super.onKeyUp(keyCode, event);
            }
        }else{
            // On the shop tab, back walks the web view's history and, once on its home page,
            // switches to square or devices.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(shopFragment!=null&&shopFragment.isHomePage()){
                    turnToDevicesFragment();
                }else{
                    shopFragment.webViewGoback();
                }
            }else{
                handled = super.onKeyUp(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallowing the down event leaves onKeyUp as the single place where a back press is acted
        // on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void doSecendBack() {
        //判断两次点击时间小于2秒，关闭整个app
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms stores 10000 and shows the hint; a press at 11500 ms (1500
        // ms later) closes every activity; a press at 12500 ms (2500 ms later) would instead
        // restart the window.
        if (currentTime
                - secendBackTime > 2000L) {
            secendBackTime = currentTime;
            showToast(getResources().getString(R.string.app_exit_hint));
        } else {
            AppManager.finishAllActivity();
        }
    }

    /**
     * Runs on the main thread through the handler. It removes the push alias and tags and logs out
     * of the server. Then it deletes the stored user and blanks the pay fields before a dialog
     * that cannot be cancelled sends the user to login.
     */
    private void userKicked() {
        JPushInterface.deleteAlias(this, 0);
        JPushInterface.cleanTags(this, 1);

        Service.getInstance().logoutServer();

        Service.getInstance().getUserDataManager().delCurrentUser();

        APPSPManager.setPayType("");
        APPSPManager.setPayMessage("");
        APPSPManager.setPayTitle("");

        AlertTool.createCannotCancelDialog(getResources().getString(R.string.warning_hint), getResources().getString(R.string.kicked_hint), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, null, null);
    }

    private void sendMessage(int what, Object object) {
        // obtainMessage takes a pooled message already targeted at myHandler; callers on service
        // threads use this to hand work to the main thread.
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }


    private void checkAppVersion(boolean needUpgrade) {

    }

    private void registerProcessor() {
        registerUserIdentityUpdateProcessor();
        registerUpgradeProcessor();
        registerUpgradeEventProcessor();
    }

    /**
     * Each identity change from the service becomes a handler message through checkUserIdentity.
     */
    protected void registerUserIdentityUpdateProcessor() {
        Service.getInstance().registerServiceEventProcessor(UserIdentityUpdateEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                UserIdentityUpdateEvent result = (UserIdentityUpdateEvent) event;
                if (result != null) {
                    checkUserIdentity(result.getUserIdentity());
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UserIdentityUpdateEvent.class;
            }
        });
    }

    private void checkUserIdentity(UserIdentity userIdentity) {
        switch (userIdentity) {
            case KICKED:
                myHandler.sendEmptyMessage(USER_IDENTITY_KICKED);
                break;
            case OFFLINE:
                myHandler.sendEmptyMessage(USER_IDENTITY_OFFLINE);
                break;
            case ONLINE:
                // The ONLINE code leads to initPromotion on the main thread, while the push
                // request is sent directly from the calling thread.
                myHandler.sendEmptyMessage(USER_IDENTITY_ONLINE);

                sendNeedServicePush();
                break;
            default:
                break;
        }
    }

    /**
     * One-shot request: it needs the stored flag and a current user name, and the flag is cleared
     * as soon as the request is issued, whatever its result.
     */
    private void sendNeedServicePush() {
        if (APPSPManager.getNeedAlarmServiceStatePush() && Service.getInstance().getUserData()!=null
                && Service.getInstance().getUserData().getUserName()!=null) {
            Service.getInstance().notifyPushServiceStateMsg(Service.getInstance().getUserData().getUserName(), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                    }
                }
            });

            APPSPManager.setNeedAlarmServiceStatePush(false);
        }
    }


    private void registerUpgradeProcessor() {
        // findAppNewVersion returns true only when the dialog is answered with the positive
        // button. It returns false without any dialog when the stored ignore code equals the
        // current version code, e.g. both 12.
        Service.getInstance().getAppUpgradeManager().setAppUpgradeListener(new AppUpgradeListener() {

            @Override
            public boolean findAppNewVersion() {
                boolean hasNewVersion = false;
                int curVersion = APPSPManager.getAppVersionCode();
                int ignoreVersion = SDKSPManager.getAppUpdateIgnore();
                boolean needIgnore = (curVersion == ignoreVersion);
                if (!needIgnore) {
                    OptionDialog.OptionResult result = OptionDialogUtil
                            .showAppUpgradeDialogNormal();

                    switch (result.getResult()) {
                        case BUTTON_POSITIVE:
                            hasNewVersion = true;
                            break;
                        default:
                            break;
                    }
                }
                return hasNewVersion;
            }
        });

        Service.getInstance().getAppUpgradeManager().setDownloadListener(new DownloadListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int notiNum) {
                NotificationUtil.cancelAppNotification();
            }

            @Override
            public void onLoading(int notiNum, long total, long current,
                                  boolean isUploading) {
                // Shows download progress in a notification from the bytes loaded so far and the
                // total.
                NotificationUtil.showAppNotification(current, total);
            }

            @Override
            public void onFailure(int notiNum) {
                NotificationUtil.cancelAppNotification();
                // The failure toast goes through the handler because this listener may be called
                // off the main thread.
                sendMessage(10000, getResources().getString(R.string.download_failed));
            }
        });
    }

    /**
     * True when today is on or after the limit day. Both dates are reduced to yyyy-MM-dd, so the
     * time of day is ignored: the limit day itself gives compareTo 0 and so true. If limitTime
     * does not parse, neither date is replaced, both hold the same instant and the result is true.
     */
    private boolean isShowDialogWithLimitTime(String limitTime) {
        Calendar curCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentTime = sdf.format(curCalendar.getTime());

        Date limitDate = curCalendar.getTime();
        Date curDate = curCalendar.getTime();
        try {
            limitDate = sdf.parse(limitTime);
            curDate = sdf.parse(currentTime);
        } catch (ParseException e) {
        }

        int result = curDate.compareTo(limitDate);

        if (result >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores the date seven days from now as yyyy-MM-dd. Calendar is lenient by default, so day 28
     * of a 30-day month plus 7 (day 35) becomes day 5 of the next month.
     */
    public static void termUpgrade7daysAfterThePrompt() {
        Calendar currentSystemDate = Calendar.getInstance();
        int day = currentSystemDate.get(Calendar.DATE);
        day += 7;
        currentSystemDate.set(Calendar.DATE, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String delayHintTime = sdf.format(currentSystemDate.getTime());
        SDKSPManager.setTermUpgradeHintDate(delayHintTime);
    }

    /**
     * Same seven-day calculation as termUpgrade7daysAfterThePrompt, written to the package-upgrade
     * hint key instead.
     */
    public static void termUpgradePackage7daysAfterThePrompt() {
        Calendar currentSystemDate = Calendar.getInstance();
        int day = currentSystemDate.get(Calendar.DATE);
        day += 7;
        currentSystemDate.set(Calendar.DATE, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String delayHintTime = sdf.format(currentSystemDate.getTime());
        SDKSPManager.setTermPackageUpgradeHintDate(delayHintTime);
    }

    private void registerUpgradeEventProcessor() {
        Service.getInstance().registerServiceEventProcessor(UpgradeEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                UpgradeEvent result = (UpgradeEvent) event;
                // The upgrade flag is boxed into msg.obj and unboxed in MyHandler.
                sendMessage(APP_NEED_UPGRADE, result.isAppHaveUpgrade());
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return UpgradeEvent.class;
            }
        });
    }

    /**
     * Checking the radio button keeps the bottom bar in step with the page, since setCurrentItem
     * does not update the buttons.
     */
    public void turnToDevicesFragment() {
        if(APPSPManager.getUserName()==null || APPSPManager.getUserName().trim().isEmpty()){
            square.setChecked(true);
            viewPager.setCurrentItem(MainActivity.SQUARE_POSITION,true);
        }else{
            myDevices.setChecked(true);
            viewPager.setCurrentItem(MainActivity.MY_DEVICES_POSITION,true);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the device popup is open, any touch only closes it and is consumed, so it does not
        // reach the views below.
        if(myDevicesFragment!=null&&myDevicesFragment!=null&&null!=myDevicesFragment.getAdapter()&&null!=myDevicesFragment.getAdapter().getPopupWindow() && myDevicesFragment.getAdapter().getPopupWindow().isShowing()) {
            myDevicesFragment.getAdapter().getPopupWindow().dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkPermission(){
        List<String> permissionLists = new ArrayList<String>();
        // Runtime checks apply only from API 23; missing permissions are gathered and requested
        // together with request code 0, and nothing is requested when all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(Manifest.permission.READ_PHONE_STATE);
        }

        if(!permissionLists.isEmpty()){
            ActivityCompat.requestPermissions(this,permissionLists.toArray(new String[permissionLists.size()]),0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void notificationEnabled() {
        // When notifications are off, a settings screen opens on each call, which happens every
        // time init runs.
        boolean isOpened = NotificationUtil.isNotificationEnabled(this);
        if (!isOpened) {
            Intent localIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以后版本使用这两个extra.  >=API 26
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(localIntent);
            } else {//5.0-7.0使用这两个extra.  <= API 25, >=API 21
                // API 21 to 25 use these two extras with the app-notification settings action.
                if (Build.VERSION.SDK_INT >= 21) {
                    localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    localIntent.putExtra("app_package", getPackageName());
                    localIntent.putExtra("app_uid", getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT == 19) {
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                } else {
                    // Below API 19, and on API 20, the intent is built for the older settings
                    // screens and flagged to start in a new task.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                }
                // Starts the intent built by whichever pre-API-26 branch ran.
                startActivity(localIntent);
            }
        }
    }
}

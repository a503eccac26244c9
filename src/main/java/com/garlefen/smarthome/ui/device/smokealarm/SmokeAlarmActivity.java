/*
 * Hosts the screen for the selected terminal. It has three fragments in one frame layout, switched
 * by hiding and showing, a drop-down menu from the title bar that opens SIM management, settings,
 * version info or sharing, and a background version check that may offer a terminal upgrade. init
 * wires the title bar, tabs and fragments first, then checks the terminal type, which finishes the
 * activity when no terminal is selected or its class is not one of the four accepted. The menu,
 * the listeners and the worker threads all read the selected terminal from the Service singleton
 * when they run, instead of keeping a copy.
 */
package com.garlefen.smarthome.ui.device.smokealarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DeviceDetectionActivity;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.common.TermUpgradeManager;
import com.garlefen.smarthome.ui.device.common.TermVersionActivity;
import com.garlefen.smarthome.ui.device.gasalarm.AlarmSimManagerActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmSettingActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.RadioButtonLayout;
import com.garlefen.smarthome.ui.view.widget.UISegmentControl;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.SmokeAlarmGSM;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmWiFi;

@ContentView(R.layout.activity_smoke_alarm)
public class SmokeAlarmActivity extends TitleViewActivity {

    private static final String TAG = "SmokeAlarmActivity" ;

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView ;

    /**
     * Both are built on the first menu tap and reused for every later tap.
     */
    private View popMenu;
    private PopupWindow popupWindow;

    @ViewInject(R.id.radiobuttonlayout)
    private RadioButtonLayout radioButtonLayout ;
    /**
     * The three fragments are created once and stay added for the activity's lifetime; tab changes
     * only toggle their visibility.
     */
    private SmokeAlarmInfoFragmentV2 gasInfoFragment; //实时
    private SmokeAlarmLogFragment gasLogFragment;  //日志
    private SmokeHistoryFragment historyFragment; //历史
    private FragmentManager fragmentManager;
    /**
     * Holds the latest transaction; every tab switch starts a new one because a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction ft ;
    @ViewInject(R.id.segment_control)
    private UISegmentControl segment ;
    /**
     * Message code that ViewHandler reacts to by closing the shared alert dialog.
     */
    private static final int CLOSE = 1000 ;
    /**
     * Static, so it is shared by all instances of this activity; onDestroy clears its pending
     * messages and resets it to null.
     */
    private static Handler hanlder ;
    private TermUpgradeManager termUpgradeManager;


    /**
     * The steps run in this order even when checkTermType calls finish, because finish only
     * schedules the close and returns.
     */
    @Override
    public void init() {
        initTitleBar() ;
        initRadioButtonLayout() ;
        initFragments() ;
        checkTermType();
        initView();
        initVersionManager();
    }

    private void checkTermType(){
        // Three outcomes: no selected terminal finishes the activity, one of the four listed
        // classes is accepted, and any other class shows the error toast and finishes.
        TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if(termInfo == null){
            finish();
            showToast(getResources().getString(R.string.sdk_error));

        }
        else if((termInfo instanceof SmokeAlarmWiFi)||(termInfo instanceof SmokeAlarmGSM)||(termInfo instanceof SmokeAlarmGSM_NB)||(termInfo instanceof GasAlarmIotNB)){

        }
        else{
            showToast(getResources().getString(R.string.sdk_error));
            finish();
        }
    }
    private void initTitleBar(){
        initTitleView();
        initLeftBackView(null);
        // Each level is checked, so a missing intent, missing extras, a missing key or a null
        // value all fall back to the default title; toString lets an extra of any type serve as
        // the title.
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("name")&&getIntent().getExtras().get("name")!=null){
            setCenterViewContent(getIntent().getExtras().get("name").toString());
        }else{
            setCenterViewContent(getResources().getString(R.string.gas_alarm));
        }
        titleBarView.setImgRightOneResource(R.drawable.icon_add);
        // The right title icon is the only way to open the drop-down menu.
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
    }

    private void initRadioButtonLayout(){
        // The three labels go to the left, middle and right buttons in that order, and one
        // listener serves all three by switching on the view id.
        radioButtonLayout.setBtnText(getResources().getString(R.string.gas_alarm_current) , getResources().getString(R.string.gas_alarm_history), getResources().getString(R.string.log));
        RadioButtonCheckedChangeListener radioButtonCheckedChangeListener = new RadioButtonCheckedChangeListener();
        radioButtonLayout.getBtnLeft().setOnCheckedChangeListener(radioButtonCheckedChangeListener);
        radioButtonLayout.getBtnMid().setOnCheckedChangeListener(radioButtonCheckedChangeListener);
        radioButtonLayout.getBtnRight().setOnCheckedChangeListener(radioButtonCheckedChangeListener);
    }

    private void initFragments(){
        gasInfoFragment = new SmokeAlarmInfoFragmentV2() ;
        gasLogFragment = new SmokeAlarmLogFragment() ;
        historyFragment = new SmokeHistoryFragment() ;
        fragmentManager =  getSupportFragmentManager() ;
        ft = fragmentManager.beginTransaction() ;
        // All three fragments go into the same container, then only gasInfoFragment stays visible,
        // which matches the left tab shown at start.
        ft.add(R.id.frame_layout , gasLogFragment).add(R.id.frame_layout , historyFragment).add(R.id.frame_layout , gasInfoFragment) ;
        ft.hide(gasLogFragment).hide(historyFragment).show(gasInfoFragment).commit() ;
    }

    private void showPopMenu(){
        // Inflation and listener wiring run only on the first call; the SIM entry is hidden here
        // once for shared terminals, so that choice is not revisited on later opens.
        if(popMenu == null) {
            popMenu = LayoutInflater.from(this).inflate(R.layout.pop_gas_alarm, null);
            PopMenuClickListener popMenuClickListener = new PopMenuClickListener() ;
            popMenu.findViewById(R.id.sim_manager).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.setting).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.about).setOnClickListener(popMenuClickListener);
            popMenu.findViewById(R.id.share).setOnClickListener(popMenuClickListener);
            //是否显示终端实时检测入口
            popMenu.findViewById(R.id.term_detection).setVisibility(View.GONE);
            popMenu.findViewById(R.id.term_detection_line).setVisibility(View.GONE);
            TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
            if(info != null && info instanceof SmokeAlarmWiFi){
            }
            if(info == null || !(info instanceof GasAlarmGSM)){

            }
            // A terminal not owned by this user hides the SIM manager entry and its divider.
            if(info != null && !info.isOwner()){ //被分享列表
                popMenu.findViewById(R.id.sim_manager).setVisibility(View.GONE);
                popMenu.findViewById(R.id.sim_manager_divider).setVisibility(View.GONE);
            }


        }
        if(popMenu != null){
            // Unlike the SIM entry, share visibility is recomputed on every open from the
            // currently selected terminal, shown only to the owner.
            if(Service.getInstance().getTermManager().getSelectedTerminal() != null &&Service.getInstance().getTermManager().getSelectedTerminal().isOwner()){//是主用户则显示
                popMenu.findViewById(R.id.share).setVisibility(View.VISIBLE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.VISIBLE);
            }else{
                popMenu.findViewById(R.id.share).setVisibility(View.GONE);
                popMenu.findViewById(R.id.line_share).setVisibility(View.GONE);
            }
        }
        if(popupWindow == null){
            // Width is 150dp converted to pixels and height wraps the content; outside touches are
            // not delivered to the popup, so dispatchTouchEvent handles dismissal instead.
            popupWindow = new PopupWindow(popMenu, (int)dp2px(150), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
        }
        // Prevents a second show while already visible and avoids attaching a window to an
        // activity that is finishing or destroyed.
        if(!popupWindow.isShowing() && !isFinishing()&&!isDestroyed()){
            popupWindow.showAsDropDown(titleBarView.getRight1View() , 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r;
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            r = true;
        }
        else{
            r = super.dispatchTouchEvent(ev);
        }
        return r;
    }

    private void checkSimManager(){
        Intent intent = new Intent(this ,AlarmSimManagerActivity.class);
        startActivity(intent);
    }

    private void termDetection(){
        Intent intent = new Intent(this , DeviceDetectionActivity.class);
        startActivity(intent);
    }

    private void checkSetting(){
        Intent intent = new Intent(this ,GasAlarmSettingActivity.class);
        startActivity(intent);
    }
    /**
     * The refresh runs on a worker thread while the version screen opens at once without waiting,
     * so that screen can appear before the query and bind-list update finish.
     */
    private void checkAbout(){
        //更新设备列表，Checkversion，
        new Thread(new Runnable() {
            @Override
            public void run() {
                Service.getInstance().getTermUpgradeManager().queryVersion(); //检查版本
                Service.getInstance().getUserDataManager().updateBindListFromServer();
            }
        }).start();
        Intent intent = new Intent(this ,TermVersionActivity.class);
        startActivity(intent);
    }

    private void initView(){

    }

    /**
     * The version query and bind-list update run off the UI thread. Then, if the alert preference
     * is on and a terminal is selected, the dialog is offered only when canUpdateTerm returns
     * exactly 4. The dialog itself is built on the UI thread.
     */
    private void initVersionManager(){
        termUpgradeManager  = new TermUpgradeManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Service.getInstance().getTermUpgradeManager().queryVersion(); //检查版本,更新业务逻辑
                Service.getInstance().getUserDataManager().updateBindListFromServer();
                final TermInfo selectedTerm = Service.getInstance().getTermManager().getSelectedTerminal();
                if(SDKSPManager.isTermUpgradeAlertShow() && selectedTerm != null){ //默认显示提示
                    if(4 == termUpgradeManager.canUpdateTerm()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The selected terminal read and null-checked on the worker thread
                                // is used here on the UI thread.
                                AlertTool.warn(SmokeAlarmActivity.this, SmokeAlarmActivity.this.getResources().getString(R.string.warning_hint),
                                        SmokeAlarmActivity.this.getResources().getString(R.string.upgrade_hint1)+selectedTerm.getDeviceName() + SmokeAlarmActivity.this.getResources().getString(R.string.upgrade_hint2),
                                        SmokeAlarmActivity.this.getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AlertTool.dismiss() ;
                                                // Confirming closes the dialog and starts the update
                                                // with this activity as context.
                                                termUpgradeManager.update(SmokeAlarmActivity.this);
                                            }
                                        },
                                        SmokeAlarmActivity.this.getResources().getString(R.string.term_upgrade_hint_notshow),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertTool.dismiss() ;
                                        // This button turns the preference off, so later checks in
                                        // any screen reading it skip the dialog.
                                        SDKSPManager.setTermUpgradeAlertShow(false);
                                    }
                                });

                            }
                        });
                    }
                }

            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        if((KeyEvent.KEYCODE_BACK == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN)){
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                r = true;
            }
        }

        if(!r){
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes any delayed CLOSE still queued, and the null reset makes the next
        // showExpireDialog create a fresh handler.
        if(hanlder != null){
            hanlder.removeCallbacksAndMessages(null);
            hanlder = null ;
        }
        Log.d(TAG, "unregisterReceiver");
    }

    /**
     * Shows the AlertTool message, then posts CLOSE with a 2000 ms delay so the dialog closes
     * itself about two seconds later.
     */
    private void showExpireDialog(){
        if(hanlder == null){
            hanlder = new ViewHandler() ;
        }
        AlertTool.msg();
        if(hanlder != null){
            Message msg = new Message();
            msg.what = CLOSE ;
            hanlder.sendEmptyMessageDelayed(CLOSE, 2000);
        }
    }

    /**
     * Static, so it holds no reference to the activity; it acts only on AlertTool's static dialog.
     * It is bound to the looper of the thread that constructs it.
     */
    static class ViewHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CLOSE:
                    // The dialog may already be gone or closed by the user within the two seconds,
                    // so both conditions are checked before dismissing.
                    if(AlertTool.alertDialog != null && AlertTool.alertDialog.isShowing()) {
                        AlertTool.alertDialog.dismiss();
                    }
                    break;
            }
        }
    }


    /**
     * 点击菜单显示事件
     */
    class PopMenuClickListener implements View.OnClickListener{
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // Every entry closes the menu before starting its target screen, so the menu is not
            // still open when the user returns.
            switch (v.getId()){
                case R.id.sim_manager:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    checkSimManager();
                    break;
                case R.id.setting:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    checkSetting();
                    break;
                case R.id.about:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    checkAbout();
                    break;
                case R.id.term_detection:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    termDetection();
                    break;
                case R.id.share:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    Intent intent = new Intent(SmokeAlarmActivity.this , DevicesShareActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Changing tabs calls this for the button that became unchecked and for the one that became
     * checked. Only the checked call acts, so one tap yields one transaction. For example, moving
     * from left to middle ignores the left button's false and then hides the info and log
     * fragments and shows history.
     */
    class RadioButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.radio_button_layout_left: //当前
                    if(isChecked){
                        ft = fragmentManager.beginTransaction() ;
                        ft.hide(gasLogFragment) ;
                        ft.hide(historyFragment) ;
                        ft.show(gasInfoFragment) ;
                        ft.commit() ;
                    }
                    break;
                case R.id.radio_button_layout_mid: //历史
                    if(isChecked){
                        ft = fragmentManager.beginTransaction() ;
                        ft.hide(gasInfoFragment) ;
                        ft.hide(gasLogFragment) ;
                        ft.show(historyFragment) ;
                        ft.commit() ;
                    }
                    break;
                case R.id.radio_button_layout_right: //日志
                    if(isChecked){
                        ft = fragmentManager.beginTransaction() ;
                        ft.hide(gasInfoFragment) ;
                        ft.hide(historyFragment) ;
                        ft.show(gasLogFragment) ;
                        ft.commit();
                    }
                    break;
            }
        }
    }

}

/*
 * Edits a camera's motion-alarm settings: an enable switch, a sensitivity level from 0 to 4, three
 * trigger switches, and a start and end time. On start it asks the shared NetDevManager for the
 * current config. onCfgMsg decodes the reply into alarmReq and posts to ViewHandler, which fills
 * the views. Sensitivity and times are chosen in two lazily built popups that only change the text
 * views. saveWarning later reads every view back into alarmReq and sends it, and the reply to that
 * send makes the handler show a toast and close the screen.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.TextConfigNumberPicker;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

@ContentView(R.layout.activity_mengwa_warning_setting)
public class WarningSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg {

    private final String TAG = WarningSettingActivity.class.getSimpleName();
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.textview_sensity)
    private TextView sensityTextView;
    @ViewInject(R.id.textview_starttime)
    private TextView startTimeTextView;
    @ViewInject(R.id.textview_endtime)
    private TextView endTimeTextView;
    @ViewInject(R.id.switchbtn_switch)
    private SwitchButton switchSwitchBtn;//移动侦测开关
    @ViewInject(R.id.switchbtn_touchMic)
    private SwitchButton touchMicSwitchBtn;//触动喇叭开关
    @ViewInject(R.id.switchbtn_touchRecord)
    private SwitchButton touchRecordSwitchBtn;//触动录像开关
    @ViewInject(R.id.switchbtn_touchMes)
    private SwitchButton touchMesSwitchBtn;//触动消息推送开关
    private SwitchChangeListener switchChangeListener;

    private SensityPopupWindowListener sensityPopupWindowListener;
    private PopupWindow sensityPopupWindow;
    private View sensityPop;
    private TimePopListener timePopListener;
    private PopupWindow timePopupWindow;
    private View timePop;
    private NetDevManager.DevNode devNode;
    /**
     * Last config decoded from the device reply. It is edited in place by saveWarning and sent
     * back, so fields the screen does not show keep the device's values. It stays null until the
     * first reply, and until then saving does nothing.
     */
    private CppStruct.SMsgAVIoctrlMDAlarmReq alarmReq;
    private ViewHandler viewHandler;
    private ViewHolder viewHolder;
    /**
     * Bounds for the time pickers, a 24-hour clock with minutes 0 to 59. The min values are also
     * used as the first picker entries.
     */
    private int maxHour = 23;
    private int minHour = 0;
    private int maxMinute = 59;
    private int minMinute = 0;
    private NetDevManager manager = NetDevManager.getInstance();
    /**
     * Tells the shared time popup which text view it is editing. It is set in onClick before
     * showTimePop and read again by initPopView and setTime.
     */
    private Type type = Type.startTime;

    /**
     * Values of Message.what handled by ViewHandler.
     */
    private final int REFRESH_WARNING = 1001;//获取刷新信息
    private final int MODIFY_SUCCESS = 1002;//修改配置成功
    private final int ENABLE_USE = 1003;//该功能不能使用

    private enum Type {
        startTime,endTime
    }

    /**
     * The order matters: initView creates viewHandler before initDevice registers the config
     * callback and getWarning sends the request. This way a reply always finds a handler to post
     * to.
     */
    @Override
    public void init() {

        initTitleBar();
        initView();
        initDevice();
        getWarning();
    }

    private void initTitleBar() {

        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_warning_setting));

        // The right title button is the only path that writes settings back to the device.
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));

        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWarning();
            }
        });
    }

    /**
     * All four switches share one listener. The checked state that matters is read directly from
     * each switch when saving.
     */
    private void initView() {

        if(switchChangeListener == null){
            switchChangeListener = new SwitchChangeListener();
        }
        if(viewHandler == null){
            viewHandler = new ViewHandler();
        }

        switchSwitchBtn.setOnCheckedChangeListener(switchChangeListener);
        touchMicSwitchBtn.setOnCheckedChangeListener(switchChangeListener);
        touchRecordSwitchBtn.setOnCheckedChangeListener(switchChangeListener);
        touchMesSwitchBtn.setOnCheckedChangeListener(switchChangeListener);
    }

    /**
     * Builds the device descriptor used to look up the node for all later requests. The device id
     * is filled only when a terminal is selected and has a uid; otherwise it is left unset.
     */
    private void initDevice(){

        DevItem devItem = new DevItem();
        if(Service.getInstance().getTermManager().getSelectedTerminal() != null &&
                Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null){
            devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");
        devNode = manager.getNode(devItem);

        // Registers this activity as the receiver of config replies, which arrive in onCfgMsg.
        manager.setConfigCB(this);
    }

    /**
     * Sends an empty request struct. Nothing is returned here; the filled config arrives later
     * through onCfgMsg.
     */
    private void getWarning(){

        CppStruct.SMsgAVIoctrlMDAlarmReq sMsgAVIoctrlMDAlarmReq = new CppStruct.SMsgAVIoctrlMDAlarmReq();
        // 2178: 获取移动侦测配置请求
        manager.getConfig(devNode, 2178, CppStruct.toBuffer(sMsgAVIoctrlMDAlarmReq));

    }

    /**
     * Copies alarmReq into the views and runs on the handler's thread after a reply. Each byte
     * flag is treated as on only when it equals 1.
     */
    private void refreshWarning(){

        if(alarmReq != null){

            switchSwitchBtn.setChecked(1 == alarmReq.enable);

            // Levels 0 to 4 map to very low through very high. Any other value leaves the
            // sensitivity text as it was.
            if(alarmReq.level == 0){
                sensityTextView.setText(getResources().getString(R.string.mengwa_camera_veryLow));
            }else{
                if(1 == alarmReq.level){
                    sensityTextView.setText(getResources().getString(R.string.mengwa_camera_low));
                }else{
                    if(2 == alarmReq.level){
                        sensityTextView.setText(getResources().getString(R.string.mengwa_camera_mid));
                    }else{
                        if(3 == alarmReq.level){
                            sensityTextView.setText(getResources().getString(R.string.mengwa_camera_high));
                        }else{
                            if(4 == alarmReq.level){
                                sensityTextView.setText(getResources().getString(R.string.mengwa_camera_veryHigh));
                            }
                        }
                    }
                }
            }
            touchMicSwitchBtn.setChecked(1 == alarmReq.trigAudioOut);
            touchRecordSwitchBtn.setChecked(1 == alarmReq.trigRecord);
            touchMesSwitchBtn.setChecked(1 == alarmReq.trigMsgPush);
            // Pads single digits to two places, for example hour 7 and minute 5 become "07:05".
            // saveWarning and initPopView parse this format back.
            startTimeTextView.setText((alarmReq.startHour < 10 ? "0":"") + alarmReq.startHour + ":" + (alarmReq.startMins < 10 ? "0" : "") + alarmReq.startMins);
            endTimeTextView.setText((alarmReq.closeHour < 10 ? "0":"") + alarmReq.closeHour + ":" + (alarmReq.closeMins < 10 ? "0" : "") + alarmReq.closeMins);

        }
    }

    /**
     * Rebuilds alarmReq from the current views and sends it. The device's answer to this send is
     * what closes the screen.
     */
    private void saveWarning(){

        if(alarmReq != null){

            alarmReq.enable = (byte) (switchSwitchBtn.isChecked() ? 1 : 0);
            // Sensitivity is recovered by comparing the shown text with the same string resources
            // refreshWarning wrote. If the text matches none of them, the level fetched from the
            // device is kept.
            if(sensityTextView.getText() != null){

                if(sensityTextView.getText().toString().equals(getResources().getString(R.string.mengwa_camera_veryLow))){
                    alarmReq.level = 0;
                }else {
                    if(sensityTextView.getText().toString().equals(getResources().getString(R.string.mengwa_camera_low))){
                        alarmReq.level = 1;
                    }else {
                        if(sensityTextView.getText().toString().equals(getResources().getString(R.string.mengwa_camera_mid))){
                            alarmReq.level = 2;
                        }else {
                            if(sensityTextView.getText().toString().equals(getResources().getString(R.string.mengwa_camera_high))){
                                alarmReq.level = 3;
                            }else {
                                if(sensityTextView.getText().toString().equals(getResources().getString(R.string.mengwa_camera_veryHigh))){
                                    alarmReq.level = 4;
                                }
                            }
                        }
                    }
                }
            }
            alarmReq.trigAudioOut = (byte) (touchMicSwitchBtn.isChecked() ? 1 : 0 );
            alarmReq.trigRecord = (byte) (touchRecordSwitchBtn.isChecked() ? 1: 0);
            alarmReq.trigMsgPush = (byte) (touchMesSwitchBtn.isChecked() ? 1 : 0);
            try{

                // Splits "HH:MM" on the colon, so "08:30" gives 8 and 30. If parsing throws, any
                // fields not yet assigned keep the values from the device.
                int sh = Integer.parseInt(startTimeTextView.getText().toString().split(":")[0]);
                int sm = Integer.parseInt(startTimeTextView.getText().toString().split(":")[1]);
                alarmReq.startHour = (byte)sh;
                alarmReq.startMins = (byte)sm;

                int eh = Integer.parseInt(endTimeTextView.getText().toString().split(":")[0]);
                int em = Integer.parseInt(endTimeTextView.getText().toString().split(":")[1]);
                alarmReq.closeHour = (byte)eh;
                alarmReq.closeMins = (byte)em;
            }catch (Exception e){
            }

            // 2180: 设置移动侦测配置请求
            if(manager.setConfig(devNode, 2180, CppStruct.toBuffer(alarmReq))){
            }
        }
    }

    /**
     * The arrow icon and the time text open the same picker. Setting type first decides which time
     * the picker loads and writes back.
     */
    @OnClick({R.id.img_starttime_arrow, R.id.textview_starttime, R.id.img_endtime_arrow, R.id.textview_endtime, R.id.textview_sensity})
    private void onClick(View view){

        switch (view.getId()){

            case R.id.img_starttime_arrow:
            case R.id.textview_starttime:
                type = Type.startTime;
                showTimePop();
                break;
            case R.id.img_endtime_arrow:
            case R.id.textview_endtime:
                type = Type.endTime;
                showTimePop();
                break;
            case R.id.textview_sensity:
                showSensityPop();
                break;
        }
    }

    /**
     * The popup view and window are built once and reused. Its option listeners copy the tapped
     * option's text into sensityTextView.
     */
    private void showSensityPop(){

        if(sensityPop == null){
            sensityPop = LayoutInflater.from(this).inflate(R.layout.pop_mengwa_sensity, null);

            if(sensityPopupWindowListener == null){
                sensityPopupWindowListener = new SensityPopupWindowListener();
            }
            sensityPop.findViewById(R.id.textview_veryhigh).setOnClickListener(sensityPopupWindowListener);
            sensityPop.findViewById(R.id.textview_high).setOnClickListener(sensityPopupWindowListener);
            sensityPop.findViewById(R.id.textview_mid).setOnClickListener(sensityPopupWindowListener);
            sensityPop.findViewById(R.id.textview_low).setOnClickListener(sensityPopupWindowListener);
            sensityPop.findViewById(R.id.textview_verylow).setOnClickListener(sensityPopupWindowListener);
        }
        if(sensityPopupWindow == null){

            // Given its measured width, the popup under the value at the row's right end keeps
            // itself inside the window.
            sensityPop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The width comes from the measure call above, and the height wraps the content.
            sensityPopupWindow = new PopupWindow(sensityPop, sensityPop.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            sensityPopupWindow.setOutsideTouchable(false);
            sensityPopupWindow.setTouchable(true);
            sensityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // Being focusable lets the popup take key and touch input while it is shown.
            sensityPopupWindow.setFocusable(true);
            sensityPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Showing is skipped while the popup is already up or the activity is finishing or
        // destroyed.
        if(!sensityPopupWindow.isShowing() && !isFinishing()
                && !isDestroyed()){
            sensityPopupWindow.showAsDropDown(sensityTextView, 0, 0);
        }
    }

    private void dismissSensityPop(){

        if(sensityPopupWindow != null && sensityPopupWindow.isShowing()){
            sensityPopupWindow.dismiss();
        }
    }

   /**
    * Inflates the picker layout and caches its child views in viewHolder on first use. On every
    * call, including later ones, it reloads the pickers for the current type before showing.
    */
   private void showTimePop(){
        if(timePop == null){
            timePop = LayoutInflater.from(this).inflate(R.layout.pop_choose_time, null);

            if(timePopListener == null){
                timePopListener = new TimePopListener();
            }

            if(viewHolder == null){
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView)timePop.findViewById(R.id.textview_title);
                viewHolder.numberPickerFirst = (TextConfigNumberPicker) timePop.findViewById(R.id.numberpicker_first);
                viewHolder.numberPickerSecond = (TextConfigNumberPicker) timePop.findViewById(R.id.numberpicker_second);
                viewHolder.cancelTextView = (TextView) timePop.findViewById(R.id.textview_cancel);
                viewHolder.affirmTextView = (TextView)timePop.findViewById(R.id.textview_affirm);

                viewHolder.numberPickerFirst.setOnClickListener(timePopListener);
                viewHolder.numberPickerSecond.setOnClickListener(timePopListener);
                viewHolder.cancelTextView.setOnClickListener(timePopListener);
                viewHolder.affirmTextView.setOnClickListener(timePopListener);
            }
        }

        initPopView();


       if(timePopupWindow == null){

            // The width is the window width minus 50 dp, and the window is placed near the bottom
            // edge, 10 dp up.
            timePopupWindow = new PopupWindow(timePop, (int)(getWindowWith() - dp2px(50)), ViewGroup.LayoutParams.WRAP_CONTENT);
            timePopupWindow.setOutsideTouchable(false);
            timePopupWindow.setTouchable(true);
            // Undoes the dimming that showTimePop applies before showing.
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            timePopupWindow.setFocusable(true);
            timePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if(!timePopupWindow.isShowing()){
            // Dims the activity while the time popup is open.
            setBackgroundAlpha(0.7f);
            if(!isFinishing() && !isDestroyed() ){
            timePopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0,(int)dp2px(10));}
        }

    }

    /**
     * Changes the alpha of this activity's own window. FLAG_DIM_BEHIND is added on each call,
     * including when restoring to 1.0.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Cached child views of the time popup. It is filled once in showTimePop, and initPopView,
     * setHourAndMinute and setTime require that to have happened.
     */
    class ViewHolder{
        private TextView titleTextView;
        private TextConfigNumberPicker numberPickerFirst;
        private TextConfigNumberPicker numberPickerSecond;
        private TextView cancelTextView;
        private TextView affirmTextView;
    }

    /**
     * Cancel only closes the popup. Affirm closes it and then copies the picker values into the
     * chosen time text. Clicks on the pickers themselves do nothing.
     */
    class TimePopListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.numberpicker_first:
                    break;
                case R.id.numberpicker_second:
                   break;
                case R.id.textview_cancel:
                    dismissTimePop();
                    break;
                case R.id.textview_affirm:
                    dismissTimePop();
                    setTime();
                    break;
            }
        }
    }

    /**
     * Sets the title and then moves the pickers to the time currently shown. Unparsable text, such
     * as before any device reply, falls back to 00:00.
     */
    private void initPopView(){
        switch (type){
            case startTime:
                viewHolder.titleTextView.setText(getResources().getString(R.string.mengwa_camera_start_time));
                initNumberPicker(minHour, minMinute);
                try{
                    int sh = Integer.parseInt(startTimeTextView.getText().toString().split(":")[0]);
                    int sm = Integer.parseInt(startTimeTextView.getText().toString().split(":")[1]);
                    setHourAndMinute(sh, sm);
                }catch (Exception e){
                    setHourAndMinute(0, 0);
                }
                break;
            case endTime:
                viewHolder.titleTextView.setText(getResources().getString(R.string.mengwa_camera_end_time));
                initNumberPicker(minHour, minMinute);
                try{
                    int eh = Integer.parseInt(endTimeTextView.getText().toString().split(":")[0]);
                    int em = Integer.parseInt(endTimeTextView.getText().toString().split(":")[1]);
                    setHourAndMinute(eh, em);
                }catch (Exception e){
                    setHourAndMinute(0, 0);
                }

                break;
        }
    }

    /**
     * The first picker holds hours and the second holds minutes.
     */
    private void setHourAndMinute(int h, int m){

        viewHolder.numberPickerFirst.setValue(h);
        viewHolder.numberPickerSecond.setValue(m);

    }

    /**
     * Sets each picker's range and gives it one label per value. For hours 0 to 23 that is 24
     * labels, from "00" to "23", each followed by the hour unit string.
     */
    private void initNumberPicker(int startHour, int startMin) {

        viewHolder.numberPickerFirst.setMaxValue(maxHour);
        viewHolder.numberPickerFirst.setMinValue(startHour);
        // The array length is max minus start plus one, so each value in range has exactly one
        // label.
        String hourString[] = new String[maxHour - startHour + 1];
        dataChange(hourString, getResources().getString(R.string.mengwa_camera_hour), startHour);
        viewHolder.numberPickerFirst.setDisplayedValues(hourString);

        viewHolder.numberPickerSecond.setMaxValue(maxMinute);
        viewHolder.numberPickerSecond.setMinValue(startMin);
        String minuteString[] = new String[maxMinute - startMin + 1];
        dataChange(minuteString, getResources().getString(R.string.mengwa_camera_min), startMin);
        viewHolder.numberPickerSecond.setDisplayedValues(minuteString);
    }

    /**
     * Rebuilds only the minute picker, with the same range and labels as initNumberPicker, but
     * starting from startMin.
     */
    private void initNubmerMinute(int startMin){
        viewHolder.numberPickerSecond.setMaxValue(maxMinute);
        viewHolder.numberPickerSecond.setMinValue(startMin);
        String minuteString[] = new String[maxMinute - startMin + 1];
        dataChange(minuteString, getResources().getString(R.string.mengwa_camera_min), startMin);
        viewHolder.numberPickerSecond.setDisplayedValues(minuteString);
    }

    /**
     * Fills the array with consecutive numbers from begin, each followed by the unit string. For
     * example, begin 8 gives "08", "09", "10" and so on. Only numbers below 10 get a leading zero.
     */
    private void dataChange(String[] stringArray, String string, int begin) {
        int beginTime = begin;
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = (beginTime < 10 ? ("0" + beginTime) : beginTime) + string;
            beginTime++;
        }
    }

    /**
     * Formats the chosen hour and minute as "HH:MM", for example 8 and 30 give "08:30". Nothing is
     * sent until saveWarning runs.
     */
    private void setTime(){
        int startT = viewHolder.numberPickerFirst.getValue();
        int endT = viewHolder.numberPickerSecond.getValue();

        switch (type){
            case startTime:
                startTimeTextView.setText((startT < 10 ? ("0" + startT) : startT) + ":" + (endT < 10 ? ("0" + endT) : endT));
                break;
            case endTime:
                endTimeTextView.setText((startT < 10 ? ("0" + startT) : startT) + ":" + (endT < 10 ? ("0" + endT) : endT));
                break;
        }
    }

    /**
     * Guarded so it can be called whether or not the popup exists or is showing.
     */
    private void dismissTimePop(){

        if(timePopupWindow != null && timePopupWindow.isShowing()){
            timePopupWindow.dismiss();
        }
    }

    /**
     * While either popup is showing, a touch that reaches the activity only closes it and is
     * reported as consumed. The touch is not passed on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean flg = true;
        if(sensityPopupWindow != null && sensityPopupWindow.isShowing()){
            sensityPopupWindow.dismiss();
        }else {
            if(timePopupWindow != null && timePopupWindow.isShowing()){
                timePopupWindow.dismiss();
            }else {
                flg = super.dispatchTouchEvent(ev);
            }
        }

        return flg;
    }

    /**
     * A back key press first closes an open popup and is consumed. Only when neither popup is
     * showing does it reach the default handling, which can leave the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flg = true;
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN){

            if(sensityPopupWindow != null && sensityPopupWindow.isShowing()){
                sensityPopupWindow.dismiss();
            }else {
                if(timePopupWindow != null && timePopupWindow.isShowing()){
                    timePopupWindow.dismiss();
                }else {
                    flg = super.dispatchKeyEvent(event);
                }
            }
        }else{
            flg = super.dispatchKeyEvent(event);
        }

        return flg;
    }

    /**
     * Dropping pending messages stops a late refresh or finish from running on a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if(viewHandler != null){
            viewHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Receives config replies from NetDevManager. This method only decodes the reply and posts a
     * message; all view work is left to ViewHandler.
     */
    @Override
    public void onCfgMsg(String devID, int type, byte[] body) {

        switch (type){

            // 2179: 获取移动侦测配置响应
            case 2179:
                if(alarmReq != null){
                    alarmReq = null;
                }
                // Replaces the whole struct with the newly decoded one, so any earlier edits to
                // alarmReq are discarded.
                alarmReq = CppStruct.fromBuffer(body, CppStruct.SMsgAVIoctrlMDAlarmReq.class);
                viewHandler.sendEmptyMessage(REFRESH_WARNING);
                break;
            // 2181: 设置移动侦测配置响应
            case 2181:
                if(viewHandler != null){
                    viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
                }
                break;
        }
    }

    /**
     * Created in initView, so handleMessage runs on the looper of the thread that ran init.
     * MODIFY_SUCCESS also finishes the activity, which ends the edit.
     */
    class ViewHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case REFRESH_WARNING:
                    refreshWarning();
                    break;
                case MODIFY_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.modify_success));
                    finish();
                    break;
                case ENABLE_USE:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_enable_use));
                    touchMesSwitchBtn.setChecked(false);
                    break;
            }
        }
    }

    /**
     * Every option closes the popup and copies its own label into sensityTextView. saveWarning
     * later turns that label back into a level by text comparison.
     */
    class SensityPopupWindowListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.textview_veryhigh :
                    dismissSensityPop();
                    sensityTextView.setText(((TextView)v).getText());
                    break;
                case R.id.textview_high :
                    dismissSensityPop();
                    sensityTextView.setText(((TextView)v).getText());
                    break;
                case R.id.textview_mid :
                    dismissSensityPop();
                    sensityTextView.setText(((TextView)v).getText());
                    break;
                case R.id.textview_low :
                    dismissSensityPop();
                    sensityTextView.setText(((TextView)v).getText());
                    break;
                case R.id.textview_verylow :
                    dismissSensityPop();
                    sensityTextView.setText(((TextView)v).getText());
                    break;

            }
        }
    }

    /**
     * Each case is empty, so toggling a switch only changes what is on screen. Nothing is sent
     * until save.
     */
    class SwitchChangeListener implements SwitchButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            switch (view.getId()){

                case R.id.switchbtn_switch:
                    break;
                case R.id.switchbtn_touchMic:
                    break;
                case R.id.switchbtn_touchRecord:
                    break;
                case R.id.switchbtn_touchMes:
                    break;
            }
        }
    }
}

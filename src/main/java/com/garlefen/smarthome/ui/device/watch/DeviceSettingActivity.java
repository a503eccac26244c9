/*
 * Shows and edits the settings of the currently selected watch terminal. A query fills the rows,
 * edit mode unlocks them, and leaving edit mode sends the edited values back. Service callbacks do
 * not touch views directly: they post message codes to viewHandler, which refreshes rows from
 * watchSettingData or shows toasts. Tapping an editable row records that row in type and opens a
 * reusable popup (text field, single picker, paired pickers or date picker). The popup reads the
 * row's current text and, on commit, writes the choice back into that row's TextView. Saving reads
 * every value back out of those TextViews and the medicalHistory and homeAddress fields, so the
 * displayed text is the working copy of the settings.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.TextConfigNumberPicker;
import com.garlefen.smarthome.ui.view.layout.CustomDatePicker;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.WatchSettingData;
import com.smarthome.service.service.device.WatchKid;
import com.smarthome.service.service.device.WatchOld;
import com.smarthome.service.service.param.WatchModifyDeviceSettingParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 手表设置
 */
@ContentView(R.layout.activity_watch_device_setting)
public class DeviceSettingActivity extends TitleViewActivity {

    /** 日志TAG */
    private final String TAG = "DeviceSetting";
    /** 标题栏 */
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    /** 免打扰开关，默认不可操作，点击编辑后可操作 */
    @ViewInject(R.id.layout_call_restriction)
    private View callRestrictionLayout;
    /**
     * Divider paired with the do-not-disturb row; initKid hides both so no stray line is left
     * behind.
     */
    @ViewInject(R.id.layout_call_restriction_line)
    private View callRestrictionSwitchLine;
    /**
     * Enabled only while editMode is true; for WatchOld terminals its checked state is what
     * saveDeviceSetting sends as the switch setting.
     */
    @ViewInject(R.id.switchbtn_call_restriction)
    private SwitchButton callRestrictionSwitchBtn;
    /** 跌倒报警开关，默认不可操作，点击编辑后可操作 */
    @ViewInject(R.id.layout_fall_over_warning)
    private View fallOverWarningLayout;
    /**
     * Divider for the fall warning row; both initOld and initKid hide it together with the row.
     */
    @ViewInject(R.id.layout_fall_over_warning_line)
    private View fallOverWarningLine;
    /**
     * Follows the same enable/disable cycle as the other two switches when the title bar's right
     * button toggles editMode.
     */
    @ViewInject(R.id.switchbtn_fall_over_warning)
    private SwitchButton fallOverWarningSwitchBtn;
    /** 脱落提醒报警开关，默认不可操作，点击编辑后可操作 */
    @ViewInject(R.id.layout_take_off_warning)
    private View takeOffWarningLayout;
    @ViewInject(R.id.layout_take_off_warning_line)
    private View takeOffWarningLine;
    @ViewInject(R.id.switchbtn_take_off_warning)
    private SwitchButton takeOffWarningSwitchBtn;
    /** 情景模式 */
    @ViewInject(R.id.layout_setting_profiles_full)
    private View settingProfilesFulllayout;
    /**
     * Divider for the profile row, hidden with it for both WatchOld and WatchKid terminals.
     */
    @ViewInject(R.id.layout_setting_profiles_full_line)
    private View settingProfilesFullline;
    /**
     * Holds the chosen profile label; initPicker1 matches this text against setting_profiles_full
     * to preselect the picker, and refreshPicker1 writes the new choice here.
     */
    @ViewInject(R.id.textview_setting_profiles_full)
    private TextView settingProfilesFullTextView;
    /** 血压阈值 */
    @ViewInject(R.id.layout_blood_pressure_threshold_value)
    private View bloodPressureThresholdValueLayout;
    @ViewInject(R.id.layout_blood_pressure_threshold_value_line)
    private View bloodPressureThresholdValueLine;
    /**
     * Text has the form "<low><low label>/<high><high label>", built in refreshSetting and
     * refreshPicker2; saveDeviceSetting and setBloodPressureValue split it on "/" and keep only
     * the digits of each half.
     */
    @ViewInject(R.id.textview_blood_pressure_threshold_value)
    private TextView bloodPressureThresholdValueTextView;
    /** 心率阈值 */
    @ViewInject(R.id.layout_heart_rate_threshold_value)
    private View heartRateThresholdValueLayout;
    @ViewInject(R.id.layout_heart_rate_threshold_value_line)
    private View heartRateThresholdValueLine;
    /**
     * Same "<low><label>/<high><label>" layout as the blood pressure row; the left half maps to
     * P_bottom and the right half to P_top.
     */
    @ViewInject(R.id.textview_heart_rate_threshold_value)
    private TextView heartRateThresholdValueTextView;
    /** 身高 */
    @ViewInject(R.id.textview_height)
    private TextView heightTextView;
    /** 昵称 */
    @ViewInject(R.id.textview_nickname)
    private TextView nicknameTextView;
    /** 体重 */
    @ViewInject(R.id.textview_weight)
    private TextView weightTextView;
    /** 性别 */
    @ViewInject(R.id.textview_sex)
    private TextView sexTextView;
    /** 生日 */
    @ViewInject(R.id.textview_birthday)
    private TextView birthdayTextView;
    /** 血型 */
    @ViewInject(R.id.textview_blood_type)
    private TextView bloodTypeTextView;
    /** 病史 */
    @ViewInject(R.id.layout_medical_history)
    private View medicalHistoryLayout;
    /**
     * Divider for the medical history row; initKid hides both the row and this line.
     */
    @ViewInject(R.id.layout_medical_history_line)
    private View medicalHistoryLine;
    @ViewInject(R.id.arrowimg_medical_history)
    private ImageView medicalHistoryImg;
    /** 家庭住址 */
    @ViewInject(R.id.arrowimg_home_address)
    private ImageView homeAddressImg;
    /** 设备号码 */
    @ViewInject(R.id.textview_device_connect_number)
    private TextView deviceConnectNumberTextView;
    /** IMEI */
    @ViewInject(R.id.textview_imei)
    private TextView imeiTextView;
    /** 设备类型 */
    @ViewInject(R.id.textview_device_type)
    private TextView deviceTypeTextview;
    /** 设备版本号 */
    @ViewInject(R.id.textview_device_version)
    private TextView deviceVersionTextView;
    /** 手表设置数据 */
    private WatchSettingData watchSettingData;
    /** 是否可编辑，与标题栏右键的按钮一致 */
    private boolean editMode = false;
    /** 病史 */
    private String medicalHistory = "";
    /** 家庭住址 */
    private String homeAddress = "";
    /** 当前选择修改的数据 */
    private Type type;
    /** 血压阈值（低）最小 */
    private final int BLOOD_PRESSURE_THRESHOLD_VALUE_LOW_MIN = 0;
    /** 血压阈值（低）最大 */
    private final int BLOOD_PRESSURE_THRESHOLD_VALUE_LOW_MAX = 300;
    /** 血压阈值（高）最小 */
    private final int BLOOD_PRESSURE_THRESHOLD_VALUE_HIGH_MIN = 0;
    /** 血压阈值（高）最大 */
    private final int BLOOD_PRESSURE_THRESHOLD_VALUE_HIGH_MAX = 300;
    /** 心率阈值（低）最小 */
    private final int HEART_RATE_THRESHOLD_VALUE_LOW_MIN = 0;
    /** 心率阈值（低）最大 */
    private final int HEART_RATE_THRESHOLD_VALUE_LOW_MAX = 300;
    /** 心率阈值（高）最小 */
    private final int HEART_RATE_THRESHOLD_VALUE_HIGH_MIN = 0;
    /** 心率阈值（高）最大 */
    private final int HEART_RATE_THRESHOLD_VALUE_HIGH_MAX = 300;
    /** 更新设置信息 */
    private final int REFRESH_SETTING = 1001;
    /** 显示修改进度 */
    private final int SHOW_MODIFY_PROGRESS = 1002;
    /** 取消进度框  */
    private final int DIMISS_PROGRESS = 1003;
    /** 修改失败 */
    private final int MODIFY_FAILED = 1004;
    /** 查询设置 */
    private final int QUERY_SETTING = 1005;
    /** 修改开关失败 */
    private final int MODIFY_SWITCH_FAILED = 1006;
    /** 修改文字失败 */
    private final int MODIFY_TEXT_FAILED = 1007;
    /** 无效日期（生日日期不能大于当前日期） */
    private final int INVALID_DATE = 1008;
    /** 关机中 */
    private final int POWEROFF_ING = 1009;
    /** 关机失败 */
    private final int POWEROFF_FAILED = 1010;
    /** View处理者 */
    private ViewHandler viewHandler;
    /** View持有者 */
    private ViewHolder viewHolder;
    /** PopupWindow监听器 */
    private PopupWindowListener popClickListener;
    /** 跳转到病史界面 */
    private final int MEDICAL_HISTORY = 2001;
    /** 跳转到家庭住址界面 */
    private final int HOME_ADDRESS = 2002;
    /** 编辑Pop1 */
    private View editPop1;
    /** 编辑PopupWindow1 */
    private PopupWindow editPopupWindow1;
    /** 选择Pop1 */
    private View pickerPop1;
    /** 选择PopupWindow1 */
    private PopupWindow pickerPopupWindow1;
    /** 选择Pop2 */
    private View pickerPop2;
    /** 选择PopupWindow2 */
    private PopupWindow pickerPopupWindow2;
    /** 选择Pop3 */
    private View pickerPop3;
    /** 选择PopupWindow3 */
    private PopupWindow pickerPopupWindow3;
    /** 选择器性别 */
    private String[] sex;
    /** 血型 */
    private String[] blood_type;
    /** 情景模式选择 */
    private String[] setting_profiles_full;
    /** 生日选择器 */
    private CustomDatePicker timePicker;
    /** 表格数据刷新类型 */
    private RefreshType refreshType;
    /** 输入框修改前的内容 */
    private String discountStr;
    /** 身高、体重输入时，小数位达到两位则恢复修改前的内容 */
    private TextWatcher discountWatch = new TextWatcher() {

        // Captures the text as it was before every edit so onTextChanged can put it back when a
        // second decimal digit is typed.
        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                int arg3) {
            discountStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int arg2,
                int arg3) {
            // The edit popup's single EditText is shared by nickname, height, weight and phone
            // number, so the decimal limit is applied only while type is height or weight.
            if(type == null || (Type.height != type && Type.weight != type)){
                return;
            }
            String temp  = s.toString().trim();
            if (!TextUtils.isEmpty(temp)){
                try {
                    // Splits on a literal dot: "65.5" gives {"65", "5"}, while "65" gives only
                    // {"65"}.
                    String[] content = temp.split("\\.");
                    // Without a dot, or with a trailing dot such as "65." (String.split drops
                    // trailing empty parts), content has length 1; the index throws, the catch
                    // swallows it, and the text is left as typed.
                    String tt = content[1];
                    if(TextUtils.isEmpty(tt)){
                        return;
                    }
                    // Trace: with "65.5" shown, typing another 5 makes tt "55", whose length is 2,
                    // so the text goes back to "65.5"; input therefore stops at one decimal digit.
                    if (tt.length() == 2){
                        if(viewHolder == null || viewHolder.contentEditText1 == null){
                            return;
                        }
                        // setText runs this watcher again. The restored text has at most one
                        // decimal digit, so the nested call does not revert again and the
                        // recursion stops after one level.
                        viewHolder.contentEditText1.setText(discountStr);
                        // Puts the caret at the end, because setText otherwise leaves it at the
                        // start of the restored text.
                        viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1.getText().toString().length());
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    @Override
    public void init() {
        // Order matters: initView creates viewHandler before queryDeviceSetting runs, because the
        // query callback only posts its results when viewHandler is non-null.
        super.init();
        initTitleBar();
        initView();
        queryDeviceSetting();
    }

    private void initTitleBar(){
        initTitleView();
        // The left title button closes the screen without saving any pending edits.
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_device_setting));
        titleBarView.setRightViewContent(getResources().getString(R.string.edit));
        // The right title button alternates between entering edit mode (label becomes save,
        // switches unlocked) and saving (label back to edit, switches locked); editMode mirrors
        // which label is shown.
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                if (editMode) {
                    titleBarView.setRightViewContent(getResources().getString(R.string.watch_save));
                    callRestrictionSwitchBtn.setEnabled(true);
                    fallOverWarningSwitchBtn.setEnabled(true);
                    takeOffWarningSwitchBtn.setEnabled(true);
                }else{
                    // Leaving edit mode is the only place saveDeviceSetting is called. It reads
                    // the switch state before the switches are disabled again.
                    saveDeviceSetting();
                    titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                    callRestrictionSwitchBtn.setEnabled(false);
                    fallOverWarningSwitchBtn.setEnabled(false);
                    takeOffWarningSwitchBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化老人手表
     */
    private void initOld(){
        // Old-person watches hide the fall, take-off and profile rows but keep do-not-disturb, the
        // thresholds and medical history.
        fallOverWarningLine.setVisibility(View.GONE);
        fallOverWarningLayout.setVisibility(View.GONE);
        takeOffWarningLine.setVisibility(View.GONE);
        takeOffWarningLayout.setVisibility(View.GONE);
        settingProfilesFullline.setVisibility(View.GONE);
        settingProfilesFulllayout.setVisibility(View.GONE);
    }
    
    /**
     * 初始化儿童手表
     */
    private void initKid(){
        // Kid watches hide every row initOld hides, plus do-not-disturb, both threshold rows and
        // medical history.
        callRestrictionSwitchLine.setVisibility(View.GONE);
        callRestrictionLayout.setVisibility(View.GONE);
        fallOverWarningLine.setVisibility(View.GONE);
        fallOverWarningLayout.setVisibility(View.GONE);
        takeOffWarningLine.setVisibility(View.GONE);
        takeOffWarningLayout.setVisibility(View.GONE);
        settingProfilesFullline.setVisibility(View.GONE);
        settingProfilesFulllayout.setVisibility(View.GONE);
        bloodPressureThresholdValueLine.setVisibility(View.GONE);
        bloodPressureThresholdValueLayout.setVisibility(View.GONE);
        heartRateThresholdValueLine.setVisibility(View.GONE);
        heartRateThresholdValueLayout.setVisibility(View.GONE);
        medicalHistoryLayout.setVisibility(View.GONE);
        medicalHistoryLine.setVisibility(View.GONE);
    }
    
    /**
     * 初始化视图
     */
    private void initView(){
        // With no selected terminal, or a terminal that is neither WatchOld nor WatchKid, every
        // row stays visible.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
            if(termInfo instanceof WatchOld){
                initOld();
            }else if (termInfo instanceof WatchKid) {
                initKid();
            }
        }
        
        // The handler is created once. The no-argument Handler constructor binds it to the looper
        // of the thread running initView, so every message is handled on that thread.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        //开关默认不能点击
        callRestrictionSwitchBtn.setEnabled(false);
        fallOverWarningSwitchBtn.setEnabled(false);
        takeOffWarningSwitchBtn.setEnabled(false);
        //开关
        callRestrictionSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.switchbtn_call_restriction:
                        if (isChecked) {
                            callRestriction(true);
                        }else{
                            callRestriction(false);
                        }
                        break;
                }
            }
        });
        fallOverWarningSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.switchbtn_fall_over_warning:
                        if (isChecked) {
                            fallOverWarning(true);
                        }else{
                            fallOverWarning(false);
                        }
                        break;
                }
            }
        });
        takeOffWarningSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()) {
                    case R.id.switchbtn_take_off_warning:
                        if (isChecked) {
                            takeOffWarning(true);
                        }else{
                            takeOffWarning(false);
                        }
                        break;
                }
            }
        });
        //View Holder
        if (viewHolder == null) {
            // The holder is empty at first; showPop1, showPickerPop1 and showPickerPop2 fill in
            // its fields the first time they inflate their layouts.
            viewHolder = new ViewHolder();
        }
        // Pop监听器
        if (popClickListener == null) {
            popClickListener = new PopupWindowListener();
        }
    }

    /**
     * 查询手表用户设置
     */
    private void queryDeviceSetting(){
        // Does nothing when there is no selected terminal or it has no user name. In that case no
        // REFRESH_SETTING is posted and the rows keep their layout defaults.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
                // Looks up the settings by the terminal's user name. The two string arguments are
                // passed through unchanged.
                Service.getInstance().watchQueryDeviceSetting(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),"Watches", "1.0",
                        new ServiceResultProcessor() {

                    @Override
                    public void process(ServiceResult result) {
                        if (result != null) {
                            if (result instanceof GeneralHttpResult) {
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                                // Only a result whose code equals its own RESULT_OK value replaces
                                // watchSettingData, and only when its payload is a
                                // WatchSettingData; otherwise the previous data is kept.
                                if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                                    if (generalHttpResult.getGeneralHttpData() != null) {
                                        if (generalHttpResult.getGeneralHttpData() instanceof WatchSettingData) {
                                            watchSettingData = (WatchSettingData) generalHttpResult.getGeneralHttpData();
                                        }
                                    }
                                }else{
                                    // A failure code sends the server's message to the handler
                                    // under the "message" key, where it becomes a toast if the
                                    // message is non-empty.
                                    if (viewHandler != null) {
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        message.setData(bundle);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // Posted on every outcome, including a null or non-HTTP result. The
                        // handler then refreshes both text and switches, which changes nothing
                        // while watchSettingData is still null.
                        if (viewHandler != null) {
                            viewHandler.sendEmptyMessage(REFRESH_SETTING);
                        }
                    }
                });
            }
        }
    }

    /**
     * 保存手表用户设置
     */
    private void saveDeviceSetting(){
        if (viewHandler != null) {
        }
        // Requires a selected terminal with a user name; otherwise it falls to the else branch,
        // which posts DIMISS_PROGRESS.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null
                && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
            //发送设备开关设置
            if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
                TermInfo termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
                // The separate switch request goes out only for WatchOld terminals and carries
                // just the do-not-disturb switch state; WatchKid terminals send no switch request.
                if (termInfo instanceof WatchOld) {
                    Service.getInstance().watchModifyDeviceSettingSwitch(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), 
                            callRestrictionSwitchBtn.isChecked(),"Watches", "1.0", new ServiceResultProcessor() {

                                @Override
                                public void process(ServiceResult result) {
                                    if (result != null) {
                                        if (result instanceof GeneralHttpResult) {
                                            GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                                            // A non-OK code posts MODIFY_SWITCH_FAILED, whose
                                            // handler puts the switch back to the state in
                                            // watchSettingData.
                                            if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                                                if (viewHandler != null) {
                                                    Message message = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("message", generalHttpResult.getMessage());
                                                    message.setData(bundle);
                                                    message.what = MODIFY_SWITCH_FAILED;
                                                    viewHandler.sendMessage(message);
                                                }
                                            }
                                        }
                                    }
                                    if (viewHandler != null) {
                                    }
                                    if (viewHandler != null) {
                                    }
                                }
                            });
                }else if(termInfo instanceof WatchKid){

                }
            }

            //发送设备参数设置
            WatchModifyDeviceSettingParam watchModifyDeviceSettingParam = new WatchModifyDeviceSettingParam();
            // Every field below is read from the displayed TextViews, which the popups have been
            // editing, so what is on screen is what gets sent.
            watchModifyDeviceSettingParam.getReq().setNickname(nicknameTextView.getText().toString());
            // Example: "80<low>/120<high>" splits into "80<low>" and "120<high>"; selectNumber
            // reduces them to "80" for BPL_top and "120" for BPH_top. Text without "/" throws on
            // index 1, the catch skips that field, and it stays unset in the request.
            try {
                watchModifyDeviceSettingParam.getReq().setBPH_top((selectNumber(bloodPressureThresholdValueTextView.getText().toString().split("/")[1])));
            } catch (Exception e) {
            }
            try {
                watchModifyDeviceSettingParam.getReq().setBPL_top(selectNumber(bloodPressureThresholdValueTextView.getText().toString().split("/")[0]));
            } catch (Exception e) {
            }
            try {
                // The heart rate text is parsed the same way: the part after "/" becomes P_top and
                // the part before it becomes P_bottom.
                watchModifyDeviceSettingParam.getReq().setP_top((selectNumber(heartRateThresholdValueTextView.getText().toString().split("/")[1])));
            } catch (Exception e) {
            }
            try {
                watchModifyDeviceSettingParam.getReq().setP_bottom((selectNumber(heartRateThresholdValueTextView.getText().toString().split("/")[0])));
            } catch (Exception e) {
            }
            // Height is sent as the raw text, with no parsing or scaling.
            watchModifyDeviceSettingParam.getReq().setStature(heightTextView.getText().toString());
            // Weight is sent in tenths: "65.5" becomes 65.5 * 10 = 655.0, cast to int 655, and
            // sent as "655". An empty weight text leaves the field unset.
            if (weightTextView.getText() != null && !weightTextView.getText().toString().isEmpty()) {
                watchModifyDeviceSettingParam.getReq().setWeight(""+((int)(ValueTransform.getInstance().getDoubleFromString(weightTextView.getText().toString())*10)));
            }
            // Gender is sent as "Female" only when the displayed text contains the localized
            // female label; any other text, including empty, is sent as "Male".
            watchModifyDeviceSettingParam.getReq().setGender(sexTextView.getText().toString().contains(getResources().getString(R.string.watch_sex_female))?"Female":"Male");
            watchModifyDeviceSettingParam.getReq().setBirthday(birthdayTextView.getText().toString());
            watchModifyDeviceSettingParam.getReq().setBloodtype(bloodTypeTextView.getText().toString());
            watchModifyDeviceSettingParam.getReq().setMedical_history(medicalHistory);
            watchModifyDeviceSettingParam.getReq().setAddress(homeAddress);
            watchModifyDeviceSettingParam.getReq().setPhone_number(deviceConnectNumberTextView.getText().toString());
            // The settings request is sent for both watch kinds, independently of the switch
            // request, so either request can fail while the other succeeds.
            Service.getInstance().watchModifyDeviceSetting(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),watchModifyDeviceSettingParam,"Watches", "1.0", new ServiceResultProcessor() {

                @Override
                public void process(ServiceResult result) {
                    if (result != null) {
                        if (result instanceof GeneralHttpResult) {
                            GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                            // A non-OK code posts MODIFY_TEXT_FAILED. Its handler redraws the text
                            // rows from watchSettingData, which only queryDeviceSetting assigns,
                            // so the edits on screen go back to the last queried values.
                            if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                                if (viewHandler != null) {
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", generalHttpResult.getMessage());
                                    message.setData(bundle);
                                    message.what = MODIFY_TEXT_FAILED;
                                    viewHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                    if (viewHandler != null) {
                    }
                    if (viewHandler != null) {
                    }
                }
            });
        }else{
            // Reached when no terminal or user name is available; only the progress dismissal is
            // posted.
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
            }
        }
    }

    /**
     * 刷新设置
     */
    private void refreshSetting(){
        // refreshType chooses what to redraw: both after a query, text only after a failed
        // settings request, switches only after a failed switch request.
        if (watchSettingData != null) {
            if ((RefreshType.both == refreshType || RefreshType.text == refreshType)
                    && watchSettingData.getHealth() != null && watchSettingData.getUserinfo() != null && watchSettingData.getDeviceinfo() != null) {
                nicknameTextView.setText(watchSettingData.getDeviceinfo().getNickname());
                // Builds "<BPL_top><low label>/<BPH_top><high label>". Saving reverses this by
                // splitting on "/" and keeping only the digits, so the order of low and high here
                // must match the indices used in saveDeviceSetting.
                bloodPressureThresholdValueTextView.setText(watchSettingData.getHealth().getBPL_top()+getResources().getString(R.string.watch_blood_pressure_low)+"/"+watchSettingData.getHealth().getBPH_top()+getResources().getString(R.string.watch_blood_pressure_high));
                heartRateThresholdValueTextView.setText(watchSettingData.getHealth().getP_bottom()+getResources().getString(R.string.watch_heart_rate_low)+"/"+watchSettingData.getHealth().getP_top()+getResources().getString(R.string.watch_heart_rate_high));
                heightTextView.setText(watchSettingData.getHealth().getStature());
                // The server keeps weight in tenths: "655" is shown as 655 / 10f = 65.5, the
                // reverse of the times-ten conversion used when saving.
                weightTextView.setText(""+ValueTransform.getInstance().getIntFromString(watchSettingData.getHealth().getWeight())/10f);
                // Matching is done on the lowercased text, so "Female" and "FEMALE" both select
                // the female label; any other value shows male.
                sexTextView.setText(watchSettingData.getHealth().getGender().toLowerCase().contains("female") ? getResources().getString(R.string.watch_sex_female) : getResources().getString(R.string.watch_sex_male));
                birthdayTextView.setText(watchSettingData.getUserinfo().getBirthday());
                bloodTypeTextView.setText(watchSettingData.getHealth().getBloodtype());
                // Medical history and address live only in fields, because their rows open a
                // separate screen instead of showing the text inline.
                medicalHistory = watchSettingData.getHealth().getMedical_history();
                homeAddress = watchSettingData.getUserinfo().getAddress();
                deviceConnectNumberTextView.setText(watchSettingData.getUserinfo().getPhone());
                deviceTypeTextview.setText(watchSettingData.getDeviceinfo().getMode());
            }
            if ((RefreshType.both == refreshType || RefreshType.switchBtn == refreshType) && watchSettingData.getSwitchers() != null) {
                // The switch is enabled only while setChecked runs and is disabled again straight
                // after, so a refresh always leaves it locked, even in edit mode.
                callRestrictionSwitchBtn.setEnabled(true);
                // Checked when the DND string contains "true", for example "true"; any other text
                // leaves it unchecked.
                callRestrictionSwitchBtn.setChecked(watchSettingData.getSwitchers().getDND().contains("true"));
                callRestrictionSwitchBtn.setEnabled(false);
            }
        }
    }

    /**
     * 关机前弹框提示
     */
    private void beforePoweroff(){
        // Only the affirm button goes on to poweroff; both buttons close the dialog through
        // AlertTool.dismiss.
        AlertTool.warn(DeviceSettingActivity.this, getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.watch_poweroff_hint),getResources().getString(R.string.affirm),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                AlertTool.dismiss();
                poweroff();
            }
        }, getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                AlertTool.dismiss();
            }
        });
    }
    
    /**
     * 关机
     */
    private void poweroff(){
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null) {
                // Sends the power action with the value 0 for the selected terminal; the outcome
                // arrives in the callback and is reported through the handler as a toast.
                Service.getInstance().watchSendPowerAction(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), 0, "Watches", "1.0", new ServiceResultProcessor() {
                    
                    @Override
                    public void process(ServiceResult result) {
                        // Three outcomes: OK code → POWEROFF_ING toast; non-OK code →
                        // POWEROFF_FAILED carrying the server message; null or non-HTTP result →
                        // POWEROFF_FAILED with no message.
                        if (result != null && result instanceof GeneralHttpResult) {
                            GeneralHttpResult userResult = (GeneralHttpResult) result;
                            if (userResult.getRESULT_OK() == userResult.getResultCode()) {
                                if (viewHandler != null) {
                                    viewHandler.sendEmptyMessage(POWEROFF_ING);
                                }
                            }else{
                                if (viewHandler != null) {
                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", userResult.getMessage());
                                    message.setData(bundle);
                                    message.what = POWEROFF_FAILED;
                                    viewHandler.sendMessage(message);
                                }
                            }
                        }else{
                            // An empty message has no "message" key in its data, so the handler
                            // falls back to the generic power-off failure text.
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(POWEROFF_FAILED);
                            }
                        }
                    }
                });
            }
        }
    }
    
    private void callRestriction(boolean open){
    }

    private void fallOverWarning(boolean open){
    }

    private void takeOffWarning(boolean open){
    }

    /**
     * 初始化EditText
     */
    private void initEditText(){
        if (viewHolder != null) {
            // Runs only from showPop1, after onClick has set type. Types other than the four text
            // rows leave the EditText as it was.
            switch (type) {
                case nickname:
                    if (viewHolder.contentEditText1 != null) {
                        viewHolder.contentEditText1.setInputType(InputType.TYPE_CLASS_TEXT);
                        viewHolder.contentEditText1.setText(nicknameTextView.getText().toString());
                        viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1.getText().toString().length());
                    }
                    break;
                case height:
                    if (viewHolder.contentEditText1 != null) {
                        // Height accepts whole digits only, since no decimal flag is set; the
                        // decimal watcher check therefore has an effect mainly for weight.
                        viewHolder.contentEditText1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        viewHolder.contentEditText1.setText(heightTextView.getText().toString());
                        viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1.getText().toString().length());
                    }
                    break;
                case weight:
                    if (viewHolder.contentEditText1 != null) {
                        // Weight alone allows a decimal point; discountWatch then limits it to one
                        // digit after the point, matching the tenths sent to the server.
                        viewHolder.contentEditText1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        viewHolder.contentEditText1.setText(weightTextView.getText().toString());
                        viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1.getText().toString().length());
                    }
                    break;
                case device_connect_number:
                    if (viewHolder.contentEditText1 != null) {
                        viewHolder.contentEditText1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        viewHolder.contentEditText1.setText(deviceConnectNumberTextView.getText().toString());
                        viewHolder.contentEditText1.setSelection(viewHolder.contentEditText1.getText().toString().length());
                    }
                    break;
            }
        }
    }

    /**
     * 设置EditText内容
     */
    private void refreshInfo1(){
        // Called only after a commit tap. It copies the EditText into whichever row type names,
        // and nothing is sent until the next save.
        if (viewHolder != null) {
            switch (type) {
                case nickname:
                    if (viewHolder.contentEditText1 != null) {
                        nicknameTextView.setText(viewHolder.contentEditText1.getText().toString());
                    }
                    break;
                case height:
                    if (viewHolder.contentEditText1 != null) {
                        heightTextView.setText(viewHolder.contentEditText1.getText().toString());
                    }
                    break;
                case weight:
                    if (viewHolder.contentEditText1 != null) {
                        weightTextView.setText(viewHolder.contentEditText1.getText().toString());
                    }
                    break;
                case device_connect_number:
                    if (viewHolder.contentEditText1 != null) {
                        deviceConnectNumberTextView.setText(viewHolder.contentEditText1.getText().toString());
                    }
                    break;
            }
        }
    }

    /**
     * 初始化分页选择1
     */
    private void initPicker1(){
        // The arrays are built once from resources. Their order defines the picker index, so
        // refreshPicker1 maps a value back through the same array (female 0, male 1).
        if (sex == null) {
            sex = new String[]{getResources().getString(R.string.watch_sex_female),getResources().getString(R.string.watch_sex_male)};
        }
        if (blood_type == null) {
            blood_type = new String[]{getResources().getString(R.string.watch_blood_type_a),getResources().getString(R.string.watch_blood_type_b),
                    getResources().getString(R.string.watch_blood_type_o),getResources().getString(R.string.watch_blood_type_ab)};
        }
        if (setting_profiles_full == null) {
            setting_profiles_full = new String[]{getResources().getString(R.string.watch_shake_and_ring),getResources().getString(R.string.watch_ring),
                    getResources().getString(R.string.watch_shake),getResources().getString(R.string.watch_sound_off)};
        }
        if (viewHolder != null) {
            if (viewHolder.picker1 != null) {
                // The divider style and the value-change listener are set again each time the
                // popup opens, since the same picker is reused across types.
                setNumberPickerDividerColorAndWidth(viewHolder.picker1);
                viewHolder.picker1.setWrapSelectorWheel(false);
                // For sex, the maximum is lowered to 1 before the two-entry array goes in, so the
                // range never exceeds the labels after a four-entry list was shown. For the
                // four-entry lists the array goes in first, and it is at least as long as any
                // earlier range.
                switch (type) {
                    case sex:
                        viewHolder.picker1.setMaxValue(sex.length-1);
                        viewHolder.picker1.setMinValue(0);
                        viewHolder.picker1.setDisplayedValues(sex);
                        // Defaults to the first entry and then moves to the entry whose label
                        // equals the row's text. If no label matches, for example on an empty row,
                        // the first entry stays selected.
                        viewHolder.picker1.setValue(0);
                        for (int i = 0; i < sex.length; i++) {
                            if (sexTextView.getText().toString().equals(sex[i])) {
                                viewHolder.picker1.setValue(i);
                            }
                        }
                        break;
                    case blood_type:
                        viewHolder.picker1.setDisplayedValues(blood_type);
                        viewHolder.picker1.setMaxValue(blood_type.length-1);
                        viewHolder.picker1.setMinValue(0);
                        viewHolder.picker1.setValue(0);
                        for (int i = 0; i < blood_type.length; i++) {
                            if (bloodTypeTextView.getText().toString().equals(blood_type[i])) {
                                viewHolder.picker1.setValue(i);
                            }
                        }
                        break;
                    case setting_profiles_full:
                        viewHolder.picker1.setDisplayedValues(setting_profiles_full);
                        viewHolder.picker1.setMaxValue(setting_profiles_full.length-1);
                        viewHolder.picker1.setMinValue(0);
                        viewHolder.picker1.setValue(0);
                        for (int i = 0; i < setting_profiles_full.length; i++) {
                            if (settingProfilesFullTextView.getText().toString().equals(setting_profiles_full[i])) {
                                viewHolder.picker1.setValue(i);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 设置分页选择1内容
     */
    private void refreshPicker1(){
        if (viewHolder != null) {
            if (viewHolder.picker1 != null) {
                switch (type) {
                    case sex:
                        // The picker value is an index into the same array initPicker1 installed
                        // for this type.
                        sexTextView.setText(sex[viewHolder.picker1.getValue()]);
                        break;
                    case blood_type:
                        bloodTypeTextView.setText(blood_type[viewHolder.picker1.getValue()]);
                        break;
                    case setting_profiles_full:
                        settingProfilesFullTextView.setText(setting_profiles_full[viewHolder.picker1.getValue()]);
                        break;
                }
            }
        }
    }

    /**
     * 初始化滑动选择2
     */
    private void initPicker2(){
        // All three views must exist, which they do once showPickerPop2 has inflated its layout;
        // otherwise nothing is configured.
        if (viewHolder != null) {
            if (viewHolder.picker2_left != null && viewHolder.picker2_right != null && viewHolder.picker2_title != null) {
                viewHolder.picker2_left.setWrapSelectorWheel(false);
                viewHolder.picker2_right.setWrapSelectorWheel(false);
                setNumberPickerDividerColorAndWidth(viewHolder.picker2_left);
                setNumberPickerDividerColorAndWidth(viewHolder.picker2_right);
                switch (type) {
                    case blood_pressure_threshold_value:
                        viewHolder.picker2_title.setText(getResources().getString(R.string.watch_blood_pressure_title));
                        // Both pickers get the range 0 to 300 and are reset to 0 before the row
                        // text is parsed, so a row that fails to parse opens at 0/0.
                        viewHolder.picker2_left.setMaxValue(BLOOD_PRESSURE_THRESHOLD_VALUE_LOW_MAX);
                        viewHolder.picker2_left.setMinValue(BLOOD_PRESSURE_THRESHOLD_VALUE_LOW_MIN);
                        viewHolder.picker2_left.setValue(0);
                        viewHolder.picker2_right.setMaxValue(BLOOD_PRESSURE_THRESHOLD_VALUE_HIGH_MAX);
                        viewHolder.picker2_right.setMinValue(BLOOD_PRESSURE_THRESHOLD_VALUE_HIGH_MIN);
                        viewHolder.picker2_right.setValue(0);
                        setBloodPressureValue();
                        break;
                    case heart_rate_threshold_value:
                        viewHolder.picker2_title.setText(getResources().getString(R.string.watch_heart_rate_title));
                        viewHolder.picker2_left.setMaxValue(HEART_RATE_THRESHOLD_VALUE_LOW_MAX);
                        viewHolder.picker2_left.setMinValue(HEART_RATE_THRESHOLD_VALUE_LOW_MIN);
                        viewHolder.picker2_left.setValue(0);
                        viewHolder.picker2_right.setMaxValue(HEART_RATE_THRESHOLD_VALUE_HIGH_MAX);
                        viewHolder.picker2_right.setMinValue(HEART_RATE_THRESHOLD_VALUE_HIGH_MIN);
                        viewHolder.picker2_right.setValue(0);
                        setHeartRateValue();
                        break;
                }
            }
        }
    }

    /**
     * 设置血压阈值
     */
    private void setBloodPressureValue(){
        try {
            // Example: "80<low>/120<high>" sets the left picker to 80 and the right to 120. A
            // missing "/" throws on data[1] after the left picker is set, and the catch leaves the
            // right picker at 0.
            String text = bloodPressureThresholdValueTextView.getText().toString();
            String data[] = text.split("/");
            // The left picker holds the low value and the right the high value, matching the order
            // in which refreshPicker2 rebuilds the text.
            viewHolder.picker2_left.setValue(ValueTransform.getInstance().getIntFromString(selectNumber(data[0])));
            viewHolder.picker2_right.setValue(ValueTransform.getInstance().getIntFromString(selectNumber(data[1])));
        } catch (Exception e) {
        }
    }

    /**
     * 设置心率阈值
     */
    private void setHeartRateValue(){
        try {
            String text = heartRateThresholdValueTextView.getText().toString();
            String data[] = text.split("/");
            viewHolder.picker2_left.setValue(ValueTransform.getInstance().getIntFromString(selectNumber(data[0])));
            viewHolder.picker2_right.setValue(ValueTransform.getInstance().getIntFromString(selectNumber(data[1])));
        } catch (Exception e) {
        }
    }

    /**
     * 正则表达式，只选取数字
     * @param content
     * @return
     */
    private String selectNumber(String content){
        // Removes every character that is not an ASCII digit: "120<label>" becomes "120". Null is
        // returned as null, and text with no digits becomes "".
        if (content != null) {
            String numberExp = "[^0-9]";
            return content.replaceAll(numberExp, "");
        }
        return content;
    }
    
    /**
     * 设置滑动选择2内容
     */
    private void refreshPicker2(){
        if (viewHolder != null) {
            if (viewHolder.picker2_left != null && viewHolder.picker2_right != null) {
                switch (type) {
                    case blood_pressure_threshold_value:
                        // Rebuilds the row text in the "<left><low label>/<right><high label>"
                        // form that the save and parse code expect.
                        bloodPressureThresholdValueTextView.setText(viewHolder.picker2_left.getValue()+getResources().getString(R.string.watch_blood_pressure_low)+"/"+viewHolder.picker2_right.getValue()+getResources().getString(R.string.watch_blood_pressure_high));
                        break;
                    case heart_rate_threshold_value:
                        heartRateThresholdValueTextView.setText(viewHolder.picker2_left.getValue()+getResources().getString(R.string.watch_heart_rate_low)+"/"+viewHolder.picker2_right.getValue()+getResources().getString(R.string.watch_heart_rate_high));
                        break;
                }
            }
        }
    }

    /**
     * 显示Pop 类型 一
     */
    private void showPop1(){
        // The edit layout is inflated and wired once and then reused for every text row.
        if (editPop1 == null) {
            editPop1 = LayoutInflater.from(this).inflate(R.layout.pop_watch_device_setting_edit1, null);
            if (viewHolder != null) {
                viewHolder.contentEditText1 = (EditText) editPop1.findViewById(R.id.edittext_content);
            }
            // The decimal watcher is attached only on first inflation, so repeated opens do not
            // stack listeners.
            viewHolder.contentEditText1.addTextChangedListener(discountWatch);
            if(popClickListener != null){
                editPop1.findViewById(R.id.textview_cancel_edit).setOnClickListener(popClickListener);
                editPop1.findViewById(R.id.textview_commit_edit).setOnClickListener(popClickListener);
            }
        }
        // Runs on every open, after type has been set, so the field shows the current text of the
        // row being edited.
        initEditText();
        if (editPopupWindow1 == null) {
            // The popup is narrower than the window by dp2px(100) and as tall as its content.
            editPopupWindow1 = new PopupWindow(editPop1,(int) (getWindowWith() - dp2px(100)), LayoutParams.WRAP_CONTENT);
            editPopupWindow1.setOutsideTouchable(false);
            editPopupWindow1.setTouchable(true);
            // Each popup restores full window alpha when it closes, undoing the 0.7 dimming
            // applied when it opened.
            editPopupWindow1.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            // Focusable lets the EditText take the soft keyboard, and ADJUST_RESIZE makes room for
            // that keyboard.
            editPopupWindow1.setFocusable(true);
            editPopupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The background is dimmed first; the popup is shown only while the activity is alive,
        // since a popup cannot be attached to a finishing or destroyed window.
        if (!editPopupWindow1.isShowing()) {
            setBackgroundAlpha(0.7f);
            if (!isFinishing() && !isDestroyed()) {
                editPopupWindow1.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }
    
    /**
     * 显示Pop 类型 二
     */
    private void showPickerPop1(){
        // The single-picker layout is inflated once; sex, blood type and profile all share this
        // picker.
        if (pickerPop1 == null) {
            pickerPop1 = LayoutInflater.from(this).inflate(R.layout.pop_watch_device_setting_picker_one, null);
            if (viewHolder != null) {
                viewHolder.picker1 = (TextConfigNumberPicker) pickerPop1.findViewById(R.id.numberpicker_first);
            }
            if(popClickListener != null){
                pickerPop1.findViewById(R.id.textview_cancel_picker1).setOnClickListener(popClickListener);
                pickerPop1.findViewById(R.id.textview_complete_picker1).setOnClickListener(popClickListener);
            }
        }
        // Repopulates the picker for the current type every time it opens.
        initPicker1();
        if (pickerPopupWindow1 == null) {
            pickerPopupWindow1 = new PopupWindow(pickerPop1,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pickerPopupWindow1.setOutsideTouchable(false);
            pickerPopupWindow1.setTouchable(true);
            pickerPopupWindow1.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            pickerPopupWindow1.setFocusable(true);
            pickerPopupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!pickerPopupWindow1.isShowing()) {
            setBackgroundAlpha(0.7f);
            if (!isFinishing() && !isDestroyed()) {
                pickerPopupWindow1.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }
    
    /**
     * 显示Pop 类型 三
     */
    private void showPickerPop2(){
        // The paired-picker layout is inflated once and shared by the blood pressure and heart
        // rate rows; picker2_title tells the user which one is being edited.
        if (pickerPop2 == null) {
            pickerPop2 = LayoutInflater.from(this).inflate(R.layout.pop_watch_device_setting_picker_two, null);
            if (viewHolder != null) {
                viewHolder.picker2_left = (TextConfigNumberPicker) pickerPop2.findViewById(R.id.numberpicker_second_left);
                viewHolder.picker2_right = (TextConfigNumberPicker) pickerPop2.findViewById(R.id.numberpicker_second_right);
                viewHolder.picker2_title = (TextView) pickerPop2.findViewById(R.id.textview_title_picker2);
            }
            if(popClickListener != null){
                pickerPop2.findViewById(R.id.textview_cancel_picker2).setOnClickListener(popClickListener);
                pickerPop2.findViewById(R.id.textview_complete_picker2).setOnClickListener(popClickListener);
            }
        }
        // Resets the ranges and current values for whichever threshold type was tapped.
        initPicker2();
        if (pickerPopupWindow2 == null) {
            pickerPopupWindow2 = new PopupWindow(pickerPop2,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pickerPopupWindow2.setOutsideTouchable(false);
            pickerPopupWindow2.setTouchable(true);
            pickerPopupWindow2.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            pickerPopupWindow2.setFocusable(true);
            pickerPopupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!pickerPopupWindow2.isShowing()) {
            setBackgroundAlpha(0.7f);
            if (!isFinishing() && !isDestroyed()) {
                pickerPopupWindow2.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }
    
    /**
     * 显示Pop 类型 四
     */
    private void showPickerPop3(){
        if (timePicker == null) {
            // Built once with a range of 1900-01-01 to 2050-12-31; the callback receives the
            // chosen time as text.
            timePicker = new CustomDatePicker(this, getResources().getString(R.string.watch_choose_birthday), new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) { // 回调接口，获得选中的时间
                    try {
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
                        // DateFormat.parse reads from the start and ignores trailing text, so
                        // "1990-05-12 00:00" parses as 1990-05-12 in the default time zone.
                        long date = simpleDateFormat.parse(time).getTime();
                        // A birthday later than the current time is rejected with the INVALID_DATE
                        // toast and the row is left unchanged.
                        if (date > System.currentTimeMillis()) {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(INVALID_DATE);
                            }
                        }else{
                            // Keeps only the date part before the space, for example "1990-05-12",
                            // which is the form the year check below and the save request read.
                            birthdayTextView.setText(time.split(" ")[0]);

                        }
                    } catch (Exception e) {
                    }


                }
            }, "1900-01-01 00:00", "2050-12-31 23:59");
            timePicker.showSpecificTime(false); // 不显示时和分
            timePicker.setIsLoop(true); // 允许循环滚动
        }
        // The picker opens on the stored birthday only when its year, the part before the first
        // "-", falls inside the picker's 1900 to 2050 range; an empty, unparseable or out-of-range
        // value opens on today's date.
        if (!birthdayTextView.getText().toString().isEmpty()) {
            try {
                int year = ValueTransform.getInstance().getIntFromString(birthdayTextView.getText().toString().split("-")[0]);
                if (year >= 1900 && year <= 2050) {
                    timePicker.show(birthdayTextView.getText().toString());
                }else{
                    String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
                    timePicker.show(now);
                }
            } catch (Exception e) {
                String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
                timePicker.show(now);
            }
        }else{
            String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
            timePicker.show(now);
        }
    }
    
    /**
     * 反射设置分割线颜色和高度
     * @param numberPicker
     */
    private void setNumberPickerDividerColorAndWidth(TextConfigNumberPicker numberPicker) {
        // getDeclaredFields lists only fields declared directly by TextConfigNumberPicker;
        // matching fields are made accessible so they can be written.
        Field[] pickerFields = TextConfigNumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // The divider drawable is replaced by a plain black ColorDrawable, and any failure to
            // set it is ignored.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.black)));
                } catch (Exception e) {
                }
            }
            // The divider height is set to 1, and the loop stops once this field has been handled.
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, 1);
                } catch (Exception e) {
                }
                break;
            }
        }
        // 值改变时触发一次点击
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Every value change also runs the picker's click handling. Setting this listener
                // replaces any value-change listener set on the picker before.
                picker.performClick();
            }
        });
    }
    
    /**
     * 消除Pop
     */
    private void dimissPop(){
        // Dismisses whichever popup is open; each dismissal restores the window alpha through its
        // dismiss listener.
        if (editPopupWindow1 != null && editPopupWindow1.isShowing()) {
            editPopupWindow1.dismiss();
        }
        if (pickerPopupWindow1 != null && pickerPopupWindow1.isShowing()) {
            pickerPopupWindow1.dismiss();
        }
        if (pickerPopupWindow2 != null && pickerPopupWindow2.isShowing()) {
            pickerPopupWindow2.dismiss();
        }
        if (pickerPopupWindow3 != null && pickerPopupWindow3.isShowing()) {
            pickerPopupWindow3.dismiss();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a popup is showing, a touch that reaches the activity's window closes it and is
        // consumed, so the rows underneath do not react to that tap.
        if (editPopupWindow1 != null && editPopupWindow1.isShowing()) {
            editPopupWindow1.dismiss();
            return true;
        }
        if (pickerPopupWindow1 != null && pickerPopupWindow1.isShowing()) {
            pickerPopupWindow1.dismiss();
            return true;
        }
        if (pickerPopupWindow2 != null && pickerPopupWindow2.isShowing()) {
            pickerPopupWindow2.dismiss();
            return true;
        }
        if (pickerPopupWindow3 != null && pickerPopupWindow3.isShowing()) {
            pickerPopupWindow3.dismiss();
            return true;
        }
        // With no popup open, the touch goes through normally, and rows and switches respond.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, on key down only, first closes an open popup and consumes the key; only without a
        // popup does it reach the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editPopupWindow1 != null && editPopupWindow1.isShowing()) {
                editPopupWindow1.dismiss();
                return true;
            }
            if (pickerPopupWindow1 != null && pickerPopupWindow1.isShowing()) {
                pickerPopupWindow1.dismiss();
                return true;
            }
            if (pickerPopupWindow2 != null && pickerPopupWindow2.isShowing()) {
                pickerPopupWindow2.dismiss();
                return true;
            }
            if (pickerPopupWindow3 != null && pickerPopupWindow3.isShowing()) {
                pickerPopupWindow3.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置背景透明度
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window; 0.7 while a popup is open and 1 after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call and never cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    
    /** Pop按钮点击监听 */
    class PopupWindowListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Cancel buttons only close the popup. Commit and complete buttons close it and then
            // copy the choice into the row for the current type.
            switch(v.getId()){
                case R.id.textview_cancel_edit:
                    if (viewHolder.contentEditText1 != null) {
                        // The keyboard is closed before dismissal, using the EditText that holds
                        // input focus.
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.contentEditText1);
                    }
                    dimissPop();
                    break;
                case R.id.textview_commit_edit:
                    if (viewHolder.contentEditText1 != null) {
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.contentEditText1);
                    }
                    dimissPop();
                    // The popup is dismissed first; the EditText keeps its text after dismissal,
                    // so refreshInfo1 can still read it.
                    refreshInfo1();
                    break;
                case R.id.textview_cancel_picker1:
                    dimissPop();
                    break;
                case R.id.textview_complete_picker1:
                    dimissPop();
                    refreshPicker1();
                    break;
                case R.id.textview_cancel_picker2:
                    dimissPop();
                    break;
                case R.id.textview_complete_picker2:
                    dimissPop();
                    refreshPicker2();
                    break;
            }
        }
        
    }

    /** View持有者 */
    class ViewHolder{
        /** 编辑类型1，输入框，属性可修改 */
        private EditText contentEditText1;
        /** 分页类型1，分页滑动 */
        private TextConfigNumberPicker picker1;
        /** 分页类型2，滑动表格 */
        private TextConfigNumberPicker picker2_left;
        /**
         * Right picker of the pair; it holds the high value (BPH_top or P_top).
         */
        private TextConfigNumberPicker picker2_right;
        /**
         * Title above the pair; initPicker2 sets it to the blood pressure or heart rate heading.
         */
        private TextView picker2_title;
    }

    /**
     * 刷新表格数据类型
     */
    private enum RefreshType {
        /** 全部刷新 */
        both,
        /** 仅刷新文字 */
        text,
        /** 仅刷新开关 */
        switchBtn
    }
    /** View处理者 */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1001 to 1010 come from the service callbacks and the date check; every branch
            // runs on the handler's looper thread, where view updates and toasts happen.
            switch (msg.what) {
                case REFRESH_SETTING:
                    // A successful or failed query redraws both text and switches from
                    // watchSettingData.
                    refreshType = RefreshType.both;
                    refreshSetting();
                    break;
                case SHOW_MODIFY_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_modifying), true);
                    break;
                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;
                // The server message is shown only when it is non-null and non-empty; otherwise
                // the failure is silent.
                case MODIFY_FAILED:
                    if (msg.getData() != null) {
                        if (msg.getData().containsKey("message")) {
                            if (msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                                ToastUtils.showToast(msg.getData().getString("message"));
                            }
                        }
                    }
                    break;
                case QUERY_SETTING:
                    queryDeviceSetting();
                    break;
                case MODIFY_SWITCH_FAILED:
                    // After the toast, only the switches are reset to watchSettingData, so text
                    // edits on screen stay as they are.
                    refreshType = RefreshType.switchBtn;
                    if (msg.getData() != null) {
                        if (msg.getData().containsKey("message")) {
                            if (msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                                ToastUtils.showToast(msg.getData().getString("message"));
                            }
                        }
                    }
                    refreshSetting();
                    break;
                case MODIFY_TEXT_FAILED:
                    // Only the text rows are redrawn from watchSettingData, undoing the unsaved
                    // edits in the TextViews; the switches are left alone.
                    refreshType = RefreshType.text;
                    if (msg.getData() != null) {
                        if (msg.getData().containsKey("message")) {
                            if (msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                                ToastUtils.showToast(msg.getData().getString("message"));
                            }
                        }
                    }
                    refreshSetting();
                    break;
                case INVALID_DATE:
                    ToastUtils.showToast(getResources().getString(R.string.watch_date_invalid));
                    break;
                case POWEROFF_ING:
                    ToastUtils.showToast(getResources().getString(R.string.watch_poweroff_ing));
                    break;
                case POWEROFF_FAILED:
                    // Trace: a non-empty server message is shown as is; a missing key, a null
                    // value or a missing bundle shows the generic failure text; an empty string
                    // shows nothing.
                    if (msg.getData() != null) {
                        if (msg.getData().containsKey("message")) {
                            if (msg.getData().getString("message") != null) {
                                if (!msg.getData().getString("message").isEmpty()) {
                                    ToastUtils.showToast(msg.getData().getString("message"));
                                }
                            }else{
                                ToastUtils.showToast(getResources().getString(R.string.watch_poweroff_failed));
                            }
                        }else{
                            ToastUtils.showToast(getResources().getString(R.string.watch_poweroff_failed));
                        }
                    }else{
                        ToastUtils.showToast(getResources().getString(R.string.watch_poweroff_failed));
                    }
                    break;
            }
        }
    }
    
    /**
     * 点击事件
     * @param view
     */
    @OnClick({R.id.layout_nickname,R.id.layout_call_restriction,R.id.layout_fall_over_warning,R.id.layout_setting_profiles_full,
        R.id.layout_blood_pressure_threshold_value,R.id.layout_heart_rate_threshold_value,R.id.layout_height,
        R.id.layout_weight,R.id.layout_sex,R.id.layout_birthday,R.id.layout_blood_type,R.id.layout_medical_history,
        R.id.layout_home_address,R.id.layout_device_connect_number,R.id.layout_imei,R.id.layout_device_type,
        R.id.layout_device_version,R.id.btn_poweroff})
    private void onClick(View view){
        // Bound through the xUtils OnClick annotation to the row ids listed above. Each editable
        // row first checks editMode and otherwise shows the cannot-modify hint.
        switch (view.getId()) {
            case R.id.layout_nickname:
                if (editMode) {
                    type = Type.nickname;
                    showPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_call_restriction:
                // This row, like the fall warning, IMEI, device type and version rows, only
                // records type and opens nothing; its switch is changed directly.
                type = Type.call_restriction;
                break;
            case R.id.layout_fall_over_warning:
                type = Type.fall_over_warning;
                break;
            case R.id.layout_setting_profiles_full:
                if (editMode) {
                    type = Type.setting_profiles_full;
                    showPickerPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_blood_pressure_threshold_value:
                if (editMode) {
                    type = Type.blood_pressure_threshold_value;
                    showPickerPop2();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_heart_rate_threshold_value:
                if (editMode) {
                    type = Type.heart_rate_threshold_value;
                    showPickerPop2();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_height:
                if (editMode) {
                    type = Type.height;
                    showPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                
                break;
            case R.id.layout_weight:
                if (editMode) {
                    type = Type.weight;
                    showPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_sex:
                if (editMode) {
                    type = Type.sex;
                    showPickerPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_birthday:
                if (editMode) {
                    type = Type.birthday;
                    showPickerPop3();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                break;
            case R.id.layout_blood_type:
                if (editMode) {
                    type = Type.blood_type;
                    showPickerPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                
                break;
            case R.id.layout_medical_history:
                if (editMode) {
                    type = Type.medical_history;
                    // The child screen gets the title and the current text under "content"; its
                    // reply returns through onActivityResult with the MEDICAL_HISTORY code.
                    Intent intent = new Intent(this,DeviceSettingContentActivity.class);
                    startActivityForResult(intent.putExtra("title", getResources().getString(R.string.watch_medical_history)).putExtra("content", medicalHistory), MEDICAL_HISTORY);
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                
                break;
            case R.id.layout_home_address:
                if (editMode) {
                    type = Type.home_address;
                    Intent intent = new Intent(this,DeviceSettingContentActivity.class);
                    startActivityForResult(intent.putExtra("title", getResources().getString(R.string.watch_home_address)).putExtra("content", homeAddress), HOME_ADDRESS);
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                
                break;
            case R.id.layout_device_connect_number:
                if (editMode) {
                    type = Type.device_connect_number;
                    showPop1();
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.watch_setting_cannot_modify_hint));
                }
                
                break;
            case R.id.layout_imei:
                type = Type.imei;
                break;
            case R.id.layout_device_type:
                type = Type.device_type;
                break;
            case R.id.layout_device_version:
                type = Type.device_version;
                break;
            case R.id.btn_poweroff:
                beforePoweroff();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2001 and 2002 choose which field receives the returned text. The new value
        // is only sent to the watch on the next save.
        switch (requestCode) {
            //医疗史
            case MEDICAL_HISTORY:
                // The text is accepted only when the child finishes with RESULT_CANCELED and
                // returns a non-null "content" extra; any other result code leaves the field
                // unchanged.
                if (resultCode == RESULT_CANCELED) {
                    if(data != null){
                        if (data.getExtras() != null) {
                            if (data.getExtras().containsKey("content")) {
                                if (data.getExtras().get("content") != null) {
                                    medicalHistory = data.getExtras().getString("content");
                                }
                            }
                        }
                    }
                }
                break;
            //家庭地址
            case HOME_ADDRESS:
                // The home address follows the same rule: RESULT_CANCELED with a non-null
                // "content" extra replaces homeAddress.
                if (resultCode == RESULT_CANCELED) {
                    if(data != null){
                        if (data.getExtras() != null) {
                            if (data.getExtras().containsKey("content")) {
                                if (data.getExtras().get("content") != null) {
                                    homeAddress = data.getExtras().getString("content");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 当前修改项类型
     */
    enum Type{
        /** 名字 */
        nickname,
        /** 免打扰设置 */
        call_restriction,
        /** 跌倒告警 */
        fall_over_warning,
        /** 血压阈值 */
        blood_pressure_threshold_value,
        /** 心率阈值 */
        heart_rate_threshold_value,
        /** 身高 */
        height,
        /** 体重 */
        weight,
        /** 性别 */
        sex,
        /** 生日 */
        birthday,
        /** 血型 */
        blood_type,
        /** 病史 */
        medical_history,
        /** 住址 */
        home_address,
        /** 连接号码 */
        device_connect_number,
        /** 手表IMEI号 */
        imei,
        /** 设备类型 */
        device_type,
        /** 设备版本号 */
        device_version,
        /** 情景模式设置 */
        setting_profiles_full

    }
}

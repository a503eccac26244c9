/*
 * Lets the user confirm and bind a gateway terminal to their account. initView copies the "name"
 * extra into a BindTermParam, enables the next button only while the confirmation checkbox is
 * ticked, and uses the "termVariety" extra to pick the hint text. Tapping next sends the bind
 * request with type 0. The callback forwards the numeric result code as Message.what to
 * ViewHandler. Code 20 shows a success toast, opens MainActivity and then
 * AddDeviceCompleteActivity, and finishes this screen; every other code only shows a toast.
 */
package com.garlefen.smarthome.ui.device.gateway;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.AddDeviceCompleteActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;

/**
 * 网关绑定设备
 */
@ContentView(R.layout.activity_gate_way_bind)
public class GateWayBindActivity extends TitleViewActivity {
    @ViewInject(R.id.main_checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.next_btn)
    private Button nextButton;
    @ViewInject(R.id.main_image_view)
    private ImageView termVarietyImage;
    @ViewInject(R.id.main_text_view)
    private TextView resetHint;
    private TermInfo.TermVariety termVariety;
    /**
     * One param object serves every tap: the name is set once in initView and the type is set
     * again before each request.
     */
    private BindTermParam bindTermParam = new BindTermParam();
    private ViewHandler viewHandler;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.gateway_add_title));
    }

    /**
     * 界面初始化
     */
    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // The name is copied only when the extra is present and non-null; otherwise BindTermParam
        // keeps whatever name it starts with.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                if (getIntent().getExtras().getString("name") != null) {
                    bindTermParam.setTermName(getIntent().getExtras().getString("name"));
                }
            }
        }
        // The next button follows the checkbox, so a bind can be requested only after the box is
        // ticked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        // Only MAJE_GATEWAY changes the hint and title; any other variety keeps the layout's hint
        // and the title set in initTitleBar.
        termVariety = (TermInfo.TermVariety) getIntent().getSerializableExtra("termVariety");
        switch (termVariety) {
            case MAJE_GATEWAY://网关
                resetHint.setText(getResources().getString(R.string.majestone_gateway_bind_hint));
                setCenterViewContent(getResources().getString(R.string.gateway_add_title));
                break;
            default:
                break;
        }
    }

    /**
     * xUtils connects this private method to the button through the annotation, so no listener is
     * set in code.
     */
    @OnClick({R.id.next_btn})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.next_btn://下一步：绑定网关
                bindGateway();
                break;
        }
    }

    /**
     * 绑定网关
     */
    private void bindGateway() {
        // The type is set to 0 before every bind request.
        bindTermParam.setType((byte) 0);
        Service.getInstance().bind(bindTermParam, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                // The cast relies on the bind callback delivering a BindTermResult; its result
                // code becomes the message's what, which ViewHandler switches on.
                BindTermResult bindTermResult = (BindTermResult) result;
                // Sending through viewHandler runs the toasts and the navigation on the handler's
                // looper instead of inside the callback.
                viewHandler.sendEmptyMessage(bindTermResult.getResult());
            }
        });
    }

    /**
     * 绑定设备成功
     */
    private void bindDeviceSuccess() {
        ToastUtils.showToast(getResources().getString(R.string.bind_success));
        // MainActivity starts first and AddDeviceCompleteActivity starts on top of it, so the
        // completion screen shows first and going back leads to the main screen. This activity is
        // finished and does not stay in the stack.
        Intent mainIntent = new Intent(GateWayBindActivity.this, MainActivity.class);
        startActivity(mainIntent);
        Intent intent = new Intent(GateWayBindActivity.this, AddDeviceCompleteActivity.class);
        intent.putExtra("name", getResources().getString(R.string.gateway_name));
        startActivity(intent);
        GateWayBindActivity.this.finish();
    }

    /**
     * 处理绑定结果
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Several codes share one message: 2 and 31 both mean bound by another user, 4 and 30
            // bound by you, 3 and 22 no app permission. Any other code shows the generic error
            // with the number appended, so code 99 appends ",resultCode:99".
            switch (msg.what) {
                case 20:
                    bindDeviceSuccess();//绑定设备成功
                    break;
                case 1://终端类型不存在
                    ToastUtils.showToast(getResources().getString(R.string.term_type_inexistence));
                    break;
                case 2: // 终端 id已经被其他用户绑定
                    ToastUtils.showToast(getResources().getString(R.string.term_has_bind_by_other));
                    break;
                case 3: // app 不具有权限
                    ToastUtils.showToast(getResources().getString(R.string.app_not_authority));
                    break;
                case 4: // 终端 id已经被当前用户绑定
                    ToastUtils.showToast(getResources().getString(R.string.term_has_bind_by_you));
                    break;
                case 21: // 终端 id错误
                    ToastUtils.showToast(getResources().getString(R.string.term_id_error));
                    break;
                case 22: // app 不具有权限
                    ToastUtils.showToast(getResources().getString(R.string.app_not_authority));
                    break;
                case 30: // 终端 id已经被当前用户绑定
                    ToastUtils.showToast(getResources().getString(R.string.term_has_bind_by_you));
                    break;
                case 31: // 终端 id已经被其他用户绑定
                    ToastUtils.showToast(getResources().getString(R.string.term_has_bind_by_other));
                    break;
                case 40: // 绑定失败
                    ToastUtils.showToast(getResources().getString(R.string.term_bind_failed));
                    break;
                default:
                    ToastUtils.showToast(getResources().getString(R.string.unknow_error) + ",resultCode:" + msg.what);
                    break;
            }
        }
    }
}

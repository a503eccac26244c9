/*
 * Lets the user pick between 720 and 1080 video quality for a device. init builds the title bar,
 * then reads the current quality from the launching Intent to mark the selected row. A row click
 * sends the new value through the Service singleton, and the callback turns the numeric result
 * into a message for handler. handler shows a toast and closes the screen only on success, so a
 * failed change leaves the user on the page to try again.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.ModifyVideoQualityResult;

@ContentView(R.layout.activity_modify_video_quality)
public class ModifyVideoQualityActivity extends TitleViewActivity {

	@ViewInject(R.id.txt_1080)
    private TextView marker1080;
	@ViewInject(R.id.txt_720)
    private TextView marker720;
	@ViewInject(R.id.rl_720)
	private RelativeLayout layout720;
	@ViewInject(R.id.rl_1080)
	private RelativeLayout layout1080;
	
	private static final int MODIFY_SUCCESS = 0x00;
	private static final int MODIFY_FAILED = 0x01;

	@Override
	public void init() {
		initTitleBar();
		loadDate();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

    private void loadDate() {
        // The default (byte)0xff widens to -1 both here and in the comparison below. A missing
        // extra therefore matches, and the screen ends with a parameter-error toast.
        int videoQuality = getIntent().getByteExtra("videoQuality", (byte)0xff);
        if (videoQuality == (byte)0xff) {
            showToast(getResources().getString(R.string.term_param_error));
            finish();
            return;
        }
        
        // Only a value of 1 marks 1080; any other accepted value, such as 0, marks 720. These are
        // the same codes onClick sends.
        marker720.setVisibility((videoQuality == 1)?View.GONE:View.VISIBLE);
        marker1080.setVisibility((videoQuality == 1)?View.VISIBLE:View.GONE);
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.video_quality));
	}
	
	@OnClick({ R.id.rl_720, R.id.rl_1080 })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_720:
			modifyVideoQuality((byte)0x00);
			break;
		case R.id.rl_1080:
			modifyVideoQuality((byte)0x01);
			break;
		default:
			break;
		}
	}
	
	private void modifyVideoQuality(byte videoQuality) {
	    Service.getInstance().modifyVideoQuality(videoQuality, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult serviceResult) {
                ModifyVideoQualityResult result = (ModifyVideoQualityResult)serviceResult;
                // The result is not acted on here. It is packed into a message for handler, whose
                // handleMessage runs on the looper of the thread that created the activity, and
                // that is where the toasts and finish are called.
                Message msg = handler.obtainMessage();
                if(result.getResult() == 0){
                    msg.what = MODIFY_SUCCESS;
                }else{
                    msg.what = MODIFY_FAILED;
                }
                msg.sendToTarget();
            }
	    });
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MODIFY_SUCCESS:
                ToastUtils.showToast(getResources().getString(R.string.modify_success));
                finish();
                break;
            case MODIFY_FAILED:
                ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                break;
            // Any unknown message code is reported the same way as a failure.
            default:
                ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                break;
            }
        }
    };
}

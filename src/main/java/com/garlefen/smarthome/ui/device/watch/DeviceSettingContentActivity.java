/*
 * Lets the user edit one text value that comes in with the "title" and "content" extras, and hands
 * the edited text back to the caller. Commit returns an Intent holding the text under "content"
 * with result code 0. Cancel, the title bar's left button and the back key all finish without
 * setting any result data. Every exit closes the keyboard first.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 手表设置中间编辑框内容
 */
@ContentView(R.layout.activity_device_setting_content)
public class DeviceSettingContentActivity extends TitleViewActivity {
    private final String TAG = "DeviceSettingContent";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    private ViewHandler viewHandler;
    @ViewInject(R.id.edittext_content)
    private EditText contentEditText;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    /**
     * 顶部标题栏
     */
    private void initTitleBar() {
        initTitleView();//初始化标题栏

        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.closeKeyboard(getApplicationContext(), contentEditText);
                finish();
            }
        });

        // Default title, which initView replaces when the intent carries a title.
        setCenterViewContent(getResources().getString(R.string.watch_map));
    }

    private void initView()
    {
        if(viewHandler == null)
        {
            viewHandler = new ViewHandler();
        }

        if(getIntent() != null && getIntent().getExtras() != null)
        {
            // Both keys must be present before either one is used. A null value leaves the default
            // title or an empty field.
            if(getIntent().getExtras().containsKey("title") && getIntent().getExtras().containsKey("content")) {
                if(getIntent().getExtras().get("title") != null)
                {
                    setCenterViewContent(getIntent().getExtras().getString("title"));
                }

                if(getIntent().getExtras().get("content") != null)
                {
                    contentEditText.setText(getIntent().getExtras().getString("content"));
                    contentEditText.setSelection(contentEditText.getText().toString().length()); //将光标移至文字末尾        
                }             
            }
        }
    }

    @OnClick({R.id.textview_commit,R.id.textview_cancel})
    private void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.textview_commit:
                CommonUtils.closeKeyboard(getApplicationContext(), contentEditText);  
                intent = new Intent();
                intent.putExtra("content", contentEditText.getText().toString());
                setResult(0, intent);
                finish();
                break;
            case R.id.textview_cancel:
                CommonUtils.closeKeyboard(getApplicationContext(), contentEditText);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * No message codes are handled here; every message goes to the default branch.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // finish runs on back key down, and the event is still passed to the base class
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
           CommonUtils.closeKeyboard(getApplicationContext(), contentEditText);          
           finish();
        }

        return super.dispatchKeyEvent(event);
    }
}

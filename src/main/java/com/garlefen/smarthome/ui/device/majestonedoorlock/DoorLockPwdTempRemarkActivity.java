/*
 * Lets the user enter a remark text and returns it to the screen that opened it. If that screen
 * passed a "remark" extra, the field starts with that text and the cursor at its end. The result
 * code starts as -1, so leaving without saving returns -1 and no extras. Saving non-empty text
 * returns code 0 with the text under "remark" and closes the screen.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加密码用户时的 备注
 */
@ContentView(R.layout.activity_door_lock_pwd_temp_remark)
public class DoorLockPwdTempRemarkActivity extends TitleViewActivity {

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    /**
     * Holds the remark that is pre-filled in initView and read when saving.
     */
    @ViewInject(R.id.edittext_name)
    private EditText nameEditText;
    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_temp_remark));
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted, including text made only of spaces. Empty text
                // shows a toast and keeps the screen open.
                if(nameEditText.getText().toString().length() > 0){
                    Intent intent = new Intent();
                    intent.putExtra("remark", nameEditText.getText().toString());
                    // Code 0 with the "remark" extra tells the caller a remark was saved, unlike
                    // the default -1 set in initView.
                    setResult(0, intent);
                    DoorLockPwdTempRemarkActivity.this.finish();
                }
                else{
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_temp_remark_empty));
                }
            }
        });
    }

    private void initView(){
        // Set before any input, so closing through the back control reports -1 without a remark.
        setResult(-1);
        if(null != getIntent() && null != getIntent().getExtras() && getIntent().getExtras().containsKey("remark")
                && null != getIntent().getExtras().getString("remark")){
            nameEditText.setText(getIntent().getExtras().getString("remark"));
            // Moves the cursor to the end of the pre-filled text so typing appends to it.
            nameEditText.setSelection(nameEditText.getText().toString().length());
        }
    }
}

/*
 * Lets the user enter an 11-character phone number, either typed or picked from the contacts app.
 * The number is submitted, together with an index received from the previous screen, as an alert
 * fingerprint entry for the current device. The index and an optional preset number arrive as
 * intent extras and are read once in initView. Picking a contact goes through
 * startActivityForResult with PICKNUMBER, and onActivityResult then reads the number via
 * getPhoneContacts and strips it to digits with selectNumber. A successful submission closes the
 * screen, and a non-OK result code shows a failure toast through ViewHandler.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.GeneralHttpResult;

@ContentView(R.layout.activity_door_lock_set_alert_tel)
public class DoorLockSetAlertTelActivity extends TitleViewActivity {
    private final String TAG = "DoorLockSetAlertTelActivity";
    private ViewHandler viewHandler;

    @ViewInject(R.id.edittext_tel)
    private EditText telEdit;

    private String tel = "";// 从上页面传过来的预接的tel号码
    private String index = "";// 从上页面传过来的index值

    /**
     * PICKNUMBER is the request code for the contact pick, while ADD_FAILED is a ViewHandler
     * message code.
     */
    private static final int PICKNUMBER = 1000;
    private static final int ADD_FAILED = 1001;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
     }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_set_alert_finger_print_tel));
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // Extras are used only when a non-null index is present, and tel is optional within that
        // case. Without an index the field stays empty and index stays an empty string, which is
        // then what a commit sends.
        if(getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("index") && getIntent().getExtras().getString("index") != null){
            if(getIntent().getExtras().containsKey("tel") && getIntent().getExtras().getString("tel") != null) {
                tel = getIntent().getExtras().getString("tel");
            }
            index = getIntent().getExtras().getString("index");
            telEdit.setText(tel);
            // Places the cursor after the last character of the preset number.
            telEdit.setSelection(telEdit.getText().length());
        }
    }

    @OnClick({  R.id.addressbook,
                R.id.textview_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressbook:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, PICKNUMBER);
                break;
            case R.id.textview_commit:
                // Only exactly 11 characters are accepted. The raw field text is measured, so any
                // spaces or dashes typed by hand count toward the length.
                if(telEdit.getText() != null && telEdit.getText().toString().length() == 11){
                    addDoorAlertFingerPrint(index, telEdit.getText().toString());
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_add_alert_tel_error));
                }
                break;
        }
    }

    /**
     *
     * @Title: selectNumber
     * @param str
     * @Description: 提取出字符串中的数字
     */
    private String selectNumber(String str){
        // Removes every non-digit character, so "12-34 56" becomes "123456". A null input is
        // returned unchanged.
        return str != null ? str.replaceAll("[^0-9]", "") : str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is handled; a cancelled pick leaves the field
        // untouched.
        if (requestCode == PICKNUMBER && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String[] contact = getPhoneContacts(uri);
            // getPhoneContacts returns null when the query yields no row, and in the returned
            // array only index 1 is filled.
            if (contact != null) {
                String number = contact[1];
                number = selectNumber(number);
                telEdit.setText(number != null ? number : "");
                telEdit.setSelection(telEdit.getText().length());
            }
        }
    }

    /**
     *
     * @Title: addDoorAlertFingerPrint
     * @Description: 添加设置警报指纹
     */
    private void addDoorAlertFingerPrint(String pwd_index,String phone) {
        Service.getInstance().addDoorAlertFingerPrint(APPSPManager.getDeviceSNTag(), pwd_index,phone, "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if (result != null && result instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                    // An OK code closes the screen and a non-OK code posts ADD_FAILED. A null
                    // result, or one that is not a GeneralHttpResult, does nothing.
                    if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                        finish();
                    } else {
                        viewHandler.sendEmptyMessage(ADD_FAILED);
                    }
                }
            }
        });
    }


    /**
     * 得到手机通讯录联系人信息
     *
     * @return
     */
    private String[] getPhoneContacts(Uri uri) {
        // Queries the picked contact URI and reads the NUMBER column of the first row. The cursor
        // is closed on both paths.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null&&cursor.moveToFirst()) {
            //取得电话号码
            contact[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Log.i("contactsnumber",contact[1]);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A null or empty cursor makes the whole result null, which onActivityResult checks
            // before reading index 1.
            contact = null;
        }
        return contact;
    }


    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_pwd_long_time_add_failed));
                    break;
            }
        }
    }
}

/*
 * Starts sharing a device with another account. The user types an account or picks a phone
 * contact, and nextStep passes the text as the account extra to AddShareAccountStep2Activity. init
 * sets up the title, asks for READ_CONTACTS on Android 6.0 and later, and shows the selected
 * terminal's image. A picked contact's number is read through the content resolver and cut down to
 * digits before it fills the field.
 */
package com.garlefen.smarthome.ui.device.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;

@ContentView(R.layout.activity_add_share_account)
public class AddShareAccountActivity extends TitleViewActivity{
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int PICKNUMBER = 1000;
    @ViewInject(R.id.title_view)
    private TitleBarView titleView;
    @ViewInject(R.id.account_text)
    private EditText accountText;

    @ViewInject(R.id.device_logo)
    private ImageView deviceLogo;
    @Override
    public void init() {
        initTitle();
        checkPermission();
        initView();
    }

    private void initTitle(){
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.add_share_account));
        initLeftBackView(null);
    }
    private void initView(){
        // No image is set when no terminal is selected.
        if(Service.getInstance().getTermManager().getSelectedTerminal()!=null){
            deviceLogo.setBackgroundResource(Service.getInstance().getTermManager().getSelectedTerminal().getDeviceImage());
        }
    }
    @OnClick({R.id.addressbook,R.id.add_new_share_account})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressbook:
                // Without the permission the tap does nothing. The request itself is made from
                // init, so a later grant takes effect on the next tap.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, PICKNUMBER);
                }
                break;
            case R.id.add_new_share_account:
                nextStep();
                break;

        }
    }

    private void nextStep() {
        // Empty text starts nothing and shows no message.
        if(accountText.getText()!=null&&!accountText.getText().toString().isEmpty()){
            startActivity(new Intent(AddShareAccountActivity.this, AddShareAccountStep2Activity.class).putExtra("account", accountText.getText().toString()));
        }
    }

    private String selectNumber(String number){
        if(number!=null){
            // Removes every non-digit, so "+1 (555) 010-2345" becomes "15550102345". A null number
            // is returned unchanged.
            String regex="[^0-9]";
            number=number.replaceAll(regex,"");
        }
        return  number;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKNUMBER) {
            // -1 is Activity.RESULT_OK, so a cancelled pick leaves the field unchanged.
            if (resultCode == -1 ) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] contact = getPhoneContacts(uri);
                    if (contact != null) {
                        // getPhoneContacts fills only index 1; index 0 stays null.
                        String number = contact[1];
                        number=selectNumber(number);
                        accountText.setText(number==null?"":number);
                        // Puts the cursor at the end of the inserted number.
                        accountText.setSelection(accountText.getText().length());
                    }
                }
                }
            }

        }

    private String[] getPhoneContacts(Uri uri) {
        // Returns null when the query gives no cursor or no rows. Otherwise index 1 holds the
        // NUMBER column of the first row.
        String[] contact = new String[2];
        ContentResolver resolver = getContentResolver();

        Cursor phoneCursor = resolver.query(uri, null, null, null, null);
        if (phoneCursor != null && phoneCursor.moveToFirst()) {
            int phoneColumn = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            contact[1] = phoneCursor.getString(phoneColumn);
            Log.i("contactsnumber", contact[1]);
            // The cursor is closed on both paths once it has been read or found empty.
            phoneCursor.close();
        } else {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            contact = null;
        }

        return contact;
    }

    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 is used. A grant takes effect when the address book button is
                // tapped again, because that tap checks the permission again.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},0);
            }
        }
    }

}

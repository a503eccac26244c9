/*
 * Turns the Wi-Fi name and password passed in the intent into a QR code image, and lets the user
 * go on to network setup once they tick the checkbox. init sets up the title bar, ties the next
 * button to the checkbox, then builds and shows the code.
 */
package com.garlefen.smarthome.ui.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.common.DistributionNetworkActivity;
import com.garlefen.smarthome.utils.common.QRCodeUtil;
import com.google.zxing.WriterException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.TermInfo;

@ContentView(R.layout.activity_create_qrcode)
public class CreateQRCodeActivity extends TitleViewActivity{

    @ViewInject(R.id.main_image_view)
    private ImageView qrcode;

    @ViewInject(R.id.next_btn)
    private Button nexButtn;

    @ViewInject(R.id.main_checkbox)
    private CheckBox checkBox;

    @Override
    public void init() {
        initTitleBar();
        initView();
        createQRCode();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.qrcode_title));
    }

    private void initView(){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state simply follows the checkbox; before the first change
                // it keeps whatever the layout gives it.
                nexButtn.setEnabled(isChecked);
            }
        });
    }

    private void createQRCode(){
        String ssid=getIntent().getStringExtra("wifiSsid");
        String pwd=getIntent().getStringExtra("wifiPwd");
        StringBuilder stringBuilder=new StringBuilder();
        // The payload has three newline-separated lines: a fixed marker, the SSID and the
        // password. For SSID "Home" and password "abc" it is "mplanet\nHome\nabc". A missing extra
        // is appended by StringBuilder as the text "null".
        stringBuilder.append("mplanet\n");
        stringBuilder.append(ssid);
        stringBuilder.append("\n");
        stringBuilder.append(pwd);

        // On a WriterException the trace is printed and code stays null, so the image view keeps
        // its layout content.
        Bitmap code=null;
        try {
            code=QRCodeUtil.createQRCode(stringBuilder.toString(),1000);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if(null!=code){
            qrcode.setImageBitmap(code);
        }
    }

    @OnClick({R.id.next_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The setup screen is told the terminal variety ANJU_IEYELF through the
                // "termVariety" extra.
                startActivity(new Intent(this, DistributionNetworkActivity.class).putExtra("termVariety", TermInfo.TermVariety.ANJU_IEYELF));
                break;
            default:
                break;
        }
    }
}

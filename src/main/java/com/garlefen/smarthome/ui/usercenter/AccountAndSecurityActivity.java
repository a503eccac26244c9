/*
 * Account and security screen. It shows the bound phone number taken from the service's current
 * UserData and sends each of the three buttons to its own activity: change bound phone, bind
 * third-party accounts, or change password. Changing the password also records an analytics event
 * first.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.user.UserData;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_account_and_security)
public class AccountAndSecurityActivity extends TitleViewActivity {

    @ViewInject(R.id.bindedtel)
    private TextView bindTel;


    private static final String TAG = "AccountAndSecurityActivity";

    @Override
    public void init() {
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        initTitleView();
        initLeftBackView(null);

        setCenterViewContent(getResources().getString(R.string.accountandsecurity));
    }

    private void initView(){
        UserData userData = Service.getInstance().getUserData();
        // The label is filled only when user data, nickname and user name are all present.
        // Otherwise it keeps its layout text.
        if(userData != null && userData.getNickname() !=null && userData.getUserName() != null){
            // A user name that is blank after trimming, such as "   ", is shown as an empty
            // string. Other names are shown untrimmed.
            bindTel.setText(userData.getUserName() == null ? ""
                    : userData.getUserName().trim().isEmpty() ? "" : userData.getUserName());
        }
    }
    @OnClick({R.id.changetelnumber,R.id.bindthirdpartaccount,R.id.changeloginpassword})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.changetelnumber:
                startActivity(new Intent(this,ChangeBindTelActivity.class));
                break;
            case R.id.bindthirdpartaccount:
                startActivity(new Intent(this,BindThirdPartAppActivity.class));
                break;
            case R.id.changeloginpassword:
                modifyPassword();
                break;
        }

    }

    private void modifyPassword(){
        // Logs the "ModifyPassword" analytics event before the password screen opens.
        MobclickAgent.onEvent(this, "ModifyPassword");
        startActivity(new Intent(this, ModifyPasswdActivity.class));
    }
}

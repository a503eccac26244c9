/*
 * About screen. It shows the installed version name and opens the register and privacy pages in a
 * web view. It also opens the lead pages and the contact page, clears the app cache directory, and
 * toggles the environmental-tip preference. init builds the title bar and then calls initView,
 * which sets up the labels and the switch. xUtils injects the views and the click handler through
 * the annotations, so the field ids and the @OnClick id list must match the layout.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.ui.start.LeadPageActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.SDKSPManager;

import java.io.File;

@ContentView(R.layout.activity_about)
public class AboutActivity extends TitleViewActivity {

    @ViewInject(R.id.version_content)
    private TextView version_content;

    @ViewInject(R.id.contact)
    private TextView contact;

    @ViewInject(R.id.clearcache)
    private TextView clearcache;

    @ViewInject(R.id.iv_protocol)
    private TextView iv_protocol;

    @ViewInject(R.id.iv_pact_privacy)
    private TextView iv_pact_privacy;
    @ViewInject(R.id.alarm_info_tip_btn)
    private SwitchButton tipBtn;

    @ViewInject(R.id.welcome)
    private TextView welcome;

    @Override
    public void init() {
        super.init();
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.about));
        initLeftBackView(null);
        initView();
    }

    /**
     * Reads the version name from the package manager. If the lookup throws, the version label
     * keeps its layout text.
     */
    private void initView() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            version_content.setText(version);
        } catch (Exception e) {
        }
        // setFlags replaces the whole flag set with the underline flag, which drops anti-aliasing,
        // so the next line turns it back on.
        iv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_protocol.getPaint().setAntiAlias(true);//抗锯齿
        iv_pact_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_pact_privacy.getPaint().setAntiAlias(true);//抗锯齿
        // Each toggle is written straight to the SDK preference that controls whether
        // environmental alert tips are shown.
        tipBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switch (view.getId()){
                    case R.id.alarm_info_tip_btn:   //告警提示框
                        if(isChecked){
                            SDKSPManager.setEnvironmentalTipShow(true);
                        }else{
                            SDKSPManager.setEnvironmentalTipShow(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The switch's starting state comes from the stored preference, so the screen always
        // matches what was last saved.
        if(com.smarthome.service.SDKSPManager.isEnvironmentalTipShow()) {
            tipBtn.setChecked(true);
        } else {
            tipBtn.setChecked(false);
        }
    }

    /**
     * The ids here must match the case labels below. An id listed here but not handled falls into
     * default and does nothing.
     */
    @OnClick({R.id.iv_protocol, R.id.clearcache, R.id.welcome, R.id.contact, R.id.iv_pact_privacy})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_protocol:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The page URL is the app's pactUrl base plus a fixed file name, for example
                // pactUrl + "pactRegister.html".
                intent.putExtra("url",App.pactUrl+"pactRegister.html");
                intent.putExtra("title",getResources().getString(R.string.register_pact_register));
                startActivity(intent);
                break;
            case R.id.iv_pact_privacy:
                Intent privacy = new Intent(this, WebViewActivity.class);
                privacy.putExtra("url",App.pactUrl+"pactPrivacy.html");
                privacy.putExtra("title",getResources().getString(R.string.register_pact_privacy));
                startActivity(privacy);
                break;
            case R.id.clearcache:
                clearCache();
                break;
            case R.id.welcome:
                // The "from" extra tells LeadPageActivity that it was opened from this screen and
                // not at startup.
                startActivity(new Intent(this, LeadPageActivity.class).putExtra("from", "AboutActivity"));
                break;
            case R.id.contact:
                startActivity(new Intent(this,ContactUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Deletes everything inside the cache directory but keeps the directory itself, then posts the
     * completion toast on the UI thread.
     */
    private void clearCache(){
        File file = getApplicationContext().getCacheDir();
        if(file != null && file.exists()){
            delAllFile(file.getAbsolutePath());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getResources().getString(R.string.clear_file_completed));
            }
        });
    }

    //删除指定文件夹下所有文件
    public static boolean delAllFile(String path) {
        // Returns false when the path is missing or is not a directory. Otherwise it deletes files
        // and recurses into subfolders. The result is true only if at least one subfolder was
        // found, so a folder holding only files returns false even after its files are deleted.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                // Avoids a doubled separator when the caller's path already ends with one.
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    //删除文件夹
    // param folderPath 文件夹完整绝对路径
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

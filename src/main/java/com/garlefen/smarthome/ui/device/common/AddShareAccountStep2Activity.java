/*
 * Second step of adding a share account: it shows the account passed in the "account" extra, fills
 * in that user's avatar and nickname from a user-info query, and on the add button shares the
 * selected terminal with that account. init parses the intent before anything else, so account and
 * sn are set before the view shows account and before the query and the share request use them. A
 * successful share closes the earlier sharing screens and opens a new share list, while any other
 * outcome only shows a toast.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.DeviceShareResult;
import com.smarthome.service.service.result.QueryUserInfoResult;
import com.squareup.picasso.Picasso;

@ContentView(R.layout.activity_add_share_account_step2)
public class AddShareAccountStep2Activity extends TitleViewActivity {
    @ViewInject(R.id.head_portrait)
    private ImageView headImage;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    /**
     * Both start as the empty string, so a missing extra or no selected terminal leaves them empty
     * rather than null; sn takes the selected terminal's user name and names the device being
     * shared.
     */
    private String account = "";
    private String sn = "";

    @Override
    public void init() {
        initIntent();
        initTitle();
        initView();
        initData();
    }

    private void initIntent() {
        // Both the intent and its extras are checked, since an activity started without extras
        // would fail on get("account").
        if (null != getIntent() && null != getIntent().getExtras()) {

            if (getIntent().getExtras().containsKey("account")
                    && getIntent().getExtras().get("account") != null) {

                account = getIntent().getExtras().get("account").toString();
            }
        }
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            sn = Service.getInstance().getTermManager().getSelectedTerminal()
                    .getUserName();
        }
    }

    private void initTitle() {
        initTitleView();
        setCenterViewContent(getResources().getString(
                R.string.add_share_account_step2));
        initLeftBackView(null);
    }

    private void initView() {
        username.setText(account);
    }

    private void initData() {
        Service.getInstance().queryUserInfo(account, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult result) {
                if (result instanceof QueryUserInfoResult) {
                    final QueryUserInfoResult queryUserInfoResult = (QueryUserInfoResult) result;
                    if (queryUserInfoResult != null && queryUserInfoResult.getUserInfoData() != null) {
                        // View updates are posted with runOnUiThread so they touch views on the UI
                        // thread, whichever thread delivers the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The avatar loads only when the head image string is non-empty,
                                // after conversion by toBrowserCode; default_head is shown if the
                                // load fails, and otherwise the layout's image stays.
                                if (queryUserInfoResult.getUserInfoData().getHeadimg() != null && !queryUserInfoResult.getUserInfoData().getHeadimg().isEmpty()) {
                                    Picasso.with(AddShareAccountStep2Activity.this)
                                            .load(ChinessToBase64Utils.toBrowserCode(queryUserInfoResult.getUserInfoData().getHeadimg()))
                                            .error(R.drawable.default_head)
                                            .into(headImage);
                                }
                                nickname.setText(queryUserInfoResult.getUserInfoData().getUserName() == null ? "" : queryUserInfoResult.getUserInfoData().getUserName());
                            }
                        });
                    }
                }
            }
        });
    }

    @OnClick(value = {R.id.add_new_share_account})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_share_account:
                nextStep();
                break;
        }
    }

    private void nextStep() {
        // sn can be null when the terminal reports no user name; then, as with a null account, the
        // tap does nothing.
        if (sn != null && account != null) {

            shareDevice();
        }
    }

    private void shareDevice() {
        Service.getInstance().deviceShare((byte) 1, sn, account, new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult result) {
                if (result instanceof DeviceShareResult) {
                    DeviceShareResult deviceShareResult = (DeviceShareResult) result;
                    // Result code 0 counts as success; any other code, or a result of another
                    // type, falls through to the failure toast.
                    if (deviceShareResult != null && deviceShareResult.getResult() == 0) {
                        try {
                            // Closing both earlier screens before starting a new
                            // DevicesShareActivity leaves one fresh share list; any exception from
                            // closing is ignored so the navigation still happens.
                            AppManager.getAppManager().finishActivity(DevicesShareActivity.class);
                            AppManager.getAppManager().finishActivity(AddShareAccountActivity.class);
                        } catch (Exception ex) {
                        }
                        startActivity(new Intent(AddShareAccountStep2Activity.this, DevicesShareActivity.class));
                        finish();
                        return;
                    }
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showToast(getResources().getString(R.string.share_failed));

                    }
                });
            }
        });
    }

}

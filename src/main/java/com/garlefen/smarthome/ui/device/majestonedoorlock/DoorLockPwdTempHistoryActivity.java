/*
 * Shows the history of temporary door-lock passwords in a list inside a pull-to-refresh layout,
 * with a delete icon in the title bar. The delete icon opens a confirmation dialog whose confirm
 * button dismisses the dialog and shows a toast. A pull gesture calls loadData, which is guarded
 * by the isloading flag and always stops the refresh animation before returning.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁临时密码历史界面
 */
@ContentView(R.layout.activity_door_lock_pwd_temp_history)
public class DoorLockPwdTempHistoryActivity extends TitleViewActivity {
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.listview_pwd)
    private ListView pwdListView;

    private DoorLockPwdTempAdapter adapter;
    /**
     * Set and cleared within a single loadData call, so it is true only while that call runs.
     */
    private boolean isloading = false;

    @Override
    public void init() {
        super.init();
        initTitleBar();

        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_pwd_temp_history_title));
        // The delete icon is tinted white through a color filter on the title bar's first
        // right-hand image.
        titleBarView.setImgRightOneResource(R.mipmap.sk_icon_message_toolbar_delete);
        titleBarView.setImgRightOneColorFilter(getResources().getColor(R.color.white));
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHistory();
            }
        });
    }

    private void initView() {
        if (adapter == null) {
            List<String> dataList = new ArrayList<>();
            dataList.add("1");
            dataList.add("1");
            pwdListView.setAdapter(adapter);
        }
        initSwipeLayout();
    }

    private void deleteHistory() {
        // The same dismiss call closes the dialog for both confirm and cancel; only confirm also
        // shows a toast.
        AlertTool.warn(this, getResources().getString(R.string.door_lock_pwd_temp_history_delete_title), getResources()
                        .getString(R.string.door_lock_pwd_temp_history_delete_hint)
                , getResources().getString(R.string.affirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                        ToastUtils.showToast("delete");
                    }
                },
                getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    /**
     * The lint warning is suppressed because setColorScheme receives color resource ids rather
     * than color values.
     */
    @SuppressLint("ResourceAsColor")
    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // 设置刷新动画颜色
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color
                .refresh_color_3, R.color.refresh_color_4);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A refresh that arrives while isloading is true does nothing and leaves the animation as
        // it is.
        if (!isloading) {
            isloading = true;
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {

            }
            // The flag is reset and the animation stopped whether or not the network is available.
            isloading = false;
            // 停止刷新动画
            swipeLayout.setRefreshing(false);
        }
    }
}

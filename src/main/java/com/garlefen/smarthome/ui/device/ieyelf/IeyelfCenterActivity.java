/*
 * Hosts four pages (camera, photo album, environmental monitoring and log) in a pager that cannot
 * be swiped, so only clicks on the tab ids change the page, and drives an edit-mode operation bar.
 * It reaches its pages only through EventBus. It receives EditModeEvent to show or hide the bar
 * and SelectEvent to sync the select-all label, and it posts SelectAllEvent and DeleteEvent when
 * the bar's buttons are pressed. It is subscribed only between onStart and onStop, so events
 * posted while the screen is stopped never reach it.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.eventbus.DeleteEvent;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.eventbus.SelectEvent;
import com.garlefen.smarthome.ui.main.ViewPagerAdapter;
import com.garlefen.smarthome.ui.view.layout.NoScrollViewPager;
import com.garlefen.smarthome.ui.view.widget.CenterRadioButton;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:Dramage/ieyelf调度中心
 */
@ContentView(R.layout.activity_ieyelf_center)
public class IeyelfCenterActivity extends BaseActivity {

    //操作条
    @ViewInject(R.id.operation_layout)
    private LinearLayout operationLayout;
    @ViewInject(R.id.select_all)
    private TextView select;

    //TAB栏
    @ViewInject(R.id.my_devices)
    private CenterRadioButton camera;
    @ViewInject(R.id.square)
    private CenterRadioButton envirMon;
    @ViewInject(R.id.shop)
    private CenterRadioButton photo;
    @ViewInject(R.id.user_info)
    private CenterRadioButton log;

    //平行视图
    @ViewInject(R.id.main_gridview)
    private NoScrollViewPager viewPager;

    //平行视图适配器
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Page order in this list defines the pager positions, so it must match the position constants
     * below.
     */
    private List<Fragment> mFragmentList;

    private IeyelfCameraFragment CameraFragment;
    private PhotoAlbumFragment photoFragment;
    private IeyelfEMFragment emFragment;
    private IeyelfLogFragment logFragment;

    /**
     * These indexes must equal each fragment's place in mFragmentList: camera 0, photo 1,
     * environmental monitoring 2, log 3.
     */
    private static final int CAMERA_POSITION = 0;
    private static final int PHOTO_POSITION = 1;
    private static final int EM_POSITION = 2;
    private static final int LOG_POSITION = 3;


    @Override
    public void init() {
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onStart, so subscriptions never stack across stop and
        // start cycles.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

    }

    private void initViewPager() {
        // With manual swiping blocked, changeView from a tab click is the only way the page
        // changes.
        viewPager.setNoScroll(true);//屏蔽手动滑动
        mFragmentList = new ArrayList<>();
        CameraFragment = new IeyelfCameraFragment();
        photoFragment = new PhotoAlbumFragment();
        emFragment = new IeyelfEMFragment();
        logFragment = new IeyelfLogFragment();

        mFragmentList.add(CameraFragment);
        mFragmentList.add(photoFragment);
        mFragmentList.add(emFragment);
        mFragmentList.add(logFragment);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(mViewPagerAdapter);
        // A limit of 3 pages on each side, with only four pages, keeps every page built while any
        // other is shown, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 根据所选Tab改变切换界面
     *
     * @param desTab 索引：0 - 3
     */
    private void changeView(int desTab) {
        // The value passed in must be one of the position constants (0 to 3); true animates the
        // scroll to that page.
        viewPager.setCurrentItem(desTab, true);
    }

    /**
     * One handler serves both the tab buttons and the operation bar's select-all and delete
     * buttons, dispatching on the clicked view's id.
     */
    @OnClick({R.id.delete, R.id.environmental_monitoring, R.id.ieyelf_camera, R.id.log
            , R.id.photo, R.id.select_all})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ieyelf_camera:
                changeView(CAMERA_POSITION);
                break;
            case R.id.environmental_monitoring:
                changeView(EM_POSITION);
                break;
            case R.id.photo:
                changeView(PHOTO_POSITION);
                break;
            case R.id.log:
                changeView(LOG_POSITION);
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.delete:
                // Only the flag is set here; whoever subscribes to DeleteEvent decides what to
                // delete.
                DeleteEvent deleteEvent = new DeleteEvent();
                deleteEvent.setDelete(true);
                EventBus.getDefault().post(deleteEvent);
                break;
            default:

                break;
        }
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent event) {
        if (event.isEditMode()) {
            showOperation();
        } else {
            hideOperation();
        }
        // Entering or leaving edit mode always resets the label to "select all", so a stale
        // "deselect all" never carries over.
        setSelectAll(false);
    }

    /**
     * Keeps the label in step when the selection changes elsewhere, for example after every item
     * is ticked one by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectEvent(SelectEvent event) {
        setSelectAll(event.isSelectAll());
    }

    /**
     * 操作条全选监听
     */

    private void selectAll() {
        SelectAllEvent allEvent = new SelectAllEvent();
        // The current label text is the only record of the toggle state. If it reads "select all",
        // the tap selects everything and the label flips to "deselect all"; otherwise the reverse.
        boolean flag = TextUtils.equals(select.getText().toString(), getResources().getString(R.string.select_all));
        if (flag) {
            select.setText(getResources().getString(R.string.deselect_all));
            allEvent.setSelectAll(true);
        } else {
            select.setText(getResources().getString(R.string.select_all));
            allEvent.setSelectAll(false);
        }
        // Posted after the label changes, carrying true when everything should now be selected.
        EventBus.getDefault().post(allEvent);
    }

    /**
     * 操作条显示
     */
    private void showOperation() {
        // The visibility check stops the slide-in animation from replaying when edit mode is
        // reported again while the bar is already shown.
        if (operationLayout.getVisibility() == View.GONE) {
            operationLayout.setVisibility(View.VISIBLE);
            operationLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down_in));
        }
    }

    /**
     * 操作条隐藏
     */
    private void hideOperation() {
        // Same guard as showOperation, so repeated "not editing" events do not replay the
        // slide-out animation.
        if (operationLayout.getVisibility() == View.VISIBLE) {
            operationLayout.setVisibility(View.GONE);
            operationLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down_out));
        }
    }

    /**
     * 设置 “全选”OR “全不选”
     *
     * @param flag ：true 切换为 “全不选” ； false 切换为 “全选”
     */
    private void setSelectAll(boolean flag) {
        // A true value shows "deselect all", meaning everything is currently selected; false shows
        // "select all".
        select.setText(flag ?
                getResources().getString(R.string.deselect_all) : getResources().getString(R.string.select_all));
    }
}

/*
 * Hosts four child pages (photos, short videos, drive videos, events) in a ViewPager with swiping
 * turned off, and keeps the radio buttons and the current page in step through radioButtonIDs. The
 * Edit/Cancel label switches edit mode by posting EditModeEvent over EventBus, and this fragment
 * also receives that event to keep its own label in line. Every page switch first posts a
 * select-all-off event and an edit-mode-off event. On each resume the terminal names are rebuilt
 * from Service, and a centered popup list lets the user pick one by index. init registers with
 * EventBus and onDestroy unregisters.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.main.ViewPagerAdapter;
import com.garlefen.smarthome.ui.view.layout.NoScrollViewPager;
import com.garlefen.smarthome.ui.view.widget.SelectedBiggerRadioButton;
import com.garlefen.smarthome.utils.view.ScreenUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.TermInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoAlbumFragment extends BaseFragment {
    /* 照片墙的布局ID */
    @ViewInject(R.id.photo_album_gridview)
    private NoScrollViewPager mainViewPager;
    @ViewInject(R.id.custom_edit)
    private TextView edit;
    @ViewInject(R.id.photo_album_picture)
    private SelectedBiggerRadioButton picture;
    @ViewInject(R.id.photo_album_short_video)
    private SelectedBiggerRadioButton shortVideo;
    @ViewInject(R.id.photo_album_drive_video)
    private SelectedBiggerRadioButton driveVideo;
    @ViewInject(R.id.photo_album_event)
    private SelectedBiggerRadioButton event;
    @ViewInject(R.id.main_radiogroup)
    private RadioGroup mainVadioGroup;

    private PhotoFragment photoFragment;
    private ShortVideoFragment shortVideoFragment;
    private DriveVideoFragment driveVideoFragment;
    private DriveEventFragment driveEventFragment;
    /**
     * Order of insertion fixes each page's index, which must match the *_POSITION constants and
     * radioButtonIDs.
     */
    private List<Fragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Terminal names in the same order as Service.getTermList() at the last onResume, so a popup
     * row index maps straight to a terminal index.
     */
    private List<String> recorderList;

    /**
     * One flag per page, indexed by page position; all are cleared when a new terminal is picked.
     */
    private boolean[] fragmentSelectedMark = {false, false, false, false};
    /**
     * Indexed by page position so onPageSelected can turn a page index into the radio button to
     * check.
     */
    private int[] radioButtonIDs = {R.id.photo_album_picture, R.id.photo_album_short_video, R.id.photo_album_drive_video, R.id.photo_album_event};

    private static final int PHOTO_POSITION = 0;
    private static final int SHORT_VIDEO_POSITION = 1;
    private static final int DRIVE_VIDEO_POSITION = 2;
    private static final int DRIVE_EVENT_POSITION = 3;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_photo_album, container, false);
    }

    @Override
    public void init(View view) {
        initViewPager();
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so recorderList reflects the terminal list as it was when the page
        // last came to the front.
        initTransListener();
        initTermList();
        refreshTermName();
    }

    private void refreshTermName() {
        Service.getInstance().getTermManager().getSelectedTerminal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.custom_edit, R.id.photo_album_picture, R.id.photo_album_short_video, R.id.photo_album_drive_video,
            R.id.photo_album_event, R.id.path_layout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_edit: // 选择
                editMode();
                break;
            case R.id.photo_album_picture: // 照片页
                changeView(PHOTO_POSITION);
                break;
            case R.id.photo_album_short_video: // 短视频页
                changeView(SHORT_VIDEO_POSITION);
                break;
            case R.id.photo_album_drive_video: // 驾驶视频页
                changeView(DRIVE_VIDEO_POSITION);
                break;
            case R.id.photo_album_event: // 事件页面
                changeView(DRIVE_EVENT_POSITION);
                break;
            case R.id.path_layout: // 选择车机路径
                setSelectedTerm();
                break;
        }
    }

    /**
     * 标记页面已选择，为了避免重复发送
     *
     * @param fragmentID
     */
    private void sendSelectTermEvent(int fragmentID) {
        // 检查是否已经选择过
        if (fragmentID < fragmentSelectedMark.length && !fragmentSelectedMark[fragmentID]) {
            fragmentSelectedMark[fragmentID] = true;
        }
    }

    /**
     * 选择车机路径
     */
    private void setSelectedTerm() {
        List<TermInfo> termList = Service.getInstance().getTermList();
        // The emptiness check reads the live terminal list, while the rows come from recorderList
        // built in onResume.
        if (termList.size() != 0) {
            ListView selectTermListView = new ListView(getActivity());
            SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), recorderList);
            selectTermListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            selectTermListView.setBackgroundResource(R.color.main_background);
            selectTermListView.setSelector(R.drawable.selector_custom_view);
            selectTermListView.setAdapter(adapter);
            final PopupWindow popupWindow = makePopupWindow(getActivity(), selectTermListView);
            selectTermListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is passed as the terminal index, which relies on
                    // recorderList having the same order as the service's terminal list.
                    Service.getInstance().selectTerminal(position);
                    // Clearing the flags lets every page count as not yet marked for the newly
                    // chosen terminal.
                    resetSelectedMark();
                    popupWindow.dismiss();
                }
            });
            // Anchored to this fragment's root view and centered with no offset.
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 重置选择标志位
     */
    private void resetSelectedMark() {
        final int size = fragmentSelectedMark.length;
        for (int i = 0; i < size; i++) {
            fragmentSelectedMark[i] = false;
        }
    }

    /**
     * 创建popupWindow
     *
     * @param context
     * @param listView
     * @return
     */
    private PopupWindow makePopupWindow(Context context, ListView listView) {
        PopupWindow popupWindow = new PopupWindow(context);
        LinearLayout layoutContainer = new LinearLayout(getActivity());
        layoutContainer.addView(listView);
        layoutContainer.setOrientation(LinearLayout.VERTICAL);

        popupWindow.setContentView(layoutContainer);

        int width = ScreenUtils.getScreenWidth(getActivity());
        // Half the screen width, e.g. 1080 px gives 540 px; the height wraps the list.
        popupWindow.setWidth(width >> 1);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        return popupWindow;
    }

    /**
     * 切换选择模式
     */
    private void editMode() {
        EditModeEvent editModeEvent = new EditModeEvent();
        // Edit mode is read from the label itself: if it shows the cancel string (case ignored),
        // edit mode is on and this click turns it off.
        if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel))) {  // 如果当前是选择模式
            edit.setText(getResources().getString(R.string.edit));
            editModeEvent.setEditMode(false);
        } else {
            edit.setText(getResources().getString(R.string.cancel));
            editModeEvent.setEditMode(true);
        }
        // Child pages that are registered get the event, and so does this fragment's own
        // editModeEvent, which sets the label to the same text again.
        EventBus.getDefault().post(editModeEvent);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // With swiping off, pages change only through changeView or the adapter.
        mainViewPager.setNoScroll(true);
        fragmentList = new ArrayList<>();
        photoFragment = new PhotoFragment();
        shortVideoFragment = new ShortVideoFragment();
        driveVideoFragment = new DriveVideoFragment();
        driveEventFragment = new DriveEventFragment();
        fragmentList.add(photoFragment);
        fragmentList.add(shortVideoFragment);
        fragmentList.add(driveVideoFragment);
        fragmentList.add(driveEventFragment);

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mainViewPager.setAdapter(viewPagerAdapter);
        // A limit of 4 is more than the 3 other pages, so all four child fragments stay created
        // while the user switches between them.
        mainViewPager.setOffscreenPageLimit(4);
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a page index with no matching radio button.
                if (position < radioButtonIDs.length) {
                    mainVadioGroup.check(radioButtonIDs[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 页面切换操作
     *
     * @param currentTab
     */
    private void changeView(int currentTab) {
        // 切换页面时，都不能处于全选状态
        SelectAllEvent selectAllEvent = new SelectAllEvent();
        // Both reset events are posted before the page moves, so the page being left drops its
        // selection and edit state first.
        selectAllEvent.setSelectAll(false);
        EventBus.getDefault().post(selectAllEvent);

        // 切换页面时，都不能处于选择模式
        EditModeEvent editModeEvent = new EditModeEvent();
        editModeEvent.setEditMode(false);
        // This fragment's own editModeEvent also receives this and sets the label back to edit.
        EventBus.getDefault().post(editModeEvent);

        // 切换页面
        mainViewPager.setCurrentItem(currentTab, true);
    }

    /**
     * 退出选择模式
     */
    private void exitEditMode() {
        // Only the label changes here; no event is posted, so child pages keep their current mode.
        if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel))) {  // 如果当前是选择模式
            edit.setText(getResources().getString(R.string.edit));
        }
    }

    /**
     * 初始化切换界面监听器
     */
    private void initTransListener() {
        switch (mainViewPager.getCurrentItem()) {
            case PHOTO_POSITION:
                break;
            case SHORT_VIDEO_POSITION:
                break;
            case DRIVE_VIDEO_POSITION:
                break;
            case DRIVE_EVENT_POSITION:
                break;
        }
    }

    /**
     * 创建列表
     */
    private void initTermList() {
        // Iterates a copy of the service's list, so later changes to that list do not affect this
        // pass.
        List<TermInfo> curTermList = new ArrayList<TermInfo>(Service.getInstance().getTermList());
        recorderList = new ArrayList<>();
        for (TermInfo content : curTermList) {
            recorderList.add(content.getTermName());
        }

        if (recorderList.size() == 0) {
        }
    }

    /**
     * 接收编辑模式event consumer
     *
     * @param editModeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent editModeEvent) {
        // Keeps the label in line with whatever mode the event carries, for events posted both
        // here and in changeView.
        if (editModeEvent.isEditMode()) {
            edit.setText(getResources().getString(R.string.cancel));
        } else {
            edit.setText(getResources().getString(R.string.edit));
        }
    }
}

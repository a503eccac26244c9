/*
 * Shows a car recorder's videos or events, switching between phone (local) and terminal (remote)
 * storage and between list and map views. The list and map fragments are added once and then shown
 * or hidden. This activity tells them what to do only through EventBus posts: load data, enter or
 * leave edit mode, select all, and delete. The first window focus picks remote storage, and that
 * sends the first load event. The flags isEvent, isMapModel and isCheckBoxMode choose which events
 * are posted and what the title bar shows.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.eventbus.DeleteEvent;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.PhoneEventEvent;
import com.garlefen.smarthome.ui.eventbus.PhoneRecordEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.eventbus.SelectEvent;
import com.garlefen.smarthome.ui.eventbus.TermEventEvent;
import com.garlefen.smarthome.ui.eventbus.TermRecordEvent;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.view.ScreenUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.authority.AuthorityManager;
import com.smarthome.service.service.authority.PresentAuthority;
import com.smarthome.service.service.termdata.TermDataManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: RecorderByCarActivity<br>
 * @Description: 中控录像（记录仪）<br>
 */
@ContentView(R.layout.activity_recorder_by_car)
public class RecorderByCarActivity extends BaseActivity {
    @ViewInject(R.id.edit)
    private TextView edit;
    @ViewInject(R.id.closed)
    private ImageView back;
    @ViewInject(R.id.main_radiogroup)
    private RadioGroup mainRadioGroup;
    @ViewInject(R.id.operation_layout)
    private LinearLayout operationLayout;
    @ViewInject(R.id.model)
    private ImageView recorderModel;
    @ViewInject(R.id.select_all)
    private Button select;
    /**
     * Title text, set once in initRecorderPath to either the event or the drive-video string,
     * depending on isEvent.
     */
    @ViewInject(R.id.path_title)
    private TextView recorderType;

    /**
     * Filled from the RecorderPath string array in initRecorderPath, in array order.
     */
    private List<String> recorderList;
    /**
     * Both fragments share the R.id.content_recorder container; switching views only hides and
     * shows them and never replaces them.
     */
    private RecorderListFragment listFragment;
    private RecorderMapFragment mapFragment;
    private FragmentManager fragmentManager;
    /**
     * Each switch assigns a new transaction here, because a FragmentTransaction can be committed
     * only once.
     */
    private FragmentTransaction fragmentTransaction;
    private PopupWindow recorderPathPop;

    /**
     * Position carried by the SelectEvent that showMapModel posts after each list/map switch.
     */
    private int curFragmentSelectedPos = 0;
    /**
     * True only while the operation bar is open. setEdit sets it and hideOperation clears it.
     */
    private boolean isCheckBoxMode = false;
    /**
     * Set and cleared by setModel; changeRecordStorage always resets it to false, since a storage
     * change returns to the list.
     */
    private boolean isMapModel = false;
    /**
     * Read from the "isEvent" intent extra, false if absent. It chooses the Event or Record event
     * types, the list fragment's mode and the title.
     */
    private boolean isEvent = false;
    /**
     * Guards onWindowFocusChanged so initData runs once per activity instance.
     */
    private boolean isDataInited = false;

    /**
     * isEvent must be read first, because initFragment passes it to RecorderListFragment and
     * initRecorderPath uses it for the title.
     */
    @Override public void init() {
        isEvent = getIntent().getBooleanExtra("isEvent", false);

        initTitleBar();
        initFragment();
        initView();
        initRecorderPath();

        // Registered after the fragments exist. The first posts come later from initData, and the
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two storage buttons act; any other checked id is ignored.
                switch (checkedId) {
                    case R.id.local_storage:
                        changeRecordStorage(true);
                        break;
                    case R.id.remote_storage:
                        changeRecordStorage(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // The storage switch shows remote storage with the list, so that a tap on local storage
        // changes it again; checking remote shows the remote list through the group's listener.
        if (mainRadioGroup.getCheckedRadioButtonId() == R.id.remote_storage) {
            changeRecordStorage(false);
        } else {
            mainRadioGroup.check(R.id.remote_storage);
        }
    }

    private void changeRecordStorage(boolean isLocalStorage) {
        // hideOperation clears isCheckBoxMode, so the flag is kept before it runs.
        boolean wasCheckBoxMode = isCheckBoxMode;
        // Leaving edit mode here also resets the edit label and hides the operation bar before the
        // list is shown.
        hideOperation();
        edit.setVisibility(View.VISIBLE);
        recorderModel.setImageResource(R.drawable.icon_map_model);
        // map mode is only offered for remote storage when GPS is allowed
        PresentAuthority mapAuthority = AuthorityManager.getInstance().canShowGPS();
        recorderModel.setVisibility(mapAuthority.isVisible() && !isLocalStorage ? View.VISIBLE : View.INVISIBLE);

        // Any storage change lands on the list view, which matches the map icon set a few lines
        // above.
        isMapModel = false;
        showFragment(listFragment);

        // When edit mode was on, the fragments first get select-all false and then edit mode
        // false, before the load event below. Example: edit mode on and a tap on local storage
        // posts SelectAllEvent(false), then EditModeEvent(false), then a phone event.
        if (wasCheckBoxMode) {
            SelectAllEvent selectAllEvent = new SelectAllEvent();
            selectAllEvent.setSelectAll(false);
            EventBus.getDefault().post(selectAllEvent);
            EditModeEvent editModeEvent = new EditModeEvent();
            editModeEvent.setEditMode(false);
            EventBus.getDefault().post(editModeEvent);
        }
        // Exactly one of four load events is posted. isEvent true with local gives
        // PhoneEventEvent, true with remote gives TermEventEvent, false with local gives
        // PhoneRecordEvent, and false with remote gives TermRecordEvent.
        if (isEvent) {
            if (isLocalStorage) {
                PhoneEventEvent event = new PhoneEventEvent();
                EventBus.getDefault().post(event);
            } else {
                TermEventEvent event = new TermEventEvent();
                EventBus.getDefault().post(event);
            }
        } else {
            if (isLocalStorage) {
                PhoneRecordEvent event = new PhoneRecordEvent();
                EventBus.getDefault().post(event);
            } else {
                TermRecordEvent event = new TermRecordEvent();
                EventBus.getDefault().post(event);
            }
        }
    }

    private void initRecorderPath() {
        recorderType.setText(isEvent ? getResources().getString(R.string.event) : getResources().getString(R.string.drive_video));
        String[] mItems = getResources().getStringArray(R.array.RecorderPath);
        recorderList = new ArrayList<>();
        for (String content : mItems) {
            recorderList.add(content);
        }
        recorderModel.setImageResource(R.drawable.icon_map_model);
        PresentAuthority mapAuthority = AuthorityManager.getInstance().canShowGPS();
        // Here visibility depends only on GPS authority. Once initData runs, changeRecordStorage
        // also hides the button for local storage.
        recorderModel.setVisibility(mapAuthority.isVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        listFragment = new RecorderListFragment(isEvent);
        mapFragment = new RecorderMapFragment();
        // Both fragments start out shown. The first focus calls initData, which reaches
        // showFragment(listFragment) and hides the map.
        fragmentTransaction
                .add(R.id.content_recorder, mapFragment)
                .add(R.id.content_recorder, listFragment)
                .show(mapFragment)
                .show(listFragment)
                .commit();
    }

    /**
     * Hides whichever fragments exist, so the caller can then show exactly one in the same
     * transaction.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mapFragment != null) {
            ft.hide(mapFragment);
        }
        if (listFragment != null) {
            ft.hide(listFragment);
        }
    }

    private void initTitleBar() {
    }

    @OnClick({R.id.closed, R.id.edit, R.id.select_all, R.id.delete, R.id.path_arrow, R.id.model})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.closed:
                finish();
                break;
            case R.id.edit:
                setEdit();
                break;
            case R.id.select_all:
                selectAll();
                break;
            case R.id.delete:
                deleteRecorder();
                break;
            case R.id.model:
                setModel();
                break;
            default:
                break;
        }
    }

    /**
     * After this commit, only the given fragment of the two is visible.
     */
    private void showFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();

        hideFragments(fragmentTransaction);
        fragmentTransaction.show(fragment);

        fragmentTransaction.commit();
    }

    /**
     * Confirming resets the select button label and posts DeleteEvent(true) for the fragments to
     * act on; edit mode stays on. Cancel only dismisses the dialog through AlertTool.
     */
    private void deleteRecorder() {
        AlertTool.warn(getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.ensure_delete),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        select.setText(getResources().getString(R.string.select_all));
                        DeleteEvent event = new DeleteEvent();
                        event.setDelete(true);
                        EventBus.getDefault().post(event);
                    }
                },
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    private void selectAll() {
        // The button label holds the state. If it reads select_all, the post carries true and the
        // label flips to deselect_all; if it reads deselect_all, the post carries false and the
        // label flips back.
        boolean selectAll = TextUtils.equals(select.getText().toString(), getResources().getString(R.string.select_all));
        if (selectAll) {
            select.setText(getResources().getString(R.string.deselect_all));
        } else {
            select.setText(getResources().getString(R.string.select_all));
        }
        SelectAllEvent event = new SelectAllEvent();
        event.setSelectAll(selectAll);
        EventBus.getDefault().post(event);
    }

    /**
     * Flips between map and list; the flag is set before showMapModel so it matches the view
     * shown.
     */
    private void setModel() {
        if (isMapModel) {
            isMapModel = false;
            showMapModel(false);
        } else {
            isMapModel = true;
            showMapModel(true);
        }
    }

    private void showMapModel(boolean isShown) {
        // Both branches hide every fragment and then show just the one that was chosen.
        if (isShown) {
            //show map
            fragmentTransaction = fragmentManager.beginTransaction();
            hideFragments(fragmentTransaction);
            fragmentTransaction.show(mapFragment);
            fragmentTransaction.commit();
        } else {
            //show list
            fragmentTransaction = fragmentManager.beginTransaction();
            hideFragments(fragmentTransaction);
            fragmentTransaction.show(listFragment);
            fragmentTransaction.commit();
        }

        // Any switch leaves edit mode. The edit button is hidden on the map, and the icon shows
        // the mode a tap will switch to.
        hideOperation();
        edit.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
        recorderModel.setImageResource(isShown ? R.drawable.icon_list_model : R.drawable.icon_map_model);

        // Only terminal events are posted here, whatever storage is chosen.
        if (isEvent) {
            TermEventEvent termEventEvent = new TermEventEvent();
            EventBus.getDefault().post(termEventEvent);
        } else {
            TermRecordEvent termRecordEvent = new TermRecordEvent();
            EventBus.getDefault().post(termRecordEvent);
        }
        // This activity also subscribes to SelectEvent, so this post reaches selectEvent below too
        // and sets the select label from the event's isSelectAll value.
        SelectEvent selectEvent = new SelectEvent();
        selectEvent.setPosition(curFragmentSelectedPos);
        EventBus.getDefault().post(selectEvent);
    }

    /**
     * Toggles edit mode. hideOperation already clears the flag and resets the label, and the
     * posted EditModeEvent carries the new mode.
     */
    private void setEdit() {
        if (isCheckBoxMode) {
            edit.setText(getResources().getString(R.string.edit));
            hideOperation();
        } else {
            edit.setText(getResources().getString(R.string.cancel));
            showOperation();
            isCheckBoxMode = true;
        }
        EditModeEvent event = new EditModeEvent();
        event.setEditMode(isCheckBoxMode);
        EventBus.getDefault().post(event);
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with startVa in onPause, so stopVa is called each time the screen comes to the
        // front.
        TermDataManager.getInstance().stopVa();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override protected void onPause() {
        super.onPause();
        TermDataManager.getInstance().startVa();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isDataInited) {
            // Runs on the first focus only, once the window is up and the fragments are attached.
            // Closing a dialog, popup or other screen keeps storage, map and edit mode as they are.
            isDataInited = true;
            initData();
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // back closes the operation bar first when it is shown
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (operationLayout.getVisibility() == View.VISIBLE)) {
            // Same exit as setEdit's leave path; only EditModeEvent(false) is posted, with no
            // select-all post.
            hideOperation();
            EditModeEvent editModeEvent = new EditModeEvent();
            editModeEvent.setEditMode(false);
            EventBus.getDefault().post(editModeEvent);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void setSelectAll(boolean isAll) {
        // true shows deselect_all and false shows select_all, the same labels that selectAll
        // compares against.
        select.setText(isAll ? getResources().getString(R.string.deselect_all) : getResources().getString(R.string.select_all));
    }

    private void showOperation() {
        // Each new edit session starts with the label reading select_all, so the first tap selects
        // everything.
        setSelectAll(false);
        operationLayout.setVisibility(View.VISIBLE);
        // Plays the down_in animation as the bar appears.
        operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in));
    }

    private void hideOperation() {
        operationLayout.setVisibility(View.GONE);
        operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out));
        // This is the one place that clears edit mode, which is why changeRecordStorage saves the
        // flag before calling it.
        isCheckBoxMode = false;
        edit.setText(getResources().getString(R.string.edit));
    }

    private PopupWindow makePopupWindow(Context context, ListView listview) {
        PopupWindow window = new PopupWindow(context);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.addView(listview);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        window.setContentView(linearLayout);
        // Half the screen width through a right shift by 1; for example, 1080 pixels gives 540.
        window.setWidth(ScreenUtils.getScreenWidth(getApplicationContext()) >> 1);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the list inside gets touch and key input; outside touches are not sent to
        // the popup.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(false);
        return window;
    }

    /**
     * Delivered on the main thread, so it can change the button text whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void selectEvent(SelectEvent event) {
        setSelectAll(event.isSelectAll());
    }
}

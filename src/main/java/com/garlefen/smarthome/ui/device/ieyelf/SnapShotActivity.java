/*
 * Hosts the photo and video snapshot fragments in one container and switches between them with a
 * two-button segment control. The title bar's right button toggles edit mode and an operation bar
 * with delete and select-all buttons. These post EditModeEvent, SelectAllEvent and DeleteEvent
 * over EventBus to the fragments, and SelectEvent coming back sets the select button's label.
 * Leaving edit mode always goes through hideOperation, which resets the flag, the bar and the
 * title text. The activity registers with EventBus in init and unregisters in onDestroy.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.eventbus.DeleteEvent;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.eventbus.SelectEvent;
import com.garlefen.smarthome.ui.view.widget.UISegmentControl;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_capture_photo)
public class SnapShotActivity extends TitleViewActivity {

  @ViewInject(R.id.segment_capture)
  private UISegmentControl segment;
  @ViewInject(R.id.operation_layout)
  private LinearLayout operationLayout;
  @ViewInject(R.id.select_all)
  private Button select;
  private FragmentManager fragmentManager;
  /**
   * Replaced on each switch, since a transaction can be committed only once.
   */
  private FragmentTransaction ft;

  /**
   * True while the operation bar is shown; hideOperation sets it back to false.
   */
  private boolean isCheckBoxMode = false;
  private SnapPhotoFragment photoFragment;
  private SnapVideoFragment videoFragment;

  @Override
  public void init() {
    initTitleBar();
    initUISegmentControl();
    initFragments();
    EventBus.getDefault().register(SnapShotActivity.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(SnapShotActivity.this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes results on to UMShareAPI for its share flows.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @OnClick({
      R.id.delete, R.id.select_all
  })
  private void onClick(View view) {
    switch (view.getId()) {
      case R.id.delete:
        deleteSnap();
        break;
      case R.id.select_all:
        selectAll();
        break;
      default:
        break;
    }
  }

  private void deleteSnap() {
    AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint),
        getResources().getString(R.string.ensure_delete),
        getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DeleteEvent deleteEvent = new DeleteEvent();
            deleteEvent.setDelete(true);
            EventBus.getDefault().post(deleteEvent);
            // Resets the label, since the deletion clears the fragment's selection.
            select.setText(getResources().getString(R.string.select_all));
          }
        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            AlertTool.dismiss();
          }
        });
  }

  private void selectAll() {
    // The label text decides the action: when it reads select_all, true is posted; otherwise, for
    // the deselect label, false.
    boolean selectAll =
        TextUtils.equals(select.getText().toString(), getResources().getString(R.string.select_all));
    SelectAllEvent selectAllEvent = new SelectAllEvent();
    selectAllEvent.setSelectAll(selectAll);
    EventBus.getDefault().post(selectAllEvent);
  }

  private void initFragments() {
    photoFragment = new SnapPhotoFragment();
    videoFragment = new SnapVideoFragment();
    fragmentManager = getSupportFragmentManager();
    ft = fragmentManager.beginTransaction();
    // Both fragments are added once to the same container, with video hidden, so switching is show
    // and hide without re-creating them.
    ft.add(R.id.content_capture, photoFragment)
        .add(R.id.content_capture, videoFragment)
        .hide(videoFragment)
        .show(photoFragment)
        .commit();
  }

  private void hideFragments(FragmentTransaction ft) {
    if (photoFragment != null) {
      ft.hide(photoFragment);
    }
    if (videoFragment != null) {
      ft.hide(videoFragment);
    }
  }

  private void initUISegmentControl() {
    segment.setBtnTv(getResources().getString(R.string.picture),
        getResources().getString(R.string.take_video));
        segment.getBtnLeft().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          hideOperation();
          ft = fragmentManager.beginTransaction();
          hideFragments(ft);
          ft.show(photoFragment);
          // Called directly because show and hide do not run resume; for the photo fragment this
          // re-registers its listeners and queues a reload.
          photoFragment.onResume();
          ft.commit();
          // After a switch, the fragments drop their selection and leave edit mode, matching
          // hideOperation above.
          SelectAllEvent selectAllEvent = new SelectAllEvent();
          selectAllEvent.setSelectAll(false);
          EventBus.getDefault().post(selectAllEvent);
          EditModeEvent editModeEvent = new EditModeEvent();
          editModeEvent.setEditMode(false);
          EventBus.getDefault().post(editModeEvent);
        }
      }
    });
        segment.getBtnRight().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          hideOperation();
          ft = fragmentManager.beginTransaction();
          hideFragments(ft);
          ft.show(videoFragment);
          videoFragment.onResume();
          ft.commit();
          SelectAllEvent selectAllEvent = new SelectAllEvent();
          selectAllEvent.setSelectAll(false);
          EventBus.getDefault().post(selectAllEvent);
          EditModeEvent editModeEvent = new EditModeEvent();
          editModeEvent.setEditMode(false);
          EventBus.getDefault().post(editModeEvent);
        }
      }
    });
  }

  private void initTitleBar() {
    initTitleView();
    initLeftBackView(null);
    setCenterViewContent(getResources().getString(R.string.snapview));
    initRightView(getResources().getString(R.string.edit));
    setRightViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When leaving edit mode, hideOperation sets isCheckBoxMode to false, so the event below
        // posts false.
        if (isCheckBoxMode) {
          initRightView(getResources().getString(R.string.edit));
          hideOperation();
        } else {
          initRightView(getResources().getString(R.string.cancel));
          showOperation();
          isCheckBoxMode = true;
        }
        EditModeEvent editModeEvent = new EditModeEvent();
        editModeEvent.setEditMode(isCheckBoxMode);
        EventBus.getDefault().post(editModeEvent);
      }
    });
  }

  private void setSelectAll(boolean isAll) {
    select.setText(isAll ? getResources().getString(R.string.deselect_all)
        : getResources().getString(R.string.select_all));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void selectEvent(SelectEvent event) {
    // The fragment posts this after each check change, so the label shows deselect only when all
    // items are selected.
    setSelectAll(event.isSelectAll());
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean isBack = false;
    // Back is consumed only while the operation bar is visible, closing edit mode instead of the
    // activity.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN
        && operationLayout.getVisibility() == View.VISIBLE) {
      isBack = true;
      hideOperation();
      SelectAllEvent selectAllEvent = new SelectAllEvent();
      selectAllEvent.setSelectAll(false);
      EventBus.getDefault().post(selectAllEvent);
      EditModeEvent editModeEvent = new EditModeEvent();
      editModeEvent.setEditMode(false);
      EventBus.getDefault().post(editModeEvent);
    }
    if (!isBack) {
      isBack = super.dispatchKeyEvent(event);
    }
    return isBack;
  }

  private void showOperation() {
    // The bar always opens with the select_all label.
    setSelectAll(false);
    operationLayout.setVisibility(View.VISIBLE);
    operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in));
  }

  /**
   * Shared exit from edit mode: hides the bar, clears the flag and restores the edit title.
   */
  private void hideOperation() {
    setSelectAll(false);
    operationLayout.setVisibility(View.GONE);
    operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out));
    isCheckBoxMode = false;
    initRightView(getResources().getString(R.string.edit));
  }

}

/*
 * Shows and edits the SOS contact list of the selected watch terminal, using a pull-to-refresh
 * list and two popups. Each network call goes through Service with the selected terminal's user
 * name, and its callback only posts message codes to viewHandler. handleMessage does the UI work:
 * it stops the spinner, copies results into the list, shows or closes progress dialogs and toasts
 * server messages. Query results land in tempContactList and are copied into contactList, the
 * adapter's list, when REFRESH_CONTACT is handled. Add, modify and delete each show a progress
 * dialog, then post QUERY_CONTACT to fetch the list again, then DIMISS_PROGRESS.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchContactData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * sos设置
 *
 */
@ContentView(R.layout.activity_watch_sos_setting)
public class SosSettingActivity extends TitleViewActivity {

    private final String TAG = "SosSetting";
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    private View addNewSosPop;
    private PopupWindow newSosPopupWindow;
    private View morePop;
    private PopupWindowListener popMenuClickListener;
    private PopupWindow morePopupWindow;
    private ViewHolder viewHolder;
    private MoreViewHolder moreViewHolder;
    /**
     * Created in initView. Every service callback checks it for null and skips posting when it is
     * null, so no UI update happens for replies that arrive before initView has run.
     */
    private ViewHandler viewHandler;
    @ViewInject(R.id.listview_sos)
    private ListView sosListView;
    private SosAdapter sosAdapter;
    /**
     * Row that the edit and delete actions act on, set when a row's more-operation button is
     * tapped. -1 means the add/edit popup adds a new contact instead of modifying one.
     */
    private int index = -1;
    /**
     * Holds the last query result until REFRESH_CONTACT copies it into contactList. The add button
     * also checks its size to enforce the three-contact limit.
     */
    private List<WatchContactData.Contact> tempContactList = new ArrayList<>();
    /**
     * The list given to SosAdapter. It is only cleared and refilled in place, never reassigned,
     * and index positions refer to it.
     */
    private List<WatchContactData.Contact> contactList = new ArrayList<>();

    /**
     * Message codes handled by ViewHandler.handleMessage; each one is sent only through
     * viewHandler.
     */
    private final int REFRESH_CONTACT = 1001;
    private final int QUERY_CONTACT = 1002;
    private final int MODIFY_FAILED = 1004;
    private final int SHOW_ADD_PROGRESS = 1006;
    private final int SHOW_MODIFY_PROGRESS = 1007;
    private final int SHOW_DELETE_PROGRESS = 1008;
    private final int DIMISS_PROGRESS = 1009;

    public SosSettingActivity() {

    }

    /**
     * Order matters: initView creates viewHandler and the adapter before getSosContact runs.
     * Otherwise the first query's callback would find viewHandler null and never post
     * REFRESH_CONTACT, leaving the list empty.
     */
    @Override
    public void init() {
        super.init();

        initTitleBar();
        initView();
        initSwipeLayout();

        getSosContact();

    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_sos_setting));
    }

    private void initView() {
        if (null == viewHandler) {
            // Handler's no-argument constructor binds it to the looper of the thread running
            // initView, so messages posted from service callbacks are handled on that thread.
            viewHandler = new ViewHandler();
        }
        if (null == sosAdapter) {
            // Built once with contactList; refreshSosContact mutates that same list and then calls
            // notifyDataSetChanged.
            sosAdapter = new SosAdapter(this, contactList);
            sosListView.setAdapter(sosAdapter);
            sosAdapter.setMoreOperationListener(new SosAdapter.MoreOperationListener() {
                @Override
                public void onClick(int position) {
                    // The row position is stored before the popup opens, so the edit and delete
                    // entries act on the row whose button was tapped.
                    index = position;
                    showMorePop();
                }
            });
        }
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling re-runs the same query; the spinner is stopped when the resulting
                // REFRESH_CONTACT is handled.
                getSosContact();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color
                .refresh_color_4);
    }

    /**
     * Nothing is sent when there is no selected terminal or it has no user name; REFRESH_CONTACT
     * is still posted so the refresh spinner stops.
     */
    private void getSosContact() {
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance()
                .getTermManager().getSelectedTerminal()
                .getUserName() != null) {
            Service.getInstance().watchQueryContact(Service.getInstance()
                    .getTermManager()
                    .getSelectedTerminal()
                    .getUserName(), null, true, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // The previous result is cleared first, so a failed reply leaves
                    // tempContactList empty and the following REFRESH_CONTACT empties the shown
                    // list. For example, with 2 contacts shown, an error reply gives an empty list
                    // plus a toast of the server message.
                    if (tempContactList != null) {
                        tempContactList.clear();
                    }
                    if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                        // Success is judged by comparing the result code with the result's own
                        // RESULT_OK value, not with a constant in this class.
                        if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                            if (generalHttpResult.getGeneralHttpData() != null && generalHttpResult
                                    .getGeneralHttpData() instanceof WatchContactData) {
                                WatchContactData contactData = (WatchContactData) generalHttpResult
                                        .getGeneralHttpData();
                                // A null list is taken as an empty one.
                                tempContactList = contactData.getList() != null ? contactData.getList() : new ArrayList<WatchContactData.Contact>();
                            }

                        } else {
                            if (null != viewHandler) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", generalHttpResult.getMessage());
                                msg.setData(bundle);
                                msg.what = MODIFY_FAILED;
                                viewHandler.sendMessage(msg);
                            }
                        }
                    }
                    // Posted on every reply outcome, success or not, so the refresh spinner always
                    // stops and the list shows tempContactList.
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(REFRESH_CONTACT);
                    }
                }
            });
        } else if (null != viewHandler) {
            viewHandler.sendEmptyMessage(REFRESH_CONTACT);
        }
    }

    /**
     * Replaces the displayed rows with the last query result.
     */
    private void refreshSosContact() {
        // Copying with addAll means that later clears of tempContactList don't empty the displayed
        // rows until the next refresh.
        if (tempContactList != null && contactList != null) {
            contactList.clear();
            contactList.addAll(tempContactList);
            if (null != sosAdapter) {
                sosAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加sos联系人
     *
     * @param name 名字
     * @param tel  号码
     */
    private void addSosContact(String name, String tel) {
        // The progress dialog is shown before the terminal check, which is why the else branch
        // still posts DIMISS_PROGRESS to close it.
        if (null != viewHandler) {
            viewHandler.sendEmptyMessage(SHOW_ADD_PROGRESS);
        }

        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance()
                .getTermManager().getSelectedTerminal()
                .getUserName() != null) {
            Service.getInstance().watchAddContact(Service.getInstance()
                    .getTermManager()
                    .getSelectedTerminal()
                    .getUserName(), name, tel, true, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                        if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                            if (null != viewHandler) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", generalHttpResult.getMessage());
                                msg.setData(bundle);
                                msg.what = MODIFY_FAILED;
                                viewHandler.sendMessage(msg);
                            }
                        }
                    }
                    // QUERY_CONTACT is posted whether the add succeeded or not, so the list is
                    // re-read from the server. The handler takes MODIFY_FAILED, QUERY_CONTACT and
                    // DIMISS_PROGRESS in the order sent, so the dialog closes while the new query
                    // is still pending.
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }
                }
            });
        } else if (null != viewHandler) {
            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
        }
    }

    /**
     * 修改sos联系人
     *
     * @param id   联系人id
     * @param name 名字
     * @param tel  号码
     */
    private void modifySosContact(String id, String name, String tel) {
        // Same flow as addSosContact, with the contact id taken from contactList at index by the
        // caller.
        if (null != viewHandler) {
            viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
        }
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance()
                .getTermManager().getSelectedTerminal()
                .getUserName() != null) {
            Service.getInstance().watchModifyContact(Service.getInstance()
                    .getTermManager()
                    .getSelectedTerminal()
                    .getUserName(), id, name, tel, true, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                        if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                            if (null != viewHandler) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", generalHttpResult.getMessage());
                                msg.setData(bundle);
                                msg.what = MODIFY_FAILED;
                                viewHandler.sendMessage(msg);
                            }
                        }
                    }
                    // Re-queried on success and failure alike, so a rejected change is shown as
                    // the server's current state.
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }
                }
            });
        } else if (null != viewHandler) {
            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
        }
    }

    /**
     * 删除sos联系人
     *
     * @param id 联系人id
     */
    private void deleteSosContact(String id) {
        // Same flow as addSosContact; the id comes from the row chosen in the more-operation
        // popup.
        if (null != viewHandler) {
            viewHandler.sendEmptyMessage(SHOW_DELETE_PROGRESS);
        }
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance()
                .getTermManager().getSelectedTerminal()
                .getUserName() != null) {
            Service.getInstance().watchDeleteContact(Service.getInstance()
                    .getTermManager()
                    .getSelectedTerminal()
                    .getUserName(), id, true, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (null != serviceResult && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                        if (generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()) {
                            if (null != viewHandler) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", generalHttpResult.getMessage());
                                msg.setData(bundle);
                                msg.what = MODIFY_FAILED;
                                viewHandler.sendMessage(msg);
                            }
                        }
                    }
                    // The list is fetched again after every delete reply, so a deleted row
                    // disappears only when that query returns.
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }
                    if (null != viewHandler) {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }

                }
            });
        } else if (null != viewHandler) {
            viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
        }
    }

    @OnClick({R.id.textview_add_new_sos})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_add_new_sos:
                // The limit is checked against the last query result. For example, if the query
                // returned 3 contacts, a toast is shown instead of the popup.
                if (tempContactList.size() < 3) {
                    showAddNewSosPop(false);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.watch_sos_overflow_hint));
                }

                break;
            default:
                break;
        }
    }

    private void showMorePop() {

        // The popup view is inflated once and then reused. Its listener instance is shared with
        // the add/edit popup, which dispatches by view id.
        if (null == morePop) {
            morePop = LayoutInflater.from(this)
                    .inflate(R.layout.pop_watch_contact_more_operation, null);
            if (null == popMenuClickListener) {
                popMenuClickListener = new PopupWindowListener();
            }

            if (null == moreViewHolder) {
                moreViewHolder = new MoreViewHolder();
                moreViewHolder.editTextView = (TextView) morePop.findViewById(R.id.textview_edit);
                moreViewHolder.deleteTextView = (TextView) morePop.findViewById(R.id.textview_delete);
            }

            // Listeners are attached by looking up the views directly; moreViewHolder stores the
            // same views.
            morePop.findViewById(R.id.textview_edit).setOnClickListener(popMenuClickListener);
            morePop.findViewById(R.id.textview_delete).setOnClickListener(popMenuClickListener);
        }

        if (null == morePopupWindow) {
            // Full-width and content-high. Being focusable, it takes touches and key events while
            // shown.
            morePopupWindow = new PopupWindow(morePop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                    .LayoutParams.WRAP_CONTENT);
            morePopupWindow.setOutsideTouchable(false);
            morePopupWindow.setTouchable(true);
            morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            morePopupWindow.setFocusable(true);
            morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Skips a second show while already visible, and skips showing over an activity that is
        // finishing or destroyed.
        if (!morePopupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
            // titleBarView only supplies the window to attach to; Gravity.BOTTOM places the popup
            // at the bottom of that window.
            morePopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 显示添加sos弹窗
     *
     * @param edit 是否为编辑模式
     */
    private void showAddNewSosPop(boolean edit) {
        // Add mode resets index to -1 so that the confirm button adds a new contact rather than
        // modifying the last selected one.
        if (!edit) {
            index = -1;
        }
        if (null == addNewSosPop) {
            addNewSosPop = LayoutInflater.from(this).inflate(R.layout.pop_watch_add_new_contact, null);
            if (null == popMenuClickListener) {
                popMenuClickListener = new PopupWindowListener();
            }
            if (null == viewHolder) {
                viewHolder = new ViewHolder();
                viewHolder.nameEditText = (EditText) addNewSosPop.findViewById(R.id.edittext_name);
                viewHolder.telEditText = (EditText) addNewSosPop.findViewById(R.id.edittext_tel);
            }

            addNewSosPop.findViewById(R.id.textview_add_new_tel).setOnClickListener(popMenuClickListener);
        }
        if (viewHolder != null && viewHolder.nameEditText != null && viewHolder.telEditText != null) {
            if (edit) {
                // Range check against the displayed list. For example, with 2 contacts, an index
                // of 2 leaves both fields holding their previous text.
                if (index > -1 && index < contactList.size()) {
                    viewHolder.nameEditText.setText(contactList.get(index).getNickname());
                    // Moves the cursor to the end of the prefilled text; the same is done for the
                    // number field below.
                    viewHolder.nameEditText.setSelection(viewHolder.nameEditText.getText().toString().length());

                    viewHolder.telEditText.setText(contactList.get(index).getNumber());
                    viewHolder.telEditText.setSelection(viewHolder.telEditText.getText().toString().length());
                }
            } else {
                // Add mode clears text left over from an earlier edit, since the popup view is
                // reused.
                viewHolder.nameEditText.setText("");
                viewHolder.telEditText.setText("");
            }
        }

        if (null == newSosPopupWindow) {
            // Width is getWindowWith() minus dp2px(100), computed once when the popup is first
            // created.
            newSosPopupWindow = new PopupWindow(addNewSosPop, (int) (getWindowWith() - dp2px(100)), WindowManager
                    .LayoutParams.WRAP_CONTENT);
            newSosPopupWindow.setOutsideTouchable(false);
            newSosPopupWindow.setTouchable(true);
            newSosPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            newSosPopupWindow.setFocusable(true);
            newSosPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Centered over the window that owns titleBarView, with the same isShowing and lifecycle
        // guards as the more-operation popup.
        if (!newSosPopupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
            newSosPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
        }
    }

    private void dimissMorePop() {
        if (null != morePopupWindow && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Any touch that reaches the activity window while a popup shows only closes that popup, and
     * the event is consumed so the list beneath does not react. The add/edit popup is checked
     * first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != newSosPopupWindow && newSosPopupWindow.isShowing()) {
            newSosPopupWindow.dismiss();
            return true;
        } else if (null != morePopupWindow && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // On back key-down, an open popup is closed instead of the activity finishing; only one
        // popup is closed per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != newSosPopupWindow && newSosPopupWindow.isShowing()) {
                newSosPopupWindow.dismiss();
                return true;
            } else if (null != morePopupWindow && morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles clicks from both popups: the confirm button of the add/edit popup, and the edit and
     * delete entries of the more-operation popup.
     */
    class PopupWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_add_new_tel:
                    if (null != viewHolder && null != viewHolder.nameEditText && null != viewHolder.telEditText) {
                        // The keyboard is closed for both fields before validating, so it doesn't
                        // stay up after the popup closes.
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.nameEditText);
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.telEditText);
                        // An empty field shows a toast and breaks out with the popup still open
                        // for correction. Text made only of spaces is not empty and passes.
                        if (viewHolder.nameEditText.getText().toString().isEmpty()) {
                            ToastUtils.showToast(getResources().getString(R.string.watch_name_empty));
                            break;
                        }
                        if (viewHolder.telEditText.getText().toString().isEmpty()) {
                            ToastUtils.showToast(getResources().getString(R.string.watch_tel_empty));
                            break;
                        }
                        if (null != newSosPopupWindow && newSosPopupWindow.isShowing()) {
                            newSosPopupWindow.dismiss();
                        }

                        // index -1, set by add mode, selects add. Any other value modifies the
                        // contact at that position in contactList using its id.
                        if (-1 == index) {
                            addSosContact(viewHolder.nameEditText.getText().toString(), viewHolder.telEditText.getText
                                    ().toString());
                        } else {
                            modifySosContact(contactList.get(index).getId(), viewHolder.nameEditText.getText()
                                    .toString(), viewHolder.telEditText.getText().toString());
                        }
                    }
                    break;
                case R.id.textview_edit:
                    // The more-operation popup is closed first, then the add/edit popup opens in
                    // edit mode, prefilled from the row at index.
                    dimissMorePop();
                    showAddNewSosPop(true);
                    break;
                case R.id.textview_delete:
                    dimissMorePop();
                    // Deletes the contact at index, the row whose more-operation button was
                    // tapped.
                    deleteSosContact(contactList.get(index).getId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches the two input fields of the add/edit popup. It is filled once on first inflation,
     * then read when prefilling and confirming.
     */
    class ViewHolder {
        private EditText nameEditText;
        private EditText telEditText;
    }

    /**
     * Caches the edit and delete views of the more-operation popup when it is first inflated.
     */
    class MoreViewHolder {
        private TextView editTextView;
        private TextView deleteTextView;
    }

    /**
     * Runs every UI change requested by the service callbacks, in the order the messages were
     * posted.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_CONTACT:
                    // Stops the pull-to-refresh spinner and then moves the last query result into
                    // the displayed list.
                    swipeLayout.setRefreshing(false);
                    refreshSosContact();
                    break;
                case QUERY_CONTACT:
                    // Posted after each add, modify or delete reply to reload the list.
                    getSosContact();
                    break;
                case SHOW_MODIFY_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_modifying), true);
                    break;
                case SHOW_ADD_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_adding), true);
                    break;
                case SHOW_DELETE_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_deleteing), true);
                    break;
                case DIMISS_PROGRESS:
                    // Closes whichever progress dialog the add, modify or delete call opened.
                    dimissProgress();
                    break;
                case MODIFY_FAILED:
                    // Shows the server's message only when the key is present and the text is
                    // non-empty. This code is sent for failed queries as well as for failed add,
                    // modify and delete calls.
                    if (msg.getData() != null && msg.getData().containsKey("message") && msg.getData()
                            .getString
                                    ("message") !=
                            null && !msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                default:
                    break;

            }
        }
    }
}

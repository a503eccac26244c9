/*
 * Shows the selected watch terminal's contacts in a pull-to-refresh list and lets the user add,
 * edit or delete them through two popup windows. Each service call gets a ServiceResultProcessor
 * callback that only posts message codes to viewHandler. The handler then opens or closes progress
 * dialogs, toasts failure texts, runs a new query after each change and copies tempContactList
 * into the adapter's contactList. The field index links the popups: a row's more button sets it to
 * that row, the add button resets it to -1, and the form's save button adds when it is -1 and
 * modifies the row at index otherwise. While a popup is showing, a touch on the activity or the
 * back key closes it before anything else reacts.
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
import android.view.ViewGroup;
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
 * 手表联系人设置
 */
@ContentView(R.layout.activity_watch_contact_setting)
public class ContactSettingActivity extends TitleViewActivity {
    private final String TAG = "ContactSetting";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    /**
     * Created in initView. All service callbacks reach the UI only through this handler, and each
     * sender checks it for null first, so a callback that arrives with no handler changes nothing
     * on screen.
     */
    private ViewHandler viewHandler;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.listview_contact)
    private ListView contactListView;
    /**
     * Built around contactList itself, so the list must be changed in place and never reassigned,
     * or the adapter would go on showing the old list.
     */
    private ContactAdapter contactAdapter;
    /**
     * Holds the result of the latest query. The query callback fills it, and refreshContact copies
     * it into contactList when the handler runs REFRESH_CONTACT.
     */
    private List<WatchContactData.Contact> tempContactList = new ArrayList<>();
    private List<WatchContactData.Contact> contactList = new ArrayList<>();
    private PopupWindow morePopupWindow;
    private PopupWindow newTelPopupWindow;
    private View morePop;
    private View addNewTelPop;
    private ViewHolder viewHolder;
    private PopupWindowListener popMenuClickListener;
    private MoreViewHolder moreViewHolder;
    /**
     * Position in contactList of the row whose more button was tapped last. PopupWindowListener
     * reads it to choose between add and modify and to pick the id for edit or delete.
     */
    private int index = -1;//新增-1 其他 修改

    /**
     * Message codes handled by ViewHandler. MODIFY_FAILED carries the server text in the bundle
     * under "message", each SHOW_ code opens the progress dialog with its own text, and
     * DIMISS_PROGRESS closes it.
     */
    private final int REFRESH_CONTACT = 1001;
    private final int QUERY_CONTACT = 1002;
    private final int MODIFY_FAILED = 1004;  
    private final int SHOW_ADD_PROGRESS = 1006;
    private final int SHOW_MODIFY_PROGRESS = 1007;
    private final int SHOW_DELETE_PROGRESS = 1008;
    private final int DIMISS_PROGRESS = 1009;

    @Override
    public void init() {
        // getContact comes last so that viewHandler already exists when a reply or the no-terminal
        // path posts REFRESH_CONTACT; before that point the post would be skipped and the list
        // never filled.
        super.init();
        initTitleBar();
        initView();
        initSwipeLayout();

        getContact();
    }

    /**
     * 顶部标题栏
     */
    private void initTitleBar() {
        initTitleView();//初始化标题栏

        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setCenterViewContent(getResources().getString(R.string.watch_contact_setting));
    }

    /**
     * The null checks make a second call reuse the existing handler and adapter instead of
     * creating new ones.
     */
    private void initView()
    {
        if(viewHandler == null)
        {
            viewHandler = new ViewHandler();
        }

        if(contactAdapter == null)//联系人列表
        {
            contactAdapter = new ContactAdapter(this, contactList);
            contactListView.setAdapter(contactAdapter);

            contactAdapter.setMoreOperationListener(new ContactAdapter.MoreOperationListener() {
                @Override
                public void onClick(int position) {
                    // Stored before the popup opens, so that its edit and delete choices act on
                    // this row.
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
                getContact();
            }
        });

        swipeLayout.setColorScheme(R.color.refresh_color_1,
                R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    /**
     * Queries the contacts of the selected terminal. With no terminal or user name, nothing is
     * sent and REFRESH_CONTACT is posted at once. That message is the only place the swipe indicator
     * is stopped.
     */
    private void getContact() {
        // The selected terminal is looked up again on each call, so the query goes to whichever
        // terminal is selected at that moment.
        if (Service.getInstance().getTermManager().getSelectedTerminal()!= null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null ) {
            Service.getInstance().watchQueryContact(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), null, false, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    // Cleared first, so a failed or non-GeneralHttpResult response refreshes the
                    // screen to an empty list.
                    if(tempContactList != null)
                    {
                        tempContactList.clear();
                    }

                    // A non-OK result code posts MODIFY_FAILED before REFRESH_CONTACT. The handler
                    // runs them in that order, so the failure text is toasted and then the list is
                    // emptied.
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        if (result.getRESULT_OK() == result.getResultCode()) {
                            if (result.getGeneralHttpData() != null &&  result.getGeneralHttpData() instanceof WatchContactData) {
                                WatchContactData watchContactData = (WatchContactData) result.getGeneralHttpData();
                                // Replaces the reference with the returned list, or an empty list
                                // when none is returned.
                                tempContactList = watchContactData.getList() != null ? watchContactData.getList() : new ArrayList<WatchContactData.Contact>();
                            }
                        } else {
                            if (viewHandler != null) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", result.getMessage());
                                message.setData(bundle);
                                message.what = MODIFY_FAILED;
                                viewHandler.sendMessage(message);
                            }
                        }
                    }

                    // Posted on every path through the callback, success or failure, so every
                    // reply ends with the list refreshed and the indicator stopped.
                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(REFRESH_CONTACT);
                    }
                }
            });
        } else {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(REFRESH_CONTACT);
            }
        }
    }

    /**
     * Copies element by element so the adapter keeps its reference. Example: a query that returns
     * 3 contacts leaves contactList with exactly those 3, however many rows it held before.
     */
    private void refreshContact()
    {
        if(tempContactList != null && contactList != null)
        {
            contactList.clear();
            contactList.addAll(tempContactList);

            if(contactAdapter != null)
            {
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the adding progress dialog, then sends the name and number for the selected terminal.
     * Any reply posts QUERY_CONTACT and then DIMISS_PROGRESS, so the list reloads whether or not
     * the add worked. A non-OK reply also toasts its message first.
     */
    private void addContact(String nickName,String number)
    {
        if(viewHandler != null)
        {
            viewHandler.sendEmptyMessage(SHOW_ADD_PROGRESS);
        }

        if (Service.getInstance().getTermManager().getSelectedTerminal()!= null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null ) {
            Service.getInstance().watchAddContact(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), nickName, number, false, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                    public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        if (result.getRESULT_OK() != result.getResultCode()) {
                            if (viewHandler != null) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", result.getMessage());
                                message.setData(bundle);
                                message.what = MODIFY_FAILED;
                                viewHandler.sendMessage(message);
                            }
                        }
                    }

                    if(viewHandler != null)
                    {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }

                    if(viewHandler != null)
                    {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }
                    }
                });


        }else{
            // With no terminal or user name, no request is sent and the list is not queried again;
            // only the progress dialog is closed.
            if(viewHandler != null)
            {
                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
            }
        }
    }

    /**
     * Same flow as addContact, but it sends the contact's id with the new name and number and
     * shows the modifying text. With no terminal, only the dialog is closed.
     */
    private void modifyContact(String id,String nickName,String number)
    {
        if(viewHandler != null)
        {
            viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
        }

        if (Service.getInstance().getTermManager().getSelectedTerminal()!= null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null ) {
            Service.getInstance().watchModifyContact(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), id, nickName, number, false, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        if (result.getRESULT_OK() != result.getResultCode()) {
                            if (viewHandler != null) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", result.getMessage());
                                message.setData(bundle);
                                message.what = MODIFY_FAILED;
                                viewHandler.sendMessage(message);
                            }
                        }
                    }

                    if(viewHandler != null)
                    {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }

                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }
                }
            });
        }else{
            if(viewHandler != null)
            {
                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
            }
        }
    }

    /**
     * Same flow as addContact, but it sends only the contact's id and shows the deleting text. The
     * list updates only after the reply's QUERY_CONTACT query returns.
     */
    private void deleteContact(String id)
    {
        if(viewHandler != null)
        {
            viewHandler.sendEmptyMessage(SHOW_DELETE_PROGRESS);
        }

        if (Service.getInstance().getTermManager().getSelectedTerminal()!= null && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null ) {
            Service.getInstance().watchDeleteContact(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), id, false, "Watches", "1.0", new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                        if (result.getRESULT_OK() != result.getResultCode()) {
                            if (viewHandler != null) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", result.getMessage());
                                message.setData(bundle);
                                message.what = MODIFY_FAILED;
                                viewHandler.sendMessage(message);
                            }
                        }
                    }

                    if(viewHandler != null)
                    {
                        viewHandler.sendEmptyMessage(QUERY_CONTACT);
                    }

                    if (viewHandler != null) {
                        viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                    }
                }
            });
        }else{
            if(viewHandler != null)
            {
                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
            }
        }
    }

    @OnClick(R.id.textview_add_new_tel)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_add_new_tel:
                showAddNewTelPop(false);
                break;
            default:
                break;
        }
    }

    /**
     * 更多操作弹窗
     */
    private void showMorePop() {
        // The popup view is inflated once and reused for every row. The shared click listener and
        // the holder for its two buttons are created only on the first call.
        if (morePop == null) {
            morePop = LayoutInflater.from(this).inflate(R.layout.pop_watch_contact_more_operation, null);
            if (popMenuClickListener == null) {
                popMenuClickListener = new PopupWindowListener();
            }

            if (moreViewHolder == null) {
                moreViewHolder = new MoreViewHolder();
                moreViewHolder.editTextView = (TextView) morePop.findViewById(R.id.textview_edit);
                moreViewHolder.deleteTextView = (TextView) morePop.findViewById(R.id.textview_delete);
            }

            morePop.findViewById(R.id.textview_edit).setOnClickListener(popMenuClickListener);
            morePop.findViewById(R.id.textview_delete).setOnClickListener(popMenuClickListener);
        }

        if (morePopupWindow == null) {
            // Spans the full width and is placed at the bottom of the window by showAtLocation.
            // Touches outside it are handled by this activity's dispatchTouchEvent.
            morePopupWindow = new PopupWindow(morePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        // Not shown again while it is already visible, or once the activity is finishing or
        // destroyed, since its anchor window is then going away.
        if (!morePopupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
            morePopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 新增联系人弹窗
     */
    private void showAddNewTelPop(boolean edit) {
        // From the add button (edit false) this resets index. From the edit choice (edit true),
        // index keeps the row picked in the more popup.
        if(!edit)
        {
            index = -1;
        }

        if (addNewTelPop == null) {
            addNewTelPop = LayoutInflater.from(this).inflate(R.layout.pop_watch_add_new_contact, null);
            if (popMenuClickListener == null) {
                popMenuClickListener = new PopupWindowListener();
            }

            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                // Both popups share popMenuClickListener. In this form only the save button gets
                // it.
                viewHolder.nameEditText = (EditText) addNewTelPop.findViewById(R.id.edittext_name);
                viewHolder.telEditText = (EditText) addNewTelPop.findViewById(R.id.edittext_tel);
            }

            addNewTelPop.findViewById(R.id.textview_add_new_tel).setOnClickListener(popMenuClickListener);
        }

        // When editing, the fields are filled from contactList.get(index) only if index is in
        // range; otherwise they keep their earlier text. When adding, both fields are cleared.
        if(viewHolder != null && viewHolder.nameEditText != null && viewHolder.telEditText!= null)
        {
            if(edit)
            {
                if(index > -1 && index < contactList.size())
                {
                    viewHolder.nameEditText.setText(contactList.get(index).getNickname());
                    viewHolder.nameEditText.setSelection(viewHolder.nameEditText.getText().toString().length()); //将光标移至文字末尾
                                                                                                                                                                                                                                              
                    viewHolder.telEditText.setText(contactList.get(index).getNumber());
                    viewHolder.telEditText.setSelection(viewHolder.telEditText.getText().toString().length()); //将光标移至文字末尾
                }
            }else{
                viewHolder.nameEditText.setText("");
                viewHolder.telEditText.setText("");
            }
        }

        if (newTelPopupWindow == null) {
            // The width is fixed when the popup is first created: the window width minus
            // dp2px(100). It is not recalculated on later calls.
            newTelPopupWindow = new PopupWindow(addNewTelPop, (int)(getWindowWith() - dp2px(100)), ViewGroup.LayoutParams.WRAP_CONTENT);
             
            newTelPopupWindow.setOutsideTouchable(false);
            newTelPopupWindow.setTouchable(true);
            newTelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            newTelPopupWindow.setFocusable(true);

            newTelPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (!newTelPopupWindow.isShowing() && !isFinishing() && !isDestroyed()) {
            newTelPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dimissMorePop() {
        if (morePopupWindow != null) {
            if (morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
            }
        }
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 点击处理
     */
    class PopupWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_edit:
                    dimissMorePop();
                    showAddNewTelPop(true);
                    break;
                case R.id.textview_delete:
                    dimissMorePop();
                    deleteContact(contactList.get(index).getId());
                    break;
                case R.id.textview_add_new_tel:
                    if(viewHolder != null && viewHolder.nameEditText != null && viewHolder.telEditText != null)
                    {   
                        // The keyboard is closed for both fields before any check, so it is gone
                        // even when the check stops here.
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.nameEditText);
                        CommonUtils.closeKeyboard(getApplicationContext(), viewHolder.telEditText);

                        // An empty name or number shows a toast and leaves the switch with the
                        // form still open, so the user can correct it; nothing is sent.
                        if(viewHolder.nameEditText.getText().toString().isEmpty())
                        {
                            ToastUtils.showToast(getResources().getString(R.string.watch_name_empty));
                            break;
                        }

                        if(viewHolder.telEditText.getText().toString().isEmpty())
                        {
                            ToastUtils.showToast(getResources().getString(R.string.watch_tel_empty));
                            break;
                        }

                        // The form closes only after both fields pass, just before the request
                        // starts.
                        if (newTelPopupWindow != null) {
                            if (newTelPopupWindow.isShowing()) {
                                newTelPopupWindow.dismiss();
                            }
                        }

                        // -1 means the form was opened from the add button. Any other value is the
                        // row being edited, and its id is sent with the new values.
                        if(-1 == index)
                        {//新增
                            addContact(viewHolder.nameEditText.getText().toString(),viewHolder.telEditText.getText().toString());   
                        }else{//修改
                            modifyContact(contactList.get(index).getId(),viewHolder.nameEditText.getText().toString(),viewHolder.telEditText.getText().toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class MoreViewHolder {
        private TextView editTextView;
        private TextView deleteTextView;
    }

    class ViewHolder {
        private EditText nameEditText;
        private EditText telEditText;
    }

    /**
     * Carries out every UI change the service callbacks ask for. Messages run in the order they
     * were posted, so a failure toast appears before the requery or refresh that follows it.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_CONTACT:
                    swipeLayout.setRefreshing(false);
                    refreshContact();
                    break;
                case QUERY_CONTACT:
                    getContact();
                    break;
                case MODIFY_FAILED:
                    // Nothing is toasted when the bundle has no "message" text or the text is
                    // empty.
                    if (msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()) {
                        ToastUtils.showToast(msg.getData().getString("message"));
                    }
                    break;
                case SHOW_ADD_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_adding),true);
                    break;
                case SHOW_MODIFY_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_modifying),true);
                    break;
                case SHOW_DELETE_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_deleteing),true);
                    break;
                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While either popup is showing, a touch that reaches the activity only closes that popup, the
     * form first, and is consumed by returning true. The screen underneath gets touches only when
     * no popup is open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = true;
        if (newTelPopupWindow != null && newTelPopupWindow.isShowing()) {
            newTelPopupWindow.dismiss();
        } else if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        } else {
            bRet = super.dispatchTouchEvent(ev);
        }

        return bRet;
    }

    /**
     * Back key down closes the form popup first, otherwise the more popup, and consumes the key.
     * Back reaches the base class only when neither popup is showing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bRet = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (newTelPopupWindow != null && newTelPopupWindow.isShowing()) {
                newTelPopupWindow.dismiss();
                return bRet;
            } else if (morePopupWindow != null && morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
                return bRet;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}

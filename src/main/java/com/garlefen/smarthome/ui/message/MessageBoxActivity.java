/*
 * Shows the user's message box in a pull-to-refresh list backed by the service's
 * MessageBoxManager, and opens a message's detail screen when it is tapped. Pulling down resets
 * the manager's history and reloads from the latest messages, while pulling up appends earlier
 * ones five at a time. An edit mode, toggled from the title bar, shows a panel for select-all and
 * delete, tracking ticked messages in checkedSet. A MessageEvent processor registered in init and
 * removed in onDestroy posts messages to MyHandler, which shows a new-message banner, raises
 * notifications and refreshes the list. init must create the adapter in initList before getMessage
 * queues the first refresh.
 */
package com.garlefen.smarthome.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.register.ContentIntroduceActivity;
import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickEventType;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshBase;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.garlefen.smarthome.ui.view.widget.MessageNotification;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.event.MessageEvent;
import com.smarthome.service.service.user.EventMessage;
import com.smarthome.service.service.user.Message;
import com.smarthome.service.service.user.MessageBoxManager;
import com.smarthome.service.service.user.SystemMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.activity_msg_box)
public class MessageBoxActivity extends TitleViewActivity {

    /**
     * Codes read by MyHandler: redraw the list, show the new-message banner, and show one
     * notification for the Message in obj.
     */
    private final static int REFRESH_VIEW = 1000;
    private final static int NEW_MESSAGE = 1002;
    private final static int SHOW_NOTIFICATION = 1003;
    @ViewInject(R.id.lv_msg)
    private PullToRefreshListView lv_msg;


    private ListView mListView;
    private MessageBoxAdapter mAdapter;
    private List<Message> mDataList;
    /**
     * Messages ticked in edit mode; emptied whenever edit mode ends, after select-all runs, and
     * after a confirmed delete.
     */
    private Set<Message> checkedSet = new HashSet<Message>();

    private Context context;
    @ViewInject(R.id.new_message)
    private TextView newMessage;

    @ViewInject(R.id.operation_layout)
    private LinearLayout operationLayout;

    @ViewInject(R.id.select_all)
    private Button select;

    /**
     * Number of earlier messages asked for on each pull-up.
     */
    private final int pageSize = 5;
    private boolean isCheckBoxMode = false;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void init() {
        // Application context, handed to the list adapter.
        context = this.getApplicationContext();
        initTitleBar();
        initList();
        // History is reset before reading so the list starts again from the latest messages; the
        // pull-down refresh and the banner tap repeat the same pair of calls.
        Service.getInstance().getMessageBoxManager().resetHistory();
        getMessage();
        registerMessageEvent();
        // Opening the box clears the stored new-message flag.
        APPSPManager.setNewMessage(false);
    }

    private void registerMessageEvent() {

        // The processor touches no views; it only posts handler messages. A non-empty list shows
        // the banner, and each online message also gets a notification, so offline messages only
        // show the banner.
        Service.getInstance().registerServiceEventProcessor(MessageEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                MessageEvent result = (MessageEvent) event;

                if (result.getMessageList().size() != 0) {
                    sendMessage(NEW_MESSAGE, null);
                }

                if (!result.isOffline()) {
                    List<Message> messageList = result.getMessageList();
                    if (messageList != null && messageList.size() > 0) {
                        for (Message message : messageList) {
                            sendMessage(SHOW_NOTIFICATION, message);
                        }
                    }

                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return MessageEvent.class;
            }
        });
    }

    /**
     * Takes a pooled message, sets its code and payload, and queues it on myHandler.
     */
    private void sendMessage(int action, Object obj) {
        android.os.Message mg = myHandler.obtainMessage();
        mg.what = action;
        mg.obj = obj;
        mg.sendToTarget();
    }

    /**
     * Replaces the shown list with the manager's current list; the redraw is queued through the
     * handler rather than done in place.
     */
    private void getMessage() {
        mDataList = Service.getInstance().getMessageBoxManager().getAllMessageList();
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.message_box));

        initRightView(getResources().getString(R.string.edit));

        // Toggles edit mode; leaving it goes through hideOperation, which also clears the flag and
        // the selection, while entering it shows the panel and relabels the button as cancel.
        setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckBoxMode) {
                    initRightView(getResources().getString(R.string.edit));
                    hideOperation();
                } else {
                    showOperation();
                    initRightView(getResources().getString(R.string.cancel));
                    isCheckBoxMode = true;
                }
            }
        });
    }
    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int curIndex) {
            // 下拉刷新操作
            if (curIndex == 0) {
                Service.getInstance().getMessageBoxManager().resetHistory();// 重新加载
                mDataList = Service.getInstance().getMessageBoxManager().getAllMessageList();
                myHandler.sendEmptyMessage(REFRESH_VIEW);
                // The refresh indicator is stopped in both branches, before the early return for
                // an empty page, so it never stays spinning.
                lv_msg.onRefreshComplete();
            } else if (curIndex == 1) {
                List<Message> msglist = Service.getInstance().getMessageBoxManager().getEarlierMessageList(pageSize);
                lv_msg.onRefreshComplete();
                if (msglist == null || msglist.size() == 0) {
                    ToastUtils.showToast(getResources().getString(R.string.have_no_more_data));
                    return;
                }

                // Earlier messages go after the ones already shown, keeping newest first.
                for (Message message : msglist) {
                    mDataList.add(message);
                }
                myHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        }
    };

    private void initList() {
        // Starts from an empty list so the adapter has data before the first refresh arrives.
        mDataList = new ArrayList<>();

        lv_msg.setOnRefreshListener(mOnrefreshListener);
        mListView = lv_msg.getRefreshableView();
        mAdapter = new MessageBoxAdapter(context, mDataList);
        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int position) {
                checkMessageInfo(position);
            }

            @Override
            public void clickEvent(ItemClickEvent event) {
                checkClickEvent(event);
            }

        });
        mListView.setAdapter(mAdapter);

    }

    /**
     * Only CHECKED events change the selection. The select button reads deselect-all only when
     * every shown message is ticked, e.g. 3 of 3; with 2 of 3 it reads select-all.
     */
    protected void checkClickEvent(ItemClickEvent event) {
        if (event.getItemClickEventType() == ItemClickEventType.CHECKED) {
            Message message = mDataList.get(event.getPosition());
            if (event.isChecked()) {
                if (!checkedSet.contains(message)) {
                    checkedSet.add(message);
                }
            } else {
                if (checkedSet.contains(message)) {
                    checkedSet.remove(message);
                }
            }
            select.setText(checkedSet.size() == mDataList.size() ? getResources().getString(R.string.deselect_all) : getResources().getString(R.string.select_all));

        }
    }

    /**
     * Marks the message as no longer new, both locally and in the manager, then opens the detail
     * screen. Event messages pass their description, date and pictures, and system messages pass a
     * URL. Any other message type only loses its new flag.
     */
    private void checkMessageInfo(int postion) {
        // A position greater than the list size reloads the list instead of opening a message.
        if (postion > mDataList.size()) {//加载新的数据
            getMessage();
        } else {
            mDataList.get(postion).setNew(false);//重置为旧消息
            Service.getInstance().getMessageBoxManager().resetNewFlag(mDataList.get(postion));//重置为旧消息
            mAdapter.notifiy();
            Message message = mDataList.get(postion);
            if (message instanceof EventMessage) {
                Intent intent = new Intent(this, ContentIntroduceActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_box));
                intent.putExtra("content",  ((EventMessage) message).getDescription());
                intent.putExtra("time", ((EventMessage) message).getDate());
                // The cast requires getPictures to return an ArrayList.
                intent.putStringArrayListExtra("pictures", (ArrayList<String>) ((EventMessage) message).getPictures());
                startActivity(intent);
            } else if (message instanceof SystemMessage) {
                Intent intent = new Intent(this, ContentIntroduceActivity.class);
                intent.putExtra("title", getResources().getString(R.string.message_box));
                intent.putExtra("url", ((SystemMessage) message).getUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Each redraw also leaves edit mode and hides the banner, so a reload drops any selection in
     * progress.
     */
    private void refreshAdapter() {
        hideOperation();
        newMessage.setVisibility(View.GONE);
        mAdapter.setData(mDataList);
        mAdapter.notifiy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Service.getInstance().deRegisterServiceEventProcessor(MessageEvent.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Enters edit mode in the adapter and slides the panel in; the caller sets isCheckBoxMode.
     */
    private void showOperation() {
        operationLayout.setVisibility(View.VISIBLE);
        operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in));
        mAdapter.setEditMode(true);
        mAdapter.notifiy();
    }

    /**
     * Undoes everything edit mode set up: the selection, the adapter's edit and select-all state,
     * the panel, the flag and the title button label, so a later delete cannot act on messages
     * ticked in an earlier session.
     */
    private void hideOperation() {
        operationLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out));
        checkedSet.clear();
        mAdapter.setEditMode(false);
        mAdapter.setAllSelected(false);
        mAdapter.notifiy();
        operationLayout.setVisibility(View.GONE);
        isCheckBoxMode = false;
        initRightView(getResources().getString(R.string.edit));

    }

    /**
     * The view ids are bound to this method by the xUtils annotation.
     */
    @OnClick({R.id.delete, R.id.new_message, R.id.select_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                selectAll();
                break;
            case R.id.new_message:
                Service.getInstance().getMessageBoxManager().resetHistory();
                getMessage();
                break;
            case R.id.delete:
                deleteMessage();
                break;
        }
    }

    private void selectAll() {
        // Which way to go is read from the button label: if it says select-all, every shown
        // message is ticked and the label flips; otherwise the selection is cleared and the label
        // goes back.
        boolean is = TextUtils.equals(select.getText().toString(), getResources().getString(R.string.select_all)) ? true : false;
        checkedSet.clear();
        if (is) {

            for (Message message : mDataList) {
                checkedSet.add(message);
            }
            select.setText(getResources().getString(R.string.deselect_all));
        } else {
            select.setText(getResources().getString(R.string.select_all));
        }

        // The adapter is told the edit mode again, along with the select-all state, before the
        // list is redrawn.
        mAdapter.setEditMode(isCheckBoxMode);
        mAdapter.setAllSelected(is);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * With nothing ticked, only a hint toast is shown. Otherwise a confirmation dialog runs, and
     * on confirm each ticked message is removed from the shown list and from the manager before
     * the selection and label are reset. Edit mode stays on afterwards.
     */
    private void deleteMessage() {

        if (checkedSet.size() == 0) {
            showToast(getResources().getString(R.string.select_message_empty));
        } else {
            AlertTool.warn(getApplicationContext(), getResources().getString(R.string.warning_hint), getResources().getString(R.string.ensure_delete), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageBoxManager messageManager = Service.getInstance().getMessageBoxManager();
                    Set<Message> set = checkedSet;
                    Iterator<Message> it = set.iterator();
                    // The loop only reads checkedSet; clearing it waits until after the loop.
                    while (it.hasNext()) {
                        Message message = it.next();
                        mDataList.remove(message);
                        messageManager.deleteMessage(message);
                    }

                    mAdapter.setAllSelected(false);
                    checkedSet.clear();
                    mAdapter.notifiy();
                    select.setText(getResources().getString(R.string.select_all));
                }
            },
             getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel just closes the dialog and leaves the selection as it was.
                            AlertTool.dismiss();
                        }
                    }
            );

        }
    }

    /**
     * A back-key press first leaves edit mode if the panel is showing; otherwise it finishes with
     * RESULT_OK. Returning true consumes the key so the default back handling does not also run,
     * and all other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (operationLayout.getVisibility() == View.VISIBLE) {
                hideOperation();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity
     * reachable; once the activity is gone, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MessageBoxActivity> mainActivityReference;

        public MyHandler(MessageBoxActivity activity) {
            mainActivityReference = new WeakReference<MessageBoxActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MessageBoxActivity curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case REFRESH_VIEW:
                        curActivity.refreshAdapter();
                        break;
                    case NEW_MESSAGE:
                        curActivity.newMessage.setVisibility(View.VISIBLE);
                        break;
                    case SHOW_NOTIFICATION:
                        Message result = (Message) msg.obj;
                        MessageNotification msgNoti = new MessageNotification();
                        // The notification text is the message's description.
                        msgNoti.showNotification(result.getDescription());
                        break;
                }
            }

        }

    }

}

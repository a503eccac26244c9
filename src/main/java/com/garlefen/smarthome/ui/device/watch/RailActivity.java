/*
 * Shows the selected watch's electronic fences in a pull-to-refresh list, and lets the user switch
 * each one on or off, delete it, open it for editing or add a new one. Each server call goes
 * through Service using the selected terminal's user name. Its callback never touches views: it
 * posts a code to ViewHandler, which shows or hides progress, shows failure toasts and refreshes
 * the list on the handler's thread. Query results are staged in tempRailList and copied into
 * railList, the same list object that RailAdapter draws. Modify and delete both end by posting
 * QUERY_RAIL, so the list is read again from the server after each change, whether it succeeded or
 * not.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchRailData;
import com.smarthome.service.service.param.WatchModifyRailParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表设置-电子围栏-RailActivity
 */
@ContentView(R.layout.activity_watch_rail)
public class RailActivity extends TitleViewActivity {
    private ViewHolder viewHolder;
    private final String TAG = RailActivity.class.getSimpleName();

    //顶部标题栏
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    //下拉刷新
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    //电子围栏列表
    @ViewInject(R.id.listview_rail)
    private ListView railListView;
    /**
     * Created once in initView and bound to railList; later refreshes only notify it.
     */
    private RailAdapter railAdapter;
    /**
     * RailAdapter holds this exact list object, so it must be changed in place (refreshRail uses
     * clear and addAll) and followed by notifyDataSetChanged; assigning a new list here would
     * leave the adapter drawing the old one.
     */
    private List<WatchRailData> railList = new ArrayList<>();
    /**
     * Staging list filled by the query callback; the handler copies it into railList on its own
     * thread, so the callback never changes the list the adapter is reading.
     */
    private List<WatchRailData> tempRailList = new ArrayList<>();
    /**
     * Position of the row whose switch was last toggled, or -1 before any toggle; modifyRail reads
     * it instead of taking a parameter. Every use checks it against railList.size(), because the
     * list may have been refreshed and shortened since it was set.
     */
    private int index = -1;
    /**
     * Toggled by the title bar's right button; it only controls whether RailAdapter shows each
     * row's delete icon.
     */
    private boolean editMode = false;
    private View delPop;
    private PopupWindowListener popClickListener;
    private PopupWindow delPopupWindow;

    //消息队列
    private ViewHandler viewHandler;
    /**
     * Message codes handled by ViewHandler. MODIFY_FAILED is also sent for delete failures, and it
     * carries the server's text in the Bundle under the key "message".
     */
    private final int REFRESH_RAIL = 1001;
    private final int QUERY_RAIL = 1002;
    private final int SHOW_ADD_PROGRESS = 1003;
    private final int SHOW_MODIFY_PROGRESS = 1004;
    private final int SHOW_DELETE_PROGRESS = 1005;
    private final int DIMISS_PROGRESS = 1006;
    private final int MODIFY_FAILED = 1007;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
        initSwipeLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, so a fence added or edited in
        // AddNewRailActivity shows up when the user returns.
        getRail();
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.watch_rail));
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRail();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2,
                R.color.refresh_color_3, R.color.refresh_color_4);
    }

    private void initView() {

        // Built with no Looper argument, so it runs its messages on the thread that calls init;
        // all view work from the service callbacks is routed through it.
        if(viewHandler == null) {
            viewHandler = new ViewHandler();
        }

        if(railAdapter == null) {
            railAdapter = new RailAdapter(RailActivity.this, railList);
            railListView.setAdapter(railAdapter);
            railAdapter.setSwitchBtnChangedListener(new RailAdapter.SwitchBtnChangedListener() {
                @Override
                public void onClick(int position, boolean open) {
                    // The position is stored before the bounds check, so index can briefly hold a
                    // stale position; modifyRail checks it again.
                    index = position;
                    if (index > -1 && index < railList.size()) {
                        // A switch state that already matches the stored enable flag sends
                        // nothing; only a real change reaches the server.
                        if (open != railList.get(index).getEnable()) {
                            modifyRail(open);
                        }
                    }
                }
            });
            railAdapter.setDeleteListener(new RailAdapter.DeleteListener() {
                @Override
                public void delete(int position) {
                    if (position > -1 && position < railList.size()) {
                        // The delete icon deletes at once by the fence id, with no confirmation
                        // step.
                        deleteRail(railList.get(position).getId());
                    }
                }
            });
        }
        titleBarView.setRightViewContent(getResources().getString(R.string.edit));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label flips between edit and exit-edit, and the adapter is redrawn so
                // each row's delete icon appears or disappears.
                editMode = !editMode;
                if(editMode){
                    titleBarView.setRightViewContent(getResources().getString(R.string.exit_edit));
                }else{
                    titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                }
                if(railAdapter != null){
                    railAdapter.setEditable(editMode);
                    railAdapter.notifyDataSetChanged();
                }
            }
        });
        railListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(railList != null && railList.size() > 0){
                    if(position > -1 && position < railList.size()){
                        // Opens the editor filled with this fence's center, radius, name, id and
                        // enable flag; the add button opens the same activity with no extras.
                        startActivity(new Intent(RailActivity.this, AddNewRailActivity.class)
                                .putExtra("lat", railList.get(position).getCenter_latitude())
                                .putExtra("lon", railList.get(position).getCenter_longitude())
                                .putExtra("radius", railList.get(position).getRadius())
                                .putExtra("name", railList.get(position).getName())
                                .putExtra("id", railList.get(position).getId())
                                .putExtra("enable", railList.get(position).getEnable()));
                    }
                }
            }
        });
    }

    private void refreshRail(){
        // Copies in place into the list the adapter shares. If the last query returned nothing,
        // tempRailList was cleared, so the list empties; if there was no terminal, whatever
        // tempRailList last held is copied again.
        railList.clear();
        railList.addAll(tempRailList);
        if (railAdapter != null) {
            railAdapter.notifyDataSetChanged();
        }
    }

    class ViewHandler extends Handler{
        /**
         * Runs the UI side of every request; messages are handled in the order they were sent.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_RAIL:
                    // Always stops the pull-to-refresh spinner first, including when the query
                    // failed or returned no rows.
                    swipeLayout.setRefreshing(false);
                    refreshRail();
                    break;
                case QUERY_RAIL:
                    getRail();
                    break;
                case SHOW_ADD_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_adding), true);
                    break;
                case SHOW_MODIFY_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_modifying), true);
                    break;
                case SHOW_DELETE_PROGRESS:
                    showProgressDialog(getResources().getString(R.string.watch_deleteing), true);
                    break;
                case DIMISS_PROGRESS:
                    dimissProgress();
                    break;

                case MODIFY_FAILED:
                    // A toast is shown only when the Bundle holds a non-empty "message"; otherwise
                    // the failure passes silently and the reload that follows shows the server's
                    // state.
                    if(msg.getData() != null && msg.getData().containsKey("message")){
                        if(msg.getData().getString("message") != null && !msg.getData().getString("message").isEmpty()){
                            ToastUtils.showToast(msg.getData().getString("message"));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 查询电子栅栏
     */
    private void getRail(){
        // Without a selected terminal or user name no request is made, but REFRESH_RAIL is still
        // posted so a pull-to-refresh spinner stops.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().
                getTermManager().getSelectedTerminal().getUserName() != null) {
            Service.getInstance().watchQueryRail(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                    "Watches", "1.0",
                    new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult results) {
                    // The old results are cleared first, so a failed or empty reply leaves an
                    // empty staging list rather than stale rows.
                    if(tempRailList != null){
                        tempRailList.clear();
                    }
                    if(results!= null && results instanceof GeneralHttpResult){
                        GeneralHttpResult GeneralHttpResult = (GeneralHttpResult)results;
                        if(GeneralHttpResult.getGeneralHttpDatasList() != null && GeneralHttpResult.getGeneralHttpDatasList().size() != 0){
                            // Only a non-empty reply replaces the staging list; it is taken as
                            // WatchRailData without checking element types.
                            tempRailList = (List<WatchRailData>) GeneralHttpResult.getGeneralHttpDatasList();
                        }
                    }
                    if(viewHandler != null){
                        viewHandler.sendEmptyMessage(REFRESH_RAIL);
                    }
                }
            });
        } else {
            if(viewHandler != null){
                viewHandler.sendEmptyMessage(REFRESH_RAIL);
            }
        }
    }

    /**
     * 修改电子栅栏
     */
    private void modifyRail(boolean enable){
        // Builds the full fence from the row at index, with only enable taken from the switch.
        // Center and radius are held as strings and converted to ints here; latitude and longitude
        // appear to be degrees times 1,000,000, the scale RailAdapter divides by.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().
                getTermManager().getSelectedTerminal().getUserName() != null) {
            WatchModifyRailParam param = new WatchModifyRailParam();

            if(index > -1 && index < railList.size()){
                param.setName(railList.get(index).getName());
                param.setId(railList.get(index).getId());
                param.setLatitude(ValueTransform.getInstance()
                        .getIntFromString(railList.get(index).getCenter_latitude()));
                param.setLongitude(ValueTransform.getInstance()
                        .getIntFromString(railList.get(index).getCenter_longitude()));
                param.setRadius(ValueTransform.getInstance()
                        .getIntFromString(railList.get(index).getRadius()));
                param.setEnable(enable);
                // Thumbnail is sent as an empty string.
                param.setThumnail("");
            }

            if (viewHandler != null) {
                // Progress is shown before the request, and the callback's DIMISS_PROGRESS hides
                // it.
                viewHandler.sendEmptyMessage(SHOW_MODIFY_PROGRESS);
            }
            Service.getInstance().watchModifyRail(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), param,
                    "Watches", "1.0",
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult results) {
                            if(results!= null && results instanceof GeneralHttpResult){
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult)results;
                                // A reply counts as a failure when its result code differs from
                                // RESULT_OK; a null reply, or one that is not a GeneralHttpResult,
                                // shows no toast but still triggers the reload.
                                if(generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()){
                                    if(viewHandler != null){
                                        Message msg = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        msg.setData(bundle);
                                        msg.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(msg);
                                    }
                                }
                            }
                            if (viewHandler != null) {
                                // Sent after any failure toast and before the progress is
                                // dismissed. Reading the list again also resets a switch the
                                // server refused back to its stored state.
                                viewHandler.sendEmptyMessage(QUERY_RAIL);
                            }
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                            }
                        }
                    });
        }
    }

    /**
     * 删除电子栅栏
     */
    private void deleteRail(String id){
        // Follows the same pattern as modifyRail: progress, request by fence id, optional failure
        // toast, reload, dismiss. Nothing is sent without a selected terminal.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null && Service.getInstance().
                getTermManager().getSelectedTerminal().getUserName() != null) {
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(SHOW_DELETE_PROGRESS);
            }
            Service.getInstance().watchDeleteRail(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), id,
                    "Watches", "1.0",
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult results) {
                            if(results!= null && results instanceof GeneralHttpResult){
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult)results;
                                if(generalHttpResult.getRESULT_OK() != generalHttpResult.getResultCode()){
                                    if(viewHandler != null){
                                        Message msg = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", generalHttpResult.getMessage());
                                        msg.setData(bundle);
                                        msg.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(msg);
                                    }
                                }
                            }
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(QUERY_RAIL);
                            }
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(DIMISS_PROGRESS);
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.textview_add_new_rail})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.textview_add_new_rail:
                // Opens the editor with no extras, which it treats as a new fence.
                startActivity(new Intent(RailActivity.this, AddNewRailActivity.class));
                break;
        }
    }

    private void showDelPop() {
        if (delPop == null) {
            delPop = LayoutInflater.from(this).inflate(R.layout.pop_watch_clock_delete,null);
            if (popClickListener == null) {
                popClickListener = new PopupWindowListener();
            }
            if (viewHolder != null) {
                viewHolder.deleteTextView = (TextView)delPop.findViewById(R.id.textview_delete);
            }
            delPop.findViewById(R.id.textview_delete).setOnClickListener(popClickListener);
        }
        if (delPopupWindow == null) {
            delPopupWindow = new PopupWindow(delPop, getWindowWith(), ViewGroup.LayoutParams.WRAP_CONTENT);
            delPopupWindow.setOutsideTouchable(false);
            delPopupWindow.setTouchable(true);
            delPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            delPopupWindow.setFocusable(true);
            delPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!delPopupWindow.isShowing()) {
            setBackgroundAlpha(0.7f);
            if(!isFinishing() && !isDestroyed()){
                delPopupWindow.showAtLocation(titleBarView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void dimissDelPop() {
        if (delPopupWindow != null && delPopupWindow.isShowing()) {
            delPopupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float bgAlpha) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, the first touch only closes it and is consumed, so that tap
        // never reaches the list or buttons beneath.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){//判断是否点击屏幕
            if(delPopupWindow != null && delPopupWindow.isShowing()){//判断popupwindow是否正在显示
                delPopupWindow.dismiss();
                return true;//告诉系统，这个事件我已经处理了，就不需要接着传递了
            }
        }
        return super.dispatchTouchEvent(ev);//其他的事件我就不处理了，传递
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes an open popup instead of leaving the screen; with no popup, back behaves as
        // usual.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){//判断是否点击后退按钮
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否是按下的操作
                if(delPopupWindow != null && delPopupWindow.isShowing()){//判断popupwindow是否正在显示
                    delPopupWindow.dismiss();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    class PopupWindowListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.textview_delete:
                    dimissDelPop();
                    if (index > -1 && index < railList.size()) {
                        deleteRail(railList.get(index).getId());
                    }
                    break;
            }
        }
    }

    class ViewHolder{
        private TextView deleteTextView;
    }
}

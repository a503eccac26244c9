/*
 * Lists the selected terminal's blood-pressure and heart-rate records for one day chosen from a
 * calendar pop-up. start holds that day as yyyy-MM-dd, set to today in initView; getHistoryHealth
 * sends it as both start and end, the callback fills tempWatchHealthInfoDataList, and ViewHandler
 * copies that into watchHealthInfoDataList, which the adapter draws. Swipe-to-refresh reruns the
 * query, and tapping the title opens the calendar, where a day that is not in the future becomes
 * the new start and triggers a query. While the pop-up shows, touches and the back key close it
 * instead of reaching the screen.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.mengwacamera.CustomCalendar;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.WatchHealthInfoData;
import com.smarthome.service.service.param.WatchQueryHistoryHealthInfoParam;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_watch_history_health)
public class HistoryHealthActivity extends TitleViewActivity {

    private final String TAG = "HistoryHealth";

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;      // 标题栏
    @ViewInject(R.id.listview_health)
    private ListView healthListView;            // listview
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;             // 刷新控件

    /**
     * Fixed yyyy-MM-dd format used both for start and for turning a picked calendar day into the
     * query date.
     */
    private SimpleDateFormat sdf;                               // 时间字符格式化
    /**
     * Query day, sent as both ends of the range and shown as the title text.
     */
    private String start;                                       // 查询开始时间
    /**
     * Holds the same list object as watchHealthInfoDataList, so that list must be changed in
     * place, never replaced.
     */
    private HistoryHealthAdapter historyHealthAdapter;          // listview适配器
    /**
     * Inflated once in showDatePop and reused, so its calendar listener is set only once.
     */
    private View popView;                                    // 选择日期窗口对象
    private PopupWindow popupWindow;                                  // 选择日期窗口的对象

    private ViewHandler viewHandler;                            // 消息处理
    /**
     * Shown list; changed only in refreshHistoryHealth, which runs from the handler.
     */
    private List<WatchHealthInfoData> watchHealthInfoDataList;  // 历史健康数据合集
    /**
     * Receives each query result in the callback before it is copied into the shown list.
     */
    private List<WatchHealthInfoData> tempWatchHealthInfoDataList;  // 历史健康数据合集

    /**
     * Message codes handled by ViewHandler; the values are distinct within this class.
     */
    private final int REFRESH_HISTORY_HEALTH = 1001;    // 更新列表
    private final int DATE_INVALID = 1002;              // 日期非法
    private final int REFRESH_DATE = 1003;              // 更新日期
    private final int MODIFY_FAILED = 1004;             // 修改失败

    {
        // Built before init so the adapter is given a non-null list from the start.
        watchHealthInfoDataList = new ArrayList<>();
        tempWatchHealthInfoDataList = new ArrayList<>();
    }

    @Override
    public void init() {
        super.init();

        initTitleBar();
        initView();
        initSwipeLayout();
        // Must follow initView, which sets start; called earlier, the query would be sent with a
        // null date.
        getHistoryHealth();
    }

    /***********************************************************************************************
     * 方法区
     **********************************************************************************************/

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();

        // 单击返回键返回上一页面
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 单击日期弹出选择日期的窗口
        titleBarView.getCenterContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePop();
            }
        });
    }

    /**
     * 初始化页面显示
     * */
    private void initView(){
        if(viewHandler == null){
            viewHandler = new ViewHandler();
        }
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        // 初始化日期选择界面
        try {
            // The millisecond count is boxed as a Long because DateFormat.format(Object) takes a
            // Number as epoch milliseconds; the result is today's date, e.g. "yyyy-MM-dd" filled
            // in.
            start = sdf.format((Long) System.currentTimeMillis());
            setCenterViewContent(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listview更新
        if(historyHealthAdapter == null){
            // Passes the list itself, not a copy, so later clear/addAll calls show up after
            // notifyDataSetChanged.
            historyHealthAdapter = new HistoryHealthAdapter(HistoryHealthActivity.this,watchHealthInfoDataList);
            healthListView.setAdapter(historyHealthAdapter);
        }
    }

    /**
     * 初始化刷新控件，设置刷新事件监听以及颜色
     * */
    private void initSwipeLayout(){
        // 刷新事件监听
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops when REFRESH_HISTORY_HEALTH is handled, or at once if there is
                // no terminal to query.
                getHistoryHealth();
            }
        });
        // 设置颜色
        swipeLayout.setColorScheme(R.color.refresh_color_1,R.color.refresh_color_2,R.color.refresh_color_3,R.color.refresh_color_4);
    }

    /**
     * 获取所选日期的历史健康数据
     * */
    private void getHistoryHealth(){
        if(Service.getInstance().getTermManager().getSelectedTerminal() != null
                && Service.getInstance().getTermManager().getSelectedTerminal().getUserName() != null){
            WatchQueryHistoryHealthInfoParam watchQueryHistoryHealthInfoParam = new WatchQueryHistoryHealthInfoParam();
            watchQueryHistoryHealthInfoParam.setType(watchQueryHistoryHealthInfoParam.getBlood_pressure_and_heart_rate());
            watchQueryHistoryHealthInfoParam.setStart(start);
            // Same value for start and end limits the query to the single chosen day.
            watchQueryHistoryHealthInfoParam.setEnd(start);
            Service.getInstance().watchQueryHistoryHealthInfo(Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                    watchQueryHistoryHealthInfoParam,"Watches","1.0",new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if(tempWatchHealthInfoDataList != null){
                                // Cleared before reading the result, so any failure or empty reply
                                // leaves it empty and the screen shows an empty list.
                                tempWatchHealthInfoDataList.clear();
                            }
                            if(serviceResult != null && serviceResult instanceof GeneralHttpResult){
                                GeneralHttpResult generalHttpResult = (GeneralHttpResult) serviceResult;
                                if(generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()){
                                    if(generalHttpResult.getGeneralHttpDatasList() != null && generalHttpResult.getGeneralHttpDatasList().size() != 0){
                                        // The temp field now refers to the result's own list
                                        // object rather than a copy.
                                        tempWatchHealthInfoDataList = (List<WatchHealthInfoData>) generalHttpResult.getGeneralHttpDatasList();
                                    }
                                }else{
                                    // Errors are reported as MODIFY_FAILED; the toast shows only a
                                    // non-empty server message.
                                    if(viewHandler != null){
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message",generalHttpResult.getMessage());
                                        message.setData(bundle);
                                        message.what = MODIFY_FAILED;
                                        viewHandler.sendMessage(message);
                                    }
                                }
                            }
                            // Posted on every outcome so the swipe spinner always stops and the
                            // list always matches the latest reply.
                            if(viewHandler != null){
                                viewHandler.sendEmptyMessage(REFRESH_HISTORY_HEALTH);
                            }
                        }
                    });
        }else{
            // No callback will come without a terminal user name, so the spinner is stopped here
            // instead.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 刷新列表
     * */
    private void refreshHistoryHealth(){
        // Both lists are created in the initializer, so this guard only protects against them
        // being set to null later.
        if (watchHealthInfoDataList == null || tempWatchHealthInfoDataList == null){
            return;
        }
        // Copied in place so the adapter, which holds this same list, sees the new rows.
        watchHealthInfoDataList.clear();
        watchHealthInfoDataList.addAll(tempWatchHealthInfoDataList);
        if(historyHealthAdapter != null){
            historyHealthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择日期窗口
     * */
    private void showDatePop() {
        // Built once; later calls only show the existing pop-up again.
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_date, null);
            final CustomCalendar cal = (CustomCalendar) popView.findViewById(R.id.cal);
            // 日前格式化
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
            // 显示系统时间
            cal.setRenwu(df.format(System.currentTimeMillis()));
            // 单击事件监听
            cal.setOnClickListener(new CustomCalendar.onClickListener() {
                @Override
                public void onLeftRowClick() {
                    // 向上查找一个月
                    cal.monthChange(-1);
                }

                @Override
                public void onRightRowClick() {
                    // 向下查找一个月
                    cal.monthChange(1);
                }

                @Override
                public void onTitleClick(String year0month, Date month) {

                }

                @Override
                public void onWeekClick(int position, String Week) {
                }

                @Override
                public void onDayClick(int position, String day) {
                    // day:点中了那天
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    SimpleDateFormat sdfOne = new SimpleDateFormat(getResources().getString(R.string.date_format_year2day));
                    // 日期合法性判断
                    // 1、未来日期
                    try {
                        // A picked day parses to its midnight, so today is always accepted
                        // (midnight is not after now) while tomorrow is rejected with
                        // DATE_INVALID.
                        if (sdfOne.parse(day).getTime() > System.currentTimeMillis()) {
                            viewHandler.sendEmptyMessage(DATE_INVALID);
                        } else {
                            // 该日期合法
                            Message msg = new Message();
                            msg.what = REFRESH_DATE;
                            Bundle bundle = new Bundle();
                            // Re-formatted as yyyy-MM-dd because start, the title and the query
                            // all use that format.
                            bundle.putString("date", sdf.format(sdfOne.parse(day).getTime()));
                            msg.setData(bundle);
                            viewHandler.sendMessage(msg);
                        }
                    } catch (ParseException e) {
                        // An unparseable day only logs a stack trace; nothing is posted and the
                        // query date stays unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }

        if (popupWindow == null) {
            // Width is getWindowWith() minus dp2px(50); height wraps the calendar.
            popupWindow = new PopupWindow(popView, (int) (getWindowWith() - dp2px(50)), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The pop-up does not close itself on outside touches; dispatchTouchEvent closes it
            // when the screen receives a touch.
            popupWindow.setOutsideTouchable(false);

            // 窗口可触摸
            popupWindow.setTouchable(true);

            // 关闭窗口时恢复背景
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 捕获关闭窗口
                @Override
                public void onDismiss() {
                    // Runs on every way of closing, so the dimming set before showing is always
                    // undone.
                    setBackgroundAlpha(1f);
                }
            });

            // 窗口获取焦点
            popupWindow.setFocusable(true);

            // Set WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // display the popupwindow
        if (!popupWindow.isShowing()) {
            // 背景变暗
            setBackgroundAlpha(0.7f);

            // Showing a pop-up on a finishing or destroyed activity's window would fail, so it is
            // skipped then.
            if (!this.isFinishing() && !HistoryHealthActivity.this.isDestroyed()) {
                popupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 背景变暗
     * @param bgAlpha 参数
     */
    private void setBackgroundAlpha(float bgAlpha)// 改变背景
    {
        // Alpha applies to the whole activity window: 0.7f dims it behind the pop-up and 1f
        // restores it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    /**************************************************************************************************************************************************
     * 事件区
     ***************************************************************************************************************************************************/

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the pop-up is showing, a touch reaching the screen only closes it and is consumed,
        // so the list never receives that touch.
        boolean isHandle = (popupWindow != null) && popupWindow.isShowing();
        if (isHandle) {
            popupWindow.dismiss();
        } else {
            isHandle = super.dispatchTouchEvent(ev);
        }
        return isHandle;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle = false;
        // Only the back key-down closes the pop-up and is consumed; all other key events, and back
        // with no pop-up, go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            isHandle = (popupWindow != null) && popupWindow.isShowing();
            if (isHandle) {
                popupWindow.dismiss();
            }
        }
        if (!isHandle) {
            isHandle = super.dispatchKeyEvent(event);
        }
        return isHandle;
    }

    /**
     * 消息处理
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_HISTORY_HEALTH:
                    // 停止刷新
                    swipeLayout.setRefreshing(false);
                    // 刷新列表
                    refreshHistoryHealth();
                    break;
                case DATE_INVALID:
                    ToastUtils.showToast(getResources().getString(R.string.rail_choose_date_invalid));
                    break;
                case REFRESH_DATE:
                    // 更新查询日期并重新查询
                    if(msg != null && msg.getData() != null && msg.getData().containsKey("date") && msg.getData().getString("date") != null){
                        // The validated day becomes the query date, the title text and the trigger
                        // for a new query.
                        start = msg.getData().getString("date");
                        setCenterViewContent(start);
                        getHistoryHealth();
                    }
                    break;
                case MODIFY_FAILED:
                    if(msg.getData() != null && msg.getData().containsKey("message") && msg.getData().getString("message") != null){
                        // Only a non-empty server message is shown; there is no fallback text.
                        if(!msg.getData().getString("message").isEmpty()){
                            ToastUtils.showToast(msg.getData().getString("message"));
                        }
                    }
                    break;
            }
        }
    }
}

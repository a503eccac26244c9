/*
 * Shows how much data a selected terminal has used against its assigned total, as a ring gauge
 * with a percent label and a list of per-entry flow records. The starting terminal comes from the
 * "termName" intent extra, or else index 0. A drop-down popup lets the user switch terminals.
 * Every refresh goes through checkFlowInfo, which stores the terminal's list in flowInfoList and
 * posts REFRESH_FLOW_INFO to myHandler. The handler then redraws the gauge and list on the thread
 * that owns it. Flow-update events from Service take the same path while the activity is alive.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.ProgressWheelView;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.view.ScreenUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.event.FlowUpdateEvent;
import com.smarthome.service.service.flow.FlowDetail;
import com.smarthome.service.service.flow.FlowInfo;
import com.smarthome.service.service.flow.FlowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_setting_by_flow)
public class SettingByFlowActivity extends TitleViewActivity {
    @ViewInject(R.id.list_flow_info)
    private ListView flowInfoListView;
    @ViewInject(R.id.progress_bar_two)
    private ProgressWheelView pwTwo;
    @ViewInject(R.id.tv_flow_used)
    private TextView usedFlow;
    @ViewInject(R.id.tv_flow_total)
    private TextView totalFlow;
    @ViewInject(R.id.ly_flow)
    private RelativeLayout flowLayout;
    @ViewInject(R.id.ll_flow_content)
    private LinearLayout flowContent;
    @ViewInject(R.id.spinner_term)
    private TextView termName;

    /**
     * Receives a list through setData on each refresh; it is built over an empty list so the
     * ListView has an adapter before any data arrives.
     */
    private FlowListAdapter flowListAdapter;
    /**
     * Replaced, not changed in place, by checkFlowInfo; the handler reads this field when the
     * message runs, so the most recently assigned list is shown.
     */
    private List<FlowInfo> flowInfoList;
    private PopupWindow termNamePop;
    private Context context;
    int width, height;

    /**
     * Message code for myHandler that triggers refreshFlowInfo.
     */
    public static final int REFRESH_FLOW_INFO = 1000;
    int wheelProgress = 0;
    int wheelCur = 0;
    int wheelTotal = 0;
    /**
     * Gauge sweep in degrees, from 0 to 360, set by refreshFlowInfo.
     */
    int wheelPercent = 0;
    boolean wheelRunning;

    private final MyHandler myHandler = new MyHandler(this);
    /**
     * Index into the flow manager's term name and UID lists, and into Service's term list for
     * recharge; all three are read with the same index.
     */
    private int curPosition = 0;

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * destroyed activity in memory. Messages that arrive after collection are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<SettingByFlowActivity> mFragment;

        public MyHandler(SettingByFlowActivity fragment) {
            // Created from the activity's field initializer, so the handler binds to the looper of
            // the thread that builds the activity.
            mFragment = new WeakReference<SettingByFlowActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingByFlowActivity fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case REFRESH_FLOW_INFO:
                        fragment.refreshFlowInfo(fragment.flowInfoList);
                        break;
                }
            }
        }
    }

    @Override
    public void init() {
        // The application context is used for the adapter and the popup, so they do not hold this
        // activity.
        context = getApplicationContext();
        initTileBar();
        initAdapter();
        // Registered after initAdapter, so curPosition is already set when the first event is
        // processed.
        registerFlowUpdateProcessor();
    }

    private void initAdapter() {
        String name = getIntent().getStringExtra("termName");
        if (TextUtils.isEmpty(name)) {
            curPosition = 0;
        } else {
            // Resolves the passed name to an index in the flow manager's lists; the same index is
            // then used for both names and UIDs.
            curPosition = Service.getInstance().getFlowManager().getTermPosition(name);
        }
        termName.setText(Service.getInstance().getFlowManager().getTermNames().get(curPosition));
        flowInfoList = new ArrayList<>();
        flowListAdapter = new FlowListAdapter(context, flowInfoList);
        flowInfoListView.setAdapter(flowListAdapter);

        checkFlowInfo(Service.getInstance().getFlowManager().getTermUIDs().get(curPosition));
    }

    /**
     * Totals come from the terminal at curPosition, not from the list argument; the argument only
     * feeds the adapter.
     */
    private void refreshFlowInfo(List<FlowInfo> lstFlowInfo) {
        wheelTotal = 0;
        wheelCur = 0;
        FlowManager flowManager = Service.getInstance().getFlowManager();
        String termUID = flowManager.getTermUIDs().get(curPosition);
        wheelTotal = flowManager.getAssiginTotalFlow(termUID);
        wheelCur = flowManager.getAssiginUsedFlow(termUID);

        String hint;
        // Used at or above total pins the gauge. Zero total gives 0% so the division below never
        // divides by zero; otherwise it is full.
        if (wheelCur >= wheelTotal) {
            if (wheelTotal == 0) {
                wheelPercent = 0;
                hint = "0%";
            } else {
                wheelPercent = 360;
                hint = "100%";
            }
        } else {
            // Widened to long before multiplying so large counters do not overflow int. Example:
            // used 250, total 1000 gives 250*360/1000 = 90 degrees and 250*100/1000 = "25%".
            wheelPercent = (int) ((long) wheelCur * 360 / wheelTotal);
            hint = (((long) wheelCur * 100 / wheelTotal)) + "%";
        }
        pwTwo.setProgress(wheelPercent);
        pwTwo.setText(hint);
        usedFlow.setText(StringUtil.getMKBSizeFromKB(wheelCur));
        totalFlow.setText(StringUtil.getMKBSizeFromKB(wheelTotal));
        flowListAdapter.setData(lstFlowInfo);
    }

    /**
     * Can be called from the event processor as well as the UI, so the view update is posted to
     * myHandler instead of done here.
     */
    private void checkFlowInfo(String termUID) {
        FlowDetail flowDetail = Service.getInstance().getFlowManager().getFlowDetail(termUID);
        flowInfoList = flowDetail.getFlowInfoList();
        myHandler.sendEmptyMessage(REFRESH_FLOW_INFO);
    }

    private void initTileBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string
                .flow_manager));
        initRightView(getResources().getString(R.string.recharge));
        setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the terminal by curPosition in Service's term list. The user name is
                // added to the intent only when present, so RechargeActivity may get no extra.
                TermInfo termInfo = Service.getInstance().getTermList().get(curPosition);
                Intent intent = new Intent(SettingByFlowActivity.this, RechargeActivity.class);
                if (termInfo != null && !TextUtils.isEmpty(termInfo.getUserName())) {
                    intent.putExtra("userName", termInfo.getUserName());
                }
                startActivity(intent);
            }
        });
    }

    // 流量更新监听
    private void registerFlowUpdateProcessor() {
        // Registration is keyed by FlowUpdateEvent.class, matching the deregistration in
        // onDestroy.
        Service.getInstance().registerServiceEventProcessor(FlowUpdateEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                List<String> termUIDs = Service.getInstance().getFlowManager().getTermUIDs();
                // Bounds check keeps a stale curPosition from throwing if the UID list has shrunk
                // since selection.
                if (curPosition < termUIDs.size()) {
                    checkFlowInfo(termUIDs.get(curPosition));
                }
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return FlowUpdateEvent.class;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Service.getInstance().deRegisterServiceEventProcessor(FlowUpdateEvent.class);
    }

    @OnClick({R.id.spinner_term})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.spinner_term:
                setSelectedTerm();
                break;
        }
    }

    private void setSelectedTerm() {
        // With no terminals there is nothing to choose, so no popup is built.
        if (Service.getInstance().getTermList().size() == 0) {
            return;
        }

        ListView listview = new ListView(this);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
                Service.getInstance().getFlowManager().getTermNames());
        listview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listview.setBackgroundResource(R.color.main_background);
        listview.setSelector(R.drawable.selector_custom_view);
        listview.setAdapter(spinnerAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the index used by later refreshes and recharge; the label and flow data
                // below use the tapped position.
                curPosition = (int) id;
                termName.setText(Service.getInstance().getFlowManager().getTermNames().get(position));
                checkFlowInfo(Service.getInstance().getFlowManager().getTermUIDs().get(position));
                termNamePop.dismiss();
            }
        });
        termNamePop = makePopupWindow(listview);
        termNamePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // Showing a window on a finishing or destroyed activity fails with a bad-token error, so
        // the popup is shown only while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            termNamePop.showAsDropDown(termName);
        }
    }

    /**
     * The list is wrapped in a vertical LinearLayout. It is sized to half the screen width (a 1080
     * px screen gives 540) and to the height of its content.
     */
    private PopupWindow makePopupWindow(ListView termNameListview) {
        PopupWindow popupWindow = new PopupWindow(context);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.addView(termNameListview);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        popupWindow.setContentView(mLayout);
        popupWindow.setWidth(ScreenUtils.getScreenWidth(context) >> 1);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // Focusable so the popup takes key events such as Back; outside touches are not passed to
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        return popupWindow;
    }

    final Runnable progressWheelRunnable = new Runnable() {
        @Override
        public void run() {
            wheelRunning = true;
            while (wheelProgress < 360 + 1) {
                pwTwo.incrementProgress();
                wheelProgress++;
                if (wheelProgress > wheelPercent)
                    break;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wheelRunning = false;
        }
    };

}

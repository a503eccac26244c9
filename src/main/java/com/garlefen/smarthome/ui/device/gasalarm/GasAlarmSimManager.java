/*
 * Shows the services received for the selected terminal, lets the user renew one or buy a new one,
 * and allows buying only while a service-contract checkbox is ticked; the checkbox state is
 * persisted through APPSPManager. onResume and pull-to-refresh both call queryReceivedService. Its
 * callback fills tempReceivedServiceList and posts REFRESH_RECEIVED_SERVICE to ViewHandler, which
 * stops the spinner and copies the result into receivedServiceList, the list the adapter was built
 * on. Renew clicks read that same list and either open PayActivity or post DIS_SUPPORT_RENEW for a
 * toast. The handler, listeners and adapter are created in initView, called from init.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GsmReceivedServiceData;
import com.smarthome.service.service.data.SimUsageData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.service.result.QuerySimUsageResult;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_gas_alarm_sim_manager)
public class GasAlarmSimManager extends TitleViewActivity {

    private final String TAG = "GasAlarmSimManager";

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.checkbox_contract)
    private CheckBox contractCheckBox;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;

    private ReceivedServiceAdapter receivedServiceAdapter;
    private ReceivedServiceAdapter.RenewServiceOnClickListener renewServiceOnClickListener;
    private ReceivedServiceAdapter.NameOnClickListener nameOnClickListener;
    /**
     * Backing list handed to the adapter; it is only refilled in place (clear plus addAll), so the
     * adapter keeps seeing the same object.
     */
    private List<GsmReceivedServiceData> receivedServiceList = new ArrayList<>();
    /**
     * Latest query result. It is cleared at the start of each callback and replaced only on a
     * successful result, so a failed query leaves it empty and the shown list is then emptied.
     */
    private List<GsmReceivedServiceData> tempReceivedServiceList = new ArrayList<>();

    /**
     * Moves network callback results onto the thread that created it in initView, where the views
     * are touched.
     */
    private ViewHandler viewHandler;

    private SimUsageData data;

    /**
     * Message codes handled by ViewHandler.
     */
    private final int REFRESH_USAGE = 1001;
    private final int REFRESH_RECEIVED_SERVICE = 1002;
    private final int DIS_SUPPORT_RENEW = 1003;

    /**
     * Option view opened last by the name listener, remembered so that opening another row's view
     * can hide it.
     */
    private View lastCheckedView;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }

        initSwipeLayout();

        if (renewServiceOnClickListener == null) {
            renewServiceOnClickListener = new ReceivedServiceAdapter.RenewServiceOnClickListener() {
                @Override
                public void onClick(int position) {
                    // Positions outside the current list are ignored, since the list may have been
                    // refilled since the row was drawn.
                    if (receivedServiceList != null && position > -1 && position < receivedServiceList.size()) {
                        // A renew flag of "1" means the service can be renewed. The price and
                        // validity extras use get(0), which needs a non-empty price-validity list.
                        if ("1".equals(receivedServiceList.get(position).getRenew())) {
                            Intent intent = new Intent(GasAlarmSimManager.this, PayActivity.class);
                            intent.putExtra("body", receivedServiceList.get(position).getName());
                            intent.putExtra("rawprice", receivedServiceList.get(position).getPriceValidityList().get(0).getPrice());
                            intent.putExtra("totalFee", receivedServiceList.get(position).getPrice(0));
                            intent.putExtra("chargeId", receivedServiceList.get(position).getId());
                            intent.putExtra("name", receivedServiceList.get(position).getName());
                            intent.putExtra("validity", receivedServiceList.get(position).getPriceValidityList().get(0).getValidity());
                            intent.putExtra("type", receivedServiceList.get(position).getType());
                            intent.putExtra("endtime", receivedServiceList.get(position).getEnd_at());
                            // endtime and endat carry the same end date under two keys.
                            intent.putExtra("endat", receivedServiceList.get(position).getEnd_at());
                            intent.putExtra("contract",receivedServiceList.get(position).getExceptions());

                            startActivity(intent);
                        } else {
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(DIS_SUPPORT_RENEW);
                            }
                        }
                    }
                }
            };
        }
        if (nameOnClickListener == null) {
            nameOnClickListener = new ReceivedServiceAdapter.NameOnClickListener() {
                @Override
                public void onclick(int position, View view) {
                    if(view != null) {      //隐藏或显示服务包期权
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        // Hash codes tell a different view apart. For example, with row A's view
                        // open, tapping row B shows B, hides A and remembers B. Tapping B again
                        // just toggles B.
                        if (lastCheckedView != null && lastCheckedView.hashCode() != view.hashCode()) {
                            lastCheckedView.setVisibility(View.GONE);
                        }
                        lastCheckedView = view;
                    }
                }
            };
        }
        // The adapter is built once, on the receivedServiceList reference, so later refreshes only
        // need notifyDataSetChanged.
        if (receivedServiceAdapter == null) {
            receivedServiceAdapter = new ReceivedServiceAdapter(GasAlarmSimManager.this, receivedServiceList);
            receivedServiceAdapter.setOnClickListener(renewServiceOnClickListener);
            receivedServiceAdapter.setOnNameOnClickListener(nameOnClickListener);
            listView.setAdapter(receivedServiceAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        Drawable drawable = getResources().getDrawable(R.drawable.selector_alarm_buy_service_contract_checkbox_bg);
        // setCompoundDrawables uses the drawable's bounds as they are, so a 13dp square is set
        // here; without bounds the icon would not be drawn.
        drawable.setBounds(0, 0, (int)dp2px(13),(int)dp2px(13));
        if(contractCheckBox != null){
            contractCheckBox.setCompoundDrawables(drawable,null,null,null);

            // enlarge the checkbox's touch area through its parent
            contractCheckBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The hit rect is in the parent's coordinates and grows by 50px left and top,
                    // 20px right and bottom. For example, (100,200)-(140,240) becomes
                    // (50,150)-(160,260). This runs on every layout pass, so the delegate follows
                    // the checkbox's latest position.
                    Rect rect = new Rect();
                    contractCheckBox.getHitRect(rect);
                    rect.left -= 50;
                    rect.right += 20;
                    rect.top -= 50;
                    rect.bottom += 20;
                    Log.d(TAG,rect.left + "," + rect.right + "," + rect.top + "," + rect.bottom);
                    TouchDelegate delegate = new TouchDelegate(rect, contractCheckBox);
                    // The rectangle is in parent coordinates, so the delegate only works when
                    // installed on the parent.
                    if(contractCheckBox.getParent() != null && contractCheckBox.getParent() instanceof View) {
                        ((View) contractCheckBox.getParent()).setTouchDelegate(delegate);
                    }
                }
            });
        }

        showContract();

        // The stored acceptance is restored before the change listener is attached, so this
        // restore does not write back to preferences.
        if (APPSPManager.getAllowedServiceContract()) {
            contractCheckBox.setChecked(true);
        }
        // Each toggle persists the choice, and buyNewService later reads it.
        contractCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    APPSPManager.setAllowedServiceContract(true);
                } else {
                    APPSPManager.setAllowedServiceContract(false);
                }
            }
        });
    }

    private void showContract() {
        // The dialog appears only while the show flag is set. Agreeing clears the flag and marks
        // the contract accepted. Cancel closes the screen and leaves the flag set, so the dialog
        // returns next time.
        if(APPSPManager.getShowServiceContract()){
            AlertTool.warn(this, getResources().getString(R.string.warning_hint), getResources().getString(R.string.alarm_service_contract), getResources().getString(R.string.alarm_agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AlertTool.dismiss();
                            APPSPManager.setShowServiceContract(false);
                            APPSPManager.setAllowedServiceContract(true);
                            contractCheckBox.setChecked(true);
                        }
                    }, getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GasAlarmSimManager.this.finish();
                        }
                    });

        }
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped when REFRESH_RECEIVED_SERVICE reaches the handler, or at once when no request is sent.
                queryReceivedService();
            }
        });
        swipeLayout.setColorSchemeResources(R.color.refresh_color_1,
                R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.receivedservice));
        initRightView(getResources().getString(R.string.orderrecord));
        setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrderRecord();
            }
        });
    }

    @OnClick({R.id.textview_buy_new_service, R.id.textview_buy_new_service_hint})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_buy_new_service:
                buyNewService();
                break;
            case R.id.textview_buy_new_service_hint: {
                Intent intent = new Intent(this, WebViewActivity.class);
                String baseapiUrl = Service.getInstance().getConfigurationManager().getConfiguartion().getBaseapi_url();
                HttpHeaderUtil.getInstance();
                // The contract page is the configured base API URL followed by the page name.
                intent.putExtra("url", baseapiUrl + "pactCharge.html");
                intent.putExtra("title", getResources().getString(R.string.alarm_buy_service_contract));
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    private void buyNewService() {
        if (contractCheckBox != null) {
            // Opening the purchase screen requires the contract checkbox to be ticked; otherwise a
            // hint toast is shown.
            if (contractCheckBox.isChecked()) {
                Intent intent = new Intent(this, BuyServiceActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.showToast(getResources().getString(R.string.alarm_not_read_contract_hint));
            }
        }
    }

    private void checkOrderRecord() {
        startActivity(new Intent(this, OrderRecordActivity.class));
    }

    private void queryUsage() {
        // No request is made without a selected terminal. The callback posts REFRESH_USAGE only
        // when the result carries usage data.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            Service.getInstance().searchSimUsage(Service.getInstance().getTermManager().getSelectedTerminal(), new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    data = ((QuerySimUsageResult) serviceResult).getSimUsageData();
                    if (data != null && viewHandler != null) {
                        viewHandler.sendEmptyMessage(REFRESH_USAGE);
                    }
                }
            });
        }
    }

    private void queryReceivedService() {
        // The request needs a selected terminal and a logged-in user name. Otherwise no callback
        // will come, so the spinner is stopped right away.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null
                && Service.getInstance().getUserData() != null
                && Service.getInstance().getUserData().getUserName() != null) {
            // The account user name and the selected terminal's user name identify which services
            // to fetch.
            Service.getInstance().queryReceivedService(Service.getInstance().getUserData().getUserName(), Service.getInstance().getTermManager().getSelectedTerminal().getUserName(),
                    new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (tempReceivedServiceList != null) {
                                tempReceivedServiceList.clear();
                            }
                            if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                                GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                // Only a result whose code equals its own OK code replaces the
                                // temp list; any other outcome leaves it empty.
                                if (result != null && result.getRESULT_OK() == result.getResultCode()) {
                                    tempReceivedServiceList = (List<GsmReceivedServiceData>) result.getGeneralHttpDatasList();
                                }
                            }
                            // The message is posted even on failure, so the refresh spinner always
                            // stops once a request was sent.
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(REFRESH_RECEIVED_SERVICE);
                            }
                        }
                    });
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * The list is copied in place rather than reassigned, because the adapter holds a reference to
     * receivedServiceList.
     */
    private void refreshReceivedService() {
        if (tempReceivedServiceList != null && receivedServiceList != null) {
            receivedServiceList.clear();
            receivedServiceList.addAll(tempReceivedServiceList);
            if (receivedServiceAdapter != null) {
                receivedServiceAdapter.notifyDataSetChanged();
            }
        }
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_USAGE:
                    break;
                case REFRESH_RECEIVED_SERVICE:
                    // The spinner is stopped before the list is swapped, whether or not the query
                    // succeeded.
                    swipeLayout.setRefreshing(false);
                    refreshReceivedService();
                    break;
                case DIS_SUPPORT_RENEW:
                    ToastUtils.showToast(getResources().getString(R.string.alram_service_dissupport_renew));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is queried on every resume, so changes made in PayActivity or
        // BuyServiceActivity appear on return.
        queryReceivedService();
    }
}

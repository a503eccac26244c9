/*
 * Lists the GSM services that can be bought for the selected terminal, lets the user expand one
 * service's details at a time, and opens PayActivity for the chosen service. The list is requested
 * from the Service singleton on every onResume and on every swipe-to-refresh. The callback puts
 * the response into tempAvailableServiceList and posts REFRESH_AVAILABLE_SERVICE to ViewHandler.
 * ViewHandler then stops the spinner and copies the temp list into availableServiceList, the list
 * the adapter reads. initView must already have created the handler and the adapter, or an
 * arriving result is not shown.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GsmAvailableServiceData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_buy_service)
public class BuyServiceActivity extends TitleViewActivity {

    private final String TAG="BuyServiceActivity";

    /**
     * The adapter holds this exact instance, so it is refilled in place and never reassigned.
     */
    private List<GsmAvailableServiceData> availableServiceList=new ArrayList<>();

    private AvailableServiceAdapter adapter;

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.listview)
    private ListView listView;

    private ViewHandler viewHandler;

    private AvailableServiceAdapter.RenewServiceOnClickListener onClickListener;

    /**
     * Holds the latest response until the handler copies it. The callback reassigns it to the
     * result's own list.
     */
    private List<GsmAvailableServiceData> tempAvailableServiceList=new ArrayList<>();

    /**
     * The detail view expanded last, kept so it can be collapsed when a different row's name is
     * tapped.
     */
    private View lastCheckedView;
    private AvailableServiceAdapter.NameOnClickListener nameOnClickListener;

    /**
     * The only message code that ViewHandler acts on.
     */
    private final int REFRESH_AVAILABLE_SERVICE=1001;

    private final int AFTER_UNIFY_ORDER_WECHAT=1002;
    private final int AFTER_UNIFY_ORDER_ALIPAY=1003;
    private final int AFTER_PAY_ALIPAY=1004;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also reloads the list when the user comes back from
        // PayActivity.
        getAvailableService();
    }

    @Override
    public void init(){
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.buy_service));
    }

    private void initView(){
        // Each object is created only when it is missing, so a repeated initView call reuses what
        // already exists.
        if(viewHandler==null){
            viewHandler=new ViewHandler();
        }
        initSwipeLayout();

        if (onClickListener == null) {
            onClickListener = new AvailableServiceAdapter.RenewServiceOnClickListener() {
                @Override
                public void onClick(int position) {
                    // Checked against the activity's own list, because the position comes from the
                    // adapter's row at bind time.
                    if (availableServiceList != null && position > -1 && position < availableServiceList.size()) {
                        Intent intent=new Intent(BuyServiceActivity.this,PayActivity.class);
                        intent.putExtra("body",availableServiceList.get(position).getName());
                        // The raw price and the validity come from the first price-validity entry,
                        // the same entry the adapter shows. totalFee is the service's overall
                        // price.
                        intent.putExtra("rawprice",availableServiceList.get(position).getPriceValidityList().get(0).getPrice());
                        intent.putExtra("totalFee",availableServiceList.get(position).getPrice());
                        intent.putExtra("chargeId",availableServiceList.get(position).getId());
                        intent.putExtra("name",availableServiceList.get(position).getName());
                        intent.putExtra("validity",availableServiceList.get(position).getPriceValidityList().get(0).getValidity());
                        intent.putExtra("type",availableServiceList.get(position).getType());
                        intent.putExtra("endat",availableServiceList.get(position).getEnd_at());
                        intent.putExtra("contract",availableServiceList.get(position).getExceptions());
                        startActivity(intent);

                    }
                }
            };
        }

        if(nameOnClickListener==null){
            nameOnClickListener=new AvailableServiceAdapter.NameOnClickListener() {
                @Override
                public void onClick(int position, View view) {
                    if(view!=null){
                        // Toggles the tapped row's details: visible becomes gone, and anything
                        // else becomes visible.
                        if(view.getVisibility()==View.VISIBLE){
                            view.setVisibility(View.GONE);
                        }
                        else{
                            view.setVisibility(View.VISIBLE);
                        }
                        // Collapses the previously opened detail when another row's is tapped, so
                        // only one stays open. Tapping the same name twice only toggles that row,
                        // because its view compares equal.
                        if(lastCheckedView!=null&&lastCheckedView.hashCode()!=view.hashCode()){
                            lastCheckedView.setVisibility(View.GONE);
                        }
                        lastCheckedView=view;
                    }
                }
            };
        }

        if (adapter == null) {
            adapter = new AvailableServiceAdapter(this, availableServiceList);
            adapter.setOnClickListener(onClickListener);
            adapter.setNameOnClickListener(nameOnClickListener);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }

    }

    private void initSwipeLayout() {
        // Pulling down runs the same fetch as onResume, and the spinner stops when ViewHandler
        // handles the reply.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAvailableService();
            }
        });
        swipeLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2,
                R.color.refresh_color_3, R.color.refresh_color_4);
    }

    private void getAvailableService() {
        // With no selected terminal or no logged-in user name nothing is requested, so the spinner
        // is stopped here directly.
        if (Service.getInstance().getTermManager().getSelectedTerminal() == null
                || Service.getInstance().getUserData() == null || Service.getInstance().getUserData().getUserName() == null) {
            swipeLayout.setRefreshing(false);
            return;
        }
        Service.getInstance().getAvailableService(Service.getInstance().getUserData().getUserName(),
                Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult result) {
                        // Cleared first, so a null, non-HTTP or non-OK response leaves it empty,
                        // and the refresh that follows empties the visible list.
                        if(tempAvailableServiceList!=null){
                            tempAvailableServiceList.clear();
                        }
                        if (result != null && result instanceof GeneralHttpResult) {
                            GeneralHttpResult generalHttpResult=(GeneralHttpResult)result;
                            if(generalHttpResult!=null&&generalHttpResult.getRESULT_OK()==generalHttpResult.getResultCode()){
                                // Only an OK result replaces the temp list, by a cast of the
                                // result's data list to service entries.
                                tempAvailableServiceList = (List<GsmAvailableServiceData>) generalHttpResult.getGeneralHttpDatasList();
                            }
                        }
                        if(viewHandler!=null){
                            // The adapter's list is not touched in the callback. The change goes
                            // through the handler, which runs on the thread that created it in
                            // initView.
                            viewHandler.sendEmptyMessage(REFRESH_AVAILABLE_SERVICE);
                        }
                    }
                });

    }

    private void refreshAvailableService() {
        // A null data list from an OK response leaves the currently shown services unchanged.
        if (tempAvailableServiceList == null || availableServiceList == null) {
            return;
        }
        // Clearing and adding keeps the adapter's reference valid. notifyDataSetChanged then binds
        // the rows again from the new contents.
        availableServiceList.clear();
        availableServiceList.addAll(tempAvailableServiceList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_AVAILABLE_SERVICE:
                    // The spinner is stopped for every reply, including failed ones.
                    swipeLayout.setRefreshing(false);
                    refreshAvailableService();
                    break;
            }
        }
    }


}

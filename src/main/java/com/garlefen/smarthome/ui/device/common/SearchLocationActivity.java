/*
 * Lets the user pick a city and search points of interest there with the Baidu PoiSearch API, then
 * hands the chosen place's location back to the caller. Two panels share the screen and are
 * toggled by the city label or arrow. One is an indexed city RecyclerView filled after a short
 * delay from the provinces array. The other is a ListView of search hits. Results reach
 * onGetPoiResult, which refills dataList in place. Tapping a hit with a location returns it
 * through setResult and finishes.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.citylist.CityAdapter;
import com.garlefen.smarthome.utils.citylist.CityBean;
import com.garlefen.smarthome.utils.citylist.DividerItemDecoration;
import com.garlefen.smarthome.utils.citylist.HeaderRecyclerAndFooterWrapperAdapter;
import com.garlefen.smarthome.utils.citylist.IndexBar;
import com.garlefen.smarthome.utils.citylist.SuspensionDecoration;
import com.garlefen.smarthome.utils.citylist.ViewHolder;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search_location_anju)
public class SearchLocationActivity extends TitleViewActivity implements OnGetPoiSearchResultListener {
    private static final String TAG = "SearchLocationActivity";
    @ViewInject(R.id.search_btn)
    private TextView searchBtn;//搜索按钮
    @ViewInject(R.id.search_city)
    private TextView cityText;//选取城市按钮
    @ViewInject(R.id.search_text)
    private EditText searchContentText;//搜索内容输入框
    @ViewInject(R.id.arrow)
    private ImageView arrow;//改变图标
    @ViewInject(R.id.search_list)
    private ListView searchList;
    @ViewInject(R.id.city_list_layout)
    private FrameLayout cityListLayout;
    /**
     * Carries the picked location back to the caller through setResult.
     */
    private Intent intent;


    /**
     * Null until the delayed runnable in initDatas runs, so CityAdapter and SuspensionDecoration
     * are built with null and receive the real list later.
     */
    private List<CityBean> mDatas;
    private RecyclerView mRv;
    private LinearLayoutManager mManager;
    private SuspensionDecoration mDecoration;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private CityAdapter mAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;

    /**
     * Shared by sugAdapter and the item click handler; it is cleared and refilled rather than
     * replaced so the adapter keeps the same reference.
     */
    private List<PoiInfo> dataList = new ArrayList<PoiInfo>();

    private SearchResultAdapter sugAdapter;
    private PoiSearch mPoiSearch = null;//poi搜索
    private SuggestionSearch mSuggestionSearch;


    @Override
    public void init() {
        super.init();
        initTitle();
        initView();
        initCityList();

    }

    private void initTitle() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.search_location_title));
    }

    private void initView() {
        // The city label is prefilled from the "city" extra via toString; otherwise it keeps the
        // layout's text.
        if (getIntent() != null)
            if (getIntent().getExtras() != null)
                if (getIntent().getExtras().containsKey("city"))
                    if (getIntent().getExtras().get("city") != null)
                        cityText.setText(getIntent().getExtras().get("city").toString());

        mPoiSearch = PoiSearch.newInstance();
        // Results come back to this activity's onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();

        sugAdapter = new SearchResultAdapter(this, dataList);
        searchList.setAdapter(sugAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataList != null) {
                    // Bounds check against the current list size; rows whose result has no
                    // location are ignored and the screen stays open.
                    if (dataList.size() > position) {
                        if (dataList.get(position).location != null) {
                            intent = new Intent();
                            intent.putExtra("latlng", dataList.get(position).location);
                            // Result code 0 with the location under the "latlng" extra.
                            setResult(0, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.search_city, R.id.arrow, R.id.search_text, R.id.search_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_city:
            // The city label and the arrow both toggle the city panel.
            case R.id.arrow:
                clickChangeCity();
                break;
            case R.id.search_text:
                clickSearchText();
                break;
            case R.id.search_btn:
                clickSearch();
                break;
        }
    }

    private void clickSearchText() {
        searchContentText.setCursorVisible(true);
    }

    private void clickSearch() {
        // Both the query and the city must be non-empty; otherwise the tap does nothing and shows
        // no message.
        if (searchContentText != null && searchContentText.getText() != null && searchContentText.getText().toString() != null && !searchContentText.getText().toString().isEmpty()) {
            if (cityText != null && cityText.getText() != null && cityText.getText().toString() != null && !cityText.getText().toString().isEmpty()) {
                CommonUtils.closeKeyboard(getApplicationContext(), searchContentText);
                searchContentText.setCursorVisible(false);
                // Asks for up to 45 results per page; the answer arrives asynchronously in
                // onGetPoiResult.
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city(cityText.getText().toString()).keyword(searchContentText.getText().toString()).pageCapacity(45));
            }
        }
    }

    private void clickChangeCity() {
        // Visibility of the city panel decides which way the toggle goes.
        if (cityListLayout.getVisibility() == View.VISIBLE) {
            dimissCityList();
        } else {
            showCityList();
        }
    }

    private void showCityList() {
        CommonUtils.closeKeyboard(getApplicationContext(), searchContentText);
        // The query and old results are cleared and input is disabled while the city list is open,
        // so results from the previous city are gone when the result list reappears.
        searchContentText.setText("");
        searchContentText.setCursorVisible(false);
        searchContentText.setEnabled(false);

        if (dataList != null && sugAdapter != null) {
            dataList.clear();
            sugAdapter.notifyDataSetChanged();
        }
        // The arrow uses the collapsed drawable while the city list is open and the expanded one
        // while it is closed.
        arrow.setImageResource(R.drawable.arrow_state_grey_collapsed);
        searchList.setVisibility(View.GONE);
        cityListLayout.setVisibility(View.VISIBLE);
    }

    private void dimissCityList() {
        searchContentText.setCursorVisible(true);
        searchContentText.setEnabled(true);
        arrow.setImageResource(R.drawable.arrow_state_grey_expanded);
        searchList.setVisibility(View.VISIBLE);
        cityListLayout.setVisibility(View.GONE);
    }

    private void initCityList() {
        mRv = (RecyclerView) findViewById(R.id.rv);
        // The layout manager is kept because the IndexBar needs it to scroll the list to a letter.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mAdapter = new CityAdapter(this, mDatas);
        // 创建HeaderView并且绑定数据
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                holder.setText(R.id.tvCity, (String) o);
            }
        };
        mRv.setAdapter(mHeaderAdapter);
        // The decoration is given the header count so its floating section titles skip the header
        // rows.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas)
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount()));

        mRv.addItemDecoration(new DividerItemDecoration(this, 1));
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//設置HintTextView
                .setNeedRealIndex(true)//設置需要真實的索引
                .setmLayoutManager(mManager);//設置RecyclerView的LayoutManager
        // City names come from the provinces string array.
        initDatas(getResources().getStringArray(R.array.provinces));
        // 响应点击事件
        mAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String city) {
                // Picking a city updates the label and closes the panel, which re-enables search
                // input.
                if (city != null) {
                    cityText.setText(city);
                    dimissCityList();
                }
            }
        });
    }

    private void initDatas(final String[] data) {
        // 延迟加载展示数据
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatas = new ArrayList<>();

                for (int i = 0; i < data.length; i++) {
                    CityBean cityBean = new CityBean();
                    cityBean.setCity(data[i]);//设置城市名称
                    mDatas.add(cityBean);
                }
                // The same mDatas list is handed to the index bar, adapter and decoration so their
                // indexes agree.
                mIndexBar.setmSourceDatas(mDatas)//设置数据
                        .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount())//设置HeaderView数量
                        .invalidate();
                mAdapter.setDatas(mDatas);
                mHeaderAdapter.notifyDataSetChanged();
                mDecoration.setmDatas(mDatas);
            }
        }, 200);

    }


    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null or not-found result leaves the previous hits on screen; other error codes match
        // neither branch and are ignored as well.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // 无搜索结果，不做处理
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (dataList != null) {
                dataList.clear();
                // Entries without a name are skipped, so dataList holds only rows the adapter can
                // label and positions match the list.
                for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                    if (poiInfo.name != null) {
                        dataList.add(poiInfo);
                    }
                }
                sugAdapter.notifyDataSetChanged();
                // Scrolls back to the top for each new result set.
                searchList.setSelection(0);
            }

        }
    }


    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        // Releases both Baidu search instances before the activity is torn down.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}

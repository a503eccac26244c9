/*
 * Shows the product manual list fetched from Service and opens a tapped entry in WebViewActivity.
 * init sets up the title bar, starts the search and then registers the click listener. The search
 * callback posts to the UI thread. On the first non-empty result it creates the FAQAdapter, and on
 * later results it swaps the adapter's list. A null or empty item list leaves the list as it is.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.FAQData;
import com.smarthome.service.service.data.ProductManualData;
import com.smarthome.service.service.result.SearchProductManualResult;

/**
 * 描述: 产品手册，点击条目在网页中打开手册
 */
@ContentView(R.layout.activity_product_manual)
public class ProductManualActivity extends TitleViewActivity {

    @ViewInject(R.id.manual_list)
    private ListView listView;
    /**
     * Created only on the first non-empty result and stays null until then.
     */
    private FAQAdapter adapter;

    @Override
    public void init() {
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.product_manual));
        initLeftBackView(null);
        // List changes are posted with runOnUiThread, so they happen on the UI thread whichever
        // thread delivers the result.
        Service.getInstance().searchProductManual(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // The result is cast to SearchProductManualResult, and the Runnable reads the item
                // list again from this same data object.
                final ProductManualData data = ((SearchProductManualResult) serviceResult).getProductManualData();
                if (data != null && data.getItem() != null && data.getItem().size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A later result reuses the adapter and only replaces its rows, so the
                            // ListView keeps the same adapter.
                            if (adapter == null) {
                                adapter = new FAQAdapter(ProductManualActivity.this, data.getItem());
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setDataList(data.getItem());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position goes straight to the adapter, whose rows are cast to FAQData.Data.
                // Their url and title become the extras for the web page screen.
                FAQData.Data item = (FAQData.Data) adapter.getItem(position);
                startActivity(new Intent(ProductManualActivity.this, WebViewActivity.class)
                        .putExtra("url", item.getDetail_Url()).putExtra("title", item.getTitle()));
            }
        });
    }
}

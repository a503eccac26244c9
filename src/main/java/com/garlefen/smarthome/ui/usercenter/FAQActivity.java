/*
 * Lists frequently asked questions fetched from the service and opens the detail URL of a tapped
 * entry in WebViewActivity. The fetch starts once in init. Its callback moves to the UI thread
 * before touching the list: it creates the FAQAdapter on the first non-empty result and replaces
 * the data and notifies the adapter on later ones. A missing or empty list leaves the view
 * unchanged. The click listener reads items back from that adapter, so taps only occur once data
 * has arrived.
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
import com.smarthome.service.service.result.SearchFAQResult;

/**
 * 描述: 常见问题
 */
@ContentView(R.layout.activity_faq)
public class FAQActivity extends TitleViewActivity {

    @ViewInject(R.id.faqllist)
    private ListView listView;
    private FAQAdapter adapter;

    @Override
    public void init() {
        super.init();
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.commonquestion));
        initLeftBackView(null);
        initData();
        initListener();
    }

    private void initData() {
        Service.getInstance().searchFAQList(new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // The result is cast to SearchFAQResult with no type check.
                final FAQData data = ((SearchFAQResult)serviceResult).getFaqData();
                if(data != null && data.getItem() != null && data.getItem().size()>0){
                    // The adapter and ListView must only be changed on the UI thread, so the
                    // update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter == null){
                                adapter = new FAQAdapter(FAQActivity.this,data.getItem());
                                listView.setAdapter(adapter);
                            }else{
                                adapter.setDataList(data.getItem());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }



    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FAQActivity.this,WebViewActivity.class);
                // Each item is a FAQData.Data. Its detail URL and a fixed title string are the two
                // extras WebViewActivity receives.
                intent.putExtra("url", ((FAQData.Data)adapter.getItem(position)).getDetail_Url());
                intent.putExtra("title",getResources().getString(R.string.commonquestion_detail));
                startActivity(intent);
            }
        });
    }


}

/*
 * Shows a swipeable guide with one LeadPageView per drawable in images, followed by an empty page,
 * and a row of indicator dots below it. init reads accessType, then builds the guide pages, then
 * calls initViewPager, which appends the blank page, makes one dot per guide page and attaches the
 * adapter and page listener. That order matters because initViewPager extends the list that
 * initLeadPageView creates. Leaving by the skip button, by the last page's button or by swiping
 * onto the blank page always finishes this activity. It opens MenuActivity only when the intent's
 * "from" extra is not "AboutActivity", and for the swipe only when accessType is also 0.
 */
package com.garlefen.smarthome.ui.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.view.widget.LeadPageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_lead_page)
public class LeadPageActivity extends BaseActivity{

    private int accessType;

    public void init() {
        // Defaults to 0 when the extra is absent; only the value 0 lets a swipe onto the blank
        // page open MenuActivity.
        accessType = getIntent().getIntExtra("accessType", 0);
        initLeadPageView();
        initViewPager();
    }

    @ViewInject(R.id.lead_page_skip)
    private TextView lead_page_skip;//引导页的跳过按钮

    /**
     * One guide page and one indicator dot are made per entry, so with three drawables the pager
     * holds four pages: three guides plus the trailing blank one.
     */
    private int[] images = new int[] {R.drawable.leading1, R.drawable.leading2, R.drawable.leading3};
    @ViewInject(R.id.viewpager_start)
    private ViewPager viewPager;//引导页的切换界面
    private ArrayList<View> pageViews; //引导页集合
    private ImageView pagePoint;//导航点
    /**
     * Holds pageViews.size() - 1 dots, one per guide page, so the blank trailing page has no dot.
     */
    private ImageView[] imageViews;//导航点容器
    @ViewInject(R.id.viewGroup)
    private ViewGroup viewGroup;//引导页容器（底部导航+存放引导页的容器）
    /**
     * Filled from the lead_page_title and lead_page_content string arrays in initLeadPageView, one
     * entry per array item.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> contentList = new ArrayList<>();
    private void initLeadPageView() {
        TypedArray array1 = getResources().obtainTypedArray(R.array.lead_page_title);
        int len1 = array1.length();
        for (int itemCount = 0; itemCount < len1; itemCount++) {
            titleList.add(array1.getString(itemCount));
        }
        // Each TypedArray is recycled right after it is read, as the framework expects, so it can
        // reuse the array.
        array1.recycle();
        TypedArray array2 = getResources().obtainTypedArray(R.array.lead_page_content);
        int len2 = array2.length();
        for (int itemCount = 0; itemCount < len2; itemCount++) {
            contentList.add(array2.getString(itemCount));
        }
        array2.recycle();
        pageViews = new ArrayList<>();
        int size = images.length;
        try {
            Typeface.createFromAsset(getAssets(), "font.ttf");
        } catch (Exception e) {
        }
        for (int count = 0; count < size; count++) {
            LeadPageView leadPageView = new LeadPageView(getApplicationContext());
            leadPageView.setLeadPageIconResource(images[count]);
            // Each page's own skip button is hidden; the activity's lead_page_skip view handles
            // skipping.
            leadPageView.setLeadPageSkipButtonVisible(false);
            // True when the activity was not opened with from=AboutActivity, including when there
            // are no extras at all. Only then does the last guide page (count == size - 1, index 2
            // with three images) get the 'experience immediately' button.
            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from") || !getIntent().getExtras().get("from").equals("AboutActivity")) {
                if (count == size - 1) {
                    leadPageView.setLeadPageOperateButtonVisible(true, getResources().getString(R.string.experience_immediately));
                    leadPageView.setLeadPageOperateButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finishing after the start removes the guide from the back stack, so
                            // Back from MenuActivity does not come back here.
                            startActivity(new Intent(LeadPageActivity.this, MenuActivity.class));
                            finish();
                        }
                    });
                }
            }
            pageViews.add(leadPageView);
        }
    }

    @OnClick({R.id.lead_page_skip})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.lead_page_skip:
                // Opened from AboutActivity, skip just closes the guide and returns to the caller;
                // otherwise it opens MenuActivity first. accessType is not checked here, unlike on
                // the swipe path.
                if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from") || !getIntent().getExtras().get("from").equals("AboutActivity")) {
                    startActivity(new Intent(this, MenuActivity.class));
                }
                finish();
                break;
            default:
                break;
        }

    }


    //初始化引导页的各种参数
    @SuppressLint("InflateParams")
    private void initViewPager(){
        // An empty trailing page; swiping onto it is what ends the guide in
        // GuidePageChangeListener. It must be added before the dot array is sized, so that size()
        // - 1 counts only the guide pages.
        View buView=getLayoutInflater().inflate(R.layout.nullmail, null);
        pageViews.add(buView);
        imageViews=new ImageView[pageViews.size()-1];
        for(int i=0; i<pageViews.size()-1; i++){
            // These margin params are what space the dots apart; passing them to addView replaces
            // the plain params set on the view below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.custom_margin), 0, getResources().getDimensionPixelSize(R.dimen.custom_margin), 0);
            pagePoint=new ImageView(this);
            pagePoint.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageViews[i]=pagePoint;
            // Page 0 is shown first, so its dot starts focused.
            if(i==0){
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }else{
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            viewGroup.addView(imageViews[i], params);
        }
        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }


    //滑到最后一个（空白）页面时结束引导页
    class  GuidePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            // Index pageViews.size() - 1 is the blank page, index 3 with three images.
            if(arg0==pageViews.size()-1){
                final Intent intent=new Intent();
                if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from") || !getIntent().getExtras().get("from").equals("AboutActivity")) {
                    if (accessType == 0) {
                        intent.setClass(LeadPageActivity.this, MenuActivity.class);
                        startActivity(intent);
                    }
                }
                // The guide finishes in both cases; only whether MenuActivity is started first
                // differs.
                finish();
            }else{
                // The net result is that only the dot at arg0 is focused. In this branch arg0 is
                // at most pageViews.size() - 2, which is the last valid index of imageViews.
                for(int i=0;i<imageViews.length;i++){
                    imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
                    if(arg0!=i){
                        imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        }
    }


    //绘制引导页
    class GuidePageAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return pageViews==null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches a view to its key.
            return arg0==arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages stay in pageViews and are only detached here, so the same View object is added
         * again when its position comes back into range.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager)arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1){
            ((ViewPager)arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        /**
         * Returning null means the adapter keeps no state of its own across a restore.
         */
        @Override
        public Parcelable saveState() {return null;}

        @Override
        public void startUpdate(View arg0) {}

        @Override
        public  void finishUpdate(View arg0) {}
    }
}

/*
 * Wraps the TitleBarView with id title_view so that activities can set up the title bar through
 * short calls. initTitleView must run first, because every other method uses the titleView field
 * it fills; init is left empty for subclasses.
 */
package com.garlefen.smarthome.ui;

import android.text.TextUtils;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;

/** 标题Activity，自定义组头对象，并提供操作方法
 * @FileName: TitleViewActivity.java 
 */
public class TitleViewActivity extends BaseActivity {

	private TitleBarView titleView;
	
	@Override
	public void init(){
	}
	
	public void initTitleView(){
		titleView = (TitleBarView) findViewById(R.id.title_view);
	}
	
	/** 标题栏左侧返回键
	 * 
	 * @param leftTitleContent 标题内容，如果传入null，则使用默认返回键样式，值可以为空的：""
	 */
	public void initLeftBackView(String leftTitleContent) {
		// A null or empty label keeps the bar's default back look. The click handler is set in
		// both cases and finishes the activity.
		if(!TextUtils.isEmpty(leftTitleContent)){
			titleView.setLeftViewContont(leftTitleContent);
		}
		titleView.setLeftViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 标题栏左侧关闭键
	 *  
	 * @param mIsShow
	 */
	public void setLeftClosedView(boolean mIsShow) {
		// Passing false leaves the bar as it is; it does not hide a close view that is already
		// shown.
		if(mIsShow){
			titleView.setLeftClosedView();
		}
	}

    public void setLeftViewBackground(int rID) {
        titleView.setLeftViewBackground(rID);
    }
	
	/** 标题栏左侧键监听
	 * 
	 * @param listener
	 */
	public void setLeftViewOnClickListener(View.OnClickListener listener){
		titleView.setLeftViewOnClickListener(listener);
	}


    /**
     * 左边按钮是否可见
     * @param visible
     */
    public void setLeftBackViewVisible(boolean visible){
        titleView.setLeftViewVisible(visible);
    }


	/** 标题栏中间内容
	 * 
	 * @param contentDesc 标题内容描述，值可以为空的：""
	 */
	public void setCenterViewContent(String contentDesc){
		titleView.setCenterViewContent(contentDesc);
	}

	/**标题栏右侧元素
	 * 
	 * @param rightContent 按钮内容描述，值可以为空的：""，如果不用设置右边按钮，可以直接屏蔽
	 */
	public void initRightView(String rightContent){
		// Empty text leaves the right view unchanged. No listener is set here, so use
		// setRightViewOnClickListener for clicks.
		if(!TextUtils.isEmpty(rightContent)){
			titleView.setRightViewContent(rightContent);
		}
	}
	
	/** 右边按钮是否可点击
	 * 
	 * @param isEnabled
	 */
	public void setRightViewEnable(boolean isEnabled){
		titleView.setRightViewEnable(isEnabled);
	}
	
	/** 标题栏右侧键监听
	 * 
	 * @param listener
	 */
	public void setRightViewOnClickListener(View.OnClickListener listener) {
		titleView.setRightViewOnClickListener(listener);
	}
	
	
}

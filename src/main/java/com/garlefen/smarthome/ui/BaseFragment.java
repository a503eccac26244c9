/*
 * Gives fragments a shared base: onCreateView asks the subclass for its layout through getView,
 * detaches the layout from any old parent, injects annotated fields with xUtils ViewUtils, and
 * then calls init, so subclasses build their UI in init instead of onViewCreated. One pDialog
 * field holds the current progress dialog. Both dialog-building methods dismiss a showing dialog
 * before replacing it, and dismissProgress hides it. onResume and onPause report to MobclickAgent
 * under a name looked up in UmengCount's map by simple class name, or the simple name itself when
 * there is no entry. The toast helpers skip empty or null input.
 */
package com.garlefen.smarthome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.UmengCount;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/** 模块模式中碎片组件的基础实现
 * @FileName: BaseFragment.java 
 */
public abstract class BaseFragment extends Fragment {
    
    private static final String TAG = "BaseFragment";
    /**
     * The last root view returned by getView; each onCreateView call overwrites it.
     */
    private View view;
    //自定的变量一般从10000开始
    public static final int SHOW_TOAST = 10000;

    /**
     * The next value after SHOW_TOAST in the same custom code range.
     */
    public static final int LIST_ITEM_CHECKED = 10001;
    
    /**
     * 加载中的对话框
     */
    public ProgressDialog pDialog;
    
    
    /** 简化Toast的创建和显示
     *
     */
    public void showToast(String toast) {
        // Null or empty strings are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(toast);
        }
    }
    
    
    /** 简化Toast的创建和显示
     *
     * @param toast
     */
    public void showToast(Object toast){
        // Shows toString() of any non-null value, so an Integer 5 shows "5"; null shows nothing.
        if(toast != null){
            ToastUtils.showToast(toast.toString());
        }
    }
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null savedInstanceState means the fragment is being rebuilt after the system
        // destroyed it. Instead of restoring state, it finishes every activity AppManager tracks
        // and starts the app's launch activity fresh.
        super.onCreate(savedInstanceState);
       
        //被系统回收后重建时，关闭所有Activity并重新启动应用
        if(savedInstanceState != null && this.getActivity() !=  null){
            AppManager.finishAllActivity();
            Intent i = this.getActivity().getBaseContext()
            		.getPackageManager()
            		.getLaunchIntentForPackage(this.getActivity().getBaseContext().getPackageName());
            // CLEAR_TOP removes any activities above an existing instance of the launch activity
            // in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getView(inflater, container);
        // Adding a view that still has a parent throws IllegalStateException, so a returned view
        // that is still attached is removed from its parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Injection has to run before init so that @ViewInject fields are already set when the
        // subclass uses them.
        ViewUtils.inject(this, view);
        init(view);
        return view;
    }

    /**
     * Fragment初始化方法,替代onViewCreated
     *
     * @param view
     */
    public abstract void init(View view);


    /**
     * 获取需要加载的布局
     *
     * @param inflater
     * @param container
     *
     * @return
     */
    public abstract View getView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化对话框
     *
     * @param message 显示的消息
     * @param act Activity
     */
    public void initProgressDialog(String message,Activity act){
        // Only one dialog is tracked. A showing one is dismissed before pDialog is replaced, or it
        // would stay on screen with no reference left to close it.
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
        }
        // The three-argument overload builds a dialog that the back key cannot cancel, so this
        // listener fires only when cancel() is called from code.
        this.pDialog = initProgressDialog(act, ProgressDialog.STYLE_SPINNER, message);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
        pDialog.show();
    }
    
    /**
     * 初始化倒计时进度框
     *
     * @param message
     * @param act
     * @param cancelable
     */
    public void initCountTimeProgressDialog(String message,Activity act,boolean cancelable){
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
        }
        
        // This passes true, so the back key can always cancel the dialog. The cancelable argument
        // only decides whether the dismissing listener is attached.
        this.pDialog = initProgressDialog(act, ProgressDialog.STYLE_SPINNER, message,true);
        if(cancelable){
        	pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            });
    	}
        pDialog.show();
    }
    
    /**
     * 取消对话框监听
     *
     * @param cancelListener
     */
    public void setProgressDialogCancelListener(DialogInterface.OnCancelListener cancelListener){
        // Needs one of the dialog-building methods to have run first, because pDialog starts out
        // null. The new listener replaces any listener set there.
        pDialog.setOnCancelListener(cancelListener);
    }

    /**
     * 初始化提示框
     *
     * @param mContext 应用上下文
     * @param mProgressStyle 类型
     * @param mMessage 提示信息
     *
     * @return
     */
    public static ProgressDialog initProgressDialog(Context mContext, int mProgressStyle, String mMessage) {
        ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        // Touch-outside and back-key cancelling are both off, so only dismissProgress or code can
        // close this dialog.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(mProgressStyle);
        mProgressDialog.setMessage(mMessage);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;
    }

    /**
     * 初始化提示框
     *
     * @param mContext 应用上下文
     * @param mProgressStyle 类型
     * @param mMessage 提示信息
     * @param cancelable 是否可点击取消   
     * @return
     */
    public static ProgressDialog initProgressDialog(Context mContext,
    		int mProgressStyle, String mMessage,boolean cancelable) {
        ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(mProgressStyle);
        mProgressDialog.setMessage(mMessage);
        // Only back-key cancelling follows the flag; cancelling by touching outside stays off.
        mProgressDialog.setCancelable(cancelable);
        return mProgressDialog;
    }



    /**
     * 隐藏进度对话框
     */
    public void dismissProgress(){
        // Does nothing when no dialog has been built yet or it is already hidden.
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
    
    @Override
	public void onPause() {
		super.onPause();
		// Ends the page span under the same name onResume started it with, so the start and end
		// pair up.
		MobclickAgent.onPageEnd(
			UmengCount.getInstance().getMap().get(getClass().getSimpleName())==null ?
			getClass().getSimpleName() : (String) UmengCount.getInstance().getMap().get(getClass().getSimpleName()));
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each resume records one event and opens one page span. For example, a subclass with
		// simple name HomeFragment and no map entry is reported as "HomeFragment".
		MobclickAgent.onEvent(
			getActivity().getApplicationContext(),
			UmengCount.getInstance().getMap().get(getClass().getSimpleName()) == null ? 
			getClass().getSimpleName() : (String) UmengCount.getInstance().getMap().get(getClass().getSimpleName()));
		MobclickAgent.onPageStart(UmengCount.getInstance().getMap().get(getClass().getSimpleName()) == null ?
			getClass().getSimpleName() : (String) UmengCount.getInstance().getMap().get(getClass().getSimpleName()));
	}




	/** 类型转换
	 *
	 * @param d
	 * @return
	 */
	public float dp2px(int d){
		// Converts dp to pixels using the current display density; 10 dp at density 2.0 gives 20.0
		// px. getResources needs the fragment to be attached.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, getResources().getDisplayMetrics());
		return px;
	}

}

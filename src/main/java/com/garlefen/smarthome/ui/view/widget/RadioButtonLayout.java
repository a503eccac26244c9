package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garlefen.smarthome.R;

/**
 * 共用包含3个RadioButton的布局
 */
public class RadioButtonLayout extends LinearLayout {
	/** 第一个按钮 */
	private RadioButton btn_left;
	/** 第二个按钮 */
	private RadioButton btn_mid;
	/** 第三个按钮 */
	private RadioButton btn_right;
	
	/**
	 * Every constructor inflates the same layout into this view, so all three buttons exist right
	 * after construction.
	 */
	public RadioButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RadioButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadioButtonLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The inflated layout must contain all three radio_button_layout ids. Otherwise a field stays
	 * null and the setters throw.
	 */
	private void init(final Context context) {
		
		LayoutInflater.from(context).inflate(R.layout.radio_button_layout, this);
		btn_left = (RadioButton) findViewById(R.id.radio_button_layout_left);
		btn_mid = (RadioButton) findViewById(R.id.radio_button_layout_mid);
		btn_right = (RadioButton) findViewById(R.id.radio_button_layout_right);
	}
	
	/**
	 * 设置三个Button的文字
	 * @param str1 第一个按钮值
	 * @param str2 第二个按钮值
	 * @param str3 第三个按钮值
	 */
	public void setBtnText(final String str1, final String str2, final String str3){
		// Also makes all three buttons visible again, even if one was hidden earlier through a
		// getter.
		btn_left.setText(str1);
		btn_mid.setText(str2);
		btn_right.setText(str3);
		btn_right.setVisibility(RadioButton.VISIBLE);
		btn_left.setVisibility(RadioButton.VISIBLE);
		btn_mid.setVisibility(RadioButton.VISIBLE);
	}

	/**
	 * 返回第一个按钮
	 * @return 第一个按钮
	 */
	public RadioButton getBtnLeft() {
		return btn_left;
	}

	/**
	 * 返回第三个按钮
	 * @return 第三个按钮
	 */
	public RadioButton getBtnRight() {
		return btn_right;
	}

	/**
	 * 获取第二个按钮
	 * @return 第二个按钮
	 */
	public RadioButton getBtnMid() {
		return btn_mid;
	}
	
	/**
	 * 设置按钮左按钮字体颜色
	 * @param color 颜色
	 */
	public void setLeftBtnTextColor(int color) {
		btn_left.setTextColor(color);
	}
	
	/**
	 * 设置中间按钮字体颜色
	 * @param color 颜色
	 */
	public void setMidBtnTextColor(int color) {
		btn_mid.setTextColor(color);
	}
	
	/**
	 * 设置右按钮字体颜色
	 * @param color 颜色
	 */
	public void setRightBtnTextColor(int color) {
		btn_right.setTextColor(color);
	}
	
	/**
	 * 设置左按钮文字
	 * @param text 文字
	 */
	public void setLeftBtnText(String text) {
		btn_left.setText(text);
	}
	
	/**
	 * 设置中间按钮文字
	 * @param text 文字
	 */
	public void setMidBtnText(String text) {
		btn_mid.setText(text);
	}
	
	/**
	 * 设置右按钮文字
	 * @param text 文字
	 */
	public void setRightBtnText(String text) {
		btn_right.setText(text);
	}
	
	
}

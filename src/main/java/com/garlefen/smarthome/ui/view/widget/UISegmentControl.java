/*
 * Inflates common_ui_segment_control into this LinearLayout and keeps its left, mid and right
 * radio buttons. The string overload of setBtnTv shows the left and right buttons with text and
 * hides mid, while setMidBtnTv does the reverse. The int overload only changes text and keeps the
 * current visibility, so one of the string setters must run first to pick a mode. The getters
 * expose the buttons so callers can handle selection themselves.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garlefen.smarthome.R;

public class UISegmentControl extends LinearLayout {

	/** radio */
	private RadioButton btn_left;
	/** radio */
	private RadioButton btn_right;
	/** radio */
	private RadioButton btn_mid;
	public UISegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UISegmentControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UISegmentControl(Context context) {
		super(context);
		init(context);
	}

	/**
	 * All three constructors end here, so every button field is set before any setter can run.
	 */
	private void init(Context context){
		// Passing this as root attaches the layout's children directly to this view, so
		// findViewById below searches them.
		LayoutInflater.from(context).inflate(R.layout.common_ui_segment_control, this);

		btn_left = (RadioButton)findViewById(R.id.segment_control_left);
		btn_right = (RadioButton)findViewById(R.id.segment_control_right);
		btn_mid = (RadioButton)findViewById(R.id.segment_control_mid);
	}

	public void setBtnTv(String text_left, String text_right){
		btn_left.setText(text_left);
		btn_right.setText(text_right);
		btn_right.setVisibility(VISIBLE);
		btn_left.setVisibility(VISIBLE);
		btn_mid.setVisibility(GONE);
	}

	public void setMidBtnTv(String text_mid){
		btn_right.setVisibility(GONE);
		btn_left.setVisibility(GONE);
		btn_mid.setText(text_mid);
		btn_mid.setVisibility(VISIBLE);
	}

	/**
	 * Resource-id version. It leaves visibility alone, so after setMidBtnTv the left and right
	 * text changes stay hidden.
	 */
	public void setBtnTv(int text_left, int text_right){
		btn_left.setText(text_left);
		btn_right.setText(text_right);
	}
	
	public RadioButton getBtnLeft(){
		return btn_left;
	}
	
	public RadioButton getBtnRight(){
		return btn_right;
	}

	public RadioButton getBtnMid(){
		return btn_mid;
	}

	/**
	 * Replaces only the left and right backgrounds; the mid button keeps its drawable.
	 */
	public void setStrokeOpposite()
	{
		btn_left.setBackground(getResources().getDrawable(R.drawable.common_ui_segment_left_opposite));
		btn_right.setBackground(getResources().getDrawable(R.drawable.common_ui_segment_right_opposite));
	}

	public void setLeftBtnTextColor(int color){
		btn_left.setTextColor(color);
	}

	public void setRightBtnTextColor(int color){
		btn_right.setTextColor(color);
	}
}

/*
 * Builds a pop-up window from the view_shop_popupwindow layout with two option rows and a cancel
 * row, sized to its content and shown over a translucent dark background. Callers attach a click
 * listener to each row through the three setters. The popup never dismisses itself on a row click,
 * so each listener must call dismiss() if it should close. Touching outside the window, or
 * releasing a touch above the item container inside it, closes the window.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;

public class ShopPopupWindow extends PopupWindow{
    private View view;
    private TextView shop1, shop2, cancel;
    public ShopPopupWindow(Context context) {
        super(context);
        // Inflated with no parent, so the layout root's own layout parameters are dropped and the
        // size comes from the setWidth and setHeight calls below.
        view = LayoutInflater.from(context).inflate(R.layout.view_shop_popupwindow,null);
        shop1 = (TextView) view.findViewById(R.id.shop1);
        shop2 = (TextView) view.findViewById(R.id.shop2);
        cancel = (TextView) view.findViewById(R.id.cancel);

        this.setContentView(view);
        //设置PopWin的SelectPicPoppWindow的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopWin的SelectPicPoppWindow的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopWin可点击
        this.setFocusable(true);
        // A non-null background is what lets the popup receive outside touches, so
        // setOutsideTouchable below can dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        ShopPopupWindow.this.setBackgroundDrawable(dw);
        //点击外部区域可关闭
        this.setOutsideTouchable(true);
        //点击内容区域上方时关闭弹出窗
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured from the item container's parent. The touch y is measured
                // from the content view, so the two match when the container sits directly inside
                // it.
                int height = view.findViewById(R.id.linear_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every event is consumed so the gesture keeps arriving here and its ACTION_UP can
                // be checked. This also means touches on the content view itself never fall
                // through.
                return true;
            }
        });
    }

    /**
     * 更多之弹出窗的第一项
     */
    public void setFristItemOnClickListener(View.OnClickListener shopListener){
        shop1.setOnClickListener(shopListener);
    }
    /**
     * Like the first-item setter, it only attaches the listener; whatever the listener does
     * decides whether the popup closes.
     */
    public void setSecendItemOnClickListener(View.OnClickListener shopListener){
        shop2.setOnClickListener(shopListener);
    }
    public void setThirdItemOnClickListener(View.OnClickListener shopListener){
        cancel.setOnClickListener(shopListener);
    }
}

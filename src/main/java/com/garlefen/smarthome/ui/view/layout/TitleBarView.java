/*
 * Turns the inflated common_titlebar layout into a reusable title bar: every constructor calls
 * initView, which fills the child-view fields once, and every public method then acts on those
 * fields. The setters change text, colours, images, listeners and visibility, and onMeasure reads
 * visibility to keep the centre title clear of whichever buttons are showing. Showing an image or
 * the check box therefore widens the title's side margins on the next layout pass.
 */
package com.garlefen.smarthome.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;

/**
 * 公共标题栏控件
 */
public class TitleBarView extends RelativeLayout {

    /**
     * Filled only by initView. cBox is an ImageView whose "checked" look is nothing but its
     * background drawable; no checked state is stored anywhere.
     */
    private TextView leftContent;
    private TextView leftContent2;
    private TextView leftContent3;
    private TextView centerContent;
    private TextView rightContent;
    private ImageView right1View;
    private ImageView right2View;
    private ImageView cBox;
    private RelativeLayout title;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly under this bar, so the
     * findViewById calls below must run after the inflate.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_titlebar, this);
        title = findViewById(R.id.common_titlebar);
        leftContent = findViewById(R.id.common_titlebar_tv_left);
        leftContent2 = findViewById(R.id.common_titlebar_tv_left_two);
        leftContent3 = findViewById(R.id.common_titlebar_tv_left_three);
        centerContent = findViewById(R.id.common_titlebar_tv_center);
        rightContent = findViewById(R.id.common_titlebar_tv_right);
        right1View = findViewById(R.id.common_titlebar_img_right_one);
        right2View = findViewById(R.id.common_titlebar_img_right_two);
        cBox = findViewById(R.id.common_titlebar_checkBox);
    }

    /**
     * The title stays in the middle and keeps clear of the buttons: each side of it leaves the
     * width of the wider button side (e.g. 返回 and 关闭 of a web page), so a long title is cut
     * short with an ellipsis between them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The left side adds up all three left views. The right side takes the wider of two
        // groups, text plus check box or the two images, rather than adding all four. Example:
        // left 120 px, text 80 plus check box 40 is 120, images 48 plus 48 is 96, so side is 120.
        int side = Math.max(widthOf(leftContent) + widthOf(leftContent2) + widthOf(leftContent3),
                Math.max(widthOf(rightContent) + widthOf(cBox), widthOf(right1View) + widthOf(right2View)));
        // The margins are written before super.onMeasure so this same pass lays the title out with
        // them. The cast requires the title's parent to supply margin-capable layout params.
        MarginLayoutParams params = (MarginLayoutParams) centerContent.getLayoutParams();
        params.leftMargin = side;
        params.rightMargin = side;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The width a button takes in the bar, 0 while it is gone. */
    private static int widthOf(View view) {
        if (view.getVisibility() == View.GONE) {
            return 0;
        }
        // UNSPECIFIED lets the view report its natural width, independent of the bar's current
        // size.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public void setRightViewEnable(boolean enable) {
        rightContent.setEnabled(enable );
    }

    public void setLeftViewVisible(boolean isShown) {
        leftContent.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-null text shows the box in its unchecked look and sets the right text, but leaves the
     * text's visibility unchanged. Null hides only the box.
     */
    public void setCheckBox(String text) {
        if (text != null) {
            cBox.setBackgroundResource(R.drawable.transport);
            cBox.setVisibility(View.VISIBLE);
            rightContent.setText(text);
        } else {
            cBox.setVisibility(View.GONE);
        }
    }

    /**
     * Only -1 selects the text mode. Any other flag shows the box and hides the text, and str is
     * then ignored.
     */
    public void setCheckBox(int flag, String str) {
        if (flag != -1) {
            cBox.setVisibility(View.VISIBLE);
            rightContent.setVisibility(View.GONE);

        } else {
            rightContent.setVisibility(View.VISIBLE);
            rightContent.setText(str);
            cBox.setVisibility(View.GONE);
        }

    }


    public void setCheckBoxChecked(boolean flag) {
        if (flag) {
            cBox.setBackgroundResource(R.drawable.single_selected_pressed);
        } else {
            cBox.setBackgroundResource(R.drawable.transport);
        }
    }

    /**
     * Acts on pw and tbv, not on this bar. The popup is anchored below tbv and shifted right by
     * half of tbv's width. The literal 00000000 is 0 (a transparent colour), and giving the window
     * a background is what lets an outside touch dismiss it. Focus and outside-touch are set after
     * showing, so update() is needed to apply them to the visible window.
     */
    public void setPopWindow(PopupWindow pw, TitleBarView tbv) {
        pw.setBackgroundDrawable(new ColorDrawable(00000000));//点击窗口外边popwindow消失
        pw.showAsDropDown(tbv, tbv.getWidth()/2, 0);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.update();
    }

    public void setTitleBackgroundResource(int resId) {
        title.setBackgroundResource(resId);
    }

    public void setTitleBackgroundColor(int color) {
        title.setBackgroundColor(color);
    }

    public ImageView getRightView() {
        return right1View;
    }

    public void setLeftViewContont(String bText) {
        leftContent.setText(bText);
    }

    public void setLeftViewTextColor(int color) {
        leftContent.setTextColor(color);
    }

    /**
     * Swaps the first left view for the second. Both already share the listener given to
     * setLeftViewOnClickListener.
     */
    public void setLeftClosedView() {
        leftContent.setVisibility(View.GONE);
        leftContent2.setVisibility(View.VISIBLE);
    }


	public void setLeftViewBackground(int leftDrawable){
		// setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
		// drawable's minimum size first.
		Drawable drawable= getResources().getDrawable(leftDrawable);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
		leftContent.setCompoundDrawables(drawable, null, null, null);//画在左边
	}

    /**
     * The third left view is left out and gets its own listener through
     * setLeftThirdViewOnClickListener.
     */
    public void setLeftViewOnClickListener(View.OnClickListener bcl) {
        leftContent.setOnClickListener(bcl);
        leftContent2.setOnClickListener(bcl);
    }

    public void setCenterViewContent(String content) {
        centerContent.setText(content);
    }

    public void setRightViewContent(String contnet) {
        rightContent.setText(contnet);
    }

    public void setRightViewOnClickListener(View.OnClickListener bcl) {
        rightContent.setOnClickListener(bcl);
    }

    public void setImgRightOneResource(int imgR) {
        // Setting the image also makes the view visible, so it starts counting toward the title
        // margins in onMeasure.
        right1View.setImageResource(imgR);
        right1View.setVisibility(View.VISIBLE);
    }

    public void setImgRightOneOnclickListener(View.OnClickListener cl) {
        right1View.setOnClickListener(cl);
    }

    public void setImgRightOneColorFilter(int color){
        right1View.setColorFilter(color);
    }

    public void setImgRightTwoResource(int imgR) {
        right2View.setImageResource(imgR);
        right2View.setVisibility(View.VISIBLE);
    }

    public void setImgRightTwoOnclickListener(View.OnClickListener cl) {
        right2View.setOnClickListener(cl);
    }

    public void setCheckBoxOnclickListener(View.OnClickListener cl) {
        cBox.setOnClickListener(cl);
    }

    public void setLeftThirdViewContent(String selectCount,int color) {
        leftContent3.setTextColor(color);
        // A null count is shown as an empty string, and the view is made visible either way.
        leftContent3.setText(selectCount == null ? "" : selectCount);
        leftContent3.setVisibility(VISIBLE);
    }

    public void setLeftThirdViewContentVisible(boolean isVisible) {
        if (isVisible)
            leftContent3.setVisibility(VISIBLE);
        else
            leftContent3.setVisibility(GONE);
    }
    public void setLeftThirdViewOnClickListener(View.OnClickListener bcl){
        // A null listener is ignored, so this method cannot remove a listener that was set
        // earlier.
        if (bcl != null){
            leftContent3.setOnClickListener(bcl);
        }
    }

    /**
     * Returns the same view as getRightView.
     */
    public ImageView getRight1View(){
        return right1View;
    }

    public void setLayoutBackground(int color) {
        // Same effect as setTitleBackgroundColor.
        title.setBackgroundColor(color);
    }

    public TextView getCenterContent(){
        return centerContent;
    }
}

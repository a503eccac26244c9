/*
 * Draws a horizontal 24-hour ruler with bands for recorded events, and converts between seconds
 * and pixel offsets along it. The constructor sets up the paints and an initial width equal to the
 * window width. onDraw draws half-window margins, 145 ten-minute ticks with hour labels, and one
 * band per event scaled from its time of day, then resizes the view to the width it drew.
 * getPercent and getXBySecond read totalWidth, leftMargin and rightMargin as left by the latest
 * onDraw, so their results depend on the view having been drawn.
 */
package com.garlefen.smarthome.ui.view.mengwacamera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.vs98.manager.CppStruct;

import java.util.List;

public class OneDayTimeView extends View {
	private final String TAG = "OneDayTimeView";
	private Paint hourLinePaint;
	private Paint minuteLinePaint;
	private Paint timeTextPaint;
	private Paint transparentPaint;
	private Paint dataPaint;

	/**
	 * Field initializers run after super(context), so getResources() is already usable here.
	 */
	private int hourLineCOlor = getResources().getColor(R.color.white);
	private int minuteLineCOlor = getResources().getColor(R.color.white);
	private int timeTextCOlor = getResources().getColor(R.color.white);
	private int transparentColor = getResources().getColor(
			R.color.transparent);
	private int dataColor = getResources().getColor(R.color.transparent_green);

	private int totalWidth;
	private int timeMargin;
	private int timeLineWidth;
	private int shortTimeLineHeight;
	private int midTimeLineHeight;
	private int longTimeLineHeight;
	private int timeLineUpDownMargin;

	private int leftMargin;
	private int rightMargin;
	/**
	 * Held by reference and read on every onDraw, so changes to the list appear after the next
	 * redraw; null draws no bands.
	 */
	private List<CppStruct.SAvEvent> timeSlot;
	/**
	 * 86400 seconds, the divisor that maps a time of day onto the width of the timeline.
	 */
	int oneDaySecond = 24*60*60;
	
	private BaseActivity context;

	public OneDayTimeView(BaseActivity context, List<CppStruct.SAvEvent> timeSlot) {
		super(context);
		this.context = context;
		this.timeSlot = timeSlot;
		initPaint();
	}

	private void initPaint() {// 初始化画笔
		minuteLinePaint = new Paint();
		minuteLinePaint
				.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		minuteLinePaint.setAntiAlias(true);
		minuteLinePaint.setColor(minuteLineCOlor);

		hourLinePaint = new Paint();
		hourLinePaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		hourLinePaint.setAntiAlias(true);
		hourLinePaint.setColor(hourLineCOlor);

		timeTextPaint = new Paint();
		timeTextPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		timeTextPaint.setAntiAlias(true);
		timeTextPaint.setColor(timeTextCOlor);
		timeTextPaint.setTextSize(sp2px(16));

		transparentPaint = new Paint();
		transparentPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		transparentPaint.setAntiAlias(true);
		transparentPaint.setColor(transparentColor);
		
		dataPaint = new Paint();
		dataPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(dataColor);

		// Initial width used before the first draw; onDraw replaces it with the full timeline
		// width.
		setLayoutParams(new LinearLayout.LayoutParams(context.getWindowWith(), LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset on each draw because totalWidth is built up tick by tick below.
		totalWidth = 0;

		timeMargin = (int) context.dp2px(20);
		timeLineWidth = (int) context.dp2px(1);
		shortTimeLineHeight = (int) context.dp2px(5);
		midTimeLineHeight = (int) context.dp2px(10);
		longTimeLineHeight = (int) context.dp2px(15);
		timeLineUpDownMargin = (int) context.dp2px(5);

		// With half-window margins, the 00 tick sits at x equal to half the window width.
		leftMargin = rightMargin = context.getWindowWith() / 2;

		Rect borderTextRect = new Rect();

		// The bounds of "00" are used for every label, which centres any two-digit label on its
		// tick.
		timeTextPaint.getTextBounds("00", 0, "00".length(), borderTextRect);

		Rect rect = new Rect(totalWidth, 0, totalWidth + leftMargin,
				getHeight());
		canvas.drawRect(rect, transparentPaint);
		totalWidth += leftMargin;
		for (int i = 0; i < 24; i++) {// 24小时

			// Each j step is one ten-minute interval: j 0 draws a long hour tick with a label, j 3
			// the half-hour mid tick, and every other step a short tick, each mirrored at the top
			// and bottom edges.
			for (int j = 0; j < 6; j++) { // 6个10分钟
				if (j == 0) {
					canvas.drawRect(totalWidth, timeLineUpDownMargin, totalWidth
							+ timeLineWidth, timeLineUpDownMargin
							+ longTimeLineHeight, timeTextPaint);
					canvas.drawRect(totalWidth, getHeight() - timeLineUpDownMargin
							- longTimeLineHeight, totalWidth + timeLineWidth,
							getHeight() - timeLineUpDownMargin, timeTextPaint);

					// Pads to two digits, so hour 7 becomes "07".
					String text = (i < 10 ? "0" : "") + (i);
					// x is the tick centre minus half the label width, and the baseline at half
					// the height plus half the text height centres the label vertically.
					canvas.drawText(text, totalWidth + timeLineWidth / 2
							- borderTextRect.width() / 2,
							getHeight() / 2 + borderTextRect.height() / 2,
							timeTextPaint);
				} else if (3 == j) {
					canvas.drawRect(totalWidth, timeLineUpDownMargin, totalWidth
							+ timeLineWidth, timeLineUpDownMargin
							+ midTimeLineHeight, timeTextPaint);
					canvas.drawRect(totalWidth, getHeight() - timeLineUpDownMargin
							- midTimeLineHeight, totalWidth + timeLineWidth,
							getHeight() - timeLineUpDownMargin, timeTextPaint);

				} else {
					canvas.drawRect(totalWidth, timeLineUpDownMargin, totalWidth
							+ timeLineWidth, timeLineUpDownMargin
							+ shortTimeLineHeight, timeTextPaint);
					canvas.drawRect(totalWidth, getHeight() - timeLineUpDownMargin
							- shortTimeLineHeight, totalWidth + timeLineWidth,
							getHeight() - timeLineUpDownMargin, timeTextPaint);
				}
				// If dp2px gives 3 px for 1 dp and 60 px for 20 dp, each interval advances 63 px,
				// so 24 hours reach 144 * 63 = 9072 px past leftMargin.
				totalWidth += timeLineWidth + timeMargin;
			}
			// The loop draws only the leading tick of each interval, so the closing 24 tick and
			// its label are added after the last hour, making the span 9072 + 3 = 9075 px in the
			// example.
			if (23 == i) {

				canvas.drawText(
						(i + 1) + "",
						totalWidth + timeLineWidth / 2
								- borderTextRect.width() / 2, getHeight() / 2
								+ borderTextRect.height() / 2, timeTextPaint);

				canvas.drawRect(totalWidth, timeLineUpDownMargin, totalWidth
						+ timeLineWidth, timeLineUpDownMargin
						+ longTimeLineHeight, timeTextPaint);
				canvas.drawRect(totalWidth, getHeight() - timeLineUpDownMargin
						- longTimeLineHeight, totalWidth + timeLineWidth,
						getHeight() - timeLineUpDownMargin, timeTextPaint);
				totalWidth += timeLineWidth;
			}
		}
		Rect rect2 = new Rect(totalWidth, 0, totalWidth + rightMargin,
				getHeight());
		canvas.drawRect(rect2, transparentPaint);
		totalWidth += rightMargin;
		
		if (timeSlot != null) {
			for (CppStruct.SAvEvent sAvEvent : timeSlot) {
				int beginSecond = sAvEvent.stBeginTime.hour * 60 * 60 + sAvEvent.stBeginTime.minute * 60 + sAvEvent.stBeginTime.second;
				int endSecond = sAvEvent.stEndTime.hour * 60 * 60 + sAvEvent.stEndTime.minute * 60 + sAvEvent.stEndTime.second;
				// Seconds since midnight scale onto the span between the margins: with a 9075 px
				// span, 12:00:00 (43200 s) maps to 4537 px plus leftMargin.
				int begin = (int) (beginSecond * 1.0f * (totalWidth-leftMargin-rightMargin) / oneDaySecond) + leftMargin;
				int end = (int) (endSecond * 1.0f * (totalWidth-leftMargin-rightMargin) / oneDaySecond) + leftMargin;
				// Drawn after the ticks and labels, so each band covers them across the full
				// height.
				canvas.drawRect(begin, 0, end, getHeight(), dataPaint);
			}
		}
		
		
		// Sizes the view to everything drawn; setLayoutParams also requests a new layout.
		setLayoutParams(new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel: 16 sp at scaledDensity 1.4
		// gives 22.4 + 0.5 = 22.9, which truncates to 22.
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	/**
	 * 根据传入的X坐标 得出占一天的百分比
	 * @param x
	 */
	public double getPercent(int x) {
		// Divides only by the timeline span, so x has to be measured from the 00 tick: in the
		// example 4537 / 9075 ≈ 0.5. Before the first draw the span is 0, and the double division
		// gives NaN for x 0 and infinity otherwise.
		return (x * 1.0) / ((totalWidth - leftMargin - rightMargin) );
	}
	
	/**
	 * 根据传入的绝对时间差 计算出X的坐标轴上的绝对位置
	 * @param second
	 */
	public int getXBySecond(long second) {
		// The band mapping without leftMargin, with the long product taken before dividing by
		// 86400: 3600 s over a 9075 px span gives 32670000 / 86400 = 378 px after truncation.
		// Returns 0 before the first draw.
		return (int) ((totalWidth - leftMargin - rightMargin) * second / oneDaySecond);
	}

}

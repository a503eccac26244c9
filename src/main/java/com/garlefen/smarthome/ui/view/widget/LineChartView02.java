/*
 * Draws a horizontally scrolling line chart of float readings with a time label under each point,
 * giving each reading a fixed 50dp column. onDraw first builds the interleaved x,y list `points`
 * and strokes the smoothed curve in drawBezierLine, then drawNum labels the points from that same
 * list. A value equal to defaultData marks a gap: it gets no marker or label, and curve pieces
 * that reach into a gap are stroked white while the rest are blue. A host scroll view feeds setX,
 * which moves the scrubber position x; isPositionChanged, getY, getY2 and drawNum(int, Canvas)
 * then read the index and curve height at that x.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.Point;
import com.smarthome.service.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartView02 extends View {
	private static final String TAG = LineChartView02.class.getSimpleName();

	/**
	 * Horizontal scrubber position in chart pixels, starting at 0; setX derives it from the scroll
	 * offset and drawNum(int, Canvas) clamps it to the first and last point.
	 */
	private float x;
	
	private Context context;
	private List<Float> dataList = null;
	private List<String> dateHHMM = null;
	/**
	 * Point k sits at indices 2k and 2k+1; rebuilt on every draw and null before the first one,
	 * which drawNum and setX check for.
	 */
	private List<Float> points;
	/**
	 * Distance between the first and last point centres, (n - 1) * interval_left_right; setX uses
	 * it as the full scroll span.
	 */
	private int width;
	private Paint paint_data, paint_data_overproof, backPaint, paint_circle,
			paint_dataListText, paint_dateHHMMText, paint_brokenLine;
	private HorizontalScrollView horizontalScrollView;
	private int blueLineColor = Color.CYAN;
	private int blackTextColor = Color.BLACK;
	/**
	 * Height of the first reading's text bounds, used to centre time labels and size the value
	 * bubble.
	 */
	int textHeight=0;
	private Bitmap bitmap_point;
	int position = 0;
	/**
	 * Gap marker: readings equal to this get no circle or value label and are left out of the
	 * minimum.
	 */
	float defaultData = (float) 0.00001;
	/**
	 * Half a column, set on every draw, so point k is centred at interval_left_right * k + skewing
	 * rather than on a column edge.
	 */
	private float skewing;// 偏移
	private float interval_left_right;// 左右间隔
	private String suffix;
	/**
	 * Readings at or above this are labelled with paint_data_overproof.
	 */
	private float overproofValue = 9999;
	/**
	 * Last index reported, so isPositionChanged signals only actual moves.
	 */
	private int oldPosition = 0;
	/**
	 * Base unit of 15dp: the plot band keeps 2 * tb above and tb below, the line is 0.07 * tb wide
	 * and markers have radius 0.2 * tb.
	 */
	private float tb;
	private int addHeight01 = 0;
	private int addHeight02 = 0;
	/**
	 * When true the label strip moves to the top and the curve shifts down by the strip's height.
	 */
	private boolean needRotate = false;

	/**
	 * Must be set before setX, whose scroll range is derived from this view's width.
	 */
	public void setHorizontalScrollView(
			HorizontalScrollView horizontalScrollView) {
		this.horizontalScrollView = horizontalScrollView;
	}
	/**
	 * Swaps the lists and rebuilds paints, layout width and width from the new data.
	 */
	public void setParams(Context context, List<Float> dataList,
			List<String> dateHHMM){
		this.context = context;
		this.dataList = dataList;
		this.dateHHMM = dateHHMM;
		init(dataList, dateHHMM);
	}
	
	public LineChartView02(Context context, List<Float> dataList,
			List<String> dateHHMM) {
		super(context);
		this.context = context;
		x = 0;

		this.dataList = dataList;
		this.dateHHMM = dateHHMM;
		init(dataList, dateHHMM);
	}

	/**
	 * Returns without building paints when the data is null, empty or the two lists differ in
	 * length; onDraw tests the same condition. Example at density 2: tb = 30 px, a column is
	 * dip2px(10) * 5 = 100 px, so ten readings give a 1000 px wide view and width 900.
	 */
	private void init(List<Float> dataList,
			List<String> dateHHMM) {
		if ((dataList == null || dataList.size() == 0)|| dataList.size() != dateHHMM.size()) {
		} else {
		tb = dip2px(context, 15);
		interval_left_right = (float) (dip2px(context, 10)) * 5;
		paint_dateHHMMText = new Paint();
		paint_dateHHMMText.setColor(getResources().getColor(R.color.grey));
		paint_dateHHMMText.setAntiAlias(true);
		paint_dateHHMMText.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));
		paint_data = new Paint();
		paint_data.setColor(getResources().getColor(R.color.grey));
		paint_data.setAntiAlias(true);
		paint_data.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));
		paint_data_overproof = new Paint();
		paint_data_overproof.setColor(getResources().getColor(R.color.grey));
		paint_data_overproof.setAntiAlias(true);
		paint_data_overproof.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));

		paint_circle = new Paint();
		paint_circle.setColor(getResources().getColor(R.color.blue));
		paint_circle.setAntiAlias(true);
		paint_circle.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));

		backPaint = new Paint();
		backPaint.setColor(getResources().getColor(R.color.yellow));
		backPaint.setAntiAlias(true);
		backPaint.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));

		paint_dataListText = new Paint();
		paint_dataListText.setColor(getResources().getColor(R.color.white));
		paint_dataListText.setAntiAlias(true);
		paint_dataListText.setTextSize(getResources().getDimension(
				R.dimen.temperatureandhumidity_textsize));

		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(tb*0.07f);
		paint_brokenLine.setColor(getResources().getColor(R.color.blue));
		paint_brokenLine.setAntiAlias(true);
		
		// One full column per reading, leaving half a column of margin outside each outer point.
		setLayoutParams(new ViewGroup.LayoutParams((int) (this.dataList.size()
				* interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));// 设置整图片大小
		width = (int) ((dataList.size() - 1) * interval_left_right);
		}
	}

	/**
	 * drawNum must follow drawBezierLine, which rebuilds and snaps points; with invalid data
	 * nothing is drawn.
	 */
	@Override
	protected void onDraw(Canvas c) {
		long start = System.currentTimeMillis();
		if (dataList == null || dataList.size() == 0|| dataList.size() != dateHHMM.size()) {
		} else {
			drawBezierLine(c);

			drawNum(c);
			Logger.verbose(  "ondraw end:" + (System.currentTimeMillis() - start)+"");
		}
	}

	/**
	 * Example with 100 px columns (skewing 50): x = 148 gives (148 - 50 + 2) / 100 = 1, while x =
	 * 147 truncates to 0, so the +2 lets x land slightly before a point and still select it. The
	 * index is clamped to the list; skewing is 0 before the first draw.
	 */
	public boolean isPositionChanged() {
		position = 0;
		position = (int) ((x - skewing + 2) / interval_left_right);
	
		if (position > dataList.size() - 1)
			position = dataList.size() - 1;
		if (position < 0)
			position = 0;
		if (oldPosition != position) {// 位置有变化
			oldPosition = position;
			return true;
		}
		return false;
	}

	public int getPosition() {
		return position;
	}

	private void drawBezierLine(Canvas c) {
		points = new ArrayList<Float>();

		skewing = interval_left_right / 2;
		// Top 16/21 of the view is the plot band and the bottom 5/21 the label strip; a 210 px
		// view gives height 160 and a 50 px strip.
		int height = getHeight() * 16 / 21;

		// With the 210 px example, addHeight01 = 50 pushes the curve below the strip and
		// addHeight02 = 160 lifts the labels into the top 50 px.
		if(needRotate){
			addHeight01 = getHeight() - height;
			addHeight02 = height;
		}else{
			addHeight01 = 0;
			addHeight02 = 0;
		}
		Rect bounds = new Rect(); 
		if (dataList != null && dateHHMM != null && paint_dataListText != null&& paint_dateHHMMText != null) {
			paint_dataListText.getTextBounds(dataList.get(0) + "", 0, (dataList.get(0) + "").length(), bounds); 
			textHeight = bounds.bottom - bounds.top;  
		}
		// max covers every reading while min covers only real ones; if all are gaps the method
		// returns with points empty.
		float max = Collections.max(dataList);
		List<Float> templist = new ArrayList<Float>();
		for (Float str : dataList) {
			if (defaultData != str)
				templist.add(str);
		}
		if(templist.size()==0){
			return;
		}
		float min = Collections.min(templist);
		for (int i = 0; i < dataList.size() - 1; i++) {
			float x1 = interval_left_right * i + skewing;
			float x2 = interval_left_right * (i + 1) + skewing;
			float y1, y2;
			// Equal extremes would divide by zero, so the line runs flat through the middle of the
			// band.
			if (max == min) {
				y1 = (float) ((height - tb * 3) * 0.5) + tb * 2
						+ addHeight01;
				y2 = y1;
			} else {
				float f = 0;
				// Ranges under 5 are padded by f at top and bottom so one unit keeps the height it
				// has in a range of 5. Example: height - 3tb = 70 and max - min = 2 give f = 70 /
				// 5 * 1.5 = 21, leaving 28 px, 14 px per unit; max lands at 2tb + f and min at
				// height - tb - f.
				if (max - min < 5) {
					f = (height - tb * 3) / 5
							* ((float) (5 - (max - min)) / 2);
				}
				float l = ((float) (height - tb * 3 - f * 2) * (max - dataList
							.get(i))) / (max - min);
				y1 = l + tb * 2 + addHeight01 + f;
				y2 = ((float) (height - tb * 3 - f * 2) * (max - dataList
						.get(i + 1)))/ (max - min) + tb * 2 + addHeight01 + f;

			}
			points.add(x1);
			points.add(y1);
			// The loop walks segments, so the final point and its label are added only on the last
			// pass.
			if (i == dataList.size() - 2) {// 最后一个点直接作为终点
				points.add(x2);
				points.add(y2);
				if (dataList != null && dateHHMM != null&& paint_dataListText != null&& paint_dateHHMMText != null) {
					if(position==i+1){
						c.drawText(dateHHMM.get(i+1)+ "",
								x2 -paint_dataListText.measureText(dateHHMM.get(i + 1) + "") / 2,
								getHeight() - getHeight()*5/21 + (( getHeight()*5/21 - textHeight) / 2) - bounds.top-addHeight02,  
								paint_dateHHMMText);  
					}else{
						c.drawText(dateHHMM.get(i + 1)+ "",
								x2 -paint_dataListText.measureText(dateHHMM.get(i + 1) + "") / 2,
								getHeight() - getHeight()*5/21 + (( getHeight()*5/21 - textHeight) / 2) - bounds.top-addHeight02,  
								paint_dateHHMMText);  
					}
				}
			}
			// Label is centred under its point; bounds.top is negative, so subtracting it drops
			// the baseline by the ascent and centres the glyphs in the strip. Width comes from
			// paint_dataListText, which shares its text size dimension with the drawing paint.
			if (dataList != null && dateHHMM != null&& paint_dataListText != null&& paint_dateHHMMText != null) {
			if(position==i){
				c.drawText(dateHHMM.get(i)+ "",
						x1 -paint_dataListText.measureText(dateHHMM.get(i) + "") / 2,
						getHeight() - getHeight()*5/21 + (( getHeight()*5/21 - textHeight) / 2) - bounds.top-addHeight02,  
						paint_dateHHMMText);  
			}else{
				c.drawText(dateHHMM.get(i)+ "",
						x1 -paint_dataListText.measureText(dateHHMM.get(i) + "") / 2,
						getHeight() - getHeight()*5/21 + (( getHeight()*5/21 - textHeight) / 2) - bounds.top-addHeight02,  
						paint_dateHHMMText);  
			}
			}
		}
		// A single reading forms no segment, so its point is placed alone at the band's vertical
		// centre.
		if (1 == dataList.size()) {
			int i = 0;
			float x1 = interval_left_right * i + skewing;

			float y1 = (float) (tb * 2 + (float) (height - tb * 3) * 0.5);
			points.add(x1);
			points.add(y1);
			if (dataList != null && dateHHMM != null&& paint_dataListText != null&& paint_dateHHMMText != null) {
				c.drawText(dateHHMM.get(i)+ "",
						x1 -paint_dataListText.measureText(dateHHMM.get(i) + "") / 2,
						getHeight() - getHeight()*5/21 + (( getHeight()*5/21 - textHeight) / 2) - bounds.top-addHeight02,  
						paint_dateHHMMText);  
			}
		}
		// p holds the piece pending a stroke and restarts at each colour boundary; p_ keeps the
		// whole curve for PathMeasure.
		Path p = new Path();
		Path p_= new Path();
		Point p1 = new Point();
		Point p2 = new Point();
		Point p3 = new Point();
		float mFirstMultiplier=0.3f;
		
		float xp = points.get(0);
		float yp = points.get(1);
		if (hasData(0)) {
			p.moveTo(xp, yp);
			p_.moveTo(xp, yp);
		}
		int length = points.size();

		float mSecondMultiplier = 1 - mFirstMultiplier;

		// Each step joins point b to the next point i with a cubic whose control points sit at the
		// midpoint x carrying the start and end y, so the curve meets every point horizontally. On
		// the last point i equals b and the piece has zero length.
		for (int b = 0; b < length; b += 2) {
			int i;
			if (b + 2 < length) {
				i = b + 2;
			} else {
				i = b;// index+1不存在，p3指向p2
			}
			if (b + 4 < length) {
				int i2 = b + 4;
			} 
			p3.setX(points.get(i));
			p3.setY(points.get(i + 1));
			p1.setX(points.get(b) + (points.get(i) - points.get(b))
					/ 2);
			p1.setY(points.get(b + 1));
			p2.setX(points.get(b) + (points.get(i) - points.get(b))
					/ 2);
			p2.setY(points.get(i + 1));
			if (hasData(i / 2)) {

				// When the previous reading is a gap the first control point moves onto the end
				// point.
				if (!hasData((i - 2) / 2 < 0 ? 0 : (i - 2)
						/ 2)) {
					p1.setX(points.get(i));
					p1.setY(points.get(i + 1));
				}
				if (!hasData((i + 2) / 2 > dataList.size() - 1 ? dataList
						.size() - 1 : (i + 2) / 2)) {
					p3.setX(points.get(i));
					p3.setY(points.get(i + 1));
				}
				p.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(),
						p3.getY());
				p_.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(),
						p3.getY());
			}
			// At the first and last point and wherever gap state changes, the pending piece is
			// stroked, blue when it closes a run of real readings and white otherwise, and a new
			// piece starts at p3.
			if (dataChange(i)) {
				if (isLineHasColor(i)) {
					paint_brokenLine.setColor(getResources().getColor(R.color.blue));
				} else {
					paint_brokenLine.setColor(getResources().getColor(R.color.white));
				}
				paint_brokenLine.setStyle(Paint.Style.STROKE);
				c.drawPath(p, paint_brokenLine);
				p = new Path();
				p.moveTo(p3.getX(), p3.getY());

			}

		}
		// Snapping runs before markers and value labels are drawn, so both sit on the stroked
		// curve.
		PathMeasure mPathMeasure = new PathMeasure(p_, false);
		reSetPointWithPath(mPathMeasure, points);  
				
		for (int k = 0; k < points.size() - 1; k += 2) {
			if (defaultData != dataList.get(k / 2)) {
				c.drawCircle(points.get(k), points.get(k + 1),
						tb*0.2f, paint_circle);
			}
		}
	
	}

	/**
	 * Compares by unboxed float equality, so only exactly defaultData marks a gap.
	 */
	private boolean hasData(int index) {
		return dataList.get(index) == defaultData ? false : true;
	}

	/**
	 * Takes a points index (2k for point k). True at the first and last point and where point k's
	 * gap state differs from point k-1 or k+1; with [5, gap, 7], index 2 is true. Out-of-range
	 * lookups are caught and count as no change. Needs points complete, since it compares against
	 * points.size().
	 */
	private boolean dataChange(int _index) {
		int i = _index;
		if (i == 0) {
			return true;
		} else if (i == points.size() - 2) {
			return true;
		} else {
			try {
				if (dataList.get(((i - 2) / 2)) == defaultData
						&& dataList.get(i / 2) != defaultData)
					return true;
				else if (dataList.get(((i - 2) / 2)) != defaultData
						&& dataList.get(i / 2) == defaultData) {
					return true;
				} else if (dataList.get(((i + 2) / 2)) == defaultData
						&& dataList.get(i / 2) != defaultData) {
					return true;
				} else if (dataList.get(((i + 2) / 2)) != defaultData
						&& dataList.get(i / 2) == defaultData) {
					return true;
				}
			} catch (Exception e) {

			}
		}

		return false;
	}

	/**
	 * True when the piece ending at this index closes a run of real readings: the last point with
	 * a real predecessor, or an interior real point after a real one and before a gap.
	 */
	private boolean isLineHasColor(int _index) {
		int i = _index;
		if (i == 0) {
			return false;
		} else if (i == points.size() - 2) {
			if (dataList.get(((i - 2) / 2)) != defaultData
					&& dataList.get(i / 2) != defaultData)
				return true;
		} else {
			if (dataList.get(((i - 2) / 2)) != defaultData
					&& dataList.get(i / 2) != defaultData
					&& dataList.get(((i + 2) / 2)) == defaultData) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Labels each real reading with its truncated integer plus suffix, centred 5dp above its
	 * point, so 23.7 shows as 23.
	 */
	public void drawNum(Canvas c) {
		if (c == null || points == null)
			return;
		for (int i = 0; i < dataList.size(); i++) {
			if (defaultData != dataList.get(i)) {
				float width_ = paint_data.measureText(dataList.get(i)
						.intValue() + (suffix == null ? "" : suffix));
				if (dataList.get(i) < overproofValue) {
					c.drawText(dataList.get(i).intValue()
							+ (suffix == null ? "" : suffix),
							points.get(i * 2) - width_ / 2,
							points.get(i * 2 + 1) - dip2px(getContext(), 5),
							paint_data);
				} else {
					c.drawText(dataList.get(i).intValue()
							+ (suffix == null ? "" : suffix),
							points.get(i * 2) - width_ / 2,
							points.get(i * 2 + 1) - dip2px(getContext(), 5),
							paint_data_overproof);
				}

			}
		}
	}

	/**
	 * Quadratic Bézier whose controls are 70% of the way from point position to the next, the next
	 * point, and 70% from there toward the one after. s is x's offset from point position in
	 * columns: 40 px past it with 100 px columns gives s = 0.4. For the last point all three
	 * controls collapse onto it.
	 */
	public float getY(int position) {
		int b = position * 2;
		int length = points.size();
		Point p1 = new Point();
		Point p2 = new Point();
		Point p3 = new Point();
		int i;
		if (b + 2 < length) {
			i = b + 2;
		} else {
			i = b;// index+1不存在，p3指向p2
		}
		int i2 = b + 4 < length ? b + 4 : i;// index+2不存在，p3的坐标会保持在上一个点
		float mFirstMultiplier = 0.7f;

		calc(points, p1, b, i, mFirstMultiplier);

		p2.setX(points.get(i));
		p2.setY(points.get(i + 1));
		calc(points, p3, i, i2, mFirstMultiplier); 

		float s = (x - points.get(position * 2)) / interval_left_right;
		return (1 - s) * (1 - s) * p1.getY() + 2
				* s * (1 - s) * p2.getY() + s * s * p3.getY();
	}

	/**
	 * Adds 0.5 before truncating to round to nearest: 15dp at density 1.5 gives (int)(22.5 + 0.5)
	 * = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Writes into result the point the given fraction of the way from pair index1 to pair index2;
	 * 0.7 from (0,0) to (100,50) gives (70,35).
	 */
	private void calc(List<Float> points, Point result, int index1,
			int index2, float multiplier) {
		float p1x = points.get(index1);
		float p1y = points.get(index1 + 1);
		float p2x = points.get(index2);
		float p2y = points.get(index2 + 1);
		float diffX = p2x - p1x;
		float diffY = p2y - p1y;
		result.setX(p1x + (diffX) * multiplier);
		result.setY(p1y + (diffY) * multiplier);

	}

	/**
	 * 通过path获取改良后的bezier曲线上的坐标
	 */
	public void reSetPointWithPath(PathMeasure mPathMeasure, List<Float> points2) {
		// Samples the curve at each whole pixel of its length; where a sample's x is within 1 px
		// of a point not flagged by dataChange, that point's y becomes the sample's y, so boundary
		// points keep their computed y.
		int length = (int) mPathMeasure.getLength();
		int pointsLength = points2.size();
		float[] coords = new float[2];
		
		for (int i = 0; i < length; i++) {
		
			mPathMeasure.getPosTan(i, coords, null);
			
			double d=Double.MAX_VALUE;// 记录差值最小值，d大于此时表明差值变大，已过垂足
			// d is reset for each sample, so the first point matched ends the scan for that
			// sample, while non-matching points let it continue.
			for (int j = 0, l = pointsLength; j < l; j += 2) {
				if (!dataChange(j)) {
					double currentDiffValue = Math.abs(points2.get(j)
							- coords[0]);
					if (currentDiffValue < 1) {
						points2.set(j + 1, coords[1]);
						d = currentDiffValue;
					}
					if (d > currentDiffValue) {
						l = pointsLength ;
					}else{
						j=pointsLength;
					}
				}
			}
		
		}

	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Needs init to have built the paints, which happens only with valid data.
	 */
	public void setOverproofColor(int color) {
		paint_data_overproof.setColor(color);
	}

	private void setOverproofValue(Float overproofValue) {
		this.overproofValue = overproofValue;
	}

	private void setCircleColor(int color) {
		paint_circle.setColor(color);
	}

	private void setLineColor(int color) {
		paint_brokenLine.setColor(color);
	}
	/**
	 * Same width init gives the layout.
	 */
	public int getTotalWidth( ){
		return (int) (dataList.size() * interval_left_right);
	}
	public float getSkewing(){
		return skewing;
	}
	/**
	 * Maps the scroll offset onto the span between the first and last point, the scroll range
	 * being width minus the scroll view's width. Example: width 900, scroll view 300, offset 300
	 * gives 900 * 300 / 600 = 450. Negative results become 0; an exception leaves x unchanged.
	 */
	public void setX(int x){
		if(points==null)return;
		try{
		this.x =(float)(points.get(points.size()-2)-(float)points.get(0))*(float)x/(width - horizontalScrollView.getWidth());
		if(this.x<0)this.x=0;
		}catch(Exception e){
			
		}
	}
	/**
	 * Draws a bubble with the reading's integer at x: a rectangle of text width w and height
	 * textHeight + 6 above a triangle with a w/3 base whose tip touches the line at x. Skips
	 * positions past points or where this or the next reading is a gap; the clamp below rewrites
	 * the field x.
	 */
	public void drawNum(int position,Canvas c){
		if (c == null || points == null)
			return;
		if(points.size()<=position*2+1)return;
		if (defaultData == dataList.get(position)||(position+1<dataList.size()&&defaultData == dataList.get(position + 1)))
			return;
		
		if(x<points.get(0)){
			x=points.get(0);
		}if(x>points.get(points.size()-2)){
			x=points.get(points.size()-2);
		}
		float width_ = paint_dataListText.measureText(""+dataList.get(position)
				.intValue()); 
		
		Path triangle = new Path();
		triangle.moveTo(x-width_/2+width_/3, getY2(position,width_/3));
		triangle.lineTo(x+width_/2-width_/3, getY2(position,width_/3));
		triangle.lineTo(x , getY2(position,width_/3)+width_/3);
		triangle.close();
		c.drawPath(triangle, backPaint);
		c.drawRect(x-width_/2, getY2(position,width_/3)-textHeight-6, width_/2+x, getY2(position,width_/3), backPaint);
		c.drawText(""+dataList.get(position).intValue(),
				x-width_/2,
				getY2(position,width_ / 3) - 3,
				paint_dataListText);
	}
	
	
	/**
	 * Height of the straight line from point position to the next at x, raised by f; the last
	 * point uses its own y minus f. Example: (50,100) to (150,60) at x = 100 gives slope -0.4 and
	 * 80 - f.
	 */
	public float getY2(int position,float f){
		float y;
		if(position<points.size()/2-1){
		double k = (float) (points.get(position * 2 + 3) - points
				.get(position * 2 + 1))
				/ (float) (points.get(position * 2 + 2) - points
						.get(position * 2));
	
		Log.d("LineChart:", "k="+k+",x1="+points.get(position * 2)+",y1="+points.get(position * 2+1)+",x2="+points.get(position * 2+2)+",y2="+points.get(position * 2+3)+",y_="+(points.get(position * 2+1)+k*(x-points.get(position * 2))));
		y = (float) (points.get(position * 2+1) + k
				* (x - points.get(position * 2))) - f;
		}else{
			y=points.get(position * 2+1)-f;
		}
		return y;
	}
	/**
	 * Read on the next draw.
	 */
	public void setNeedRotate(boolean needRotate){
		this.needRotate = needRotate;
	}

}

/*
 * Draws a horizontally scrollable temperature curve: each reading becomes a node spaced 5 * tb
 * apart, joined by cubic Bézier pieces, with a humidity value and a time label under each node.
 * The view height is split into 26ths: the top 16 hold the curve, the next 5 hold the humidity
 * labels and the last 5 hold the time labels. A reading equal to defaultData counts as missing: it
 * gets no dot and no humidity number, and it splits the curve into separately coloured pieces. The
 * owner passes a scroll offset to setX, and each onDraw turns the resulting x into a node index,
 * highlights that node's labels and draws a value tag at x. drawBezierLine rebuilds the shared
 * points list that setX, drawNum, getY2 and getY read, so a draw must happen before those calls.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends View {

	/**
	 * Created in init(temperature); drawBezierLine switches its colour between blue and white for
	 * each piece and leaves the last colour set.
	 */
	private Paint paint_brokenLine;
	private Paint paint_circle;

	private Paint paint_humidityText, paint_dateHHMMText;
	private Paint backPaint;
	private Bitmap bitmap_point;
	private Context context;
	/**
	 * Base length read from R.dimen.historyscore_tb; node spacing, margins, stroke width and dot
	 * radius are all multiples of it.
	 */
	private float tb;
	/**
	 * Set to 2 * tb by drawBezierLine; onDraw reads it before that call, so the first draw sees
	 * zero.
	 */
	private float skewing;// 第一个节点斜坐标
	private float interval_left_right;
	private Paint paint_tempText;
	private List<Float> temperature = null;
	private List<Float> humidity = null;
	private List<String> dateHHMM = null;
	private int blueLineColor = Color.CYAN;
	private int blackTextColor = Color.BLACK;
	/**
	 * Height of the first humidity value's text bounds, measured in drawBezierLine; drawNum uses
	 * it for the tag box height.
	 */
	int textHeight = 0;
	/**
	 * Shared instance kept by getInstance; onDraw draws the value tag only while this is non-null.
	 */
	public static LineChart lineChart;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Flat node list, x then y per reading (x0, y0, x1, y1, ...), rebuilt on each drawBezierLine
	 * call and then moved onto the curve by reSetPointWithPath.
	 */
	private List<Float> points;
	/**
	 * Span from the first to the last node, (n - 1) * interval_left_right; setX uses it as the
	 * base of the scroll range.
	 */
	private int width;
	/**
	 * Highlight position in chart x coordinates, set by setX and clamped to the node span by
	 * drawNum.
	 */
	private float x;
	int position = 0;

	/**
	 * Marks a missing reading in temperature and humidity; it is compared with exact float
	 * equality, so only this exact value counts as missing.
	 */
	float defaultData = 0.00001F;

	/**
	 * The three lists are parallel and indexed by node; temperature sets the node count, and
	 * humidity and dateHHMM, when non-null, are read at every node index.
	 */
	public LineChart(Context context, List<Float> temperature, List<Float> humidity, List<String> dateHHMM) {
		super(context);
		this.context = context;
		this.humidity = humidity;
		this.dateHHMM = dateHHMM;
		this.temperature = temperature;
		init(temperature, humidity, dateHHMM);
	}

	public int getTotalWidth() {
		return width;
	}

	/**
	 * setX divides by this view's width, and onDraw draws the value tag only after it is set.
	 */
	public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
		this.horizontalScrollView = horizontalScrollView;
	}

	/**
	 * Maps a scroll offset from 0 to width minus the scroll view width linearly onto the node x
	 * span. With tb 10 (spacing 50), six readings give nodes at x 20..270 and width 250; with a
	 * 100 px scroll view, offset 75 gives 250 * 75 / 150 = 125. Needs points from an earlier draw.
	 */
	public void setX(int x) {
		this.x = (points.get(points.size() - 2) - points.get(0)) * x / (width - horizontalScrollView.getWidth());
		if (this.x < 0) {
			this.x = 0;
		}
	}

	/**
	 * A view built for the same Context is reused: it is detached from its old parent so it can be
	 * added again, given the new lists, and init reruns, which also resets x to zero. A different
	 * Context gets a new view.
	 */
	public static LineChart getInstance(Context context, List<Float> temperature, List<Float> humidity, List<String> dateHHMM) {
		if (null == lineChart || lineChart.getContext() != context) {
			lineChart = new LineChart(context, temperature, humidity, dateHHMM);
		} else {
			ViewGroup parent = (ViewGroup) lineChart.getParent();
			if (null != parent) {
				parent.removeView(lineChart);
			}
			lineChart.setParam(context, temperature, humidity, dateHHMM);
			lineChart.init(temperature, humidity, dateHHMM);
		}
		return lineChart;
	}

	/**
	 * Only swaps the references; getInstance runs init afterwards to recompute the sizes and
	 * paints.
	 */
	public void setParam(Context context, List<Float> temperature, List<Float> humidity, List<String> dateHHMM) {
		this.context = context;
		this.humidity = humidity;
		this.dateHHMM = dateHHMM;
		this.temperature = temperature;
	}

	/**
	 * Recomputes geometry through init(temperature), moves the highlight back to the left edge and
	 * rebuilds the label paints; the temperature tag paint is created once and kept across
	 * reloads.
	 */
	private void init(List<Float> temperature, List<Float> humidity, List<String> dateHHMM) {
		init(temperature);
		x = 0;
		paint_humidityText = new Paint();
		paint_humidityText.setColor(getResources().getColor(R.color.green));
		paint_humidityText.setAntiAlias(true);
		paint_humidityText.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		paint_dateHHMMText = new Paint();
		paint_dateHHMMText.setColor(getResources().getColor(R.color.grey));
		paint_dateHHMMText.setAntiAlias(true);
		paint_dateHHMMText.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		paint_circle = new Paint();
		paint_circle.setColor(getResources().getColor(R.color.blue));
		paint_circle.setAntiAlias(true);
		paint_circle.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		backPaint = new Paint();
		backPaint.setColor(getResources().getColor(R.color.yellow));
		backPaint.setAntiAlias(true);
		backPaint.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		if (null == paint_tempText) {
			paint_tempText = new Paint();
			paint_tempText.setColor(getResources().getColor(R.color.white));
			paint_tempText.setAntiAlias(true);
			paint_tempText.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		}
	}

	/**
	 * A null or empty list returns before anything is set, so width and the layout keep their
	 * earlier values. The layout width reads the temperature field rather than the argument, so
	 * the field must already hold the list. With tb 10 and six readings, the layout is 300 px wide
	 * and width is 250.
	 */
	public void init(List<Float> temperature) {
		if (null == temperature || temperature.size() == 0) {
			return;
		}
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		interval_left_right = tb * 5;// 两个节点坐标间隔

		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(tb * 0.1f);
		paint_brokenLine.setColor(getResources().getColor(R.color.blue));
		paint_brokenLine.setAntiAlias(true);

		setLayoutParams(new ViewGroup.LayoutParams((int) (this.temperature.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
		width = (int) ((temperature.size() - 1) * interval_left_right);
	}

	/**
	 * Turns x into a node index, then draws the curve and labels, and the tag on top. The +2 lets
	 * an x slightly short of a node still select it: with skewing 20 and spacing 50, x = 68 gives
	 * (68 - 20 + 2) / 50 = 1.
	 */
	@Override
	protected void onDraw(Canvas c) {
		if (null == temperature || temperature.size() == 0) {
			return;
		}
		position = 0;
		position = (int) ((x - skewing + 2) / interval_left_right);
		if (position > temperature.size() - 1) {
			position = temperature.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		drawBezierLine(c);
		if (null != lineChart && horizontalScrollView != null) {
			drawNum(position, c);
		}
	}

	/**
	 * Builds points, draws the humidity and time labels, strokes the curve in pieces, moves the
	 * node heights onto the curve and puts a dot on each present reading. The node at position
	 * gets its labels in backPaint instead of the normal label paints.
	 */
	private void drawBezierLine(Canvas c) {
		points = new ArrayList<Float>();
		skewing = tb * 2;// 第一个节点的坐标
		// 最高到最低界线的距离,也是一个曲线的高
		int height = getHeight() * 16 / 26;
		// The bounds of the first humidity value stand in for the height of every label.
		Rect bounds = new Rect();
		if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {
			paint_humidityText.getTextBounds("" + String.valueOf(humidity.get(0)), 0, (("" + String.valueOf(humidity.get(0)))).length(), bounds);
			textHeight = bounds.bottom - bounds.top;
		}
		// The range comes from present readings only; if every reading is missing, dataMax stays
		// below dataMin and the whole list's max and min are kept.
		float max = Collections.max(temperature);
		float min = Collections.min(temperature);
		float dataMax = -Float.MAX_VALUE, dataMin = Float.MAX_VALUE;
		for (float v : temperature) {
			if (v != defaultData) {
				dataMax = Math.max(dataMax, v);
				dataMin = Math.min(dataMin, v);
			}
		}
		if (dataMax >= dataMin) {
			max = dataMax;
			min = dataMin;
		}
		int i = 0;
		// 绘制坐标点文本
		for (; i < temperature.size() - 1; i++) {
			// Each pass adds the left node of pair i, and the last pass also adds the final node,
			// so points holds two entries per reading.
			float x1 = interval_left_right * i + skewing;
			// Maps max to y = 2*tb and min to height - tb. For example, with height 320 and tb 10,
			// max lands at 20 and min at 310. Sentinel entries are left out of max and min unless
			// every entry is one, and are placed at min.
			float y1 = (height - tb * 3) * (max - (hasData(i) ? temperature.get(i) : min)) / (max - min) + tb * 2;
			float x2 = interval_left_right * (i + 1) + skewing;
			float y2 = (height - tb * 3) * (max - (hasData(i + 1) ? temperature.get(i + 1) : min)) / (max - min) + tb * 2;
			// Equal extremes would divide by zero above, so a flat series is drawn across the
			// middle of the curve band.
			if (max == min) {
				y1 = (height - tb * 3) * (0.5f) + tb * 2;
				y2 = y1;
			}

			points.add(x1);
			points.add(y1);
			// Only the last pass labels node i + 1, since no later pass has it as its left node.
			if (i == temperature.size() - 2) {
				points.add(x2);
				points.add(y2);
				if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {
					if (position == i + 1) {
						// Humidity is shown divided by 10 and cut to an int, so 654 shows as 65; a
						// missing humidity gets no number, but its time label is still drawn.
						if (defaultData != humidity.get(i + 1)) {
							c.drawText("" + (int) (humidity.get(i + 1) / 10), x2 - paint_humidityText.measureText("" + (int) (humidity.get(i + 1) / 10)) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, backPaint);
						}
						c.drawText("" + (String) dateHHMM.get(i + 1), x2 - paint_humidityText.measureText("" + (String) dateHHMM.get(i + 1)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, backPaint);
					} else {
						if (defaultData != humidity.get(i + 1)) {
							c.drawText("" + (int) (humidity.get(i + 1) / 10), x2 - paint_humidityText.measureText("" + (int) (humidity.get(i + 1) / 10)) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, paint_humidityText);
						}
						c.drawText("" + (String) dateHHMM.get(i + 1), x2 - paint_humidityText.measureText("" + (String) dateHHMM.get(i + 1)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, paint_dateHHMMText);
					}
				}
			}
			// Humidity is centred in the band from 16/26 to 21/26 of the height and the time label
			// in the last 5/26; subtracting bounds.top, which is negative, turns a top offset into
			// a baseline.
			if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {

				if (position == i) {
					if (defaultData != humidity.get(i)) {
						c.drawText("" + (int) (humidity.get(i) / 10), x1 - paint_humidityText.measureText("" + (int) (humidity.get(i) / 10)) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, backPaint);
					}
					c.drawText("" + (String) dateHHMM.get(i), x1 - paint_humidityText.measureText("" + (String) dateHHMM.get(i)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, backPaint);

				} else {
					if (defaultData != humidity.get(i)) {
						c.drawText("" + (int) (humidity.get(i) / 10), x1 - paint_humidityText.measureText("" + (int) (humidity.get(i) / 10)) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, paint_humidityText);
					}
					c.drawText("" + (String) dateHHMM.get(i), x1 - paint_humidityText.measureText("" + (String) dateHHMM.get(i)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, paint_dateHHMMText);
				}
			}
		}

		// A single reading makes no pairs, so its node is placed alone at the middle of the band
		// with the normal paints, never highlighted.
		if (1 == temperature.size()) {
			i = 0;
			float x1 = interval_left_right * i + skewing;
			float y1 = (height - tb * 3) * (0.5f) + tb * 2;
			points.add(x1);
			points.add(y1);
			if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {
				if (defaultData != humidity.get(i)) {
					c.drawText("" + (int) (humidity.get(i) / 10), x1 - paint_humidityText.measureText("" + (int) (humidity.get(i) / 10)) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, paint_humidityText);
				}
				c.drawText("" + (String) dateHHMM.get(i), x1 - paint_humidityText.measureText("" + (String) dateHHMM.get(i)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, paint_dateHHMMText);
			}
		}
		// p is the piece being stroked and restarts at each gap edge; p_ gathers the whole curve
		// for measuring. Both start at the first node only when that reading is present.
		Path p = new Path();
		Path p_ = new Path();
		Point p1 = new Point();
		Point p2 = new Point();
		Point p3 = new Point();
		float xp = points.get(0);
		float yp = points.get(1);
		if (hasData(0)) {
			p.moveTo(xp, yp);
			p_.moveTo(xp, yp);
		}

		int nextIndex;
		int b;
		int length = points.size();
		float mFirstMultiplier;
		float mSecondMultiplier;
		// Each piece ends 30% along the following segment, with controls at 70% along the current
		// segment and at the next node, so corners are rounded and the curve passes beside the
		// nodes rather than through them.
		mFirstMultiplier = 0.3f;
		mSecondMultiplier = 1 - mFirstMultiplier;


		// With nodes (20,100), (70,50) and (120,100), b = 0 gives p1 (55,65), p2 (70,50) and p3
		// (85,65); at b = 2 there is no node after the next one, so p3 falls back to (120,100) and
		// the curve ends on the last node.
		for (b = 0; b < length; b += 2) {
			if (b + 2 < length) {
				nextIndex = b + 2;
			} else {
				nextIndex = b;
			}
			int nextNextIndex;
			if (b + 4 < length) {
				nextNextIndex = b + 4;
			} else {
				nextNextIndex = nextIndex;
			}

			calc(points, p1, b, nextIndex, mSecondMultiplier);
			p2.setX(points.get(nextIndex));
			p2.setY(points.get(nextIndex + 1));
			calc(points, p3, nextIndex, nextNextIndex, mFirstMultiplier);
			// Nothing is added toward a missing node. Next to a missing neighbour, the matching
			// control or end point is pulled onto the node, so the curve does not bend toward the
			// missing reading, which sits at the min height.
			if (hasData(nextIndex / 2)) {
				if (!hasData((nextIndex - 2) / 2 < 0 ? 0 : (nextIndex - 2) / 2)) {
					p1.setX(points.get(nextIndex));
					p1.setY(points.get(nextIndex + 1));
				}
				if (!hasData((nextIndex + 2) / 2 > temperature.size() - 1 ? temperature.size() - 1 : (nextIndex + 2) / 2)) {
					p3.setX(points.get(nextIndex));
					p3.setY(points.get(nextIndex + 1));
				}
				p.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
				p_.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
			}
			// At the first and last node and at each edge between present and missing readings,
			// the piece so far is stroked and a new one starts at the node.
			if (dataChange(nextIndex)) {
				if (isLineHasColor(nextIndex)) {
					paint_brokenLine.setColor(getResources().getColor(R.color.blue));
				} else {
					paint_brokenLine.setColor(getResources().getColor(R.color.white));
				}
				paint_brokenLine.setStyle(Paint.Style.STROKE);
				c.drawPath(p, paint_brokenLine);
				p = new Path();
				p.moveTo(p2.getX(), p2.getY());
			}
		}

		// Node heights are moved onto the drawn curve before the dots are placed, because the
		// curve rounds past the nodes.
		PathMeasure mPathMeasure = new PathMeasure(p_, false);
		reSetPointWithPath(mPathMeasure, points);
		for (int k = 0; k < points.size() - 1; k += 2) {
			if (defaultData != temperature.get(k / 2)) {
				c.drawCircle(points.get(k), points.get(k + 1), tb * 0.3f, paint_circle);
			}
		}
	}

	/**
	 * Takes a reading index, which is half a points index.
	 */
	private boolean hasData(int index) {
		return temperature.get(index) != defaultData;
	}

	/**
	 * Takes a points index. True at the first and last node, and where this node's reading differs
	 * in presence from the one before or after it; with readings present, missing, present, all
	 * three nodes return true.
	 */
	private boolean dataChange(int nextIndex) {
		return nextIndex == 0 ? true : (nextIndex == points.size() - 2) ? true :
				(temperature.get((nextIndex - 2) / 2) == defaultData && temperature.get((nextIndex) / 2) != defaultData) ? true :
						(temperature.get((nextIndex - 2) / 2) != defaultData && temperature.get((nextIndex) / 2) == defaultData) ? true :
								(temperature.get((nextIndex + 2) / 2) == defaultData && temperature.get((nextIndex) / 2) != defaultData) ? true :
										(temperature.get((nextIndex + 2) / 2) != defaultData && temperature.get((nextIndex) / 2) == defaultData) ? true :
												false;
	}

	/**
	 * Picks blue for the piece stroked at a node: never at the first node; at the last node only
	 * when it and the node before are present; elsewhere only when this node and the one before
	 * are present and the next is missing. Every other piece is white.
	 */
	private boolean isLineHasColor(int nextIndex) {
		return nextIndex == 0 ? false : (nextIndex == points.size() - 2) ? ((temperature.get((nextIndex - 2) / 2) != defaultData && temperature.get((nextIndex) / 2) != defaultData) ? true : false) :
				(temperature.get((nextIndex - 2) / 2) != defaultData && temperature.get((nextIndex) / 2) != defaultData &&
						temperature.get((nextIndex + 2) / 2) == defaultData) ? true : false;
	}

	/**
	 * Draws the tag only when the highlighted reading and the one after it, if any, are present. x
	 * is first clamped into the node span, and the clamped value stays in the field.
	 */
	public void drawNum(int position, Canvas c) {
		if (null != c && null != points && position * 2 + 1 < points.size()
				&& defaultData != temperature.get(position)
				&& (!(position + 1 < temperature.size()) || defaultData != temperature.get(position + 1))) {
			if (x < points.get(0)) {
				x = points.get(0);
			}
			if (x > points.get(points.size() - 2)) {
				x = points.get(points.size() - 2);
			}
			// 绘制数据文本
			float width_tempText = paint_tempText.measureText("" + (int) (temperature.get(position) / 10));

			// With w the text width, a downward triangle with a base of w/2 has its tip on the
			// straight node line at x, and a box w wide and textHeight + 6 tall sits above it; for
			// w = 30 the base spans x - 7.5 to x + 7.5, 10 px above the line.
			Path triangle = new Path();
			triangle.moveTo(x - width_tempText / 2 + width_tempText / 4, getY2(position, width_tempText / 3));
			triangle.lineTo(x + width_tempText / 2 - width_tempText / 4, getY2(position, width_tempText / 3));
			triangle.lineTo(x, getY2(position, width_tempText / 3) + width_tempText / 3);
			triangle.close();
			c.drawPath(triangle, backPaint);
			c.drawRect(x - width_tempText / 2, getY2(position, width_tempText / 3) - textHeight - 6,
					width_tempText / 2 + x, getY2(position, width_tempText / 3), backPaint);
			// The reading is shown divided by 10 and cut to an int, like the humidity labels.
			c.drawText("" + (int) (temperature.get(position) / 10), x - width_tempText / 2,
					getY2(position, width_tempText / 3) - 3, paint_tempText);
		}
	}

	/*
		获取绘制曲线当前的y
		 */
	public float getY2(int position, float f) {
		// Returns the height of the straight segment from node position to the next node at the
		// current x, minus f; the last node returns its own y. For nodes (70,50) and (120,100)
		// with x = 95, the slope is 1 and the result is 75 - f. This follows the node line, not
		// the Bézier curve.
		float y;
		if (position < points.size() / 2 - 1) {
			double startY = points.get(position * 2 + 1);
			double k = (points.get(position * 2 + 3) - points.get(position * 2 + 1)) / (points.get(position * 2 + 2) - points.get(position * 2));


			Log.d("LineChart:", "k=" + k
					+ ",x1=" + String.valueOf(points.get(position * 2))
					+ ",y1=" + String.valueOf(points.get(position * 2 + 1))
					+ ",x2=" + String.valueOf(points.get(position * 2 + 2))
					+ ",y2=" + String.valueOf(points.get(position * 2 + 3))
					+ ",y_=" + (startY + (x - points.get(position * 2)) * k));
			y = (float) (startY + (x - points.get(position * 2)) * k) - f;
		} else {
			y = points.get(position * 2 + 1) - f;
		}
		return y;
	}

	/*
	获取绘制曲线当前的Y
	 */
	public float getY(int position) {
		// Evaluates the cubic Bézier height at t = (x - node x) / spacing. The four heights are
		// the points 30% and 70% along the node's segment (the node itself at the first node), the
		// next node, and the point 30% past it. t = 0.5 weights them 1/8, 3/8, 3/8 and 1/8.
		int b = position * 2;
		float mFirstMultiplier;
		int nextIndex;
		int length = points.size();
		Point p1 = new Point();
		Point p2 = new Point();
		Point p3 = new Point();
		if (b + 2 < length) {
			nextIndex = b + 2;
		} else {
			nextIndex = b;
		}
		int nextNextIndex;
		if (b + 4 < length) {
			nextNextIndex = b + 4;
		} else {
			nextNextIndex = nextIndex;
		}
		mFirstMultiplier = 0.3f;
		Point p0 = new Point();
		calc(points, p0, b, nextIndex, b == 0 ? 0 : mFirstMultiplier);
		calc(points, p1, b, nextIndex, 1 - mFirstMultiplier);
		p2.setX(points.get(nextIndex));
		p2.setY(points.get(nextIndex + 1));
		calc(points, p3, nextIndex, nextNextIndex, mFirstMultiplier);
		float t = (x - points.get(position * 2)) / interval_left_right;// 时间t
		return (1 - t) * (1 - t) * (1 - t) * p0.getY() + 3 * (1 - t) * (1 - t) * t * p1.getY()
				+ 3 * (1 - t) * t * t * p2.getY() + t * t * t * p3.getY();
	}


	/**
	 * @param c
	 *            折线
	 */
	public void drawBrokenLine(Canvas c) {
		// Straight-line variant: joins nodes with lines, centres the bitmap on each node and
		// writes the raw humidity value, not divided by 10. y is height - 1.5 * tb minus the
		// reading times group; with height 320, tb 10 and max - min 29, group is 10, so a reading
		// of 5 lands at 255.
		bitmap_point = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_blue);// 坐标点样式文件

		float skewing = tb * 2;// 第一个节点的坐标
		// 最高到最低界线的距离,也是一个曲线的高
		int height = getHeight() * 16 / 26;
		float group = height - tb * 3;
		float max = Collections.max(temperature);
		float min = Collections.min(temperature);
		group /= (max - min);
		Rect bounds = new Rect();
		int textHeight = 0;
		if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {
			paint_humidityText.getTextBounds("" + String.valueOf(humidity.get(0)), 0, (("" + String.valueOf(humidity.get(0)))).length(), bounds);
			textHeight = bounds.bottom - bounds.top;
		}
		int i = 0;

		// 绘制坐标点文本
		for (; i < temperature.size() - 1; i++) {
			float x1 = interval_left_right * i + skewing;
			float y1 = height - tb * 1.5f - temperature.get(i) * group;
			float x2 = interval_left_right * (i + 1) + skewing;
			float y2 = height - tb * 1.5f - temperature.get(i + 1) * group;

			c.drawLine(x1, y1, x2, y2, paint_brokenLine);// 绘制连线

			c.drawBitmap(bitmap_point, x1 - bitmap_point.getWidth() / 2, y1 - bitmap_point.getHeight() / 2, null);
			// 最后一个数据
			if (i == temperature.size() - 2) {
				c.drawBitmap(bitmap_point, x2 - bitmap_point.getWidth() / 2, y2 - bitmap_point.getHeight() / 2, null);
				c.drawText("" + String.valueOf(humidity.get(i + 1)), x2 - paint_humidityText.measureText("" + String.valueOf(humidity.get(i + 1))) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, paint_humidityText);
				c.drawText("" + (String) dateHHMM.get(i + 1), x2 - paint_humidityText.measureText("" + (String) dateHHMM.get(i + 1)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, paint_dateHHMMText);
			}
			if (null != humidity && null != dateHHMM && null != paint_humidityText && null != paint_dateHHMMText) {
				c.drawText("" + String.valueOf(humidity.get(i)), x1 - paint_humidityText.measureText("" + String.valueOf(humidity.get(i))) / 2, height - bounds.top + (getHeight() * 5 / 26 - textHeight) / 2, paint_humidityText);
				c.drawText("" + (String) dateHHMM.get(i), x1 - paint_humidityText.measureText("" + (String) dateHHMM.get(i)) / 2, getHeight() - getHeight() * 5 / 26 + (getHeight() * 5 / 26 - textHeight) / 2 - bounds.top, paint_dateHHMMText);
			}
		}

	}

	/**
	 * 根据手机的分辩率将dp 的单位 转成px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 7 dp at density 1.5
		// gives 10.5 + 0.5 = 11 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辩率将px(象素) 的单位 转成dp */
	public static int px2dip(Context context, float pxValue) {
		// Uses the same rounding in reverse: 11 px at density 1.5 gives 7.33 + 0.5, which is cut
		// to 7 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Writes the point that lies the fraction mFirstMultiplier of the way from the node at index1
	 * to the node at index2; from (70,50) to (120,100) with 0.3 it gives (85,65).
	 */
	private void calc(List<Float> points, Point result, int index1, int index2, float mFirstMultiplier) {

		float p1x = points.get(index1);
		float p1y = points.get(index1 + 1);

		float p2x = points.get(index2);
		float p2y = points.get(index2 + 1);

		float differenceX = p2x - p1x;
		float differenceY = p2y - p1y;

		result.setX((differenceX) * mFirstMultiplier + p1x);
		result.setY((differenceY) * mFirstMultiplier + p1y);

	}


	/**
	 * Walks the measured curve one pixel of arc length at a time and copies each sample's y into a
	 * node whose x lies within 1 px of it, so the last such sample wins. Nodes for which
	 * dataChange is true keep their mapped height. The cost grows with curve length times node
	 * count.
	 */
	public void reSetPointWithPath(PathMeasure mPathMeasure, List<Float> points) {
		/**
		 * mPathMeasure为之前测量好的Path路径，length为路径的总长度
		 * 总长度按照1个像素1个点来进行矫正曲线点
		 * */
		int length = (int) mPathMeasure.getLength();
		int b = 0;
		float pos[] = new float[2];//曲线路径上测量一点的坐标
		/**
		 * 在曲线上按1像素的距离取点，然后判定距离直线的x轴方向最近的点
		 * */
		double precnDis = Double.MAX_VALUE;
		int k = 0;
		int s = points.size();
		for (b = 0; b < length; b++) {
			mPathMeasure.getPosTan(b, pos, null);
			precnDis = Double.MAX_VALUE;
			boolean onPrecn = true;
			// The scan stops at the first node within 1 px; before a hit, precnDis stays at
			// MAX_VALUE, so the loop keeps going.
			for (k = 0; k < s && onPrecn; k += 2) {
				if (dataChange(k)) {
					continue;
				}
				double D = Math.abs(points.get(k) - pos[0]);
				if (D < 1) {//在曲线上距离1像素以内的采样点可进行精确值的更新
					//将当前的Y值赋给Y画点数组
					points.set(k + 1, (float) pos[1]);
					precnDis = D;
				}
				if (precnDis > D) {
					onPrecn = true;
				} else {
					onPrecn = false;
				}
			}
		}
	}


}

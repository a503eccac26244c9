/*
 * Draws a list of integer readings as a smoothed cubic Bézier curve with a dot at each reading,
 * inside a fixed-width view. The constructor copies the data and derives all spacing from one
 * dimension resource (tb). It then creates the paints and gives the view a layout width that fits
 * every point. setX turns a scroll offset into the horizontal coordinate x, and onDraw clamps the
 * matching reading index. drawBezierLine rebuilds the shared points list, strokes the curve in
 * pieces coloured by where defaultData entries start and end, pulls point heights onto the
 * measured path, and draws the dots.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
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

public class LineChartView extends View {

    private Paint brokenLine_paint, text_paint, circle_paint, back_paint, data_paint;

    /**
     * Sentinel compared against each entry to mark a missing reading: such entries get no dot and
     * split the stroked path into separate pieces.
     */
    static final float defaultData = 0.00001f;
    // 自定义数据
    private List<Integer> dataList = new ArrayList<>();

    public List<Integer> getDataList() {
        return dataList;
    }

    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    /**
     * Reading index under x, recomputed on every onDraw and clamped to the range 0 to size-1.
     */
    int position = 0;

    private int lineHeight;

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    private float x;// 横坐标哪一个点的temp或humidity

    private float skewing;// 左右偏移

    private float interval_left_right;// 每个值的间隔

    /**
     * Base unit in pixels: spacing is 5 tb, left offset and top margin are 2 tb, bottom margin is
     * tb, dot radius is 0.3 tb and stroke width is 0.1 tb.
     */
    private float tb;
    /**
     * Horizontal span from the first point to the last: with tb=10 and 6 readings, the interval is
     * 50 and width is 250.
     */
    private int width;// 曲线的宽度

    public LineChartView(Context context, List dataList01) {
        super(context);
        this.dataList.addAll(dataList01);
        // initOther must run before initPaint and the width math, because both read tb and
        // interval_left_right; otherwise they would still be 0.
        initOther();
        initPaint();
        width = (int) ((dataList.size() - 1) * interval_left_right);
        // One interval wider than the curve span (300 in the example above), so the last point is
        // not at the edge.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (dataList.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
    }

    private HorizontalScrollView horizontalScrollView;

    public void setHorizontalScrollView(final HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }

    public void setX(int x) {
        // Needs at least two readings and a scroll view set beforehand, plus a nonzero scroll
        // range. The calculation is all int: first 20, second-to-last 30, offset 100, width 250,
        // view 150 gives 10*100/100 = 10.
        this.x = (dataList.get(dataList.size() - 2) - dataList.get(0)) * x / (width - horizontalScrollView.getWidth());
        if (this.x < 0) {
            this.x = 0;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (dataList == null || dataList.size() == 0)
            return;
        position = 0;
        // 计算点在dataList中的位置
        position = (int) ((x - skewing + 2) / interval_left_right);
        if (position > this.dataList.size() - 1) {
            position = this.dataList.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        // 绘制贝塞尔曲线  左右距离 = skewing; 每个值的间隔 = interval_left_right;
        drawBezierLine(c);
        drawNum(position, c);
    }

    private List<Float> points;

    // 画贝塞尔曲线
    private void drawBezierLine(Canvas c) {
        // Flat list of x,y pairs; pair offset k belongs to reading k/2. The loop below adds pairs
        // only for readings 0 to n-2.
        points = new ArrayList<>();
        // 文字边界
        Rect rect = new Rect();
        if (dataList != null) {
            data_paint.getTextBounds(dataList.get(0) + "", 0, (dataList.get(0) + "").length(), rect);
        }
        float heightMax = Collections.max(dataList);
        float heightMin = Collections.min(dataList);
        for (int i = 0; i < dataList.size() - 1; i++) {// 计算各点坐标
            float x1 = interval_left_right * i + skewing;
            float f = (lineHeight - tb * 3);
            // Maps the max to y=2tb and the min to lineHeight-tb. With lineHeight 200, tb 10, max
            // 30, min 10 and value 20: 10*170/20+20 = 105.
            float y1 = (heightMax - dataList.get(i)) * f / (heightMax - heightMin) + tb * 2;
            float x2 = interval_left_right * (i + 1) + skewing;
            f = (lineHeight - tb * 3);
            float y2 = (heightMax - dataList.get(i + 1)) * f / (heightMax - heightMin) + tb * 2;
            // Equal max and min make the division above 0/0, so y1 is replaced by the middle of
            // the band.
            if (heightMax == heightMin) {
                y1 = tb * 2 + (lineHeight - tb * 3) * 0.5f;
            }
            points.add(x1);
            points.add(y1);
        }
        // A single reading adds no pair in the loop, so its midpoint pair is added here so that
        // points.get(0) and points.get(1) succeed.
        if (1 == dataList.size()) {
            int i = 0;
            float x1 = interval_left_right * i + skewing;
            float y1 = tb * 2;
            y1 += (lineHeight - tb * 3) * 0.5f;
            points.add(x1);
            points.add(y1);
        }
        Path p = new Path();//贝塞尔曲线
        Path p_ = new Path();
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();
        float xp = points.get(0);
        float yp = points.get(1);
        if (hasData(0)) {
            p.moveTo(xp, yp);//画笔移动到初始点
            p_.moveTo(xp, yp);//画笔移动到初始点
        }
        // 控制点
        int length = points.size();
        // calc with 0.7 puts p1 70% of the way to the next point, and with 0.3 puts p3 30% of the
        // way past it. For x values 20, 70 and 120: p1=55, p2=70, p3=85, so each segment ends at
        // p3 and the next one starts there.
        float mSecondMultiplier = 0.3f;
        float mFirstMultiplier = 1 - mSecondMultiplier;
        int a = 0;
        int b;
        for (b = 0; b < length; b += 2) {
            a = b;
            // Near the end, both indices clamp to the last pair, so the control points collapse
            // onto it.
            int p_b = (a + 2) < length ? a + 2 : a;
            int n_b = (p_b + 2) < length ? p_b + 2 : p_b;
            calc(points, p1, a, p_b, mFirstMultiplier);
            p2.setX(points.get(p_b));
            p2.setY(points.get(p_b + 1));
            calc(points, p3, p_b, n_b, mSecondMultiplier);
            if (hasData(p_b / 2)) {
                // If the neighbour before has no data, p1 collapses onto p2; the check below does
                // the same for p3 and the neighbour after, so the curve does not bend toward a
                // gap.
                if (!hasData(((p_b - 2) / 2) < 0 ? 0 : ((p_b - 2) / 2))) {
                    p1.setX(points.get(p_b));
                    p1.setY(points.get(p_b + 1));
                }
                if (!hasData(((p_b + 2) / 2) > dataList.size() - 1 ? dataList.size() - 1 : ((p_b + 2) / 2))) {
                    p3.setX(points.get(p_b));
                    p3.setY(points.get(p_b + 1));
                }
                p.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
                p_.cubicTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
            }
            // At a boundary, the piece built so far is stroked and a new piece starts at p2. p_
            // keeps the whole curve for the measuring step below.
            if (dataChange(p_b)) {
                if (isLineHasColor(p_b)) {
                    brokenLine_paint.setColor(getResources().getColor(R.color.blue));
                } else {
                    brokenLine_paint.setColor(getResources().getColor(R.color.white));
                }
                brokenLine_paint.setStyle(Paint.Style.STROKE);
                c.drawPath(p, brokenLine_paint);
                p = new Path();
                p.moveTo(p2.getX(), p2.getY());
            }

        }

        PathMeasure mPathMeasure = new PathMeasure(p_, false);
        // Runs after the stroking, so the new y values only move the dots, not the lines.
        reSetPointWithPath(mPathMeasure, points);
        for (int ik = 0; ik < points.size() - 1; ik += 2) {
            if (defaultData != dataList.get(ik / 2)) {
                c.drawCircle(points.get(ik), points.get(ik + 1), tb * 0.3f, circle_paint);
            }
        }
    }

    private boolean hasData(int a) {
        return dataList.get(a) != defaultData;
    }

    /**
     * True for the first pair, for the last pair, and wherever reading p_b/2 differs in sentinel
     * status from the reading before or after it.
     */
    private boolean dataChange(int p_b) {
        if (p_b == 0) {
            return true;
        }
        if (p_b == points.size() - 2) {
            return true;
        }
        if (dataList.get((p_b - 2) / 2) == defaultData && (dataList.get((p_b) / 2) != defaultData)) {
            return true;
        }
        if (dataList.get((p_b - 2) / 2) != defaultData && (dataList.get((p_b) / 2) == defaultData)) {
            return true;
        }
        if (dataList.get((p_b + 2) / 2) == defaultData && (dataList.get((p_b) / 2) != defaultData)) {
            return true;
        }
        if (dataList.get((p_b + 2) / 2) != defaultData && (dataList.get((p_b) / 2) == defaultData)) {
            return true;
        }
        return false;
    }

    /**
     * Blue is used for the last pair when it and the reading before both hold data, or when the
     * readings before and at p_b hold data and the next is the sentinel; other pieces are white.
     */
    private boolean isLineHasColor(int p_b) {
        if (p_b == 0) {
            return false;
        }
        if (p_b == (points.size() - 2) && dataList.get((p_b - 2) / 2) != defaultData && (dataList.get((p_b) / 2) != defaultData)) {
            return true;
        }
        if ((dataList.get((p_b - 2) / 2) != defaultData) && (dataList.get((p_b) / 2) != defaultData) && (dataList.get((p_b + 2) / 2) == defaultData)) {
            return true;
        }
        return false;
    }

    public void drawNum(int position, Canvas c) {
    }

    public float getY2(int position, float num) {
        float y;
        if (position < (points.size() / 2) - 1) {
            // Slope of the straight chord from the pair at position to the next pair; y is that
            // chord at x, minus num. Past the last pair, the point's own y is used.
            double k = (points.get(position * 2 + 3) - points.get(position * 2 + 1)) / (points.get(position * 2 + 2) - points.get(position * 2));
            Log.d("LineChart:", "k=" + k + ",x1=" + points.get(position * 2) + ",y1=" + points.get(position * 2 + 1) + ",x2=" + points.get(position * 2 + 2) + ",y2=" + points.get(position * 2 + 3) + ",y_=" + (points.get(position * 2 + 1) + (x - points.get(position * 2)) * k));
            y = (float) (points.get(position * 2 + 1) + (x - points.get(position * 2)) * k) - num;
        } else {
            y = points.get(position * 2 + 1) - num;
        }
        return y;
    }

    /**
     * Evaluates a quadratic Bézier over the same control points drawBezierLine uses, with t = (x -
     * point x)/interval. At t=0.5 this gives 0.25·p1 + 0.5·p2 + 0.25·p3.
     */
    public float getY(int position) {
        int b = position * 2;
        int length = points.size();
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point(); // 当前点、控制点、下一个点 的坐标
        int a = b;
        int p_b = (a + 2) < length ? a + 2 : a;
        int n_b = (p_b + 2) < length ? p_b + 2 : p_b;
        calc(points, p1, a, p_b, 0.7f);// 前坐标、中坐标、后坐标
        p2.setX(points.get(p_b));
        p2.setY(points.get(p_b + 1));
        calc(points, p3, p_b, n_b, 0.3f);
        float t = (x - points.get(position * 2)) / interval_left_right;
        return (1 - t) * (1 - t) * p1.getY() + 2 * t * (1 - t) * p2.getY() + t * t * p3.getY();
    }

    // 转pix
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    // pix转dip
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // 贝塞尔计算方法
    private void calc(List<Float> points, Point result, int a, int b, float mSecondMultiplier) {
        float x1 = points.get(a);
        float y1 = points.get(a + 1);
        // 其中 b 点为 a 的下一个点
        float x2 = points.get(b);
        float y2 = points.get(b + 1);
        float dx = x2 - x1;
        float dy = y2 - y1;
        // 此处使用相似三角形原理 计算一个点的坐标
        result.setX(dx * mSecondMultiplier + x1);
        result.setY(dy * mSecondMultiplier + y1);
    }

    /**
     * 使用path中绘制的贝塞尔曲线，对points中的点的纵坐标进行调整，使其落在曲线上
     *
     * @param mPathMeasure 曲线
     * @param pointsList   用于校准的点
     */
    public void reSetPointWithPath(PathMeasure mPathMeasure, List<Float> pointsList) {
        // Samples the path at every whole pixel of arc length. For each sample, it sets the y of a
        // pair whose x lies within 1px of the sample. Pairs that dataChange flags are skipped, so
        // they keep their computed y.
        int length = (int) mPathMeasure.getLength();
        int pointsLength = pointsList.size();
        float[] coords = new float[2];
        double widthTemp;
        double oldX = Double.MAX_VALUE;
        boolean isCompute = true;
        int index;
        for (int b = 0; b < length; b++) {
            mPathMeasure.getPosTan(b, coords, null);
            oldX = Double.MAX_VALUE;
            isCompute = true;
            for (int j = 0; j < pointsLength && isCompute; j += 2) {
                if (dataChange(j)) {
                    continue;
                }
                widthTemp = Math.abs(pointsList.get(j) - coords[0]);
                if (widthTemp < 1) {
                    index = j;
                    pointsList.set(index + 1, coords[1]);
                    oldX = widthTemp;
                }
                // oldX equals widthTemp only right after a match, so the scan of pairs stops at
                // the first pair within 1px.
                if (oldX > widthTemp) {
                    isCompute = true;
                } else {
                    isCompute = false;
                }
            }
        }
    }

    private void initPaint() {
        text_paint = new Paint();
        text_paint.setColor(getResources().getColor(R.color.grey));
        text_paint.setAntiAlias(true);// 抗锯齿
        text_paint.setTextSize(getResources().getDimension(
                R.dimen.temperatureandhumidity_textsize));

        circle_paint = new Paint();
        circle_paint.setColor(getResources().getColor(R.color.blue));
        circle_paint.setAntiAlias(true);// 抗锯齿
        circle_paint.setTextSize(getResources().getDimension(
                R.dimen.temperatureandhumidity_textsize));

        back_paint = new Paint();
        back_paint.setColor(getResources().getColor(R.color.yellow));
        back_paint.setAntiAlias(true);// 抗锯齿
        back_paint.setTextSize(getResources().getDimension(
                R.dimen.temperatureandhumidity_textsize));

        data_paint = new Paint();
        data_paint.setColor(getResources().getColor(R.color.white));
        data_paint.setAntiAlias(true);// 抗锯齿
        data_paint.setTextSize(getResources().getDimension(
                R.dimen.temperatureandhumidity_textsize));

        brokenLine_paint = new Paint();
        // Depends on tb, so initOther must run first or the stroke width would be 0.
        brokenLine_paint.setStrokeWidth(tb * 0.1f);
        brokenLine_paint.setColor(getResources().getColor(R.color.blue));
        brokenLine_paint.setAntiAlias(true);// 抗锯齿

    }

    private void initOther() {
        // Every spacing value in the view derives from this one resource.
        tb = getResources().getDimension(R.dimen.historyscore_tb);
        interval_left_right = tb * 5;

        skewing = tb * 2;
    }

}

/*
 * Draws a horizontally scrolling, smoothed line chart of float readings, with a time label under
 * each point and a value bubble above the point at the indicator x. One instance is kept in the
 * static lineChart: getInstance reuses it, and the attach and detach callbacks keep that field
 * pointing at the instance on screen. init sizes the view from the reading count. Each onDraw
 * picks the label index from x, then drawBezierLine rebuilds the flat x,y list in points, strokes
 * the curve and circles, and drawNum draws the bubble from those same points. setX reads points,
 * so it needs a prior draw and a scroll view set through setHorizontalScrollView.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*线性折线图*/
public class LineChart4TVOC extends View {

	/**
	 * Shared instance that getInstance hands out; onDraw skips the value bubble while it is null.
	 */
	public static LineChart4TVOC lineChart;
	private List<Float> tvoc=null;
	private List<String> dateHHMM=null;
	/**
	 * Base length unit read from a dimension resource; the point spacing, left offset, stroke
	 * width, circle radius and vertical margins are all multiples of it.
	 */
	private float tb;//转换单位
	private float interval_left_right;//每个折点的间距
	private float skewing;//相对画布的偏移量
	private float x;//当前指示点的x坐标
	private HorizontalScrollView horizontalScrollView;//画线图滚动控件
	private int width;//画线图的总宽度
	private Context context;
	private Bitmap bitmap_point;
	private int blueLineColor = Color.CYAN;
	private int blackTextColor = Color.BLACK;

	int textHeight = 0;
	int position = 0;

	public LineChart4TVOC(Context context, List<Float> tvoc,List<String> dateHHMM) {
		super(context);
		this.context = context;
		this.tvoc=tvoc;
		this.dateHHMM=dateHHMM;
		init(tvoc,dateHHMM);
	}

	/*返回折线图的总宽度，没包含两边各留出来的间距*/
	public int getTotalWidth(){
		return width;
	}
	
	public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView){
		this.horizontalScrollView = horizontalScrollView;
	}

	public void setX(int x){
		//修改滚动条位置时，更新当前指示圆点的位置
		// 滚动条当前位置/(Hbar.getChildAt(0).getWidth()-Hbar.getWidth());
		this.x=((points.get(points.size()-2)-points.get(0))* x)/(width - horizontalScrollView.getWidth());
		if(this.x<0)this.x=0;
	}
	
	public static LineChart4TVOC getInstance(Context context, List<Float> tvoc, List<String> dateHHMM) {
		if(lineChart == null){//第一次创建
			lineChart=new LineChart4TVOC(context, tvoc, dateHHMM);
		}else{//已经创建过，从原父视图移除后重新设置数据
			ViewGroup vg = ((ViewGroup)lineChart.getParent());
			if(vg != null){
				// removeView fires onDetachedFromWindow, which clears lineChart, so the reference
				// is held here and put back afterwards.
				LineChart4TVOC chart = lineChart;
				vg.removeView(chart);
				lineChart = chart;
			}
			lineChart.setParam(context, tvoc, dateHHMM);
			lineChart.init(tvoc, dateHHMM);
		}
		return lineChart;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		lineChart = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(lineChart == this){
			lineChart = null;
		}
	}

	public void setParam(Context context, List<Float> tvoc,List<String> dateHHMM) {//设置新的数据
		this.context = context;
		this.tvoc=tvoc;
		this.dateHHMM=dateHHMM;
	}
	
	private Paint paint_brokenLine;//折线画笔
	private Paint paint_circle;//圆点
	private Paint paint_tvocText;//折点所对应tvoc值的文本
	private Paint paint_dateHHMMText;//X坐标文本
	private Paint backPaint;


	private void init(List<Float> tvoc,List<String> dateHHMM) {

		// Returns early on null or empty data, but the paints below are still created, so onDraw
		// has them when data comes later.
		init(tvoc);
		x=0;

		paint_dateHHMMText=new Paint();
		paint_dateHHMMText.setColor(getResources().getColor(R.color.grey));
		paint_dateHHMMText.setAntiAlias(true); 
		paint_dateHHMMText.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));

		paint_circle=new Paint();
		paint_circle.setColor(getResources().getColor(R.color.blue));
		paint_circle.setAntiAlias(true); 
		paint_circle.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));

		backPaint = new Paint();
		backPaint.setColor(getResources().getColor(R.color.yellow));
		backPaint.setAntiAlias(true);
		backPaint.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));

		// Only the value text paint survives across reuse of the instance; the other paints are
		// recreated on every init.
		if(paint_tvocText==null){
			paint_tvocText=new Paint();
			paint_tvocText.setColor(getResources().getColor(R.color.white));
			paint_tvocText.setAntiAlias(true); 
			paint_tvocText.setTextSize(getResources().getDimension(R.dimen.temperatureandhumidity_textsize));
		}
	}

	public void init(List<Float> tvoc){
		if(tvoc==null||tvoc.size()==0)return;
		tb=getResources().getDimension(R.dimen.historyscore_tb);
		interval_left_right=tb*5;//折点间距为5个tb

		paint_brokenLine=new Paint();//实例化画笔
		paint_brokenLine.setStrokeWidth(tb*0.1f);  
		paint_brokenLine.setColor(getResources().getColor(R.color.blue));
		paint_brokenLine.setAntiAlias(true); //抗锯齿
		
		//设置自身的大小,最外边各空出来半个点的宽度
		setLayoutParams(new ViewGroup.LayoutParams((int)(this.tvoc.size()*interval_left_right),ViewGroup.LayoutParams.MATCH_PARENT));
		width = (int)((tvoc.size()-1)*interval_left_right);
	}

	private List<Float> points;//保存坐标的点的数据
	@Override
	protected void onDraw(Canvas canvas) {

		if(tvoc==null||tvoc.size()==0)return;

		position = 0;
		// Turns the indicator x into the index of the nearest point to its left. For example, with
		// skewing 20, spacing 50 and x = 70, (70-20+2)/50 = 1.04, which gives index 1; the result
		// is clamped to the valid range below.
		position = (int) ((x - skewing + 2)/interval_left_right);
		//防越界

		if(position > tvoc.size() - 1)position = tvoc.size() - 1;
		if(position < 0)position = 0;
		drawBezierLine(canvas);
		//避免跳变成的lineChart没赋值
		if(lineChart == null || horizontalScrollView == null )return;
		drawNum(position, canvas);
	}
	
	private void drawBezierLine(Canvas canvas) {
		points=new ArrayList<Float>();//保存坐标的点的XY值
		skewing=tb*2;//相对画布的偏移量
		// The top 16/21 of the view holds the curve; the bottom 5/21 is the band for the time
		// labels.
		int height=getHeight()*16/21;//折线区域的高度，剩余部分留给X轴
		
		Rect bounds = new Rect();
		if (tvoc!=null&&dateHHMM!=null&&paint_tvocText != null&&paint_dateHHMMText != null) {
			// The height of the first value's text sets textHeight, which centres the labels in
			// the bottom band and sizes the value bubble.
			paint_tvocText.getTextBounds(""+String.valueOf(tvoc.get(0)), 0, (""+String.valueOf(tvoc.get(0))).length(), bounds);
			textHeight= bounds.bottom - bounds.top;
		}

		float y1;
		float y2;
		float x1;
		float x2;
		// Collections.max and min throw on an empty list, so this relies on the empty check in
		// onDraw.
		float max=Collections.max(tvoc);
		float min=Collections.min(tvoc);
		//数值越大，Y坐标越小，位置越靠上
		for(int i=0;i<tvoc.size()-1;i++){
			x1=i*interval_left_right+skewing;
			// The largest value maps to y = 2*tb and the smallest to height - tb. For example,
			// with height 160 and tb 10, max → 20 and min → 150.
			y1=(max-tvoc.get(i))*(height-tb*3)/(max-min) +2*tb;
			x2=(i+1)*interval_left_right+skewing;
		
			y2=(max-tvoc.get(i+1))*(height-tb*3)/(max-min) +2*tb;
			// When every value is equal the division above gives no usable result, so both points
			// are put at the middle of the curve area (85 in the example above).
			if(max==min){
				y1=0.5f * (height-tb*3) + 2*tb;
				y2=0.5f * (height-tb*3) + 2*tb;
			}
			points.add(x1);
			points.add(y1);

			// The loop adds the start point of each pair, so the last point and its label are
			// added only on the final pair.
			if(i==tvoc.size()-2){
				points.add(x2);//如果是最后一个点，加入该点位置坐标
				points.add(y2);

				//画X坐标刻度或刻度值，已知文本的宽度，要让文字居中
				if(tvoc!=null&&dateHHMM!=null&&paint_tvocText!=null&&paint_dateHHMMText!=null){
					// The label at the selected index is drawn with backPaint to mark it; every
					// other label uses the grey paint.
					if (position == i+1) {
						canvas.
								drawText(""+dateHHMM.get(i+1), x2-paint_tvocText.measureText(""+dateHHMM.get(i))/2,
										getHeight()-getHeight()* 5 / 21+(getHeight()* 5 / 21-textHeight)/2-bounds.top, backPaint);
					} else {
						canvas.
								drawText(""+dateHHMM.get(i+1), x2-paint_tvocText.measureText(""+dateHHMM.get(i))/2,
										getHeight()-getHeight()* 5 / 21+(getHeight()* 5 / 21-textHeight)/2-bounds.top, paint_dateHHMMText);
					}
				}
			}
			
			//画X坐标刻度或刻度值，已知文本的宽度，要让文字居中
			if(tvoc!=null&&dateHHMM!=null&&paint_tvocText!=null&&paint_dateHHMMText!=null){
				if (position == i) {
					canvas.
							drawText(""+dateHHMM.get(i), x1-paint_tvocText.measureText(""+dateHHMM.get(i))/2,
									getHeight()-getHeight()* 5 / 21+(getHeight()* 5 / 21-textHeight)/2-bounds.top, backPaint);
				} else {
					canvas.
							drawText(""+dateHHMM.get(i), x1-paint_tvocText.measureText(""+dateHHMM.get(i))/2,
									getHeight()-getHeight()* 5 / 21+(getHeight()* 5 / 21-textHeight)/2-bounds.top, paint_dateHHMMText);
				}
			}
		}
		// The pair loop does not run for a single reading, so that one point and its label are
		// added here.
		if(1==tvoc.size()){//只有一个点时也要画出点
			int i = 0;
			x1=i*interval_left_right+skewing;
			y1=0.5f * (height-tb*3) + 2*tb;
			points.add(x1);
			points.add(y1);
			if(tvoc!=null&&dateHHMM!=null&&paint_tvocText!=null&&paint_dateHHMMText!=null){
				canvas.
						drawText(""+dateHHMM.get(i), x1-paint_tvocText.measureText(""+dateHHMM.get(i))/2,
								getHeight()-getHeight()* 5 / 21+(getHeight()* 5 / 21-textHeight)/2-bounds.top, paint_dateHHMMText);
			}
		}

		/*--------------贝塞尔坐标点特殊处理-------------*/
		  
		Path curvePath = new Path();  
		Path measurePath = new Path();  
		  
		//贝塞尔第一点  
		Point mpoint1 = new Point();  
		//贝塞尔第二点  
		Point mpoint2 = new Point();  
		//贝塞尔第三点  
		Point mpoint3 = new Point();  
		  
		float xp=points.get(0);  //第一个端点
		float yp=points.get(1);  
		//moveTo:起笔, cubicTo: 三次贝塞尔曲线  
		  
		if (hasData(0)) {
			curvePath.moveTo(xp, yp);  
			measurePath.moveTo(xp, yp);
		}
		float mFirstMultiplier = 0.3f;  
		// Each cubic segment starts its first control 70% of the way from point i to point j,
		// passes point j as the second control, and ends 30% of the way from j toward k. This
		// rounds each corner through the data points. At the last points j or k collapses onto the
		// same point, so the curve ends flat.
		float mSecondMultiplier = 1.0f-mFirstMultiplier;
		int length = points.size();
		for (int i = 0; i < length; i = i + 2) {
			int j = i + 2;
			if (!(j < length)) {
				j = i;
			}
			int k = j + 2;
			if (!(k < length)) {
				k = j;
			}
			//因为组合数据的时候X值已经占2，所以这个位置加2就会取到后面一个点，而没加，取的就是一个点的坐标了
			//只有AB点外其它点就是同一个点，保证贝塞尔曲线端点处完全水平
			calc(points, mpoint1, i, j, mSecondMultiplier);
			mpoint2.setX(points.get(j));
			mpoint2.setY(points.get(j+1));
			calc(points, mpoint3, j, k, mFirstMultiplier);
			//由于AB点之间只有这端曲线的点都是用第二点坐标，导致B点很尖，需要把第一控制点和第三控制点都给B点坐标
			if (hasData(j/2)) {
				if (!hasData((j-2)/2<0 ? 0 : (j-2)/2)) {
					mpoint1.setX(points.get(j));
					mpoint1.setY(points.get(j+1));
				}
				if (!hasData((j+2)/2>tvoc.size()-1 ? tvoc.size()-1 : (j+2)/2)) {
					mpoint3.setX(points.get(j));
					mpoint3.setY(points.get(j+1));
				}
				//其它点用普通的贝塞尔计算
				curvePath.cubicTo(mpoint1.getX(), mpoint1.getY(), mpoint2.getX(),
					mpoint2.getY(), mpoint3.getX(), mpoint3.getY());
				measurePath.cubicTo(mpoint1.getX(), mpoint1.getY(), mpoint2.getX(),
						mpoint2.getY(), mpoint3.getX(), mpoint3.getY());
			}
			// The curve so far is stroked only at the first and last points and where readings
			// start or stop. It is drawn in blue when isLineHasColor says the run it closes has
			// data, in white otherwise. A new path then starts at point j.
			if (dataChange(j)) {
				//有颜色的地方才画折线
				if (isLineHasColor(j)) {
					paint_brokenLine.setColor(getResources().getColor(R.color.blue));  
				}else{
					paint_brokenLine.setColor(getResources().getColor(R.color.white));
				}
				paint_brokenLine.setStyle(Paint.Style.STROKE);  
				canvas.drawPath(curvePath, paint_brokenLine);
				
				curvePath = new Path();
				curvePath.moveTo(mpoint2.getX(), mpoint2.getY());
			}
		}
		//直接计算的点有出现不精确的情况，屏幕尺寸不同点也不在正确位置，通过曲线重新计算点来重设点的位置
		PathMeasure mPathMeasure = new PathMeasure(measurePath, false);
		// Moves the y of each point onto the stroked curve, so the circles and the bubble sit
		// exactly on the line rather than at the directly computed heights.
		reSetPointWithPath(mPathMeasure, points);
		
		//画点
		for(int i=0;i<points.size()-1;i+=2){
			//没数据时，不画圆点
			if (defaultData != tvoc.get(i/2)) {	
				canvas.drawCircle(points.get(i),points.get(i+1),tb*0.3f,paint_circle);
			}
		}
	}
	
	/**
	 * Reading value that marks a point as having no data; every data test in this class compares
	 * against it.
	 */
	float defaultData = 0.00001f;
	/*当前点有数据*/
	private boolean hasData(int j) {
		return tvoc.get(j) != defaultData;
	}
	
	/*数据出现变化*/
	private boolean dataChange(int j) {
		//首尾点直接返回
		if (j == 0) return true;
		// The last point always counts as a change, which is also why the lookups of (j+2)/2 below
		// never pass the end of the list.
		if (j == points.size() - 2) return true;
		//没数据的变为有数据
		if (tvoc.get((j-2)/2) == defaultData) {
			if (tvoc.get(j/2) != defaultData) {
				return true;
			}
		}
		//有数据的变为没数据
		if (tvoc.get((j-2)/2) != defaultData) {
			if (tvoc.get(j/2) == defaultData) {
				return true;
			}
		}
		//有数据的变为没数据
		if (tvoc.get((j+2)/2) == defaultData) {
			if (tvoc.get(j/2) != defaultData) {
				return true;
			}
		}
		//没数据的变为有数据
		if (tvoc.get((j+2)/2) != defaultData) {
			if (tvoc.get(j/2) == defaultData) {
				return true;
			}
		}
		return false;
	}

	/*该跟前后或后面这个点有颜色*/
	private boolean isLineHasColor(int j) {
		//首点直接返回
		if (j == 0) return false;
		if (j == points.size() - 2) {
			if (tvoc.get((j-2)/2) != defaultData && tvoc.get(j/2) != defaultData) {
				return true;
			}
		}
		// Returns true only where the previous and current points have data and the next has none,
		// that is, at the end of a run of readings. The last point needs only its previous point
		// and itself to have data.
		if (tvoc.get((j-2)/2) != defaultData && tvoc.get(j/2) != defaultData &&
				tvoc.get((j+2)/2) == defaultData) {
			return true;
		}
		return false;
	}
	
	//画出tvoc的值
	public void drawNum(int position,Canvas canvas){
		//如果还没画图就退出
		if(canvas == null||points == null){
			return;
		}
		// The bubble is skipped when the selected point has no reading or when the next point has
		// none.
		if (position * 2 + 1 < points.size() && (defaultData != tvoc.get(position))) {
			if ( !((position + 1 < tvoc.size()) && (defaultData == tvoc.get(position+1)))) {
				//防越界
				if(x < points.get(0))x = points.get(0);//防到达线的最左边时，圆圈超出了线的区域
				if(x > points.get(points.size()-2))x = points.get(points.size()-2);
				// w is the width of the value rounded toward zero. A triangle w/3 wide points down
				// to the line, topped by a rectangle w wide and textHeight+6 tall, with the text
				// baseline 3 px above the rectangle's bottom edge.
				float text_width=paint_tvocText.measureText(""+tvoc.get(position).intValue());
				Path path=new Path();//画一小三角形
				path.moveTo(x-text_width/2+text_width/3, getY2(position,text_width/3));  
				path.lineTo(x+text_width/2-text_width/3, getY2(position,text_width/3));
				path.lineTo(x,getY2(position,text_width/3)+text_width/3);  
				path.close(); // 使这些点构成封闭的多边形  
				canvas.drawPath(path, backPaint);
				canvas.drawRect(x-text_width/2, getY2(position,text_width/3)-textHeight-6,
						text_width/2+x, getY2(position,text_width/3), backPaint);
				canvas.drawText(""+tvoc.get(position).intValue(),x-text_width/2, getY2(position,text_width/3)-3,
						paint_tvocText);
			}
		}
	}
	
	/*获取指定位置像素*/
	public float getY2(int position, float textHeight){
		
		float y1;
		
		if (position < points.size()/2 - 1) {
			//k=（y2-y1）/(x2-x1)
			double k=(points.get(position*2+3)-points.get(position*2+1))/(points.get(position*2+2)-points.get(position*2));
			//y-y1=k(x-x1);y=y1+k(x-x1)
			Log.d("LineChart:", "k="+k+",x1="+String.valueOf(points.get(position*2))+",y1="+String.valueOf(points.get(position*2+1))+",x2="+String.valueOf(points.get(position*2+2))+",y2="+String.valueOf(points.get(position*2+3))+",y_="+(points.get(position*2+1)+(x-points.get(position*2))*k));
			// Linear interpolation between point position and the next point at the current x,
			// minus the offset. For example, from (20,100) to (70,50) at x = 45, k = -1, so y = 75
			// - offset.
			y1= (float) (points.get(position*2+1)+(x-points.get(position*2))*k)-textHeight;
		} else {
			// The last point has no next point, so its own y is used.
			y1=points.get(position*2+1) - textHeight;
		}
        
        return y1;
	}
	
	/* 根据x获取指定位置像素 */
	public float getY(int position){
		
		float y1;
		float y2;
		float y3;
		float t;// 值 是从0-1 之间的连续值。当t=0 点为 （x1,y1）, 当t=1 点为 (x2, y2), 取中间值时，可以改变t的值

		/*--------------贝塞尔坐标点特殊处理-------------*/
		  
		//贝塞尔第一点  
		Point mpoint1 = new Point();  
		//贝塞尔第二点  
		Point mpoint2 = new Point();  
		//贝塞尔第三点  
		Point mpoint3 = new Point();  
		  
		int i = position * 2;
		float mFirstMultiplier = 0.7f;  
		int length = points.size();
		int j = i + 2;
		if (!(j < length)) {
			j = i;
		}
		int k = j + 2;
		if (!(k < length)) {
			k = j;
		}
		//因为组合数据的时候X值已经占2，所以这个位置加2就会取到后面一个点，而没加，取的就是一个点的坐标了
		calc(points, mpoint1, i, j, mFirstMultiplier);
		mpoint2.setX(points.get(j));
		mpoint2.setY(points.get(j+1));
		calc(points, mpoint3, j, k, mFirstMultiplier);
		
		//计算 t
		t = (x-points.get(position * 2).floatValue())/interval_left_right;
		
		//y 曲线的公式Y=（1-t）^2*y1+2*t(1-t)*y2+t^2*y3
		
		y1 = (1-t)*(1-t)*mpoint1.getY();
		y2 = 2*t*(1-t)*mpoint2.getY();
		y3 = t*t*mpoint3.getY();
		
		return y1+y2+y3;
	}
	
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 10 dp at
        // density 1.5 gives 15.5, which truncates to 15.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
      
    /**
     * Writes into mpoint1 the point a fraction multiplier of the way from pair i to pair j. For
     * example, from (20,100) to (70,50) at 0.7 the result is (55,65).
     */
    private void calc(List<Float> points, Point mpoint1, int i, int j,  
            float multiplier) {  
        float p1x = points.get(i);  
        float p1y = points.get(i + 1);  
        float p2x = points.get(j);  
        float p2y = points.get(j + 1);  
  
        float offsetX = p2x - p1x;  
        float offsetY = p2y - p1y;  
  
        mpoint1.setX(p1x + offsetX * multiplier);  
        mpoint1.setY(p1y + offsetY * multiplier);  
    }
    
    /*取一条路径的焦点*/
    public void reSetPointWithPath(PathMeasure mPathMeasure,List<Float> mPoints){
    	float[] mCoordinates = new float[2];
    	//取整防出现浮点问题
    	int length = (int)mPathMeasure.getLength();
    	int mPointCount =mPoints.size();
    	//每条线都比较
    	for (int i = 0; i < length; i++) {
    		mPathMeasure.getPosTan(i, mCoordinates, null);
    		double lastLong = Double.MAX_VALUE;
			//每条线的每个点都比较
    		boolean stop = true;
    		for(int j = 0; j < mPointCount && stop; j+=2){
    			if (!dataChange(j)) {
    				double temp = Math.abs(mPoints.get(j) - mCoordinates[0]);
    				//相差1以内
					if (temp < 1) {
						mPoints.set(j+1, mCoordinates[1]);
						lastLong = temp;
					}
					//下一个点比较一比较接近否
					if(lastLong > temp){
						stop = true;
					} else {
						stop = false;
					}
				}
    		}
    		
    	}
    }
}

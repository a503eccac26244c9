/*
 * Turns one-finger drags on a view into pan and tilt commands for a PTZEvent receiver. onTouch
 * hands each event first to onTouchEvent, which on lift or cancel sends PTZ_STOP, resets state and
 * stops the timer. It then passes the event to the GestureDetector, whose onScroll picks one of
 * four directions and starts a timer that resends that direction every 500 ms. mGTState and
 * mPTZCmd are shared with the timer thread, and both the lift handling and the timer task lock on
 * the instance. Commands go out only while a receiver is set and EnablePTZControl(true) has been
 * called.
 */
package com.vs98.tsclient.control;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PTZ控制类
 */
public class PTZControl implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    private static final String TAG = "PTZControl";

    /**
     * Codes passed as cmd to SendCmd; PTZ_SPEED is sent as the speed argument, not as a command.
     */
    public static final int
            PTZ_STOP = 0,
            PTZ_TURN_DOWN = 1,
            PTZ_TURN_RIGHT_UP = 2,
            PTZ_TURN_RIGHT = 3,
            PTZ_TURN_RIGHT_DOWN = 4,
            PTZ_TURN_UP = 5,
            PTZ_TURN_LEFT_DOWN = 6,
            PTZ_TURN_LEFT = 7,
            PTZ_TURN_LEFT_UP = 8,
            PTZ_TURN_LIGHT = 9,
            PTZ_TURN_RAIN_BRUSH = 10,
            PTZ_TURN_AUTO = 11,
            PTZ_IRIS_ADD = 12,
            PTZ_IRIS_DEC = 13,
            PTZ_ZOOM_ADD = 14,
            PTZ_ZOOM_DEC = 15,
            PTZ_FOCUS_ADD = 16,
            PTZ_FOCUS_DEC = 17,
            PTZ_SET_PRESET = 33,
            PTZ_CLEAR_PRESET = 34,
            PTZ_GOTO_PRESET = 35,
            PTZ_SPEED = 40;

    // 手势状态
    private static final int
            GT_NONE = 0,
            GT_ZOOM = 1,    // 缩放
            GT_ARROW = 2;   // 云台方向


    /**
     * Drags send (direction, PTZ_SPEED, -1) and lift sends (PTZ_STOP, 0, 0); calls come from the
     * UI thread and from the timer thread.
     */
    public interface PTZEvent {
        void SendCmd(int cmd, int speed, int param);
    }

    private GestureDetector mGD;
    private PTZEvent mEvent = null;
    private Timer mPTZTimer;

    private boolean mPTZControl, mState;
    /**
     * Last direction sent; onScroll chooses a direction only while this is PTZ_STOP, so a drag
     * keeps its first direction until lift resets it.
     */
    private int mPTZCmd;
    private float mBeforeLenght, mAfterLenght;

    private int mGTState = GT_NONE;

    public PTZControl(View v) {
        // onTouch returns false for the down event because onDown returns false, so the
        // long-clickable view consumes it itself and later move and up events still reach this
        // listener.
        v.setLongClickable(true);
        v.setOnTouchListener(this);
        mGD = new GestureDetector(v.getContext(), this);
    }

    public void setEvent(PTZEvent evt) {
        mEvent = evt;
    }

    public void EnablePTZControl(boolean bEnable) {
        mPTZControl = bEnable;
    }

    public boolean onTouchEvent(MotionEvent evt) {
        if (mEvent != null && mPTZControl) {
            if (evt.getAction() == MotionEvent.ACTION_UP
                    || evt.getAction() == MotionEvent.ACTION_CANCEL) {
              // Locks out the timer task, so it can't resend the old direction between the STOP
              // and the reset.
              synchronized (this) {
                if (mGTState == GT_ARROW) {
                    Log.i(TAG, "onTouchEvent[方向结束]");
                    mEvent.SendCmd(PTZ_STOP, 0, 0);
                } else if (mGTState == GT_ZOOM) {
                    mEvent.SendCmd(PTZ_STOP, 0, 0);
                    Log.i(TAG, "onTouchEvent[缩放结束]");
                }
                mPTZCmd = PTZ_STOP;
                mGTState = GT_NONE;
                stopPTZTimer();
              }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        onTouchEvent(evt);
        // onTouchEvent's return value is ignored; the detector's answer decides whether the event
        // is consumed.
        return mGD.onTouchEvent(evt);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i(TAG, "onDown");
        mGTState = GT_NONE;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp");
        return false;
    }

    /**
     * Maps a vector to degrees: positive y lies near 0/360, positive x near 270, negative y near
     * 180 and negative x near 90. For (3, 12), asin(12/12.37) is about 76, giving 346.
     */
    public float angle(float x, float y) {
        float angle = 0;
        //通过Math.sqrt来求得斜边长度
        double width = Math.sqrt(x * x + y * y);
        if (y >= 0) {
            //X坐标轴第一象限
            if (x >= 0) {
                //electron为根据三角函数y/width 所得的一个角度值
                double electron = Math.asin(y / width);
                angle = 270 + Math.round((float) electron / Math.PI * 180);
            }
            //X坐标轴第二象限
            else {
                //electron为根据三角函数x/width 所得的一个角度值
                double electron = Math.asin(Math.abs(x) / width);
                angle = Math.round((float) electron / Math.PI * 180);
            }
        } else {
            //X坐标轴第四象限
            if (x >= 0) {
                angle = 180 + Math.round((float) Math.asin(x / width) / Math.PI * 180);
            }
            //X坐标轴第三象限
            else {
                angle = 90 + Math.round((float) Math.asin(Math.abs(y) / width) / Math.PI * 180);
            }
        }
        return angle;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mEvent != null && mPTZControl) {
            if (e1.getPointerCount() == 1
                    && e2.getPointerCount() == 1
                    && mGTState != GT_ZOOM
                    && mPTZCmd == PTZ_STOP) {
                // 方向拖动
                mGTState = GT_ARROW;

                // GestureDetector distances are previous minus current position, so a finger
                // moving up gives a positive distanceY, an angle near 0 and PTZ_TURN_UP.
                float an = angle(distanceX, distanceY);
                int e = 0;

                // 拖动距离若小于10则不执行
                if (Math.abs(distanceX) + Math.abs(distanceY) < 10)
                    return true;

                // Reached only when the summed distance on both axes is at least 10; a smaller
                // move leaves mPTZCmd at PTZ_STOP, so the next scroll tries again.
                if (an >= 315 || an <= 45) {
                    e = PTZ_TURN_UP;
                } else if (an < 135) {
                    e = PTZ_TURN_RIGHT;
                } else if (an < 225) {
                    e = PTZ_TURN_DOWN;
                } else if (an < 315) {
                    e = PTZ_TURN_LEFT;
                }

                if (mPTZCmd != e) {
                    mEvent.SendCmd(e, PTZ_SPEED, -1);
                    mPTZCmd = e;
                    // The timer starts with zero delay, so the command goes out once here and
                    // again at once from the timer.
                    startPTZTimer();
                    Log.i(TAG, "SendCmd, " + e);
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    private void startPTZTimer() {
        // Cancels any earlier timer so that only one repeats at a time.
        stopPTZTimer();
        mPTZTimer = new Timer();
        mPTZTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (PTZControl.this) {
                    if (mEvent != null)
                        if (mGTState != GT_NONE) {
                            mEvent.SendCmd(mPTZCmd, PTZ_SPEED, -1);
                        } else {
                            stopPTZTimer();
                        }
                }
            }
        }, 0, 500);
    }

    /**
     * Nulling the field makes further calls do nothing.
     */
    private void stopPTZTimer() {
        if (mPTZTimer != null) {
            mPTZTimer.cancel();
            mPTZTimer = null;
        }
    }
}

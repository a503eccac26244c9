/*
 * Counts down from an hours/minutes/seconds start value once per second and reports progress to a
 * registered TimerProcessor. start spawns a thread that only posts the first delayed message. The
 * handler then decrements the count, calls onTick and reposts itself every 1000 ms. It stops once
 * the count passes zero, and reset restores the saved starting values.
 */
package com.garlefen.smarthome.utils.common;

import android.annotation.SuppressLint;
import android.os.Handler;

public class TimerUtil {
	private int originalHour = 0;
	private int hour = 0;
	private int originalMinute = 0;
	private int minute = 0;
	private int originalSecend = 0;
	private int second;
	private final int REFRESH_UI = 1000;

	private Thread mainThread;
	private TimerProcessor timerProcessor;

	public TimerUtil(int secend) {
        this.originalSecend = secend;
        this.second = secend;
    }
	
	public TimerUtil(int minute, int secend) {
	    this.originalMinute = minute;
        this.minute = minute;
        this.originalSecend = secend;
        this.second = secend;
	}
	
	public TimerUtil(int hour, int minute, int secend) {
		this.originalHour = hour;
		this.hour = hour;
		this.originalMinute = minute;
		this.minute = minute;
		this.originalSecend = secend;
		this.second = secend;
	}

	class TimerRunnable implements Runnable {

		@Override
		public void run() {
			myHandler.sendEmptyMessageDelayed(REFRESH_UI, 1000);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_UI:
				boolean isFinish = computeTime();
				if (isFinish) {
					stop();
					return;
				}
				if (timerProcessor != null)
					timerProcessor.onTick(hour, minute, second);
				myHandler.sendEmptyMessageDelayed(REFRESH_UI, 1000);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * @param timerProcessor
	 *            the timerProcessor to set
	 */
	public void registerTimerProcessor(TimerProcessor timerProcessor) {
		this.timerProcessor = timerProcessor;
	}

	public void start() {
		mainThread = new Thread(new TimerRunnable());
		mainThread.start();
		if (timerProcessor != null) {
			timerProcessor.onStart();
		}
	}

	/**
	 * Also calls onFinish when stopped by hand, and restores the starting values so a later start
	 * counts the full time again.
	 */
	public synchronized void stop() {
		myHandler.removeMessages(REFRESH_UI);
		reset();
		mainThread = null;
		if (timerProcessor != null) {
			timerProcessor.onFinish();
		}
	}

	private void reset() {
		hour = originalHour;
		minute = originalMinute;
		second = originalSecend;
	};

	/**
	 * Returns true only once the count goes below zero. From (0,0,0), second becomes -1, minute -1
	 * then 59, and hour -1. A 3-second timer therefore ticks 2, 1, 0 and finishes on the fourth
	 * message.
	 */
	private boolean computeTime() {
		second--;
        if (second < 0) {
        	minute--;
            second = 59;
            if (minute < 0) {
            	minute = 59;
            	hour--;
            	if (hour < 0) {
            		return true;
            	}
            }
        }
		return false;
	}

	public interface TimerProcessor {
		public void onTick(int hour, int minute, int second);

		public void onStart();

		public void onFinish();
	}
}

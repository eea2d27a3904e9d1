/*
 * Simulates page-load progress on a background thread. Each tick raises mockProgress by one and
 * posts it through the handler, which passes it to the Controller's UI. The loop runs while the
 * page state is PAGE_START and stops when the mock value reaches 80 or the real progress reaches
 * 80.
 */
package com.lorlenix.browser.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lorlenix.browser.controller.Controller;

public class LYProgressBarHelper {

	private static final String TAG = "LYProgressBarHelper";
	private static final int MIN_SLEEP_TIME = 10;
	private static final int SLEEP_TIME = 30;
	public static final int PAGE_START = 0;
	public static final int PAGE_FINISH = 1;
	/**
	 * volatile because both the worker thread and callers on other threads read and write these
	 * fields.
	 */
	private volatile int mockProgress = 0;
	private volatile int realProgress = 0;
	public static final int PROGRESS_END = 80;
	private static final int PROGRESS_ZERO = 0;
	private Thread mAutoThread;
	private volatile int mCurrtPageState = PAGE_FINISH;
	
	public int getmCurrtPageState() {
		return mCurrtPageState;
	}

	public void setCurrtPageState(int mPageLoadState) {
		this.mCurrtPageState = mPageLoadState;
	}

	public int getMockProgress() {
		return mockProgress;
	}

	public void setMockProgress(int mockProgress) {
		this.mockProgress = mockProgress;
	}

	public int getRealProgress() {
		return realProgress;
	}

	public void setRealProgress(int realProgress) {
		this.realProgress = realProgress;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int progress = msg.what;
			Controller.getInstance().getUi().setProgress(progress);
		}
	};
	
	private void initThread() {
		mAutoThread = new Thread(new Runnable() {

			@Override
			public void run() {
				runProgressTask();

			}
		});
	}
	
	private void runProgressTask() {
		// Sleeps start at 29 ms and drop by one per tick to a 10 ms floor, so reaching 80 takes
		// about 390 + 60*10 = 990 ms of sleep.
		int sleepTime = SLEEP_TIME;

		while (mCurrtPageState == PAGE_START) {
			sleepTime--;
			long sleep = sleepTime < MIN_SLEEP_TIME ? MIN_SLEEP_TIME
					: sleepTime;

			try {
				Thread.sleep(sleep);
				Log.v(TAG, "runProgressTask is runing = mAutoThread = " + mAutoThread.hashCode());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mockProgress++;
			mHandler.sendEmptyMessage(mockProgress);
			// mockProgress returns to zero only when this check ends the loop.
			if (mockProgress == PROGRESS_END || realProgress >= PROGRESS_END) {
				mockProgress = PROGRESS_ZERO;
				break;
			}

		}
	}
	
	/**
	 * 在设置setProgress前调用
	 */
	public void autoOnProgressChanged() {
		startProgressThread();
	}

	/**
	 * A new thread starts only when the previous run is marked finished, or when real progress has
	 * reached 80. While a run is still in PAGE_START, further calls do nothing.
	 */
	private void startProgressThread() {
		Log.v(TAG, "mCurrtPageState = " + mCurrtPageState);

		if (realProgress >= PROGRESS_END) { // 真实进度达到80，停止模拟进度
			mCurrtPageState = PAGE_FINISH;
		}

		if (mCurrtPageState == PAGE_FINISH) { // 前一个页面显示完成
			mCurrtPageState = PAGE_START;// 新页面开始显示
			initThread(); // 启动新的线程运行模拟进度
			mAutoThread.start();
		}
	}
}

/*
 * Posts an empty UpdateUIEvent on the default EventBus every 500 ms from one background thread,
 * from start until stop, so subscribers can refresh on a fixed beat. The singleton is created
 * lazily. A second start while running does nothing. stop shuts the executor down and clears it,
 * so a later start builds a new one.
 */
package com.valvitor.api.chat;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * UI刷新管理器
 */
public class UpdateUIManager {

	/**
	 * UI刷新消息
	 */
	public static class UpdateUIEvent {

	}

	private static UpdateUIManager instance = null;

	/**
	 * 获取单例对象
	 */
	public static UpdateUIManager shareInstance() {
		if (instance == null) {
			instance = new UpdateUIManager();
		}
		return instance;
	}

	//刷新间隔时间
	private final int Interval_TIME = 500;

	//UI刷新任务
	private ScheduledExecutorService uiRefreshTask;
	private UpdateUIManager() {
	}

	private Runnable task;
	
	/**
	 * 开始刷新
	 */
	public void start() {
		if (null == uiRefreshTask) {
			task = new Runnable() {
				@Override
				public void run() {
					// The catch keeps one failing post from cancelling the schedule, since
					// scheduleAtFixedRate stops repeating a task that throws.
					try {
						EventBus.getDefault().post(new UpdateUIEvent());
					} catch (Throwable e) {
					}
				}
			};
			//创建单线程的线程池
			uiRefreshTask = Executors.newScheduledThreadPool(1);
			//定时500毫秒刷新去执行任务
			uiRefreshTask.scheduleAtFixedRate(task, Interval_TIME, Interval_TIME, TimeUnit.MILLISECONDS);
			Log.i("UIRefreshManager", "UI定时刷新开始");
		}
	}
	
	/**
	 * 停止刷新
	 */
	public void stop() {
		if (null != uiRefreshTask) {
			uiRefreshTask.shutdownNow();
			uiRefreshTask = null;
			Log.i("UIRefreshManager", "UI定时刷新停止");
		}
	}
}

/*
 * Wraps a fixed pool of three threads for album tasks, run either fire-and-forget or blocking
 * until a result is ready. Each getInstence call builds a separate pool, so callers must keep one
 * instance and end it with colseExecutorThreadPool.
 */
package com.valvitor.widget.album.async;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public final class ExecutorThreadPool {

	private String tag = "ExecutorThreadPool";

	private int SYSTEM_THREAD_COUNT;

	private ExecutorService mExecutorService;

	private ExecutorThreadPool() {
		this.SYSTEM_THREAD_COUNT = 3;
		mExecutorService = Executors.newFixedThreadPool(SYSTEM_THREAD_COUNT, new LoggerThreadFactory());
	}

	private class LoggerThreadFactory implements ThreadFactory {

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			// Tasks arrive through submit, so their exceptions are held in the Future and do not
			// reach this handler; it logs only throwables that escape a pool thread otherwise.
			t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread t, Throwable e) {
					Log.i(tag, "Thread details info --> " + t.getName() + "、" + t.getId());
					Log.w(tag, e);
				}

			});
			return t;
		}
	}

	public static ExecutorThreadPool getInstence() {
		return new ExecutorThreadPool();
	}

	/**
	 * @desc : 有返回值
	 */
	public Object setCallableToQuery(Callable<?> action) {
		// Blocks the calling thread until the task finishes; a task exception, cancellation or
		// interruption leaves o null.
		Future<?> future = mExecutorService.submit(action);
		Object o = null;
		try {
			o = future.get();
		} catch (Exception e) {
		}
		return o;
	}

	public void setRunnableToQuery(Runnable action) {
		mExecutorService.submit(action);
	}

	public void colseExecutorThreadPool() {
		// shutdownNow interrupts running tasks and discards queued ones; any later submit to this
		// instance is rejected.
		if (!mExecutorService.isShutdown())
			mExecutorService.shutdownNow();
	}

}

/*
 * Runs tasks on a shared cached pool, which reuses idle threads and starts new ones when none are
 * free.
 */
package com.valvitor.api.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
	private static ExecutorService pool = Executors.newCachedThreadPool();
	
	public static void execute(Runnable command) {
		pool.execute(command);
	}
	
	/**
	 * Creates threads at maximum priority.
	 */
	static class MaxPriorityThreadFactory implements ThreadFactory {
		public Thread newThread(Runnable runnable) {
			Thread t = new Thread(runnable);
			t.setPriority(Thread.MAX_PRIORITY);
			return t;
		}
	} 

}

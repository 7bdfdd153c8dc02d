/*
 * Worker base: the constructor starts a thread at once in the stopped state. After start() is
 * called, the thread calls runTask repeatedly until it is interrupted, and stop() only pauses it.
 */
package com.valvitor.api.chat.queueproc;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseQueueProcess implements Runnable {
	private AtomicBoolean isStop;
	
	public BaseQueueProcess() {
		isStop = new AtomicBoolean(true);
		new Thread(this).start();
	}
	
	public void start() {
		isStop.set(false);
	}
	
	public void stop() {
		isStop.set(true);
	}
	
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			if (isStop.get()) {
				// While stopped, the thread rechecks every 10 seconds, so start() can lag up to
				// that long.
				SystemClock.sleep(10000);
				continue;
			}
			runTask();
		}
	}

	public abstract void runTask();
}

/*
 * Wraps android.util.Log with a tag per instance and one static switch shared by every instance,
 * so a single setCanWriteLog call turns all loggers in the process on or off.
 */
package com.valvitor.utils;

import android.util.Log;

/**
 * Tagged logcat output. Nothing is written until setCanWriteLog(true) (WJApplication.onCreate).
 */
public class Logger {
	private static boolean canWriteLog = false;
	private String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public static void setCanWriteLog(boolean canWrite) {
		canWriteLog = canWrite;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void i(String msg) {
		// String.valueOf turns a null message into "null", so Log is never handed a null message.
		if (canWriteLog) Log.i(tag, String.valueOf(msg));
	}

	public void d(String msg) {
		if (canWriteLog) Log.d(tag, String.valueOf(msg));
	}

	public void d(String msg, Throwable tr) {
		if (canWriteLog) Log.d(tag, String.valueOf(msg), tr);
	}

	public void e(String msg) {
		if (canWriteLog) Log.e(tag, String.valueOf(msg));
	}

	public void e(String msg, Throwable tr) {
		if (canWriteLog) Log.e(tag, String.valueOf(msg), tr);
	}

	public void w(String msg) {
		if (canWriteLog) Log.w(tag, String.valueOf(msg));
	}

	public void w(String msg, Throwable tr) {
		if (canWriteLog) Log.w(tag, String.valueOf(msg), tr);
	}

	public void w(Throwable tr) {
		// This is the only overload without a message; Log takes its text from the throwable.
		if (canWriteLog) Log.w(tag, tr);
	}

	/**
	 * Test output: the label and the value on one line.
	 */
	public void test_i(String label, String value) {
		// No separator is added: label "count=" and value "3" print as "count=3".
		if (canWriteLog) Log.i(tag, label + value);
	}
}

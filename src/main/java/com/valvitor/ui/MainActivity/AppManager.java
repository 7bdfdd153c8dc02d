/*
 * Keeps one lazily made AppManager whose stack collects activities as they call addActivity and
 * drops them on removeActivity. finishAllActivity finishes each one still open and empties the
 * stack.
 */
package com.valvitor.ui.MainActivity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the activities that registered themselves, so that all of them can be closed at once
 * (logout).
 */
public class AppManager {
	/**
	 * Made on the first getAppManager call and kept in this static field from then on.
	 */
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Copy first: a finishing activity may remove itself from the stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, so the stack ends empty even for activities that do not remove
		// themselves.
		activityStack.clear();
	}
}

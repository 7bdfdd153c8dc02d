/*
 * Holds one process-wide boolean that the open call sets, the destroy call clears and the query
 * reads; opens are not counted, so two opens followed by one destroy leave it false.
 */
package com.valvitor.utils;

/**
 * Remembers whether a one-to-one chat screen is showing, so that screens opened from inside it
 * go back to it instead of opening another.
 */
public class BizUtils {
	private static boolean conversationOpen = false;

	public static void openConversationActivity() {
		conversationOpen = true;
	}

	public static void destroyConversationActivity() {
		conversationOpen = false;
	}

	public static boolean isOpenConversationActivity() {
		return conversationOpen;
	}
}

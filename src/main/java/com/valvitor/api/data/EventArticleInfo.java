/*
 * Turns a server JSON payload into event-article display state, then counts it down once per
 * second until it hides again. setInstances stores the user ID, title and show flag in static
 * fields shared by every instance, and the remaining seconds in this instance. When the flag is
 * set, it notifies observers and restarts the timer. At zero, the timer task cancels itself,
 * clears the static flag and notifies observers again from the Timer's background thread.
 */
package com.valvitor.api.data;

import android.os.Bundle;

import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.utils.Logger;
import com.valvitor.widget.titlebar.NavigationBar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EventArticleInfo {
	private Logger logger = new Logger(this.getClass().getSimpleName());
	private static long userID = 0;
	public static boolean showEventArticle = false;
	public static String eventTitle;
	public long displayTitleTime = 0;
	
	
	public static long getUserID() {
		return userID;
	}
	public static void setUserID(long userID) {
		EventArticleInfo.userID = userID;
	}
	public static boolean isShowEventArticle() {
		return showEventArticle;
	}
	public static void setShowEventArticleView(boolean showEventArticle) {
		EventArticleInfo.showEventArticle = showEventArticle;
	}
	public static String getEventTitle() {
		return eventTitle;
	}
	public static void setEventTitle(String eventTitle) {
		EventArticleInfo.eventTitle = eventTitle;
	}
	public long getDisplayTitleTime() {
		return displayTitleTime;
	}
	public void setDisplayTitleTime(long displayTitleTime) {
		this.displayTitleTime = displayTitleTime;
	}
	
	private Timer displayTimerInfo;
	
	/**
	 * Returns without changing anything on null or empty input, on a missing or zero status, or on
	 * malformed JSON, which is logged; keys absent from the payload leave earlier values in place.
	 */
	public void setInstances(String args){
		if(args == null || args.equals(""))
			return;
	    	try {
	    		JSONObject json = new JSONObject(args);
	    		if(json.isNull("status") || json.optInt("status")==0)
	    			return;
	    		if(!json.isNull("userID")){
	    			EventArticleInfo.setUserID(json.optLong("userID"));
	    		}
	    		if(!json.isNull("text")){
	    			EventArticleInfo.setEventTitle(json.optString("text"));
	    		}
	    		if(!json.isNull("ttl")){
	    			setDisplayTitleTime(json.optInt("ttl"));
	    		}
	    		if(!json.isNull("display")){
	    			setShowEventArticleView(json.optInt("display")==1?true:false);
	    		}
	    		// Reads the static flag, so it can still be true from an earlier payload when this
	    		// payload has no display key.
	    		if(isShowEventArticle()){
		    		sendOutReceiver();
		    		// Cancelling the old timer first keeps two countdowns from decrementing the
		    		// same seconds.
		    		if(displayTimerInfo != null)
		    			displayTimerInfo.cancel();
		    		// counts the display time down once per second
		    		displayTimerInfo = new Timer();
		    		displayTimerInfo.schedule(new DouExperTimerTask(), 1 * 1000, 1 * 1000);
	    		}
			} catch (JSONException e) {
				logger.w(e);
			}
	  }
	
	   private class DouExperTimerTask extends TimerTask{
			@Override
			public void run(){
				try{
					// With ttl 3, the ticks at 1, 2 and 3 seconds count down to 0, and the tick at
					// 4 seconds hides the view.
					if(getDisplayTitleTime() > 0){
						setDisplayTitleTime(getDisplayTitleTime()-1);
					}else{
						displayTimerInfo.cancel();
						EventArticleInfo.setShowEventArticleView(false);
						sendOutReceiver();
					}
					
				}catch(Exception e){
					
				}
			}
		}
    
    /**
     * Sends the same bundle under observer code 8 for both show and hide, so the bundle alone does
     * not say which happened.
     */
    private void sendOutReceiver(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(NavigationBar.displayDouExperModel, true);
        ChatObserverUtils.sendToObserver(8,bundle);
    }
    
}

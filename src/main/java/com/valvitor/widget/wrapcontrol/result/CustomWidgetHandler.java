/*
 * Handles messages for a WrapListView and picks an action by which key the message's Bundle
 * carries. The refresh key makes the list's adapter re-bind the list. The invalidate key redraws
 * the list.
 */
package com.valvitor.widget.wrapcontrol.result;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvitor.widget.wrapcontrol.WrapListView;

public class CustomWidgetHandler extends Handler {
	private String TAG = CustomWidgetHandler.class.getSimpleName();
	
	private WrapListView myCustomListView;
	
	public CustomWidgetHandler(WrapListView myCustomListView){
		this.myCustomListView = myCustomListView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any exception from either branch is swallowed, and a message with neither key does
		// nothing.
		try {
			if(msg.getData().containsKey("getRefreshThreadHandler")
					){
				WrapListView.setAddChildType(false);
				myCustomListView.getCustomAdapter().notifyCustomListView(myCustomListView);
			}else if(msg.getData().containsKey("getInvalidateHandler")
					){
				Log.i(TAG, "getInvalidateHandler");
				myCustomListView.invalidate();
			}
		} catch (Exception e) {
		}
		
	}

}

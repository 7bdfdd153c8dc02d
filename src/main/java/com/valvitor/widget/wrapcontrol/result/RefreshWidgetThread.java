/*
 * One-shot thread that waits about 50 ms and then asks the list view's handler to refresh the
 * list. It does this by sending a Bundle that carries the refresh key CustomWidgetHandler checks.
 */
package com.valvitor.widget.wrapcontrol.result;

import android.os.Bundle;
import android.os.Looper;

import com.valvitor.widget.wrapcontrol.WrapListView;

public class RefreshWidgetThread extends Thread implements Runnable{

	private CustomWidgetHandler handler ;
	
	private WrapListView myCustomListView;
	
	public RefreshWidgetThread(WrapListView myCustomListView){
		this.myCustomListView = myCustomListView;
	}
	
	
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		if(handler == null){
			handler = myCustomListView.getHandler();
		}
		Bundle b = new Bundle();
		try {
			Thread.sleep(50);
		}catch (Exception e) {
		}finally{
			// Sending from finally means the refresh still goes out if the sleep is interrupted.
			b.putBoolean("getRefreshThreadHandler", true);
			myCustomListView.sendMsgHanlder(handler, b);
			// Quitting before Looper.loop() makes loop() return at once, so the thread ends right
			// after sending.
			Looper.myLooper().quit();
		}
		Looper.loop();
	}


}

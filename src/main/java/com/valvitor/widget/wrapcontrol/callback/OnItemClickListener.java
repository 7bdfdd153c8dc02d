/*
 * Item-click callback taking the same arguments as AdapterView's click listener.
 */
package com.valvitor.widget.wrapcontrol.callback;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	public void onItemClick(AdapterView<?> parent,View view,int position,long id);
}

/*
 * Item long-click callback with AdapterView's long-click arguments and a boolean result.
 */
package com.valvitor.widget.wrapcontrol.callback;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id);
}

/*
 * Contract for a page: each implementation supplies the root view it shows.
 */
package com.valvitor.widget;

import android.view.View;

/**
 * 用于搭建页面的单位
 * 
 */
public interface Page {

	View getView();
	
}

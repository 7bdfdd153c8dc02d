/*
 * Holds a title, icon and Intent as public fields, with no behavior.
 */
package com.valvitor.widget.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title; // 应用程序通过标题.
	public Drawable     icon; // 应用程序通过图标.
	public Intent       appIntent; // 属性一切要启动的意图去应用程序.
}

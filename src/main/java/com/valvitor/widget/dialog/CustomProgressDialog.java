/*
 * Progress dialog that, once the base class has built its views in onCreate, hides the base
 * ProgressDialog's progress-number text through reflection.
 */
package com.valvitor.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomProgressDialog extends ProgressDialog{
	
	public CustomProgressDialog(Context context) {
		super(context);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Hide the "n/max" progress number text of the base ProgressDialog via reflection
			try {
				// Scans fields declared by the immediate superclass, which is ProgressDialog only
				// when the runtime class is this one; no matching field changes nothing, and any
				// reflection failure or null field is logged under the exp tag.
				Class clazz = TextView.class;
				Method m = clazz.getMethod("setVisibility", int.class);
				Field fields[] = this.getClass().getSuperclass()
						.getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equalsIgnoreCase("mProgressNumber")) {
						field.setAccessible(true);
						Object mProgressNumberObj = field.get((Object) this);
						TextView mProgressNumber = (TextView) mProgressNumberObj;
						m.invoke(mProgressNumber, android.view.View.GONE);
					}
				}
			} catch (Exception e) {
				Log.e("exp", e.toString());
			}
	}
}

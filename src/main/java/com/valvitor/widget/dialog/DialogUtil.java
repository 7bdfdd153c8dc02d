/*
 * Static helpers that build and show AlertDialogs and ProgressDialogs. The int overloads resolve
 * positive resource ids to strings, using an empty string otherwise, and delegate to the String
 * overloads. The message, progress and custom helpers catch any Throwable and return null instead
 * of a dialog; the date, number and single-choice helpers let exceptions propagate. All
 * adapter-based dialogs start from getCustomDialogBuilder, which takes icon, title and body view
 * from a DialogAdapter.
 */
package com.valvitor.widget.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class DialogUtil {
	

	/**
	 * Ids of 0 or less become empty strings, so a missing title or message still yields a dialog
	 * with that part blank.
	 */
	public static Dialog showOneButtonDialog(Context context, int l_titleId, int l_messageId, int btnTextId,
			OnClickListener l_listener) {
		String title = "";
		if( l_titleId > 0) {
			title = context.getString(l_titleId);
		}
		
		String message = "";
		if( l_messageId > 0 ) {
			message = context.getString(l_messageId);
		}
		
		String btnText = "";
		if( btnTextId > 0 ) {
			btnText = context.getString(btnTextId);
		}
		
		return showOneButtonDialog(context, title, message, btnText, l_listener);
		
	}
	

	/**
	 * 显示一个按钮提示框
	 * @param title
	 */
	public static Dialog showOneButtonDialog(Context context, String title, String l_message, String btnText,
			OnClickListener l_listener) {
		// setButton with text sets the positive button; the dialog is shown here, and null is
		// returned if building or showing throws.
		Dialog dialog = null;
		try {
			
			Builder builder = new AlertDialog.Builder(context);
			AlertDialog dlg = builder.create();
			dlg.setIcon(android.R.drawable.ic_dialog_info);
			dlg.setTitle(title);
			dlg.setMessage(l_message);
			dlg.setButton(btnText, l_listener);
			dlg.show();
			dialog = dlg;
		} catch( Throwable t ) {
			t.printStackTrace();
		}
		
		return dialog;
	}
	
	/**
	 * 自定义Dialog
	 * @param adapter
	 */
	public static AlertDialog.Builder getCustomDialogBuilder(Context context, DialogAdapter adapter) {
		// getBodyView runs once per builder, so each dialog gets a fresh body; the adapter's title
		// is read only at this point.
		Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(adapter.getIcon());
		builder.setTitle(adapter.getTitle());
		builder.setView(adapter.getBodyView(context));
		return builder;
	}

	/**
	 * 显示两个按钮提示框
	 * @param l_titleId
	 */
	public static Dialog showTwoButtonDialog(Context context, int l_titleId, int l_messageId, 
			int btn1TextId, int btn2TextId, 
			OnClickListener l_listener) {
		
		String title = "";
		if( l_titleId > 0) {
			title = context.getString(l_titleId);
		}
		
		String message = "";
		if( l_messageId > 0 ) {
			message = context.getString(l_messageId);
		}
		
		String btn1Text = "";
		if( btn1TextId > 0 ) {
			btn1Text = context.getString(btn1TextId);
		}
		
		String btn2Text = "";
		if( btn2TextId > 0 ) {
			btn2Text = context.getString(btn2TextId);
		}
		
		return showTwoButtonDialog(context, title, message, btn1Text, btn2Text, l_listener);
	}	
	
	/**
	 * 
	 *  
	 * @param title
	 * @param l_message
	 * @param btn1Text
	 * @param btn2Text
	 * @param l_listener  分别按按钮1和按钮2的 BUTTON_POSITIVE 和 BUTTON_NEGATIVE常量
	 */
	public static Dialog showTwoButtonDialog(Context context, String title, String l_message, 
			String btn1Text, String btn2Text, 
			OnClickListener l_listener) {
		
		Dialog dialog = null;
		try {
			
			Builder builder = new AlertDialog.Builder(context);
			AlertDialog dlg = builder.create();
			dlg.setIcon(android.R.drawable.ic_dialog_info);
			dlg.setTitle(title);
			dlg.setMessage(l_message);
			// Both buttons share l_listener, which tells them apart by its which argument.
			dlg.setButton(btn1Text, l_listener);
			dlg.setButton2(btn2Text, l_listener);
			dlg.show();
			dialog = dlg;
		} catch( Throwable t ) {
			t.printStackTrace();
		}
		
		return dialog;
	}
	
	/**
	 * 显示进度条对话框
	 * @param l_titleId
	 * @param l_messageId
	 * @param listener
	 */
	public static Dialog showProgressDialog(Context context, int l_titleId, int l_messageId, 
			DialogInterface.OnCancelListener listener) {
		
		String title = "";
		if( l_titleId > 0) {
			title = context.getString(l_titleId);
		}
		
		String message = "";
		if( l_messageId > 0 ) {
			message = context.getString(l_messageId);
		}

		return showProgressDialog(context, title, message, listener);
	}
	
	/**
	 * 显示进度条对话框
	 * 
	 * @param title
	 * @param l_message
	 * @param listener
	 */
	public static Dialog showProgressDialog(Context context, String title, String l_message, 
			DialogInterface.OnCancelListener listener) {
		
		Dialog dialog = null;
		try {
			ProgressDialog progressDialog = new ProgressDialog(context);
			// A null or empty title leaves the progress dialog without one; the message is set
			// either way.
			if( title != null && title.length() > 0 ) {
				progressDialog.setTitle(title);
			}
			progressDialog.setMessage(l_message);
			// listener runs when the dialog is cancelled, for example by the back key.
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
			
			dialog = progressDialog;
		} catch( Throwable t ) {
			t.printStackTrace();
		}
		
		return dialog;
	}
	
	/**
	 * 显示自定义Dialog对话框
	 * 
	 * @param adapter
	 */
	public static Dialog showCustomDialog(Context context, DialogAdapter adapter) {
		Dialog dialog;
		try {
			Builder builder = getCustomDialogBuilder(context, adapter);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			dialog = alertDialog;
		} catch (Throwable t) {
			t.printStackTrace();
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * 显示日期选择对话框
	 * @param context 上下文对象
	 * @param adapter 自定义适配器
	 */
	public static Dialog showDatePickerDialog(Context context, DatePickerDialogAdapter adapter){
		// Adds the adapter's confirm button and listener before showing; nothing is caught here,
		// unlike showCustomDialog.
		Builder builder = getCustomDialogBuilder(context, adapter);
		AlertDialog dialog = builder.create();
		dialog.setButton(adapter.getButton(), adapter.getListener());
		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示数字选择对话框
	 * @param context 上下文对象
	 * @param adapter 自定义适配器
	 */
	public static Dialog showNumberPickerDialog(Context context, PersonChooseDialogAdapter adapter){
		// Same steps as showDatePickerDialog, with a PersonChooseDialogAdapter supplying the
		// button text and listener.
		Builder builder = getCustomDialogBuilder(context, adapter);
		AlertDialog dialog = builder.create();
		dialog.setButton(adapter.getButton(), adapter.getListener());
		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示独立选择对话框
	 * @param context 上下文对象
	 * @param adapter 自定义适配器
	 */
	public static Dialog showSingleChoiceDialog(Context context, String cancelBtnText, SingleChoiceDialogAdapter adapter){
		// A cancel button is added only for non-empty text; with a null listener, tapping it just
		// dismisses. The adapter receives the dialog only after show(), and selectDefault is
		// called after that.
		AlertDialog dialog = getCustomDialogBuilder(context, adapter).create();
		if(cancelBtnText != null && cancelBtnText.length() > 0){
			dialog.setButton(cancelBtnText, (OnClickListener) null);
		}
		dialog.show();
		adapter.setDialog(dialog);
		adapter.selectDefault();
		return dialog;
	}
	
}

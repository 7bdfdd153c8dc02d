/*
 * Text-input dialog that reuses the dialog_common layout: a title, an edit field prefilled with
 * content, and up to two buttons. The layout is inflated only in onCreate, so setBtnClickListener
 * and getContent need the dialog to have been created first, for example by show. Title, content
 * and button texts must be set before that. getContent reads the current field text, trimmed.
 */
package com.valvitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;

public class WJEditDialog extends Dialog {
	private String title;
	private String content;
	private String btnText1;
	private String btnText2;
	private View layout;
	private Context context;

	public WJEditDialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog_common,
				(ViewGroup) findViewById(R.id.dialog_layout_root));
		setContentView(layout);
		LinearLayout titleLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_layout_title);
		// The title and input sections are always made visible, whatever the title value.
		titleLayout.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) layout.findViewById(R.id.dialog_tv_title);
		titleView.setText(title);
		LinearLayout inputLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_layout_input);
		inputLayout.setVisibility(View.VISIBLE);
		EditText contentEdit = (EditText) layout
				.findViewById(R.id.dialog_layout_input_text);
		// A null content gives an empty field.
		contentEdit.setText(content);		
		if (btnText1 != null) {
			Button btn1 = (Button) layout.findViewById(R.id.dilaog_button1);
			btn1.setText(btnText1);
			btn1.setVisibility(View.VISIBLE);
		}
		if (btnText2 != null) {
			Button btn2 = (Button) layout.findViewById(R.id.dilaog_button2);
			btn2.setText(btnText2);
			btn2.setVisibility(View.VISIBLE);
		}
		if (btnText1 != null || btnText2 != null) {
			LinearLayout btnLayout = (LinearLayout) layout
					.findViewById(R.id.dialog_layout_button);
			btnLayout.setVisibility(View.VISIBLE);
		}		
		// Touching the layout dismisses the dialog; returning false leaves the event unconsumed by
		// this listener.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	public void setBtnClickListener(int pos, View.OnClickListener listener) {
		// The button is found by building its resource name from pos, e.g. pos 1 gives
		// dilaog_button1.
		int resID = layout.getResources().getIdentifier(
				"dilaog_button" + pos, "id", context.getPackageName());
		Button btn = (Button) layout.findViewById(resID);
		// The listener is passed on as given, so null clears the button's listener and no default
		// is used.
		if (btn != null)
			btn.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBtnText1(String btnText1) {
		this.btnText1 = btnText1;
	}

	public void setBtnText2(String btnText2) {
		this.btnText2 = btnText2;
	}
	
	public String getContent() {
		EditText contentEdit = (EditText) layout
				.findViewById(R.id.dialog_layout_input_text);
		// The text is trimmed, so input of only spaces returns an empty string.
		return contentEdit.getText().toString().trim();
	}
	
	public void setContent(String content) {
		this.content = content;
	}
}

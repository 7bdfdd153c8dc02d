/*
 * Message dialog with an optional title and up to three buttons, built on the dialog_common
 * layout. Both constructors store the message and call init at once, so the layout exists and
 * setBtnClickListener works before the dialog is shown. onCreate then installs that layout and
 * shows only the sections whose text was given. Title and button texts are read only in onCreate,
 * so their setters take effect only if called before the dialog is first created.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;

public class WJCommonDialog extends Dialog {
	private String title;
	private String desc;
	private String btnText1;
	private String btnText2;
	private String btnText3;
	private View layout;
	private Context context;
	private Object tag;

	public WJCommonDialog(Context context, int resId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		// The resource id is resolved to its string at construction time.
		this.desc = context.getResources().getString(resId);
		init();
	}

	public WJCommonDialog(Context context, String desc) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.desc = desc;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog_common,
				(ViewGroup) findViewById(R.id.dialog_layout_root));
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

	/**
	 * Used when setBtnClickListener gets a null listener, so that button simply closes the dialog.
	 */
	private View.OnClickListener defaultClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		LinearLayout descLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_layout_content);
		// The message section is always shown. The title and button sections change only when
		// their text is set.
		descLayout.setVisibility(View.VISIBLE);
		TextView descView = (TextView) layout.findViewById(R.id.dialog_tv_message);
		descView.setText(desc);
		if (title != null) {
			TextView titleView = (TextView) layout
					.findViewById(R.id.dialog_tv_title);
			titleView.setText(title);
			LinearLayout titleLayout = (LinearLayout) layout
					.findViewById(R.id.dialog_layout_title);
			titleLayout.setVisibility(View.VISIBLE);
		}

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

		if (btnText3 != null) {
			Button btn3 = (Button) layout.findViewById(R.id.dilaog_button3);
			btn3.setText(btnText3);
			btn3.setVisibility(View.VISIBLE);
		}

		// The button row is revealed when at least one of the three texts is set.
		if (btnText1 != null || btnText2 != null || btnText3 != null) {
			LinearLayout btnLayout = (LinearLayout) layout
					.findViewById(R.id.dialog_layout_button);
			btnLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setBtnClickListener(int pos, View.OnClickListener listener) {
		// The button id is looked up by name at runtime; for example, pos 2 looks up
		// dilaog_button2. When no button is found, nothing is set.
		int resID = layout.getResources().getIdentifier(
				"dilaog_button" + pos, "id", context.getPackageName());
		Button btn = (Button) layout.findViewById(resID);
		if (btn != null) {
			// A caller's listener replaces the default one, so that button closes the dialog only
			// if the caller's listener closes it.
			if (listener == null) {
				btn.setOnClickListener(defaultClickListener);
			} else {
				btn.setOnClickListener(listener);
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setTitle(int resId) {
		// Overrides Dialog.setTitle(int) so the resolved string goes into this field and is shown
		// in the dialog's own title view, not the window title.
		this.title = context.getResources().getString(resId);
	}

	public void setBtnText1(String btnText1) {
		this.btnText1 = btnText1;
	}

	/**
	 * The resource overloads resolve the string at once, using the context passed to the
	 * constructor.
	 */
	public void setBtnText1(int resId) {
		this.btnText1 = context.getResources().getString(resId);
	}

	public void setBtnText2(String btnText2) {
		this.btnText2 = btnText2;
	}

	public void setBtnText2(int resId) {
		this.btnText2 = context.getResources().getString(resId);
	}

	public void setBtnText3(String btnText3) {
		this.btnText3 = btnText3;
	}

	public void setBtnText3(int resId) {
		this.btnText3 = context.getResources().getString(resId);
	}

	public void setTag(Object obj) {
		this.tag = obj;
	}

	public Object getTag() {
		return this.tag;
	}
}

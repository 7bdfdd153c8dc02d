/*
 * Lets the user pick a count between 3 and 50 with plus and minus buttons inside a dialog opened
 * from a RadioButton. Construction clamps the starting count, shows the title on the trigger and
 * makes a trigger click open DialogUtil's number picker with this adapter. getBodyView builds the
 * stepper, whose clicks come back to onClick and change the shared number field in place. The
 * positive button's listener then writes the party string and the count onto the trigger.
 * Subclasses supply every drawable and string id through getResouce.
 */
package com.valvitor.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;

public abstract class PersonChooseDialogAdapter implements DialogAdapter,View.OnClickListener {
	
	/**
	 * Used only by the one-argument constructor; MIN_NUMBER and MAX_NUMBER below are inclusive
	 * bounds.
	 */
	private static final int DEFAULT_NUMBER = 3;
	
	private static final int MIN_NUMBER = 3;
	
	private static final int MAX_NUMBER = 50;
	
	private ImageButton ibAddYear;
	
	private RadioButton trigger;
	
	private EditText etYear;
	
	/**
	 * Current count, brought back into [3, 50] by checkNumber after every change.
	 */
	private int number;
	
	private ImageButton ibSubtractYear;
	
	public PersonChooseDialogAdapter(RadioButton trigger){
		init(trigger, DEFAULT_NUMBER);
	}
	
	public PersonChooseDialogAdapter(RadioButton trigger,int number){
		init(trigger, number);
	}
	
	/**
	 * The number is clamped before anything reads it, e.g. 0 becomes 3 and 80 becomes 50; the
	 * trigger shows the title, not the count, until the dialog is confirmed.
	 */
	private void init(RadioButton trigger,int number){
		this.number = number;
		this.trigger = trigger;
		checkNumber();
		this.trigger.setText(getTitle());
		this.trigger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showNumberPickerDialog(v.getContext(), PersonChooseDialogAdapter.this);
			}
		});
	}
	
	/**
	 * Clamps to the nearest bound instead of rejecting, so one step past a limit is undone
	 * silently.
	 */
	private void checkNumber(){
		if(number > MAX_NUMBER){
			number = MAX_NUMBER;
		}else if(number < MIN_NUMBER){
			number = MIN_NUMBER;
		}
	}
	
	
	public String getButton() {
		// Resolves the subclass's buttonText id through the trigger's context.
		return trigger.getContext().getString(getResouce().buttonText);
	}

	public DialogInterface.OnClickListener getListener() {
		return new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The count is not restored here; it already holds whatever the stepper last set,
				// and the text becomes the party string followed by "(N)", e.g. a count of 5 gives
				// the party text then "(5)".
				trigger.setText(new StringBuilder(getResourcesData(R.string.party)).append("(").append(number).append(")") );
				dialog.dismiss();
			}
		};
	}

	@Override
	public int getIcon() {
		return getResouce().icon;
	}

	@Override
	public String getTitle() {
		return getResourcesData(R.string.msg_selete_party_num);
	}

	@Override
	public View getBodyView(Context context) {
		
		DialogRes res = getResouce();
		
		LinearLayout llBody = new LinearLayout(context);
		llBody.setBackgroundResource(res.background);
		// The body row has a weight sum of 75 and the column weight 60, so the column takes 60/75
		// of the row's spare width and is centred.
		llBody.setWeightSum(75F);
		llBody.setGravity(Gravity.CENTER);
		int dp_10 = UIHelper.dipToPx(context, 10F);
		llBody.setPadding(dp_10, dp_10, dp_10, dp_10);
		
		LinearLayout llYear = new LinearLayout(context);
		llYear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpYear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lpYear.weight = 60F;
		llYear.setLayoutParams(lpYear);
		llBody.addView(llYear);
		
		ibAddYear = new ImageButton(context);
		ibAddYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ibAddYear.setLayoutParams(lpButton);
		ibAddYear.setOnClickListener(this);
		ibAddYear.setImageResource(res.addRes);
		ibAddYear.setBackgroundResource(res.addBackground);
		llYear.addView(ibAddYear);
		
		etYear = new EditText(context);
		etYear.setBackgroundResource(res.textBackround);
		etYear.setGravity(Gravity.CENTER);
		etYear.setText(String.valueOf(number));
		// TYPE_NULL keeps the soft keyboard from typing into the field, so the value only changes
		// through the two buttons.
		etYear.setInputType(EditorInfo.TYPE_NULL);
		etYear.setSingleLine();
		etYear.setMinEms(4);
		etYear.setMaxEms(4);
		int dp_5 = UIHelper.dipToPx(context, 5F);
		etYear.setPadding(dp_5, dp_5, dp_5, dp_5);
		LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpEditText.weight = 1;
		etYear.setLayoutParams(lpEditText);
		llYear.addView(etYear);
		
		ibSubtractYear = new ImageButton(context);
		ibSubtractYear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The same layout params object serves both buttons.
		ibSubtractYear.setLayoutParams(lpButton);
		ibSubtractYear.setOnClickListener(this);
		ibSubtractYear.setImageResource(res.subRes);
		ibSubtractYear.setBackgroundResource(res.subBackground);
		llYear.addView(ibSubtractYear);
		
		return llBody;
	}

	@Override
	public void onClick(View view) {
		// Needs getBodyView to have run first, because the buttons are only created there; at 50 a
		// plus click gives 51, which checkNumber turns back to 50.
		if(ibAddYear.equals(view)){
			++ number;
			checkNumber();
			etYear.setText(String.valueOf(number));
		}else if(ibSubtractYear.equals(view)){
			-- number;
			checkNumber();
			etYear.setText(String.valueOf(number));
		}
	}
	
	public int getNumber(){
		return number;
	}
	
	/**
	 * 根据id去取资源字符串
	 */
	private String getResourcesData(int resources){
		// Reads strings through the application context, so it does not depend on the trigger
		// being attached to a window.
		return WJApplication.getAppContext().getResources().getString(resources);
	}

	/**
	 * Resource ids supplied by a subclass: icon and buttonText for the dialog frame, the rest for
	 * the stepper's background, buttons and text field.
	 */
	public static class DialogRes{
		public int icon;
		
		public int buttonText;
		
		public int background;
		
		public int addRes;
		
		public int addBackground;
		
		public int subRes;
		
		public int subBackground;
		
		public int textBackround;
	}
	
	/**
	 * Called anew by getButton, getIcon and getBodyView each time they run.
	 */
	public abstract DialogRes getResouce();
}

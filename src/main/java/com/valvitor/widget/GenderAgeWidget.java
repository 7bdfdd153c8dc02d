/*
 * Shows a small label that stays hidden until a caller sets gender or age, and then shows itself.
 * Gender picks both the background and the side icon, and age becomes the text. init gives white
 * text, fixed horizontal padding and a small gap between icon and text.
 */
package com.valvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.DrawableUtils;
import com.valvitor.utils.UIHelper;

public class GenderAgeWidget extends TextView {

	public GenderAgeWidget(Context context) {
		super(context);
		init();
	}

	public GenderAgeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GenderAgeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setVisibility(View.GONE);
		setTextColor(getResources().getColor(R.color.white));
		// Horizontal padding is 5 dp converted to pixels for the current screen density; vertical
		// padding stays zero.
		int dp_3 = UIHelper.dipToPx(getContext(), 5);
		setPadding(dp_3, 0, dp_3, 0);
		setCompoundDrawablePadding(UIHelper.dipToPx(getContext(), 2));
	}

	public void setGender(final int gender) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		// Gender 1 selects the female background and icon; any other value, including 0 or a
		// negative number, falls back to the male ones.
		setBackgroundResource(gender == 1 ? R.drawable.bg_gender_female
				: R.drawable.bg_gender_male);
		DrawableUtils.setDrawableDirection(this,
				gender == 1 ? R.drawable.user_female : R.drawable.user_male);
	}

	public void setAge(final int age) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		setText(String.valueOf(age));
	}
}

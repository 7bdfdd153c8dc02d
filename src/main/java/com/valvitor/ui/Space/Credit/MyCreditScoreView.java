/*
 * Shows the personal credit screen. onCreate sets the layout and title, then initData makes this
 * activity the click listener of the evaluation, class and improvement buttons, so their clicks
 * arrive in onClick, which switches on the clicked view's id.
 */
package com.valvitor.ui.Space.Credit;

import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;

/**
 * 我的信用积分
 */
public class MyCreditScoreView extends WJBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_my_score);
		setTitleView(R.string.title_person_credit);

		// Must run after setContentView, because the buttons are looked up in that layout.
		initData();
	}
	
	private void initData() {
		// 我的信任评级
		findViewById(R.id.my_credit_evaluation_btn).setOnClickListener(this);
		
		// 我的信任级别
		findViewById(R.id.my_credit_class_btn).setOnClickListener(this);
		
		// 信任提升指南
		findViewById(R.id.my_credit_improve_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_credit_evaluation_btn:
			break;
		case R.id.my_credit_class_btn:
			break;
		case R.id.my_credit_improve_btn:
			break;
		default:
			break;
		}
	}
	
}

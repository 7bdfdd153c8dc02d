/*
 * Builds a full-screen popup for choosing an activity category to publish. It shows a grid of nine
 * cells, each pairing a name from the act_type string array with an icon. The popup is passed to
 * ActivityCategoryItemAdapter so that tapping a cell closes it before the next screen opens, and
 * the HairPartyBtn button also closes it. Callers construct the view and then call showAsDropDown
 * with an anchor.
 */
package com.valvitor.ui.Nearby;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.valvitor.R;
import com.valvitor.api.data.ActCategoryInfo;
import com.valvitor.ui.ItemApadter.ActivityCategoryItemAdapter;
import com.valvitor.utils.Logger;

import java.util.ArrayList;

/**
 * 发起活动的组件
 * 
 */
public class PopupNearByHairPartyView {

	private Button btnNormal;
	private GridView gv;
	private PopupWindow popup;
	private View view;
	private Activity con;
	private Logger logger = new Logger(getClass().getSimpleName());
	public PopupNearByHairPartyView(final Activity context) {
		con = context;
		view = LayoutInflater.from(con).inflate(
				R.layout.popup_near_by_hair_party, null);

		view.setFocusableInTouchMode(true);
		btnNormal = (Button) view.findViewById(R.id.HairPartyBtn);
		btnNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});


		gv = (GridView) view.findViewById(R.id.categorys);

		// Indexes 0 to 8 are read below, so the array needs at least nine entries.
		String[] arrays = context.getResources().getStringArray(
				R.array.act_type);
		ArrayList<Object> data = new ArrayList<Object>();
		// The icons are not in numeric order; the adapter's getChoosePosition turns each grid
		// position into the matching category id.
		data.add(new ActCategoryInfo(R.drawable.act_cate_01, arrays[0]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_02, arrays[1]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_09, arrays[2]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_08, arrays[3]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_03, arrays[4]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_04, arrays[5]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_06, arrays[6]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_07, arrays[7]));
		data.add(new ActCategoryInfo(R.drawable.act_cate_05, arrays[8]));

		// Slides the grid from 1000 pixels above its place down into place over 500 ms. The fill
		// flags hold the start offset before the run and the final position after it.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				-1000, 0);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setDuration(500);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillBefore(true);
		gv.startAnimation(translateAnimation);

		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// Animation style 0 turns off the window's own enter and exit animation, leaving only the
		// grid slide.
		popup.setAnimationStyle(0);
		gv.setAdapter(new ActivityCategoryItemAdapter(context,
				R.layout.girditem_category, R.id.name, data, popup));
	}

	public void showAsDropDown(View v) {
		// Errors while showing are logged rather than thrown, and dismiss below handles errors the
		// same way.
		try {
			popup.showAsDropDown(v);

		} catch (Exception e) {
			logger.w(e);
		}
	}

	public void dismiss() {
		try {
			popup.dismiss();
		} catch (Exception e) {
			logger.w(e);
		}
	}

	/**
	 * Reports whether the popup window is currently showing.
	 */
	public boolean showPopupView() {

		return popup.isShowing();
	}
}

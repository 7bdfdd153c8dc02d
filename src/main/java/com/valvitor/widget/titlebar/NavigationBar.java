/*
 * A title bar that inflates a header holding a title, an optional tab strip, a main button and a
 * "more" button. setViewPager shows the tab strip, styles it, and centres it with equal side
 * margins sized from the adapter's page count. Most button overloads turn resource ids into
 * strings and pass them to the three-argument String setters, which set the text, a left drawable
 * and the click listener together. The remaining methods set enabled state, visibility, background
 * and text shadow on the held views.
 */
package com.valvitor.widget.titlebar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.viewpager.PagerSlidingTabStrip;

/**
 * 自定义NavigationBar
 * 
 * 
 */
public class NavigationBar extends RelativeLayout {

	public static String displayDouExperModel = "EventArticle";

	private EmojiTextView title;
	private Button btn;
	private Button moreBtn;
	private PagerSlidingTabStrip tab;

	private Logger logger = new Logger(getClass().getSimpleName());

	public NavigationBar(Context context) {
		super(context);
		init(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.color.nav_bar_bg);
		LayoutInflater.from(getContext()).inflate(R.layout.include_header, this);

		title = (EmojiTextView) findViewById(R.id.navigation_title);
		tab = (PagerSlidingTabStrip) findViewById(R.id.navigation_tab);
		btn = (Button) findViewById(R.id.navigation_btn);
		moreBtn = (Button) findViewById(R.id.navigation_more_btn);
	}

	/**
	 * A null pager leaves the tab strip as it was; otherwise vp must already have an adapter,
	 * because its page count sets the margins.
	 */
	public void setViewPager(ViewPager vp) {
		if (vp != null) {
			tab.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			int margin = getTabsMargin(vp.getAdapter().getCount(), 55);
			lp.setMargins(margin, 0, margin, 0);
			tab.setLayoutParams(lp);
			tab.setTextColorResource(R.color.font_desc);
			tab.setShouldExpand(true);
			tab.setTextSize(UIHelper.dipToPx(getContext(), 16));
			tab.setIndicatorTextColor(true);
			tab.setIndicatorColorResource(R.color.valvitor_red);
			tab.setLightTextColorResource(R.color.white);
			tab.setViewPager(vp);
		}
	}

	/**
	 * Each tab is counted as widthItem dp wide and the leftover screen width is split evenly. With
	 * 3 tabs at 55dp and a density of 2, that is 330px, so a 1080px screen gives a margin of 375.
	 * If the tabs are wider than the screen, the margin is negative.
	 */
	private int getTabsMargin(int count, int widthItem) {
		int countWidth = count * UIHelper.dipToPx(getContext(), widthItem);
		return (UIHelper.getScreenPixWidth(getContext()) - countWidth) / 2;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		tab.setOnPageChangeListener(listener);
	}

	public void setTitleBar(String _title) {
		logger.i("NativationBar:" + _title);
		title.setText(_title);
	}

	public void setTitleBar(int _titleId) {
		logger.i("NativationBar:" + getResources().getString(_titleId));
		title.setText(getResources().getString(_titleId));
	}

	public void setTitleBarBtn(String _btnText, View.OnClickListener _listener) {
		setTitleBarBtn(_btnText, 0, _listener);
	}

	/**
	 * Passes an empty string, so any existing button text is cleared, unlike the matching
	 * more-button overload, which passes null and keeps its text.
	 */
	public void setTitleBarBtn(int resId, View.OnClickListener _listener) {
		setTitleBarBtn("", resId, _listener);
	}

	public void setTitleBarBtn(int _btnTextId, int resId, View.OnClickListener _listener) {
		setTitleBarBtn(getResources().getString(_btnTextId), resId, _listener);
	}

	/**
	 * Unlike the other overloads, this one leaves the button's click listener unchanged.
	 */
	public void setTitleBarBtn(int _btnTextId, int resId) {
		btn.setText(getResources().getString(_btnTextId));
		btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * A null text keeps the current label, while resId 0 removes the left drawable.
	 */
	public void setTitleBarBtn(String _btnText, int resId, View.OnClickListener _listener) {
		if (_btnText != null) {
			btn.setText(_btnText);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		btn.setOnClickListener(_listener);
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setTitleBarBtnVisible(int isVisible) {
		btn.setVisibility(isVisible);
	}

	public void setTitleBarMoreBtn(String _btnText, View.OnClickListener _listener) {
		setTitleBarMoreBtn(_btnText, 0, _listener);
	}

	public void setTitleBarMoreBtn(int resId, View.OnClickListener _listener) {
		setTitleBarMoreBtn(null, resId, _listener);
	}

	public void setTitleBarMoreBtn(int _btnTextId, int resId, View.OnClickListener _listener) {
		setTitleBarMoreBtn(getResources().getString(_btnTextId), resId, _listener);
	}

	public void setTitleBarMoreBtn(String _btnText, int resId, View.OnClickListener _listener) {
		if (_btnText != null) {
			moreBtn.setText(_btnText);
		}
		moreBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		moreBtn.setOnClickListener(_listener);
	}
	
	public void setTitleBarBtnEnabled(boolean enabled) {
		btn.setEnabled(enabled);
	}

	public void setTitleBarMoreBtnEnabled(boolean enabled) {
		moreBtn.setEnabled(enabled);
	}

	public Button getTitleBarBtn() {
		return btn;
	}

	public void setTitleBarBtnBackground(int resId) {
		btn.setBackgroundResource(resId);
	}
	
	public void setTitleFontShadow() {
		setFontShadow(title);
	}

	public void setBtnFontShadow() {
		setFontShadow(btn);
	}

	public void setMoreBtnFontShadow() {
		setFontShadow(moreBtn);
	}

	/**
	 * Shadow radius 3, no x offset, a 1dp downward offset, using the color_7f000000 color
	 * resource.
	 */
	private void setFontShadow(TextView _view) {
		_view.setShadowLayer(3, 0, UIHelper.dipToPx(getContext(), 1), getResources().getColor(R.color.color_7f000000));
	}

	/**
	 * Returns the same button as getTitleBarBtn.
	 */
	public Button getRightBtn() {
		return btn;
	}
}

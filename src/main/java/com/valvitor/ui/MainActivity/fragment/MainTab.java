/*
 * Builds the bottom tab bar by inflating its layout into this LinearLayout and keeping one of four
 * mixed text-drawable tabs highlighted at a time. Tab clicks and the separate menu button click
 * are forwarded to a single OnTabItemClickListener. Two badge widgets sit over the chat and
 * discover tabs, and callers set their counts through setChatBadgeValue and setHotBadgeValue. Both
 * constructors run init, so the views, listeners and badges exist before any public method is
 * used.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.badge.BadgeWidget;

public class MainTab extends LinearLayout implements OnClickListener {
	/**
	 * Tab views looked up in init; switchMainMixed clears all four on every call, so each must be
	 * found in the inflated layout.
	 */
	private MixedTextDrawView mNearBy, mChat, mDiscover, mMySpace;

	/**
	 * Badges anchored to the chat and discover tab views, created and styled once in init.
	 */
	private BadgeWidget badgeChat, badgeHot;

	private ImageButton iBtn;

	public MainTab(Context context) {
		super(context);
		init();
	}

	public MainTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflating with this as root attaches the layout's children directly to the tab bar, so
		// the findViewById calls below search within them.
		LayoutInflater.from(getContext()).inflate(R.layout.include_main_bottom,
				this);
		mNearBy = (MixedTextDrawView) findViewById(R.id.main_mixed_nearby);
		mChat = (MixedTextDrawView) findViewById(R.id.main_mixed_chat);
		mDiscover = (MixedTextDrawView) findViewById(R.id.main_mixed_discover);
		mMySpace = (MixedTextDrawView) findViewById(R.id.main_mixed_myspace);
		iBtn = (ImageButton) findViewById(R.id.main_act_menu);

		// All four tabs share this instance as listener, and onClick tells them apart by view id.
		mNearBy.setOnClickListener(MainTab.this);
		mChat.setOnClickListener(MainTab.this);
		mDiscover.setOnClickListener(MainTab.this);
		mMySpace.setOnClickListener(MainTab.this);
		mMySpace.getMixedText().setGravity(Gravity.CENTER_HORIZONTAL);
		// switchMainMixed does not notify the listener, so this initial nearby highlight sends no
		// tabItemClick.
		switchMainMixed(R.id.main_mixed_nearby);

		// 水滴小红点处理
		badgeChat = new BadgeWidget(getContext(), mChat);
		badgeHot = new BadgeWidget(getContext(), mDiscover);
		setBadgerView(badgeChat);
		setBadgerView(badgeHot);

		// The menu button leaves the highlighted tab unchanged and only calls actMenuClick.
		iBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// listener stays null until setOnTabItemClickListener is called, and until then
				// the click is ignored.
				if (listener != null) {
					listener.actMenuClick();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The highlight changes before the listener is told, so the listener sees the new tab
		// already selected.
		switchMainMixed(view.getId());
		if (listener != null) {
			listener.tabItemClick(view.getId());
		}
	}

	/**
	 * Clears all four tabs, then highlights the one whose id matches; an id matching no tab leaves
	 * all four unhighlighted.
	 */
	private void switchMainMixed(int id) {
		mNearBy.notifyMixed(false);
		mChat.notifyMixed(false);
		mDiscover.notifyMixed(false);
		mMySpace.notifyMixed(false);

		switch (id) {
		case R.id.main_mixed_nearby:
			mNearBy.notifyMixed(true);
			break;
		case R.id.main_mixed_chat:
			mChat.notifyMixed(true);
			break;
		case R.id.main_mixed_discover:
			mDiscover.notifyMixed(true);
			break;
		case R.id.main_mixed_myspace:
			mMySpace.notifyMixed(true);
			break;
		}
	}

	private OnTabItemClickListener listener;

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * tabItemClick receives the clicked tab's view id, one of the four main_mixed ids;
	 * actMenuClick fires for the menu button.
	 */
	public static interface OnTabItemClickListener {
		void tabItemClick(int id);

		void actMenuClick();
	}

	/**
	 * A positive count shows the badge with that number, so 3 shows "3"; zero or a negative value
	 * hides it with GONE.
	 */
	public void setChatBadgeValue(int value) {
		if (value > 0) {
			badgeChat.setVisibility(View.VISIBLE);
			badgeChat.setText(String.valueOf(value));
			badgeChat.show();
		} else {
			badgeChat.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as setChatBadgeValue, applied to the badge on the discover tab.
	 */
	public void setHotBadgeValue(int value) {
		if (value > 0) {
			badgeHot.setVisibility(View.VISIBLE);
			badgeHot.setText(String.valueOf(value));
			badgeHot.show();
		} else {
			badgeHot.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared styling for both badges, applied from init before any count is set.
	 */
	private void setBadgerView(BadgeWidget badge) {
		badge.setBadgeGravity(BadgeWidget.BadgeGravity.BADGE_CENTER);
		badge.setBadgeBackgroundColor(getResources().getColor(R.color.color_ff4c48));
		badge.setBadgeMargin(15, 0, 0, 18);
		badge.setRoundedSize(4);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
}

package com.valvitor.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvitor.R;

/**
 * Load-more footer. PULL_To_REFRESH means more data can be loaded, REFRESHING shows the progress,
 * RELEASE_To_REFRESH is what the list sets when there is no more data.
 */
public class FooterLayout extends LinearLayout implements ILoadingLayout {

	private ProgressBar pbLoading;
	private TextView tvHint;
	private int scroll;

	public FooterLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pulllistview_foot, this);
		pbLoading = (ProgressBar) findViewById(R.id.pull_foot_progress);
		tvHint = (TextView) findViewById(R.id.pull_foot_hint);
		resetImpl();
	}

	public void setFooterTextViewVisibility(int visibility) {
		tvHint.setVisibility(visibility);
	}

	@Override
	public int getContentHeight() {
		return getMeasuredHeight();
	}

	@Override
	public int getScroll() {
		return scroll;
	}

	@Override
	public void setScroll(int value) {
		scroll = value;
		setPadding(0, 0, 0, value);
	}

	@Override
	public void pullToRefreshImpl() {
		pbLoading.setVisibility(View.GONE);
		tvHint.setText(R.string.pull_to_refresh_more);
	}

	@Override
	public void refreshingImpl() {
		pbLoading.setVisibility(View.VISIBLE);
		tvHint.setText(R.string.msg_loading);
	}

	@Override
	public void releaseToRefreshImpl() {
		pbLoading.setVisibility(View.GONE);
		tvHint.setText(R.string.pull_to_refresh_no_more);
	}

	@Override
	public void resetImpl() {
		pullToRefreshImpl();
	}
}

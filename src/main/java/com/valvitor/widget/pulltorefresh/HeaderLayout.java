package com.valvitor.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;

/**
 * Default header of PullToRefreshListView: a rotating icon and a hint that follows the state.
 */
public class HeaderLayout extends BaseHeaderLayout {

	private TextView tvHint;

	public HeaderLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pulllistview_head, this);
		measureView(this);
		setContentHeight(getMeasuredHeight());
		setRotateImageView((ImageView) findViewById(R.id.iv_rotate));
		tvHint = (TextView) findViewById(R.id.pull_head_hint);
		tvHint.setText(R.string.pull_to_refresh_pull);
	}

	@Override
	public void setScroll(int value) {
		super.setScroll(value);
		setPadding(0, value, 0, 0);
	}

	@Override
	public void pullToRefreshImpl() {
		tvHint.setText(R.string.pull_to_refresh_pull);
	}

	@Override
	public void releaseToRefreshImpl() {
		tvHint.setText(R.string.pull_to_refresh_release);
	}

	@Override
	public void refreshingImpl() {
		super.refreshingImpl();
		tvHint.setText(R.string.pull_to_refresh_refreshing);
	}

	@Override
	public void resetImpl() {
		super.resetImpl();
		tvHint.setText(R.string.pull_to_refresh_pull);
	}
}

/*
 * ListView base for chat that keeps the newest row in view and shows a spinner header while older
 * messages load. The view registers itself as its own scroll listener. Reaching the top with
 * isMoreData set starts LoadProcessTask, which shows the header, waits, hides it and asks the
 * OnLoadMoreListener for more. Scroll events are passed on through OnMessageListOnScrollListener,
 * and a changed layout posts a jump to the last row.
 */
package com.valvitor.widget.msglistview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvitor.R;

/**
 * 消息列表View基础类
 * 
 * 
 */
public class MessageListViewBase extends ListView implements AbsListView.OnScrollListener {

	private RelativeLayout headView;
	private Animation rotateAnim;
	private int headContentHeight = 0;
	private boolean isMoreData = false;
	private OnLoadMoreListener onLoadMoreListener = null;
	private OnMessageListOnScrollListener onMessageListener;
	private LastSelect lastSelect = null;

	public MessageListViewBase(Context context) {
		super(context);
		init(context);
	}

	public MessageListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 隐藏头部
	 */
	public void hideHeader() {
		// Negative top padding equal to the content height pulls the header up out of sight, in
		// addition to marking it GONE.
		headView.setPadding(0, headContentHeight * -1, 0, 0);
		headView.setVisibility(View.GONE);
	}

	/**
	 * 显示头部
	 */
	public void showHeader() {
		headView.setPadding(0, headContentHeight, 0, 15);
		headView.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建头部View
	 */
	private void createHeadView(Context context) {
		headView = new RelativeLayout(context);
		rotateAnim = AnimationUtils.loadAnimation(context, R.anim.common_loading);
		ImageView progressView = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressView.setLayoutParams(lp);
		progressView.setImageResource(R.drawable.common_loading3);
		progressView.startAnimation(rotateAnim);
		headView.addView(progressView);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		lastSelect = new LastSelect(this);
		this.setDividerHeight(0);
		createHeadView(context);
		// Adds 15 pixels of room; for a measured height of 40 this gives 55, which showHeader uses
		// as top padding and hideHeader as -55.
		headContentHeight = headView.getMeasuredHeight() + 15;
		hideHeader();
		// Added as a non-selectable header, so it takes list position 0 ahead of every adapter
		// row.
		addHeaderView(headView, null, false);
		// This takes the ListView's single scroll-listener slot, which is why outside code
		// receives scroll events through OnMessageListOnScrollListener instead.
		setOnScrollListener(this);
		setAdapter(null);
		this.setSelector(android.R.color.transparent);
	}

	/**
	 * 测量View
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 是否还有更多消息
	 * 
	 * @return
	 */
	public boolean isMoreData() {
		return isMoreData;
	}

	/**
	 * 设置是否还有更多数据
	 * 
	 */
	public void setMoreData(boolean isMoreData) {
		this.isMoreData = isMoreData;
	}

	/**
	 * 取得加载更多监听
	 * 
	 * @return
	 */
	public OnLoadMoreListener getOnLoadMoreListener() {
		return onLoadMoreListener;
	}

	/**
	 * 设置加载更多监听
	 * 
	 * @param onLoadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position 0 is the header, so this fires when the top is in view. isMoreData starts false
		// and loading stays off until setMoreData(true) is called.
		if (firstVisibleItem == 0 && isMoreData) {
			new LoadProcessTask().execute("");
		}
		if (onMessageListener != null) {
			onMessageListener.onMessageScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onMessageListener != null) {
			onMessageListener.onMessageScrollStateChanged(view, scrollState);
		}
	}

	private class LoadProcessTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showHeader();
			// Clearing the flag here keeps the repeated onScroll calls during the wait from
			// starting more tasks.
			isMoreData = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// Only delays on a background thread so the spinner stays visible for 800 ms; nothing
			// is loaded here.
			SystemClock.sleep(800);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-arms loading before the listener runs, so the listener can call
			// setMoreData(false) to stop further loads.
			isMoreData = true;
			hideHeader();
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a layout change re-pins the list to its last row; plain relayouts leave the scroll
		// position alone.
		if (changed) {
			selectLast();
		}
	}

	/**
	 * 刷新最后一条
	 */
	public void selectLast() {
		// Posting runs the selection from the view's message queue after the current layout pass,
		// instead of inside it.
		post(lastSelect);

	}

	private static class LastSelect implements Runnable {
		private ListView listView = null;

		public LastSelect(ListView listView) {
			this.listView = listView;
		}

		@Override
		public void run() {
			// The count includes the header and the adapter's warning row; with 3 messages it is
			// 5, so index 4, the newest message, is selected.
			listView.setSelection(listView.getCount() - 1);
			Log.i("LastSelect onLayout", Integer.toString(listView.getCount() - 1));
		}

	}

	public void setOnMessageListOnScrollListener(OnMessageListOnScrollListener onMessageListener) {
		this.onMessageListener = onMessageListener;

	}

	public interface OnMessageListOnScrollListener {
		public void onMessageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		public void onMessageScrollStateChanged(AbsListView view, int scrollState);

	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}

/*
 * Ranking page listing users by level in a pull-to-refresh list, with the same top-three header as
 * the charm pages. It requests users in batches of twenty. reload resets the start to 0, while
 * loadmore keeps whatever start the request already holds. Each successful response refills the
 * header from the first three list entries.
 */
package com.valvitor.ui.Hot.TopList;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.RankLevelListRequest;
import com.valvitor.ui.ItemApadter.CharmTopItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class LevelRankTabPage extends WJBaseTableView {
	/**
	 * Created at field initialization, before the constructor registers this page as its listener.
	 */
	RankLevelListRequest adapter = new RankLevelListRequest();
	CharmTopItemAdapter lvItemAdapter;
	private PullToRefreshListView lvData;
	private CharmHeaderLayout headerView;

	public LevelRankTabPage(Context context) {
		super(context);

		lvItemAdapter = new CharmTopItemAdapter(context, arrayList);
		lvData = new PullToRefreshListView(context);
		initHeader(context);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		lvData.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		adapter.setOnResponseListener(this);
	}

	private void initHeader(Context context) {
		// Mode 2 makes the header show LV level values.
		headerView = new CharmHeaderLayout(context, 2);
		lvData.setHeaderView(headerView);
	}

	@Override
	public void reload() {
		adapter.setCount(20); // 一次获取二十个
		// Start goes back to 0 so a pull from the top fetches the first batch again.
		adapter.setStart(0); // 页码
		adapter.execute();
	}

	@Override
	public void loadmore() {
		// Only the count is set; start is left as the request has it.
		adapter.setCount(20); // 一次获取二十个
		adapter.execute();
	}

	@Override
	public View getView() {
		return lvData;
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Requires at least four entries before updating the header; the first three fill slots
		// one to three.
		if (arrayList.size() > 3) {
			headerView.setUserInfo1((WJUserInfo) arrayList.get(0));
			headerView.setUserInfo2((WJUserInfo) arrayList.get(1));
			headerView.setUserInfo3((WJUserInfo) arrayList.get(2));
		}
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Casts the clicked row's tag to Long and opens that user's detail page.
		UIHelper.startUserDetail(getContext(), (Long) arg1.getTag());
	}
}

/*
 * Ranking page listing users by charm in a pull-to-refresh list with a top-three header. The
 * constructor wires the request, item adapter and list through the base class and registers this
 * page as the response listener. reload and loadmore both re-run the same request, and each
 * successful response refreshes the header from the first three entries.
 */
package com.valvitor.ui.Hot.TopList;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.RankCharmListRequest;
import com.valvitor.ui.ItemApadter.CharmTopItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class CharmRankTabPage extends WJBaseTableView {

	/**
	 * The ranking request, built from the page index; the activity creates pages with 0 and 1.
	 */
	private RankCharmListRequest adapter = null;
	private CharmTopItemAdapter lvItemAdapter;
	private PullToRefreshListView lvData;
	private CharmHeaderLayout headerView;

	public CharmRankTabPage(Context context, int index) {
		super(context);
		adapter = new RankCharmListRequest(index);
		lvItemAdapter = new CharmTopItemAdapter(context, arrayList);
		lvData = new PullToRefreshListView(context);
		initHeader(context);
		super.bindPullListViewControl(lvData, lvItemAdapter);
		lvData.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		adapter.setOnResponseListener(this);
	}

	private void initHeader(Context context) {
		// Mode 1 makes the header show charm values.
		headerView = new CharmHeaderLayout(context, 1);
		lvData.setHeaderView(headerView);
	}

	@Override
	public void reload() {
		// No start or count is set here, so reload and loadmore send the same request.
		adapter.execute();
	}

	@Override
	public void loadmore() {
		adapter.execute();
	}

	@Override
	public View getView() {
		return lvData;
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Needs more than three entries, i.e. at least four; with three or fewer the header keeps
		// its previous users.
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

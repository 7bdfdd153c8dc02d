/*
 * New-user ranking shown as a three-column pull-to-refresh grid with no top-three header. It binds
 * the grid and item adapter through the base class and listens for its own request. After each
 * successful response it notifies the grid that the adapter's data changed.
 */
package com.valvitor.ui.Hot.TopList;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.RankNewHotListRequest;
import com.valvitor.ui.ItemApadter.UserGridItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;
import com.valvitor.widget.pulltorefresh.PullToRefreshGridView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class NewStarGridTabPage extends WJBaseTableView {

	private RankNewHotListRequest request = new RankNewHotListRequest();

	private PullToRefreshGridView gridView;

	private UserGridItemAdapter productAdapter;

	public NewStarGridTabPage(Context context) {
		super(context);
		gridView = new PullToRefreshGridView(context);
		// The transparent selector removes the pressed highlight on cells.
		gridView.setSelector(android.R.color.transparent);
		gridView.setNumColumns(3);
		gridView.setFlagWide(true);
		// Only pulling from the top triggers a refresh.
		gridView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
		productAdapter = new UserGridItemAdapter(getContext(), arrayList);
		super.bindPullListViewControl(gridView, productAdapter);

		request.setOnResponseListener(this);
	}

	@Override
	public View getView() {
		return gridView;
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Runs after the base class handles the response so the grid redraws with its result.
		gridView.notifyDataSetChanged(productAdapter);
	}

	@Override
	public void reload() {
		// Both reload and loadmore run the request unchanged; no paging values are set.
		request.execute();
	}

	@Override
	public void loadmore() {
		request.execute();
	}
}

/*
 * Shows the first pager page: businesses requested with the deal flag set to 1, filtered by a
 * category the host screen can replace. reload and loadmore both repeat the request with the
 * stored category, and this view receives the responses. A row tap closes the host
 * ChangePartyPlaceView with result code 2, flag false and the business under ChangePlace.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.comment.CommentBusinessInfo;
import com.valvitor.api.http.request.comment.ChangePartyPlaceRequest;
import com.valvitor.ui.ItemApadter.Comment.ActivityBusinessesAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;

public class DiscountBusinessesView extends WJBaseTableView {

	private View rlPage;
	private ChangePartyPlaceRequest request = new ChangePartyPlaceRequest();
	private String category;

	public DiscountBusinessesView(Context context, String category) {
		super(context);
		this.category = category;
		rlPage = LayoutInflater.from(context).inflate(
				R.layout.activity_discount_businesses, null);
		// The adapter shares the inherited arrayList and is given mode 1, against 0 on the
		// all-businesses page.
		bindPullListViewControl(R.id.all_businesses_refresh_list,
				new ActivityBusinessesAdapter(context, arrayList, 1));
		listView.setDivider(null);
		listView.setDividerHeight(2);
		listView.manualRefresh();
	}

	/**
	 * Overwrites the stored category, so later refreshes keep the newest filter.
	 */
	public void initRequest(String category) {
		this.category = category;
		request.setCategory(category);
		request.setHasDeal(1);
		request.setOnResponseListener(this);
		request.executeComment();
	}

	@Override
	public View getView() {
		return rlPage;
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommentBusinessInfo info = (CommentBusinessInfo) tableAdapter
				.getItem(position);
		if (info != null) {
			// The cast requires the context to be a ChangePartyPlaceView.
			ChangePartyPlaceView mPartyPlace = (ChangePartyPlaceView) getContext();
			Bundle b = new Bundle();
			b.putBoolean("flag", false);
			b.putSerializable("ChangePlace", info);
			Intent intent = new Intent();
			intent.putExtras(b);
			mPartyPlace.setResult(2, intent);
			mPartyPlace.finish();
		}

	}

	@Override
	public void reload() {
		initRequest(category);
	}

	@Override
	public void loadmore() {
		initRequest(category);
	}

}

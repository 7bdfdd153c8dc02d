/*
 * Shows one pager page listing businesses requested with the deal flag set to 0, filtered by a
 * category string that the host screen can replace at any time. Both reload and loadmore reissue
 * the same request with the stored category, and this view receives the responses as listener.
 * Tapping a row closes the host ChangePartyPlaceView with result code 2 carrying the chosen
 * business.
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
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.comment.ChangePartyPlaceRequest;
import com.valvitor.ui.ItemApadter.Comment.ActivityBusinessesAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableView;

public class AllBusinessesView extends WJBaseTableView {

	private View rlPage;
	private ChangePartyPlaceRequest request = new ChangePartyPlaceRequest();
	private String category;

	public AllBusinessesView(Context context, String category) {
		super(context);
		this.category = category;
		rlPage = LayoutInflater.from(context).inflate(
				R.layout.activity_all_bussinesses, null);
		bindPullListViewControl(R.id.all_businesses_refresh_list,
				new ActivityBusinessesAdapter(context, arrayList, 0));
		listView.setDivider(null);
		listView.setDividerHeight(2);
		listView.manualRefresh();

	}

	/**
	 * Overwrites the stored category, so later reload and loadmore calls repeat the newest filter;
	 * a null category is passed through unchanged.
	 */
	public void initRequest(String category) {
		this.category = category;
		request.setCategory(category);
		request.setHasDeal(0);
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
			// The cast requires this view to have been built with a ChangePartyPlaceView as its
			// context.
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

	@Override
	public void onFailure(BaseResponse response) {
		// After the base handling, passes 0, which is View.VISIBLE, so a failed load shows the
		// add-custom-address row whenever the search bar is open.
		super.onFailure(response);
		((ChangePartyPlaceView) getContext()).setAddCustomAddressLayout(0);
	}

}

/*
 * Shows a pull-to-refresh list of activities for the interest id passed in the launching Intent,
 * and lets the user publish a new one. onCreate configures the request once, binds the list and
 * asks the list control to refresh. reload restarts from start "0", and loadmore re-executes the
 * request as it stands. The base class handles each successful response first; after that an
 * empty-state panel is shown or hidden depending on whether the list has items.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.PlaceActRequest;
import com.valvitor.ui.ItemApadter.ActivityItemNewAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class PlaceActActivity extends WJBaseTableActivity {
	private PlaceActRequest request = new PlaceActRequest();
	private int interestId;
	private View notDataView;

	private String addressName;
	private boolean isRefreshing=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_act_view);
		this.setTitleView(R.string.local_activity);
		// The title button opens the publish screen for this interest and address unless
		// isRefreshing is set, in which case it only shows the refresh/loading message.
		this.setTitleRightBtn(R.string.publish_local, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRefreshing){
					UIHelper.ToastMessage(PlaceActActivity.this, getResources().getString(R.string.msg_refresh_load));
				}else {
					UIHelper.startActPublishView(PlaceActActivity.this, PlaceActActivity.this.getResourcesData(R.string.custom),5,
							interestId,addressName);
				}
			}
		});
		Intent it = getIntent();
		if (it != null) {
			// If the extras are missing, interestId stays 0 and addressName stays null, and both
			// are passed unchanged to the publish screen.
			interestId = it.getIntExtra("InterestId", 0);
			addressName = it.getStringExtra("addressName");
		}

		super.bindPullListViewControl(R.id.lvRefresh, new ActivityItemNewAdapter(this,arrayList));
		requestPlaceAct();
		listView.manualRefresh();
		this.formatNotData(View.GONE);
	}
	
	/**
	 * Sets the values that stay the same for every page: the interest id, a page size of 20 and
	 * this activity as the response listener. Nothing is sent here.
	 */
	private void requestPlaceAct(){
		request.setInterestId(interestId);
		request.setCount(20);
		request.setOnResponseListener(this);
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View v, int position, long id) {
		WJActivityInfo actInfo = (WJActivityInfo)this.tableAdapter.getItem(position);
		
		// Items of unit type 2 carry a URL and open in the in-app browser; every other type opens
		// the activity detail screen by its id.
		if(actInfo.getActivityUnitInfoType()==2){
			UIHelper.startWeijubaWebBrowser(this, actInfo.getActivityUnitInfoUrl());
		}else{
			UIHelper.startActDetail(this, actInfo.getActivityID());
		}
	}

	@Override
	public void reload() {
		// Resetting start to "0" makes a reload fetch the first page; loadmore keeps whatever
		// start the request currently holds.
		request.setStart("0");
		request.execute();
		
	}

	@Override
	public void loadmore() {
		request.execute();
		
	}

	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Runs after super.onSuccess, so the size check sees the list as the base class left it.
		this.formatNotData(this.arrayList.size()>0? View.GONE : View.VISIBLE);
	}

	/*
	 * 空数据界面显示
	 */
	private void formatNotData(int stubViewIsVisble)
	{
		// The stub view is looked up and configured only on the first call; later calls only
		// change its visibility.
		if(notDataView ==null){
			notDataView = (View)this.findViewById(R.id.stubView);
			
			TextView tvDesc = (TextView)findViewById(R.id.nearby_hot_place_desc);
			Button btnInterest = (Button)findViewById(R.id.nearby_hot_place_btn);
			
			tvDesc.setText(R.string.not_activity_please_create	);
			btnInterest.setText(R.string.publish_local_activity);
			btnInterest.setTextColor(this.getResources().getColor(R.color.white));
			btnInterest.setBackgroundResource(R.color.btn_comment_style);
			btnInterest.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.startActPublishView(PlaceActActivity.this, PlaceActActivity.this.getResourcesData(R.string.custom),5,
							interestId,addressName);
				}
			});
		}
		notDataView.setVisibility(stubViewIsVisble); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	//发布活动
		if(resultCode==2){
			// Result code 2 is treated as a finished publish, so the empty panel is hidden and the
			// list refreshed to show the new activity.
			formatNotData(View.GONE);
			listView.manualRefresh();
		}
    }
}

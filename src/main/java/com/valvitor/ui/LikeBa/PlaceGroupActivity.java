/*
 * Lists groups for the interest id from the launching Intent in a pull-to-refresh list. The user
 * can start group creation from the title button or from the empty-state panel. Every reload
 * resets start to "0" and re-applies the count and interest id before executing; loadmore
 * re-executes the request as it stands. The surplus and caption handed to the create screen are
 * read from the same request object that loads the list.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.PlaceGroupRequest;
import com.valvitor.ui.ItemApadter.Group.GroupNearByListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class PlaceGroupActivity extends WJBaseTableActivity{

	private PlaceGroupRequest request = new PlaceGroupRequest();
	private int interestId;
	private View notDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_act_view);

		Intent it = getIntent();
		if (it != null) {
			interestId = it.getIntExtra("InterestId", 0);
		}
		super.bindPullListViewControl(R.id.lvRefresh, new GroupNearByListAdapter(this,arrayList));
		listView.setDivider(null);
        listView.setDividerHeight(2);
		this.setTitleView(R.string.local_group);
		this.setTitleRightBtn(R.string.create, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When surplus is 0 and the caption is empty, the create screen is not opened and
				// the refresh/loading message is shown instead.
				if(request.getSurplus()==0 && request.getCaption().length()==0){
					UIHelper.ToastMessage(PlaceGroupActivity.this, getResources().getString(R.string.msg_refresh_load));
				}else{
					UIHelper.startGroupCreateModel(PlaceGroupActivity.this,  request.getSurplus(),request.getCaption(),interestId,1);
				}
			}
		});

		request.setOnResponseListener(this);
		listView.manualRefresh();
		this.formatNotData(View.GONE);
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Reads straight from arrayList at the clicked position; a null entry does nothing.
		GroupNearByInfo group = (GroupNearByInfo)arrayList.get(position);
		if(group != null){
			UIHelper.startGroupSpace(this, group.getGid());
		}
	}

	@Override
	public void reload() {
		// Count and interest id are set on every reload rather than once in onCreate, so the very
		// first request already carries them.
		request.setStart("0");
		request.setCount(20);
		request.setInterestId(interestId);
		request.execute();
		
	}

	@Override
	public void loadmore() {
		request.execute();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//发布小组
		if(resultCode==3){
			// Result code 3 counts as a created group: the listener is registered again, the empty
			// panel hidden and the list refreshed.
			formatNotData(View.GONE);
			request.setOnResponseListener(this);
			listView.manualRefresh();
		}
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// Runs after the base class has handled the response, so an empty arrayList means there
		// are no groups and the create panel is shown.
		if( this.arrayList.size() <= 0)
			formatNotData(View.VISIBLE);	
		else
			formatNotData(View.GONE);
	}
	
	/*
	 * 空数据界面显示
	 */
	private void formatNotData(int stubViewIsVisble)
	{
		// The stub, its image, its text and its button are set up only on the first call;
		// afterwards only visibility changes.
		if(notDataView ==null){
			notDataView = (View)this.findViewById(R.id.stubView);

			((ImageView)findViewById(R.id.ControlsOne)).setImageResource(R.drawable.local_group_create_bgs);

			TextView tvDesc = (TextView)findViewById(R.id.nearby_hot_place_desc);
			Button btnInterest = (Button)findViewById(R.id.nearby_hot_place_btn);

			tvDesc.setText(R.string.not_group_please_create	);
			btnInterest.setText(R.string.title_create_group);
			btnInterest.setTextColor(this.getResources().getColor(R.color.white));
			btnInterest.setBackgroundResource(R.color.btn_comment_style);
			btnInterest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the same surplus, caption and interest id as the title button,
					// together with the constant 1.
					UIHelper.startGroupCreateModel(PlaceGroupActivity.this,  request.getSurplus(),request.getCaption(),interestId,1);
				}
			});
		}
		notDataView.setVisibility(stubViewIsVisble);
	}
}

/*
 * Shows another user's free-time slots in a pull-to-refresh list, fetched for the user ID passed
 * in the launching intent. A refresh calls reload, which posts a request for that user with this
 * screen as listener. A result code 2 from a launched screen forwards its chosen slot, order and
 * place to TrystPostscriptView, and a result code 3 reloads the list.
 */
package com.valvitor.ui.Available;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.request.available.UserAvailableRequest;
import com.valvitor.ui.ItemApadter.Available.TaAvailableListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class TaAvailableDateView extends WJBaseTableActivity{

	private long userID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_ta_available);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			userID = bundle.getLong("userID");
		}else{
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			finish();
		}
		// The adapter shares the inherited arrayList, so it renders the entries held there.
		super.bindPullListViewControl(R.id.lvRefresh,new TaAvailableListAdapter(this, arrayList));
		listView.setDivider(null);
		listView.setDividerHeight(2);
		// Starts loading at once rather than waiting for a pull.
		listView.manualRefresh();
	}
	
	private void initRequest(long userID){
		UserAvailableRequest request = new UserAvailableRequest();
		request.setUser_id(userID);
		
		request.setOnResponseListener(this);
		request.executePost(true);
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void reload() {
		initRequest(userID);
	}

	@Override
	public void loadmore() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2:
			if(data != null){
				// The forwarded bundle keeps the same keys except the place, which arrives as
				// "ChangePlace" and leaves as "place"; this screen's user ID is added.
				Bundle bCode = data.getExtras();
				boolean flag = bCode.getBoolean("flag");
				int freeID = bCode.getInt("freeID");
				String orderUID = bCode.getString("orderUID");
				String categoryName = bCode.getString("categoryName");
				WJLikeBaInfo info = (WJLikeBaInfo)bCode.getSerializable("ChangePlace");
				logger.i("Ta Act Result : " + freeID + " OrderUID:" + orderUID);
				
				Bundle b = new Bundle();
				b.putLong("userID", userID);
				b.putBoolean("flag", flag);
				b.putInt("freeID", freeID);
				b.putString("orderUID", orderUID);
				b.putString("categoryName", categoryName);
				b.putSerializable("place", info);
				
				Intent intent = new Intent(this,TrystPostscriptView.class);
				intent.putExtras(b);
				// Launched for a result, so its reply comes back to this method.
				startActivityForResult(intent, 3);
			}
			break;
		case 3:
			listView.manualRefresh();
			break;
		}
	}
}

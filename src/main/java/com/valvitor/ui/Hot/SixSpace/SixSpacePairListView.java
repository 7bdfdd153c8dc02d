package com.valvitor.ui.Hot.SixSpace;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.http.request.sixspace.PairListRequest;
import com.valvitor.ui.ItemApadter.SixSpace.SixSpacePairListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

/**
 * 
 * 6度空间配对列表
 *
 */
public class SixSpacePairListView extends WJBaseTableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_pair_list);
		init();
	}
	
	private void init() {
		super.bindPullListViewControl(R.id.lvRefresh, new SixSpacePairListAdapter(this,
				arrayList));
		listView.setDivider(null);
		// Must follow setDivider: setDivider(null) resets the divider height to 0, so this
		// restores a 2 px gap.
		listView.setDividerHeight(2);
		// Shows the refresh state while the first request runs.
		listView.manualRefresh();
		initRequest();
	}
	
	private void initRequest(){
		PairListRequest request = new PairListRequest();
		// Responses go to the base table activity, which acts as the listener.
		request.setOnResponseListener(this);
		request.execute();
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item is ignored and no detail screen opens.
		PairUserInfo info = (PairUserInfo) tableAdapter.getItem(position);
		if(info != null){
			// The extras carry the profile fields already known from the list, under these keys.
			Bundle exBundle = new Bundle();
			exBundle.putString("nick", info.getNick());
			exBundle.putString("signature", info.getSignature());
			exBundle.putInt("age", info.getAge());
			exBundle.putInt("gender", info.getGender());
			exBundle.putString("avatar", info.getAvatar());
			UIHelper.startUserDetail(this, info.getUserID(), exBundle);
		}
	}
	
	@Override
	public void reload() {
		initRequest();
	}
	
	@Override
	public void loadmore() {
		// Same request as reload. No page or offset is passed.
		initRequest();
	}
	
	class FormatDataAsync extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			SystemClock.sleep(1000);
			arrayList.clear();
			for(int i = 0 ; i < 20 ;i++){
				arrayList.add(i);
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			tableAdapter.notifyDataSetChanged();
		}
	}
}

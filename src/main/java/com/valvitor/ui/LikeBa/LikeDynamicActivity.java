/*
 * Lists stored like-dynamic notifications and opens the matching screen when one is tapped. On
 * create it calls ChatMsgStore's AsyncUpdateMsgRead(55) and takes its list from
 * LikeDynamicMsgStore. Every resume marks all of that store's messages as read.
 */
package com.valvitor.ui.LikeBa;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.LikeDynamicMsgStore;
import com.valvitor.api.data.likeba.LikeDynamicMsgInfo;
import com.valvitor.ui.ItemApadter.LikeBa.LikeDynamicListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class LikeDynamicActivity extends WJBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView lv;
	private LikeDynamicListAdapter adapter;
	private ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_list);
		setTitleView(getResources().getString(R.string.title_like_dynamic));

		ChatMsgStore.shareInstance().AsyncUpdateMsgRead(55);
		lv = (ListView) findViewById(R.id.lvRefresh);

		// Replaces the empty list from the field initializer with the store's list, which the
		// adapter then shows.
		jsonList = LikeDynamicMsgStore.getInstance().getLikeDynamicMsgList();

		adapter = new LikeDynamicListAdapter(this, jsonList);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		LikeDynamicMsgStore.getInstance().makeAllAsRead();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LikeDynamicMsgInfo ldmi = adapter.getItem(position);
		// Types 1 to 4 open the interest board, activity dynamics, group space and post detail;
		// any other type does nothing.
		switch(ldmi.getType()){
		case 1:
			UIHelper.startLikeBa(this, ldmi.getInterestID());
			break;
		case 2:
			UIHelper.startActivityDynamic(this, ldmi.getActivityID());
			break;
		case 3:
			UIHelper.startGroupSpace(this, ldmi.getGroupID());
			break;
		case 4:
			UIHelper.startMicroDynamicDetailActivity(this, ldmi.getDynamicID(), false, 0);
			break;
		}
	}
}

/*
 * Lists the dynamics for the topic named in the "topic" extra and finishes at once if that extra
 * is empty or the intent is missing. One DynamicListRequest is configured with a type and the
 * topic. It reports back to this activity as its response listener, and the base table activity
 * fills arrayList and calls reload or loadmore. Tapping an item opens either a dynamic's detail
 * screen or an activity, depending on the item's content type.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.utils.StringUtils;

import com.valvitor.R;
import com.valvitor.api.data.timeline.ActivityContent;
import com.valvitor.api.data.timeline.MicroDynamicContentInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.http.request.DynamicListRequest;
import com.valvitor.ui.ItemApadter.MicroDynamicAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;

public class MicroDynamicTopicActivity extends WJBaseTableActivity{
	
	/**
	 * A single request object is reused for every reload and loadmore, so the type and topic set
	 * in onCreate persist.
	 */
	private DynamicListRequest timelineListReq = new DynamicListRequest();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		Intent in = getIntent();
		String topic = "";
		if (in != null) {
			topic=in.getStringExtra("topic");
		}

		if (in == null || StringUtils.isEmpty(topic)) {
			finish();
		} else {
			setTitleView(topic);
			
			timelineListReq.setType(5);
			timelineListReq.setTopic(topic);
			timelineListReq.setOnResponseListener(this);
			
			super.bindPullListViewControl(R.id.lvRefresh, new MicroDynamicAdapter(this, arrayList,2,-1));
			// Starts the first load right away instead of waiting for a pull gesture.
			listView.manualRefresh();
		}
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		TimeLineContent timeLineContent = (TimeLineContent) arrayList.get(position);
		MicroDynamicContentInfo contentInfo = timeLineContent.getContentInfo();
		// Types 1, 3, 4, 5 and 7 open the detail screen by dynamic id and transfer flag, type 2 is
		// an activity, and any other type does nothing.
		switch (contentInfo.getType()) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
			
			UIHelper.startMicroDynamicDetailActivity(this, contentInfo.getDynamicID(), false,contentInfo.getIsTransfer());
			
			break;

		case 2:// 活动
			ActivityContent activityContent = contentInfo.getActInfo();
			// Unit type 2 opens its URL in the in-app browser; every other unit type opens the
			// activity detail screen by id.
			if (activityContent.getActivityUnitInfoType() == 2) {
				//微聚吧活动
				UIHelper.startWeijubaWebBrowser(this,activityContent.getActivityUnitInfoUrl());
			} else {
				//微聚活动
				UIHelper.startActDetail(this, activityContent.getActivityID());
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void reload() {
		
		// reload clears the start value before posting, while loadmore posts with whatever start
		// value the request already holds.
		timelineListReq.setStart("");
		timelineListReq.executePost();
	}

	@Override
	public void loadmore() {
		timelineListReq.executePost();
	}

	@Override
	protected void onDestroy() {
		// Stops any voice clip started from the list so playback does not continue after the
		// screen closes.
		VoicePlayer.shareInstance().stop();
		super.onDestroy();
	}

}

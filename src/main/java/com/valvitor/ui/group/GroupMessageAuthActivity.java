/*
 * Loads up to 100 of the group's system messages from GroupMsgStore, wraps each JSONObject as a
 * MessageAuthInfo and lists them through GroupMessageAuthListAdapter. The adapter calls back
 * onAuthPostYes or onAuthPostNo, and both send a SpaceConfirmRequest through confirm. On success
 * the stored row and the in-memory item get the new type and the list redraws. The request
 * callbacks are passed on to the WJBaseActivity ones, so the progress dialog and the error toast
 * still work.
 */
package com.valvitor.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.SpaceConfirmRequest;
import com.valvitor.ui.ItemApadter.Group.GroupMessageAuthListAdapter;
import com.valvitor.ui.ItemApadter.Group.GroupMessageAuthListAdapter.OnAuthPostLisenter;
import com.valvitor.ui.MainActivity.WJBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Join requests of a group (extra "groupID"). They are the group's system messages from sid 14,
 * kept in group_message; opening the page marks them read. Passing or refusing one posts
 * SpaceConfirmRequest and stores the result on the row (102 passed, 103 refused).
 */
public class GroupMessageAuthActivity extends WJBaseActivity implements OnAuthPostLisenter {

	private long groupID;
	/**
	 * Every entry is a MessageAuthInfo; the click handler casts back to it.
	 */
	private List<Object> arrayList = new ArrayList<Object>();
	private GroupMessageAuthListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before setTitleView, since it finds the navigation bar the
		// title goes to.
		setContentView(R.layout.activity_group_message_auth);
		setTitleView(R.string.group_verify_message);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, groupID stays 0 and the store is queried for that id.
			groupID = bundle.getLong("groupID");
		}

		ArrayList<JSONObject> records = GroupMsgStore.shareInstance().getGroupSysMsgList(groupID, 100);
		// A null result leaves the list empty.
		if (records != null) {
			for (JSONObject record : records) {
				arrayList.add(new MessageAuthInfo(record));
			}
		}
		// Marks the group's system messages read as soon as the page opens, before any request is
		// passed or refused.
		GroupMsgStore.shareInstance().updateSysMsgRead(groupID);

		ListView lv = (ListView) findViewById(R.id.listView);
		adapter = new GroupMessageAuthListAdapter(this, arrayList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap opens or folds the full request text.
				MessageAuthInfo info = (MessageAuthInfo) arrayList.get(position);
				info.setFlag(!info.isFlag());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onAuthPostYes(MessageAuthInfo info) {
		confirm(info, true);
	}

	@Override
	public void onAuthPostNo(MessageAuthInfo info) {
		confirm(info, false);
	}

	private void confirm(final MessageAuthInfo info, final boolean pass) {
		SpaceConfirmRequest request = new SpaceConfirmRequest();
		request.setGroupID(groupID);
		request.setUserID(info.getUserID());
		// The request carries 1 to pass and 0 to refuse.
		request.setFlag(pass ? 1 : 0);
		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onStart(BaseResponse response) {
				// Forwarded to the activity's own callbacks, so the WJBaseActivity progress dialog
				// and error toast still apply.
				GroupMessageAuthActivity.this.onStart(response);
			}

			@Override
			public void onFailure(BaseResponse response) {
				GroupMessageAuthActivity.this.onFailure(response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				GroupMessageAuthActivity.this.onSuccess(response);
				// The store and the item are updated only after success, so a failed request
				// leaves both as they were.
				GroupMsgStore.shareInstance().updateMsgType(info.getId(), pass);
				info.setType(pass ? 102 : 103);
				adapter.notifyDataSetChanged();
			}
		});
		request.executePost();
	}

	/**
	 * One join request: the stored row's seq id and type, and from its content the applicant and
	 * the request text.
	 */
	public static class MessageAuthInfo {
		/**
		 * The stored row's id, which updateMsgType uses to find the row.
		 */
		private long id;
		private int type;
		private long userID;
		private String nick;
		private String avatar;
		private int age;
		private int gender;
		private String text;
		/**
		 * Not read from the record; it starts false and is flipped by each tap on the row.
		 */
		private boolean flag;

		public MessageAuthInfo(JSONObject record) {
			id = record.optLong("id");
			type = record.optInt("type");
			// Without a content object the applicant fields keep their defaults: 0 for the numbers
			// and null for the strings.
			JSONObject content = record.optJSONObject("content");
			if (content != null) {
				userID = content.optLong("userID");
				// A missing key gives an empty string, not null.
				nick = content.optString("nick", "");
				avatar = content.optString("avatar", "");
				age = content.optInt("age");
				gender = content.optInt("gender");
				text = content.optString("text", "");
			}
		}

		public long getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getUserID() {
			return userID;
		}

		public String getNick() {
			return nick;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getAge() {
			return age;
		}

		public int getGender() {
			return gender;
		}

		public String getText() {
			return text;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
	}
}

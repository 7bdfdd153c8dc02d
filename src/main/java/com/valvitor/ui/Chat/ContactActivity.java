/*
 * Serves as the contact hub. Six buttons, each with an icon, a label and a trailing arrow, open
 * search, the friend, following and follower lists, the group list or the broadcast list. A count
 * request fills in the three number labels once it succeeds. onCreate wires the buttons before
 * sending the request, and onClick routes each tap by view id.
 */
package com.valvitor.ui.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.FriendshipCountRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Chat.follwingbroadcast.BroadcastList;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

import org.json.JSONObject;

public class ContactActivity extends WJBaseActivity implements View.OnClickListener
{

	private FriendshipCountRequest friendshipCountRequest = new FriendshipCountRequest();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		setTitleView(getResources().getString(R.string.section_contact));
		
		initContactBtn();
		
		friendshipCountRequest.setOnResponseListener(this);
		friendshipCountRequest.execute();
		
	}
	
	/**
	 * The start and failure handlers are empty and do not call super, so these events change
	 * nothing on this screen and the labels keep their layout text.
	 */
	@Override
	public void onStart(BaseResponse response) {
	}
	
	@Override
	public void onFailure(BaseResponse response) {
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// optInt yields 0 for a missing key, so an absent count shows as zero people instead of
		// throwing.
		JSONObject json = (JSONObject)response.getData();
		((TextView) findViewById(R.id.contact_friend_num)).setText(getFormatPeople(json.optInt("friendCount")));
		((TextView) findViewById(R.id.contact_attention_num)).setText(getFormatPeople(json.optInt("followingCount")));
		((TextView) findViewById(R.id.contact_fans_num)).setText(getFormatPeople(json.optInt("followerCount")));
	}
	
	private String getFormatPeople(int people)
	{
		// The number and the unit string are joined with no separator; for example, 12 becomes
		// "12" followed directly by the people string.
		return String.format("%d%s", people, getResources().getString(R.string.people));
	}
	
	@Override
	public void onClick(View v)
	{
		Intent in = new Intent();
		switch (v.getId())
		{
			case R.id.contact_search:
				in.setClass(this, AddFriendActivity.class);
				startActivity(in);
				break;
			case R.id.contact_friend:
				// Values 0, 1 and 2 select the friend, following and follower lists.
				// FriendActivity turns this number back into its list type and shows a sort button
				// only for 0 and 1.
				in.putExtra("listtype", 0);
				in.setClass(this, FriendActivity.class);
				startActivity(in);
				break;
			case R.id.contact_attention:
				in.putExtra("listtype", 1);
				in.setClass(this, FriendActivity.class);
				startActivity(in);
				break;
			case R.id.contact_fans:
				in.putExtra("listtype", 2);
				in.setClass(this, FriendActivity.class);
				startActivity(in);
				break;
			case R.id.contact_group:
				UIHelper.startGroupJoinList(this);
				break;
			case R.id.contact_fans_receiver:
				// The broadcast list opens only when LocalStore grants fans-radio permission;
				// otherwise an error toast asks the user to apply.
				if(LocalStore.shareInstance().getFansRadioAuth())
				{
					in.setClass(this, BroadcastList.class);
					startActivity(in);
				}
				else 
				{
					UIHelper.ToastErrorMessage(this, R.string.msg_apply_follw_receiver);
				}
				break;
			default:
				break;
		}
	}
	
	private void initContactBtn()
	{
		initFormatContact(R.id.contact_search,R.drawable.icon_contact_search,R.string.search_num);
		initFormatContact(R.id.contact_friend,R.drawable.icon_contact_friend,R.string.good_friend);
		initFormatContact(R.id.contact_attention,R.drawable.icon_contact_attention,R.string.follwer);
		initFormatContact(R.id.contact_fans,R.drawable.icon_contact_fans,R.string.follwing);
		initFormatContact(R.id.contact_group,R.drawable.icon_contact_group,R.string.my_group);
		initFormatContact(R.id.contact_fans_receiver,R.drawable.icon_contact_fans_receiver,R.string.follwing_broadcast);
	}
	
	private void initFormatContact(int resourcesID,int drawable,int textID)
	{
		Button btn = ((Button) findViewById(resourcesID));
		btn.setText(textID);
		btn.setOnClickListener(this);
		// Sets the given icon on the left and the arrow on the right; the zeros leave the top and
		// bottom without a drawable.
		btn.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, R.drawable.ic_listitem_arrow, 0);
	}
}

/*
 * Lists stored notices from one system contact, given by the "uid" extra, and opens the user or
 * activity page named in a tapped notice. reload refills arrayList from the message store for the
 * session user and that contact. The adapter built in onCreate was given that same list. onMessage
 * reloads when a live packet comes from this contact. The observer is added at the end of onCreate
 * and removed in onDestroy.
 */
package com.valvitor.ui.Chat.Converation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.SysUserRule;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.ui.ItemApadter.NoticeFollowerItemAdapter;
import com.valvitor.ui.ItemApadter.NoticeGiftItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 系统通知消息列表, 包括礼物和关注通知
 */
public class NoticeActivity extends WJBaseActivity implements AdapterView.OnItemClickListener,ChatObserverUtils.MessageObserver {

    private ListView listView;

    /**
     * Contact id from the "uid" extra, cast to int. It picks the title and adapter and filters
     * live packets.
     */
    private int sysContactID;

    /**
     * Passed to the item adapter. reload edits it in place rather than replacing it.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
    private BaseAdapter itemAdapter;


	@Override
	public void onMessage(int msgType, Bundle bundle) {
		switch(msgType)
		{
		// Only type 1 is handled: the packet's sid is mapped to a contact id and compared with
		// this screen's contact.
		case 1:
			final byte[] packet = bundle.getByteArray("packet");
			final ContentMessage msg = ContentMessage.MessageWithPacket(packet);
			final long contactUID = SysUserRule.sysUserToContactUser(msg.getJsonObj().optInt("sid"));
			
			if(contactUID == sysContactID)
				reload();			
			break;
		}
	}  
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_pulllist);

        Intent intent = getIntent();
        this.sysContactID = (int)intent.getLongExtra("uid", 0);
        // Asks the store to mark this contact's messages read before the first load.
        ChatMsgStore.shareInstance().AsyncUpdateMsgRead(sysContactID);
        
        // Runs before the adapter exists, so its notify is skipped. The adapter created next is
        // built on the already filled list.
        reload();

        // Contact 4 shows gift notices and contact 5 follower notices. Any other id leaves the
        // adapter null.
        switch (sysContactID) {
            case 4:
                setTitleView(R.string.title_notice_gift);
                itemAdapter = new NoticeGiftItemAdapter(this, arrayList);
                break;
            case 5:
                setTitleView(R.string.title_notice_follower);
                itemAdapter = new NoticeFollowerItemAdapter(this , arrayList);
                break;
        }
        listView = (ListView) findViewById(R.id.lvRefresh);
        listView.setClickable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(itemAdapter);
        
        ChatObserverUtils.addObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position n maps to arrayList index n - 1. Position 0 and positions past the list are
        // ignored.
        if (position-1 < 0 || position-1 >= arrayList.size()){
            return;
        }
        JSONObject object = arrayList.get(position-1);
        int sid = object.optInt("sid");
        try {
            // The content field is a JSON string parsed here, and the notice's sid picks the page.
            // 6 and 2 open the user in "user", 5 opens the activity detail, 3 opens
            // startActApplyUserList, and 7 and 8 open the join info. A missing key or bad JSON is
            // printed and the tap does nothing.
            JSONObject contentObj = new JSONObject(object.optString("content"));
            switch (sid) {
                case 6: {
                    WJUserInfo user = new WJUserInfo(contentObj.getJSONObject("user"));
                    UIHelper.startUserDetail(this,user.getUserID());
                    break;
                }
                case 2: {
                    WJUserInfo follower = new WJUserInfo(contentObj.getJSONObject("user"));
                    UIHelper.startUserDetail(this,follower.getUserID());
                    break;
                }
                case 5: {
                    WJActivityInfo activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
                    UIHelper.startActDetail(this,activityInfo.getActivityID());
                    break;
                }
                case 3: {
                    WJActivityInfo activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
                    UIHelper.startActApplyUserList(this,activityInfo.getActivityID());
                    break;
                }
                case 7: {
                    WJActivityInfo activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
                    UIHelper.startActivityJoinInfo(this,activityInfo.getActivityID());
                    break;
                }
                case 8: {
                    WJActivityInfo activityInfo = new WJActivityInfo(contentObj.getJSONObject("activity"));
                    UIHelper.startActivityJoinInfo(this,activityInfo.getActivityID());
                    break;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reload() {
			final long meUserID = WJSession.sharedWJSession().getUserid();
    	// Clearing before refilling means repeated reloads never duplicate rows.
    	arrayList.clear();
    	arrayList.addAll(ChatMsgStore.shareInstance().getSidAndRidMsg(meUserID, sysContactID, Long.MAX_VALUE, 50));
		if (itemAdapter != null)
			itemAdapter.notifyDataSetChanged();    	
    }

    @Override
    protected void onDestroy() {
    	ChatObserverUtils.removeObserver(this);
		// Resets the application's current chat uid to 0 when the screen is destroyed.
		WJApplication.setCurrentChatUid(0);
        super.onDestroy();

    }
}

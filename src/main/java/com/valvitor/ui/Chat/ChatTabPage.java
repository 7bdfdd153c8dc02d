/*
 * Shows the chat tab: the recent-contact list from ChatMsgStore, a banner for an event article,
 * and a sliding menu for bulk actions. The constructor inflates the layout, binds the adapter to
 * arrayList, registers this page as a ChatObserverUtils observer, and builds the menu dialogs.
 * OnDestory removes that registration. onMessage, the dialogs and the menu all refresh the page
 * through reload, which rebuilds arrayList and pushes the total unread count to the main page's
 * badge. Taps open a group chat, a special screen or a one-to-one chat. Long presses offer
 * deleting or hiding a single conversation.
 */
package com.valvitor.ui.Chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.ChatObserverUtils.MessageObserver;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.ui.ItemApadter.RecentItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EventArticle;
import com.valvitor.widget.NavigationBar;
import com.valvitor.widget.SlidingLayer;
import com.valvitor.widget.dialog.WJCommonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatTabPage extends WJBaseView 
	implements OnItemClickListener,OnItemLongClickListener,MessageObserver,OnClickListener
{
 
	private Logger logger = new Logger(this.getClass().getSimpleName());
 	private Activity context; 
	/**
	 * The same list object backs the adapter, so reload refills it in place instead of replacing
	 * it.
	 */
	protected ArrayList<Object> arrayList = new ArrayList<Object>();
 	protected ListView listView;
	protected RecentItemAdapter tableAdapter;
 	private View llPage;
	private NavigationBar navigation_Bar;
 	private EventArticle event_article;
 	private SlidingLayer mSlidingMenu;

	public ChatTabPage(Activity context) {
		super(context);
		this.context = context;
		llPage = LayoutInflater.from(context).inflate(R.layout.activity_chat, null);
		
		navigation_Bar = (NavigationBar) llPage.findViewById(R.id.navigation_Bar);
		navigation_Bar.setTitleBar(context.getResources().getString(R.string.title_activity_chat));
 		
  		
 		event_article = (EventArticle) llPage.findViewById(R.id.event_article);
 		
		tableAdapter = new RecentItemAdapter(getContext(), arrayList);
 		// getView returns llPage, so this lookup relies on llPage having been inflated above.
 		listView = (ListView) getView().findViewById(R.id.listViewData);
  		listView.setAdapter(tableAdapter);
  		listView.setOnItemClickListener(this);
  		
  		// Paired with removeObserver in OnDestory; until then, onMessage can call reload.
  		ChatObserverUtils.addObserver(this);
  		
   		mSlidingMenu = (SlidingLayer) llPage.findViewById(R.id.slidingLayer_chatpage_menu);
   		mSlidingMenu.setStickTo(-4);
		
   		// Places the sliding layer below the navigation bar and sizes it to its content.
   		RelativeLayout.LayoutParams rlp_nu = (android.widget.RelativeLayout.LayoutParams) mSlidingMenu.getLayoutParams();
		rlp_nu.addRule(RelativeLayout.BELOW, R.id.navigation_Bar);
		rlp_nu.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rlp_nu.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mSlidingMenu.setLayoutParams(rlp_nu);
		
		
		navigation_Bar.setRightBtn_2_Icon(R.drawable.nav_bar_icon_friends);
 		navigation_Bar.setRightBtn_2_Text("");
 		navigation_Bar.setRightBtn_2_OnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(getContext(), ContactActivity.class);
				getContext().startActivity(in);
				
			}
		});
		
		navigation_Bar.setRightBtn_1_Icon(R.drawable.icon_nav_more);
 		navigation_Bar.setRightBtn_1_Text("");
 		// Toggles the sliding menu open or closed.
 		navigation_Bar.setRightBtn_1_OnClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mSlidingMenu.isOpened()){
					mSlidingMenu.openLayer(true);
				}
				else{
					mSlidingMenu.closeLayer(true);
				}
				
			}
		});
		
  		
     	bindMenu();
  		
    	listView.setOnItemClickListener(this);
    	listView.setOnItemLongClickListener(this);
    	
	}

	@Override
	public void onMessage(int type, Bundle bundle) {
 		// The listed message types rebuild the list, type 8 refreshes the banner, and any other
 		// type is ignored.
 		if(type == 1 || type == 0 || type == 12 || type == 3 || type == 2 || type == 14)
 			reload();
  		
  		if(type == 8)
  			eventArticleData();
 	}

 	@Override
 	public View getView() {
 		return llPage;
 	}

	public void displayFilterReceiver() {
		Log.i("ChatTabPage","displayFilterReceiver");
		eventArticleData();
	}

	@Override
 	public void OnDestory() {
  		ChatObserverUtils.removeObserver(this);
  		EventBus.getDefault().unregister(tableAdapter);
		super.OnDestory();
	}
	
	/**
	 * Clears before adding so entries are not duplicated. The badge receives the store's overall
	 * unread total, not a count taken from this list.
	 */
	public void reload()
	{
		arrayList.clear();
 		logger.e("ArrayList size Clear : " + arrayList.size());
  		arrayList.addAll(ChatMsgStore.shareInstance().getRecentContacts());
  		tableAdapter.notifyDataSetChanged();
  		logger.e("ArrayList size : " + arrayList.size());
  		int unReadCount = ChatMsgStore.shareInstance().getAllUnReadCount();
		getMainPage().setBadgeValue(unReadCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Indexing arrayList directly is valid because the adapter is built over the same list.
		RecentContactBean contactUserInfo = (RecentContactBean)arrayList.get(position);
		long uid = contactUserInfo.getUid();
		// rtype 2 is a group; special contact ids: 50 dynamic, 5 and 4 notices, 10 broadcast
		if(contactUserInfo.getRtype() == 2L)
			UIHelper.startGroupChat(context, contactUserInfo.getUid());
		else if(uid == 50L)
 			UIHelper.startActivityDynamic(getContext(),uid);
 		else if(uid == 5L || uid == 4L)
  			UIHelper.startNoticeActivity(getContext(), uid);
  		else if(uid == 10L)
  			UIHelper.startBroadcastRecvActivity(getContext());
  		
  		else {
 				WJUserBaseInfo uInfo = UserBasicInfoRequest.loadCache(uid);
 				// Literal fallback title used when the user is not cached.
 				String s = uInfo!=null?uInfo.getNick():"会话";
 				UIHelper.startChatActivity(getContext(),uid, s);
 
  		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
 		final RecentContactBean contactUserInfo = (RecentContactBean)arrayList.get(position);
		final long uid = contactUserInfo.getUid();
 		
		// Button 1 removes the contact and its stored messages. Button 2 removes the contact and
		// marks its messages read. Button 3 only closes the dialog.
		final WJCommonDialog dialog = new WJCommonDialog(getContext(), getContext().getResources().getString(R.string.msg_delete_chat));
		dialog.setTitle(getContext().getResources().getString(R.string.prompt));
		dialog.setBtnText1(getContext().getResources().getString(R.string.empty));
		dialog.setBtnText2(getContext().getResources().getString(R.string.disempty));
		dialog.setBtnText3(getContext().getResources().getString(R.string.cancel));
		dialog.show();
		
		
		dialog.setBtnClickListener(1, new OnClickListener(){			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ChatMsgStore.shareInstance().deleteRecentContact(uid);
  				// Group messages are deleted by group id alone; one-to-one messages are deleted by
  				// the peer uid together with the session user's id.
  				if(contactUserInfo.getRtype() == 2L)
  					GroupMsgStore.shareInstance().deleteMsgs(uid);
  				else
 					ChatMsgStore.shareInstance().deleteMessageByUID(uid, WJSession.sharedWJSession().getUserid());
 				reload();
			}
		});

		dialog.setBtnClickListener(2, new OnClickListener(){				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ChatMsgStore.shareInstance().deleteRecentContact(uid);
    			ChatMsgStore.shareInstance().AsyncUpdateMsgRead(uid);
  				reload();
			}
		});
		
		dialog.setBtnClickListener(3, new OnClickListener(){	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

 		// Returning true consumes the long press, so onItemClick is not also delivered.
 		return true;
	}
 
	/**
	 * Builds both dialogs once, at construction; each menu tap reuses and re-shows the same
	 * instance.
	 */
	private void bindMenu()
	{
 		TextView btnDelete = (TextView)mSlidingMenu.findViewById(R.id.btn_menu_delete);
 		TextView btnIgnore = (TextView)mSlidingMenu.findViewById(R.id.btn_menu_ignore);
		
		final WJCommonDialog deleteAlertDialog = new WJCommonDialog(getContext(), getContext().getResources().getString(R.string.msg_delete_all_contast));
		deleteAlertDialog.setTitle(getContext().getResources().getString(R.string.all_delete));
		deleteAlertDialog.setBtnText1(getContext().getResources().getString(R.string.eliminate));
		deleteAlertDialog.setBtnText2(getContext().getResources().getString(R.string.diseliminate));
		deleteAlertDialog.setBtnText3(getContext().getResources().getString(R.string.cancel));
	    
		deleteAlertDialog.setBtnClickListener(1, new OnClickListener(){		
			@Override
			public void onClick(View v) {
				deleteAlertDialog.dismiss();
				// Button 1 passes true; button 2 passes false and also marks every message read.
				ChatMsgStore.shareInstance().deleteAllRecentContact(true);
 				reload();
			}
		});
		
		deleteAlertDialog.setBtnClickListener(2, new OnClickListener(){			
			@Override
			public void onClick(View v) {
				deleteAlertDialog.dismiss();
				ChatMsgStore.shareInstance().deleteAllRecentContact(false);
				ChatMsgStore.shareInstance().updateMsgAllRead();
 				reload();
			}
		});
		
		deleteAlertDialog.setBtnClickListener(3, new OnClickListener(){	
			@Override
			public void onClick(View v) {
				deleteAlertDialog.dismiss();
			}
		});
		
		final WJCommonDialog ignoreAlertDialog = new WJCommonDialog(getContext(), getContext().getResources().getString(R.string.msg_clear_bubble));
		ignoreAlertDialog.setTitle(getContext().getResources().getString(R.string.tv_chat_ignore_unread));
		// In this dialog button 1 cancels and button 2 confirms, the reverse of the delete
		// dialog's order.
		ignoreAlertDialog.setBtnText1(getContext().getResources().getString(R.string.cancel));
		ignoreAlertDialog.setBtnText2(getContext().getResources().getString(R.string.done));
	
		ignoreAlertDialog.setBtnClickListener(1, new OnClickListener(){		
			@Override
			public void onClick(View v) {
				ignoreAlertDialog.dismiss();
 			}
		});
		
 		ignoreAlertDialog.setBtnClickListener(2, new OnClickListener(){			
			@Override
			public void onClick(View v) {
				ignoreAlertDialog.dismiss();	
				ChatMsgStore.shareInstance().updateMsgAllRead();
 				reload();
			}
		});
		
 		btnDelete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The menu is closed first so the dialog is not shown over the open layer.
				mSlidingMenu.closeLayer(true);
				deleteAlertDialog.show();
			}
		});
		
 		btnIgnore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mSlidingMenu.closeLayer(true);
				ignoreAlertDialog.show();
			}
		});	
	}
	
 	
 	private void eventArticleData()
 	{
 		// The click listener reads EventArticleInfo.getUserID() when tapped, so it opens whichever
 		// user is current at that moment.
 		if(EventArticleInfo.isShowEventArticle()) {
 			event_article.setEventVisibility(View.VISIBLE);
 			event_article.setEventTitle(EventArticleInfo.getEventTitle());
 			event_article.setEventClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startUserDetail(getContext(), EventArticleInfo.getUserID());
				}
			});
   		}
 		else {
  			event_article.setEventVisibility(View.GONE);
  		}
 	}
 	
 	@Override
	public void onClick(View view) {
 		switch(view.getId()){

		}
	}

}

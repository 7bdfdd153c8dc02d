/*
 * Filters the user's recent contacts by a query and opens the matching chat or special screen when
 * a result is tapped. onResume copies the recent contacts into arrayList, which is the source for
 * every search. Each text change, and each tap on the search button, sends the query to an
 * AsyncTask. A query that parses as an integer is matched as a number prefix; any other query is
 * matched as a substring. onPostExecute copies the matches into list, the list the adapter
 * displays, and shows the ListView only when there is at least one match.
 */
package com.valvitor.ui.Chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.api.data.WJGroupBaseInfo;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GroupBasicInfoRequest;
import com.valvitor.api.http.request.UserBasicInfoRequest;
import com.valvitor.ui.ItemApadter.RecentItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatSearchUserActivity extends WJBaseActivity implements OnItemClickListener {

	private EditText edt;
	private Logger logger = new Logger(this.getClass().getSimpleName());
	private ListView lv ;
	/**
	 * Snapshot of recent contacts that every search reads; it is filled only in onResume and is
	 * never changed by a search.
	 */
	private ArrayList<Object> arrayList = new ArrayList<Object>();
	protected RecentItemAdapter tableAdapter;
	/**
	 * Backing list handed to the adapter; onPostExecute replaces its contents with each finished
	 * search's results.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search_user);
		edt = (EditText)findViewById(R.id.chat_search_edit);
		// Every edit starts a new task; nothing cancels earlier ones, so the list shows whichever
		// search finished last.
		edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				logger.i("OnTextChanged : " + s);
				retrievalSearchData(s.toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		lv = (ListView) findViewById(R.id.chat_search_list);
		tableAdapter = new RecentItemAdapter(this, list);
  	    lv.setAdapter(tableAdapter);
  	    lv.setOnItemClickListener(this);
  	    
  	    // Stays hidden until a search returns at least one match.
  	    lv.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Loads the contacts only while the snapshot is empty, so returning to this screen does
		// not refresh it.
		if(arrayList.size() == 0)
		{
			arrayList.addAll(ChatMsgStore.shareInstance().getRecentContacts());
			logger.i("ArrayList size : " + arrayList.size());
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(tableAdapter);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read from the adapter, so the position refers to the filtered results, not to arrayList.
		RecentContactBean contactUserInfo = (RecentContactBean)tableAdapter.getItem(position);
		long uid = contactUserInfo.getUid();
		
		// special contact ids: 50 dynamic, 5 and 4 notices, 10 broadcast
		if(uid == 50L)
 			UIHelper.startActivityDynamic(ChatSearchUserActivity.this,uid);
 		else if(uid == 5L || uid == 4L)
  			UIHelper.startNoticeActivity(ChatSearchUserActivity.this,uid);
  		else if(uid == 10L)
  			UIHelper.startBroadcastRecvActivity(ChatSearchUserActivity.this);
  		else {

  			// Unlike ChatTabPage, the special ids are checked before rtype here. The group is
  			// looked up in the cache and opened by its GID.
  			if(contactUserInfo.getRtype() == 2L)
			{
				WJGroupBaseInfo groupInfo = GroupBasicInfoRequest.loadCache(uid);
				UIHelper.startGroupChat(ChatSearchUserActivity.this, groupInfo.getGID());			
			}
			else
			{
				WJUserBaseInfo uInfo = UserBasicInfoRequest.loadCache(uid);
				// Falls back to the conversation string resource as the chat title when the user
				// is not cached.
				String s = uInfo!=null?uInfo.getNick():getResources().getString(R.string.conversation);
				UIHelper.startChatActivity(ChatSearchUserActivity.this,uid, s);
			}

  		}
	}

	public void cancelSearchDataEnter(View view)
	{
		finish();
	}
	

	public void clickSearchChatEnter(View view)
	{
		retrievalSearchData(edt.getText().toString());

	}

	private void retrievalSearchData(String value)
	{
		// Blank or whitespace-only input starts no task, so the previous results stay on screen.
		if(value.trim().length() > 0)
		{
			try {
				// "123" is searched as the Integer 123. "12a", or a number too large for int such
				// as "99999999999", throws and is searched as text. The text branch passes the
				// untrimmed value, so surrounding spaces take part in the match.
				int num = Integer.parseInt(value.trim());
				new AsyncRetrievalSearchStrTask().execute(num);
			} 
			catch (NumberFormatException e) {
				new AsyncRetrievalSearchStrTask().execute(value);
			}
		}		
	}
	
	class AsyncRetrievalSearchStrTask extends AsyncTask<Object, String, Boolean> 
	{
		/**
		 * Prepared on the background thread when a num-1 user is seen, and sent from onPostExecute
		 * only if the search reports it.
		 */
		private UserBasicInfoRequest userInfoAdapter = new UserBasicInfoRequest();
		/**
		 * Collected off the UI thread, and read only after doInBackground returns.
		 */
		private ArrayList<Object> results = new ArrayList<Object>();
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean basicFlag = false;
			Object obj = params[0];
			logger.i("Async Task : " + obj);
			if (obj instanceof Integer) 
				basicFlag = chooseIntegerList(Long.parseLong(String.valueOf(obj)), basicFlag);
 			else 
				basicFlag = chooseStrList(obj, basicFlag);
			return basicFlag;
		}
		
		/**
		 * Compares decimal strings by prefix. A chooseID of 12 matches 12 and 1234 but not 312.
		 * Groups are compared by owner UID and users by num.
		 */
		private boolean chooseIntegerList(long chooseID, boolean basicFlag)
		{
			for(Object object : arrayList)
			{
 				RecentContactBean info = (RecentContactBean)object;
 				if(info.getRtype() == 2L)
   				{
					WJGroupBaseInfo groupInfo = GroupBasicInfoRequest.loadCache(info.getUid());
					if(groupInfo!=null)
 					{
						logger.i(groupInfo.toString());
  						if(String.valueOf(groupInfo.getOwnerUID()).startsWith(String.valueOf(chooseID))) {
 							results.add(object);
   						}
 					}

   				} 
   				else 
   				{
 					WJUserBaseInfo userBaseInfo = UserBasicInfoRequest.loadCache(info.getUid());
 					if(userBaseInfo!=null)
   					{
  						if(String.valueOf(userBaseInfo.getNum()).startsWith(String.valueOf(chooseID))) {
 							results.add(object);
   						}
  						else if(userBaseInfo.getNum() == 1){
   							basicFlag = true;
  	  						userInfoAdapter.setUserID(userBaseInfo.getUserID());
   						}
   					}
   				}
  			}
			
			return basicFlag;
		}
		
		/**
		 * Case-sensitive substring match on the group title or the user nick. basicFlag comes back
		 * unchanged, so a text search never triggers the user request.
		 */
		private boolean chooseStrList(Object obj, boolean basicFlag)
		{
			for(Object object : arrayList)
 			{
 				RecentContactBean info = (RecentContactBean)object;
 				if(info.getRtype() == 2L)
   				{
					WJGroupBaseInfo groupInfo = GroupBasicInfoRequest.loadCache(info.getUid());
					if(groupInfo != null) {
 						if(groupInfo.getTitle().indexOf(String.valueOf(obj)) >= 0)
  							results.add(object);
 					}

   				} 
   				else 
   				{
 					WJUserBaseInfo userBaseInfo = UserBasicInfoRequest.loadCache(info.getUid());
 					if(userBaseInfo != null)
   					{
   						if(userBaseInfo.getNick().indexOf(String.valueOf(obj)) >= 0)
  							results.add(object);
 					}

   				}
 			}
			return basicFlag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The matches replace the adapter's data here; the list is
			// hidden when there are none.
			list.clear();
			list.addAll(results);
			tableAdapter.notifyDataSetChanged();
			if(list.size() > 0)
			{
				lv.setVisibility(View.VISIBLE);
 			} 
			else 
				lv.setVisibility(View.GONE);
 			// True only after an integer search met a num-1 user that did not match the prefix.
 			if(result)
				updateUserBaseData();
		}
		
		private void updateUserBaseData()
		{
			// The listener is set before execute so the response reaches it; it only logs on
			// success.
			userInfoAdapter.setOnResponseListener(new OnResponseListener() {
   				@Override
   				public void onSuccess(BaseResponse response) {
  					logger.i("Num == 1 " + "\uff1a " + response.getResponseStr());
   				}

   				@Override
  				public void onStart(BaseResponse response) {
   					// Do nothing
   				}

   				@Override
  				public void onFailure(BaseResponse response) {
  					
   				}
  			});
			
			userInfoAdapter.setFlag(true);
			userInfoAdapter.execute();
		}
		

	};
	
}

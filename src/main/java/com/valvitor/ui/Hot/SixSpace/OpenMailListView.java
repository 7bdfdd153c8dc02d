package com.valvitor.ui.Hot.SixSpace;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.sixspace.UpdateContactRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.ContactUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

/**
 * 
 * 开启通讯录
 *
 */
public class OpenMailListView extends WJBaseActivity implements View.OnClickListener{

	private RelativeLayout rlRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_mail_list);
		setTitleView(R.string.title_open_mail);
		init();
	}
	
	/**
	 * The progress layout stays hidden until the user confirms the popup.
	 */
	private void init(){
		findViewById(R.id.open_mail_list_btn).setOnClickListener(this);
		rlRunning = (RelativeLayout) findViewById(R.id.open_mail_runing_layout);
		rlRunning.setVisibility(RelativeLayout.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.open_mail_list_btn:
			PopupDialogWidget popup = new PopupDialogWidget(this);
			popup.setTitle(R.string.popup_open_mail_list);
			popup.setMessage(R.string.popup_open_mail_intro);
			popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
				
				@Override
				public void onEventClick(PopupObject obj) {
					// Shown before the task starts. Only the request callbacks hide it again.
					rlRunning.setVisibility(RelativeLayout.VISIBLE);
					new UpdateContactTask().execute();
				}
			});
			popup.showPopupWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sent on every exit path, so observers learn that the contact step has ended.
	 */
	private void sendReceiver(){
		Bundle b = new Bundle();
		b.putBoolean("OpenMailList", true);
		ChatObserverUtils.sendToObserver(9, b);
	}
	
	class UpdateContactTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// Fixed 3000 ms wait before reading contacts. With no data there is a further 1000 ms,
			// so at least 3 s, or 4 s when empty.
			SystemClock.sleep(3000);
			String contact = ContactUtils.getInstance().getEncodeContactData();
			if(contact.length() <= 0){
				SystemClock.sleep(1000);
				contact = "";
			}
			return contact;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only non-empty contact data is posted. Every path ends the same way: success with
			// any status, failure, or no data. Each one notifies observers, opens the user photo
			// screen and finishes.
			if(result.length() > 0){
				UpdateContactRequest request = new UpdateContactRequest();
				request.setContact(result);
				request.setOnResponseListener(new OnResponseListener() {
					
					@Override
					public void onStart(BaseResponse response) {
					}
					
					@Override
					public void onSuccess(BaseResponse response) {
						rlRunning.setVisibility(RelativeLayout.GONE);
						if(response.getStatus() == 1){
							sendReceiver();
							UIHelper.startUserPhoto(OpenMailListView.this);
							finish();
						}else{
							sendReceiver();
							UIHelper.startUserPhoto(OpenMailListView.this);
							finish();
						}
					}
					
					@Override
					public void onFailure(BaseResponse response) {
						rlRunning.setVisibility(RelativeLayout.GONE);
						sendReceiver();
						UIHelper.startUserPhoto(OpenMailListView.this);
						finish();
					}
				});
				request.executePost();
				
			}else{
				sendReceiver();
				UIHelper.startUserPhoto(OpenMailListView.this);
				finish();
			}
		}
	}
}

/*
 * Lets the user rate another user. onCreate reads the target user id and a result URL from the
 * intent, and taps on the score grid are passed to the adapter. The enter button sends the chosen
 * score through a GiveUserRatingRequest whose callbacks return to this activity. The dialog opened
 * in onStart is closed in onFailure and onSuccess, and only a status of 1 notifies observers,
 * opens the URL and closes the screen.
 */
package com.valvitor.ui.Space.Credit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.comment.GiveUserRatingRequest;
import com.valvitor.ui.ItemApadter.Comment.ScoreAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

/**
 * 打他人信用
 */
public class OtherCreditScoreView extends WJBaseActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener {
	private GridView gv;
	private ScoreAdapter adapter;

	/**
	 * Created once and reused, so the user id set in onCreate stays on it for every submit.
	 */
	private GiveUserRatingRequest request = new GiveUserRatingRequest();
	private WJProgressDialog progressDialog;
	
	/** 成功后返回的要加载的网页URL */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_other_score);
		setTitleView(R.string.ta_score);
		
		findViewById(R.id.other_credit_enter_btn).setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			long user_id = bundle.getLong("user_id");
			request.setUser_id(user_id);
			url = bundle.getString("url");
		}
		else {
			// finish only schedules closing, so the rest of onCreate still runs and builds the
			// grid.
			finish();
		}
		
		gv = (GridView) findViewById(R.id.other_credit_gv);
		adapter = new ScoreAdapter(this, 2);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_credit_enter_btn:
			// Created lazily here, before initRequest, because onStart, onFailure and onSuccess
			// all use it.
			if (progressDialog == null) {
				progressDialog = new WJProgressDialog(this);
			}
			
			int type = adapter.getChangeScore();
			// A score of 0 means no grid cell has been chosen yet, so nothing is sent.
			if (type == 0) {
				UIHelper.ToastErrorMessage(this, R.string.msg_choose_score);
			}
			else {
				request.setType(type);
				initRequest();
			}
			break;

		default:
			break;
		}
	}
	
	private void initRequest() {
		request.setOnResponseListener(this);
		request.execute();
	}
	
	@Override
	public void onStart(BaseResponse response) {
		super.onStart(response);
		progressDialog.setMsgText(R.string.msg_having_score);
		progressDialog.show();
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		progressDialog.cancel();
		UIHelper.ToastErrorMessage(this, R.string.msg_score_failure);
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		progressDialog.cancel();
		if (response.getStatus() == 1) {
			ChatObserverUtils.sendToObserver(10, null);
			UIHelper.ToastGoodMessage(this, R.string.msg_score_success);
			UIHelper.startWebWidgetBrowser(this, url);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the tapped position to the adapter, whose getChangeScore is read when the enter
		// button is pressed.
		adapter.notifyDataSetChanged(position);
	}
	
}

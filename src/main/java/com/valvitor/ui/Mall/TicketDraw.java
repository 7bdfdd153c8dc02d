/*
 * Lets the user draw a voucher with one button. It returns result 1 to the caller when the
 * response data is true and 2 otherwise, then closes.
 */
package com.valvitor.ui.Mall;

import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.TicketDrawRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

public class TicketDraw extends WJBaseActivity implements View.OnClickListener {
	private TicketDrawRequest adapter = new TicketDrawRequest();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_ticket_draw);
	    this.setTitleView(this.getString(R.string.title_activity_ticket_draw));
	    this.findViewById(R.id.btnGetTicket).setOnClickListener(this);
	    adapter.setOnResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		adapter.execute(true);
	}
	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		// A failed request shows a timeout message and leaves the screen open, so the button can
		// be pressed again.
		UIHelper.ToastErrorMessage(this,R.string.msg_system_timeout);
	}
	@Override
	public void onSuccess(BaseResponse response) {
		super.onSuccess(response);
		// The data is cast to Boolean, so the draw response must carry one; MallIndex turns result
		// 1 into a success toast and a reload.
		this.setResult(((Boolean) response.getData())?1:2);
		this.finish();
	}
	
}

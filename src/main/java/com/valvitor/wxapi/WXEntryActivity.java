/*
 * Receives WeChat SDK callbacks for login, bind and share requests and tells the user the outcome.
 * onCreate and onNewIntent pass each incoming intent to WeixinService, with this activity as the
 * event handler. onResp reads the optState held by WeixinService to interpret the result code and
 * shows a toast. It can also pass a login token to a static listener. For some outcomes it posts a
 * share-statistics request built from the share type saved in LocalStore, and it finishes after
 * every response.
 */
package com.valvitor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.UIHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private WeixinService helper;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		helper = WeixinService.getInstance(this);
		helper.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent.
		setIntent(intent);
		helper.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Zero means no statistics request; the branches below set 302 for a cancelled share, 303
		// for a successful share and 304 for denied authorization.
		int status = 0;
		int optState = WeixinService.getOptState();

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			UIHelper.ToastGoodMessage(this, "Err_auth_denied");
			status = 304;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// optState 1, 2 and 3 select the login, share and bind messages respectively.
			if (optState == 1) {
				UIHelper.ToastGoodMessage(this, R.string.msg_cancel_login);
			} else if (optState == 2) {
				UIHelper.ToastGoodMessage(this, R.string.msg_cancel_share);
				status = 302;
			} else if (optState == 3) {
				UIHelper.ToastGoodMessage(this, R.string.msg_cancel_bind);
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (optState == 1
					|| optState == 3) {
				// In login or bind mode an OK response is cast to an auth response to read its
				// state and token.
				SendAuth.Resp sp = ((SendAuth.Resp) resp);
				String state = sp.state;
				// Only a state matching this request marker passes the token on; any other state
				// shows the login or bind failure message.
				if (state.equals("valvitor_login_with_weixin_req")) {
					if (WeixinService.callBackWXLoginListener != null) {
						Bundle bundle = new Bundle();
						bundle.putString("token", sp.token);
						WeixinService.callBackWXLoginListener
								.callback(bundle);
					}
				} else {
					UIHelper.ToastGoodMessage(
							this,
							optState == 1 ? R.string.msg_login_failure
									: R.string.msg_bind_failure);
				}

			} else if (optState == 2) {
				UIHelper.ToastGoodMessage(this, R.string.msg_share_wx_success);
				status = 303;
			}
		}
		if (status > 0) { // 分享、取消、拒绝授权的操作才需要后台处理
			getOperationRequest(status);
		}
		finish();
	}

	// 分享后、取消操作触发的后台数据处理
	private void getOperationRequest(int status) {
		// The stored value has the form "type;link", so "4;abc" gives type 4 and flat "abc". An
		// empty value means there is nothing to report.
		String operation = LocalStore.shareInstance().getShareType();
		if (operation.length() > 0) {
			String[] args = operation.split(";");
			int type = Integer.parseInt(args[0]);
			String urlLink = args[1];
			OperationsShareStatisticsRequest request = new OperationsShareStatisticsRequest();
			request.setFlat(urlLink);
			request.setType(type);
			request.setStatus(status);
			// The listener callbacks are empty, so the outcome of the post is not acted on.
			request.setOnResponseListener(new OnResponseListener() {

				@Override
				public void onSuccess(BaseResponse response) {

				}

				@Override
				public void onStart(BaseResponse response) {

				}

				@Override
				public void onFailure(BaseResponse response) {

				}
			});
			request.executePost();
			// Clearing the stored value after posting stops a later response from reporting the
			// same share again.
			LocalStore.shareInstance().setShareType("");
		}
	}
}

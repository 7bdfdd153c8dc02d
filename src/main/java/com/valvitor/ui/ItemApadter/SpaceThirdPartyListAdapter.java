/*
 * Renders a row per third-party account, mapping each item's type code to an icon and a display
 * name. When the list is the user's own (isOther false), tapping a bound Weibo or QQ icon asks for
 * confirmation and posts an unbind request, while tapping an unbound icon runs that service's
 * login and posts a bind request with the identifiers it returns. A successful bind or unbind with
 * status 1 shows a toast and calls refresh on the context cast to MineSpaceDetailsActivity, so the
 * adapter must be built with that activity as its context.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.space.SpaceThirdPartyInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.ThirdparytyBindRequest;
import com.valvitor.api.http.request.ThirtparytyUnBindRequest;
import com.valvitor.api.manager.QQService;
import com.valvitor.api.manager.WeiboService;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Space.MineSpaceDetailsActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpaceThirdPartyListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SpaceThirdPartyInfo> arrayList;
	/**
	 * When true, getView attaches no click listener, so the rows only display accounts.
	 */
	private boolean isOther;
	private Context context;

	// 1-3: bound weibo / qq / weixin; 4-6: unbound weixin / qq / weibo
	private final static SparseIntArray thirdparties = new SparseIntArray() {
		{
			put(1, R.drawable.icon_weibo_enable);
			put(2, R.drawable.icon_qq_enable);
			put(3, R.drawable.icon_weixin_enable);
			put(4, R.drawable.icon_weixin_unenable);
			put(5, R.drawable.icon_qq_unenable);
			put(6, R.drawable.icon_weibo_unenable);
		}
	};

	public SpaceThirdPartyListAdapter(Context context, ArrayList<SpaceThirdPartyInfo> arrayList, boolean isOther) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
		this.isOther = isOther;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the row's layout params come from the list rather than
			// from a container.
			convertView = inflater.inflate(R.layout.adapter_item_space_third_party_view, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.image);
			vh.tv = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final SpaceThirdPartyInfo info = (SpaceThirdPartyInfo) getItem(position);
		vh.iv.setImageResource(thirdparties.get(info.getType()));
		vh.tv.setText(getThirdPartyName(info.getType()));
		// The listener is set again on every bind, so a recycled row always acts on its current
		// item; bound Weixin (type 3) has no case below, so tapping it does nothing.
		if (!isOther) {
			vh.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (info.getType()) {

					case 1:
					case 2:
						unbindDialog(info.getType());
						break;

					case 4:
						bindWeixin();
						break;
						
					case 5:
						bindQQ();
						break;
						
					case 6:
						bindWeibo();
						break;

					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Public and static, so code outside the adapter can reach the service of the most recent
	 * bind; each new Weibo or QQ bind replaces the previous instance.
	 */
	public static QQService qqService = null;
	public static WeiboService weiboService = null;
	
	/**
	 * Weixin binding takes two steps: login returns a "token" that is exchanged for an access
	 * token, and the bind is sent as type 3 with the unionid as ID and the open_id as openid.
	 */
	private void bindWeixin() {
		final WeixinService weixinService = WeixinService.getInstance(context);
		// The state is set before login starts so the service sees it when the login callback
		// runs.
		WeixinService.setOptState(3);
		weixinService.login(new WeixinService.CallBackWXLoginListener() {
			public void callback(Bundle values) {
				weixinService.getWXGetAccessToken(values.getString("token"), new WeixinService.CallBackWXLoginListener() {
					@Override
					public void callback(Bundle values) {
						String thirdpartyID = values.getString("unionid");
						String thirdpartyToken = values.getString("access_token");
						String thirdpartyOpenid = values.getString("open_id");
						bindRequest(3, thirdpartyID, thirdpartyToken, thirdpartyOpenid);
					}
				});
			}
		});
	}

	/**
	 * 新浪绑定
	 * */
	private void bindWeibo() {
		weiboService = new WeiboService();
		weiboService.login((Activity) context, new WeiboService.CallBackListener() {
			@Override
			public void callback(Bundle values) {
				// The Weibo uid becomes the third-party ID for bind type 1.
				String thirdpartyID = values.getString("uid");
				String thirdpartyToken = values.getString("access_token");
				bindRequest(1, thirdpartyID, thirdpartyToken);
			}
		});
	}

	/**
	 * QQ绑定
	 * */
	private void bindQQ() {
		qqService = new QQService();
		qqService.login((Activity) context, new QQService.CallBackLoginListener() {
			@Override
			public void callback(JSONObject response) {
				// optString falls back to an empty string for a missing key, so the bind request
				// is still posted with empty values.
				String thirdpartyID = response.optString("openid", "");
				String thirdpartyToken = response.optString("access_token", "");
				bindRequest(2, thirdpartyID, thirdpartyToken);
			}
		});
	}

	/**
	 * Passes an empty openid, which the four-argument version treats as absent and does not set;
	 * only Weixin supplies one.
	 */
	private void bindRequest(int thirdpartyType, String thirdpartyID, String thirdpartyToken) {
		bindRequest(thirdpartyType, thirdpartyID, thirdpartyToken, "");
	}

	private void bindRequest(int thirdpartyType, String thirdpartyID, String thirdpartyToken, String thirdpartyOpenid) {
		ThirdparytyBindRequest thirdparytyBindRequest = new ThirdparytyBindRequest();
		thirdparytyBindRequest.setThird_party_type(thirdpartyType);
		thirdparytyBindRequest.setThird_party_id(thirdpartyID);
		thirdparytyBindRequest.setThird_party_token(thirdpartyToken);
		if (!StringUtils.isEmpty(thirdpartyOpenid)) {
			thirdparytyBindRequest.setThird_party_open_id(thirdpartyOpenid);
		}
		thirdparytyBindRequest.setOnResponseListener(new OnResponseListener() {
			public void onStart(BaseResponse result) {
			}

			public void onFailure(BaseResponse result) {
				// 提示错误
				UIHelper.ToastErrorMessage(context, ErrorUtils.getErrorString(result.getError_code(), result.getError_msg()));
			}

			public void onSuccess(BaseResponse result) {
				// Only status 1 counts as success; any other status shows the server's error code
				// and message, just like a failure callback.
				if (1 == result.getStatus()) {
					UIHelper.ToastGoodMessage(context, R.string.bind_success);
					((MineSpaceDetailsActivity) context).refresh();
				} else {
					// 提示错误
					UIHelper.ToastErrorMessage(context, ErrorUtils.getErrorString(result.getError_code(), result.getError_msg()));
				}
			}
		});
		thirdparytyBindRequest.executePost(true);
	}

	/**
	 * Bound Weibo (1) and QQ (2) are the only types routed here, and the same code is sent as the
	 * unbind type.
	 */
	private void unbindDialog(final int type) {
		PopupDialogWidget popup = new PopupDialogWidget((Activity) context);
		popup.setTitle(R.string.remind);
		// Any other type would leave the popup without a message.
		if (type == 1) {
			popup.setMessage(R.string.msg_whether_unbind_weibo);
		} else if (type == 2) {
			popup.setMessage(R.string.msg_whether_unbind_qq);
		}
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// Created only after the user confirms, and dismissed in both onSuccess and
				// onFailure so it never stays on screen after a reply.
				final WJProgressDialog progressDialog = new WJProgressDialog(context);
				progressDialog.setMsgText(R.string.msg_handling);
				progressDialog.show();
				// 发送请求解除绑定
				ThirtparytyUnBindRequest req = new ThirtparytyUnBindRequest();
				req.setThird_party_type(type);
				req.setOnResponseListener(new OnResponseListener() {
					@Override
					public void onStart(BaseResponse result) {

					}

					@Override
					public void onSuccess(BaseResponse result) {
						progressDialog.dismiss();
						if (1 == result.getStatus()) {
							UIHelper.ToastGoodMessage(context, R.string.unbind_success);
							((MineSpaceDetailsActivity) context).refresh();
						} else {
							UIHelper.ToastErrorMessage(context, ErrorUtils.getErrorString(result.getError_code(), result.getError_msg()));
						}

					}

					@Override
					public void onFailure(BaseResponse result) {
						progressDialog.dismiss();
						// Unlike a bind failure, an unbind failure shows a fixed message instead
						// of the server's error text.
						UIHelper.ToastErrorMessage(context, R.string.msg_change_error);
					}
				});
				req.executePost();
			}
		});
		popup.showPopupWindow();
	}

	private class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}

	/**
	 * Bound and unbound codes for the same service share a name, for example 1 and 6 both give the
	 * Weibo string; an unknown code leaves the name empty.
	 */
	private String getThirdPartyName(int thirdPartyType) {
		String name = "";
		switch (thirdPartyType) {
		
		case 1:
		case 6:
			name = context.getResources().getString(R.string.tv_sina_weibo);
			break;
			
		case 2:
		case 5:
			name = "QQ";
			break;
			
		case 3:
		case 4:
			name = context.getResources().getString(R.string.weixin);
			break;
		}

		return name;
	}
}

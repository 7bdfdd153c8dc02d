/*
 * Shows a feed of dynamic messages stored as raw JSONObjects, wrapping each in a
 * LikeDynamicMsgInfo when its row is drawn. The type of each message picks the icon beside the
 * text and decides whether a join button or a thumbnail is shown. Pressing the join button opens
 * an input popup, and the text entered there goes to getApplyAddGroup as the application message.
 * That method sends a GroupApplyRequest and reports the outcome with a progress dialog and toasts.
 * The context must be an Activity, because showPopupAskApply casts it.
 */
package com.valvitor.ui.ItemApadter.LikeBa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.LikeDynamicMsgInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.GroupApplyRequest;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.image.library.rounded.RoundedImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

import java.util.ArrayList;

import org.json.JSONObject;

public class LikeDynamicListAdapter extends BaseAdapter {

	private ArrayList<JSONObject> arrayList;
	private LayoutInflater inflater;
	private Context context;
	private Logger logger = new Logger(getClass().getSimpleName());
	
	public LikeDynamicListAdapter(Context context, ArrayList<JSONObject> arrayList)
	{
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public LikeDynamicMsgInfo getItem(final int position) {
		// A new wrapper is built on every call, so getView and any other caller each get their own
		// object for the same JSON entry.
		return new LikeDynamicMsgInfo(arrayList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_like_dynamic, null);
			vh.image = (RoundedImageView) convertView.findViewById(R.id.avatar);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.msg = (TextView) convertView.findViewById(R.id.tv_msg);
			vh.ivTip = (NetImageView) convertView.findViewById(R.id.iv_tip);
			vh.applyJoin = (Button) convertView.findViewById(R.id.apply_join);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final LikeDynamicMsgInfo ldmi = getItem(position);
		
		vh.image.loaderImage(ldmi.getAvatar(), 8);
		
		vh.title.setText(ldmi.getAddress());
		
		vh.time.setText(ToolUtils.timeT5(ldmi.getCreatetime()));
		
		vh.msg.setText(ldmi.getText());
		
		// Both optional views are hidden first because rows are recycled; only types 3 and 4 below
		// turn one back on, so a row reused from a type 3 item does not keep its button.
		vh.ivTip.setVisibility(View.GONE);
		
		vh.applyJoin.setVisibility(View.GONE);
		
		// Zero means no left drawable, and unknown types keep that value.
		int leftDrawableId = 0x00;
		
		switch (ldmi.getType()) {
			case 1 :
				leftDrawableId = R.drawable.icon_likedynamic_like;
				
				break;
	
			case 2 :
				leftDrawableId = R.drawable.icon_likeba_act;
				
				break;
				
			case 3 :
				leftDrawableId = R.drawable.icon_likeba_group;
				
				vh.applyJoin.setVisibility(View.VISIBLE);
				// The listener captures this row's ldmi; setting it again on each bind replaces
				// the listener left from the row's previous item.
				vh.applyJoin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPopupAskApply(position,ldmi.getGroupID());
					}
				});
				break;
				
			case 4 : 
				leftDrawableId = R.drawable.icon_likeba_dynamic;
				
				// The thumbnail stays hidden when the message has no image string.
				if (!StringUtils.isEmpty(ldmi.getImage())) {
					vh.ivTip.setDefaultRes(R.drawable.wj_default_avatar);
					vh.ivTip.load80X80Image(ldmi.getImage());
					vh.ivTip.setVisibility(View.VISIBLE);
				}
				break;

			default :
				break;
		}
		
		// Runs for every row, so a recycled row's old icon is either replaced or cleared.
		vh.msg.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0);
		
		return convertView;
	}
	
	private void showPopupAskApply(final int position, final long groupID) {
		
		// Throws ClassCastException if the adapter was created with a context that is not an
		// Activity.
		PopupInputDialogWidget popup = new PopupInputDialogWidget((Activity) context);
		
		popup.setTitle(R.string.join_group_apply);
		
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				// The text typed in the popup becomes the application message sent with the
				// request.
				getApplyAddGroup(position,groupID,obj.getValue());
			}
		});
		
		popup.showPopupWindow();
	}
	
	private void getApplyAddGroup(final int position,final long groupID, String message) {

		final WJProgressDialog dialog = new WJProgressDialog(context);

		final GroupApplyRequest request = new GroupApplyRequest();
		request.setGroup_id(groupID);
		request.setText(message);

		request.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onSuccess(BaseResponse response) {

				dialog.dismiss();

				// A status of 1 counts as success; any other status shows the server's error
				// message.
				if (response.getStatus() == 1) {

					UIHelper.ToastGoodMessage(context, R.string.msg_askfor_success);

					// Redraws the rows after a successful application.
					notifyDataSetChanged();

				} else {
					UIHelper.ToastErrorMessage(context,
							response.getError_msg());
				}
			}

			@Override
			public void onStart(BaseResponse response) {

				// The dialog is shown when the request starts and dismissed in both the success
				// and failure callbacks.
				dialog.setMsgText(R.string.msg_askfor_loading);
				dialog.show();

			}

			@Override
			public void onFailure(BaseResponse response) {

				dialog.dismiss();

				String error = response.getError_msg();
				// Falls back to the generic error string when the response carries no message.
				if (StringUtils.isEmpty(error)) {
					error = context.getResources().getString(
							R.string.msg_error);
				}

				UIHelper.ToastErrorMessage(context, error);
			}
		});

		request.execute();
	}
	
	private class ViewHolder {
		private RoundedImageView image;
		private TextView title;
		private TextView time;
		private TextView msg;
		private Button applyJoin;
		private NetImageView ivTip;
	}
}

package com.valvitor.ui.ItemApadter.Available;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.AvailableDetailsInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.available.AcceptRefuseAvailableInvitaRequest;
import com.valvitor.api.http.request.available.ExchangePhoneAvailableRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Available.CardAvailableInvitationView;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.CircleImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

import java.util.ArrayList;

/**
 * Shows invitation cards for one free activity. The hosting Activity must be a
 * CardAvailableInvitationView, because the popups and refresh cast context to it. The adapter is
 * also the listener for its own accept, refuse and phone-exchange requests.
 */
public class CardAvailableInvitaListAdapter extends BaseAdapter implements OnResponseListener{
	
	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<Object> arrayList;
	private int free_activity_id;
	private WJProgressDialog dialog;
	/**
	 * Read once at construction. Each card's inviter is compared with it to tell sent cards from
	 * received ones.
	 */
	private long userID;
	
	public CardAvailableInvitaListAdapter(Activity context,ArrayList<Object> arrayList,int free_activity_id) {
		this.context = context;
		this.arrayList = arrayList;
		this.free_activity_id = free_activity_id;
		inflater = LayoutInflater.from(context);
		dialog = new WJProgressDialog(context);
		userID = WJSession.sharedWJSession().getUserid();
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
		// No holder is used. Every bind looks its views up again and resets what it changes,
		// because a recycled row keeps its previous content.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_available_card_invitation_view, null);
        }
		final AvailableDetailsInfo info = (AvailableDetailsInfo) getItem(position);
		LinearLayout llPage = (LinearLayout)convertView.findViewById(R.id.card_invita_layout);
		// Cleared first so the sublayout inflated below does not stack on the one from the row's
		// previous use.
		llPage.removeAllViews();
		// True when the current user sent the invitation. It switches the title wording and shows
		// a "sent" label instead of accept and refuse.
		boolean inviteFlag = info.getInviteUser().getUserID() == userID ? true : false;
		// Activity type 1 inflates a sublayout chosen by card type, and type 2 inflates the likeba
		// sublayout. Any other activity type leaves llPage empty.
		if(info.getActivityType() == 1){
			formatAvailablData(convertView,info,llPage);
		}else if(info.getActivityType() == 2){
			formatLikeBaData(convertView, info, llPage);
		}
		// One listener serves the whole row and dispatches on view id. Accept, refuse and
		// apply-phone act on the adapter's free_activity_id, not on a value from info.
		View.OnClickListener itemClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.card_avatar:
					UIHelper.startUserDetail(context, info.getInviteUser().getUserID());
					break;
				case R.id.card_phone:
					shopCallPhone(info.getPhone());
					break;
				case R.id.card_btn_refuse:
					requestAcceptRefuse(free_activity_id, 4, "");
					break;
				case R.id.card_btn_accept:
					showAcceptDialog(free_activity_id);
					break;
				case R.id.card_apply_phone:
					showApplyPhone(free_activity_id);
					break;
				case R.id.reply_invita_avatar:
					UIHelper.startUserDetail(context, info.getOwnerUser().getUserID());
				default:
					break;
				}
				
			}
		};
		TextView tvTitle = (TextView)convertView.findViewById(R.id.card_title);
		tvTitle.setText(formatTypeTitle(info.getType(),inviteFlag));
		CircleImageView civ = (CircleImageView)convertView.findViewById(R.id.card_avatar);
    	civ.load80X80Image(info.getInviteUser().getAvatar());
    	civ.setOnClickListener(itemClick);
    	LinearLayout llAct = (LinearLayout)convertView.findViewById(R.id.card_mode_btn_layout);
    	TextView tvActType = (TextView)convertView.findViewById(R.id.card_mode);
    	Button btnApplyPhone = (Button)convertView.findViewById(R.id.card_apply_phone);
    	// All three start hidden so a recycled row does not keep the buttons or label of its last
    	// status.
    	llAct.setVisibility(View.GONE);
		tvActType.setVisibility(View.GONE);
		btnApplyPhone.setVisibility(View.GONE);
		// invite status: 1 waiting, 2 accepted, 3 refused, -1 expired
		switch (info.getInviteStatus()) {
		case 1:
			// Only the invitee of a pending invite gets the accept and refuse buttons.
			if(!inviteFlag){
				llAct.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.card_btn_accept).setOnClickListener(itemClick);
				convertView.findViewById(R.id.card_btn_refuse).setOnClickListener(itemClick);
			}else{
				tvActType.setVisibility(View.VISIBLE);
		    	tvActType.setText(R.string.send_invita_over);
			}
			break;
		case 2:
			tvActType.setVisibility(View.VISIBLE);
	    	tvActType.setText(R.string.accept_over);
	    	// Phone exchange is offered only after acceptance, and only while phoneStatus is 0.
	    	if(info.getPhoneStatus() == 0){
	    		btnApplyPhone.setVisibility(View.VISIBLE);
	    		btnApplyPhone.setOnClickListener(itemClick);
	    	}
			break;
		case 3:
			tvActType.setVisibility(View.VISIBLE);
	    	tvActType.setText(R.string.refuse_over);
			break;
		case -1:
			tvActType.setVisibility(View.VISIBLE);
			tvActType.setText(R.string.failure_over);
			break;
		default:
			break;
		}
		
		// The number is shown only when phoneStatus is 1 and the phone string is non-empty.
		// Tapping it opens the dial prompt.
		if(info.getPhoneStatus() == 1 && !StringUtils.isEmpty(info.getPhone())){
			if(info.getType() == 0 || info.getType() == 1){
	    		switch (info.getActivityType()) {
				case 1:
					convertView.findViewById(R.id.ControlsEight).setVisibility(View.VISIBLE);
					break;
				case 2:
					convertView.findViewById(R.id.ControlsSix).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
	    	}
			TextView tvPhone = (TextView)convertView.findViewById(R.id.card_phone);
			tvPhone.setVisibility(View.VISIBLE);
			tvPhone.setText(String.format("%s：%s", getResourcesData(R.string.ta_phone),info.getPhone()));
			tvPhone.setOnClickListener(itemClick);
		}else{
			if(info.getActivityType() == 1  && (info.getType() == 0 || info.getType() == 1)){
				convertView.findViewById(R.id.ControlsEight).setVisibility(View.GONE);
				convertView.findViewById(R.id.card_phone).setVisibility(View.GONE);
	    	}
		}
		// The reply block is filled only when the card has an owner user.
		if(info.getOwnerUser() != null){
			RelativeLayout llReply = (RelativeLayout)convertView.findViewById(R.id.reply_invita_layout);
			llReply.setVisibility(View.VISIBLE);
			TextView tvReplay = (TextView)convertView.findViewById(R.id.reply_invita_text);
			tvReplay.setText(String.format("%s：%s", context.getResources().getString(R.string.reply),info.getPostscriptReply()));
			CircleImageView civReplay = (CircleImageView)convertView.findViewById(R.id.reply_invita_avatar);
			civReplay.load80X80Image(info.getOwnerUser().getAvatar());
			civReplay.setOnClickListener(itemClick);
		}
		return convertView;
	}
	
	/**
	 * Card types 0, 1 and 2 inflate the received, meal and movie sublayouts. The views looked up
	 * below live in that sublayout, so inflation must come first.
	 */
	private void formatAvailablData(View convertView,final AvailableDetailsInfo info,LinearLayout llPage){
		switch (info.getType()) {
		case 0:
			inflater.inflate(R.layout.include_card_received_invita_view, llPage);
			break;
		case 1:
			inflater.inflate(R.layout.include_card_meal_invita_view,llPage);
			break;
		case 2:
			inflater.inflate(R.layout.include_card_movie_invita_view,llPage);
			break;
		default:
			break;
		}
		
		TextView tvDate = (TextView)convertView.findViewById(R.id.card_date);
		tvDate.setText(String.format("%s：%s", getResourcesData(R.string.date),info.getTime()));
		TextView tvPlace = (TextView)convertView.findViewById(R.id.card_place);
		tvPlace.setText(String.format("%s：%s", getResourcesData(R.string.place),info.getAddress()));
		TextView tvPostscript = (TextView)convertView.findViewById(R.id.card_postscript);
		tvPostscript.setText(String.format("%s：%s", getResourcesData(R.string.title_postscript),info.getPostscript()));
		tvPlace.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Tapping the place opens its URL in the in-app browser. When no URL is set, an
				// error toast is shown instead.
				if(!StringUtils.isEmpty(info.getAddressUrl()))
					UIHelper.startWebWidgetBrowser(context, info.getAddressUrl());
				else
					UIHelper.ToastErrorMessage(context, R.string.msg_error_place);
				
			}});
	}
	
	private void formatLikeBaData(View convertView,final AvailableDetailsInfo info,LinearLayout llPage){
		inflater.inflate(R.layout.include_card_likeba_invita_view,llPage);
		TextView tvDate = (TextView)convertView.findViewById(R.id.card_date);
		tvDate.setText(info.getPostscript());
	}
	
	private String getResourcesData(int resources){
    	return context.getResources().getString(resources);
    }
	
	/**
	 * The status value doubles as the request type, so onSuccess can tell accept (3) from refuse
	 * (4).
	 */
	private void requestAcceptRefuse(int free_id,int status,String content){
		AcceptRefuseAvailableInvitaRequest request = new AcceptRefuseAvailableInvitaRequest();
		request.setOnResponseListener(this);
		request.setRequestType(status);
		request.setFree_activity_id(free_id);
		request.setStatus(status);
		request.setContent(content);
		request.executePost();
	}
	
	private void showAcceptDialog(final int free_id) {
		PopupInputDialogWidget popup = new PopupInputDialogWidget((CardAvailableInvitationView)context);
		popup.setTitle(R.string.reply_postscript);
		popup.setIsEmpty(true);
		popup.setEventText(R.string.accept_invitation);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				requestAcceptRefuse(free_id, 3, obj.getValue());
			}
		});
		popup.showPopupWindow();
	}
	
	private void showApplyPhone(final int free_id) {
		PopupDialogWidget popup = new PopupDialogWidget((CardAvailableInvitationView)context);
		popup.setMessage(R.string.msg_apply_phone_dialog);
		popup.setEventText(R.string.go_ahead);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				requestExchangePhone(free_id);
			}
		});
		popup.showPopupWindow();
	}
	
	private void requestExchangePhone(int free_id){
		ExchangePhoneAvailableRequest request = new ExchangePhoneAvailableRequest();
		request.setOnResponseListener(this);
		request.setRequestType(5);
		request.setFree_activity_id(free_id);
		request.execute();
	}
	
	private void shopCallPhone(final String phone) {
		PopupDialogWidget popup = new PopupDialogWidget((CardAvailableInvitationView)context);
		popup.setTitle(R.string.ta_phone);
		popup.setMessage(phone);
		popup.setEventText(R.string.dial);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel://"+phone));
				context.startActivity(intent);
			}
		});
		popup.showPopupWindow();
	}

	@Override
	public void onStart(BaseResponse response) {
		dialog.setMsgText(R.string.msg_handling);
		dialog.show();
	}

	@Override
	public void onFailure(BaseResponse response) {
		dialog.dismiss();
		UIHelper.ToastErrorMessage(context, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
	}

	@Override
	public void onSuccess(BaseResponse response) {
		dialog.dismiss();
		// Only status 1 counts as success, and any other status is reported the same way as a
		// failure. Every success ends with a refresh of the hosting view.
		if(response.getStatus() == 1){
			// request type: 3 accept, 4 refuse, 5 exchange phone
			switch (response.getRequestType()) {
			case 3:
				UIHelper.ToastGoodMessage(context, R.string.accept_success_over);
				break;
			case 4:
				((CardAvailableInvitationView)context).refresh();
				break;
			case 5:
				UIHelper.ToastGoodMessage(context, R.string.msg_wait_accept);
				break;
			default:
				break;
			}
			((CardAvailableInvitationView)context).refresh();
		}else
			UIHelper.ToastErrorMessage(context, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
	}
	
	/**
	 * flag true picks the "issue" wording for the sender, and false picks the "send" wording. An
	 * unknown type gives an empty title.
	 */
	private String formatTypeTitle(int type,boolean flag){
		String string = "";
		switch (type) {
		case 0:
			string = flag ? getResourcesData(R.string.issue_invita_card) : getResourcesData(R.string.send_invita_card);
			break;
		case 1:
			string = flag ? getResourcesData(R.string.issue_meal_card) :getResourcesData(R.string.send_meal_card);
			break;
		case 2:
			string = flag ? getResourcesData(R.string.issue_movie_tickets) : getResourcesData(R.string.send_movie_tickets);
			break;
		default:
			break;
		}
		return string;
	}
}

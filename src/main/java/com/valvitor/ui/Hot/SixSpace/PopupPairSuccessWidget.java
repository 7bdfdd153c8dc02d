package com.valvitor.ui.Hot.SixSpace;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.LikePairTypeInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.popup.BasePopup;

/**
 * 
 * 配对成功的弹窗
 *
 */
public class PopupPairSuccessWidget extends BasePopup implements View.OnClickListener{

	private LikePairTypeInfo info;
	private View rlPage;
	
	/**
	 * rlPage is only assigned in getView(), so these lines rely on super(context) having called
	 * it. Do not give rlPage an initializer: it would run after super() and reset the inflated
	 * view to null.
	 */
	public PopupPairSuccessWidget(Activity context,LikePairTypeInfo info) {
		super(context);
		this.info = info;
		NetImageView nivOther = (NetImageView) rlPage.findViewById(R.id.popup_pair_success_girl_img);
		nivOther.load80X80Image(info.getOtherAvatar());
		NetImageView nivMe = (NetImageView) rlPage.findViewById(R.id.popup_pair_success_man_img);
		nivMe.load80X80Image(info.getUserAvatar());
		rlPage.findViewById(R.id.popup_pair_success_chat_layout).setOnClickListener(this);
		rlPage.findViewById(R.id.popup_pair_success_next_layout).setOnClickListener(this);
	}

	@Override
	public View getView() {
		rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_pair_success_view, null);
		return rlPage;
	}

	@Override
	public Animation loadAnim() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.popup_pair_success_chat_layout:
			// Chat opens with the matched user's ID. Both buttons dismiss the popup.
			UIHelper.startChatActivity(getContext(), info.getOtherUserID(),"");
			dismiss();
			break;
		case R.id.popup_pair_success_next_layout:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public View getStartAnimViewGroup() {
		return null;
	}
}

/*
 * Shows invitation cards backed by raw JSONObjects, wrapping each in a TrystInvitationInfo when
 * its row is bound. getView fills the sender's avatar, nick, time and a multi-line description.
 * Type 1 then shows a plain address line. Type 2 shows a place card with image, name, region,
 * category, like count, distance and label icons added through formatLableIcon and addIcon.
 * Tapping the avatar opens that user's detail page.
 */
package com.valvitor.ui.ItemApadter.Available;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.TrystInvitationInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.image.library.rounded.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrystInvitationListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	
	public TrystInvitationListAdapter(Context context, ArrayList<JSONObject> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public TrystInvitationInfo getItem(int position) {
		// Builds a new wrapper on each call instead of caching one, so getView calls it only once
		// per bind.
		return new TrystInvitationInfo(this.arrayList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_item_chat_invitation_card, null);
			vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
			vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
			vh.tvSignture = (EmojiTextView) convertView.findViewById(R.id.signature);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvPlaces = (TextView) convertView.findViewById(R.id.tv_place);
			// R.id.avatar exists both at the top level and inside stubView. The nested views are
			// found by searching from rlStubView so iv gets the inner one.
			vh.rlStubView = convertView.findViewById(R.id.stubView);
			vh.iv = (RoundedImageView) vh.rlStubView.findViewById(R.id.avatar);
			vh.tvName = (TextView) vh.rlStubView.findViewById(R.id.title);
			vh.tvPlace = (TextView) vh.rlStubView.findViewById(R.id.place);
			vh.tvCategory = (TextView) vh.rlStubView.findViewById(R.id.category);
			vh.tvLikeNum = (TextView) vh.rlStubView.findViewById(R.id.tv_like_num);
			vh.llLabel = (LinearLayout) vh.rlStubView.findViewById(R.id.userlist_item_layout_badgeContainer);
			vh.tvDistance = (TextView) vh.rlStubView.findViewById(R.id.distance);
		
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final TrystInvitationInfo info = getItem(position);
		vh.hiv.load80X80Image(info.getAvatar());
		// Set again on every bind so the listener captures the current row's info rather than a
		// recycled row's.
		vh.hiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(context, info.getUserID());
			}
		});
		vh.tvNick.setText(info.getNick());
		vh.tvTime.setText(ToolUtils.timeT3(info.getCreateTime()));
		// Builds "desc\n", then "<cost label><mode>\n" only for expense modes 1 to 4, then
		// "<postscript label>：content". Mode 0 or 5 therefore drops the cost line.
		StringBuffer sb = new StringBuffer();
		sb.append(info.getDesc()).append("\n");
		if(info.getExpenseMode() > 0 && info.getExpenseMode() < 5){
			sb.append(getResourcesData(R.string.cost2))
				.append(ActivityExpenseMode.getString(context, info.getExpenseMode())).append("\n");
		}
		sb.append(getResourcesData(R.string.title_postscript)).append("：").append(info.getContent());
		vh.tvSignture.setText(sb.toString());
		switch(info.getType()){
		case 1:
			// Type 1 hides the place card and shows the address text. Type 2 does the reverse and
			// hides the card too when there is no place info.
			vh.rlStubView.setVisibility(View.GONE);
			vh.tvPlaces.setVisibility(View.VISIBLE);
			vh.tvPlaces.setText(info.getAddress());
			break;
		case 2:
			vh.tvPlaces.setVisibility(View.GONE);
			WJLikeBaInfo likeBaInfo = info.getLikeBaInfo();
			if(likeBaInfo != null){
				vh.rlStubView.setVisibility(View.VISIBLE);
				vh.iv.loaderImage(likeBaInfo.getImage(), 8);
				vh.tvName.setText(likeBaInfo.getName());
				vh.tvPlace.setText(likeBaInfo.getRegion());
				vh.tvCategory.setText(likeBaInfo.getCategory());
				vh.tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, likeBaInfo.getLikeCount(), R.string.people_like));
				vh.tvDistance.setText(likeBaInfo.getFormatDistance());
				// Clears icons from the previous bind first, because addIcon appends and a
				// recycled row would otherwise pile up icons.
				vh.llLabel.removeAllViews();
				formatLableIcon(likeBaInfo.getHasActivity(), R.drawable.icon_likeba_act, vh.llLabel);
				formatLableIcon(likeBaInfo.getHasGroup(), R.drawable.icon_likeba_group, vh.llLabel);
				formatLableIcon(likeBaInfo.getHasDynamic(), R.drawable.icon_likeba_dynamic, vh.llLabel);
				formatLableIcon(likeBaInfo.getHasDeal(), R.drawable.icon_likeba_regiment, vh.llLabel);
			}else{
				vh.rlStubView.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * 处理某个LableIcon
	 * @param lable
	 * @param resources
	 * @param container
	 */
	private void formatLableIcon(int lable, int resources, ViewGroup container){
		// Only a flag of exactly 1 adds an icon. Any other value leaves the container unchanged.
		if(lable == 1){
			addIcon(resources, container);
		}
	}
	
	/**
	 * 添加一个ICON
	 * @param resID
	 * @param container
	 */
	private void addIcon(int resID, ViewGroup container) {
		// Each icon is 14dp tall with wrap-content width and is stretched with FIT_XY. A 2dp right
		// padding spaces it from the next icon in the container.
		ImageView iv = new ImageView(this.context);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				UIHelper.dipToPx(this.context, 14f)));
		iv.setPadding(0, 0, UIHelper.dipToPx(this.context, 2f), 0);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv);
	}
	
	private String getResourcesData(int resources){
		return this.context.getResources().getString(resources);
	}
	
	private class ViewHolder{
		private HeadImageView hiv;
		private EmojiTextView tvNick, tvSignture;
		private TextView tvTime, tvPlaces;
		private View rlStubView;
		private RoundedImageView iv;
		private TextView tvName, tvPlace, tvDistance, tvCategory, tvLikeNum;
		private LinearLayout llLabel;
	}
}

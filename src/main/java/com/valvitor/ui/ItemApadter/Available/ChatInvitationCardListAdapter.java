/*
 * A list adapter that renders chat invitation cards: the poster's avatar, nick and creation time,
 * a multi-line text of description, optional expense mode and postscript, and then either a plain
 * address line or an embedded venue card, depending on the card type. Rows are recycled through a
 * ViewHolder kept in the view's tag. Because a row may reuse views from an earlier card, the type
 * 1 and type 2 branches set the visibility of both the address line and the venue card, and the
 * venue badge container is emptied before badges are added. Badges are small ImageViews built in
 * code and appended to that container.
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
import com.valvitor.api.data.available.ChatInviteCardInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.image.library.rounded.RoundedImageView;

import java.util.ArrayList;

public class ChatInvitationCardListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Every element must be a ChatInviteCardInfo, because getItem casts it.
	 */
	private ArrayList<Object> arrayList;
	
	public ChatInvitationCardListAdapter(Context context,ArrayList<Object> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public ChatInviteCardInfo getItem(int position) {
		return (ChatInviteCardInfo) arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_item_chat_invitation_card, null);
            holder.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
            holder.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
            holder.tvSignture = (EmojiTextView) convertView.findViewById(R.id.signature);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPlaces = (TextView) convertView.findViewById(R.id.tv_place);
            holder.rlStubView = convertView.findViewById(R.id.stubView);
            // The venue card's views are looked up inside rlStubView, so ids such as avatar
            // resolve to the card's own children and not to other views in the row that share the
            // id.
            holder.iv = (RoundedImageView) holder.rlStubView.findViewById(R.id.avatar);
            holder.tvName = (TextView) holder.rlStubView.findViewById(R.id.title);
            holder.tvPlace = (TextView) holder.rlStubView.findViewById(R.id.place);
            holder.tvCategory = (TextView) holder.rlStubView.findViewById(R.id.category);
            holder.tvLikeNum = (TextView) holder.rlStubView.findViewById(R.id.tv_like_num);
            holder.llLabel = (LinearLayout) holder.rlStubView.findViewById(R.id.userlist_item_layout_badgeContainer);
            holder.tvDistance = (TextView) holder.rlStubView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatInviteCardInfo info = getItem(position);
        holder.hiv.load80X80Image(info.getAvatar());
        holder.hiv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UIHelper.startUserDetail(context,info.getUserID());
			}});
        holder.tvNick.setText(info.getNick());
        holder.tvTime.setText(ToolUtils.timeT3(info.getCreateTime()));
        // For example, desc "Dinner", expense mode 2 and content "x" give "Dinner", then the cost
        // label followed by mode 2's text, then the postscript label, "：" and "x", each on its own
        // line.
        StringBuffer sb = new StringBuffer();
        sb.append(info.getDesc()).append("\n");
        // Only expense modes 1 through 4 get a line; 0, negative values or 5 and above skip it
        // entirely.
        if(info.getExpenseMode() > 0 && info.getExpenseMode() < 5)
        	sb.append(getResourcesData(R.string.cost2))
        	.append(ActivityExpenseMode.getString(context, info.getExpenseMode()))
        	.append("\n");
        // The postscript line is always last and uses a full-width colon after the label.
        sb.append(getResourcesData(R.string.title_postscript)).append("：").append(info.getContent());
        holder.tvSignture.setText(sb.toString());
        // card type: 1 place address, 2 likeba venue
        switch (info.getType()) {
      		case 1:
      			holder.rlStubView.setVisibility(View.GONE);
      			holder.tvPlaces.setVisibility(View.VISIBLE);
				holder.tvPlaces.setText(info.getAddress());
				break;
      		case 2:
      			holder.tvPlaces.setVisibility(View.GONE);
      			final WJLikeBaInfo likeBaInfo = info.getLikeBaInfo();
				// Without venue info the card is hidden as well, and since the address line is
				// already gone, the row shows no place.
				if(likeBaInfo != null) {
					holder.rlStubView.setVisibility(View.VISIBLE);
					holder.iv.loaderImage(likeBaInfo.getImage(), 8);

					holder.tvName.setText(likeBaInfo.getName());
					holder.tvPlace.setText(likeBaInfo.getRegion());
					holder.tvCategory.setText(likeBaInfo.getCategory());
					holder.tvLikeNum.setText(SpannableUtils.getLikeNumSpannable(context, likeBaInfo.getLikeCount(), R.string.people_like));
					holder.tvDistance.setText(likeBaInfo.getFormatDistance());
					// Cleared first so that a recycled row does not keep or stack up the badges of
					// the card it showed before.
					holder.llLabel.removeAllViews();
					// Badges are appended in a fixed order (activity, group, dynamic, deal), each
					// only when its flag is set.
					formatLableIcon(likeBaInfo.getHasActivity(), R.drawable.icon_likeba_act, holder.llLabel);
			        formatLableIcon(likeBaInfo.getHasGroup(), R.drawable.icon_likeba_group, holder.llLabel);
			        formatLableIcon(likeBaInfo.getHasDynamic(), R.drawable.icon_likeba_dynamic, holder.llLabel);
			        formatLableIcon(likeBaInfo.getHasDeal(), R.drawable.icon_likeba_regiment, holder.llLabel);
				}else 
					holder.rlStubView.setVisibility(View.GONE);
      			
      			break;
      		default:
      			break;
        }
		return convertView;
	}
	
	private void formatLableIcon(int lable, int resources,ViewGroup container) {
        // Only a value of exactly 1 adds the badge; 0 or any other value adds nothing.
        if (lable == 1)
            addIcon(resources,container);
    }

    private void addIcon(int resID,ViewGroup container) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(resID);
        // The height is fixed at 14dp converted to pixels while the width wraps; FIT_XY stretches
        // the drawable to those bounds, and the 2dp right padding spaces out neighbouring badges.
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIHelper.dipToPx(context, 14.0f)));
        iv.setPadding(0, 0, UIHelper.dipToPx(context, 2.0f), 0);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iv);
    }
	
	private String getResourcesData(int resources){
    	// Resolves a string resource through the adapter's context, so the text follows that
    	// context's locale.
    	return context.getResources().getString(resources);
    }
	
	private class ViewHolder{
		private HeadImageView hiv;
		private EmojiTextView tvNick;//名字
		private TextView tvTime;//时间
		private TextView tvPlaces;
		private EmojiTextView tvSignture;//内容
		private View rlStubView;
		private RoundedImageView iv;
		private TextView tvName;
		private TextView tvPlace;
		private TextView tvCategory;
		private LinearLayout llLabel;
		private TextView tvDistance;
		private TextView tvLikeNum;
	}

}

/*
 * Binds a list of activity records to Android list rows, inflating one row layout per item and
 * caching its child views in a ViewHolder stored as the row's tag. getView casts each list element
 * to WJActivityInfo and fills the row: the organizer's avatar, nick, credit badge and gender/age,
 * then a type line, times, counts, an optional image, a buy link, a movie link and an address
 * link. Rows are recycled, so each optional piece is set on both branches (shown or hidden, text
 * set or cleared, listener set or removed). That way a row does not keep what the previous item
 * put there.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.util.ArrayList;

public class ActivityItemNewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the child views found once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		private HeadImageView hiv;
		private TextView tvTitle;
		private GenderAgeWidget genderAge;
	    private TextView tvLocation;
	    private TextView tvNick;
	    private TextView tvVerifyStatus;
	    private TextView actType;
	    private TextView actBeginTime;
	    private TextView actAddress;
	    private TextView actDetails;
	    private TextView commentCount;
	    private TextView applyCount;
	    private NetImageView actImage;
	    private ImageView ivScore;
	    private ImageView ivGift;
	    private TextView tvBuy;
		private TextView tvBrowseNum;
	
	}
	/**
	 * Every element must be a WJActivityInfo, because getItemId and getView cast without checking;
	 * any other type throws ClassCastException.
	 */
	private ArrayList<Object> arrayList;
	public ActivityItemNewAdapter(Context context, ArrayList<Object> arrayList)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.arrayList = arrayList;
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
		// Uses the activity's own ID as the row id rather than its position in the list.
		return ((WJActivityInfo)getItem(position)).getActivityID();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null)
		{
			vh = new ViewHolder();
			// Inflated with a null parent, so the root's layout_ attributes are not resolved
			// against the list.
			convertView = (View)inflater.inflate(R.layout.adapter_item_activity, null);
			vh.hiv = (HeadImageView)convertView.findViewById(R.id.avatar);
			vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			vh.tvLocation = (TextView)convertView.findViewById(R.id.tv_activity_site);
			vh.tvNick = (TextView)convertView.findViewById(R.id.nick);
			vh.tvVerifyStatus = (TextView)convertView.findViewById(R.id.tv_status);
			vh.ivScore= (ImageView)convertView.findViewById(R.id.act_credit_score);
			vh.genderAge = (GenderAgeWidget)convertView.findViewById(R.id.gender_age);
			vh.ivGift = (ImageView)convertView.findViewById(R.id.iv_gift);
			vh.actType = (TextView)convertView.findViewById(R.id.sub_activity_type);
			vh.actBeginTime =(TextView)convertView.findViewById(R.id.tv_activity_begintime);
			vh.actAddress = (TextView)convertView.findViewById(R.id.tv_activity_address);
			vh.actDetails = (TextView)convertView.findViewById(R.id.tv_activity_detail);
			vh.commentCount = (TextView)convertView.findViewById(R.id.tv_commentcount);
			vh.applyCount = (TextView)convertView.findViewById(R.id.tv_applycount);
			vh.actImage = (NetImageView)convertView.findViewById(R.id.iv_act_image);
			vh.tvBuy = (TextView)convertView.findViewById(R.id.tv_activity_buy);
			vh.tvBrowseNum = (TextView)convertView.findViewById(R.id.tv_browse_num);
			// Stores the holder on the row so the else branch can fetch it when the row is
			// recycled.
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		
		final WJActivityInfo actInfo = (WJActivityInfo)getItem(position);
		final WJUserInfo userInfo = actInfo.getUserInfo();

		vh.hiv.load80X80Image(userInfo.getAvatar());
		vh.hiv.setAuth(userInfo.getAuthenticate() != 0);
		vh.hiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An organizer of type 2 opens their web page in a browser; every other type opens
				// the in-app user profile.
				if(userInfo.getactivityUnitUserInfoType() == 2)
				{
					UIHelper.startWeijubaWebBrowser(context, userInfo.getactivityUnitUserInfoUrl());
				}
				else
				{
					UIHelper.startUserDetail(context, userInfo.getUserID());
				}
			}
		});
		vh.tvTitle.setText(actInfo.getTitle());
		vh.tvLocation.setText(ToolUtils.prettyDistance(actInfo.getDistance())); // 距离
		vh.tvNick.setText(userInfo.getNick()); // 发活动的名字
		
		// The label is cleared in the else branch because a recycled row may still show the audit
		// text of an earlier item.
		if(actInfo.getStatusCheck() == 1){
			vh.tvVerifyStatus.setText(R.string.audit);
		}else{
			vh.tvVerifyStatus.setText("");
		}
		
		CheckScoreInfo infoScore = userInfo.getScoreInfo();
		if(infoScore == null)
		{
			vh.ivScore.setVisibility(View.GONE);
		}
		else
		{
			vh.ivScore.setVisibility(View.VISIBLE);
			// Levels map in reverse order: level 1 shows the "four" drawable and level 4 the "one"
			// drawable. Any other level hides the badge, as if there were no score.
			switch(infoScore.getLevel())
			{
				case 1:
				vh.ivScore.setImageResource(R.drawable.wj_credit_limit_four);
				break;
				case 2:
				vh.ivScore.setImageResource(R.drawable.wj_credit_limit_three);
				break;
				case 3:
				vh.ivScore.setImageResource(R.drawable.wj_credit_limit_two);
				break;
				case 4:
				vh.ivScore.setImageResource(R.drawable.wj_credit_limit_one);
				break;
			  default:
				vh.ivScore.setVisibility(View.GONE);
				break;
			}
		}
		// When the activity's unit type is 2, the gender/age widget is hidden.
		if (actInfo.getActivityUnitInfoType() == 2) {
			vh.genderAge.setVisibility(View.GONE);
		} else {
			vh.genderAge.setVisibility(View.VISIBLE);
			vh.genderAge.setGender(userInfo.getGender());
			vh.genderAge.setAge(userInfo.getAge());
		}
		
		// The gift icon is shown only for gift mode 3.
		vh.ivGift.setVisibility(actInfo.getGiftMode() == 3?View.VISIBLE:View.GONE);	
		// Mode 1 builds "date·expense", adding a limit in full-width parentheses. Gender mode 1
		// gives the female limit, any other non-zero value gives the male limit, and 0 adds
		// nothing.
		if(actInfo.getActivityMode() == 1) {
			String genderMode = null;
			if(actInfo.getGenderMode() != 0)
			{
				if(actInfo.getGenderMode() == 1)
					genderMode = getResourcesData(R.string.limited_female);
				else
					genderMode = getResourcesData(R.string.limited_male);
			}
			vh.actType.setText(String.format(
					"%s·%s%s",
					getResourcesData(R.string.two_people_date),
					ActivityExpenseMode.getString(context,
							actInfo.getExpenseMode()),
					(genderMode == null) ? ""
							: ("（" + genderMode + "）")));
		} else {
			// For any other mode the label is "unknown" when the mode is 0 and "party" otherwise,
			// followed by the headcount. For example, a max of 5 yields "party·expense（5people）",
			// with the people string appended to the number.
			vh.actType.setText(String.format(
					"%s·%s（%d%s）",
					(actInfo.getActivityMode() == 0) ? getResourcesData(R.string.unknown) : getResourcesData(R.string.party),
					ActivityExpenseMode.getString(context,actInfo.getExpenseMode()),
					actInfo.getMaxLimitCount(), getResourcesData(R.string.people)));
			}

		vh.actBeginTime.setText(ToolUtils.timeT3(actInfo.getBeginTime()));
		vh.actAddress.setText(actInfo.getAddress());
		vh.actDetails.setText(actInfo.getDescription());
		vh.commentCount.setText(String.valueOf(actInfo.getCommentCount()));
		vh.tvBrowseNum.setText(String.valueOf(actInfo.getReadCount()));
		vh.applyCount.setText(String.valueOf(actInfo.getApplyCount()));
		
		// The image view appears only when the image URL is non-empty; the placeholder resource is
		// set before the load starts.
		if(!StringUtils.isEmpty(actInfo.getImage()))
		{
			vh.actImage.setDefaultRes(R.drawable.wj_default_avatar);
			vh.actImage.load160X160Image(actInfo.getImage());
			vh.actImage.setVisibility(View.VISIBLE);
			vh.actImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picture viewer receives a one-element URL array and starts at index 0.
					Intent intent = new Intent(context, PictureViewerActivity.class);
					String[] array = new String[]{actInfo.getImage()};
					intent.putExtra("urlArray", array);
					intent.putExtra("index", 0);
					context.startActivity(intent);
				}
			});
		}else
		{
			vh.actImage.setVisibility(View.GONE);
		}
		
		// A non-empty order URL shows the buy label. A click opens the URL with this activity's
		// order UID appended.
		if(actInfo.getOrderUrl().length()>0)
		{
			vh.tvBuy.setVisibility(View.VISIBLE);
			vh.tvBuy.setText(actInfo.getOrderTitle());
			vh.tvBuy.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getOrderUrl()+UIHelper.getOrderUID(actInfo.getActivityID()));
				}
			});
		}
		else
		{
			vh.tvBuy.setVisibility(View.GONE);
		}
		
		// The movie view is not cached in the holder, so it is looked up on every bind.
		final TextView tvMovie = (TextView) convertView.findViewById(R.id.tv_activity_movie);
		if(actInfo.getMovieUrl().length()>0)
		{
			tvMovie.setVisibility(View.VISIBLE);
			tvMovie.setText(actInfo.getMovieTitle());
			tvMovie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getMovieUrl());
				}
			});
		}
		else
		{
			tvMovie.setVisibility(View.GONE);
		}
		
		// An address that has a URL gets the link color and a click handler. Otherwise the
		// listener is removed, so a recycled row cannot open the previous item's link.
		if(!StringUtils.isEmpty(actInfo.getAddressUrl()))
		{
			vh.actAddress.setTextColor(context.getResources().getColor(R.color.color_517fae));
			vh.actAddress.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getAddressUrl()+UIHelper.getOrderUID(actInfo.getActivityID()));
				}
			});
		}
		else
		{
			vh.actAddress.setTextColor(context.getResources().getColor(R.color.text_shallow));
			vh.actAddress.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	/**
	 * Resolves a string resource through the context passed to the constructor.
	 */
	private String getResourcesData(int resources) {
		return context.getResources().getString(resources);
	}
}

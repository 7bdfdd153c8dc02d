/*
 * Binds a mixed list for a nearby-people screen where each row is a refresh banner, a filter
 * header, a two-slot hot-place row or a user entry. getView picks a row type from the item's
 * class, and for banners from the title suffix. When the recycled view's holder does not match
 * that type, it inflates a fresh layout with a matching holder, then hands the holder to the
 * matching init method. The filter header opens a popup whose choice is stored per user in
 * LocalStore and reported through the update listener. Other taps open the in-app browser, the
 * hot-place screen or a LikeBa page through UIHelper.
 */
package com.valvitor.ui.ItemApadter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.ThirdPartyInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.likeba.NearByHotPlaceInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Nearby.NearByUserView;
import com.valvitor.ui.Nearby.PopupNearByChangePeopleView;
import com.valvitor.utils.Logger;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.BannerImageView;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UserBannerItemAdapter extends BaseAdapter {

	private Logger logger = new Logger(this.getClass().getSimpleName());
	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, Integer> thirdparties = new HashMap<Integer, Integer>() {
		{
			put(1, R.drawable.wj_thirdparty_weibo);
			put(2, R.drawable.wj_thirdparty_qq);
			put(3, R.drawable.wj_thirdparty_weixin);
		}
	};
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list itself, not a copy; getCount and getItem read it directly by position.
	 */
	private ArrayList<Object> objects;
	/**
	 * Called after the filter popup stores a new choice so the owner can reload; may stay null,
	 * which is checked before use.
	 */
	private NearByUserView.UpdateUiListener updateUiListener;
	public void setUpdateUiListener(
			NearByUserView.UpdateUiListener updateUiListener) {
		this.updateUiListener = updateUiListener;
	}

	public UserBannerItemAdapter(Context context, ArrayList<Object> list) {
		super();
		this.context = context;
		this.objects = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Covers the type numbers 0 to 4 that getItemViewType returns, so the list keeps a separate
	 * recycle pool per row kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type numbers: 0 for a null item, 1 for a banner, 2 for a hot place, 3 for anything else
		// (a user), and 4 for a banner whose title ends with "screen-hearder", which is drawn as
		// the filter header instead.
		Object obj = getItem(position);
		int infoType;
		if (obj == null) infoType = 0;
		else if (obj instanceof RefreshBannerInfo) {
			if (((RefreshBannerInfo) obj).getTitle().endsWith("screen-hearder")) {
				infoType = 4;				
			} else 
			infoType = 1; 
		}
		else if (obj instanceof NearByHotPlaceInfo) infoType = 2;
		else infoType = 3;
		return infoType;		
	}
	
	/**
	 * Gives a recycled view's holder the same number its row type uses, so getView can tell
	 * whether the view fits the item. The header stores no tag and so maps to 0, which never
	 * equals 4, and that row is inflated again on each bind.
	 */
	public int getItemTagType(Object obj) {
		return obj == null ? 0 : 
			(obj instanceof BannerHolder ? 1 : (obj instanceof HotPlaceHolder ? 2 : 3));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Object obj = getItem(position);
			logger.test_i("ConvertView is Null : ", (convertView == null) + "");
		// Starts as the recycled holder and is replaced below whenever a layout is inflated, so
		// for types 1 to 3 the bind switch gets the holder of the view being returned.
		Object tag = convertView == null ? null : convertView.getTag();
		int infoType = getItemViewType(position); 
		int tagType = getItemTagType(tag);
		
		logger.i("BannerInfo == 1" + "   " + "HotPlaceInfo == 2" 
				+ "   " + "WJUserInfo == 3" );
		logger.i("Info Type : " + infoType);
		// Reuse needs the holder type to equal the row type; e.g. a banner view (1) offered for a
		// user row (3) is dropped and listitem_nearby_user is inflated.
		if (convertView == null || infoType != tagType) {
			switch (infoType) {
			case 1:
				BannerHolder bh = new BannerHolder();
				convertView = inflater.inflate(R.layout.list_item_refresh_banner_view, null);
				bh.rlBanner = (RelativeLayout) convertView.findViewById(R.id.refresh_banner_layout);
				bh.biv = (BannerImageView) convertView.findViewById(R.id.refresh_banner_image);
				bh.iBtn = (ImageButton) convertView.findViewById(R.id.refresh__banner_cancel_ibtn);
				convertView.setTag(bh);
				tag = bh;
				break;
			case 2:
				HotPlaceHolder hph = new HotPlaceHolder();
				convertView = inflater.inflate(R.layout.list_item_nearby_hotplace, null);
				hph.vLeft = convertView.findViewById(R.id.nearby_hotplace_left_layout);
				hph.vRight = convertView.findViewById(R.id.nearby_hotplace_right_layout);
				hph.tvTitle = (TextView) convertView.findViewById(R.id.title);
				hph.ivLeft = (NetImageView) convertView.findViewById(R.id.hot_image_left);
				hph.ivRight = (NetImageView) convertView.findViewById(R.id.hot_image_right);
				hph.tvTitleLeft = (TextView) convertView.findViewById(R.id.hot_title_left);
				hph.tvTitleRight = (TextView) convertView.findViewById(R.id.hot_title_right);
				hph.tvPlaceLeft = (TextView) convertView.findViewById(R.id.hot_place_left);
				hph.tvPlaceRight = (TextView) convertView.findViewById(R.id.hot_place_right);
				hph.tvLikeLeft = (TextView) convertView.findViewById(R.id.hot_like_left);
				hph.tvLikeRight = (TextView) convertView.findViewById(R.id.hot_like_right);
				convertView.setTag(hph);
				tag = hph;
				break;
			case 3:
				UserHolder userHolder = new UserHolder();
				convertView = inflater.inflate(R.layout.listitem_nearby_user, null);
				userHolder.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
				userHolder.tvTimeDistance = (TextView) convertView.findViewById(R.id.tv_time_distance);
				userHolder.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
				userHolder.genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
				userHolder.llBindList = (LinearLayout) convertView.findViewById(R.id.userlist_item_layout_badgeContainer);
				userHolder.ivScore = (ImageView) convertView.findViewById(R.id.user_credit_score);
				userHolder.tvFree = (TextView) convertView.findViewById(R.id.available);
				userHolder.tvSignature = (EmojiTextView) convertView.findViewById(R.id.signature);
				convertView.setTag(userHolder);
				tag = userHolder;
				break;
			case 4:
				convertView = inflater.inflate(R.layout.list_item_nearby_screen, null);
				// The header keeps no holder, so it is filled once here per inflation and is
				// skipped by the bind switch below.
				initScreenItemView(convertView);
				break;
			default:
				break;
			}
		} 
			logger.test_i("TagType is Null : ", (tag == null) + "");
		
		// The casts hold because tag was either matched against infoType or created for it just
		// above.
		switch (infoType) {
		case 1:
			initBannerItemView((BannerHolder)tag, obj);
			break;
		case 2:
			initHotPlaceItemView((HotPlaceHolder)tag, obj);
			break;
		case 3:
			initUserItemView((UserHolder)tag, obj);
			break;

		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Current filter label, set when the header is built and again when a popup choice is
	 * confirmed; both paths share it.
	 */
	private String actTypeStr;
	private void initScreenItemView(final View convertView) {
		final TextView tv_act_type_value = (TextView)
				convertView.findViewById(R.id.tv_act_type_value);		
		
		// Label saved for the signed-in user; an empty string means none yet, and the
		// female_three_day text is shown instead.
		actTypeStr = LocalStore.shareInstance().getPopupNearByUserFilterStr(WJSession
				.sharedWJSession().getUserid());
	 	
	 	tv_act_type_value.setText(actTypeStr.equals("")?
				context.getResources().getString(R.string.female_three_day):
					 	actTypeStr );
		final TextView tv_screen = (TextView)
				convertView.findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's context is cast to Activity here, since the popup is built from
				// it.
				initPopupFilterUser((Activity) context, convertView, tv_act_type_value);
				
			}

		});		
	}
	
	/**
	 * Shows the filter popup anchored at the header. On confirm it turns the choice into a label
	 * and a Filter, stores both for the current user, updates the header text and asks the
	 * listener to reload.
	 */
	private void initPopupFilterUser(Activity context, View v, final TextView actType) {

		PopupNearByChangePeopleView pPeople = 
				new PopupNearByChangePeopleView(context);
		pPeople.showPopupWindow(v);
		pPeople.setOnEnterClickListener(new PopupNearByChangePeopleView.OnEnterClickListener() {

					@Override
					public void onClick(View v, int gender, 
							String genderStr, String time, String timeStr, 
							int free) {
						
						
						PopupNearByChangePeopleView.Filter filter = 
								new PopupNearByChangePeopleView.Filter();
						filter.gender = gender;
						filter.time = time;
						
						// With no gender text only the time text is used: genderStr "Women" with
						// timeStr "3 days" gives "Women·3 days", while "" with "3 days" gives "3
						// days".
						actTypeStr = genderStr.equals("")? timeStr:
							genderStr + "·" +timeStr;
						actType.setText(actTypeStr);
						
						// The label and the Filter are stored separately: the label is what the
						// header shows on its next inflation, and the Filter holds the gender and
						// time values.
						LocalStore.shareInstance().setPopupNearByUserFilterStr(WJSession
								.sharedWJSession().getUserid(), actTypeStr);
						LocalStore.shareInstance().setPopupNearByUserFilter(WJSession
								.sharedWJSession().getUserid(), filter);
						
						if (updateUiListener != null) 
							updateUiListener.onUpdate();
					}

				});
	}
	
	/**
	 * Hides the banner when the item is null, not active (status other than 1) or has no image
	 * url. Otherwise it loads the image, lets the close button hide this view, and lets a tap open
	 * the link in the in-app browser.
	 */
	private void initBannerItemView(final BannerHolder holder, Object obj) {
		final RefreshBannerInfo bannerInfo = (RefreshBannerInfo) obj;
		if (bannerInfo == null || bannerInfo.getStatus() != 1 
				|| StringUtils.isEmpty(bannerInfo.getUrl())){
			// Hidden, not removed: removing the row while the list lays it out left the list
			// asking for a row that no longer exists when the banner was the only one.
			holder.rlBanner.setVisibility(View.GONE);
			return ;
		}
		
		
		holder.rlBanner.setVisibility(View.VISIBLE);
		holder.biv.loadImage(bannerInfo.getUrl());
		holder.iBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides the view; the item stays in the list, so a later bind of the same row
				// sets it visible again.
				holder.rlBanner.setVisibility(View.GONE);
			}
		});
		holder.biv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(bannerInfo.getLink())) {
					// The browser gets a copy whose url is the link and whose type is set; the
					// item keeps its image url for later binds. An empty link makes the click do
					// nothing.
					RefreshBannerInfo shareInfo = bannerInfo.copy();
					shareInfo.setUrl(bannerInfo.getLink());
					shareInfo.setType(OperationsShareStatisticsRequest.OperationType.TYPEBANNER);
					UIHelper.startWebWidgetBrowser(context, shareInfo,null);					
				}
			}
		});
	}

	/**
	 * Fills a title plus up to two places from the info's list, with index 0 in the left slot and
	 * index 1 in the right; later entries are not shown.
	 */
	private void initHotPlaceItemView(HotPlaceHolder holder, Object obj) {
		NearByHotPlaceInfo info = (NearByHotPlaceInfo) obj;
		
		holder.tvTitle.setText(info.getTitle());
		// The title uses type 0, which opens the hot-place screen; the slots use type 1 with the
		// place's interest id.
		holder.tvTitle.setOnClickListener(new HotPlaceItemClick(0, 0));
		// Both slots are hidden first so a recycled row drops the previous item's places. A null
		// list then leaves only the title, and a one-entry list shows only the left slot.
		holder.vLeft.setVisibility(View.INVISIBLE);
		holder.vRight.setVisibility(View.INVISIBLE);
		ArrayList<WJLikeBaInfo> arrayList = info.getArrayList();
		if (arrayList == null) return ;
		
		if (info.getArrayList().size() > 0) {
			WJLikeBaInfo infoLeft = arrayList.get(0);
			holder.vLeft.setVisibility(View.VISIBLE);
			holder.ivLeft.setRoundPx(8);
			holder.ivLeft.loadImage(infoLeft.getImage());
			holder.tvTitleLeft.setText(infoLeft.getName());
			holder.tvPlaceLeft.setText(infoLeft.getRegion());
			holder.tvLikeLeft.setText(SpannableUtils.getLikeNumSpannable(
					context, infoLeft.getLikeCount(), 
					R.string.people_like, 1.5f));
			holder.vLeft.setOnClickListener(
					new HotPlaceItemClick(infoLeft.getInterestID(), 1));
			
		}
		
		if (info.getArrayList().size() > 1) {
			WJLikeBaInfo infoRight = arrayList.get(1);
			holder.vRight.setVisibility(View.VISIBLE);
			holder.ivRight.setRoundPx(8);
			holder.ivRight.loadImage(infoRight.getImage());
			holder.tvTitleRight.setText(infoRight.getName());
			holder.tvPlaceRight.setText(infoRight.getRegion());
			holder.tvLikeRight.setText(SpannableUtils.getLikeNumSpannable(
					context, infoRight.getLikeCount(), 
					R.string.people_like, 1.5f));
			holder.vRight.setOnClickListener(
					new HotPlaceItemClick(infoRight.getInterestID(), 1));
		}
	}
	
	/**
	 * Binds the avatar, auth mark, nick, signature, gender and age, credit level, distance and
	 * location time, the free marker and the badge row into the user holder.
	 */
	private void initUserItemView(UserHolder holder, Object obj) {
		final WJUserInfo userInfo = (WJUserInfo)obj;
		holder.hiv.load160X160Image(userInfo.getAvatar());
		holder.hiv.setAuth(userInfo.getAuthenticate()!=0);
		holder.tvNick.setText(userInfo.getNick());
		holder.tvSignature.setText(userInfo.getSignature());
		holder.genderAge.setGender(userInfo.getGender());
		holder.genderAge.setAge(userInfo.getAge());
		
		CheckScoreInfo infoScore = userInfo.getScoreInfo();
		if (infoScore == null) holder.ivScore.setVisibility(View.GONE);
		else {
			holder.ivScore.setVisibility(View.VISIBLE);
			// Levels map in reverse: level 1 shows wj_credit_limit_four and level 4 shows
			// wj_credit_limit_one; any other level hides the icon.
			switch (infoScore.getLevel()) {
			case 1:
				holder.ivScore.setImageResource(R.drawable.wj_credit_limit_four);
				break;
			case 2:
				holder.ivScore.setImageResource(R.drawable.wj_credit_limit_three);
				break;
			case 3:
				holder.ivScore.setImageResource(R.drawable.wj_credit_limit_two);
				break;
			case 4:
				holder.ivScore.setImageResource(R.drawable.wj_credit_limit_one);
				break;
			default:
				holder.ivScore.setVisibility(View.GONE);
				break;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		// A server distance above 0 is used as given; otherwise it is computed from the user's
		// lat/lng by the location service. The text reads the distance, " | ", then the formatted
		// location refresh time.
		if (userInfo.getDistance() > 0) 
			sb.append(ToolUtils.prettyDistance(userInfo.getDistance()));
		else {
			int distance = LBSUtils.sharedLBSService()
					.calcDistance(new Point(userInfo.getLat(), userInfo.getLng()));
			sb.append(ToolUtils.prettyDistance(distance));
		}
		sb.append(" | ");
		sb.append(ToolUtils.timeT4(userInfo.getLocationRefreshTime()));
		holder.tvTimeDistance.setText(sb.toString());
		
		holder.tvFree.setVisibility(userInfo.getFree() != 0 ? View.VISIBLE : View.GONE);
		generateBadge(userInfo, holder);
	}
	
	/**
	 * Rebuilds the badge row: a profession icon when the profession is non-zero, then one icon per
	 * third-party entry of type 1 to 3.
	 */
	private void generateBadge(WJUserInfo user, UserHolder holder) {
		
		// Rows are recycled, so the previous user's icons are removed before new ones are added.
		holder.llBindList.removeAllViews();		
		if (user.getProfession() != 0) {
			// The icon is found by resource name; e.g. profession 5 looks up drawable
			// wjprofession5 in this package.
			String professionIcon = String.format("wjprofession%d", user.getProfession());
			addIcon(context.getResources().getIdentifier(professionIcon, "drawable", context.getPackageName()),
					holder.llBindList);
		}
		
		ArrayList<ThirdPartyInfo> tps = user.getThirdparties();
		if (tps != null) {
			// Sorts by descending type, so icons appear as type 3, then 2, then 1; the sort acts
			// on the list the getter returns.
			Collections.sort(tps, new Comparator<ThirdPartyInfo>() {
				@Override
				public int compare(ThirdPartyInfo lhs, ThirdPartyInfo rhs) {
					return rhs.getThirdPartyType() - lhs.getThirdPartyType();
				}
			});
			for (final ThirdPartyInfo tp : tps) {
				if (tp.getThirdPartyType() >= 1 && tp.getThirdPartyType() <= 3) {
					addIcon(thirdparties.get(tp.getThirdPartyType()), holder.llBindList);
				}
			}
		}
	}
	
	/**
	 * Adds one 16×14 dp icon with 2 dp of right padding, stretched to fill its box.
	 */
	private void addIcon(int resID, ViewGroup container) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resID);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				UIHelper.dipToPx(context, 16), UIHelper.dipToPx(context, 14)));
		iv.setPadding(0, 0, UIHelper.dipToPx(context, 2), 0);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(iv);
	}
	
	/** 刷新Banner ViewHolder **/
	private class BannerHolder {
		/**
		 * The whole banner row; hiding it collapses the row.
		 */
		private RelativeLayout rlBanner;
		private BannerImageView biv;
		private ImageButton iBtn;
	}
	
	/** NearBy周围好呗ViewHolder **/
	private class HotPlaceHolder {
		/**
		 * Left and right place slots, each made visible only when the list has an entry for it.
		 */
		private View vLeft;
		private View vRight;
		private TextView tvTitle;
		private NetImageView ivLeft;
		private NetImageView ivRight;
		private TextView tvTitleLeft;
		private TextView tvTitleRight;
		private TextView tvPlaceLeft;
		private TextView tvPlaceRight;	
		private TextView tvLikeLeft;
		private TextView tvLikeRight;
	}
	
	/** NearBy用户View ViewHolder **/
	private class UserHolder {
		private HeadImageView hiv;
		private TextView tvTimeDistance;
		private EmojiTextView tvNick;
		private EmojiTextView tvSignature;
		private GenderAgeWidget genderAge;
		private LinearLayout llBindList;
		private ImageView ivScore;
		private TextView tvFree;
	}
	
	/** NearBy周围好呗子项点击事件 **/
	private class HotPlaceItemClick implements View.OnClickListener {
		
		/**
		 * Read only when type is 1.
		 */
		private int interestID;
		/**
		 * 0表示标题点击跳转，1表示子项点击跳转
		 */
		private int type;
		public HotPlaceItemClick(int interestID, int type) {
			this.interestID = interestID;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			// Both branches cast context to Activity, so the adapter must be built with one.
			if (type == 0)
				UIHelper.startHotPlace((Activity) context, true);
			else
				UIHelper.startLikeBa((Activity) context, interestID);
		}
		
	}

}

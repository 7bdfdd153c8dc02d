/*
 * Binds one ListView to an untyped list that mixes three row kinds: ad banners, a filter header
 * and activity cards. getView picks the kind for each item. A RefreshBannerInfo whose title ends
 * with SCREEN_HEARDER_ITEM becomes the header, any other RefreshBannerInfo becomes a banner, and
 * anything else is cast to WJActivityInfo. Each row view's tag stores its kind, so a recycled view
 * is reused only for the same kind and is inflated anew otherwise. The header reads and writes a
 * per-user filter through LocalStore, keyed by the session user id, and calls the optional
 * UpdateUiListener after the user picks a new filter.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.http.request.business.OperationsShareStatisticsRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Nearby.NearByActivityView;
import com.valvitor.ui.Nearby.PopupNearByChangePartysView;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.BannerImageView;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.util.ArrayList;

public class ActivityItemBannerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference; getCount and getItem read it on every call, so the
     * adapter sees any change the caller makes to it.
     */
    private ArrayList<Object> objects;
    private LayoutInflater inflater;
    /**
     * Suffix on a RefreshBannerInfo title that makes getView render the filter header instead of a
     * banner.
     */
    public static final String SCREEN_HEARDER_ITEM = "screen-hearder";
    private NearByActivityView.UpdateUiListener updateUiListener;
    /**
     * Filter label shared by initScreenItemView, which loads the saved value on each bind, and the
     * popup callback, which overwrites it with the user's new choice.
     */
    private String actTypeStr;

    public ActivityItemBannerAdapter(Context cxt, ArrayList<Object> objects) {
        this.context = cxt;
        this.objects = objects;
        inflater = LayoutInflater.from(context);;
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

    @Override
    public int getViewTypeCount() {
        // Only getViewTypeCount is overridden, so BaseAdapter reports view type 0 for every row
        // and may pass a view of another kind as convertView; the tag check in getView handles
        // that.
        return 3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        // Kind codes: 1 is banner, 2 is activity card, 3 is filter header. For example, a banner
        // titled "x screen-hearder" gets 3, and a WJActivityInfo gets 2.
        int ItemType = 1;
        if(object instanceof RefreshBannerInfo) {
            // This assumes every RefreshBannerInfo in the list has a non-null title.
            if(((RefreshBannerInfo)object).getTitle().endsWith(SCREEN_HEARDER_ITEM)) {
                ItemType = 3;
            } else {
                ItemType = 1;
            }
        }
        else
            ItemType = 2;
        int avatarType = 0;
        // The tag is the Integer set below, formatted and parsed back: tag 3 becomes "3", then 3.
        // Any recycled view must therefore carry the numeric tag that this method sets.
        if(convertView != null)
            avatarType = Integer.parseInt(String.format("%s", convertView.getTag()));
        // A new view is inflated when none was passed or the recycled one holds another kind, so a
        // banner layout is never bound as an activity card.
        if (convertView == null || avatarType != ItemType) {
            switch(ItemType) {
            case 1:
                    // 广告条
                    convertView = inflater.inflate(R.layout.list_item_refresh_banner_view, null);
                    break;
            case 2:
                    convertView = inflater.inflate(R.layout.adapter_item_activity, null);
                    break;
            case 3:
                    convertView = inflater.inflate(R.layout.list_item_nearby_screen, null);
                    break;
            }
            // 设置tag，记录视图类型以便复用
            if (convertView != null) 
                convertView.setTag(ItemType);
        }
            // Binding runs on every call, reused views included, so each init method must reset
            // every widget it changes rather than rely on its earlier state.
            switch(ItemType) {
            case 1:
                    initBannerItemView(convertView, object);
                    break;
            case 2:
                    initActivityItemView(convertView, object);
                    break;
            case 3:
                    initScreenItemView(convertView);
                    break;
            }
        return convertView;
    }
    
    
    public void setUpdateUiListener(NearByActivityView.UpdateUiListener updateUiListener){
    	this.updateUiListener = updateUiListener;
    }
    
    /**
     * Shows the filter popup anchored at v. On a pick, the callback saves the label and the Filter
     * for the current user, then asks the listener to refresh the list.
     */
    private void initPopupFilterAct(final Activity context, View v, final TextView actType) {
    	PopupNearByChangePartysView pPartys = new PopupNearByChangePartysView(context);
    	pPartys.showPopupWindow(v);
    	pPartys.setOnActivityClickListener(new PopupNearByChangePartysView.OnActivityClickListener() {
			@Override
			public void onClick(View v, int gender, String genderStr,int limitCount, String limitCountStr,int expenseMode) {
				PopupNearByChangePartysView.Filter filter = new PopupNearByChangePartysView.Filter();
				filter.gender = gender;
				filter.limitCount = limitCount;
				filter.expenseMode = expenseMode;
				// Joins the two labels with "·" and drops whichever is empty. For example,
				// "Female" and "4 people" give "Female·4 people", and "Female" with "" gives
				// "Female". If both are empty the label is empty, and the header shows the "all"
				// string on its next bind.
				actTypeStr = limitCountStr.equals("") ? genderStr : genderStr.equals("") ? limitCountStr : genderStr + "·" + limitCountStr;
				actType.setText(actTypeStr);
				LocalStore.shareInstance().setPopupNearbyActivityFilterStr(WJSession.sharedWJSession().getUserid(), actTypeStr);
				LocalStore.shareInstance().setPopupNearbyActivityFilter(WJSession.sharedWJSession().getUserid(), filter);
				if(updateUiListener != null)
					updateUiListener.onUpdate();
			}
    	});
    }

    /**
     * Shows the saved label, or the "all" string when it is empty. The click handler casts context
     * to Activity, so the adapter must be built with an Activity context.
     */
    private void initScreenItemView(final View convertView) {
		final TextView tv_act_type_value = (TextView) convertView.findViewById(R.id.tv_act_type_value);
        actTypeStr = LocalStore.shareInstance().getPopupNearbyActivityFilterStr(WJSession.sharedWJSession().getUserid());
        tv_act_type_value.setText(actTypeStr.equals("") ? context.getResources().getString(R.string.all) : actTypeStr);
		TextView tv_screen = (TextView) convertView.findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupFilterAct((Activity)context, convertView, tv_act_type_value);
			}
		});
	}

	/**
	 * The banner is visible only when its status is 1 and its image url is non-empty; otherwise
	 * the whole layout is hidden.
	 */
	private void initBannerItemView(final View convertView, Object object) {
		final RefreshBannerInfo bannerInfo = (RefreshBannerInfo) object;
		final RelativeLayout rlBanner = (RelativeLayout) convertView.findViewById(R.id.refresh_banner_layout);
		if(bannerInfo == null || bannerInfo.getStatus() != 1 || StringUtils.isEmpty(bannerInfo.getUrl())) {
			rlBanner.setVisibility(View.GONE);
		} else {
			rlBanner.setVisibility(View.VISIBLE);
			BannerImageView biv = (BannerImageView) convertView.findViewById(R.id.refresh_banner_image);
			biv.loadImage(bannerInfo.getUrl());
			ImageButton iBtn = (ImageButton) convertView.findViewById(R.id.refresh__banner_cancel_ibtn);
			iBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This hides only the current row view. A later bind of the same item sets the
					// layout visible again.
					rlBanner.setVisibility(View.GONE);
				}
			});
			biv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// A null or empty link makes a tap on the image do nothing.
						if (bannerInfo.getLink() != null && bannerInfo.getLink().length() > 0) {
							// The browser gets a copy whose url is the link; the item keeps its
							// image url for later binds.
							RefreshBannerInfo shareInfo = bannerInfo.copy();
							shareInfo.setUrl(bannerInfo.getLink());
							shareInfo.setType(OperationsShareStatisticsRequest.OperationType.TYPEBANNER);
							UIHelper.startWebWidgetBrowser(context, shareInfo, null);
						}
				}
			});
		}
	}

    /**
     * Expects a WJActivityInfo with a non-null user info, and non-null order and movie urls.
     */
    private void initActivityItemView(View convertView, Object object) {
        final WJActivityInfo actInfo = (WJActivityInfo) object;
        final WJUserInfo userInfo = actInfo.getUserInfo();
        HeadImageView imageView = (HeadImageView) convertView.findViewById(R.id.avatar);
        imageView.load80X80Image(userInfo.getAvatar());
        imageView.setAuth(userInfo.getAuthenticate() == 0 ? false : true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When the unit info type is 2, the avatar opens the web page from the user info
                // instead of the in-app user detail; the same type also hides the gender and age
                // widget below.
                if(actInfo.getActivityUnitInfoType()==2){
                    UIHelper.startWeijubaWebBrowser(context,  userInfo.getactivityUnitUserInfoUrl());
                    
                }else{
                    UIHelper.startUserDetail(context, userInfo.getUserID());
                }
            }
        });
        // 标题
        TextView actTitleLabel = (TextView) convertView.findViewById(R.id.tv_title);
        actTitleLabel.setText(actInfo.getTitle());

        // 距离
        TextView distanceLabel = (TextView) convertView.findViewById(R.id.tv_activity_site);
        distanceLabel.setText(ToolUtils.prettyDistance(actInfo.getDistance()));

        // 昵称
        TextView userNickLabel = (TextView) convertView.findViewById(R.id.nick);
        userNickLabel.setText(userInfo.getNick());

        TextView statusCheckModel = (TextView) convertView.findViewById(R.id.tv_status);
        // The audit text is shown only when the status check is 1. Other values clear the text.
        if (actInfo.getStatusCheck() == 1) {
            statusCheckModel.setText(R.string.audit);
        } else {
            statusCheckModel.setText("");
        }
        // 用户信用等级
        ImageView ivScore = (ImageView) convertView.findViewById(R.id.act_credit_score);
        CheckScoreInfo infoScore = userInfo.getScoreInfo();
        if(infoScore == null)  ivScore.setVisibility(View.GONE); else {
        	 ivScore.setVisibility(View.VISIBLE);
        	 // Levels map to the drawables in reverse: level 1 shows the "four" icon and level 4
        	 // the "one" icon. A missing score, or any level outside 1 to 4, hides the icon.
        	 switch(infoScore.getLevel()) {
             case 1:
            	 ivScore.setImageResource(R.drawable.wj_credit_limit_four);
                 break;
             case 2:
            	 ivScore.setImageResource(R.drawable.wj_credit_limit_three);
                 break;
             case 3:
            	 ivScore.setImageResource(R.drawable.wj_credit_limit_two);
                 break;
             case 4:
            	 ivScore.setImageResource(R.drawable.wj_credit_limit_one);
                 break;
             default:ivScore.setVisibility(View.GONE);break;
        	 }
        }
        
        GenderAgeWidget genderAge = (GenderAgeWidget) convertView.findViewById(R.id.gender_age);
        if(actInfo.getActivityUnitInfoType()!=2){
            genderAge.setVisibility(View.VISIBLE);
            genderAge.setGender(userInfo.getGender());
            genderAge.setAge(userInfo.getAge());
        }else{
            genderAge.setVisibility(View.GONE);
        }

		ImageView ivGift = (ImageView) convertView.findViewById(R.id.iv_gift);
		// The gift icon is shown only when the gift mode is 3.
		ivGift.setVisibility(actInfo.getGiftMode() == 3 ? View.VISIBLE
						: View.GONE);

        // 单双活动
        TextView actTypeView = (TextView) convertView.findViewById(R.id.sub_activity_type);
        // Mode 1 shows the two-person label, the expense mode and, when the gender mode is
        // non-zero, a limit in full-width brackets (1 gives limited_female, any other non-zero
        // value gives limited_male). Any other mode shows unknown (mode 0) or party, the expense
        // mode and the maximum head count in brackets.
        if (actInfo.getActivityMode() == 1) {
        	String genderMode = null;
        	if(actInfo.getGenderMode() != 0)
        		genderMode = actInfo.getGenderMode() == 1 ? getResourcesData(R.string.limited_female) : getResourcesData(R.string.limited_male);
            actTypeView.setText(String.format("%s·%s%s",getResourcesData(R.string.two_people_date),
            		ActivityExpenseMode.getString(context, actInfo.getExpenseMode()), 
	            	genderMode == null ? "" : "（" + genderMode + "）"));
        } else {
    		actTypeView.setText(String.format("%s·%s（%d%s）",
    				actInfo.getActivityMode() == 0 ? getResourcesData(R.string.unknown) : getResourcesData(R.string.party),
    					ActivityExpenseMode.getString(context, actInfo.getExpenseMode()), 
    						actInfo.getMaxLimitCount(), getResourcesData(R.string.people)));
        }
        
        // 开始时间
        TextView actBeginTimeView = (TextView) convertView.findViewById(R.id.tv_activity_begintime);
        actBeginTimeView.setText(ToolUtils.timeT3(actInfo.getBeginTime()));

        // 活动地址
        TextView actAddressView = (TextView) convertView.findViewById(R.id.tv_activity_address);
        actAddressView.setText(actInfo.getAddress());

        // 主题内容
        TextView actDescView = (TextView) convertView.findViewById(R.id.tv_activity_detail);
        actDescView.setText(StringUtils.isEmpty(actInfo.getDescription()) ? "" : actInfo.getDescription());

        // 评论数
        TextView commentCountView = (TextView) convertView.findViewById(R.id.tv_commentcount);
        commentCountView.setText(String.valueOf(actInfo.getCommentCount()));

        // 报名数
        TextView applyCountView = (TextView) convertView.findViewById(R.id.tv_applycount);
        applyCountView.setText(String.valueOf(actInfo.getApplyCount()));  // 报名人数
        // 活动图片
        NetImageView actImageView = (NetImageView) convertView.findViewById(R.id.iv_act_image);
        // A missing image makes the view INVISIBLE rather than GONE, so the row keeps its space. A
        // tap opens the picture viewer with a one-element url array, starting at index 0.
        if (!StringUtils.isEmpty(actInfo.getImage())) {
            actImageView.setDefaultRes(R.drawable.wj_default_avatar);
            actImageView.load160X160Image(actInfo.getImage());
            actImageView.setVisibility(View.VISIBLE);
            actImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	Intent intent = new Intent(context, PictureViewerActivity.class);
                	intent.putExtra("urlArray", new String[]{actInfo.getImage()});
                	intent.putExtra("index", 0);
                	context.startActivity(intent);
                }
            });
        } else {
            actImageView.setVisibility(View.INVISIBLE);
        }

        TextView tvBuy = (TextView) convertView.findViewById(R.id.tv_activity_buy);
        // Any non-empty order url shows the buy button. A tap opens the url with
        // UIHelper.getOrderUID for this activity appended.
        if(actInfo.getOrderUrl().length() > 0) {
        	tvBuy.setVisibility(View.VISIBLE);
        	tvBuy.setText(actInfo.getOrderTitle());
        	tvBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getOrderUrl() + UIHelper.getOrderUID(actInfo.getActivityID()));
				}
        	});
        } else 
        	tvBuy.setVisibility(View.GONE);

        TextView tvMovie = (TextView) convertView.findViewById(R.id.tv_activity_movie);
        // The movie button follows the same rule as the buy button, but opens the url with nothing
        // appended.
        if(actInfo.getMovieUrl().length() > 0) {
        	tvMovie.setVisibility(View.VISIBLE);
        	tvMovie.setText(actInfo.getMovieTitle());
        	tvMovie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getMovieUrl());
				}
        	});
        } else 
        	tvMovie.setVisibility(View.GONE);

        // A non-empty address url colours the address as a link and opens it with the order uid
        // appended. The else branch clears the listener and clickability, so a reused row does not
        // keep a previous item's link.
        if(!StringUtils.isEmpty(actInfo.getAddressUrl())) {
        	actAddressView.setTextColor(context.getResources().getColor(R.color.color_517fae));
        	actAddressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startWebWidgetBrowser(context, actInfo.getAddressUrl() + UIHelper.getOrderUID(actInfo.getActivityID()));
				}
        	});
        } else {
        	actAddressView.setTextColor(context.getResources().getColor(R.color.text_shallow));
        	actAddressView.setOnClickListener(null);
        	actAddressView.setClickable(false);
        }

        TextView tvBrowseNum = (TextView)convertView.findViewById(R.id.tv_browse_num);
        tvBrowseNum.setText(String.valueOf(actInfo.getReadCount()));  // 浏览人数
    }
    
    /**
     * Resolves a string resource through the context given to the constructor.
     */
    private String getResourcesData(int resources) {
        return context.getResources().getString(resources);
    }
}

/*
 * Renders the user's own space page as one list row: a single layout is inflated once and handed
 * out by every getView call. Each getView call rewrites the fixed titles and then, when space data
 * is present, refills every section from the current WJSpaceInfo. Callers push data in through
 * setSpaceInfo and setAvailableInfo, and each of these calls notifyDataSetChanged to trigger a
 * fresh fill. The adapter is also the click listener for the emoji, phone-binding, settings and
 * help buttons, and onClick dispatches by view id. The phone-binding popup writes back into the
 * shared spaceInfo and the cached tvBindPhone view, so later fills show the bound state.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.likeba.SpaceLikeBaInfo;
import com.valvitor.ui.Available.Dialog.PopupVerifiPhoneWidget;
import com.valvitor.ui.ItemApadter.LikeBa.LikeContentStatusListAdapter;
import com.valvitor.ui.ItemApadter.Space.SpaceGiftsListAdapter;
import com.valvitor.ui.ItemApadter.Space.SpaceVisitUserListAdapter;
import com.valvitor.ui.Settings.HelpActivity;
import com.valvitor.ui.Settings.SettingsActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.wrapcontrol.WrapListView;
import com.valvitor.widget.wrapcontrol.callback.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter with exactly one item, whose view is always llPage; every section is filled by looking
 * up child views inside that one page.
 */
public class MineSpaceAdapter extends BaseAdapter implements View.OnClickListener
{
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Drawables indexed by a charm digit minus one: digit 1 selects icon_charm_1, up to digit 4
	 * for icon_charm_4, as generateCharmIcon reads them.
	 */
	private static final int[] charmIcons = 
	{ 
			R.drawable.icon_charm_1, 
			R.drawable.icon_charm_2, 
			R.drawable.icon_charm_3, 
			R.drawable.icon_charm_4
	};

	private Activity context;
	private WJSpaceInfo spaceInfo;
	private UserAvailableInfo availableInfo;

	/**
	 * Stored by initContent so the phone popup's success callback can update the status label
	 * later; it stays null until the first fill with data.
	 */
	private TextView tvBindPhone;
	/**
	 * Root view inflated once in the constructor; all lookups go through it, and getView returns
	 * it as the row.
	 */
	private ViewGroup llPage;
	/**
	 * Optional label supplied by the host; fillData changes it only when it has been set.
	 */
	private TextView mLiteratureReviewText;

	public MineSpaceAdapter(Activity context)
	{
		this.context = context;
		// Inflated without a parent so the same view can serve as the only row.
		llPage = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mine_space_info_body, null);
	}

	@Override
	public int getCount()
	{
		// 全部的内容都放置在唯一的一个条目中，由getView方法进行管理
		return 1;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Both steps below write into llPage, so the returned row carries fresh content whenever
		// it is llPage.
		convertView = convertView == null ? llPage : convertView;
		// Titles are written on every call, even before data arrives, so the static labels appear
		// on an otherwise empty page.
		initTitle();
		fillData();
		return convertView;
	}

	public WJSpaceInfo getSpaceInfo()
	{
		return spaceInfo;
	}

	public void setSpaceInfo(WJSpaceInfo spaceInfo)
	{
		this.spaceInfo = spaceInfo;
		// The refresh makes getView run again, which refills all sections from the new data.
		this.notifyDataSetChanged();
	}

	public UserAvailableInfo getAvailabelInfo()
	{
		return availableInfo;
	}

	public void setAvailableInfo(UserAvailableInfo availableInfo)
	{
		this.availableInfo = availableInfo;
		// fillData does not read this value; the refresh re-renders only from spaceInfo.
		this.notifyDataSetChanged();
	}
	
	public void setLiteratureReviewText(TextView tv) {
	    mLiteratureReviewText = tv;
	}

	@SuppressWarnings("deprecation")
    private void initTitle()
	{
		// Title固定内容填充
		setModeTitle(R.id.space_credit_title, R.string.title_person_credit);
		setModeTitle(R.id.space_charm_title, R.string.charm_value);
		setModeTitle(R.id.space_class_title, R.string.tv_level);
		setModeTitle(R.id.space_ta_act_title, R.string.mine_act);
		setModeTitle(R.id.space_ta_like_title, R.string.mine_like);
		// A drawable of 0 leaves the left icon slot empty; each of these buttons also gets this
		// adapter as its click listener.
		initFormatContact(R.id.space_emoji_btn, 0, R.string.free_emoji);
		initFormatContact(R.id.space_bind_photo_btn, 0, R.string.tv_task_bind_phone);
		initFormatContact(R.id.space_set_btn, 0, R.string.action_settings);
		initFormatContact(R.id.space_help_btn, 0, R.string.help2);
		
		setModeTitle(R.id.space_vistor_title, R.string.tv_viewusers);
		setModeTitle(R.id.space_charm_gift_title, R.string.exper_value_gift1);
		setModeTitle(R.id.space_exper_gift_title, R.string.charm_value_gift1);
	}

	private void fillData()
	{
		// Until setSpaceInfo supplies data, only the titles are drawn; the init and load methods
		// below assume spaceInfo and its user info are non-null.
		if (spaceInfo != null)
		{
			// initContent stores tvBindPhone, which the bind popup's callback writes to, so a fill
			// with data must happen before that popup is used.
			initPerface();
			initCredit();
			initBaseInfo();
			initMineAct();
			initMineLike();
			initContent();
			loadVisitUser(spaceInfo);
			loadFreeGiftCount();
			loadGifts();
			if (mLiteratureReviewText != null) {
			    logger.i("mLiteratureReviewText : " + spaceInfo.getLiteratureReviewModel());
			    // Any model value other than 1, including 0, hides the label.
			    if (spaceInfo.getLiteratureReviewModel() == 1) {
			        logger.i("mLiteratureReviewText ==  1 ");
			        mLiteratureReviewText.setVisibility(View.VISIBLE);
			    } else {
			        logger.i("mLiteratureReviewText  != 1 ");
                    mLiteratureReviewText.setVisibility(View.GONE);
			    }
			}
		} // End if
	}

	/**
	 * 显示完善个人信息的入口（资料完成度不超过70时）
	 */
	private void initPerface()
	{
		// The degree is compared with 70: at or below 70 the button becomes a 50dp edit prompt,
		// and above 70 it shrinks to a blank 10dp spacer.
		int _degree			= spaceInfo.getUserInfo().getDegree();
		Button _btn_perface	= (Button) llPage.findViewById(R.id.space_mine_edit_btn);
		
		logger.test_i("User Info Details Degree : ", String.valueOf(_degree));
		// Visibility is always reset to visible; the degree branch decides whether the button is a
		// prompt or a spacer.
		_btn_perface.setVisibility(View.VISIBLE);
		
		if(_degree <= 70)
		{
			
			_btn_perface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, UIHelper.dipToPx(context, 50)));
			_btn_perface.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_space_perface, 0, R.drawable.ic_listitem_arrow_white, 0);
			_btn_perface.setBackgroundResource(R.color.space_perface_data_style);
			
			StringBuffer _sbData 			= new StringBuffer();
			_sbData.append(getResourcesData(R.string.perface_user_info));
			_sbData.append("\n");
			// The degree fills the second line's format string; for example, a degree of 65 is
			// substituted as 65.
			_sbData.append(String.format(getResourcesData(R.string.perface_details_data), _degree));
			_btn_perface.setText(SpannableUtils.formatSpannable(_sbData.toString(), 0, 6, 0, 1.2f));
			
			_btn_perface.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					UIHelper.startUserEdit(context, spaceInfo.getUserInfo(), spaceInfo.getPhotos());
				}
			});
		}else 
		{
			// This branch also clears the background, text and icons, because llPage is reused and
			// an earlier fill at a lower degree may have set them.
			_btn_perface.setBackgroundResource(R.color.none);
			_btn_perface.setText("");
			_btn_perface.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			_btn_perface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, UIHelper.dipToPx(context, 10)));
			
		}
	}
	/**
	 * 加载我的活动 logic
	 */
	private void initMineAct()
	{
		WJActivityInfo _actInfo	= spaceInfo.getActivityInfo();
		View rlAct			= llPage.findViewById(R.id.space_ta_act_layout);

		// The section shows only when an activity record exists and the count is non-zero; a
		// record with a count of 0 still hides it.
		if (_actInfo != null && spaceInfo.getActivityCount() !=0 )
		{
			rlAct.setVisibility(View.VISIBLE);

			TextView tvMineAct		= ((TextView) llPage.findViewById(R.id.space_ta_act_title));
			tvMineAct.setText(SpannableUtils.getSpaceTitleSpannable(context, R.string.mine_act, spaceInfo.getActivityCount()));

			NetImageView ivAct				= ((NetImageView) llPage.findViewById(R.id.space_ta_act_img));
			if (!StringUtils.isEmpty(_actInfo.getImage()))
			{
				ivAct.setVisibility(View.VISIBLE);
				ivAct.load160X160Image(_actInfo.getImage());
			} else {
				ivAct.setVisibility(View.GONE);
			}
			
			TextView tvTheme				= ((TextView) llPage.findViewById(R.id.space_ta_act_theme));
			tvTheme.setText(_actInfo.getTitle());
			
			StringBuffer sbTime			= new StringBuffer();
			sbTime.append(getResourcesData(R.string.time)).append("：");
			// Begin time is taken as epoch milliseconds by Date and formatted with the
			// format_year_date pattern in the default locale.
			sbTime.append(new SimpleDateFormat(getResourcesData(R.string.format_year_date), Locale.getDefault()).format(new Date(_actInfo.getBeginTime())));
			TextView tvTime					= ((TextView) llPage.findViewById(R.id.space_ta_act_time));
			tvTime.setText(sbTime.toString());

			TextView tvAddress			= ((TextView) llPage.findViewById(R.id.space_ta_act_content));
			tvAddress.setText(_actInfo.getAddress());
			
            rlAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The record screen is opened with id 0L, not with the shown activity's id.
                    UIHelper.startActRecord(context, 0L);
                }
            });
		} else {
			rlAct.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载我的爱ba
	 */
	private void initMineLike()
	{
		View tvFormat				= llPage.findViewById(R.id.space_ta_like_format);
		
		// The count title is rewritten only for a positive count; at zero the placeholder view
		// shows, and the title keeps the plain text from initTitle.
		if(spaceInfo.getInterestCount() > 0)
		{
			tvFormat.setVisibility(View.GONE);
			TextView tvMineAct		= ((TextView) llPage.findViewById(R.id.space_ta_like_title));
			tvMineAct.setText(SpannableUtils.getSpaceTitleSpannable(context, R.string.mine_like, spaceInfo.getInterestCount()));
		}
		else
			tvFormat.setVisibility(View.VISIBLE);

		
		final ArrayList<SpaceLikeBaInfo> _likeList	= spaceInfo.getLikeBaList();
		WrapListView _mLoadMoreListView		= (WrapListView)llPage.findViewById(R.id.wrap_lv);
		
		// Whether the liked-items list shows depends only on the list's contents, not on the
		// interest count; it is capped at two rows.
		if(_likeList != null && _likeList.size() > 0)
		{

			_mLoadMoreListView.setMaxRow(2);
			_mLoadMoreListView.setMaxRowFlag(true);
			logger.test_i("Wrap List Size : ", _likeList.size() + "");
			_mLoadMoreListView.setVisibility(View.VISIBLE);
			_mLoadMoreListView.setDividerWidth(UIHelper.dipToPx(context, 5));
			_mLoadMoreListView.setDividerHeight(UIHelper.dipToPx(context, 7));
			
			_mLoadMoreListView.setAdapter(new LikeContentStatusListAdapter(context, _likeList));
			
			_mLoadMoreListView.setOnItemClickListener(new OnItemClickListener()
			{
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// The position indexes the same final list given to the adapter, so a click
					// maps to the item drawn in that slot; null entries are ignored.
					SpaceLikeBaInfo _info = _likeList.get(arg2);
					
					if(_info != null)
					{
						UIHelper.startLikeBa(context, _info.getInterestID());
					}
					
				}
			});
			
		}else 
		{
			_mLoadMoreListView.setVisibility(View.GONE);
			logger.test_i("Wrap List Size : ", "GONE");
		}
	
		llPage.findViewById(R.id.space_ta_like_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Opens the like list of the logged-in session user, not of the user in spaceInfo.
				UIHelper.startMineOrOtherLike(context, WJSession.sharedWJSession().getUserid());
			}
		});
	}

	/**
	 * 生成表情、绑定手机及设置提示部分的布局
	 */
	@SuppressWarnings("deprecation")
    private void initContent()
	{
		NetImageView ivEmoji = (NetImageView) llPage.findViewById(R.id.space_emoji_image);
		if (!StringUtils.isEmpty(spaceInfo.getNewFace()))
		{
			ivEmoji.setVisibility(View.VISIBLE);
			ivEmoji.load80X80Image(spaceInfo.getNewFace());
		} else
		{
			ivEmoji.setVisibility(View.GONE);
		}

		// Kept in the field so that showPopupVerifiPhone's callback can reach it after this method
		// returns.
		tvBindPhone = ((TextView) llPage.findViewById(R.id.space_bind_photo_status));
		Button btnBindPhone = (Button) llPage.findViewById(R.id.space_bind_photo_btn);
		View view = llPage.findViewById(R.id.ControlsThree);
		// Only a phoneBind of 0 counts as unbound; any other value hides the status label, the
		// bind button and the ControlsThree view.
		if (spaceInfo.getPhoneBind() == 0)
		{
			tvBindPhone.setVisibility(View.VISIBLE);
			tvBindPhone.setText(R.string.not_bind);
			tvBindPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_space_bind_phone, 0, 0, 0);
			btnBindPhone.setOnClickListener(this);
			btnBindPhone.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else
		{
			tvBindPhone.setVisibility(View.GONE);
			btnBindPhone.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		// 更新提示框
		llPage.findViewById(R.id.space_set_info).setVisibility(spaceInfo.getHasNewVersion() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showPopupVerifiPhone(View view)
	{
		// A new popup is built on each click. Its success callback marks the label as bound and
		// sets phoneBind to 1 in the shared spaceInfo, so the next fillData takes the bound branch
		// and hides the bind controls.
		PopupVerifiPhoneWidget popup = new PopupVerifiPhoneWidget(context);
		popup.setTitle(R.string.your_not_bind_phone);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener()
		{
			@SuppressWarnings("deprecation")
            @Override
			public void onEventClick(PopupObject obj)
			{
				tvBindPhone.setText(R.string.over_bind);
				tvBindPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				spaceInfo.setPhoneBind(1);
			}
		});
		popup.showPopupWindow();
	}

	/**
	 * 初始化免费鲜花绣球数
	 */
	private void loadFreeGiftCount()
	{
		// 鲜花数量
		TextView tvFollowerCount = (TextView) llPage.findViewById(R.id.space_charm_gift_1);
		// Gives text such as the flowers label followed by " x 3" for a count of 3; %d needs an
		// integral count.
		tvFollowerCount.setText(String.format("%s x %d", getResourcesData(R.string.flowers), spaceInfo.getFlowersCount()));
		// 绣球数量
		TextView tvBallCount = (TextView) llPage.findViewById(R.id.space_charm_gift_2);
		tvBallCount.setText(String.format("%s x %d", getResourcesData(R.string.hydrangea), spaceInfo.getBallsCount()));

		llPage.findViewById(R.id.space_charm_gift_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Logged-out users are sent to login instead; 2 is passed to the received-gift
				// screen as given.
				if (WJSession.sharedWJSession().isLogin())
					UIHelper.startReceivedGift(llPage.getContext(), spaceInfo.getUserInfo().getUserID(), 2);
				else
					UIHelper.startLoginActivity(context);
			}
		});
	}

	/**
	 * 初始化用户收到的礼物
	 */
	private void loadGifts()
	{
		ArrayList<WJGiftInfo> gifts = spaceInfo.getGifts();
		// The gift list must be non-null here; an empty list hides both the gift layout and its
		// divider line.
		if (gifts.size() == 0)
		{
			hideView(R.id.space_exper_gift_layout);
			hideView(R.id.space_exper_gift_line);
		} else
		{
			showView(R.id.space_exper_gift_layout);
			showView(R.id.space_exper_gift_line);
			GridView gift_container = (GridView) llPage.findViewById(R.id.gift_container);
			// More than four gifts raise the grid height to 210dp; with four or fewer, the height
			// is not changed here.
			if (gifts.size() > 4)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gift_container.getLayoutParams();
				
				lp.height = UIHelper.dipToPx(context, 210);
				gift_container.setLayoutParams(lp);
			}
			gift_container.setAdapter(new SpaceGiftsListAdapter(context, gifts, spaceInfo.getUserInfo().getUserID()));
		}
	}

	/**
	 * 加载基本信息 logic
	 */
	private void initBaseInfo()
	{
		// Charm is a long written in decimal; the two-argument setText passes ids of 0, so it
		// writes the text without toggling any parent or line view.
		setText(llPage.findViewById(R.id.space_charm_content), Long.toString(spaceInfo.getUserInfo().getCharm()));

		View llCharmIcon = llPage.findViewById(R.id.llCharmIcon);
		// The charm icon string is read one character at a time; see generateCharmIcon.
		generateCharmIcon((LinearLayout) llCharmIcon, spaceInfo.getUserInfo().getCharmIcon());
		((View) llCharmIcon.getParent()).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener sits on the icon row's parent, so tapping anywhere in that block
				// opens a fixed help page in the in-app browser.
				UIHelper.startWebWidgetBrowser(llPage.getContext(), "http://www.app.example/m/iphone/charm_experience_help.html");
			}
		});

		// Shown as current over standard experience; for example, 120 and 200 give "120/200".
		setText(llPage.findViewById(R.id.space_class_num), new StringBuilder(Long.toString(spaceInfo.getUserInfo().getExperience()))
				.append("/").append(Long.toString(spaceInfo.getUserInfo().getExperienceStd())).toString());
		setText(llPage.findViewById(R.id.space_class_content), "Lv" + spaceInfo.getUserInfo().getLevel());

		ProgressBar levelBar = (ProgressBar) llPage.findViewById(R.id.space_class_progress);
		// ProgressBar clamps the value to the range from 0 to its max.
		levelBar.setProgress(spaceInfo.getUserInfo().getLevelProcess());
		levelBar.invalidate();
	}

	/**
	 * 加载积分信息 logic
	 */
	private void initCredit()
	{
		// When score info is absent, no listener or icon is set, so whatever an earlier fill
		// applied stays in place.
		final CheckScoreInfo creditInfo = spaceInfo.getUserInfo().getScoreInfo();
		if (creditInfo != null)
		{
			final ImageView ivCredic	= (ImageView) llPage.findViewById(R.id.space_credit_img);
			final View llCredit			= llPage.findViewById(R.id.space_credit_layout);
			
			llCredit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UIHelper.startWebWidgetBrowser(context, creditInfo.getScoreInfoUrl());
				}
			});

			// Levels map to drawables in reverse: -1 shows wj_credit_six and 4 shows
			// wj_credit_one; any other level leaves the current image unchanged.
			switch (creditInfo.getLevel())
			{
			case -1:
				ivCredic.setImageResource(R.drawable.wj_credit_six);
				break;
			case 0:
				ivCredic.setImageResource(R.drawable.wj_credit_five);
				break;
			case 1:
				ivCredic.setImageResource(R.drawable.wj_credit_four);
				break;
			case 2:
				ivCredic.setImageResource(R.drawable.wj_credit_three);
				break;
			case 3:
				ivCredic.setImageResource(R.drawable.wj_credit_two);
				break;
			case 4:
				ivCredic.setImageResource(R.drawable.wj_credit_one);
				break;
			}
		}
	}

	/**
	 * Sizing waits until just before the next draw, when widths are known. The first image of the
	 * first line gives its width as the height for every image in the first two lines.
	 */
	@SuppressWarnings("unused")
    private void resizePhotos(int id)
	{
		final ViewGroup container = (ViewGroup) llPage.findViewById(id);

		ViewTreeObserver vto = container.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			public boolean onPreDraw()
			{
				ViewGroup line1 = (ViewGroup) container.getChildAt(0);
				ViewGroup line_1 = (ViewGroup) line1.getChildAt(0);
				View img_1 = (View) line_1.getChildAt(0);

				// 以第一张图片的宽度作为所有图片的高度
				ViewGroup.LayoutParams params = img_1.getLayoutParams();
				params.height = img_1.getWidth();

				resizeLine((ViewGroup) container.getChildAt(0), params);
				resizeLine((ViewGroup) container.getChildAt(1), params);
				// The listener removes itself so resizing runs once per call, and returning true
				// lets that draw go ahead.
				container.getViewTreeObserver().removeOnPreDrawListener(this);

				return true;
			}
		});
	}

	/**
	 * Assumes each child of the line is a container whose first two children are the image and a
	 * corner overlay; both get the same params object, so they share one size. A null line is
	 * skipped.
	 */
	private void resizeLine(ViewGroup line, ViewGroup.LayoutParams params)
	{
		if (line != null)
		{
			for (int i = 0; i < line.getChildCount(); i++)
			{
				ViewGroup imgParent = (ViewGroup) line.getChildAt(i);
				View img = (View) imgParent.getChildAt(0);
				View cornerImg = (View) imgParent.getChildAt(1);
				img.setLayoutParams(params);
				cornerImg.setLayoutParams(params);
			}
		}
	}

	/**
	 * Sizes each image square from its own current width instead of from one shared params object;
	 * a width read before layout is 0.
	 */
	@Deprecated
	private void resizeLine(ViewGroup line)
	{
		if (line != null)
		{
			for (int i = 0; i < line.getChildCount(); i++)
			{
				ViewGroup imgParent = (ViewGroup) line.getChildAt(i);
				View img = (View) imgParent.getChildAt(0);
				View cornerImg = (View) imgParent.getChildAt(1);
				ViewGroup.LayoutParams params = img.getLayoutParams();
				params.height = img.getWidth();
				img.setLayoutParams(params);
				cornerImg.setLayoutParams(params);
			}
		}
	}

	/**
	 * The parameter shadows the field of the same name. An empty visitor list hides the grid;
	 * otherwise a new adapter is set on every fill.
	 */
	private void loadVisitUser(WJSpaceInfo spaceInfo)
	{
		GridView llVisitUsers = (GridView) llPage.findViewById(R.id.llVisitUsers);
		ArrayList<WJUserInfo> users = spaceInfo.getViewUsers();
		if (users.size() == 0)
		{
			llVisitUsers.setVisibility(View.GONE);
		} else
		{
			llVisitUsers.setVisibility(View.VISIBLE);
			llVisitUsers.setAdapter(new SpaceVisitUserListAdapter(context, users));
		}
	}

	/**
	 * Builds one 20dp square icon per character, after clearing old icons so that refills do not
	 * stack. Each character must be a digit from 1 to 4; for example, "312" gives charm 3, charm 1
	 * and charm 2 icons.
	 */
	private void generateCharmIcon(LinearLayout layout, String charmIcon)
	{
		ImageView[] imgs = new ImageView[charmIcon.length()];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIHelper.dipToPx(llPage.getContext(), 20), UIHelper.dipToPx(llPage.getContext(), 20));
		layout.removeAllViews();

		for (int i = 0; i < imgs.length; i++)
		{
			imgs[i] = new ImageView(llPage.getContext());
			imgs[i].setLayoutParams(lp);
			// The digit minus one indexes charmIcons, so '2' selects icon_charm_2.
			imgs[i].setImageResource(charmIcons[Integer.parseInt(String.valueOf(charmIcon.charAt(i))) - 1]);
			layout.addView(imgs[i]);
		}
	}

	private void setText(View v, String text)
	{
		setText(v, text, 0);
	}

	private void setText(View v, String text, int parentId)
	{
		setText(v, text, parentId, 0);
	}

	/**
	 * Empty text hides the optional parent and line views and leaves the old text; non-empty text
	 * shows them and writes the text. An id of 0 means there is no such view.
	 */
	private void setText(View v, String text, int parentId, int lineId)
	{
		if (StringUtils.isEmpty(text))
		{
			if (parentId != 0)
				hideView(parentId);
			if (lineId != 0)
				hideView(lineId);
		} else
		{
			if (parentId != 0)
				showView(parentId);
			if (lineId != 0)
				showView(lineId);

			// EmojiTextView is tested first so its own setText receives the text; any other view
			// is cast to TextView.
			if (v instanceof EmojiTextView)
				((EmojiTextView) v).setText(text);
			else
				((TextView) v).setText(text);
		}
	}

	private void hideView(int resources)
	{
		llPage.findViewById(resources).setVisibility(View.GONE);
	}

	private void showView(int resources)
	{
		llPage.findViewById(resources).setVisibility(View.VISIBLE);
	}

	private String getResourcesData(int resources)
	{
		return context.getResources().getString(resources);
	}
	
	private void setModeTitle(int resources, int txtId)
	{
		((TextView) llPage.findViewById(resources)).setText(getResourcesData(txtId));
	}
	@SuppressWarnings("deprecation")
    private void initFormatContact(int resourcesID,int drawable , int textID)
	{
		Button btn	= (Button) llPage.findViewById(resourcesID);
		btn.setText(textID);
		// Each such button gets 20dp left padding, 10dp right padding and a trailing arrow icon.
		btn.setPadding(UIHelper.dipToPx(context, 20), 0, UIHelper.dipToPx(context, 10), 0);
		btn.setOnClickListener(this);
		btn.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, R.drawable.ic_listitem_arrow, 0);
	}

	// 设置固定txt的文字
	private void setModeTitle(int resources, int txtId, float size)
	{
		TextView tv = ((TextView) llPage.findViewById(resources));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setText(txtId);
	}


	@Override
	public void onClick(View arg0)
	{
		// Handles the buttons wired in initFormatContact and initContent, matching on their view
		// ids.
		switch (arg0.getId())
		{
		case R.id.space_emoji_btn:
			UIHelper.startFaceListActivity(context);
			break;
		case R.id.space_bind_photo_btn:
			showPopupVerifiPhone(arg0);
			break;
		case R.id.space_set_btn:
			Intent in = new Intent();
			if (spaceInfo != null)
				in.putExtra("HasNewVision", spaceInfo.getHasNewVersion());
			in.setClass(context, SettingsActivity.class);
			context.startActivity(in);
			break;
		case R.id.space_help_btn:
			context.startActivity(new Intent(context,HelpActivity.class));
		default:
			break;
		}
	}
}

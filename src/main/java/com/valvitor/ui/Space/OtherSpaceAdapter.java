/*
 * Shows another user's profile as one list row, built from a single pre-inflated page (llPage)
 * that every bind rewrites in place. setSpaceInfo and setAvailableInfo store their data and call
 * notifyDataSetChanged. That makes the host list call getView, which resets the section titles and
 * then refills each section from spaceInfo. Helper methods find views in llPage by id, hide
 * sections whose data is empty, and set adapters on nested grids and lists. Click listeners open
 * other screens through UIHelper, mostly with the user id read from spaceInfo when the click
 * happens.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.ThirdPartyInfo;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.app.Profession;
import com.valvitor.api.data.app.ProfessionBox;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.comment.SpaceMicroDynamicInfo;
import com.valvitor.api.data.group.WJGroupInfo;
import com.valvitor.api.data.likeba.SpaceLikeBaInfo;
import com.valvitor.api.data.space.SpaceThirdPartyInfo;
import com.valvitor.ui.ItemApadter.LikeBa.LikeContentStatusListAdapter;
import com.valvitor.ui.ItemApadter.Space.SpaceGiftsListAdapter;
import com.valvitor.ui.ItemApadter.Space.SpacePhotosListAdapter;
import com.valvitor.ui.ItemApadter.Space.SpaceVisitUserListAdapter;
import com.valvitor.ui.ItemApadter.SpaceThirdPartyListAdapter;
import com.valvitor.utils.Logger;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NestedListView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.wrapcontrol.WrapListView;
import com.valvitor.widget.wrapcontrol.callback.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OtherSpaceAdapter extends BaseAdapter
{
	/**
	 * Profile data read by every fill step; while it is null only the photo grid is filled.
	 */
	private WJSpaceInfo spaceInfo;
	private UserAvailableInfo availableInfo;
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * A TextView owned by the caller, outside llPage, whose visibility is driven by spaceInfo's
	 * literature review model.
	 */
	private TextView mLiteratureReviewText;
	private Activity context;
	/**
	 * The single page view, inflated once; every section method looks up its views inside it.
	 */
	private ViewGroup llPage;
	/**
	 * Indexed by a charm digit minus one, so digit 1 selects icon_charm_1 and digit 4 selects
	 * icon_charm_4.
	 */
	private static final int[] charmIcons = { R.drawable.icon_charm_1, R.drawable.icon_charm_2, R.drawable.icon_charm_3, R.drawable.icon_charm_4 };

	public OtherSpaceAdapter(Activity context)
	{
		this.context = context;
		// Inflating with a null root creates the page without a parent, so all later binds reuse
		// the same view tree.
		llPage = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.other_space_info_body, null);
	}

	// adapter override
	@Override
	public int getCount()
	{
		// The whole profile is one page, so the adapter always reports exactly one row.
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
		// The fill steps below always write into llPage, whichever view is returned here.
		View view = (convertView == null) ? llPage : convertView;
		// Titles are reset before filling, so a count-bearing title from an earlier bind falls
		// back to its plain text when fillData does not rewrite it.
		initTitle();
		fillData();
		return view;
	}

	// data
	public WJSpaceInfo getSpaceInfo()
	{

		return spaceInfo;
	}

	public void setSpaceInfo(WJSpaceInfo spaceInfo)
	{
		this.spaceInfo = spaceInfo;
		// Triggers a rebind, which runs initTitle and fillData against the new data.
		notifyDataSetChanged();
	}

	public UserAvailableInfo getAvailabelInfo()
	{
		return availableInfo;
	}

	public void setAvailableInfo(UserAvailableInfo availableInfo)
	{
		this.availableInfo = availableInfo;
		notifyDataSetChanged();
	}
	
	public void setLiteratureReviewText(TextView tv)
	{
		// Only takes effect on the next bind, because it is read inside fillData.
		mLiteratureReviewText = tv;
	}

	// logical
	private void initTitle()
	{
		// 微动态
		setModeTitle(R.id.space_micro_dynamic_title, R.string.tv_microdynamic);

		// 我的活动
		setModeTitle(R.id.space_ta_act_title, R.string.ta_act);

		// 我喜欢的吧
		setModeTitle(R.id.space_ta_like_title, R.string.ta_like);

		// 积分
		setModeTitle(R.id.space_credit_title, R.string.title_person_credit);

		// 魅力值
		setModeTitle(R.id.space_charm_title, R.string.charm_value);

		// 等级
		setModeTitle(R.id.space_class_title, R.string.tv_level);

		// 微聚信息
		// 微聚号
		setModeTitle(R.id.space_account_title, R.string.tv_weijuno);

		// 个性签名
		setModeTitle(R.id.space_signature_title, R.string.tv_personalsignature);

		// 职业
		setModeTitle(R.id.space_job_title, R.string.tv_profession);

		// 公司
		setModeTitle(R.id.space_company_title, R.string.tv_company);

		// 学校
		setModeTitle(R.id.space_school_title, R.string.tv_school);

		// 兴趣爱好
		setModeTitle(R.id.space_hobby_title, R.string.tv_hobby);

		// 常居地
		setModeTitle(R.id.space_address_title, R.string.tv_regularlocation);

		// 自我描述
		setModeTitle(R.id.space_explain_title, R.string.tv_description);

		// 加入吧
		setModeTitle(R.id.space_group_title, R.string.tv_joingroup);

		// 第三方绑定
		setModeTitle(R.id.space_third_party_title, R.string.tv_sns);

		// 访问用户
		setModeTitle(R.id.space_vistor_title, R.string.tv_viewusers);

		// 我收到的礼物
		setModeTitle(R.id.space_charm_gift_title, R.string.exper_value_gift1);
		setModeTitle(R.id.space_exper_gift_title, R.string.charm_value_gift1);
	}

	private void fillData()
	{
		loadPhotos();
		// Without data only loadPhotos runs, which shows the default avatar; the other sections
		// keep whatever they last showed.
		if (spaceInfo != null)
		{
			// 微动态
			initMicroDynamic();

			// 我的活动
			initTaAct();

			// 我喜欢的吧
			initTaLike();

			// 积分
			initCredit();

			// 魅力值，等级
			initBaseInfo();

			// 微聚信息
			initDetails();

			// 加入的吧
			loadGroup(spaceInfo.getUserInfo().getGroupInfoList());

			// 第三方
			showThirdParty(spaceInfo);

			// 访问用户
			loadVisitUser(spaceInfo);

			// 鲜花、绣球数量
			loadFreeGiftCount();

			// 收到的礼物
			loadGifts();
			
			// 文学评论
			if(mLiteratureReviewText != null)
			{
				logger.i("mLiteratureReviewText : "+spaceInfo.getLiteratureReviewModel()); 
				// A model value of 1 shows the external view; any other value hides it.
				if(spaceInfo.getLiteratureReviewModel() == 1)
				{
					logger.i("mLiteratureReviewText ==  1 "); 
					mLiteratureReviewText.setVisibility(View.VISIBLE);
				}
				else
				{
					logger.i("mLiteratureReviewText  != 1 "); 
					mLiteratureReviewText.setVisibility(View.GONE);
				}
			}
		}
	}

	private void loadPhotos()
	{
		GridView avatar_container = (GridView) llPage.findViewById(R.id.avatar_container);
		// Null space data and an empty photo list are handled the same way.
		ArrayList<WJPhotoInfo> photos = spaceInfo == null ? null : spaceInfo.getPhotos();
		ArrayList<Object> arrayList = new ArrayList<Object>();
		if (photos == null || photos.size() == 0)
		{
			// The placeholder is a drawable resource id, so the list mixes Integer and WJPhotoInfo
			// entries and SpacePhotosListAdapter receives both kinds.
			arrayList.add(R.drawable.wj_default_avatar);
		}
		else
		{
			for (WJPhotoInfo photo : photos)
			{
				arrayList.add(photo);
			}
		}
		avatar_container.setAdapter(new SpacePhotosListAdapter(this.context, arrayList));
	}

	// 微动态
	private void initMicroDynamic()
	{
		TextView tvMicroDynamic = (TextView) llPage.findViewById(R.id.space_micro_dynamic_title);
		// The title is rebuilt as a spannable that includes the dynamic count, replacing the plain
		// title set by initTitle.
		tvMicroDynamic.setText(SpannableUtils.getSpaceTitleSpannable(context, R.string.tv_microdynamic, spaceInfo.getDynamicCount()));
		SpaceMicroDynamicInfo microInfo = spaceInfo.getMicroInfo();
		if (microInfo != null)
		{
			RelativeLayout rlMicro = (RelativeLayout) llPage.findViewById(R.id.space_micro_dynamic_layout);
			NetImageView ivMicro = (NetImageView) llPage.findViewById(R.id.space_micro_dynamic_img);
			TextView tvMicro = (TextView) llPage.findViewById(R.id.space_micro_dynamic_content);
			rlMicro.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The user id is read from spaceInfo when the click happens, so a later
					// setSpaceInfo changes where the click leads.
					UIHelper.startMicroDynamicHomeActivity(context, spaceInfo.getUserInfo().getUserID(), true);
				}
			});
			tvMicro.setText(microInfo.getText());
			ivMicro.setDefaultRes(R.drawable.wj_default_avatar);
			// getImages must be non-null; only the first image is shown, and it is hidden when
			// that URL is null or empty.
			if (microInfo.getImages().size() > 0)
			{
				ivMicro.setVisibility(View.VISIBLE);
				String imageUrl = microInfo.getImages().get(0);
				if (imageUrl != null && imageUrl.length() > 0)
				{
					logger.i(imageUrl);
					ivMicro.load160X160Image(imageUrl);
				}
				else
				{
					ivMicro.setVisibility(View.GONE);
				}
			}
			else
			{
				ivMicro.setVisibility(View.GONE);
			}
		}
	}

	// 我的活动
	private void initTaAct()
	{
		WJActivityInfo info = spaceInfo.getActivityInfo();
		View rlAct = llPage.findViewById(R.id.space_ta_act_layout);
		// Without activity info the whole activity block is hidden rather than left empty.
		if (info != null)
		{
			rlAct.setVisibility(View.VISIBLE);

			// 参加活动数
			TextView tvMineAct = (TextView)llPage.findViewById(R.id.space_ta_act_title);
			tvMineAct.setText(SpannableUtils.getSpaceTitleSpannable(context, R.string.ta_act, info.getApplyCount()));
			
			NetImageView ivAct = (NetImageView) llPage.findViewById(R.id.space_ta_act_img);
			if (!StringUtils.isEmpty(info.getImage()))
			{
				ivAct.setVisibility(View.VISIBLE);
				ivAct.load160X160Image(info.getImage());
			}
			else
			{
				ivAct.setVisibility(View.GONE);
			}
			TextView tvTheme = (TextView) llPage.findViewById(R.id.space_ta_act_theme);
			tvTheme.setText(info.getTitle());
			StringBuffer sbTime = new StringBuffer();
			sbTime.append(getResourcesData(R.string.time)).append("：");
			// getBeginTime is passed to Date, so it is milliseconds since the epoch, formatted
			// with the pattern from resources in the device locale.
			sbTime.append(new SimpleDateFormat(getResourcesData(R.string.format_year_date), Locale.getDefault()).format(new Date(info.getBeginTime())));
			TextView tvTime = (TextView) llPage.findViewById(R.id.space_ta_act_time);
			tvTime.setText(sbTime.toString());
			TextView tvAddress = (TextView) llPage.findViewById(R.id.space_ta_act_content);
			tvAddress.setText(info.getAddress());
			rlAct.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					UIHelper.startActRecord(context, spaceInfo.getUserInfo().getUserID());
				}
			});
		}
		else
		{
			rlAct.setVisibility(View.GONE);
		}
	}

	// 我喜欢的吧
	private void initTaLike()
	{
		// 喜欢吧个数
		View tvFormat = llPage.findViewById(R.id.space_ta_like_format);
		// With a positive interest count the format view is hidden and the count goes into the
		// title; at zero the format view shows and the title keeps its plain text.
		if (spaceInfo.getInterestCount() > 0)
		{
			tvFormat.setVisibility(View.GONE);
			TextView tvTaLike = (TextView) llPage.findViewById(R.id.space_ta_like_title);
			tvTaLike.setText(SpannableUtils.getSpaceTitleSpannable(context, R.string.ta_like, spaceInfo.getInterestCount()));
		}
		else
		{
			tvFormat.setVisibility(View.VISIBLE);
		}
		final ArrayList<SpaceLikeBaInfo> likeList = spaceInfo.getLikeBaList();
		WrapListView clv = (WrapListView) llPage.findViewById(R.id.wrap_lv);
		if (likeList != null && likeList.size() > 0)
		{
			// The wrap list is limited to two rows of liked-group tags, spaced 5dp horizontally
			// and 7dp vertically after conversion to pixels.
			clv.setMaxRow(2);
			clv.setMaxRowFlag(true);
			clv.setVisibility(View.VISIBLE);
			clv.setDividerWidth(UIHelper.dipToPx(context, 5));
			clv.setDividerHeight(UIHelper.dipToPx(context, 7));
			clv.setAdapter(new LikeContentStatusListAdapter(context, likeList));
			clv.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// The clicked position indexes the final list captured at bind time, not
					// whatever list spaceInfo holds later.
					SpaceLikeBaInfo info = likeList.get(arg2);
					if (info != null)
					{
						UIHelper.startLikeBa(context, info.getInterestID(), spaceInfo.getUserInfo().getAvatar(),spaceInfo.getUserInfo().getUserID(), true);
					}
				}
			});
		}
		else
		{
			clv.setVisibility(View.GONE);
		}

		llPage.findViewById(R.id.space_ta_like_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The row listener is set even when no liked groups exist, so the check guards
				// against data being cleared afterwards.
				if (spaceInfo != null)
				{
					UIHelper.startMineOrOtherLike(context, spaceInfo.getUserInfo().getUserID(), spaceInfo.getUserInfo().getAvatar(), false);
				}

			}
		});
	}

	// 积分
	private void initCredit()
	{
		// With no score info the credit image and click listener are left as an earlier bind set
		// them.
		final CheckScoreInfo creditInfo = spaceInfo.getUserInfo().getScoreInfo();
		if (creditInfo != null)
		{
			ImageView ivCredic = (ImageView) llPage.findViewById(R.id.space_credit_img);
			llPage.findViewById(R.id.space_credit_layout).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A canScore of 0 only opens the score info page; any other value opens the
					// credit score screen for this user with the same URL.
					if (creditInfo.getCanScore() == 0)
					{
						UIHelper.startWebWidgetBrowser(context, creditInfo.getScoreInfoUrl());
					}
					else
					{
						UIHelper.startOtherCreditScore(context, spaceInfo.getUserInfo().getUserID(), creditInfo.getScoreInfoUrl());
					}
				}
			});
			// Levels -1 to 4 map to the six-to-one images in reverse, so level 2 shows
			// wj_credit_three; any other level leaves the previous image in place.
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

	// 魅力值，等级
	private void initBaseInfo()
	{
		// 魅力值
		setText(llPage.findViewById(R.id.space_charm_content), Long.toString(spaceInfo.getUserInfo().getCharm()));

		// 魅力值图标
		View llCharmIcon = llPage.findViewById(R.id.llCharmIcon);
		// The icon row is rebuilt from a digit string on every bind.
		generateCharmIcon((LinearLayout) llCharmIcon, spaceInfo.getUserInfo().getCharmIcon());
		((View) llCharmIcon.getParent()).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The tap target is the parent of the icon row, and it opens a fixed help page in
				// the in-app web view.
				UIHelper.startWebWidgetBrowser(llPage.getContext(), "http://www.social-app.example/m/iphone/charm_experience_help.html");
			}
		});
		
		// 等级经验
		setText(llPage.findViewById(R.id.space_class_num), new StringBuilder(Long.toString(spaceInfo.getUserInfo().getExperience())).append("/")
				.append(Long.toString(spaceInfo.getUserInfo().getExperienceStd())).toString());

		// 等级
		setText(llPage.findViewById(R.id.space_class_content), new StringBuilder("Lv").append(spaceInfo.getUserInfo().getLevel()).toString());

		// 等级进度
		ProgressBar levelBar = (ProgressBar) llPage.findViewById(R.id.space_class_progress);
		// The progress value is used as given, against the bar's maximum from the layout.
		levelBar.setProgress(spaceInfo.getUserInfo().getLevelProcess());
		levelBar.invalidate();
	}

	private void loadFreeGiftCount()
	{
		TextView tvFollowerCount = (TextView) llPage.findViewById(R.id.space_charm_gift_1);
		// The label comes from resources and the count fills %d, so 12 flowers show as the label
		// followed by " x 12"; %d needs an integral count.
		tvFollowerCount.setText(String.format("%s x %d", getResourcesData(R.string.flowers), spaceInfo.getFlowersCount()));

		TextView tvBallCount = (TextView) llPage.findViewById(R.id.space_charm_gift_2);
		tvBallCount.setText(String.format("%s x %d", getResourcesData(R.string.hydrangea), spaceInfo.getBallsCount()));

		ViewGroup ll = (ViewGroup) llPage.findViewById(R.id.space_charm_gift_layout);
		ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Login state is checked when the click happens, not when the view is bound.
				if (WJSession.sharedWJSession().isLogin())
				{
					UIHelper.startReceivedGift(llPage.getContext(), spaceInfo.getUserInfo().getUserID(), 2);
				}
				else
				{
					UIHelper.startLoginActivity(context);
				}
			}
		});
	}

	private void loadGifts()
	{
		ArrayList<WJGiftInfo> gifts = spaceInfo.getGifts();
		// getGifts must be non-null; with no gifts both the section and its divider line are
		// hidden.
		if (gifts.size() == 0)
		{
			hideView(R.id.space_exper_gift_layout);
			hideView(R.id.space_exper_gift_line);
		}
		else
		{
			showView(R.id.space_exper_gift_layout);
			showView(R.id.space_exper_gift_line);
			GridView gift_container = (GridView) llPage.findViewById(R.id.gift_container);
			// With more than four gifts the grid height is fixed to 210dp converted to pixels;
			// with four or fewer it keeps the height from the layout.
			if (gifts.size() > 4)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gift_container.getLayoutParams();
				lp.height = UIHelper.dipToPx(context, 210);
				gift_container.setLayoutParams(lp);
			}
			gift_container.setAdapter(new SpaceGiftsListAdapter(context, gifts, spaceInfo.getUserInfo().getUserID()));
		}
	}

	// 微聚信息
	private void initDetails()
	{
		// 微聚号
		setText(llPage.findViewById(R.id.space_account_content), Long.toString(spaceInfo.getUserInfo().getNum()));

		// 个性签名
		setText(llPage.findViewById(R.id.space_signature_content), spaceInfo.getUserInfo().getSignature(), R.id.space_signature_layout, R.id.space_signature_line);

		// 工作
		Profession profession = ProfessionBox.getProfession(spaceInfo.getUserInfo().getProfession());
		// ProfessionBox returns null for a profession it does not know, and then the job row is
		// hidden.
		if (profession != null)
		{
			llPage.findViewById(R.id.space_job_layout).setVisibility(View.VISIBLE);
			TextView tvJob = (TextView) llPage.findViewById(R.id.space_job_content);
			setText(tvJob, profession.getName());
			// The icon is looked up by name, so a profession id of 7 gives "wjprofession7";
			// getIdentifier returns 0 when no match exists, and 0 sets no left drawable.
			int resID = llPage.getResources().getIdentifier(String.format("wjprofession%d", profession.getId()), "drawable", llPage.getContext().getPackageName());
			tvJob.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
		}
		else
		{
			llPage.findViewById(R.id.space_job_layout).setVisibility(View.GONE);
		}

		// 公司
		setText(llPage.findViewById(R.id.space_company_content), spaceInfo.getUserInfo().getCompany(), R.id.space_company_layout);

		// 学校
		setText(llPage.findViewById(R.id.space_school_content), spaceInfo.getUserInfo().getSchool(), R.id.space_school_layout);

		// 爱好
		setText(llPage.findViewById(R.id.space_hobby_content), spaceInfo.getUserInfo().getHobby(), R.id.space_hobby_layout, R.id.space_hobby_line);

		// 常居地
		setText(llPage.findViewById(R.id.space_address_content), spaceInfo.getUserInfo().getRegularLocation(), R.id.space_address_layout, R.id.space_address_line);

		// 描述
		setText(llPage.findViewById(R.id.space_explain_content), spaceInfo.getUserInfo().getDescription(), R.id.space_explain_layout, R.id.space_explain_line);
	}

	/**
	 * Makes photo cells square once they are measured: the first image of the first cell in row 0
	 * sets the height to its width, and that size is applied to every cell in rows 0 and 1.
	 */
	private void resizePhotos(int id)
	{
		final ViewGroup container = (ViewGroup) llPage.findViewById(id);
		ViewTreeObserver vto = container.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{

			@Override
			public boolean onPreDraw()
			{
				// Expects container > row > cell > image nesting; at pre-draw time the widths are
				// already measured.
				View img = ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
				android.view.ViewGroup.LayoutParams lp = img.getLayoutParams();
				lp.height = img.getWidth();
				resizeLine((ViewGroup) container.getChildAt(0), lp);
				resizeLine((ViewGroup) container.getChildAt(1), lp);
				// The listener removes itself so the resize runs only once, and returning true
				// lets this frame draw.
				container.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}

		});
	}

	/**
	 * Gives the same LayoutParams object to both children of every cell, so all of them share one
	 * size object.
	 */
	private void resizeLine(ViewGroup line, ViewGroup.LayoutParams lp)
	{
		if (line != null)
		{
			ViewGroup imgParent;
			for (int i = 0; i < line.getChildCount(); i++)
			{
				imgParent = (ViewGroup) line.getChildAt(i);
				imgParent.getChildAt(0).setLayoutParams(lp);
				imgParent.getChildAt(1).setLayoutParams(lp);
			}
		}
	}

	/**
	 * Sizes each cell from its own image width; it reads getWidth immediately, so it needs a
	 * layout pass that has already run.
	 */
	@Deprecated
	@SuppressWarnings("unused")
	private void resizeLine(ViewGroup line)
	{
		if (line != null)
		{
			ViewGroup imgParent;
			View img, cornerImg;
			for (int i = 0; i < line.getChildCount(); i++)
			{
				imgParent = (ViewGroup) line.getChildAt(i);
				img = imgParent.getChildAt(0);
				cornerImg = imgParent.getChildAt(1);
				android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
				params.height = img.getWidth();
				img.setLayoutParams(params);
				cornerImg.setLayoutParams(params);
			}
		}
	}

	private void showThirdParty(WJSpaceInfo spaceInfo)
	{
		ArrayList<ThirdPartyInfo> tps = spaceInfo.getThirdparties();
		// The section is shown first and hidden again below if no listed binding passes the type
		// filter.
		showView(R.id.space_third_party_layout);
		ArrayList<SpaceThirdPartyInfo> arrayList = new ArrayList<SpaceThirdPartyInfo>();
		GridView gv = (GridView) llPage.findViewById(R.id.space_third_party_gv);
		gv.setVisibility(View.VISIBLE);
		for (int i = 0; i < tps.size(); i++)
		{
			ThirdPartyInfo info = tps.get(i);
			// only third party types 1 to 3 are shown
			if (info.getThirdPartyType() >= 1 && info.getThirdPartyType() <= 3)
			{
				// For example, types 1, 5 and 3 give two entries, each built with the flag true.
				SpaceThirdPartyInfo infos = new SpaceThirdPartyInfo(info.getThirdPartyType(), true);
				arrayList.add(infos);
			}
		}
		if (arrayList.size() == 0)
		{
			hideView(R.id.space_third_party_layout);
		}
		else
		{
			gv.setAdapter(new SpaceThirdPartyListAdapter(context, arrayList, true));
		}
	}

	private void loadGroup(final ArrayList<WJGroupInfo> arrayList)
	{
		// The list must be non-null; when it is empty the group section and its divider line are
		// hidden.
		if (arrayList.size() > 0)
		{
			showView(R.id.space_group_layout);
			showView(R.id.space_group_line);
			NestedListView lv = (NestedListView) llPage.findViewById(R.id.lvGroup);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// The clicked position indexes the list passed in, so the adapter's rows must
					// match its order.
					UIHelper.startGroupSpace(context, arrayList.get(arg2).getGid());
				}
			});
			lv.setAdapter(new SpaceJoinGroupAdapter(context, arrayList));
		}
		else
		{
			hideView(R.id.space_group_layout);
			hideView(R.id.space_group_line);
		}
	}

	private void loadVisitUser(WJSpaceInfo spaceInfo)
	{
		GridView llVisitUsers = (GridView) llPage.findViewById(R.id.llVisitUsers);
		ArrayList<WJUserInfo> users = spaceInfo.getViewUsers();
		// getViewUsers must be non-null; with no visitors only the grid is hidden, not the visitor
		// title.
		if (users.size() == 0)
		{
			llVisitUsers.setVisibility(View.GONE);
		}
		else
		{
			llVisitUsers.setVisibility(View.VISIBLE);
			llVisitUsers.setAdapter(new SpaceVisitUserListAdapter(context, users));
		}
	}

	private void generateCharmIcon(LinearLayout layout, String charmIcon)
	{
		// Makes one icon per character of the charm string.
		ImageView[] imgs = new ImageView[charmIcon.length()];
		// All icons share one 20dp by 20dp LayoutParams, converted to pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIHelper.dipToPx(llPage.getContext(), 20), UIHelper.dipToPx(llPage.getContext(), 20));
		// Clearing first stops repeated binds from piling up icons.
		layout.removeAllViews();
		for (int i = 0; i < imgs.length; i++)
		{
			imgs[i] = new ImageView(llPage.getContext());
			imgs[i].setLayoutParams(lp);
			// Each character must be a digit from 1 to 4; "213" shows icons 2, 1 and 3, while any
			// other character throws when parsed or indexed.
			imgs[i].setImageResource(charmIcons[Integer.parseInt(String.valueOf(charmIcon.charAt(i))) - 1]);
			layout.addView(imgs[i]);
		}
	}

	// view logical
	private void setText(View v, String text)
	{
		// Sets the text without hiding any container.
		setText(v, text, 0);
	}

	private void setText(View v, String text, int parentId)
	{
		setText(v, text, parentId, 0);
	}

	/**
	 * Ids of 0 mean there is no container or divider. Empty text hides both and leaves the view's
	 * old text; non-empty text shows them and sets the text.
	 */
	private void setText(View v, String text, int parentId, int lineId)
	{
		if (StringUtils.isEmpty(text))
		{
			if (parentId != 0)
			{
				hideView(parentId);
			}
			if (lineId != 0)
			{
				hideView(lineId);
			}
		}
		else
		{
			if (parentId != 0)
			{
				showView(parentId);
			}
			if (lineId != 0)
			{
				showView(lineId);
			}
			// A view that is not an EmojiTextView must be a TextView, or the cast throws
			// ClassCastException.
			if (v instanceof EmojiTextView)
			{
				((EmojiTextView) v).setText(text);
			}
			else
			{
				((TextView) v).setText(text);
			}
		}
	}

	private void hideView(int resources)
	{
		// The id must exist inside llPage; findViewById returns null otherwise.
		llPage.findViewById(resources).setVisibility(View.GONE);
	}

	private void showView(int resources)
	{
		llPage.findViewById(resources).setVisibility(View.VISIBLE);
	}

	private String getResourcesData(int resources)
	{
		// Resolves through the Activity's resources, so the text follows the current locale.
		return context.getResources().getString(resources);
	}

	/**
	 * Each title is written as a plain string, replacing any spannable set by a previous bind.
	 */
	private void setModeTitle(int resources, int txtId)
	{
		((TextView) llPage.findViewById(resources)).setText(getResourcesData(txtId));
	}

	private void setModeTitle(int resources, int txtId, float size)
	{
		TextView tv = ((TextView) llPage.findViewById(resources));
		// Sets the size in sp, so it scales with the user's font setting, then sets the text by
		// resource id.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setText(txtId);
	}
}

/*
 * Renders a user's profile space as a single list row. The constructor inflates one body layout,
 * getCount reports one row, and getView returns that same layout after fillData refills every
 * section from the current WJSpaceInfo. setSpaceInfo stores the data and calls
 * notifyDataSetChanged, which leads to getView and so to the refill; with no data, fillData shows
 * only a default avatar. Each init/load helper finds its widgets inside llPage and binds text,
 * images, nested grid adapters and click handlers. isOther switches between the owner's view and a
 * visitor's view, and the free-flower request and FlowerClick share the tvFlowerCount text as
 * their running tally.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.ActRecordInfo;
import com.valvitor.api.data.ThirdPartyInfo;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.app.Profession;
import com.valvitor.api.data.app.ProfessionBox;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.api.data.comment.SpaceMicroDynamicInfo;
import com.valvitor.api.data.group.WJGroupInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.GiftFreeCountRequest;
import com.valvitor.api.http.request.GiftFreeSendRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Activity.ActivityByUser;
import com.valvitor.ui.Gift.SendGiftFromSpace;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;
import com.valvitor.ui.ItemApadter.WJArrayAdapter;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NestedListView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SpaceAdapter extends BaseAdapter {
	/**
	 * The whole profile body, inflated once in the constructor and reused for every getView; all
	 * widget lookups in this class go through it.
	 */
	private ViewGroup llPage;
	private Activity context;
	private WJSpaceInfo spaceInfo;
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * True when the space belongs to someone other than the viewer. It chooses the activity block,
	 * whether the send-flower button is shown, and how the credit row behaves.
	 */
	private Boolean isOther = false;
	/**
	 * Optional view owned by the hosting screen. fillData only toggles its visibility, and only
	 * when it has been set before the refill runs.
	 */
	private TextView mLiteratureReviewText;
	/**
	 * Shared listener instances, so each refill reuses the same objects instead of creating new
	 * ones; photoClick also carries the URL list built by loadPhotos.
	 */
	private GiftItemClick giftClick = new GiftItemClick();
	private PhotoClick photoClick = new PhotoClick();
	private FlowerClick flowerClick = new FlowerClick();
	/**
	 * One dialog reused by every free-flower send, shown in onStart and dismissed on success or
	 * failure.
	 */
	private WJProgressDialog progressDialog;

	public SpaceAdapter(Activity context, boolean isOther) {
		this.context = context;
		this.llPage = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.space_info_body, null);
		this.isOther = isOther;
		this.progressDialog = new WJProgressDialog(context);
	}

	@Override
	public int getCount() {
		// The adapter always exposes exactly one row: the entire profile page.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data of their own; the position itself is returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches lead to the same llPage when the list passes it back as convertView, so
		// the one inflated page is refilled and returned.
		View view = convertView == null ? llPage : convertView;
		// Called on every getView, so anything a section adds (icons, child views) must be cleared
		// first to avoid duplicates; see removeAllViews in showThirdParty and generateCharmIcon.
		fillData();
		return view;
	}

	public WJSpaceInfo getSpaceInfo() {
		return spaceInfo;
	}

	public void setSpaceInfo(WJSpaceInfo spaceInfo) {
		this.spaceInfo = spaceInfo;
		// Triggers a fresh getView, which is what runs fillData with the new data.
		notifyDataSetChanged();
	}

	public void setLiteratureReviewText(TextView tv) {
		mLiteratureReviewText = tv;
	}

	private void fillData() {
		// Without data only the photo grid is filled; every other section keeps whatever the
		// layout or a previous fill left in it.
		if (spaceInfo == null) {
			loadOnePhotoDefault();
		} else {
			if (spaceInfo.getPhotos().size() == 0) {
				loadOnePhotoDefault();
			} else {
				loadPhotos();
			}
			initBaseInfo();
			initCredit();
			initMicroDynamic();
			initActivity();
			initDetails();
			initFlower();
			showThirdParty(spaceInfo);
			loadVisitUser(spaceInfo);
			loadFreeGiftCount();
			loadGifts();
			// Every call below reads spaceInfo.getUserInfo() and the list getters without null
			// checks, so a non-null spaceInfo must carry non-null user info and lists.
			loadGroup(spaceInfo.getUserInfo().getGroupInfoList());

			if (mLiteratureReviewText != null) {
				logger.i("mLiteratureReviewText : "
						+ spaceInfo.getLiteratureReviewModel());
				// Only model value 1 shows the external view; any other value, including 0, hides
				// it with GONE so it takes no space.
				if (spaceInfo.getLiteratureReviewModel() == 1) {// 文评模块
					logger.i("mLiteratureReviewText ==  1 ");
					mLiteratureReviewText.setVisibility(View.VISIBLE);
				} else {
					logger.i("mLiteratureReviewText  != 1 ");
					mLiteratureReviewText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Puts a one-item grid with the built-in default avatar drawable. No click listener is
	 * attached, so the picture viewer cannot be opened from it.
	 */
	private void loadOnePhotoDefault() {
		final GridView avatar_container = (GridView) llPage
				.findViewById(R.id.avatar_container);
		ArrayList<Integer> photos = new ArrayList<Integer>();
		photos.add(Integer.valueOf(R.drawable.wj_default_avatar));
		avatar_container.setAdapter(new WJArrayAdapter<Integer>(llPage
				.getContext(), R.layout.user_include_photos_item, 0, photos) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewGroup vg = (ViewGroup) super.getView(position, convertView,
						parent);
				NetImageView iv = (NetImageView) vg
						.findViewById(R.id.avatar_imageview);
				Integer resId = getItem(position);
				iv.setImageResource(resId);
				return vg;
			}
		});
	}

	private void loadPhotos() {
		final GridView avatar_container = (GridView) llPage
				.findViewById(R.id.avatar_container);
		ArrayList<WJPhotoInfo> photos = spaceInfo.getPhotos();
		// Rebuilt on every refill so the viewer's URL array matches the grid order; the tag set on
		// each cell below is the index into this list.
		photoClick.urlList = new ArrayList<String>(photos.size());
		for (WJPhotoInfo photo : photos) {
			photoClick.urlList.add(photo.getPath());
			logger.i("Space Photos Path : " + photo.getPath());
		}
		avatar_container.setAdapter(new WJArrayAdapter<WJPhotoInfo>(llPage
				.getContext(), R.layout.user_include_photos_item, 0, photos) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewGroup vg = (ViewGroup) super.getView(position, convertView,
						parent);
				WJPhotoInfo photo = getItem(position);
				NetImageView iv = (NetImageView) vg
						.findViewById(R.id.avatar_imageview);
				iv.setDefaultRes(R.drawable.wj_default_avatar);
				iv.setRoundPx(5.0f);
				iv.load160X160Image(photo.getPath());
				iv.setOnClickListener(photoClick);
				// The position tag is read back as an Integer by PhotoClick and sent as the
				// viewer's starting index, e.g. tapping the third photo opens the viewer at index
				// 2.
				iv.setTag(position);
				return vg;
			}
		});
	}

	private void loadFreeGiftCount() {
		TextView tvFollowerCount = (TextView) llPage
				.findViewById(R.id.tv_gift_1);
		// Shows the flower and hydrangea totals as "<label> x <count>", e.g. a label of "Flowers"
		// and a count of 12 gives "Flowers x 12".
		tvFollowerCount.setText(String.format("%s x %d",
				getResourcesData(R.string.flowers),
				spaceInfo.getFlowersCount()));
		TextView tvBallCount = (TextView) llPage.findViewById(R.id.tv_gift_2);
		tvBallCount.setText(String.format("%s x %d",
				getResourcesData(R.string.hydrangea),
				spaceInfo.getBallsCount()));
		ViewGroup ll = (ViewGroup) llPage.findViewById(R.id.ll_gift_experience);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Viewing received gifts needs a session; otherwise the login screen opens. This
				// row passes 2 to startReceivedGift, while GiftItemClick passes 1.
				if (WJSession.sharedWJSession().isLogin()) {
					UIHelper.startReceivedGift(llPage.getContext(),
							spaceInfo.getUserInfo().getUserID(),
							2);
				} else {
					UIHelper.startLoginActivity(context);
				}
			}
		});
	}

	private void loadGifts() {
		ArrayList<WJGiftInfo> gifts = spaceInfo.getGifts();
		// An empty gift list hides the whole gifts block; otherwise it is shown again, because an
		// earlier refill may have hidden it.
		if (gifts.size() == 0) {
			hideView(llPage.findViewById(R.id.llGifts));
		} else {
			showView(llPage.findViewById(R.id.llGifts));
			GridView gift_container = (GridView) llPage
					.findViewById(R.id.gift_container);
			gift_container
					.setAdapter(new WJArrayAdapter<WJGiftInfo>(llPage
							.getContext(), R.layout.user_include_gift_item, 0,
							gifts) {

						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							ViewGroup vg = (ViewGroup) super.getView(position,
									convertView, parent);
							WJGiftInfo gift = getItem(position);
							NetImageView iv = (NetImageView) vg
									.findViewById(R.id.avatar_imageview);
							iv.setDefaultRes(R.drawable.wj_default_avatar);
							iv.load160X160Image(gift.getIcon());
							ViewGroup giftitem = (ViewGroup) vg
									.findViewById(R.id.giftitem);
							giftitem.setOnClickListener(giftClick);
							TextView tvGiftName = (TextView) vg
									.findViewById(R.id.tvGiftName);
							// Gift type 1 gets the charm name background; every other type gets
							// the experience background.
							if (gift.getGiftType() == 1) {
								tvGiftName
										.setBackgroundResource(R.drawable.gift_name_charm);
							} else {
								tvGiftName
										.setBackgroundResource(R.drawable.gift_name_experience);
							}
							// Label is name, then "x", then amount, with no spaces, e.g. "Rosex3".
							// String.valueOf turns a null name into the text "null", and setText
							// then leaves it as is, since the whole text is not exactly "null".
							setText(tvGiftName, new StringBuilder(
									String.valueOf(gift.getName())).append("x")
									.append(gift.getAmount()).toString());
							return vg;
						}
					});
		}
	}

	/**
	 * 初始化授予数据 魅力值，经验值等基本信息
	 */
	private void initBaseInfo() {

		// Numeric values are converted to strings, so setText's "null" check never blanks them.
		setText(llPage.findViewById(R.id.tvCharmVal),
				Long.toString(spaceInfo.getUserInfo().getCharm()));
		View llCharmIcon = llPage.findViewById(R.id.llCharmIcon);
		// The charm icon string is turned into one small image per character; the parent row opens
		// the charm ranking screen.
		generateCharmIcon((LinearLayout) llCharmIcon, spaceInfo.getUserInfo()
				.getCharmIcon());
		((View) llCharmIcon.getParent())
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						llPage.getContext().startActivity(
								new Intent(llPage.getContext(),
										CharmTopActivity.class));
					}
				});
		setText(llPage.findViewById(R.id.tvExperienceVal),
				Long.toString(spaceInfo.getUserInfo().getExperience()));
		// Level is shown with an "LV" prefix, e.g. level 7 gives "LV7"; the progress bar below
		// takes getLevelProcess as its progress value.
		setText(llPage.findViewById(R.id.tvLevelVal),
				"LV" + spaceInfo.getUserInfo().getLevel());
		((ProgressBar) llPage.findViewById(R.id.pbExperience))
				.setProgress(spaceInfo.getUserInfo().getLevelProcess());
		((ProgressBar) llPage.findViewById(R.id.pbExperience)).invalidate();
		setText(llPage.findViewById(R.id.tvExpense),
				Long.toString(spaceInfo.getUserInfo().getGold()));
		setText(llPage.findViewById(R.id.tvUserid),
				Long.toString(spaceInfo.getUserInfo().getNum()));
	}

	/**
	 * 活动信息 若是自己，显示自己主要参与活动。 若是他人，显示他人活动。
	 */
	private void initActivity() {
		logger.i("initActivity -- isOther : " + isOther);
		// Visitors see the owner's current activity; the owner sees a link to their own activity
		// record.
		if (isOther) {
			initOtherActivity();
		} else {
			initMyActivity();
		}
	}

	/**
	 * 个人信息初始化
	 */
	private void initDetails() {

		setText(llPage.findViewById(R.id.tvPersonalSignature), spaceInfo
				.getUserInfo().getSignature());
		// Profession codes are resolved through ProfessionBox; a null result hides the profession
		// row instead of showing the raw code.
		Profession profession = ProfessionBox.getProfession(spaceInfo
				.getUserInfo().getProfession());
		if (profession != null) {
			setText(llPage.findViewById(R.id.tvProfession),
					profession.getName());
			// The icon is looked up by a composed name, e.g. profession id 3 needs a drawable
			// named wjprofession3. getIdentifier yields 0 when no such drawable exists, and
			// getDrawable then throws, so each known profession needs a matching drawable.
			int resID = llPage.getResources().getIdentifier(
					String.format("wjprofession%d", profession.getId()),
					"drawable", llPage.getContext().getPackageName());
			TextView tv = (TextView) llPage.findViewById(R.id.tvProfession);
			Drawable drawable = llPage.getResources().getDrawable(resID);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
		} else
			setText(llPage.findViewById(R.id.tvProfession), "",
					R.id.llPreofession);
		// Each of these rows is hidden when its value is empty or the literal "null", and shown
		// again otherwise.
		setText(llPage.findViewById(R.id.tvCompany), spaceInfo.getUserInfo()
				.getCompany(), R.id.llCompany);
		setText(llPage.findViewById(R.id.tvSchool), spaceInfo.getUserInfo()
				.getSchool(), R.id.llSchool);
		setText(llPage.findViewById(R.id.tvHobby), spaceInfo.getUserInfo()
				.getHobby(), R.id.llHobby);
		setText(llPage.findViewById(R.id.tvRegularLocation), spaceInfo
				.getUserInfo().getRegularLocation(), R.id.llRegularlocation);
		setText(llPage.findViewById(R.id.tvDescription), spaceInfo
				.getUserInfo().getDescription(), R.id.llDescription);

	}

	/**
	 * 自己主要参与活动信息
	 */
	private void initMyActivity() {
		// The record row is always shown for the owner and always opens the list of activities by
		// user.
		showView(llPage.findViewById(R.id.llActivityRecord));
		// 参与活动记录事件
		llPage.findViewById(R.id.llActivityRecord).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(llPage.getContext(),
								ActivityByUser.class);
						llPage.getContext().startActivity(intent);
					}
				});
		NetImageView iv = (NetImageView) llPage
				.findViewById(R.id.ivActivityrecord);
		ActRecordInfo recordInfo = spaceInfo.getActRecordInfo();
		if (recordInfo != null) {
			String url = recordInfo.getImageUrl();
			// The image is shown only for a non-empty URL that is not the text "null" in any case.
			// With no record info at all, the image keeps its previous visibility.
			if (url != null && url.length() > 0
					&& !url.equalsIgnoreCase("null")) {
				logger.i(" 活动记录 Url ： " + url);
				iv.setVisibility(View.VISIBLE);
				iv.load80X80Image(url);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 他人活动信息
	 */
	private void initOtherActivity() {
		// With no current activity the block is hidden; otherwise it is shown again, since an
		// earlier refill may have hidden it.
		if (spaceInfo.getActivityInfo() != null) {
			showView(llPage.findViewById(R.id.llMyActivity));
			// getBeginTime is used as epoch milliseconds and formatted with a pattern taken from
			// resources in the default locale. Each line is built as "<label>：<value>" with a
			// full-width colon.
			setText(llPage.findViewById(R.id.tvActDate),
					new StringBuilder(getResourcesData(R.string.time))
							.append("：")
							.append(new SimpleDateFormat(
									getResourcesData(R.string.format_year_date),
									Locale.getDefault()).format(new Date(
									spaceInfo.getActivityInfo().getBeginTime())))
							.toString());
			setText(
					llPage.findViewById(R.id.tvActAddress),
					new StringBuilder(getResourcesData(R.string.place))
							.append("：")
							.append(spaceInfo.getActivityInfo().getAddress())
							.toString());
			setText(
					llPage.findViewById(R.id.tvActContent),
					new StringBuilder(getResourcesData(R.string.content))
							.append("：")
							.append(spaceInfo.getActivityInfo().getTitle())
							.toString());
			setText(llPage.findViewById(R.id.tvHisactivity),
					isOther ? getResourcesData(R.string.tv_hisactivity)
							: getResourcesData(R.string.tv_myactivity));
			// Only a visitor's copy of the block is clickable; it opens that activity's detail
			// screen by id.
			if (isOther) {
				llPage.findViewById(R.id.llMyActivity).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								UIHelper.startActDetail((Activity) llPage
										.getContext(), spaceInfo
										.getActivityInfo().getActivityID());
							}
						});
			}

		} else {
			logger.i("他的活动 is Null");
			hideView(llPage.findViewById(R.id.llMyActivity));
		}
	}

	/**
	 * Sets fake-bold rendering on the charm and level labels and their values.
	 */
	private void initTextStyle() {
		setBoldText(R.id.tvCharm);
		setBoldText(R.id.tvCharmVal);
		setBoldText(R.id.tvLevel);
		setBoldText(R.id.tvLevelVal);
	}

	private void setBoldText(int id) {
		TextView tv = (TextView) llPage.findViewById(id);
		tv.getPaint().setFakeBoldText(true);
	}

	private void resizePhotos(int id) {
		final ViewGroup container = (ViewGroup) llPage.findViewById(id);
		ViewTreeObserver vto = container.getViewTreeObserver();
		// Sizing waits for the pre-draw pass, because widths are only known after layout.
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Reads the first image of the first row (container → row → cell → image) and sets
				// its height equal to its width, so the cells become square.
				View img = ((ViewGroup) ((ViewGroup) container.getChildAt(0))
						.getChildAt(0)).getChildAt(0);
				ViewGroup.LayoutParams lp = img.getLayoutParams();
				lp.height = img.getWidth();
				resizeLine((ViewGroup) container.getChildAt(0), lp);
				resizeLine((ViewGroup) container.getChildAt(1), lp);
				// The listener removes itself after the first pass so the resize runs once;
				// returning true lets that frame draw.
				container.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * Every cell in a row must hold the photo at index 0 and a corner overlay at index 1. Both get
	 * the same shared params, so they match in size. A missing row (null) is skipped.
	 */
	private void resizeLine(ViewGroup line, ViewGroup.LayoutParams lp) {
		if (line == null)
			return;
		for (int i = 0; i < line.getChildCount(); i++) {
			ViewGroup imgParent = (ViewGroup) line.getChildAt(i);
			imgParent.getChildAt(0).setLayoutParams(lp);
			imgParent.getChildAt(1).setLayoutParams(lp);
		}
	}

	@Deprecated
	private void resizeLine(ViewGroup line) {
		if (line == null)
			return;
		for (int i = 0; i < line.getChildCount(); i++) {
			ViewGroup imgParent = (ViewGroup) line.getChildAt(i);
			View img = imgParent.getChildAt(0);
			View cornerImg = imgParent.getChildAt(1);
			LayoutParams params = img.getLayoutParams();
			params.height = img.getWidth();
			img.setLayoutParams(params);
			cornerImg.setLayoutParams(params);
		}
	}

	/**
	 * Maps third-party type codes to badge drawables through an instance initializer on an
	 * anonymous subclass. Types other than 1 and 2 get SparseIntArray's default of 0.
	 */
	private static final SparseIntArray thirdparties = new SparseIntArray() {

		{
			put(1, R.drawable.wj_sina_weibo_enable);
			put(2, R.drawable.wj_qq_enable);
		}
	};

	private void showThirdParty(WJSpaceInfo spaceInfo) {
		ArrayList<ThirdPartyInfo> tps = spaceInfo.getThirdparties();
		LinearLayout llThirdParty = (LinearLayout) llPage
				.findViewById(R.id.llThirdParty);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One params object with a 15dp right margin is shared by all badges, spacing them evenly.
		lp.setMargins(0, 0, UIHelper.dipToPx(llPage.getContext(), 15), 0);
		if (tps.size() == 0) {
			hideView(llThirdParty);
			hideView(llPage.findViewById(R.id.tvThirdParty));
		} else {
			showView(llThirdParty);
			showView(llPage.findViewById(R.id.tvThirdParty));
			// Clearing first is needed because fillData can run many times on the same page;
			// without it each refill would append another set of badges.
			llThirdParty.removeAllViews();
			for (int i = 0; i < tps.size(); i++) {
				ImageView iv = new ImageView(llPage.getContext());
				iv.setImageResource(thirdparties.get(tps.get(i)
						.getThirdPartyType()));
				iv.setLayoutParams(lp);
				llThirdParty.addView(iv);
			}
		}
	}

	/**
	 * An empty list gets a one-item placeholder titled with the "not joined" string. Its click
	 * listener is cleared so that tapping the placeholder never indexes into the empty real list.
	 */
	private void loadGroup(final ArrayList<WJGroupInfo> arrayList) {
		NestedListView lv = (NestedListView) llPage.findViewById(R.id.lvGroup);
		if (arrayList.size() > 0) {
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// The row position is used to index the real group list, which matches because
					// the adapter is built from that same list.
					UIHelper.startGroupSpace(context, arrayList.get((int) arg2)
							.getGid());
				}
			});
		} else {
			WJGroupInfo info = new WJGroupInfo();
			info.setAvatar("");
			info.setTitle(getResourcesData(R.string.not_join_group));
			ArrayList<WJGroupInfo> placeholder = new ArrayList<WJGroupInfo>();
			placeholder.add(info);
			lv.setOnItemClickListener(null);
			lv.setAdapter(new SpaceJoinGroupAdapter(context, placeholder));
			return;
		}
		lv.setAdapter(new SpaceJoinGroupAdapter(context, arrayList));

	}

	/**
	 * Visitor avatars go into a grid. Each cell's second child carries the visitor's user id as a
	 * Long tag, which the shared click listener reads back to open that user's detail screen.
	 */
	private void loadVisitUser(WJSpaceInfo spaceInfo) {
		GridView llVisitUsers = (GridView) llPage.findViewById(R.id.llVisitUsers);
		ArrayList<WJUserInfo> users = spaceInfo.getViewUsers();
		final OnClickListener clickEvent = new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startUserDetail(llPage.getContext(), (Long) v.getTag());
			}
		};
		if (users.size() == 0) {
			hideView(llVisitUsers);
		} else {
			showView(llVisitUsers);
			llVisitUsers.setAdapter(new WJArrayAdapter<WJUserInfo>(llPage
					.getContext(), R.layout.user_include_avatar_item, 0,
					users) {

				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					ViewGroup vg = (ViewGroup) super.getView(position,
							convertView, parent);
					WJUserInfo user = getItem(position);
					NetImageView iv = (NetImageView) vg.getChildAt(0);
					iv.setDefaultRes(R.drawable.wj_default_avatar);
					iv.load80X80Image(user.getAvatar());
					// The tag is boxed as Long because the listener casts it back with (Long).
					vg.getChildAt(1).setTag(Long.valueOf(user.getUserID()));
					vg.getChildAt(1).setOnClickListener(clickEvent);
					return vg;
				}
			});
		}
	}

	/**
	 * Index 0 to 3 holds the icons for digits 1 to 4 of the charm icon string.
	 */
	private static final int[] charmIcons = { R.drawable.icon_charm_1,
		R.drawable.icon_charm_2, R.drawable.icon_charm_3,
		R.drawable.icon_charm_4 };

	private void generateCharmIcon(LinearLayout layout, String charmIcon) {
		// One image per character. Each character must be a digit from 1 to 4: parseInt throws on
		// other characters, and 0 or 5 to 9 fall outside the four icons. For example, "312" gives
		// icons 3, 1 and 2 in that order.
		ImageView[] imgs = new ImageView[charmIcon.length()];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				UIHelper.dipToPx(llPage.getContext(), 20), UIHelper.dipToPx(
						llPage.getContext(), 20));
		// Removing old icons first keeps repeated refills from stacking extra icons.
		layout.removeAllViews();
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = new ImageView(llPage.getContext());
			imgs[i].setLayoutParams(lp);
			imgs[i]
					.setImageResource(charmIcons[Integer.parseInt(String
							.valueOf(charmIcon.charAt(i))) - 1]);
			layout.addView(imgs[i]);
		}
	}

	/**
	 * Text must be non-null, since trim is called on it. A value that trims to "null" is shown as
	 * empty.
	 */
	private void setText(View v, String text, int hiddenID) {
		if (text.trim().equals("null")) {
			text = ""; // 字符串 "null" 按空值处理
		}
		if (v instanceof EmojiTextView) {
			((EmojiTextView) v).setText(text);
		} else {
			((TextView) v).setText(text);
		}
		// With a non-zero hiddenID, the row with that id is hidden when the text is empty and
		// shown otherwise, e.g. an empty school hides llSchool. The sibling just before the row is
		// toggled too, but only when its class is exactly View, as used for plain divider lines.
		// For a first child the index is -1, and getChildAt returns null, which the null check
		// covers.
		if (text.length() == 0) {
			if (hiddenID != 0) {
				View vp = llPage.findViewById(hiddenID);
				ViewGroup vpp = (ViewGroup) vp.getParent();
				View line = vpp.getChildAt(vpp.indexOfChild(vp) - 1);
				hideView(vp);
				if (line != null && line.getClass() == View.class) {
					hideView(line);
				}
			}
		} else {
			if (hiddenID != 0) {
				View vp = llPage.findViewById(hiddenID);
				ViewGroup vpp = (ViewGroup) vp.getParent();
				View line = vpp.getChildAt(vpp.indexOfChild(vp) - 1);
				showView(vp);
				if (line != null && line.getClass() == View.class) {
					showView(line);
				}
			}
		}

	}

	/**
	 * A hiddenID of 0 only sets the text and never changes any row's visibility.
	 */
	private void setText(View v, String text) {
		setText(v, text, 0);
	}

	private void hideView(View v) {
		v.setVisibility(View.GONE);
	}

	private void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping a gift opens the received-gift list with 1 as the last argument; without a session,
	 * the login screen opens instead.
	 */
	private class GiftItemClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (WJSession.sharedWJSession().isLogin()) {
				UIHelper.startReceivedGift(llPage.getContext(),
						spaceInfo.getUserInfo().getUserID(),
						1);
			} else {
				UIHelper.startLoginActivity(context);
			}
		}

	}

	private class PhotoClick implements OnClickListener {

		/**
		 * Filled by loadPhotos before any photo cell can be clicked, and turned into an array for
		 * the viewer's "urlArray" extra.
		 */
		public ArrayList<String> urlList;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(llPage.getContext(),
					PictureViewerActivity.class);
			intent.putExtra("urlArray", urlList.toArray(new String[0]));
			intent.putExtra("index", (Integer) v.getTag());
			llPage.getContext().startActivity(intent);
		}

	}

	/**
	 * Sends a free flower to the space owner. The remaining free count is read from
	 * tvFlowerCount's text, which initFlower's count request fills.
	 */
	private class FlowerClick implements OnClickListener {


		@Override
		public void onClick(View v) {
			Log.e("Click", "Click");
			if (!WJSession.sharedWJSession().isLogin()) {
				UIHelper.startLoginActivity(context);
			} else {
				int flowerCount = 0;
				// Text that cannot be parsed, such as an empty field before the count request
				// answers, leaves the count at 0, which sends the user to the send-gift screen
				// instead.
				try {
					flowerCount = Integer.parseInt(((TextView) llPage
							.findViewById(R.id.tvFlowerCount)).getText()
							.toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (flowerCount > 0) {
					GiftFreeSendRequest adp = new GiftFreeSendRequest();
					adp.setGift_item(1);
					adp.setUser_id(spaceInfo.getUserInfo().getUserID());
					adp.setOnResponseListener(new OnResponseListener() {

						@Override
						public void onStart(BaseResponse response) {
							progressDialog.setMsgText(R.string.msg_sending);
							progressDialog.show();
						}

						@Override
						public void onFailure(BaseResponse response) {
							progressDialog.dismiss();
							UIHelper.ToastErrorMessage(llPage.getContext(),
									R.string.msg_give_failure);
						}

						@Override
						public void onSuccess(BaseResponse response) {
							progressDialog.dismiss();
							// The response data is cast to Boolean. On true, the displayed count
							// drops by one, e.g. "3" becomes "2", and the counter is made
							// invisible once it reaches 0.
							if ((Boolean) response.getData()) {
								UIHelper.ToastGoodMessage(llPage.getContext(),
										R.string.msg_give_success);
								TextView tv = (TextView) llPage
										.findViewById(R.id.tvFlowerCount);
								int leftCount = Integer.parseInt(tv.getText()
										.toString()) - 1;
								if (leftCount > 0) {
									tv.setText(String.valueOf(leftCount));
								} else {
									tv.setVisibility(View.INVISIBLE);
								}
							} else {
								// A false result with error code 5004 opens the send-gift screen
								// for this user; any other code is shown as a toast from
								// ErrorUtils.
								if (response.getError_code() == 5004) {
									UIHelper.startSendGift(llPage.getContext(),
											spaceInfo.getUserInfo().getUserID(),
											new SendGiftFromSpace());
								} else {
									UIHelper.ToastMessage(
											llPage.getContext(),
											ErrorUtils.getErrorString(
													response.getError_code(),
													response.getError_msg()));
								}
							}
						}
					});
					adp.execute();
				} else {
					UIHelper.startSendGift(llPage.getContext(), spaceInfo
							.getUserInfo().getUserID(), new SendGiftFromSpace());
				}
			}
		}

	}

	/**
	 * The flower button exists only on someone else's space. The free-count request runs only with
	 * a session, but the click listener is set either way, so FlowerClick can still send
	 * logged-out users to login.
	 */
	private void initFlower() {
		if (isOther) {
			if (WJSession.sharedWJSession().isLogin()) {
				GiftFreeCountRequest adp = new GiftFreeCountRequest();
				adp.setGift_item(1);
				adp.setOnResponseListener(new OnResponseListener() {

					@Override
					public void onStart(BaseResponse response) {
					}

					@Override
					public void onFailure(BaseResponse response) {
					}

					@Override
					public void onSuccess(BaseResponse response) {
						// The response data is cast to Integer. A positive count is shown; zero or
						// less stores "0" and hides the counter with INVISIBLE, so the layout
						// keeps its space.
						int leftCount = (Integer) response.getData();
						TextView countView = (TextView) llPage
								.findViewById(R.id.tvFlowerCount);
						if (leftCount > 0) {
							countView.setText(String.valueOf(leftCount));
							countView.setVisibility(View.VISIBLE);
						} else {
							countView.setText("0");
							countView.setVisibility(View.INVISIBLE);
						}
					}
				});
				adp.execute();
			}
			llPage.findViewById(R.id.rlSendFlower).setOnClickListener(
					flowerClick);
		} else {
			llPage.findViewById(R.id.rlSendFlower).setVisibility(View.INVISIBLE);
		}
	}

    private void initMicroDynamic() {
        // With no micro-dynamic info, this section is left untouched.
        SpaceMicroDynamicInfo microInfo = spaceInfo.getMicroInfo();
        if (microInfo != null) {
            RelativeLayout rlMicro = (RelativeLayout) llPage.findViewById(R.id.ll_space_micro_dynamic);
            NetImageView ivMicro = (NetImageView) llPage.findViewById(R.id.space_micro_dynamic_img);
            TextView tvMicro = (TextView) llPage.findViewById(R.id.space_micro_dynamic_text);
            rlMicro.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    UIHelper.startMicroDynamicHomeActivity(context,
                            spaceInfo.getUserInfo().getUserID(), true);
                }
            });
            tvMicro.setText(microInfo.getText());
            ivMicro.setDefaultRes(R.drawable.wj_default_avatar);
            // Only the first image is shown. The early return keeps the image visible for a
            // non-empty URL; an empty image list or an empty first URL falls through and hides it.
            if (microInfo.getImages().size() > 0) {
                ivMicro.setVisibility(View.VISIBLE);
                String imageUrl = (String) microInfo.getImages().get(0);
                if (imageUrl != null && imageUrl.length() > 0) {
                    logger.i(imageUrl);
                    ivMicro.load160X160Image(imageUrl);
                    return;
                }
            }
            ivMicro.setVisibility(View.GONE);
        }
    }

    private void initCredit() {
        // With no score info, the credit row is left as the layout or an earlier refill had it.
        final CheckScoreInfo creditInfo = spaceInfo.getUserInfo().getScoreInfo();
        if (creditInfo != null) {
            RelativeLayout rlCredit = (RelativeLayout) llPage.findViewById(R.id.llMySpaceCredit);
            final TextView tvMyCredit = (TextView) llPage.findViewById(R.id.space_credit_text);
            ImageView ivCredic = (ImageView) llPage.findViewById(R.id.space_credit_img);
            rlCredit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isOther){
                        // A visitor who cannot score (getCanScore of 0) only gets the score info
                        // page in the web browser; any other value opens the screen for scoring
                        // this user.
                        if (creditInfo.getCanScore()==0) {
                            UIHelper.startWebWidgetBrowser(context, creditInfo.getScoreInfoUrl());
                        } else {
                            UIHelper.startOtherCreditScore(context, spaceInfo.getUserInfo().getUserID(), creditInfo.getScoreInfoUrl());
                        }
                    } else {
                        // 首次点击后不再显示新功能图标
                        boolean creditFlag = LocalStore.shareInstance().getPersonalCredit();
                        // The first click sets the stored flag and removes the badge at once, so
                        // the label updates without waiting for a refill.
                        if (!creditFlag) {
                            LocalStore.shareInstance().setPersonalCredit(true);
                            tvMyCredit.setCompoundDrawables(null, null, null, null);
                        }
                        UIHelper.startWebWidgetBrowser(context, creditInfo.getScoreInfoUrl());
                    }
                }


            });
            // 新功能名字显示
            if (isOther) {
                // Visitors see a fixed label; the owner sees empty text plus, until the stored
                // flag is set, a 29x13dp badge drawable.
                tvMyCredit.setText(R.string.ta_score);
            } else {
                tvMyCredit.setText("");
                boolean creditFlag = LocalStore.shareInstance().getPersonalCredit();
                if (!creditFlag) {
                    // 尚未点击过时显示新功能图标
                    Drawable drwLeft = context.getResources().getDrawable(R.drawable.wj_space_new);
                    drwLeft.setBounds(0, 0, UIHelper.dipToPx(context, 29), UIHelper.dipToPx(context, 13));
                    tvMyCredit.setCompoundDrawables(drwLeft, null, null, null);

                }else{
                    tvMyCredit.setCompoundDrawables(null, null, null, null);
                }
            }




            // Higher levels map to lower-numbered images: level 4 shows credit_one and level -1
            // shows credit_six. Any other level keeps the current image.
            switch (creditInfo.getLevel()) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Resolves string resources through the hosting Activity's resources.
     */
    private String getResourcesData(int resources) {
        return context.getResources().getString(resources);
    }

}

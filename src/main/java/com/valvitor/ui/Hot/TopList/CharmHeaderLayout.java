/*
 * Shows the top three users of a ranking as a pull-to-refresh header above a list. A page builds
 * it with a mode value, then passes the first three loaded users to setUserInfo1, setUserInfo2 and
 * setUserInfo3. Each of these fills its slot's avatar, nickname, age, score line, rank number,
 * credit image and gender icon. The refresh-state callbacks hide the rank-one label during pulling
 * and refreshing and show it again on reset. Tapping any avatar opens that user's detail page.
 */
package com.valvitor.ui.Hot.TopList;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.comment.CheckScoreInfo;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.BaseHeaderLayout;

public class CharmHeaderLayout extends BaseHeaderLayout implements
		View.OnClickListener {

	/**
	 * Rank label of the first slot, kept as a field because the refresh callbacks toggle its
	 * visibility.
	 */
	private TextView tvRankNumber1;
	/**
	 * Selects the score line: 1 shows charm, 2 shows level, and any other value leaves the line
	 * empty.
	 */
	private int type;

	public CharmHeaderLayout(Context context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.listitem_charmtop_header,
				this);

		// Measures the inflated layout so its height is known before the first layout pass; the
		// content height is an eighth of it, e.g. a measured 800 px gives 100.
		measureView(this);
		setContentHeight(this.getMeasuredHeight() / 8);

		tvRankNumber1 = (TextView) findViewById(R.id.tvRankNumber1);
		// 动画旋转
		setRotateImageView((ImageView) findViewById(R.id.iv_rotate));

		this.type = type;
	}

	public void setUserInfo1(WJUserInfo userInfo) {
		NetImageView iv = (NetImageView) findViewById(R.id.avatar_imageview1);
		EmojiTextView nick = (EmojiTextView) findViewById(R.id.tvUserNick1);
		nick.setText(userInfo.getNick());
		// Age is the number followed by the localized age suffix.
		setText(findViewById(R.id.tvAge1),
				userInfo.getAge() + getResources().getString(R.string.age));

		// Stays empty when type is neither 1 nor 2, so the text view is cleared rather than
		// keeping an old value.
		String value = "";
		if (type == 1) {
			value = getResources().getString(R.string.tv_charmval) + "："
					+ userInfo.getCharm();
		} else if (type == 2) {
			value = getResources().getString(R.string.tv_level) + "：LV "
					+ userInfo.getLevel();
		}
		setText(findViewById(R.id.tvCharm1), value);
		tvRankNumber1.setText("1");
		// Unlike slots two and three, the first avatar loads the plain avatar address with no size
		// suffix.
		iv.loadImage(userInfo.getAvatar());
		// The user ID stored as the tag is what onClick reads back to open the detail page.
		iv.setTag(userInfo.getUserID());
		iv.setOnClickListener(this);
		ImageView ivOne = (ImageView) findViewById(R.id.act_credit_score_one);
		setCreditImage(ivOne, userInfo.getScoreInfo());
		setCharmTopGender(R.id.ivGenderOne, userInfo.getGender());
	}

	public void setUserInfo2(WJUserInfo userInfo) {
		NetImageView iv = (NetImageView) findViewById(R.id.avatar_imageview2);
		EmojiTextView nick = (EmojiTextView) findViewById(R.id.tvUserNick2);
		nick.setText(userInfo.getNick());
		setText(findViewById(R.id.tvAge2),
				userInfo.getAge() + getResources().getString(R.string.age));

		String value = "";
		if (type == 1) {
			value = getResources().getString(R.string.tv_charmval) + "："
					+ userInfo.getCharm();
		} else if (type == 2) {
			value = getResources().getString(R.string.tv_level) + "：LV "
					+ userInfo.getLevel();
		}
		setText(findViewById(R.id.tvCharm2), value);
		setText(findViewById(R.id.tvRankNumber2), "2");
		// Appends a fixed 160x160 suffix to the avatar address.
		iv.loadImage(userInfo.getAvatar() + "_160x160.jpeg");
		iv.setTag(userInfo.getUserID());
		iv.setOnClickListener(this);
		ImageView ivTwo = (ImageView) findViewById(R.id.act_credit_score_two);
		setCreditImage(ivTwo, userInfo.getScoreInfo());
		setCharmTopGender(R.id.ivGenderTwo, userInfo.getGender());
	}

	public void setUserInfo3(WJUserInfo userInfo) {
		NetImageView iv = (NetImageView) findViewById(R.id.avatar_imageview3);
		EmojiTextView nick = (EmojiTextView) findViewById(R.id.tvUserNick3);
		nick.setText(userInfo.getNick());
		setText(findViewById(R.id.tvAge3),
				userInfo.getAge() + getResources().getString(R.string.age));
		String value = "";
		if (type == 1) {
			value = getResources().getString(R.string.tv_charmval) + "："
					+ userInfo.getCharm();
		} else if (type == 2) {
			value = getResources().getString(R.string.tv_level) + "：LV "
					+ userInfo.getLevel();
		}
		setText(findViewById(R.id.tvCharm3), value);
		setText(findViewById(R.id.tvRankNumber3), "3");
		iv.loadImage(userInfo.getAvatar() + "_160x160.jpeg");
		iv.setTag(userInfo.getUserID());
		iv.setOnClickListener(this);
		ImageView ivThree = (ImageView) findViewById(R.id.act_credit_score_three);
		setCreditImage(ivThree, userInfo.getScoreInfo());
		setCharmTopGender(R.id.ivGenderThree, userInfo.getGender());
	}

	/**
	 * Casts and sets the text, skipping the write when the view lookup returned null.
	 */
	private void setText(View view, String text) {
		TextView tv = (TextView) view;
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * Hides the credit image in every case; the score info argument is not read.
	 */
	private void setCreditImage(ImageView ivScore, CheckScoreInfo infoScore) {
		ivScore.setVisibility(View.GONE);
	}

	/**
	 * Looks up the icon by id; gender 1 gets the female icon and every other value, including 0,
	 * gets the male icon.
	 */
	private void setCharmTopGender(int resources, int gender) {
		ImageView iv = (ImageView) findViewById(resources);
		if (gender == 1) {
			iv.setImageResource(R.drawable.wj_female_icon);
		} else {
			iv.setImageResource(R.drawable.wj_male_icon);
		}
	}

	@Override
	public void setScroll(int value) {
		// After the base handling, the value becomes the top padding, pushing the header content
		// down by that many pixels.
		super.setScroll(value);
		setPadding(0, value, 0, 0);

	}

	@Override
	public void pullToRefreshImpl() {
		// Hidden in every active refresh state; only resetImpl shows it again.
		tvRankNumber1.setVisibility(View.GONE);

		Log.i("HeaderLayout", "pullToRefreshImpl");
	}

	@Override
	public void refreshingImpl() {
		super.refreshingImpl();
		tvRankNumber1.setVisibility(View.GONE);

		Log.i("HeaderLayout", "refreshingImpl");
	}

	@Override
	public void releaseToRefreshImpl() {
		tvRankNumber1.setVisibility(View.GONE);

		Log.i("HeaderLayout", "releaseToRefreshImpl");
	}

	@Override
	public void resetImpl() {
		super.resetImpl();
		tvRankNumber1.setVisibility(View.VISIBLE);

		Log.i("HeaderLayout", "resetImpl");
	}

	@Override
	public void onClick(View v) {
		// Casts the tag to Long; avatars set up by setUserInfo1 to setUserInfo3 store the user ID
		// there.
		UIHelper.startUserDetail(getContext(), (Long) v.getTag());
	}
}

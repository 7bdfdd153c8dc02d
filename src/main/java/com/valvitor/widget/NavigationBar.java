package com.valvitor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.viewpager.PagerSlidingTab;

/**
 * 导航栏 - Navigation Bar
 */
public class NavigationBar extends RelativeLayout {
	private Context context;

	// 中部 Logo | 中部 分页标签  — Middle Logo | Middle Paging Tag
	private PagerSlidingTab mPagerSlidingTag;

	// 中部 标题按钮 和 中部标题标记图标 — Middle Title Button and Title Button
	private EmojiTextView header_title;
	private RelativeLayout title_btn;

	// 中部 标题标记图标 — Middle Title Button Flag
	private ImageView title_flag;

	// 右边功能按钮1 — Right Button 1
	private RelativeLayout nav_right_btn_1;
	private TextView nav_right_text_1;

	// 右边功能按钮2 — Right Button 2
	private RelativeLayout nav_right_btn_2;
	private TextView nav_right_text_2;

	// 系统右侧功能按钮1 — System Right Button 1
	private Button btnSysRight;
	// 系统右侧功能按钮2 — System Right Button 2
	private Button btnSysRightBulue;

	// 体验模式 — Experience mode key
	public static String displayDouExperModel = "DisplayExperienceModel";
	
	public NavigationBar(Context context) {
		super(context);

		init(context);

	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	@SuppressWarnings("unused")
	private void init(Context context) {
		this.context = context;
		// Inflated with this as root, so the header children are added to this layout and
		// findViewById() below searches them.
		LayoutInflater.from(context).inflate(R.layout.include_header, this);

		// 中部 Logo | 中部 分页标签 — Middle Logo | Middle Paging Tag
		mPagerSlidingTag = (PagerSlidingTab) findViewById(R.id.HeaderContainerPagerSlidTab);

		// 中部 标题按钮 和 中部标题标记图标 — Middle Title Button and Title Button
		// Flag Icon
		header_title = (EmojiTextView) findViewById(R.id.HeaderContainerHeaderTitleText);
		title_btn = (RelativeLayout) findViewById(R.id.HeaderContainerTitleBtn);
		title_flag = (ImageView) findViewById(R.id.HeaderContainerTitleFlagImage);

		// 右边功能按钮1 — Right Button 1
		nav_right_btn_1 = (RelativeLayout) findViewById(R.id.HeaderContaineRightBtnOne);
		nav_right_text_1 = (TextView) findViewById(R.id.HeaderContaineRightTextOne);

		// 右边功能按钮2 — Right Button 2
		nav_right_btn_2 = (RelativeLayout) findViewById(R.id.HeaderContaineRightBtnTwo);
		nav_right_text_2 = (TextView) findViewById(R.id.HeaderContaineRightTextTwo);

		// 系统右侧按钮1 — System Right Button 1
		btnSysRight = (Button) findViewById(R.id.HeaderContaineSysHeaderRightBtn);

		// 系统右侧功能按钮2 — System Right Button 2
		btnSysRightBulue = (Button) findViewById(R.id.HeaderContaineSysHeaderRightBlueBtn);
	}

	/**
	 * 设置分页支持
	 * 
	 * 
	 * @param vp
	 */
	public void setViewPager(ViewPager vp) {
		// A null pager does nothing and leaves the tab strip's visibility unchanged.
		if (vp != null) {
			mPagerSlidingTag.setVisibility(VISIBLE);
			mPagerSlidingTag.setTextColor("#FFFFFF");
			mPagerSlidingTag.setShouldExpand(true);
			// Tab text size is 16 dip converted to pixels for this device.
			mPagerSlidingTag.setTextSize(UIHelper.dipToPx(context, 16));
			mPagerSlidingTag.setIndicatorTextColor(true);
			mPagerSlidingTag.setCircleHighLightColor("#FFFFFF");
			mPagerSlidingTag.setCircleHideLightColor("#3A3A3A");
			mPagerSlidingTag.setViewPager(vp);
		}
	}

	/**
	 * 设置标题栏
	 * 
	 * @param obj
	 *            - Object 标题内容 — - String = string value String = String value - Int = R.string.string
	 */
	public void setTitleBar(Object obj) {
		// Any non-String is formatted and parsed as an integer resource id. An Integer works, but
		// null formats to "null" and parseInt throws NumberFormatException.
		if (obj instanceof String) {
			 Log.i("Navigation Bar : ", String.format("%s", obj));
			 header_title.setText(String.format("%s", obj));
		} else {
			Log.i("Navigation Bar : ", context.getResources().getString(Integer.parseInt(String.format("%s", obj))));
			header_title.setText(context.getResources().getString(Integer.parseInt(String.format("%s", obj))));
		}
	}

	/**
	 * 设置标题事件
	 * 
	 * 
	 * @param l
	 *            - View.OnClickListener 标题点击事件 — View Click Event
	 */
	public void setTitleOnClick(View.OnClickListener l) {
		// The title flag icon is the only visible sign of a click listener. Passing null hides the
		// flag.
		title_btn.setOnClickListener(l);
		if (l != null) {
			title_flag.setVisibility(VISIBLE);
		} else {
			title_flag.setVisibility(GONE);
		}
	}

	/**
	 * 右侧按钮1 设置
	 * 
	 * 
	 * @param resid
	 *            - Int 按钮图标Drawable ID — Button Icon ID
	 */
	public void setRightBtn_1_Icon(int resid) {
		// Resource ids are positive, so 0 or a negative value clears the icon instead of loading
		// one.
		if (resid > 0) {
			Drawable draw = getResources().getDrawable(resid);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			nav_right_text_1.setCompoundDrawables(draw, null, null, null);
		} else {
			nav_right_text_1.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 
	 * 右侧按钮1 文字
	 * 
	 * 
	 * @param text
	 *            - String 文字 — Text
	 */
	public void setRightBtn_1_Text(String text) {
		nav_right_text_1.setText(text);
	}

	/**
	 * 
	 * 右侧按钮1 事件
	 * 
	 * 
	 * @param l
	 *            - View.OnClickListener 事件内容 — Event Content
	 */
	public void setRightBtn_1_OnClick(View.OnClickListener l) {
		// The button is shown only while it has a click listener; passing null hides it.
		nav_right_btn_1.setOnClickListener(l);
		if (l != null) {
			nav_right_btn_1.setVisibility(VISIBLE);
		} else {
			nav_right_btn_1.setVisibility(GONE);
		}

	}
	
	/**
	 * 右侧按钮1 长按事件 — Right Button 1 Long Press Event
	 * 
	 * 
	 * @param l
	 */
	public void setRightBtn_1_OnLongClick(View.OnLongClickListener l) {
		// Does not change visibility; the button appears only after setRightBtn_1_OnClick() with a
		// listener.
		nav_right_btn_1.setOnLongClickListener(l);
	}

	/**
	 * 右侧按钮2 设置
	 * 
	 * 
	 * @param resid
	 *            - Int 按钮图标Drawable ID — Button Icon ID
	 */
	public void setRightBtn_2_Icon(int resid) {
		// Same rule as button 1: zero or a negative id removes the icon.
		if (resid > 0) {
			Drawable draw = getResources().getDrawable(resid);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			nav_right_text_2.setCompoundDrawables(draw, null, null, null);
		} else {
			nav_right_text_2.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 
	 * 右侧按钮2 文字
	 * 
	 * 
	 * @param text
	 *            - String 文字 — Text
	 */
	public void setRightBtn_2_Text(String text) {
		nav_right_text_2.setText(text);
	}

	/**
	 * 
	 * 右侧按钮2 事件
	 * 
	 * 
	 * @param l
	 *            - View.OnClickListener 事件内容 — Event Content
	 */
	public void setRightBtn_2_OnClick(View.OnClickListener l) {
		nav_right_btn_2.setOnClickListener(l);
		// Visibility follows the listener exactly as for button 1.
		if (l != null) {
			nav_right_btn_2.setVisibility(VISIBLE);
		} else {
			nav_right_btn_2.setVisibility(GONE);
		}

	}

	/**
	 * 系统右侧按钮1 设置
	 * 
	 * 
	 * @param objButtonScale
	 *            - Object 文字 — Text Integer = Text Resources | Sting = String Value
	 * @param l
	 *            - View.OnClickListener 事件内容 — Event Content
	 */
	public void setSysRightBtn(Object objButtonScale, View.OnClickListener l) {
		// Visibility 0 is View.VISIBLE.
		setSysRightBtn(objButtonScale, l, 0);
	}

	public void setSysRightBtn(Object objButtonScale, View.OnClickListener l, int visibility) {
		// Visibility is applied before the text, and even when the label type matches neither
		// branch.
		btnSysRight.setVisibility(visibility);
		// Values that are neither String nor Integer, including null, leave the previous label.
		if (objButtonScale instanceof String) {
			btnSysRight.setText(String.format("%s", objButtonScale));
		} else if (objButtonScale instanceof Integer) {
			btnSysRight.setText(context.getResources().getString(Integer.parseInt(String.format("%s", objButtonScale))));
		}

		// Unlike the right buttons, a null listener keeps the old listener and does not hide the
		// button.
		if (l != null) {
			btnSysRight.setOnClickListener(l);
		}
	}

	/**
	 * 系统右侧按钮2 设置
	 * 
	 * 
	 * @param objButtonScale
	 *            - Object 文字 — Text Integer = Text Resources | String = String Value
	 * @param l
	 *            - View.OnClickListener 事件内容 — Event Content
	 */
	public void setSysRightBlueBtn(Object objButtonScale, View.OnClickListener l) {
		// Visibility 0 is View.VISIBLE.
		setSysRightBlueBtn(objButtonScale, l, 0);
	}

	public void setSysRightBlueBtn(Object objButtonScale, View.OnClickListener l, int visibility) {
		btnSysRightBulue.setVisibility(visibility);
		if (objButtonScale instanceof String) {
			btnSysRightBulue.setText(String.format("%s", objButtonScale));
		} else if (objButtonScale instanceof Integer) {
			btnSysRightBulue.setText(context.getResources().getString(Integer.parseInt(String.format("%s", objButtonScale))));
		}

		// A null listener keeps whatever listener was set before.
		if (l != null) {
			btnSysRightBulue.setOnClickListener(l);
		}
	}

	/**
	 * 设置系统右侧蓝色按钮 功能开关
	 * 
	 * @param flag
	 */
	public void setSysRightBlueBtnEnabled(boolean flag) {
		btnSysRightBulue.setEnabled(flag);
	}

}

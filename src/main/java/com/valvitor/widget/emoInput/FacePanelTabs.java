/*
 * A horizontally scrolling tab bar under the face panel. Its buttons are NetImageViews tagged with
 * their index in mButtons and separated by thin vertical sliders. A click calls setCurrentTab.
 * When there are more than two buttons, the last two open the face store and "my faces" screens
 * instead of switching tabs. Any other index highlights its button and notifies the listener only
 * if it differs from lastIndex.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class FacePanelTabs extends HorizontalScrollView {
	private OnTabChangeListener onTabChangeListener = null;
	/**
	 * Starts at -1 so that the first selection always counts as a change.
	 */
	private int lastIndex = -1;
	private List<NetImageView> mButtons = new ArrayList<NetImageView>();

	private LinearLayout bottomLayout;
	/**
	 * A 0.3dp horizontal line at the top of the bar, hidden by default and public so other code
	 * can show it.
	 */
	public View h;

	public FacePanelTabs(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(FacePanelView.bottomColor);

		LinearLayout container = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, FacePanelView.bottomTabsHeight);
		container.setLayoutParams(containerP);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);

		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				UIHelper.dipToPx(getContext(), 0.3f));
		h = new View(getContext());
		h.setBackgroundColor(getContext().getResources().getColor(
				R.color.face_bottom_bar_slider_color));
		h.setLayoutParams(params1);
		h.setVisibility(View.GONE);
		container.addView(h);

		bottomLayout = new LinearLayout(getContext());
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, FacePanelView.bottomTabsHeight, 1f));
		container.addView(bottomLayout);

	}

	public void initDefaultButton() {
		// The slider between the two default buttons goes into bottomLayout but not into mButtons,
		// so each tag still equals the button's position in mButtons.
		addButton(0, R.raw.face_001, null, true);
		addVSlider();
		addButton(1, R.drawable.emoji_paopaobing, null, true);
	}

	public void removeButton() {
		// Removes the sliders along with the buttons; after this, new buttons are numbered from 0
		// again.
		bottomLayout.removeAllViews();
		mButtons.clear();
	}

	public void appendButton(int iconResId, String url) {
		addVSlider();
		// Using the current size as the index keeps each tag equal to the button's position in
		// mButtons.
		addButton(mButtons.size(), iconResId, url);
	}

	public void appendButton(int iconResId, String url, boolean maxPadding) {
		addVSlider();
		addButton(mButtons.size(), iconResId, url, maxPadding);
	}

	public void addButton(int index, int iconResId, String url) {
		addButton(index, iconResId, url, false);
	}

	public void addButton(int index, int iconResId, String url,
			boolean maxPadding) {
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				FacePanelView.bottomButtonWidth,
				FacePanelView.bottomTabsHeight);
		NetImageView defBtn = new NetImageView(getContext());

		defBtn.setLayoutParams(params1);

		if (maxPadding) {
			// This padding is in raw pixels, not dp.
			defBtn.setPadding(20, 15, 20, 15);
		} else {
			defBtn.setPadding(20, 10, 20, 10);
		}

		defBtn.setTag(index);

		// Only a positive resource id is applied; a non-null url additionally loads a remote icon
		// onto the same button.
		if (iconResId > 0) {
			defBtn.setImageResource(iconResId);
		}

		if (url != null) {
			defBtn.loadImage(url);
		}
		bottomLayout.addView(defBtn);

		mButtons.add(defBtn);

		defBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FacePanelTabs.this.setCurrentTab((Integer) v.getTag());
			}
		});

	}

	public void clearButtonsAndData() {
		removeButton();
		// Also drops the dynamic face list data held by FacePanelData.
		FacePanelData.getInstance().removeDyanFaceListData();
	}

	public void addVSlider() {
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				UIHelper.dipToPx(getContext(), 0.3f),
				FacePanelView.bottomTabsHeight);
		View v = new View(getContext());
		v.setBackgroundColor(getContext().getResources().getColor(
				R.color.face_bottom_bar_slider_color));
		v.setLayoutParams(params1);
		bottomLayout.addView(v);
	}

	public void setCurrentTab(int index) {

		// For example, with 5 buttons, index 4 opens the store and index 3 opens "my faces". With
		// two or fewer buttons, every index takes the selection branch.
		if (index >= mButtons.size() - 2 && mButtons.size() > 2) {
			if (index == mButtons.size() - 1) {
				// 跳转到表情商店
				UIHelper.startFaceListActivity(getContext());
			} else if (index == mButtons.size() - 2) {
				// 跳转到我的表情
				UIHelper.startMyFaceListActivity(getContext());
			}
		} else {
			restButtons();
			NetImageView v = mButtons.get(index);
			boolean issel = v.isSelected();
			v.setSelected(issel);
			// The chosen button gets bgColor, and restButtons has just reset every other button to
			// bottomColor.
			v.setBackgroundColor(FacePanelView.bgColor);
			Integer tag = (Integer) v.getTag();
			// Clicking the current tab again only refreshes the colors and does not notify the
			// listener.
			if (lastIndex != tag) {
				lastIndex = tag;
				if (onTabChangeListener != null)
					onTabChangeListener.onTabChange(v, lastIndex);
			}
		}

	}

	private void restButtons() {
		for (NetImageView btn : mButtons) {
			btn.setBackgroundColor(FacePanelView.bottomColor);
		}
	}

	public OnTabChangeListener getOnTabChangeListener() {
		return onTabChangeListener;
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public interface OnTabChangeListener {
		/**
		 * 按钮点击切换界面事件
		 * 
		 * @param v
		 *            选中的按钮
		 * @param index
		 *            第几个按钮
		 */
		void onTabChange(View v, int index);

	}
}

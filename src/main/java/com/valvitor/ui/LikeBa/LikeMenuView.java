/*
 * A menu bar of two or three text-and-drawing items, inflated into this LinearLayout. The left and
 * center items are always wired, while the right item and its divider are shown and wired only
 * after setLikeMenuMore. A click updates that item's mixed state and is passed to one optional
 * listener as position 0, 1 or 2.
 */
package com.valvitor.ui.LikeBa;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.widget.MixedTextDrawView;

/**
 * 喜吧的菜单栏。
 */
public class LikeMenuView extends LinearLayout implements View.OnClickListener {

	private MixedTextDrawView mixedLeft;
	private MixedTextDrawView mixedCenter;
	private MixedTextDrawView mixedRight;

	private View lineRight;

	public LikeMenuView(Context context) {
		super(context);
		init();
	}

	public LikeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public LikeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the layout is inflated into this view and the item fields
	 * are set before any other method can use them.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_like_menu_view, this);
		mixedLeft = (MixedTextDrawView) findViewById(R.id.like_menu_left);
		mixedCenter = (MixedTextDrawView) findViewById(R.id.like_menu_center);
		mixedRight = (MixedTextDrawView) findViewById(R.id.like_menu_right);
		
		lineRight = findViewById(R.id.like_menu_line_right);

		mixedLeft.notifyMixed(false);
		mixedCenter.notifyMixed(false);

		mixedLeft.setOnClickListener(this);
		mixedCenter.setOnClickListener(this);
	}

	/** 设置显示此Menu，此Menu是"更多"(指右边) */
	public void setLikeMenuMore() {
		mixedRight.setVisibility(View.VISIBLE);
		lineRight.setVisibility(View.VISIBLE);
		mixedRight.notifyMixed(false);
		mixedRight.setOnClickListener(this);
	}

	/**
	 * Ignored when null or shorter than two. A third entry sets the right item's text even while
	 * that item is still hidden.
	 */
	public void setAdapter(String[] arrays) {
		if (arrays != null && arrays.length >= 2) {
			mixedLeft.setText(arrays[0]);
			mixedCenter.setText(arrays[1]);
			if (arrays.length >= 3)
				mixedRight.setText(arrays[2]);
		}
	}

	/**
	 * Works the same as the String version, but takes resource ids.
	 */
	public void setAdapter(int[] arrays) {
		if (arrays != null && arrays.length >= 2) {
			mixedLeft.setText(arrays[0]);
			mixedCenter.setText(arrays[1]);
			if (arrays.length >= 3)
				mixedRight.setText(arrays[2]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_menu_left:
			mixedLeft.notifyMixed();
			getMenuListener(v, 0);
			break;
		case R.id.like_menu_center:
			mixedCenter.notifyMixed();
			getMenuListener(v, 1);
			break;
		case R.id.like_menu_right:
			mixedRight.notifyMixed();
			getMenuListener(v, 2);
			break;
		}
	}

	private OnLikeMenuClickListener listener;

	/**
	 * Does nothing until a listener has been set; the item's state has already been updated either
	 * way.
	 */
	private void getMenuListener(View view, int position) {
		if (listener != null)
			listener.onLikeMenuClick(view, position);
	}

	public void setOnLikeMenuClickListener(OnLikeMenuClickListener listener) {
		this.listener = listener;
	}

	public void setCenterText(String text) {
		mixedCenter.setText(text);
	}

	public interface OnLikeMenuClickListener {
		public void onLikeMenuClick(View view, int position);
	}

}

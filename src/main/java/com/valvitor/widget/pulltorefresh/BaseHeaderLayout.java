package com.valvitor.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base of the pull headers. Keeps the scroll value and content height; subclasses turn the scroll
 * into top padding. The rotate image turns with the pull and spins while refreshing.
 */
public class BaseHeaderLayout extends LinearLayout implements ILoadingLayout {

	private int contentHeight;
	private int scroll;
	private ImageView rotateImageView;
	private RotateAnimation rotateAnimation;

	public BaseHeaderLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Measures a view that is not laid out yet, so getMeasuredHeight can be read right after.
	 */
	public void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	@Override
	public int getContentHeight() {
		return contentHeight;
	}

	public void setRotateImageView(ImageView rotateImageView) {
		this.rotateImageView = rotateImageView;
	}

	@Override
	public int getScroll() {
		return scroll;
	}

	/**
	 * Stores the value; while not spinning the rotate image follows the pull, one turn per content
	 * height.
	 */
	@Override
	public void setScroll(int value) {
		scroll = value;
		if (rotateImageView != null && rotateImageView.getAnimation() == null && contentHeight > 0) {
			rotateImageView.setRotation(360f * (value + contentHeight) / contentHeight);
		}
	}

	@Override
	public void pullToRefreshImpl() {
	}

	@Override
	public void refreshingImpl() {
		if (rotateImageView != null) {
			rotateImageView.setRotation(0);
			rotateImageView.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void releaseToRefreshImpl() {
	}

	@Override
	public void resetImpl() {
		if (rotateImageView != null) {
			rotateImageView.clearAnimation();
		}
	}
}

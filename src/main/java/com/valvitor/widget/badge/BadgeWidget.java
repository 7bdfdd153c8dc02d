/*
 * Positions itself by hand: it is added to the parent's overlay, which does not lay it out, so
 * place measures it and calls layout whenever the target's layout, the text, the gravity or the
 * margins change. Each change of background colour or corner radius builds a new drawable.
 */
package com.valvitor.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitor.utils.UIHelper;

/**
 * Small count badge drawn over a target view. It lives in the overlay of the target's parent, so
 * the layout around the target is left as it is. It starts hidden; show() and hide() toggle it.
 * Margins and the corner size are in dp.
 */
public class BadgeWidget extends TextView {

	public enum BadgeGravity {
		BADGE_TOP_RIGHT, // 右上角
		BADGE_CENTER, // 目标中心
		BADGE_LEF_CENTER // 左侧垂直居中
	}

	private View target;
	private BadgeGravity badgeGravity = BadgeGravity.BADGE_TOP_RIGHT;
	/**
	 * Margins are kept in dp and converted each time place runs.
	 */
	private int marginLeft, marginTop, marginRight, marginBottom;
	private int badgeColor = Color.RED;
	private int roundedSize = 8;

	public BadgeWidget(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		// 5 dp of horizontal padding keeps the digits off the rounded ends.
		int dp_5 = UIHelper.dipToPx(context, 5);
		setPadding(dp_5, 0, dp_5, 0);
		updateBackground();
		setVisibility(GONE);

		((ViewGroup) target.getParent()).getOverlay().add(this);
		// The target's layout can change after construction, so each change re-runs place to
		// follow it.
		target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				place();
			}
		});
	}

	public void show() {
		setVisibility(VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setBadgeGravity(BadgeGravity gravity) {
		badgeGravity = gravity;
		place();
	}

	public void setBadgeBackgroundColor(int color) {
		badgeColor = color;
		updateBackground();
	}

	public void setRoundedSize(int size) {
		roundedSize = size;
		updateBackground();
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
		place();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Text width changes the badge width, so every text change places the badge again.
		place();
	}

	private void updateBackground() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(badgeColor);
		bg.setCornerRadius(UIHelper.dipToPx(getContext(), roundedSize));
		setBackground(bg);
	}

	/** Measures the badge and lays it out over the target, in the parent's coordinates. */
	private void place() {
		if (target == null) {
			return;
		}
		// Unbounded specs give the natural size of the current text and padding.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int h = getMeasuredHeight();
		// The badge is never narrower than it is tall, so a single digit still gets at least a
		// square box.
		int w = Math.max(getMeasuredWidth(), h);
		Context c = getContext();
		int ml = UIHelper.dipToPx(c, marginLeft), mt = UIHelper.dipToPx(c, marginTop);
		int mr = UIHelper.dipToPx(c, marginRight), mb = UIHelper.dipToPx(c, marginBottom);
		int x, y;
		switch (badgeGravity) {
		case BADGE_CENTER:
			// Centres on the target, then shifts by the left minus right and top minus bottom
			// margins, so opposite margins cancel.
			x = target.getLeft() + (target.getWidth() - w) / 2 + ml - mr;
			y = target.getTop() + (target.getHeight() - h) / 2 + mt - mb;
			break;
		case BADGE_LEF_CENTER:
			x = target.getLeft() + ml;
			y = target.getTop() + (target.getHeight() - h) / 2 + mt - mb;
			break;
		default:
			// Aligns the right edges: target right 300 px, badge 40 px and right margin 10 dp at
			// density 2 (20 px) give x = 240.
			x = target.getRight() - w - mr + ml;
			y = target.getTop() + mt - mb;
			break;
		}
		// Target positions are relative to the parent, which is the same space the parent's
		// overlay uses.
		layout(x, y, x + w, y + h);
	}
}

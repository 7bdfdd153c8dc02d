/*
 * Wraps one TextView in a LinearLayout and switches it between a checked and an unchecked look:
 * text color, a compound icon in the slot chosen by MixedMode, and a background resource all
 * follow the checked flag. Styled attributes set the starting colors, size, padding, icons, shadow
 * and mode. Most setters only store a value, and the screen catches up when notifyMixed or
 * notifyBackground applies the state again. Both notify methods write the same flag and run the
 * same three format steps, in a different order.
 */
package com.valvitor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * 进行内嵌与背景的区分描绘
 */
public class MixedTextDrawView extends LinearLayout {

	private Logger logger = new Logger(getClass().getSimpleName());

	private TextView tv;

	/** 默认的显示模式 */
	private MixedMode mixedMode = MixedMode.MIXED_MODE_NORMAL;

	private float mixedSize = 12;  // 字体大小

	private int mixedChecked, mixedDismissed; // 选中和没选中的drawable

	/**
	 * Text colors for the checked and unchecked states; 0 in init means the attribute was not
	 * given.
	 */
	private int lightColor, defaultColor;

	/**
	 * Background resource ids applied to the inner TextView for the unchecked and the checked
	 * state.
	 */
	private int backgroudDissmissed, backgroudLight;

	/**
	 * Starts false, so the first notifyMixed() with no argument switches to checked.
	 */
	private boolean checked;

	/**
	 * Icon for the current state, loaded again on every formatMixed call.
	 */
	private Drawable drawable;

	/**
	 * Gap between icon and text in pixels: the attribute in init is read as pixels, while
	 * setDrawablePadding converts its argument from dp.
	 */
	private int drawablePadding = 5;

	private boolean fontShadow = false;

	/** 文字已经上下左右间距 */
	private int paddLeft, paddRight, paddTop, paddBottom;

	public MixedTextDrawView(Context context) {
		super(context);
		init(context, null);
	}

	public MixedTextDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public MixedTextDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 属性设置初始化
	 */
	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by index within R.styleable.MixedTextDraw, so the numbers below must
		// follow the order of that styleable's attributes.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MixedTextDraw);
		String text = "";
		try {
			text = typedArray.getString(0);
			
			defaultColor = typedArray.getColor(1, 0);
			lightColor = typedArray.getColor(3, 0);

			// If only the default color is given, the checked color copies it; for example, red
			// default and no light color give red text in both states.
			if (defaultColor != 0 && lightColor == 0) {
				lightColor = defaultColor;
			}
			// Size is read in pixels, and the fallback 12 is raw pixels, not sp.
			mixedSize = typedArray.getDimensionPixelSize(2, 12);
			
			mixedChecked = typedArray.getResourceId(5, R.drawable.act_publish_checked);
			mixedDismissed = typedArray.getResourceId(4, R.drawable.check_item_normal);

			drawablePadding = typedArray.getDimensionPixelSize(6, 5);

			backgroudDissmissed = typedArray.getResourceId(11, R.color.none);
			backgroudLight = typedArray.getResourceId(12, R.color.none);

			paddLeft = typedArray.getDimensionPixelSize(13, 0);
			paddRight = typedArray.getDimensionPixelSize(14, 0);
			paddTop = typedArray.getDimensionPixelSize(15, 0);
			paddBottom = typedArray.getDimensionPixelSize(16, 0);

			// Only one position applies: left wins over right, right over top and top over bottom;
			// with none set the mode stays NORMAL and no icon is shown.
			boolean modeLeft = typedArray.getBoolean(7, false);
			boolean modeRight = typedArray.getBoolean(8, false);
			boolean modeTop = typedArray.getBoolean(9, false);
			boolean modeBottom = typedArray.getBoolean(10, false);

			fontShadow = typedArray.getBoolean(17, false);

			if (modeLeft) {
				mixedMode = MixedMode.MIXED_MODE_LEFT;
			} else if (modeRight) {
				mixedMode = MixedMode.MIXED_MODE_RIGHT;
			} else if (modeTop) {
				mixedMode = MixedMode.MIXED_MODE_TOP;
			} else if (modeBottom) {
				mixedMode = MixedMode.MIXED_MODE_BOTTOM;
			}
		} finally {
			// Recycled in finally, so the TypedArray is returned even when a read throws.
			typedArray.recycle();
		}

		logger.i("Mixed Size : " + mixedSize + " DrawablePadding : " + drawablePadding);

		drawable = getResources().getDrawable(R.drawable.check_item_normal);

		tv = new TextView(context);

		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The unit is pixels because mixedSize already holds a pixel value from
		// getDimensionPixelSize.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mixedSize);
		tv.setCompoundDrawablePadding(drawablePadding);
		tv.setTextColor(defaultColor);
		tv.setPadding(paddLeft, paddTop, paddRight, paddBottom);
		tv.setText(text);

		if (text != null && text.trim().length() > 0) {
			tv.setText(text);
		}

		// Clears any children first, so after init the layout holds just the one TextView.
		removeAllViews();
		addView(tv);

		initFontShadow();
	}

	/**
	 * 修改默认的的选择或者没有选择
	 */
	public void notifyMixed() {
		// Flips the current state, then applies the full look again.
		notifyMixed(!checked);
	}

	/**
	 * 设置checked
	 */
	public void notifyMixed(boolean checked) {
		// All three steps read this flag; call a notify method after changing colors, icons or
		// backgrounds so the change shows.
		this.checked = checked;

		formatMixed();// 格式化Drawable
		formatTextColor();// 格式化文本颜色
		formatBackgroud();// 格式化背景颜色
	}

	private void formatMixed() {
		if (checked) {
			tv.setTextColor(lightColor);
			// The icon is loaded fresh on each toggle, with bounds already set by
			// getDrawableImage.
			drawable = getDrawableImage(mixedChecked);
		} else {
			tv.setTextColor(defaultColor);
			drawable = getDrawableImage(mixedDismissed);
		}

		// setCompoundDrawables draws only drawables whose bounds are set, which getDrawableImage
		// provides; NORMAL clears any icon.
		switch (mixedMode) {
		case MIXED_MODE_NORMAL:
			tv.setCompoundDrawables(null, null, null, null);
			break;
		case MIXED_MODE_LEFT:
			tv.setCompoundDrawables(drawable, null, null, null);
			break;
		case MIXED_MODE_RIGHT:
			tv.setCompoundDrawables(null, null, drawable, null);
			break;
		case MIXED_MODE_TOP:
			tv.setCompoundDrawables(null, drawable, null, null);
			break;
		case MIXED_MODE_BOTTOM:
			tv.setCompoundDrawables(null, null, null, drawable);
			break;
		}

		invalidate();
	}

	/**
	 * 获取图片资源
	 */
	private Drawable getDrawableImage(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// Bounds come from the drawable's minimum size; a 24x24 icon, for example, gets bounds
		// 0,0,24,24.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 初始化字体阴影
	 */
	private void initFontShadow() {
		// When enabled, the shadow uses a 3 px radius, no horizontal offset, a 1 dp downward
		// offset and R.color.color_7f000000.
		if (fontShadow) {
			// 设置字体阴影
			tv.setShadowLayer(3, 0, UIHelper.dipToPx(getContext(), 1), getResources().getColor(R.color.color_7f000000));
		}
	}

	/**
	 * 修改背景颜色
	 */
	public void notifyBackground() {
		notifyBackground(!checked);
	}

	/**
	 * 修改背景颜色允许子view 重写
	 */
	public void notifyBackground(boolean checked) {
		// Same effect as notifyMixed(boolean), but it applies the background first; the end state
		// is the same.
		this.checked = checked;
		formatBackgroud();
		formatTextColor();
		formatMixed();
	}

	/**
	 * 适配背景
	 */
	private void formatBackgroud() {
		if (checked) {
			tv.setBackgroundResource(backgroudLight);
		} else {
			tv.setBackgroundResource(backgroudDissmissed);
		}
	}

	/**
	 * 适配文本颜色
	 */
	private void formatTextColor() {
		if (checked) {
			tv.setTextColor(lightColor);
		} else {
			tv.setTextColor(defaultColor);
		}
	}

	/**
	 * 返回是否处在选中状态
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 设置drawable的显示位置
	 */
	public void setMixedMode(MixedMode mixedMode) {
		// Takes effect on the next notify call, which rebuilds the compound drawables.
		this.mixedMode = mixedMode;
	}

	/**
	 * 设置选中状态的文本颜色
	 */
	public void setLightTextColor(String lightColor) {
		// Color.parseColor throws IllegalArgumentException on a string it can't read, such as one
		// without '#'; the value is stored only and shows after the next notify call.
		this.lightColor = Color.parseColor(lightColor);
	}

	public void setLightTextColor(int resId) {
		lightColor = getResources().getColor(resId);
	}

	/**
	 * 文本颜色
	 */
	public void setTextColor(String mixedColor) {
		this.defaultColor = Color.parseColor(mixedColor);
	}

	public void setTextColor(int resId) {
		this.defaultColor = getResources().getColor(resId);
	}

	/**
	 * With checked true both states share the new color; with false only the unchecked color
	 * changes.
	 */
	public void setTextColor(int resId, boolean checked) {
		this.defaultColor = getResources().getColor(resId);
		if (checked) {
			this.lightColor = this.defaultColor;
		}
	}

	/**
	 * 设置text的尺寸
	 */
	public void setTextSize(float mixedSize) {
		this.mixedSize = mixedSize;
		// TextView's default unit here is sp, unlike init, which sets pixels; so 14 means 14 sp.
		tv.setTextSize(mixedSize);
	}

	/**
	 * 修改点击状态的drawable
	 */
	public void setMixedChecked(int resId) {
		mixedChecked = resId;
	}

	/**
	 * 修改非点击状态的Drawable
	 */
	public void setMixedDismissed(int resId) {
		mixedDismissed = resId;
	}

	/**
	 * 设置显示的内容
	 */
	public void setText(String text) {
		tv.setText(text);
	}

	public void setText(int resId) {
		tv.setText(resId);
	}

	public CharSequence getText() {
		return tv.getText();
	}

	/**
	 * 修改图标和文本的间距
	 */
	public void setDrawablePadding(int drawablePadding) {
		// The argument is in dp and becomes pixels; for example, 5 at density 2.0 gives 10 px, and
		// the cast drops any fraction.
		this.drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawablePadding, getResources().getDisplayMetrics());
		tv.setCompoundDrawablePadding(this.drawablePadding);
	}

	/**
	 * 设置文本的gravity
	 */
	public void setTextGravity(int gravity) {
		tv.setGravity(gravity);
	}

	/**
	 * Exposes the inner TextView for settings this class does not wrap.
	 */
	public TextView getMixedText() {
		return tv;
	}

	/**
	 * 设置textPadding
	 */
	public void setMixedTextPadding(int left, int top, int right, int bottom) {
		paddLeft = left;
		paddTop = top;
		paddRight = right;
		paddBottom = bottom;

		tv.setPadding(paddLeft, paddTop, paddRight, paddBottom);
	}

	/**
	 * 正常状态的背景
	 */
	public void setBackgroundDissmissed(int backgroudResource) {
		// Only the unchecked background has a setter; it shows after the next notify call.
		backgroudDissmissed = backgroudResource;
	}

	/**
	 * 设置文本是否带阴影
	 */
	public void setFontShadow(boolean fontShadow) {
		this.fontShadow = fontShadow;
		initFontShadow();
	}

	/**
	 * Text 和 Drawable 的关系
	 */
	public enum MixedMode {
		MIXED_MODE_NORMAL, // 无图标
		MIXED_MODE_LEFT, // 左边
		MIXED_MODE_RIGHT, // 右边
		MIXED_MODE_TOP, // 顶边
		MIXED_MODE_BOTTOM; // 底部
	}

}

/*
 * Sets compound drawables on a TextView from drawable resource ids. The shorter overloads supply
 * the application context or wrap one id and direction into one-element arrays. All of them end in
 * the (Context, TextView, int[], DirectionEnum[]) form, which loads each drawable with explicit
 * bounds and applies all four sides in a single call.
 */
package com.valvitor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.valvitor.ui.WJApplication;

/**
 * Drawable设置工具
 */
public class DrawableUtils {
	/**
	 * 设置TextView的图片，默认为左边
	 */
	public static void setDrawableDirection(TextView textView, int resourcesID) {
		setDrawableDirection(textView, WJApplication.getAppContext(),
				resourcesID, DirectionEnum.DrawableLeft);
	}

	/**
	 * 设置TextView的图片
	 */
	public static void setDrawableDirection(TextView textView, int resourcesID,
			DirectionEnum direction) {
		setDrawableDirection(textView, WJApplication.getAppContext(),
				resourcesID, direction);
	}

	/**
	 * 设置TextView的图片
	 */
	public static void setDrawableDirection(TextView textView, Context context,
			int resourcesID, DirectionEnum direction) {
		DrawableUtils.setDrawableDirection(context, textView,
				new int[] { resourcesID }, new DirectionEnum[] { direction });
	}

	/**
	 * 设置TextView的图片
	 */
	public static void setDrawableDirection(TextView textView,
			int[] resourcesIDs, DirectionEnum[] directions) {
		DrawableUtils.setDrawableDirection(WJApplication.getAppContext(),
				textView, resourcesIDs, directions);
	}

	/**
	 * 设置TextView的图片
	 * 
	 * @param resourcesIDs
	 *            图片资源ID数组
	 * @param directions
	 *            图片位置数组，与resourcesIDs一一对应
	 */
	public static void setDrawableDirection(Context context,
			TextView textView, int[] resourcesIDs, DirectionEnum[] directions) {
		// Sides not named in directions stay null, so setCompoundDrawables clears any drawable
		// already on those sides. If a side appears twice, the later entry wins. The loop runs
		// over directions.length, so resourcesIDs must be at least that long.
		Drawable leftDrawable = null;
		Drawable topDrawable = null;
		Drawable rightDrawable = null;
		Drawable bottomDrawable = null;
		for (int i = 0; i < directions.length; i++) {
			switch (directions[i]) {
			case DrawableLeft:
				leftDrawable = DrawableUtils.getDrawable(context,
						resourcesIDs[i]);
				break;
			case DrawableTop:
				topDrawable = DrawableUtils
						.getDrawable(context, resourcesIDs[i]);
				break;
			case DrawableRight:
				rightDrawable = DrawableUtils.getDrawable(context,
						resourcesIDs[i]);
				break;
			case DrawableBottom:
				bottomDrawable = DrawableUtils.getDrawable(context,
						resourcesIDs[i]);
				break;
			}
		}
		textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,
				bottomDrawable);

	}

	public enum DirectionEnum {
		DrawableLeft, DrawableTop, DrawableRight, DrawableBottom
	}

	/**
	 * 获得Drawable
	 */
	private static Drawable getDrawable(Context context, int resourcesID) {
		// Bounds are set from the minimum size because setCompoundDrawables draws with the
		// drawable's existing bounds; without them it would not show.
		Drawable drawable = context.getResources().getDrawable(resourcesID);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
				.getMinimumHeight());
		return drawable;
	}
}

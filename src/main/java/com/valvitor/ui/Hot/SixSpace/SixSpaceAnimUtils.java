package com.valvitor.ui.Hot.SixSpace;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class SixSpaceAnimUtils {

	/**
	 * 
	 * 滑块配对+ 动画处理部分
	 *
	 */
	public static AnimationSet getSpacePairLikeAnimSet(int xDelta,int yDeta) {
		
		// Moves 1000 px right and 1000 px down from the start offset, e.g. from (50, 20) to (1050,
		// 1020).
		return getSpacePairAnimSet(xDelta, xDelta+1000, yDeta, yDeta+1000);
	}
	
	/**
	 * 
	 * 滑块删除的动画处理部分
	 *
	 */
	public static AnimationSet getSpacePairDislickAnimSet(int xDelta,int yDeta) {
		
		// Mirror of the like case: 1000 px left and 1000 px down, e.g. from (50, 20) to (-950,
		// 1020).
		return getSpacePairAnimSet(xDelta, xDelta-1000, yDeta, yDeta+1000);
	}

	
	/**
	 * 
	 * 滑块的动画处理部分
	 *	 淡出、缩放并平移
	 */
	public static AnimationSet getSpacePairAnimSet(int xDelta,int xDelta2,int yDeta,int yDeta2) {
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
		// Alpha, scale and translate all use 500 ms, so the fade, shrink and move finish together.
		alphaAnimation.setDuration(500l);
		alphaAnimation.setStartTime(100l);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addAnimation(alphaAnimation);
		
		// Shrinks to 10% around the view's center (0.5, 0.5 relative to itself).
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(500l);
		scaleAnimation.setStartTime(100l);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addAnimation(scaleAnimation);
		
		// Offsets are in pixels, relative to the view's own position.
		TranslateAnimation tAnimation = new TranslateAnimation(xDelta, xDelta2, yDeta, yDeta2);
		tAnimation.setDuration(500l);
		tAnimation.setStartTime(100l);
		tAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addAnimation(tAnimation);
		return animSet;
	}
	
	
	/**
	 * 
	 * 滑块的动画处理部分
	 *	淡出并缩放
	 */
	public static AnimationSet getSpacePairAnimSet() {
		// Same fade and shrink as above but without translation, so the view vanishes in place.
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
		alphaAnimation.setDuration(500l);
		alphaAnimation.setStartTime(100l);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addAnimation(alphaAnimation);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(500l);
		scaleAnimation.setStartTime(100l);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addAnimation(scaleAnimation);
		
		return animSet;
	}
	
}

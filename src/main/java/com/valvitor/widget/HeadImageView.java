/*
 * Builds an avatar view in code: a frame holds a network image with a white corner mask drawn over
 * it, and a badge is pinned to the bottom-right corner. The badge shows only while the auth flag
 * is set. Each load call sets the default avatar before passing the URL to the inner NetImageView.
 * clear resets the image, removes any click listener and hides the badge, so a recycled view
 * starts from a blank state.
 */
package com.valvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

public class HeadImageView extends RelativeLayout {
	
	private FrameLayout frameLayout;
	private NetImageView imageView;
	private ImageView ivMask;
	private ImageView ivauth;
	private boolean isAuth = false; 

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadImageView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		frameLayout = new FrameLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int dp_2 = UIHelper.dipToPx(context, 2);
		// The frame stops 2 dp short of the right edge, while the badge is aligned to this
		// layout's right edge, so the badge sits 2 dp past the image.
		rlp.rightMargin = dp_2;
		frameLayout.setLayoutParams(rlp);
		addView(frameLayout);
		
		// One layout params object is shared by image and mask, and both fill the frame; the mask
		// is added second, so it draws over the image.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageView = new NetImageView(context);
		imageView.setLayoutParams(flp);
		imageView.setImageResource(R.drawable.share_avatar_bg);
		frameLayout.addView(imageView);
		
		ivMask = new ImageView(context);
		ivMask.setLayoutParams(flp);
		ivMask.setImageResource(R.drawable.bg_corner_white);
		frameLayout.addView(ivMask);
		
		ivauth = new ImageView(context);
		ivauth.setImageResource(R.drawable.icon_authenticate);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivauth.setLayoutParams(lp);
		// In the layout editor the badge stays visible; at runtime it starts hidden until
		// setAuth(true).
		if(!isInEditMode()){
			ivauth.setVisibility(View.GONE);	
		}
		
		addView(ivauth);
	}
	
	public void clear(){
		// setDefaultRes also puts the default avatar on screen at once, so clearing shows the
		// placeholder straight away.
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		setOnClickListener(null);
		setAuth(false);
	}

	public void setImageResource(int resId){
		imageView.setImageResource(resId);
	}

	/**
	 * The placeholder is set first, so it shows until the 80x80 variant arrives from the cache.
	 */
	public void load80X80Image(String urlAvatar) {
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		imageView.load80X80Image(urlAvatar);
		
	}
	
	public void load160X160Image(String urlAvatar){
		imageView.setDefaultRes(R.drawable.wj_default_avatar);
		imageView.load160X160Image(urlAvatar);
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
		if(isAuth){
			ivauth.setVisibility(View.VISIBLE);
		}else{
			ivauth.setVisibility(View.GONE);
		}
	}

	
	
}

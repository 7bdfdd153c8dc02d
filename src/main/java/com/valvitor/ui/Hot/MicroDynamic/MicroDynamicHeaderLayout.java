package com.valvitor.ui.Hot.MicroDynamic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.pulltorefresh.BaseHeaderLayout;

public class MicroDynamicHeaderLayout extends BaseHeaderLayout {

	public MicroDynamicHeaderLayout(Context context) {
		super(context);
		// 设置具体视图
		LayoutInflater.from(context).inflate(R.layout.microdynamic_header,
				this);
		// 测量
		measureView(this);
		
		// measureView must run first, or getMeasuredHeight() is still 0; the content height is a
		// third of the measured header, e.g. 300 px gives 100.
		setContentHeight(getMeasuredHeight() / 3);
		
		// 设置旋转的视图
		setRotateImageView((ImageView) findViewById(R.id.iv_rotate));
	}
	
	@Override
	public void setScroll(int scrollY) {
		// 设置padding，即高度不会变化,发生变化的是当前视图的padding
		super.setScroll(scrollY);
		// The header keeps its size; only its top padding follows scrollY, after the base class
		// has handled the scroll.
		setPadding(0, scrollY, 0, 0);
	}

	@Override
	public void pullToRefreshImpl() {
	}

	@Override
	public void releaseToRefreshImpl() {
	}

	@Override
	public void refreshingImpl() {
		super.refreshingImpl();
	}

	@Override
	public void resetImpl() {
		super.resetImpl();
	}

	public void setUserInfo(WJUserInfo userinfo) {
		if(userinfo != null) {
			// 背景板
			if(userinfo.getWallPaper().length() > 0) {
				NetImageView iv_wallpaper = (NetImageView) findViewById(R.id.iv_wallpaper);
				iv_wallpaper.loadImage(userinfo.getWallPaper());
			}
			
			// 头像
			NetImageView iv_avatar = (NetImageView) findViewById(R.id.iv_avatar);
			iv_avatar.setRoundPx(10);
			iv_avatar.load80X80Image(userinfo.getAvatar());
		}
	}
	
	public void setReleaseMicro(final Context context) {
		TextView tv = (TextView) findViewById(R.id.release_micro_text);
		
		tv.setVisibility(View.VISIBLE);
		
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so callers must pass an Activity.
				CameraUtils.showPhotoMenu((Activity) context, R.id.AppWidget, null);
			}
		});
		
		tv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				UIHelper.startMicroDynamicTextPublishActivity((Activity) context);
				return true; // consumed, so the click (photo menu) does not follow
			}
		});
	}
}

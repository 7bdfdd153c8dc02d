package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.NavigationBar;
import com.valvitor.widget.album.AlbumPhotosApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three list pages in a ViewPager: the user's own, hot and nearby. It also forwards picked
 * or cropped photos to the publish screen.
 */
public class MicroDynamicView extends WJActivity
{
	private NavigationBar navigation_Bar;

	private MyMicroDynamicPager mMyDynamicPager;

	private HotMicroDynamicPager mHotDynamicPager;

	private NearByMicroDynamicPager mNearDynamicPager;

	// 视图列表
	private ArrayList<View> viewList;

	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_dynamic);
		initTitle();

		initPager();		
	}

	private void initTitle()
	{
		navigation_Bar = (NavigationBar) findViewById(R.id.navigation_Bar);
		navigation_Bar.setTitleBar(R.string.tv_microdynamic);
		
		navigation_Bar.setRightBtn_1_Icon(R.drawable.micro_dynamic_add);
		navigation_Bar.setRightBtn_1_Text("");
		navigation_Bar.setRightBtn_1_OnClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CameraUtils.showPhotoMenu(MicroDynamicView.this, null);
			}
		});
		navigation_Bar.setRightBtn_1_OnLongClick(new View.OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				UIHelper.startMicroDynamicTextPublishActivity(MicroDynamicView.this);
				// Returning true consumes the long press, so the tap handler above does not also
				// open the photo menu.
				return true;
			}
		});
	}

	private void initPager()
	{
		vp = (ViewPager) findViewById(R.id.micro_dynamic_view_pager);
		viewList = new ArrayList<View>();

		// The order of viewList must match TITLES in the adapter: 0 own, 1 hot, 2 nearby.
		// setCurrentItem(0) therefore opens on the user's own page.
		mMyDynamicPager = new MyMicroDynamicPager(this);
		viewList.add(mMyDynamicPager.getView());
		mHotDynamicPager = new HotMicroDynamicPager(this);
		viewList.add(mHotDynamicPager.getView());
		mNearDynamicPager = new NearByMicroDynamicPager(this);
		viewList.add(mNearDynamicPager.getView());

		vp.setAdapter(new ViewPagerAdapter(viewList));
		navigation_Bar.setViewPager(vp);
		vp.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the own-page list reloads here. The hot and nearby pages keep their data.
		if (resultCode == -2 && requestCode == 1)
		{
			mMyDynamicPager.reload();
		}
		else if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP)
		{
			String imagePath = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, MicroDynamicView.this,
					null, false);
			// A null or empty path means no image came back, so nothing is published.
			if (imagePath != null && imagePath.length() > 0)
			{
				UIHelper.startMicroDynamicPublishActivity(this, imagePath);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Only the own pager registered a chat observer, so only it needs OnDestory.
		mMyDynamicPager.OnDestory();
		VoicePlayer.shareInstance().stop();
		super.onDestroy();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		try 
		{
			// Photos picked in the album come back through this static selection when the activity
			// restarts. It is reset afterwards so the same selection is not published again on the
			// next restart.
			String[] imagePath = AlbumPhotosApi.getCheckedMoreImagesPaths();
			if(imagePath !=null && imagePath.length > 0)
			{
				UIHelper.startMicroDynamicPublishActivity(this, imagePath);
			}
			AlbumPhotosApi.resetCheckedMoreDetailsData();
		}
		catch (Exception e) 
		{
		}
	}

	// 页面适配器
	private class ViewPagerAdapter extends PagerAdapter
	{
		/** 各页的view */
		public List<View> mListViews;

		/**
		 * getPageTitle indexes this array directly. A fourth page without a fourth title would
		 * throw.
		 */
		private final String[] TITLES = new String[] { getResources().getString(R.string.tv_microdynamic),
				getResources().getString(R.string.title_hot_micro), getResources().getString(R.string.title_near_micro)

		};

		public ViewPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		/**
		 * The page view itself is returned as the key object, which is why isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return TITLES[position];
		}

	}
}

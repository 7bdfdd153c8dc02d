/*
 * Shows the user's own dynamics in a one-page ViewPager, with a camera button on the title bar
 * that opens a photo menu and a long press on the title bar button that opens text-only
 * publishing. Results come back through onActivityResult. Album, camera or crop results start the
 * photo publisher. A -2 result on request 1 selects page 0, may offer to share the posted image
 * through WeixinService, and reloads the mine fragment. onRestart publishes any multi-selected
 * album images. onDestroy releases the pager, voice playback, image cache and the folder of
 * checked images.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.cache.ImageCache;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.fragment.WJBaseFragmentActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.viewpager.PagerMixedTabStrip;

import java.util.ArrayList;

public class MicroDynamicNewView extends WJBaseFragmentActivity {

	/**
	 * Fragments backing the pager, owned by this activity and handed to the adapter by reference;
	 * onDestroy clears and nulls it.
	 */
	private ArrayList<Fragment> arrayList;
	private ActivityDynamicFragmentAdapter adapterFragment;
	/**
	 * Kept as a field so onActivityResult can call reload on it after a successful publish.
	 */
	private MicroDynamicMineFragment mineFragment;
	private ViewPager pager;
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_dynamic);
		initTitle();
		initPager();
	}

	private void initTitle() {
		setTitleView(R.string.tv_microdynamic);
		setTitleRightBtn(R.drawable.icon_dynamic_camera,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CameraUtils.showPhotoMenu(MicroDynamicNewView.this,R.id.AppWidget, null);
					}
				});
		// The long press is set on the bar button directly, alongside the click listener that
		// setTitleRightBtn installs.
		navigation_Bar.getTitleBarBtn().setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						UIHelper.startMicroDynamicTextPublishActivity(MicroDynamicNewView.this);
						return true;
					}
				});
	}

	private void initPager() {
		mFragmentManager = getSupportFragmentManager();
		if(StringUtils.isEmpty(LocalStore.shareInstance().getMicroDynamicAvatar())
				&& DynamicMsgStore.shareInstance().getUnreadCount()<=0){
			
		}
		
		pager = (ViewPager) findViewById(R.id.viewPager);
		arrayList = new ArrayList<Fragment>();
		// The pager holds exactly one page, so the adapter's title and drawable arrays each have
		// one entry.
		mineFragment = new MicroDynamicMineFragment();
		arrayList.add(mineFragment);
		adapterFragment = new ActivityDynamicFragmentAdapter(mFragmentManager,
				arrayList);
		pager.setAdapter(adapterFragment);

		// ViewPager raises limits below 1 to 1; with a single page this has no visible effect.
		pager.setOffscreenPageLimit(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -2 is the result code MicroDynamicTextPublishActivity sets on success. It passes null
		// data there, so the share prompt is skipped and only the page switch and reload run.
		if (resultCode == -2 && requestCode == 1) {
			pager.setCurrentItem(0);
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					promptShareFriendCircle(b.getString("imagePath"),b.getString("text"));
				}
			}
			mineFragment.reload();
		} else if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP) {// 相册的上传
			String path=CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, this, null, false);
			if(path!=null && path.length()>0){
				UIHelper.startMicroDynamicPublishActivity(this, path);
			}
			
		}
	}
	
	private void promptShareFriendCircle(final String imagePath,final String text) {
		final PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.msg_is_share_friend_circle);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// Existence is checked when the user confirms, not when the popup opens, so a file
				// removed in between gets an error toast instead of being sent.
				if(!FileUtils.isExist(imagePath)){
					UIHelper.ToastErrorMessage(MicroDynamicNewView.this, getResourcesData(R.string.msg_photo_not_exits));
					return;
				}
				Bitmap bm=BitmapFactory.decodeFile(imagePath);
				// The same text is passed as both of the first two arguments, together with the
				// path and the decoded bitmap.
				WeixinService.getInstance(MicroDynamicNewView.this).sendImageBmp(text, text, imagePath, bm, true);
			}
		});
		popup.showPopupWindow();
	}

	@Override
	protected void onDestroy() {
		// Null checks are needed because onDestroy can run again after these fields are set to
		// null, or before initPager has run.
		if(arrayList!=null){
			arrayList.clear();
		}
		arrayList=null;
		if(pager!=null){
			pager.removeAllViews();
		}
		pager=null;
		mFragmentManager=null;
		VoicePlayer.shareInstance().stop();
		ImageCache.shareInstance().oomClear();
		// Deletes the shared folder of checked album images, so a pending multi-selection does not
		// outlive this screen.
		AlbumPhotosApi.deleteCheckedMoreImagesFolder();
		super.onDestroy();
	}

	/**
	 * Supplies pages and tab views to a PagerMixedTabStrip; titles, defaultDraw and lightDraw are
	 * indexed by page position, so each must be at least as long as arrayList.
	 */
	private class ActivityDynamicFragmentAdapter extends
			FragmentPagerAdapter implements PagerMixedTabStrip.MixedTabProvider {
		private ArrayList<Fragment> arrayList;

		/**
		 * Resolved through the outer activity when the adapter is constructed in initPager, after
		 * setContentView.
		 */
		private String[] titles = new String[] {
				getResourcesData(R.string.follwer)
				};
		private int[] defaultDraw = new int[] {
				R.drawable.icon_micro_dynamic_attention
				};
		private int[] lightDraw = new int[] {
				R.drawable.icon_micro_dynamic_attention_checked
				};

		public ActivityDynamicFragmentAdapter(FragmentManager fm,
				final ArrayList<Fragment> arrayList) {
			super(fm);
			this.arrayList = arrayList;
		}

		@Override
		public Fragment getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public MixedTextDrawView getPageMixedTabId(final int position) {
			MixedTextDrawView mixed = new MixedTextDrawView(MicroDynamicNewView.this);
			mixed.setText(titles[position]);
			mixed.setTextColor(R.color.font_desc);
			mixed.setLightTextColor(R.color.valvitor_red);
			mixed.setGravity(Gravity.CENTER);
			mixed.setTextSize(16);
			mixed.setMixedDismissed(defaultDraw[position]);
			mixed.setMixedChecked(lightDraw[position]);
			mixed.setDrawablePadding(10);
			mixed.setMixedMode(MixedTextDrawView.MixedMode.MIXED_MODE_LEFT);
			return mixed;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Paths chosen in the album's multi-select mode are picked up when the user returns to
			// this screen.
			String[] args = AlbumPhotosApi.getCheckedMoreImagesPaths();
			if (args != null && args.length > 0) {
				UIHelper.startMicroDynamicPublishActivity(this, args);
			}
			// Reset after the launch so the same selection does not start the publisher again on
			// the next restart.
			AlbumPhotosApi.resetCheckedMoreDetailsData();
		} catch (Exception e) {

		}
	}

}

/*
 * Shows the selected photos in a swipeable pager, with one zoomable image per path. The paths are
 * read once from AlbumPhotoUtils at creation, each is wrapped with a GestureImageView in an
 * EncapsGestureImage, and the list goes to AlbumPriviewImageAdapter. A page-change listener keeps
 * the "n/total" title current. When compression finishes, the handler closes both this screen and
 * the picker activity held by AlbumPhotoUtils, and on destroy the preview images for these paths
 * are released through AsyncAlbumManager.
 */
package com.valvitor.widget.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.utils.Logger;
import com.valvitor.widget.album.async.AsyncAlbumManager;
import com.valvitor.widget.album.gestureiv.GestureImageView;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsGestureImage;
import com.valvitor.widget.titlebar.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewImageActivity extends Activity {
	private Logger logger = new Logger(getClass().getSimpleName());

	private NavigationBar navigation_bar;

	private ProgressDialog mProgress;
	private ViewPager vp;
	private String[] args;
	private List<EncapsGestureImage> listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_priview_image_view);
		navigation_bar = (NavigationBar) findViewById(R.id.navigation_Bar);
		vp = (ViewPager) this.findViewById(R.id.AlbumPriviewPager);
		// A snapshot of the selection at launch; later changes are not reflected here, and the
		// title total uses this length.
		args = AlbumPhotoUtils.getCheckFilePathArray();
		logger.i("priviewPhotosList : size :" + args.length);
		listView = new ArrayList<EncapsGestureImage>();

		for (String info : args) {
			EncapsGestureImage egi = new EncapsGestureImage();
			// A view is created up front for every selected path, so the adapter gets them
			// ready-made.
			GestureImageView iv = new GestureImageView(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			egi.setGestureImage(iv);
			egi.setFilePath(info);
			listView.add(egi);
		}

		// The title is 1-based: index 0 of 3 paths shows "1/3".
		setPagerIndexNum(0);// 设置标题页码
		vp.setAdapter(new AlbumPriviewImageAdapter(this, listView));
		vp.setOnPageChangeListener(new AlbumPreviewImagePageChangeListener(this));
		navigation_bar.setTitleBarBtn(R.string.finished, 0,new CheckMorePhotosOverListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Failures here are only logged, so destruction continues.
			AsyncAlbumManager.removeAlbumPreviewMemery(args, 1);
		} catch (Exception e) {
			logger.w(e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setPagerIndexNum(int index) {
		navigation_bar.setTitleBar((index + 1) + "/" + args.length);
	}

	/**
	 * Can be called from any thread; the handler runs on the main looper.
	 */
	public void sendMsgHandler(Bundle b) {
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle b = msg.getData();
				if (b.containsKey("getCheckedImagesCompressHandler")) { // 图片压缩完成
					logger.i("getCheckedImagesCompressHandler");
					closeProgressDialog();
					// Finishes the picker activity and then this screen, so neither stays open
					// once compression is done.
					AlbumPhotoUtils.getContext().finish();
					AlbumPreviewImageActivity.this.finish();
				}
			} catch (Exception e) {
			}
		};
	};

	public void initializeProgressDialog() {
		// The dialog is built once and shown again on every call.
		if (mProgress == null) {
			this.mProgress = new ProgressDialog(this);
			this.mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgress.setMessage(this.getResources().getString(
					R.string.msg_loading));
			this.mProgress.setIcon(R.drawable.app_icon);
			this.mProgress.setIndeterminate(false);
			this.mProgress.setCancelable(true);
		}
		this.mProgress.show();
	}

	private void closeProgressDialog() {
		if (mProgress != null) {
			this.mProgress.dismiss();
		}
	}
}

/*
 * Pages over a list of EncapsGestureImage entries, each holding its own GestureImageView. The
 * adapter only attaches and detaches those views, and it starts the picture load through
 * AsyncAlbumManager.
 */
package com.valvitor.widget.album;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvitor.widget.album.async.AsyncAlbumManager;
import com.valvitor.widget.album.gestureiv.GestureImageView;
import com.valvitor.widget.album.manager.EncapsGestureImage;

import java.util.List;

/**
 * One gesture view per checked photo; the full picture is loaded the first time its page is
 * created.
 */
public class AlbumPriviewImageAdapter extends PagerAdapter {

	/** Preview model passed to the loader; AlbumPreviewImageActivity frees model 1 on destroy. */
	private static final int PREVIEW_MODEL = 1;

	private List<EncapsGestureImage> list;

	public AlbumPriviewImageAdapter(Activity context, List<EncapsGestureImage> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EncapsGestureImage egi = list.get(position);
		GestureImageView iv = egi.getGestureImage();
		// The isImageBitmap flag starts the load once per entry; later pages reuse the view that
		// already received the picture.
		if (!egi.isImageBitmap()) {
			AsyncAlbumManager.getAlbumPreviewLoaderExecutor(iv, egi.getFilePath(), PREVIEW_MODEL);
			egi.setImageBitmap(true);
		}
		// The view outlives its page, so it may still sit in a container, and addView refuses a
		// child that already has a parent.
		if (iv.getParent() != null) {
			((ViewGroup) iv.getParent()).removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

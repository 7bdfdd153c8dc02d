/*
 * Passes each newly selected page position of the preview pager to AlbumPreviewImageActivity;
 * scroll progress and state changes are ignored.
 */
package com.valvitor.widget.album;

import android.support.v4.view.ViewPager;

/**
 * Keeps the preview title ("n/total") on the current page.
 */
public class AlbumPreviewImagePageChangeListener implements ViewPager.OnPageChangeListener {

	private AlbumPreviewImageActivity context;

	public AlbumPreviewImagePageChangeListener(AlbumPreviewImageActivity context) {
		this.context = context;
	}

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, as ViewPager reports it.
		context.setPagerIndexNum(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Reads the picture list and the start index from the intent, gives the list to a PictureAdapter
 * on the layout's pager and opens the pager at that index.
 */
package com.valvitor.widget.picviwer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valvitor.R;

/**
 * Full-screen pager over the pictures in extra "urlArray" (URLs or local paths), opened at extra
 * "index".
 */
public class PictureViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_viewer);

		String[] urls = getIntent().getStringArrayExtra("urlArray");
		if (urls == null) {
			// A missing extra becomes an empty array, so the adapter is never given null.
			urls = new String[0];
		}
		int index = getIntent().getIntExtra("index", 0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PictureAdapter(urls));
		// An index outside the list is ignored and the pager stays on page 0, which is also the
		// default.
		if (index > 0 && index < urls.length) {
			viewPager.setCurrentItem(index);
		}
	}
}

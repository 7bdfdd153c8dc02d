/*
 * Supplies pager pages for an array of picture locations, one page per entry. Each page is built
 * on first request and cached by position, then filled from a remote URL plus a derived thumbnail
 * URL or from a decoded local file. destroyItem detaches the page but keeps it cached for reuse.
 */
package com.valvitor.widget.picviwer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PictureAdapter extends PagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Indexed in step with views, so both always have the same length.
     */
    private String[] url;

    public PictureAdapter(String[] url) {
        this.url = url;
        // One slot per picture; pages are created lazily in instantiateItem
        for (int i = 0; i < url.length; i++) {
            views.add(null);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageViewByLoad page = (ImageViewByLoad) views.get(position);
        if (page == null) {
            page = new ImageViewByLoad(container.getContext());
            views.set(position, page);
        }
        String path = url[position];
        // Any path starting with http, including https, counts as remote.
        if (path.startsWith("http")){
            // Remote image: pass the full URL together with its 160x160 thumbnail URL
            String thumbUrl = String.format("%s_160x160.jpeg", url[position]);
            page.loadImage(url[position], thumbUrl);
        }else{
            // Local file path
            Bitmap myBitmap = BitmapFactory.decodeFile(path);
            page.getImageView().setImageBitmap(myBitmap);
        }
        // A cached page is re-added here after destroyItem removed it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageViewByLoad page = (ImageViewByLoad) object;
        page.getImageView().recycle();
        container.removeView((View) object);
    }
}

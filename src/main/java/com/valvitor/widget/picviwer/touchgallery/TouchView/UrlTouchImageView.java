/*
 * Shows a zoomable image loaded either over the network or from a local file path, with a centred
 * percentage label while a network load runs. init builds a full-size TouchImageView and registers
 * this layout as its load-progress listener, then stacks a hidden TextView above it. onStart shows
 * the label, onProgress rewrites it and onFinished hides it again. setUrl picks the image source
 * by the string's prefix.
 */
package com.valvitor.widget.picviwer.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.cache.ImageCache;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

/**
 * 从网络获取图片
 *
 */
public class UrlTouchImageView extends RelativeLayout implements NetImageView.OnImageLoadProgress {

    protected TouchImageView mImageView;
    protected Context mContext;
    protected TextView mTv;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        // Registering this layout here lets the onStart, onProgress and onFinished callbacks below
        // drive the mTv label.
        mImageView.setOnImageLoadProgress(this);
        addView(mImageView);

        mTv = new TextView(getContext());


        // The padding is 10dp converted to pixels, so the label keeps the same physical size
        // across screen densities.
        int tvDefPadding = UIHelper.dipToPx(getContext(), 10f);
        mTv.setPadding(tvDefPadding, tvDefPadding, tvDefPadding, tvDefPadding);
        mTv.setTextSize(30f);
        mTv.setTextColor(0xffffffff);
        mTv.setBackgroundResource(R.drawable.tips_popup_win_bg);
        mTv.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The label is added after the image view so it draws on top, and CENTER_IN_PARENT keeps
        // it in the middle whatever its width.
        addView(mTv, lp);
    }

    public void setUrl(String imageUrl){
        // Delegates with a null thumbnail URL.
        setUrl(imageUrl, null);
    }


    public void setUrl(String imageUrl, String thumbUrl) {

        // Any string starting with "http", so https too, goes to the shared ImageCache, which
        // loads into mImageView. Anything else is treated as a file path and decoded on the
        // calling thread. A null imageUrl throws here.
        if (imageUrl.startsWith("http")) {
            ImageCache.shareInstance().loadImageByProgess(mImageView, imageUrl, thumbUrl, 0);
        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(imageUrl);
            // decodeFile returns null when the file is missing or is not a decodable image, and in
            // that case the current image is left as it was.
            if (myBitmap != null) {
                mImageView.setImageBitmap(myBitmap);
            }
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    @Override
    public void onStart() {
        mTv.setVisibility(View.VISIBLE);
        mTv.setText(" 0 %");
    }

    @Override
    public void onProgress(int pos) {
        // pos is shown as given, so 42 becomes " 42%".
        mTv.setText(" " + pos + "%");
    }

    @Override
    public void onFinished(Bitmap bm) {
        // The bitmap is not used here, and only the label is hidden.
        mTv.setVisibility(View.GONE);
    }

}

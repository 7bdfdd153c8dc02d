/*
 * Shows images by URL. Each load method records the target URL, tries a local file at the given
 * path first, and otherwise hands this view to the shared ImageCache. onDraw works as a recovery
 * step: it asks the cache again whenever the drawable is missing or its bitmap is null or
 * recycled. imageUrl, defaultRes and roundPx together describe what the view should end up
 * showing. The sized loaders add a size suffix to the URL before fetching.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvitor.api.cache.ImageCache;
import com.valvitor.api.cache.ImageLoaderCache;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.utils.Logger;

public class NetImageView extends ImageView {
	
	private Logger logger = new Logger(getClass().getSimpleName());
	
	public interface OnImageLoadProgress {
		void onStart();
		void onProgress(int temp);
		void onFinished(Bitmap bitmap);
	}

	private String extendTag = "";
	private int defaultRes = 0;
	private float roundPx = 0f;
	/**
	 * Empty means no image was requested; with no drawable set, onDraw fetches only when this is
	 * non-empty.
	 */
	private String imageUrl = "";

	private OnImageLoadProgress onImageLoadProgress = null;

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NetImageView(Context context) {
		super(context);
	}

	public String getExtendTag() {
		return extendTag;
	}

	public void setExtendTag(String extendTag) {
		this.extendTag = extendTag;
	}
	
	/**
	 * @return the defaultRes
	 */
	public int getDefaultRes() {
		return defaultRes;
	}
	
	/**
	 * @return the roundPx
	 */
	public float getRoundPx() {
		return roundPx;
	}

	/**
	 * @param roundPx
	 *            the roundPx to set
	 */
	public void setRoundPx(float roundPx) {
		this.roundPx = roundPx;
	}
	
	/**
	 * 清除掉
	 */
	public void clearImage(){
		// Only the fields are reset; the drawable on screen stays as it is.
		this.imageUrl = "";
		this.extendTag = "";
	}

	/**
	 * @param defaultRes
	 *            the defaultRes to set
	 */
	public void setDefaultRes(int defaultRes) {
		this.defaultRes = defaultRes;
		
		// The placeholder is set immediately, before any later fetch.
		setImageResource(defaultRes);
	}

	public void load160X160Image(String urlString) {
		// For example, "avatar/42" becomes "avatar/42_160x160.jpeg"; the local-file check still
		// uses the path without the suffix.
		this.imageUrl = String.format("%s_160x160.jpeg", urlString);
		
		//如果存在，则进行读取。
		if(FileUtils.isExist(urlString)){
			// A local file is decoded and scaled to 160x160; if decoding fails, control falls
			// through to the cache fetch.
			if (loadLocalImage(urlString, 160, 160)) {
				return;
			}
		}
		
		// The load methods pass 0x00 as the default resource, while the onDraw refetch passes
		// defaultRes.
		ImageCache.shareInstance().loadImage(this, 0x00, imageUrl, roundPx);
	}

	public void load80X80Image(String urlString) {
		this.imageUrl = String.format("%s_80x80.jpeg", urlString);
		
		//如果存在，则进行读取。
		if(FileUtils.isExist(urlString)){
			if (loadLocalImage(urlString, 0, 0)) {
				return;
			}
		}
		
		ImageCache.shareInstance().loadImage(this, 0x00, imageUrl, roundPx);
	}

	/**
	 * 回收图片
	 */
	public void recycle() {
		// Acts on the current imageUrl and roundPx, so after another load call it refers to the
		// new URL.
		ImageCache.shareInstance().recycle(imageUrl, roundPx);
	}

	public void loadImage(String urlString) {
		this.imageUrl = urlString;
		
		//如果存在，则进行读取。
		if(FileUtils.isExist(urlString)){
			if (loadLocalImage(urlString, 0, 0)) {
				return;
			}
		}

		// 默认获取原来的图片进行显示
		ImageCache.shareInstance().loadImage(this, 0x00, imageUrl, roundPx);
	}

	/**
	 * Skips the local-file check and uses the given radius without storing it, so a later onDraw
	 * refetch uses roundPx instead.
	 */
	public void loadImage(String urlString, int round) {
		this.imageUrl = urlString;
		ImageCache.shareInstance().loadImage(this, 0x00, imageUrl, round);
	}

	/**
	 * 加载本地图片
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return 是否加载成功
	 */
	public boolean loadLocalImage(String path, int width, int height) {

		byte[] data = FileUtils.getBytesFromSD(path);

		Bitmap temp = ImageUtils.decodeByteArray(data);

		// A null bitmap means the file could not be decoded; returning false lets the caller fall
		// back to the cache.
		if (temp == null) {
			return false;
		}

		//设置为缩放的状态
		setImageBitmap(ImageUtils.ScaleBitmap(temp, width, height));
		
		// The unscaled source is recycled once the scaled result has been set.
		temp.recycle();

		return true;
	}

	public OnImageLoadProgress getOnImageLoadProgress() {
		return onImageLoadProgress;
	}

	public void setOnImageLoadProgress(OnImageLoadProgress onImageLoadProgress) {
		this.onImageLoadProgress = onImageLoadProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		try{
			// A drawable that is not a BitmapDrawable makes this cast throw, and the catch below
			// skips the refetch for that draw.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
			
			//图片为空，则进行填充。
			if(bitmapDrawable == null){
				if (imageUrl.length() > 0) {
					ImageCache.shareInstance().loadImage(this, defaultRes, imageUrl, roundPx);
				}
			}else{
				// A drawable whose bitmap is null or recycled is fetched again even when imageUrl
				// is empty.
				if(bitmapDrawable.getBitmap() == null)
				{
					ImageCache.shareInstance().loadImage(this, defaultRes, imageUrl, roundPx);
				}else if(bitmapDrawable.getBitmap().isRecycled()){
					ImageCache.shareInstance().loadImage(this, defaultRes, imageUrl, roundPx);
				}
			}
		}catch(Exception e){
		}
		
		try{
			// RuntimeExceptions from drawing, such as drawing a recycled bitmap, are swallowed, so
			// the view skips this frame instead of crashing the app.
			super.onDraw(canvas);	
		}catch(java.lang.RuntimeException e){
			
		}
	}
	
	/**
	 * Goes through ImageLoaderCache and leaves imageUrl unchanged, so an onDraw refetch still
	 * targets the URL from the last load method.
	 */
	public void loaderImage(String url){
		ImageLoaderCache.getInstance().loaderImage(this, url);
	}
	
	public void loaderImage(String url, int roundPx){
		ImageLoaderCache.getInstance().loaderImage(this, url, roundPx);
	}

}

/*
 * Full-screen advert image that is stretched to the screen size, shown for a set number of
 * seconds, then hidden and reported to a listener. setImageBitmapFile decodes a file; when it
 * decodes, setImageBitmap scales the bitmap and starts DisplayAdvertTask, which shows the view,
 * waits displayTimes seconds off the UI thread, then hides it and calls OnFinishDisplay. A missing
 * or undecodable file hides the view and calls the listener at once, inside setImageBitmapFile, so
 * the listener must be set before loading.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

import java.io.File;

public class DisplayAdvertImageView extends ImageView {
	
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * Display time in seconds, read when each task starts, so a later change affects only the next
	 * image.
	 */
	private int displayTimes = 5;

	public DisplayAdvertImageView(Context context) {
		super(context);
		initDisplayAdvert(context);
	}

	public DisplayAdvertImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplayAdvert(context);
	}

	public DisplayAdvertImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDisplayAdvert(context);
	}
	
	private void initDisplayAdvert(Context context)
	{
		this.setScaleType(ScaleType.FIT_XY);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back key events reaching this view are consumed, so they do not pass on while it has
		// focus.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//--------------------------------------------------
	// 设置统一大小，切采用填充模式
	// 第一步使用ScaleType的类型为FIT_XY
	// 第二步在onLayout中统一长宽
	//--------------------------------------------------
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a changed layout rewrites the layout params; getLayoutParams must be non-null here,
		// so the view needs to sit in a parent.
		if (changed){
			int width = right - left;
			int height = bottom - top;
			logger.i("Width :" + width + " ** Height：" + height);
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			lp.width = width;
			lp.height = height;
			this.setLayoutParams(lp);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setImageBitmapFile(String filePath, String fileName){
		// The two parts are joined with no separator, so filePath needs its own trailing one, as
		// in "/sdcard/ad/" + "a.png".
		setImageBitmapFile(filePath + fileName);
	}
	
	public void setImageBitmapFile(String filePath){
		logger.i("ImageFile : " + filePath);
		File file = new File(filePath);
		// finish stays true when there is nothing to show, so the listener is called right away
		// instead of after the timer.
		boolean finish = true;
		if (!file.isDirectory() && file.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null){
				// The callback for this case comes later, when the timed task ends.
				this.setImageBitmap(bitmap);
				finish = false;
			}else{ 
				this.setVisibility(View.GONE);
				finish = true;
			}
		}else{ 
			this.setVisibility(View.GONE);
			finish = true;
		}
		if (finish){
			//第一状态，没有图片不显示，直接回调
			callFinishBack();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(scaleBitmapFullScreen(bm));
		// Each call starts a new task, so setting two bitmaps gives two hide-and-callback passes.
		new DisplayAdvertTask().execute(getDisplayTimes());
	}
	
	private Bitmap scaleBitmapFullScreen(Bitmap bm){
		//计算缩放比例, 缩放被设置成全填充屏幕
		int screenWidth = UIHelper.getScreenPixWidth(getContext());
		int screenHeight = UIHelper.getScreenPixHeight(getContext());
		
		// Width and height get separate factors, so the aspect ratio is not kept: a 720 x 1280
		// bitmap on a 1080 x 1920 screen gets 1.5 on both axes, but 1000 x 1000 gets 1.08 and
		// 1.92.
		float scaleWidth = (float)screenWidth / bm.getWidth();//宽度缩放系数
		float scaleHeight = (float)screenHeight / bm.getHeight();//高度缩放系数
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);
		
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);   
		// If rounding leaves either side short of the screen, the result is scaled again.
		if ((bitmap.getWidth() < screenWidth)|| (bitmap.getHeight() < screenHeight))
		{
			bitmap = scaleBitmapFullScreen(bitmap);
		} 
		
		return bitmap;
	}
	
	private void callFinishBack(){
		if (listener != null){
			listener.OnFinishDisplay(this);
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, so the visibility changes and the
	 * listener call happen there, while only the wait runs in the background.
	 */
	private class DisplayAdvertTask extends AsyncTask<Integer, Integer, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DisplayAdvertImageView.this.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer...times) {
			try {
				// The first argument is in seconds, so 5 waits 5000 ms; an interruption ends the
				// wait early and is ignored.
				Thread.sleep(times[0] * 1000);
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			DisplayAdvertImageView.this.setVisibility(View.GONE);
			if (listener != null){
				listener.OnFinishDisplay(DisplayAdvertImageView.this);
			}
		}
	}
	
	/**
	 * May be null; both places that call it check first.
	 */
	private OnFinishDisplayListener listener;
	
	public void setOnFinishDisplayListener(OnFinishDisplayListener listener){
		this.listener = listener;
	}
	
	public interface OnFinishDisplayListener{
		/**
		 * 展示图片后的回调事件
		 */
		void OnFinishDisplay(View view);
		void OnDisplayError(String error);
	}

	public int getDisplayTimes() {
		return displayTimes;
	}

	public void setDisplayTimes(int displayTimes) {
		this.displayTimes = displayTimes;
	}
}

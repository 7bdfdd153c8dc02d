/*
 * Scales each bitmap set on this NetImageView so its width reaches the screen width less 8 dp on
 * each side, and keeps its own padding values in pixels. init computes that target width and
 * converts and applies the padding fields. Each setPadding* method converts one dp value to
 * pixels, stores it and reapplies all four, while the getPadding* overrides return the stored
 * pixel values rather than asking the base view.
 */
package com.valvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

public class BannerImageView extends NetImageView {
	
	private Logger logger = new Logger(getClass().getSimpleName());

	/**
	 * Target bitmap width in pixels, fixed once in init and used by every zoomImgBitmap call.
	 */
	private int numWidth;
	
	public BannerImageView(Context context) {
		super(context);
		init();
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// If dipToPx(8) returns 24, a 1080 px wide screen gives 1080 - 24 * 2 = 1032.
		numWidth = UIHelper.getScreenPixWidth(getContext()) - (UIHelper.dipToPx(getContext(), 8.0F) * 2);
		
		//根据屏幕的密度重置设定
		paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeft, dm);
		// The padding fields are read as dp and overwritten with pixels. Each setPadding* method
		// converts and stores only its own value.
		paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, dm);
		paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingRight, dm);
		paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottom, dm);
		
		// The view's padding is set from the four fields; with no earlier setter call they are
		// still 0 here.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null result from the zoom leaves the current image as it is.
		Bitmap bmZoom = zoomImgBitmap(bm);
		if (bmZoom != null)
			super.setImageBitmap(bmZoom);
	}
	
	/**
	 * The same factor is used on both axes so the aspect ratio is kept. A 516 x 200 bitmap with
	 * numWidth 1032 gets factor 2.0 and becomes 1032 x 400.
	 */
	public Bitmap zoomImgBitmap(Bitmap bm){
		int width = bm.getWidth();
		int height = bm.getHeight(); 
		//计算缩放比例
		float scaleWidth = (float)numWidth / width;
		
		logger.i("缩放系数 : " + scaleWidth);
		
		Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleWidth); 
	    Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width,height, matrix, true);
	    logger.i("缩放大小:" + newbm.getWidth() + " " + newbm.getHeight());
	    // If rounding leaves the result narrower than numWidth, the scaled bitmap is scaled again
	    // until it reaches that width.
	    if (newbm.getWidth() < numWidth)
	    {
	    	logger.i("不符合压缩标准！！");
	    	newbm = zoomImgBitmap(newbm);
	    }
	    return newbm;
	}
	
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	
	/**
	 * The getters return the pixel values stored by init and the setters, so they match what was
	 * passed to setPadding.
	 */
	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		// The int cast drops the fraction: 10 dp at density 1.5 becomes 15 px, and 3 dp at 1.5
		// becomes 4 px.
		this.paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottom, getResources().getDisplayMetrics());
		setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTop, getResources().getDisplayMetrics());
		setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingLeft, getResources().getDisplayMetrics());
		setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingRight, getResources().getDisplayMetrics());
		setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

}

/*
 * A TextView that draws its own text string and shows a check mark or an empty box as its left
 * drawable. getText and setText(String) read and write a private field, not TextView's text.
 * onDraw paints that string with a Paint that copies the view's colour and size at construction
 * time. It first shifts the canvas to center the text, and the drawable when one is present.
 * setDrawableLeftVisibi swaps the left drawable and records the checked state that isChecked
 * returns.
 */
package com.valvitor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvitor.R;

public class DCTextView extends TextView {
	/**
	 * Takes its colour and size from the TextView once, in init. A later setTextColor or
	 * setTextSize does not change the text drawn by onDraw.
	 */
	private Paint mPaintText ; 
	private String text ;
	private boolean checked ;
	
	/**
	 * Calls init() without attributes, so text, mPaintText and the check drawable are set.
	 */
	public DCTextView(Context context) {
		super(context);
		init(context, null);
	}
	
	public DCTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public DCTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 初始化
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) { 
		// The initial text is the title_date string with one leading space.
		text = " "+context.getResources().getString(R.string.title_date);
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		ColorStateList colorList = this.getTextColors();
		mPaintText.setColor(colorList.getDefaultColor());
		mPaintText.setTextSize(this.getTextSize()); 
		
		// Every new view starts unchecked, with the normal drawable.
		setDrawableLeftVisibi(false);
	}
	
	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// This is the overridden getText, so the string drawn is the private field.
		String textContent = this.getText().toString();
		float height = this.getHeight();
		float width = this.getWidth();
		float textSize = this.getTextSize();
		float textWidth = this.getPaint().measureText(this.getText().toString());
		Drawable[] drawables = this.getCompoundDrawables();
		if(drawables!=null){
			Drawable drawableLeft = drawables[0];
			if(drawableLeft!=null){
				int drawablePadding = this.getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth+drawableWidth+drawablePadding;
				// Centers the text and drawable together. For example, with width 200, textWidth
				// 60, drawableWidth 24 and padding 8, bodyWidth is 92 and the shift is 54. The
				// text then starts at x 24 in the shifted canvas, which is 78 on screen.
				canvas.translate((width - bodyWidth) / 2, 0);
				// Sets the baseline near the vertical middle, 4 px higher. For example, height 48
				// and textSize 20 give (48+20-4)/2 = 32.
				float textHeight = (height+textSize-4)/2;
				canvas.drawText(textContent, drawableWidth, textHeight, mPaintText);
			}else{
				// With no left drawable there is no 4 px lift. Height 48 and textSize 20 give 34,
				// and width 200 with textWidth 60 starts the text at 70.
				float textHeight = (height+textSize)/2;
				float startWidth = (width-textWidth)/2;
				canvas.drawText(textContent, startWidth, textHeight, mPaintText);
			}
		}else{
			float textHeight = (height+textSize-4)/2;
			float startWidth = (width-textWidth)/2;
			canvas.drawText(textContent, startWidth, textHeight, mPaintText);
		}
		// The canvas is never restored, so TextView's own drawing, including the compound
		// drawable, is shifted by the same offset as the text above.
		super.onDraw(canvas);
	}
	
	/**
	 * 选中状态开关
	 * @param flag
	 */
	public void setDrawableLeftVisibi(boolean flag){
		// Both branches size the drawable to its minimum size and set it as the only compound
		// drawable, which clears top, right and bottom.
		if(flag){
			checked = true;
			Drawable drawable = getResources().getDrawable(R.drawable.check_item_right) ;
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			this.setCompoundDrawables(drawable, null, null, null);
		}else{
			checked = false;
			Drawable drawable = getResources().getDrawable(R.drawable.check_item_normal) ;
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			this.setCompoundDrawables(drawable, null, null, null);
		}
		this.invalidate();
	}
	
	/**
	 * Narrows TextView's CharSequence return type to String. Every caller of getText, including
	 * onDraw, gets the field instead of TextView's text.
	 */
	@Override
	public String getText() {
		return text;
	}
	/**
	 * For String arguments, Java picks this overload over TextView's setText(CharSequence). A
	 * CharSequence that is not a String still goes to TextView and does not change the drawn text.
	 */
	public void setText(String text) {
		this.text = text;
		this.invalidate();
	}

	/**
	 * Reflects the most recent call to setDrawableLeftVisibi.
	 */
	public boolean isChecked() {
		return checked;
	}
	
}

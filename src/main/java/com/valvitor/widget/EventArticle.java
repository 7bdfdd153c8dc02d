/*
 * Wraps a single button inflated from a layout and lets callers set its text, click listener and
 * visibility, with both constructors filling the button field before any setter can use it.
 */
package com.valvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valvitor.R;

/**
 * 主题文章View自定义
 */
public class EventArticle extends RelativeLayout {
	
	private Button eventBtn;
	
	public EventArticle(Context context) {
		super(context);
		initEventArticle(context);
	}
	
	public EventArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEventArticle(context);
	}
	/**
	 * 初始化
	 * @param context
	 */
	private void initEventArticle(Context context){
		LayoutInflater.from(context).inflate(R.layout.include_event_article, this);
		eventBtn = (Button) findViewById(R.id.inc_event_aricle);
	}
	/**
	 * 设置按钮的名称
	 * @param title
	 */
	public void setEventTitle(String title){
		// The button is the only child the setters change; the rest of the layout is not touched.
		eventBtn.setText(title);
	}
	/**
	 * 事件
	 * @param l
	 */
	public void setEventClickListener(View.OnClickListener l){
		eventBtn.setOnClickListener(l);
	}
	/**
	 * 事件显示
	 * @param visibility
	 */
	
	public void setEventVisibility(int visibility) {
		// The same value goes to the container and to the button, so View.GONE removes both from
		// the layout and View.VISIBLE shows both.
		this.setVisibility(visibility);
		eventBtn.setVisibility(visibility);
		}
}

/*
 * Turns a horizontal drag of a circle image into an "agree" action, with a text label that fades
 * as the circle moves. Touches on the circle are handled by moveTouch, which moves the circle
 * between the left edge and maxRight (180dp) and sends the circle's centre x to handler as a
 * Message. The handler sets the label's alpha from that centre and calls the listener the first
 * time the centre passes two thirds of maxRight. On release the circle snaps back to the left edge
 * and a centre of 0 restores full alpha.
 */
package com.valvitor.widget.slidingagree;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * 滑动同意Widget
 * 
 * 
 */
public class SlidingAgreeWidget extends RelativeLayout {

	/** 按下时的X坐标 */
	private int firstIndex;
	/** 右侧最大范围*/
	private int maxRight;

	private ImageView ivCircle;
	private TextView tv;

	private Logger logger = new Logger(getClass().getSimpleName());

	private OnSlidingAgreeListener listener;
	/**
	 * True while a drag started by ACTION_DOWN is in progress; ACTION_MOVE is ignored until it is
	 * set.
	 */
	private boolean removeMode;
	/**
	 * Set once the listener has fired and not cleared here, so later drags past the threshold do
	 * not call it again.
	 */
	private boolean slidingMode;
	
	public SlidingAgreeWidget(Context context) {
		super(context);
		init(context);
	}

	public SlidingAgreeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingAgreeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sliding_agree_widget, this);

		ivCircle = (ImageView) findViewById(R.id.sliding_circle);
		ivCircle.setOnTouchListener(moveTouch);
		tv = (TextView) findViewById(R.id.sliding_text);
		maxRight = UIHelper.dipToPx(context, 180);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private OnTouchListener moveTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int downX = (int) event.getX();
				int downY = (int) event.getY();
				logger.i("onTouchEvent Down : " + downX + " -- " + downY);
				logger.i("onTouchEvent Down View Left:" + v.getLeft() + " -- Right:" + v.getRight() + " -- Top:"
						+ v.getTop() + " -- Bottom:" + v.getBottom());

				// A drag starts only when this bounds check passes; otherwise MOVE events do
				// nothing.
				if (downX > v.getLeft() && downX < v.getRight() && downY > v.getTop() && downY < v.getBottom()) {
					firstIndex = downX;
					removeMode = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(removeMode){
					// event.getX() is relative to the view, so the offset is measured from where
					// the finger first pressed on the circle.
					int moveX = (int) event.getX() - firstIndex;
					int left = v.getLeft() + moveX;
					if(left<0){
						left = 0;
					}
					int right = v.getRight() + moveX;
					// For example, if maxRight is 360px and the circle is 80px wide, a right edge
					// of 400 becomes 360 with left 280, which keeps the circle inside the track.
					if(right>maxRight){
						right = maxRight;
						left = maxRight - v.getWidth();
					}else if(right<v.getWidth()){
						right = v.getWidth();
					}
					logger.i("Action Move : " + left + " -- " + right);
					v.layout(left, v.getTop(), right, v.getBottom());
					
					// This centre x is passed as msg.what; with left 280 and right 360 it is 320.
					int circle = (left + right)/2;
					sendMsgHandler(circle);
				}
				break;
			case MotionEvent.ACTION_UP:
				removeMode = false;
				sendMsgHandler(0);
				
				// Puts the circle back at the left edge, matching the centre of 0 sent just above.
				v.layout(0, 0, v.getWidth(), v.getHeight());
				break;
			}
			return true;
		}
	};

	private Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int circle = msg.what;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 大于3.0, alpha effect
				// Centre 0 gives alpha 1, and centre 320 with maxRight 360 gives about 0.11.
				float alpha = 1 - (float) circle / (float) maxRight;
				tv.setAlpha(alpha);
			}
			// maxRight/3 uses integer division before the multiply, so 360 gives a threshold of
			// 240, and 320 passes it.
			if(circle>(maxRight/3*2) && !slidingMode && listener != null){
				listener.slidingAgree();
				slidingMode = true;
			}
		};
	};

	private void sendMsgHandler(int circle) {
		Message msg = handler.obtainMessage();
		msg.what = circle;
		handler.sendMessage(msg);
	}

	public interface OnSlidingAgreeListener {
		public void slidingAgree();
	}

	public void setOnSlidingAgreeListener(OnSlidingAgreeListener lis) {
		listener = lis;
	}

}

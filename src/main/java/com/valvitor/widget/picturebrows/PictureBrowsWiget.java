/*
 * Picture carousel built in code: a ViewPager that fills the frame, with a row of dots laid over
 * its bottom centre. setAdapter takes either drawable ids or URLs, stores the count and rebuilds
 * the pager adapter and the dots. The adapter creates one ImageView per page on demand, reading
 * the current source array and picture type. Auto play runs through a single Runnable on a
 * Handler, and schedule always removes any pending turn before posting a new one, so at most one
 * turn is ever waiting.
 */
package com.valvitor.widget.picturebrows;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

/**
 * Picture carousel: a pager of drawables or image URLs with a row of dots at the bottom. With
 * auto playing on it turns to the next picture every skip time; one-shot stops at the last
 * picture, otherwise it starts over.
 */
public class PictureBrowsWiget extends FrameLayout {

	/**
	 * Maps each choice to the ImageView scale type given to every page.
	 */
	public enum PictureType {
		FIT_XY(ImageView.ScaleType.FIT_XY), FIT_START(ImageView.ScaleType.FIT_START);

		private ImageView.ScaleType scaleType;

		PictureType(ImageView.ScaleType scaleType) {
			this.scaleType = scaleType;
		}
	}

	public interface OnBannerItemClickListener {
		void onItemClick(int position, View view);
	}

	private ViewPager pager;
	private LinearLayout dots;
	private int[] drawables;
	private String[] urls;
	/**
	 * Number of pages in the current source; the adapter, the dots and the play task all read it.
	 */
	private int count;

	private PictureType pictureType = PictureType.FIT_XY;
	private boolean autoPlaying = false;
	private boolean oneShot = false;
	private int skipLongTime = 3; // 秒
	private OnBannerItemClickListener onBannerItemClickListener;

	/**
	 * Created together with the widget, so the play task runs on the Looper of the thread that
	 * built the widget.
	 */
	private Handler handler = new Handler();
	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			int next = pager.getCurrentItem() + 1;
			// Example with 3 pictures: from page 2, next is 3. That wraps to page 0, or ends auto
			// play when oneShot is set.
			if (next >= count) {
				if (oneShot) {
					// Returning without calling schedule() leaves nothing posted. Play stays
					// stopped until something calls schedule again: setAutoPlaying,
					// setSkipLongTime, a new adapter or a drag.
					return;
				}
				next = 0;
			}
			pager.setCurrentItem(next, true);
			// Each turn posts the next one, which is what keeps the carousel moving.
			schedule();
		}
	};

	public PictureBrowsWiget(Context context) {
		this(context, null);
	}

	public PictureBrowsWiget(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = UIHelper.dipToPx(context, 10);
		addView(dots, lp);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A swipe by hand restarts the wait for the next turn.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					schedule();
				}
			}
		});
	}

	public void setLayoutParams(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setAdapter(int[] drawables) {
		this.drawables = drawables;
		// Clearing the other array matters because instantiateItem checks urls first.
		this.urls = null;
		bind(drawables.length);
	}

	public void setAdapter(String[] urls) {
		this.urls = urls;
		this.drawables = null;
		bind(urls.length);
	}

	public void setPictureType(PictureType pictureType) {
		this.pictureType = pictureType;
		// Pages that already exist get the new scale type here; later pages read pictureType when
		// they are created.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v instanceof ImageView) {
				((ImageView) v).setScaleType(pictureType.scaleType);
			}
		}
	}

	public void setAutoPlaying(boolean autoPlaying) {
		this.autoPlaying = autoPlaying;
		// Turning auto play off also removes a pending turn, because schedule always cancels
		// before deciding whether to post.
		schedule();
	}

	public void setOneShot(boolean oneShot) {
		this.oneShot = oneShot;
	}

	/** Seconds each picture stays before the next one. */
	public void setSkipLongTime(int seconds) {
		this.skipLongTime = seconds;
		schedule();
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		this.onBannerItemClickListener = listener;
	}

	/** Stops the auto play. */
	public void cancel() {
		autoPlaying = false;
		handler.removeCallbacks(playTask);
	}

	private void schedule() {
		handler.removeCallbacks(playTask);
		if (autoPlaying && count > 1) {
			// Multiplying by 1000L gives milliseconds as a long, so the default of 3 waits 3000
			// ms. Nothing is posted for a single picture or for none.
			handler.postDelayed(playTask, skipLongTime * 1000L);
		}
	}

	private void bind(int count) {
		this.count = count;
		// A fresh adapter makes the pager drop the pages built from the previous source.
		pager.setAdapter(new PicturePagerAdapter());
		dots.removeAllViews();
		int dp_4 = UIHelper.dipToPx(getContext(), 4);
		// The count > 1 test means a single picture gets no dots at all.
		for (int i = 0; i < count && count > 1; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(dp_4, 0, dp_4, 0);
			dots.addView(dot);
		}
		// Marks the first dot, matching the page a new adapter starts on.
		updateDots(0);
		schedule();
	}

	private void updateDots(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.login_guide_page_red_dot
					: R.drawable.login_guide_page_white_dot);
		}
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so the view and its key are
			// the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv;
			if (urls != null) {
				NetImageView niv = new NetImageView(getContext());
				niv.loadImage(urls[position]);
				iv = niv;
			} else {
				iv = new ImageView(getContext());
				iv.setImageResource(drawables[position]);
			}
			iv.setScaleType(pictureType.scaleType);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerItemClickListener != null) {
						// position is the page index captured when the page was built, which is
						// also its index in the source array.
						onBannerItemClickListener.onItemClick(position, v);
					}
				}
			});
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

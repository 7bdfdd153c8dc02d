/*
 * Supplies the single page of the input bar's media pager: a four-column GridView of action tiles
 * whose icons and titles depend on the type passed in. Type 1 lists photo, camera, gift and
 * backgrounds, and type 2 lists photo, camera and backgrounds. Any other type gives an empty grid.
 * A tile tap is passed to the listener set through setOnItemClickListener, after which the pager
 * hides itself.
 */
package com.valvitor.ui.Chat.Converation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

public class MediaAdapter extends PagerAdapter implements AdapterView.OnItemClickListener{
		private ViewPager pager;
		private GridView grid;
		private BaseAdapter gridAdapter;
		/**
		 * Receives tile clicks with their grid position; InputBar maps those positions to its own
		 * actions.
		 */
		private AdapterView.OnItemClickListener l;
		
		public MediaAdapter(final ViewPager pager,final int type){
			this.pager = pager;
			grid = new GridView(pager.getContext());
			grid.setNumColumns(4);
			int dp_5 = UIHelper.dipToPx(pager.getContext(), 5);
			grid.setSelector(R.drawable.transparent);
			grid.setPadding(dp_5, dp_5, dp_5, dp_5);
			grid.setVerticalScrollBarEnabled(false);
			grid.setVerticalFadingEdgeEnabled(false);
			
			gridAdapter = new BaseAdapter(){
				
				// The icon array is rebuilt on every call, and its order defines the click
				// positions the listener receives.
				int [] getIconList(){
					if (type == 1) {
						return new int[]{R.drawable.icon_chat_panel_photo,R.drawable.icon_chat_panel_camera,R.drawable.icon_chat_panel_gift,R.drawable.icon_chat_panel_bgs};
					}
					else if (type == 2) {
						return new int[]{R.drawable.icon_chat_panel_photo,R.drawable.icon_chat_panel_camera,R.drawable.icon_chat_panel_bgs};
					}
					return new int[]{};
				}
				
				String[] getTitleList(){
					if(type == 1){
						// getView indexes this array with the same position as the icons, so it
						// needs at least as many entries as getIconList returns for that type.
						return pager.getResources().getStringArray(R.array.media_title_type);
					}
					else if (type == 2) {
						return pager.getResources().getStringArray(R.array.media_title_type2);
					}
					return new String[]{};
				}

				@Override
				public int getCount() {
					return getIconList().length;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new tile is built only when no recycled view is offered; a recycled tile
					// gets its MediaItem back from the view's tag.
					if (convertView == null) {
						MediaItem item = new MediaItem(parent.getContext());
						convertView = item.getView();
						convertView.setTag(item);
					}
					MediaItem item = (MediaItem)convertView.getTag();
					item.getImageView().setImageResource( getIconList()[position] );
					item.getTextView().setText(getTitleList()[position]);
					
					return convertView;
				}
				
				final class MediaItem{
					private LinearLayout view;
					private ImageView imageView;
					private TextView textView;
					
					public MediaItem(Context context){
						view = new LinearLayout(context);
						view.setOrientation(LinearLayout.VERTICAL);
						view.setGravity(Gravity.CENTER);
						int dp_5 = UIHelper.dipToPx(context, 5);
						int scrw = UIHelper.getScreenPixWidth(context);
						// Tile side is the screen width minus padding and spacing, split over four
						// columns. For example, a 1080 px screen where 5dp is 15 px gives (1080 -
						// 120 - 30) / 4 = 232 after integer division.
						int columnW = (scrw - dp_5 * 4 * 2 - dp_5 * 2)/ 4 ;
						AbsListView.LayoutParams lp = new GridView.LayoutParams(columnW,columnW);
						view.setLayoutParams(lp);
						imageView = new ImageView(context);			
						// The vertical icon padding is three times the 5dp unit.
						int dp_10 = dp_5 * 3;
						imageView.setPadding(dp_5, dp_10, dp_5, dp_10);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));					
						view.addView(imageView);
						textView = new TextView(context);
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(13);
						textView.setTextColor(context.getResources().getColor(R.color.font_desc));
						view.addView(textView);
					}
					
					public LinearLayout getView(){
						return view;			
					}
					
					public ImageView getImageView(){
						return imageView;
					}
					
					public TextView getTextView(){
						return textView;
					}
				}
			};
			
			grid.setAdapter(gridAdapter);
			grid.setOnItemClickListener(this);
		}
		
		@Override
		public int getCount() {
			// There is only one page, so instantiateItem always adds the same grid view.
			return 1;
		}
		
		public void setOnItemClickListener(AdapterView.OnItemClickListener l){
			this.l = l;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			 return view == obj;
		}

		@Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the one grid and returns it as the page key that isViewFromObject compares by
            // identity.
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
             container.removeView((View)object);
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (l != null) {				
				l.onItemClick(parent, view, position, id);
			}
			// The pager hides after every tap, even when no listener is set.
			pager.setVisibility(View.GONE);
		}
	}

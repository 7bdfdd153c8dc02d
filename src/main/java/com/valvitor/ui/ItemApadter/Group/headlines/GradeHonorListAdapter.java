/*
 * Binds a list of HonorGradeInfo entries to the rows of a SwipeListView. The list is held as
 * Object elements and cast when read. The entry in use gets a tinted row and a flag icon. Only
 * custom entries that are not in use get a working red delete button. A delete tap reports the row
 * position to the registered listener, if there is one, then closes and dismisses that row in the
 * SwipeListView given to the constructor. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.valvitor.ui.ItemApadter.Group.headlines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.headlines.HonorGradeInfo;
import com.valvitor.widget.pulltorefresh.swipe.SwipeListView;

import java.util.ArrayList;

public class GradeHonorListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor keeps the caller's list, so later changes to it show once the adapter is
	 * refreshed; every element must be a HonorGradeInfo, or getItem throws ClassCastException.
	 */
	private ArrayList<Object> arrayList;
	private LayoutInflater inflater;
	private OnItemClickDeleteListener listener;
	private SwipeListView mSwipeListView;

	public GradeHonorListAdapter(Context context, ArrayList<Object> arrayList,
			SwipeListView swipeListView) {
		this.context = context;
		this.arrayList = arrayList;
		this.mSwipeListView = swipeListView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public HonorGradeInfo getItem(int position) {
		return (HonorGradeInfo) arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_item_honor_grade, null);
			holder.rl = (RelativeLayout) view
					.findViewById(R.id.grade_item_layout);
			holder.iv = (ImageView) view.findViewById(R.id.grade_flag_image);
			holder.tvTitle = (TextView) view
					.findViewById(R.id.grade_title_text);
			holder.tvDetails = (TextView) view
					.findViewById(R.id.grade_details_text);
			holder.btnDelete = (Button) view.findViewById(R.id.grade_delete_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		HonorGradeInfo info = getItem(position);

		// A value of 1 marks the grade in use; both branches set the background and the flag
		// visibility, so a recycled row never keeps the look of its previous entry.
		if (info.getUsed()==1) {
			holder.rl.setBackgroundResource(R.color.color_f1fef6);
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.rl.setBackgroundResource(R.color.white);
			holder.iv.setVisibility(View.GONE);
		}

		// System grades can never be deleted: the button is greyed and its listener cleared, so a
		// recycled row cannot keep a handler bound to another position.
		if (info.getSystem()==1) {
			holder.tvTitle.setBackgroundResource(R.color.honor_grade_text);
			holder.btnDelete.setBackgroundResource(R.color.btn_disenable_bg);
			holder.btnDelete.setOnClickListener(null);
		} else {
			holder.tvTitle
					.setBackgroundResource(R.color.btn_comment_enable_style);
			// A custom grade that is in use is also blocked from deletion.
			if (info.getUsed()==1) {
				holder.btnDelete
						.setBackgroundResource(R.color.btn_disenable_bg);
				holder.btnDelete.setOnClickListener(null);
			} else {
				holder.btnDelete.setBackgroundResource(R.color.btn_red_bg);
				// The position is captured as final, so each tap acts on the row this view was
				// last bound to.
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View vv) {
						if (listener != null) {
							listener.onItemClickDelete(vv, position);
						}
						// The row is closed and dismissed even when no listener is set.
						mSwipeListView.closeAnimate(position);
						mSwipeListView.dismiss(position);
					}
				});
			}
		}
		// System grades show their own title, while every custom grade shows the shared
		// R.string.custom label instead of its title.
		holder.tvTitle.setText(info.getSystem()==1 ? info.getTitle() : context
				.getResources().getString(R.string.custom));
		holder.tvDetails.setText(info.getDetails());
		return view;
	}

	/**
	 * Caches the child views, found once when a row is inflated.
	 */
	private class ViewHolder {
		private RelativeLayout rl;
		private ImageView iv;
		private TextView tvTitle;
		private TextView tvDetails;
		private Button btnDelete;
	}

	public void setOnItemClickDeleteListener(OnItemClickDeleteListener l) {
		this.listener = l;
	}

	/**
	 * Callback fired before the swiped row is dismissed, carrying the tapped button and the row
	 * position.
	 */
	public static interface OnItemClickDeleteListener {
		public void onItemClickDelete(View view, int position);
	}
}

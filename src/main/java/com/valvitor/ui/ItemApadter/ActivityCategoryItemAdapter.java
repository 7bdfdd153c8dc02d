/*
 * Adapter for category grid cells. Each cell reuses the base ArrayAdapter view, then takes its
 * icon and name from an ActCategoryInfo item. A click closes the optional hosting popup. With a
 * logged-in session it then opens ActCommentPublishView with the category name and the id from
 * getChoosePosition; without one it opens the login screen.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.ActCategoryInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.ui.Activity.Comment.ActCommentPublishView;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

public class ActivityCategoryItemAdapter extends ArrayAdapter<Object> {

	private Context context;
	private PopupWindow popup;

	public ActivityCategoryItemAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<Object> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}

	public ActivityCategoryItemAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<Object> objects, PopupWindow popup) {
		super(context, resource, textViewResourceId, objects);

		this.context = context;
		this.popup = popup;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewGroup view = (ViewGroup) super.getView(position, convertView,
				parent);
		final ActCategoryInfo info = (ActCategoryInfo) this.getItem(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(info.imgSrcID);

		TextView txtView = (TextView) view.findViewById(R.id.name);
		txtView.setText(info.name);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popup is null when the four-argument constructor was used, so no dismiss happens
				// then.
				if (popup != null)
					popup.dismiss();

				if (WJSession.sharedWJSession().isLogin()) {

					Intent in = new Intent(context,
							ActCommentPublishView.class);
					Bundle b = new Bundle();
					b.putString("ActCategoryName", info.name);
					b.putInt("cat_id", getChoosePosition(position));
					in.putExtras(b);
					context.startActivity(in);
				} else {
					// The adapter's context is cast to Activity here, so it must be built with an
					// Activity.
					UIHelper.startLoginActivity((Activity) getContext());
				}

			}
		});

		// Cell height is a third of the screen width, e.g. 360 pixels on a 1080-pixel-wide screen.
		view.getLayoutParams().height = UIHelper.getScreenPixWidth(context) / 3;
		return view;
	}

	/**
	 * 将网格位置映射为分类 id
	 */
	private int getChoosePosition(int position) {
		// Positions 0, 1 and anything above 8 pass through unchanged, and 2 to 8 are remapped. For
		// example, 2 becomes 8. With the list PopupNearByHairPartyView builds, the result is the
		// cell's act_cate drawable number minus one: act_cate_09 at position 2 gives 8.
		switch (position) {
		case 2:
			position = 8;
			break;
		case 3:
			position = 7;
			break;
		case 4:
			position = 2;
			break;
		case 5:
			position = 3;
			break;
		case 6:
			position = 5;
			break;
		case 7:
			position = 6;
			break;
		case 8:
			position = 4;
			break;
		default:
			break;
		}

		return position;
	}
}

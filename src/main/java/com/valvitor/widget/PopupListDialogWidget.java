/*
 * Pop-up list dialog built on BasePopup. Its page holds a title, a list and a cancel button, and a
 * string array passed to setAdapter fills the list through a private adapter. Tapping a row
 * reports the row's position to the registered item listener, if one is set, and then dismisses
 * the popup; the cancel button dismisses it as well. The popup can be anchored below a given view
 * or placed on the right of the window's AppWidget view, and optional translate or custom
 * animations run on the inner layout.
 */
package com.valvitor.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BasePopup;

public class PopupListDialogWidget extends BasePopup implements
		View.OnClickListener {

	private PopupListDialogItemListener listener;
	private PopupListDialogAdapter adapter;
	/**
	 * Root view that getView returns; the child views below are looked up inside it.
	 */
	private View rlPage;
	private RelativeLayout rl = (RelativeLayout) rlPage
			.findViewById(R.id.popup_list_dialog_layout);
	private TextView tvTitle = (TextView) rlPage
			.findViewById(R.id.popup_dialog_title);
	private ListView lv = (ListView) rlPage.findViewById(R.id.popup_dialog_list);
	private Button btnCancel = (Button) rlPage
			.findViewById(R.id.popup_dialog_cancel_btn);

	public PopupListDialogWidget(Activity context) {
		super(context);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public View getView() {
		// Inflated without a parent, so the root's layout params are not resolved against a
		// container here.
		rlPage = LayoutInflater.from(getContext()).inflate(
				R.layout.popup_list_dialog_view, null);
		return rlPage;
	}

	/**
	 * 显示在指定View
	 * 
	 * @param view
	 */
	public void showAsDropDown(View view) {
		try {
			// An exception thrown while showing is logged as a warning and not rethrown, so the
			// caller is not told that the popup stayed hidden.
			popup.showAsDropDown(view);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	/**
	 * 显示在AppWidget所在窗口的右侧
	 */
	@Override
	public void showAsDropDown() {
		try {
			// Any exception is logged and swallowed, as in the anchored variant above.
			popup.showAtLocation((View) getContext().findViewById(R.id.AppWidget),
					Gravity.RIGHT, 0, 0);
		} catch (Exception e) {
			logger.w(e);
		}
	}

	public void setTitle(Object title) {
		// An Integer is read as a string resource id. Any other value goes through String.valueOf,
		// so null is shown as the text "null".
		if (title instanceof Integer) {
			tvTitle.setText(getContext().getResources().getString(
					(Integer) title));
		} else {
			tvTitle.setText(String.valueOf(title));
		}
	}

	public void setAdapter(String[] args) {
		// A null or empty array returns early and leaves any earlier adapter and click listener in
		// place.
		if (args == null || args.length == 0) {
			return;
		}
		adapter = new PopupListDialogAdapter(args);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					listener.onListDialogItemClick(position);
				}
				// The popup is dismissed after every row tap, whether or not a listener is
				// registered.
				dismiss();
			}
		});
	}

	public void setPopupListDialogItemListener(
			PopupListDialogItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置禁止后退
	 */
	public void setDisableBack(boolean disableBack) {
		// Only true changes anything; passing false does not restore a background that was cleared
		// earlier.
		if (disableBack)
			popup.setBackgroundDrawable(null);
	}

	/**
	 * 默认动画变换
	 * 
	 * @param loadAnim
	 */
	public void setLoadAnim(boolean loadAnim) {
		// Fixed arguments 500 and -1000 are passed to getTranslateAnimation.
		if (loadAnim)
			rl.startAnimation(getTranslateAnimation(500, -1000));
	}

	/**
	 * @param loadAnim
	 *            是否为动画生效
	 */
	public void setLoadAnim(boolean loadAnim, int start, int end) {
		if (loadAnim)
			rl.startAnimation(getTranslateAnimation(start, -end));
	}

	public void setCustomAnim(Animation custom) {
		if (custom != null) {
			rl.startAnimation(custom);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public interface PopupListDialogItemListener {
		void onListDialogItemClick(int position);
	}
	private class PopupListDialogAdapter extends BaseAdapter {

		private String[] args;
		private LayoutInflater inflater;

		public PopupListDialogAdapter(String[] args) {
			this.args = args;
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			// setAdapter never builds this adapter from a null or empty array, so the count is at
			// least 1.
			return args.length;
		}

		@Override
		public Object getItem(int position) {
			return args[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled. A row is inflated and its text view cached in the tag only when
			// there is no convertView; reused rows read the cached holder back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_item_popup_list_dialog, null);
				vh.tv = (TextView) convertView
						.findViewById(R.id.adapter_list_dialog_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// String.valueOf turns a null array element into the text "null".
			vh.tv.setText(String.valueOf(getItem(position)));
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}
	}
}

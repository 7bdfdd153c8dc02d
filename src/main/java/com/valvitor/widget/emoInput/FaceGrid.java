/*
 * A GridView that shows one page of FaceItems, either emoji with local resources or package faces
 * with a thumbnail and a caption. Cell heights come from FacePanelView.faceViewHeight and are
 * recomputed whenever setNumColumns runs. Seven columns give three image-only rows; any other
 * count gives two rows, with 85% of the height for images and 15% for captions. Each cell is a
 * vertical LinearLayout holding the image and then the text, and it is tagged with its FaceItem.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.io.File;

public class FaceGrid extends GridView {
	private FaceGridAdapter adapter = null;

	public FaceGrid(Context context, FaceItem[] data) {
		super(context);
		adapter = new FaceGridAdapter(data);
		setAdapter(adapter);

		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_emote_selector);
		setSelector(drawable);
	}

	/**
	 * The adapter is null until the constructor assigns it, so the check skips calls made before
	 * that point.
	 */
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);

		if (adapter != null) {
			adapter.setNumColumns(numColumns);
			adapter.notifyDataSetChanged();
		}
	}

	private static class FaceGridAdapter extends BaseAdapter {
		private FaceItem[] data = null;
		private int mNumColumns = 1;
		private int columnH = 0;
		private int columnTH = 0;

		public FaceGridAdapter(FaceItem[] data) {
			this.data = data;
		}

		public void setNumColumns(int mNumColumns) {
			this.mNumColumns = mNumColumns;

			// For example, if faceViewHeight is 600 and dp_5 is 10, this gives (600 - 20) / 3 =
			// 193; the other branch gives (510 - 20) / 2 = 245 for images and 600 * 0.15 / 2 = 45
			// for captions.
			if (mNumColumns == 7) {
				// emoji 表情，考虑 padding，三行定高
				columnH = (FacePanelView.faceViewHeight - FacePanelView.dp_5 * 2) / 3;
			} else {
				columnH = (int) ((FacePanelView.faceViewHeight * 0.85 - FacePanelView.dp_5 * 2) / 2);
                columnTH = (int) (FacePanelView.faceViewHeight * 0.15 / 2);
			}
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public FaceItem getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FaceItem data = getItem(position);
			if (convertView == null) {
				// 图片
				LinearLayout rl = new LinearLayout(parent.getContext());
				AbsListView.LayoutParams rlParams = new AbsListView.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.setOrientation(LinearLayout.VERTICAL);
				rl.setLayoutParams(rlParams);

				// 小图标
				NetImageView iv = new NetImageView(parent.getContext());

				// Gives the image 6dp padding inside its square cell.
				int dp_5 = UIHelper.dipToPx(parent.getContext(), 6);
				iv.setPadding(dp_5, dp_5, dp_5, dp_5);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				iv.setLayoutParams(new LinearLayout.LayoutParams(
						columnH, columnH));
				rl.addView(iv);

				TextView tv = new TextView(parent.getContext());
				// This text never shows after binding: emoji items hide the TextView, and other
				// items overwrite it with face_name.
				tv.setText("示例哈哈");
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, columnTH);
				tv.setLayoutParams(tvParams);
				// Text size is set in pixels at 85% of the caption row height.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,columnTH*0.85f);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(parent.getResources().getColor(R.color.black));
				rl.addView(tv);

				convertView = rl;
			}

			LinearLayout rl = (LinearLayout) convertView;
			// The bound FaceItem is kept on the cell so click handlers can read the item from the
			// view.
			rl.setTag(data);
			NetImageView iv = (NetImageView) rl.getChildAt(0);
			TextView tv = (TextView) rl.getChildAt(1);

			if (data.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI) {
				// 表情以及删除按钮
				iv.setImageResource(data.resId);
				// Visibility is set in both branches because recycled cells may come from the
				// other face type.
				tv.setVisibility(View.GONE);
			} else {
				// 网络图片
				tv.setVisibility(View.VISIBLE);
				// An empty thumb_path means the thumbnail is fetched from thumburl. Otherwise it
				// is read from FACE_ROOT_PATH/packageDir/thumb_path at 160x160.
				if (data.thumb_path == null || data.thumb_path.length() == 0) {
					iv.loadImage(data.thumburl);
				} else {
					String packagedir = LocalStore.shareInstance()
							.getPackageDir(data.package_id);
					String localPath = Downloader.FACE_ROOT_PATH + packagedir
							+ File.separator + data.thumb_path;
					iv.loadLocalImage(localPath, 160, 160);
				}

				tv.setText(data.face_name);
			}

			return convertView;
		}

	}
}

/*
 * Lists the current user's stored photos in a grid and offers an enter button that leads on to
 * six-space pairing. The photo data comes from LocalStore as a JSON string whose "photos" array is
 * turned into WJPhotoInfo objects for SelectPhotoGridAdapter. Taps on grid items do nothing, and
 * the enter button starts pairing and closes this screen.
 */
package com.valvitor.ui.Hot.SixSpace;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.SixSpace.SelectPhotoGridAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SixSpaceUserPhotoView extends WJBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_space_select_photo);

		setTitleView(R.string.title_six_space);

		init();
	}

	private void init() {
		ArrayList<WJPhotoInfo> arrayPhotos = new ArrayList<WJPhotoInfo>();
		String photos = LocalStore.shareInstance().getUserPhoto();
		// An empty string skips parsing, so the grid gets an empty list.
		if (photos.length() > 0) {
			try {
				JSONObject json = new JSONObject(photos);
				if (!json.isNull("photos")) {
					JSONArray jsonArray = json.getJSONArray("photos");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element is cast to a JSONObject and wrapped in a WJPhotoInfo,
						// keeping the array order in the grid.
						arrayPhotos.add(new WJPhotoInfo((JSONObject) jsonArray
								.opt(i)));
					}
				}
			} catch (JSONException e) {
				// On malformed JSON the error is only logged, and any photos added before the
				// failure stay in the list.
				Log.w(getClass().getSimpleName(), e);
			}
		}

		gv = (GridView) findViewById(R.id.select_photo_gv);
		findViewById(R.id.select_photo_enter_btn).setOnClickListener(this);

		gv.setAdapter(new SelectPhotoGridAdapter(this, arrayPhotos));
		gv.setOnItemClickListener(this);

		TextView tvObtain = (TextView) findViewById(R.id.select_photo_obtain_text);
		// The caption is two string resources joined with no separator.
		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.six_space_user_photo));
		sb.append(getResources().getString(R.string.six_space_user_photo2));
		tvObtain.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photo_enter_btn:
			UIHelper.startSixSpacePair(this);
			// Finishing here means going back from the pairing screen does not return to this one.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}

/*
 * Shows the users who like one interest, given by the "InterestId" intent extra, in a
 * pull-to-refresh list with a gender filter on the title's right button. onCreate restores the
 * last filter from LocalStore, labels the button and starts a manual refresh. reload() sends the
 * first page and loadmore() sends the same request again. The filter popup rewrites screenGender,
 * relabels the button and refreshes. onStop writes the filter back to LocalStore so the next visit
 * restores it.
 */
package com.valvitor.ui.LikeBa;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.request.likeba.LikePersonsRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.LikeBa.LikePersonsItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

public class LikePersonsActivity extends WJBaseTableActivity {
	/**
	 * A single request object serves every page, so gender, interest, start and count persist
	 * between reload and loadmore calls.
	 */
	private LikePersonsRequest request = new LikePersonsRequest();
	private int interestId;
	private int screenGender;
	private View.OnClickListener onClickTitleRightBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		// 获取参数
		Intent intent = getIntent();
		if (intent != null) {
			interestId = intent.getIntExtra("InterestId", 0);
		}

		onClickTitleRightBtn = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreChoose();
			}
		};

		setTitleView(getResources().getString(R.string.tag_enjoy_persons));

		super.bindPullListViewControl(R.id.lvRefresh, new LikePersonsItemAdapter(
				this, arrayList));

		request.setOnResponseListener(this);
		// Read before updateTitleRightBtnText so the first label already shows the stored filter.
		screenGender = LocalStore.shareInstance().getTagLikePersonScreenType();
		updateTitleRightBtnText();
		listView.manualRefresh();

	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = tableAdapter.getItem(position);
		if (obj instanceof WJUserInfo) {
			WJUserInfo info = (WJUserInfo) obj;

			Bundle bunde = new Bundle();
			bunde.putString("nick", info.getNick());
			bunde.putString("signature", info.getSignature());
			bunde.putInt("age", info.getAge());
			bunde.putInt("gender", info.getGender());
			bunde.putString("avatar", info.getAvatar());

			UIHelper.startUserDetail(this, info.getUserID(), bunde);
		}
	}

	@Override
	public void reload() {

		refresh(screenGender);

	}

	@Override
	public void loadmore() {
		// Sends whatever gender, interest, start and count were last set; this method changes none
		// of them.
		request.execute();
	}

	@Override
	protected void onStop() {
		LocalStore.shareInstance().setTagLikePersonScreenGender(screenGender);

		super.onStop();
	}

	/**
	 * 更新筛选文字
	 */
	private void updateTitleRightBtnText() {
		// Gender codes are 0 all, 1 female, 2 male: 0 gives just the screen label, 2 gives the
		// screen label followed by the male label in parentheses.
		String text = getResourcesData(R.string.screen)
				+ (screenGender == 0 ? "" : "("
						+ getResourcesData(screenGender == 1 ? R.string.female
								: R.string.male) + ")");

		setTitleRightBtn(text, onClickTitleRightBtn);
	}

	private void refresh(int gender) {
		request.setGender(gender);
		request.setInterestId(interestId);
		// Each refresh restarts at offset 0 and asks for 30 entries.
		request.setStart(0);
		request.setCount(30);

		request.execute();
	}

	/**
	 * 筛选性别
	 */
	private void showMoreChoose() {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.remind);

		Resources res = getResources();
		String strAry[] = { res.getString(R.string.show_all),
				res.getString(R.string.only_find_male),
				res.getString(R.string.only_find_female) };
		popup.setAdapter(strAry);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// 性别值: 0 全部, 1 女, 2 男
				switch (obj.getWhat()) {
				case 0:
					screenGender = 0;
					break;
				case 1:
					screenGender = 2;
					break;
				case 2:
					screenGender = 1;
					break;
				}
				updateTitleRightBtnText();
				listView.manualRefresh();
			}
		});
		popup.showPopupWindow();

	}
}

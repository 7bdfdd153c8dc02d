/*
 * Shows a paged list of the session user's friends, followings or followers, chosen by the
 * intent's listtype, and opens a conversation when a row is tapped. The pull list bound through
 * the base class is refreshed with reload and extended with loadmore, and both drive the shared
 * UserListRequest. Rows live in the inherited arrayList. For the friend and following lists, a
 * sort button opens a popup whose choice reorders arrayList in place before the adapter is told to
 * redraw. The popup can sort by the pinyin of the nickname, by distance or by location refresh
 * time.
 */
package com.valvitor.ui.Chat;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.request.UserListRequest;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.ui.ItemApadter.UserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.titlebar.NavigationBar;

import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FriendActivity extends WJBaseTableActivity {
	private UserListRequest userListRequest = new UserListRequest();
	private BaseAdapter baseAdapter;

	private UserListRequest.USER_LIST_TYPE listType;

	private NavigationBar navigation_Bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);

		// A missing extra defaults to 0, the friend list, and only lists 0 and 1 get the sort
		// button.
		int listtype = getIntent().getIntExtra("listtype", 0);
		//Right Button
		if (listtype == 0 || listtype == 1) {
			navigation_Bar = (NavigationBar) findViewById(R.id.navigation_Bar);
			navigation_Bar.setTitleBarBtn(R.string.sort, 0,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showMoreChoose();
						}
					});
		}

		listType = UserListRequest.USER_LIST_TYPE.number(listtype);
		setTitleView(UserListRequest.USER_LIST_TYPE.string(listType));

		baseAdapter = new UserItemAdapter<Object>(this, arrayList);
		super.bindPullListViewControl(R.id.lvRefresh, baseAdapter);

		userListRequest.setOnResponseListener(this);
		// The listener is attached before the first refresh so that the response reaches this
		// activity.
		listView.manualRefresh();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The row is read from tableAdapter by position. Its user id and nickname are passed as
		// the uid and nick extras to ConversationActivity.
		WJUserInfo userInfo = (WJUserInfo) tableAdapter.getItem(position);
		Intent in = new Intent();
		// 进入会话界面
		in.setClass(this, ConversationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("uid", userInfo.getUserID());
		bundle.putString("nick", userInfo.getNick());
		in.putExtras(bundle);
		startActivity(in);
	}

	@Override
	public void reload() {
		// A refresh starts again from an empty start marker, with a page of 20, for the current
		// session user and the chosen list type.
		userListRequest.setStart("");
		userListRequest.setCount(20);
		userListRequest.setUserID(WJSession.sharedWJSession().getUserid());
		userListRequest.setListType(listType);
		userListRequest.execute();
	}

	@Override
	public void loadmore() {
		// Unlike reload, nothing is reset here: the request keeps the start, count, user and list
		// type that were set earlier.
		userListRequest.execute();
	}

	private void showMoreChoose() {

		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.remind);
		Resources res = getResources();
		popup.setAdapter(new String[] { res.getString(R.string.sort_abc),
				res.getString(R.string.sort_distance),
				res.getString(R.string.sort_login_time) });
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				// The index follows the order of the three labels set above: alphabetical,
				// distance, then login time.
				switch (obj.getWhat()) {
				case 0:
					sortByABC();
					break;
				case 1:
					sortByDistance();
					break;
				case 2:
					sortByLoginTime();
					break;
				}
				// Sorting changes arrayList in place, so the adapter must be notified or the list
				// keeps showing the old order.
				baseAdapter.notifyDataSetChanged();
			}
		});
		popup.showPopupWindow();
	}

	// 排序 (按照ABC排序)
	public void sortByABC() {
		Collections.sort(arrayList, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				String l1 = getPinyin(((WJUserInfo) lhs).getNick());
				String l2 = getPinyin(((WJUserInfo) rhs).getNick());

				// Compares the pinyin forms ignoring case, giving ascending order; for example, a
				// nick converted to "zhangsan" sorts after "Amy".
				return l1.compareToIgnoreCase(l2) > 0 ? 1
						: l1.compareToIgnoreCase(l2) == 0 ? 0 : -1;
			}
		});
	}

	// 按照距离排序
	public void sortByDistance() {
		Collections.sort(arrayList, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Each comparison recomputes both distances through LBSUtils, and users with
				// smaller distances come first.
				int l1 = LBSUtils.sharedLBSService().calcDistance(
						new Point(((WJUserInfo) lhs).getLat(),
								((WJUserInfo) lhs).getLng()));
				int l2 = LBSUtils.sharedLBSService().calcDistance(
						new Point(((WJUserInfo) rhs).getLat(),
								((WJUserInfo) rhs).getLng()));

				return l1 > l2 ? 1 : l1 == l2 ? 0 : -1;
			}
		});
	}

	// 按照登陆排序
	public void sortByLoginTime() {
		Collections.sort(arrayList, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Orders users by location refresh time, smallest value first.
				long l1 = ((WJUserInfo) lhs).getLocationRefreshTime();
				long l2 = ((WJUserInfo) rhs).getLocationRefreshTime();

				return l1 > l2 ? 1 : l1 == l2 ? 0 : -1;
			}
		});
	}

	public String getPinyin(String str) {
		String[] ret = new String[1];
		ret[0] = "";

		/** 汉语拼音格式化类 **/
		HanyuPinyinOutputFormat format;
		StringBuffer strBuf = new StringBuffer();
		char[] chars = str.toCharArray();
		try {
			int size = chars.length;
			for (int i = 0; i < size; i++) {
				// Only characters from U+4E00 to U+9FFF are converted; every other character is
				// appended unchanged.
				if (String.valueOf(chars[i]).matches("^[\u4E00-\u9FFF]+$")) {
					format = new HanyuPinyinOutputFormat();
					format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
					format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
					ret = PinyinHelper.toHanyuPinyinStringArray(chars[i],
							format);
					// If the library has no reading for a character, the whole original string is
					// returned unconverted. For a character with several readings, only the first
					// is kept; for example, "李a" becomes "lia".
					if (ret == null) {
						return str;
					} else if (ret.length > 0) {
						strBuf.append(ret[0]);
					}
				} else {
					strBuf.append(chars[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// A format error also falls back to returning the original string unchanged.
			return str;
		}
		str = strBuf.toString();
		return str;
	}
}

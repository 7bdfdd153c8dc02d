/*
 * Hosts the main screen: four fragments from the layout are kept in a map keyed by tab view ID and
 * switched by hiding all and showing one when the tab bar reports a click. On creation it
 * registers with AppManager and as a chat message observer, then logs into chat, first running a
 * background database update behind a progress dialog when one is needed. Chat message types 4 and
 * 11 log the user out to the login screen, and type 0 requests a daily experience reward. The back
 * key leads to the home screen instead of finishing this activity.
 */
package com.valvitor.ui.MainActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.MessageNotification;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.updateDataBase;
import com.valvitor.api.data.EventArticleInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.EventArticleRequest;
import com.valvitor.api.http.request.ExperienceDrawRequest;
import com.valvitor.api.http.request.sixspace.SixSpaceUserTypeRequest;
import com.valvitor.ui.MainActivity.fragment.MainTab;
import com.valvitor.ui.MainActivity.fragment.PopupMainActMenuView;
import com.valvitor.ui.MainActivity.fragment.WJFragmentActivity;
import com.valvitor.ui.Nearby.NearByFragment;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.UpdateUtils;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: MainActivity
 * @Description: 主Activity类
 * 
 */
public class MainActivity extends WJFragmentActivity implements
		ChatObserverUtils.MessageObserver {

	/**
	 * Request objects are reused; each use sets a fresh listener before executing.
	 */
	private ExperienceDrawRequest experienceDrawRequest = new ExperienceDrawRequest();
	private EventArticleRequest doubleExperienceRequest = new EventArticleRequest();
	private SixSpaceUserTypeRequest sixSpaceUserTypeRequest = new SixSpaceUserTypeRequest();
	/**
	 * True at creation and after onBackPressed, so onStart runs the update check once and then
	 * clears it.
	 */
	private boolean isCheckUpdate = true;

	@Override
	public void onMessage(int type, Bundle bundle) {
		switch (type) {
		// Type 4: another login took this account; toast, drop the session key and open the login
		// screen.
		case 4: // 内部踢人 账号被顶
			UIHelper.ToastErrorMessage(this, R.string.msg_account_other_login);
			WJSession.sharedWJSession().logoutAndClearKey();
			UIHelper.startLoginActivity(this, true);
			break;

		case 0:
			experienceDrawRequest.setOnResponseListener(new OnResponseListener() {

				@Override
				public void onSuccess(BaseResponse response) {
					// Only status 1 with a positive integer shows a toast, e.g. value 5 gives the
					// day_login_give text, a newline and +5; zero or negative stays silent.
					if (response.getStatus() == 1) {
						Integer value = (Integer) response.getData();
						if (value > 0) {
							String szMsg = String.format(Locale.getDefault(),
									"%s\n+%d", getResources().getString(
											R.string.day_login_give), value);
							UIHelper.ToastExperience(MainActivity.this, szMsg);
						}
					}
				}

				@Override
				public void onStart(BaseResponse response) {

				}

				@Override
				public void onFailure(BaseResponse response) {

				}
			});
			experienceDrawRequest.execute();
			break;

		case 11:
			// Type 11 logs out the same way but without the toast; other types are ignored.
			WJSession.sharedWJSession().logoutAndClearKey();
			UIHelper.startLoginActivity(this, true);
			break;
		}
	}

	private MainTab mTab;
	private FragmentManager mFragmentManager;
	/**
	 * Maps each tab item view ID to its fragment; formatFragment looks fragments up by these keys.
	 */
	private HashMap<Integer, Fragment> map;
	/**
	 * Time of the last back press that showed the exit hint, in milliseconds.
	 */
	private long exittime;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_main);
		// Paired with removeActivity in onDestroy, as is the chat observer registration below.
		AppManager.getAppManager().addActivity(this);
		initMain();

		LoginSocket();
		ChatObserverUtils.addObserver(this);
	}

	/**加载碎片控制对象*/
	private void initMain() {
		mFragmentManager = getSupportFragmentManager();

		map = new HashMap<Integer, Fragment>();
		map.put(R.id.main_mixed_nearby,
				mFragmentManager.findFragmentById(R.id.main_fragment_nearby) );
		map.put(R.id.main_mixed_chat,
				mFragmentManager.findFragmentById(R.id.main_fragment_chat) );
		map.put(R.id.main_mixed_discover,
				mFragmentManager.findFragmentById(R.id.main_fragment_hot) );
		map.put(R.id.main_mixed_myspace,
				mFragmentManager.findFragmentById(R.id.main_fragment_myspace) );
		// The nearby fragment is shown first; all four fragments come from the layout, so none is
		// created here.
		formatFragment(R.id.main_mixed_nearby);

		mTab = (MainTab) findViewById(R.id.main_tab_mixed);
		mTab.setOnTabItemClickListener(new MainTab.OnTabItemClickListener() {
			@Override
			public void tabItemClick(int position) {
				// The tab reports the value used as a key in map, so it must be one of the four
				// IDs registered above.
				formatFragment(position);
			}

			@Override
			public void actMenuClick() {
				showMainActMenu();
			}
		});
	}

	/**主界面菜单*/
	private void showMainActMenu() {
		PopupMainActMenuView popup = new PopupMainActMenuView(this);
		popup.showPopupWindow();
	}

	/**
	 * 连接
	 */
	private void LoginSocket() {
		// 判断一下是否需要更新数据表
		if (updateDataBase.isUpdate()) {
			// The dialog is created before the task runs because onPreExecute shows it.
			progressDialog = new WJProgressDialog(this);
			progressDialog.setMsgText(R.string.msg_update_db);
			UpdateDataTask task = new UpdateDataTask();
			task.execute(0);
		} else {
			// 直接登陆
			WJChatManager.shareInstance().login();
		}
	}

	private WJProgressDialog progressDialog;

	/**更新数据库*/
	private class UpdateDataTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Any exception is printed and swallowed so onPostExecute still logs into chat.
				updateDataBase.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			// Chat login and the update check wait until the database update ends.
			WJChatManager.shareInstance().login();
			UpdateUtils.autoCheckUpdate(WJApplication.getAppContext());
		}
	}

	/**格式化碎片控制器**/
	public void formatFragment(int value) {
		android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// Hides every fragment and then shows the chosen one in a single transaction;
		// commitAllowingStateLoss lets the switch happen even after state has been saved.
		for (Map.Entry<Integer, Fragment> entry : map.entrySet()) {
			mFragmentTransaction.hide(entry.getValue());
		}
		mFragmentTransaction.show(map.get(value)).commitAllowingStateLoss();
	}

	/**返回屏蔽*/
	@Override
	public void onBackPressed() {
		// Opens the home screen instead of finishing, so the activity stays alive; isCheckUpdate
		// is set so returning triggers a new check in onStart.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		isCheckUpdate = true;
	}

	/** 跳出当前程序时触发 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Recorded here and consumed in onResume, where it triggers the event article request.
		WJApplication.setFlagHomeToMain(true);
	}

	/** 重新打开主页触发 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("重新打开主页", "堆栈清理");
		// Bringing this activity back with a new intent always resets to the nearby fragment.
		formatFragment(R.id.main_mixed_nearby);
		super.onNewIntent(intent);
	}

	/**重载系统回调函数**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 4 with RESULT_OK switches to the myspace fragment; result code 5 from any
		// request refreshes the nearby fragment.
		if (resultCode == RESULT_OK && requestCode == 4) {
			formatFragment(R.id.main_mixed_myspace);
		} else if (resultCode == 5) {
			NearByFragment mNearBy = (NearByFragment) mFragmentManager
					.findFragmentById(R.id.main_fragment_nearby);
			mNearBy.refreshNearByUserAvailable();
		}
	}

	/**
	 * Activity启动后回调函数 检查更新
	 */
	@Override
	protected void onStart() {
		super.onStart();

		MessageNotification.shareInstance().cleanNotify(); // 清除通知栏

		if (isCheckUpdate) {
			UpdateUtils.autoCheckUpdate(this);
			isCheckUpdate = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs only after the user left and came back, and only while no event article is shown;
		// the flag is cleared first so it fires once per return.
		if (!EventArticleInfo.isShowEventArticle()
				&& WJApplication.isFlagHomeToMain()) {
			WJApplication.setFlagHomeToMain(false);

			doubleExperienceRequest
					.setOnResponseListener(new OnResponseListener() {

						@Override
						public void onSuccess(BaseResponse response) {
							EventArticleInfo info = new EventArticleInfo();
							// The response data goes in as its string form.
							info.setInstances(String.format("%s",
									response.getData()));
						}

						@Override
						public void onStart(BaseResponse response) {
						}

						@Override
						public void onFailure(BaseResponse response) {
						}
					});
			doubleExperienceRequest.execute();
		}

		// Unlike the request above, this one is sent on every resume, with type 2 and no listener
		// set here.
		sixSpaceUserTypeRequest
				.setRequestType(2);
		sixSpaceUserTypeRequest.execute();
	}

	@Override
	protected void onDestroy() {
		// Unregistered so chat messages no longer reach a destroyed activity.
		ChatObserverUtils.removeObserver(this);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Two back presses within 2000 ms go home: e.g. exittime 10000 and a press at 11500
			// gives 1500, not over 2000, so the home screen opens; otherwise the press only shows
			// the hint and records the time.
			if (System.currentTimeMillis() - exittime > 2000) {
				UIHelper.ToastGoodMessage(this, R.string.back_again_to_exit);
				exittime = System.currentTimeMillis();
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			// The back key is always consumed here; other keys get the default handling.
			isExit = true;
			break;
		default:
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	/**
	 * Returns the tab bar found in initMain; null before onCreate has run it.
	 */
	public MainTab getMainTab() {
		return mTab;
	}
}

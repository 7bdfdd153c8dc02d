/*
 * Runs a shake screen that finds either a nearby user or a nearby activity and shows it on a
 * result card. Accelerometer readings reach sensorShake, which starts a request for the current
 * mode. On later shakes it first slides the old card down and sends the request when that
 * animation ends. onSuccess dispatches on the request-type tag (1 user, 2 activity, 3 ball sent, 4
 * ball count), fills and slides up the card, and moves the previously shown result into a capped
 * history list that is saved in onDestroy. switchStatus, shakeingFlag and first are shared by the
 * sensor path, the tab switch and the response handlers.
 */
package com.valvitor.ui.Hot;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.GiftFreeCountRequest;
import com.valvitor.api.http.request.GiftFreeSendRequest;
import com.valvitor.api.http.request.ShakeActivityRequest;
import com.valvitor.api.http.request.ShakeUserRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Gift.SendGiftActivity;
import com.valvitor.ui.Gift.SendSuccessCallback;
import com.valvitor.ui.ItemApadter.ActivityItemBannerAdapter;
import com.valvitor.ui.ItemApadter.UserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.BizUtils;
import com.valvitor.utils.Sound;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The activity is its own accelerometer listener (registered in onResume) and the response
 * listener of all four request objects, so every network result arrives in onSuccess or onFailure
 * here.
 */
public class ShakeView extends WJBaseActivity implements SensorEventListener {

	/**
	 * Request objects are built once and reused for every shake; onCreate tags each with a request
	 * type that onSuccess and onFailure switch on.
	 */
	private ShakeUserRequest shakeUserRequest = new ShakeUserRequest();
	private ShakeActivityRequest shakeActivityRequest = new ShakeActivityRequest();
	private GiftFreeSendRequest giftFreeSendRequest = new GiftFreeSendRequest();
	private GiftFreeCountRequest giftFreeCountRequest = new GiftFreeCountRequest();

	private SensorManager mSensorManager;
	/**
	 * True from the start of a shake until a user or activity response (success or failure)
	 * arrives, or until a tab switch; while true, further shakes are ignored.
	 */
	private boolean shakeingFlag;
	/**
	 * True until the first shake after creation or after a tab switch; while true no result card
	 * is showing, so the request can be sent without sliding a card down first.
	 */
	private boolean first = true;

	/**
	 * Typed as Object, so every read casts elements to WJActivityInfo.
	 */
	private ArrayList<Object> listShakeActHistory;
	private ArrayList<WJUserInfo> listShakeUserHistory;
	private ListView lvUser;
	private ListView lvAct;
	private SlidingDrawer mSlidingDrawer;
	private View shakeResultUserView;
	private View shakeResultActivityView;

	/**
	 * The result currently on screen; it joins the history list only when a newer result replaces
	 * it, so the shown item is never also in the list.
	 */
	private WJUserInfo prevUserInfo;
	private WJActivityInfo prevActInfo;

	/**
	 * 1 means user mode and 0 means activity mode; bindSwitchEvent sets it to 1 during onCreate,
	 * so the initial 0 is never used for a shake.
	 */
	private int switchStatus = 0;
	/**
	 * Target of the detail, ball, gift and chat actions; in activity mode it holds the activity
	 * creator's ID, not an activity's.
	 */
	private long userID;
	private long activityID;

	private int leftBallCount = 0;
	/**
	 * Set after a successful ball send and cleared on each new result, which limits ball sends to
	 * one per shown result.
	 */
	private boolean hasSendBall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_view);
		setTitleView(R.string.title_activity_shake);

		// The numbers 1 to 4 here must match the cases in onSuccess. Latitude and longitude are
		// read once here and nothing in this class updates them later.
		shakeUserRequest.setRequestType(1);
		shakeUserRequest.setOnResponseListener(this);
		shakeUserRequest.setLat(LBSUtils.sharedLBSService().getF_lat());
		shakeUserRequest.setLng(LBSUtils.sharedLBSService().getF_lng());

		shakeActivityRequest.setRequestType(2);
		shakeActivityRequest.setOnResponseListener(this);
		shakeActivityRequest.setLat(LBSUtils.sharedLBSService().getF_lat());
		shakeActivityRequest.setLng(LBSUtils.sharedLBSService().getF_lng());

		giftFreeSendRequest.setRequestType(3);
		giftFreeSendRequest.setOnResponseListener(this);
		// Both ball requests use gift item 2, so the fetched remaining count refers to the same
		// item that is sent.
		giftFreeSendRequest.setGift_item(2);
		// 如果已经登录了需要获取免费赠送礼物的剩余数量
		giftFreeCountRequest.setRequestType(4);
		giftFreeCountRequest.setOnResponseListener(this);
		giftFreeCountRequest.setGift_item(2);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		shakeResultUserView = findViewById(R.id.shake_result_layout);
		// Both cards stay hidden until a first result arrives; slideResultUp makes the card for
		// the current mode visible.
		shakeResultUserView.setVisibility(View.GONE);

		shakeResultActivityView = findViewById(R.id.shake_result_layout2);
		shakeResultActivityView.setVisibility(View.GONE);

		// lvAct must be assigned before bindSwitchEvent, which sets its visibility and would
		// otherwise dereference null.
		lvAct = (ListView) findViewById(R.id.lvShakeActHidtory);
		bindSwitchEvent();// 绑定切换事件
		bindSoundEvent();// 绑定声音事件
		// leftBallCount is still 0 here, so both count badges start hidden until the count request
		// answers.
		setBallLeftCount();

		// 用户摇一摇历史
		listShakeUserHistory = LocalStore.shareInstance().getShakeUserHistory();
		listShakeActHistory = LocalStore.shareInstance().getShakeActHistory();

		lvUser = (ListView) findViewById(R.id.lvShakeUserHidtory);
		lvUser.setAdapter(new UserItemAdapter(ShakeView.this, listShakeUserHistory));

		lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WJUserInfo info = (WJUserInfo) lvUser.getAdapter().getItem(position);
				if (info != null)
					UIHelper.startUserDetail(ShakeView.this, info.getUserID());
			}
		});

		lvAct.setAdapter(new ActivityItemBannerAdapter(ShakeView.this, listShakeActHistory));

		lvAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WJActivityInfo info = (WJActivityInfo) listShakeActHistory.get(position);
				if (info != null)
					UIHelper.startActDetail(ShakeView.this, info.getActivityID());
			}
		});

		final ImageView arrowView = (ImageView) findViewById(R.id.shake_history_arrow);

		// sensorShake ignores shakes while this drawer is open.
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.sdShakeHistry);
		mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				arrowView.setImageResource(R.drawable.btn_shake_history_arrow_up);
			}
		});

		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				arrowView.setImageResource(R.drawable.btn_shake_history_arrow_down);
			}
		});
	}

	/**
	 * Moves prevUserInfo to the front of the user history, removing an earlier entry with the same
	 * user ID and keeping at most 10 entries. For example, with 10 entries and no match, the last
	 * one is dropped and the new one is inserted, so the list still has 10; with a match, removing
	 * it leaves 9, so nothing else is dropped.
	 */
	void addUserHistory() {
		if (prevUserInfo != null) {
			int index = -1;
			// The scan keeps the last matching index, and only that one entry is removed.
			for (int i = 0; i < listShakeUserHistory.size(); i++) {
				if (listShakeUserHistory.get(i).getUserID() == prevUserInfo.getUserID()) {
					index = i;
				}
			}

			if (index > -1) {
				listShakeUserHistory.remove(index);
			}

			// Checked after the duplicate removal, so the insert below never raises the size above
			// 10.
			if (listShakeUserHistory.size() > 9) {
				listShakeUserHistory.remove(listShakeUserHistory.size() - 1);
			}

			listShakeUserHistory.add(0, prevUserInfo);
			((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Same front insert, ID-based removal of a duplicate and 10-entry cap as addUserHistory,
	 * applied to activities compared by activity ID.
	 */
	void addActHistory() {
		if (prevActInfo != null) {
			int index = -1;
			for (int i = 0; i < listShakeActHistory.size(); i++) {
				if (((WJActivityInfo) listShakeActHistory.get(i)).getActivityID() == prevActInfo.getActivityID()) {
					index = i;
				}
			}

			if (index > -1) {
				listShakeActHistory.remove(index);
			}

			if (listShakeActHistory.size() > 9) {
				listShakeActHistory.remove(listShakeActHistory.size() - 1);
			}

			listShakeActHistory.add(0, prevActInfo);
			((BaseAdapter) lvAct.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists both lists; the result still on screen is not in them, because it is added only
		// when replaced.
		LocalStore.shareInstance().setShakeHistoryPreferences(listShakeUserHistory, listShakeActHistory);
	}

	@Override
	public void onFailure(BaseResponse response) {
		super.onFailure(response);
		// Only the two shake requests clear the flag, so the user can shake again after a failed
		// search; failures of the ball requests are left to the base class.
		if (response.getRequestType() == 1 || response.getRequestType() == 2) {
			shakeingFlag = false;
		}
	}

	@Override
	public void onSuccess(BaseResponse response) {
		switch (response.getRequestType()) {
		case 1: {
			shakeingFlag = false;
			WJUserInfo userInfo = (WJUserInfo) response.getData();
			userID = userInfo.getUserID();
			// The result shown until now is archived before the new one takes its place.
			if (prevUserInfo != null)
				addUserHistory();
			prevUserInfo = userInfo;
			fillUserInfo(userInfo);
			slideResultUp();
			// A new result re-enables throwing a ball.
			hasSendBall = false;
		}
			break;

		case 2: {
			shakeingFlag = false;
			WJActivityInfo activityInfo = (WJActivityInfo) response.getData();
			activityID = activityInfo.getActivityID();
			// An activity ID of 0 or less is treated as nothing found. The card, already slid down
			// and hidden, stays hidden and the flag is still cleared. activityID keeps that value,
			// so onShakeActClick does nothing.
			if (activityID > 0) {
				// Ball, gift and chat actions in activity mode go to the activity's creator.
				userID = activityInfo.getUserInfo().getUserID();
				if (prevActInfo != null)
					addActHistory();
				prevActInfo = activityInfo;
				fillActivityInfo(activityInfo);
				slideResultUp();
				hasSendBall = false;
			}
		}
			break;

		case 4: {
			// A null count leaves the previous count and badges unchanged.
			Integer leftCount = (Integer) response.getData();
			if (leftCount != null) {
				leftBallCount = leftCount.intValue();
				setBallLeftCount();
			}
		}
			break;

		case 3: {
			// Status 1 is success; the count is decremented locally instead of being fetched
			// again, so badges show one less at once.
			int temporaryStatus = response.getStatus();
			if (temporaryStatus == 1) {
				UIHelper.ToastGoodMessage(this, R.string.msg_hydrangea_success);
				leftBallCount--;
				setBallLeftCount();
				hasSendBall = true;
			} else {
				UIHelper.ToastErrorMessage(
						this,
						ErrorUtils.getErrorString(response.getError_code(), response
								.getError_msg()));
			}
		}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取仍剩余的球数, again on return, so a login made from this screen fetches the count
		if (WJSession.sharedWJSession().isLogin()) {
			giftFreeCountRequest.execute();
		}
		// Sensor updates are registered on every resume and dropped in both onPause and onStop, so
		// shakes are only handled while the screen is in front.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Fires when any axis exceeds 17 m/s², well above the roughly 9.8 of gravity at rest.
			// For example, values (3, 18.2, 9.8) trigger because 18.2 > 17. A burst of such events
			// during one shake is absorbed by the shakeingFlag guard in sensorShake.
			if ((Math.abs(values[0]) > 17 ||
					Math.abs(values[1]) > 17 ||
					Math.abs(values[2]) > 17)) {
				sensorShake();
			}
		}
	}

	private void sensorShake() {
		// No new search starts while one is pending or while the history drawer covers the screen.
		if (!shakeingFlag && !mSlidingDrawer.isOpened()) {
			shakeingFlag = true;
			slideResultShakeImage();
			// On the first shake nothing is showing, so the request goes out at once; later shakes
			// hand the request to slideResultDown, which sends it once the old card is off screen.
			if (first) {
				first = false;

				// 检查声音并播放摇一摇的声音
				if (LocalStore.shareInstance().isShakeSoundOn())
					Sound.playMsgSound(Sound.SoundPlayMode.PLAY_SHAKE);

				if (switchStatus == 0) {
					shakeActivityRequest.execute();
				} else {
					shakeUserRequest.execute();
				}
			} else {
				// 检查声音并播放摇一摇的声音
				if (LocalStore.shareInstance().isShakeSoundOn())
					Sound.playMsgSound(Sound.SoundPlayMode.PLAY_SHAKE);
				slideResultDown();
			}
		}
	}

	/**
	 * Fills the user card; the distance line reads "distance | location time", with distance
	 * computed from the user's stored position to the current location.
	 */
	private void fillUserInfo(WJUserInfo userInfo) {
		NetImageView avartarView = (NetImageView) findViewById(R.id.avatar);
		avartarView.setDefaultRes(R.drawable.wj_default_avatar);
		avartarView.setRoundPx(5);
		avartarView.load160X160Image(userInfo.getAvatar());
		TextView nickView = (TextView) findViewById(R.id.nick);
		nickView.setText(userInfo.getNick());
		TextView sigatureLabel = (TextView) findViewById(R.id.signature);
		sigatureLabel.setText(userInfo.getSignature());
		GenderAgeWidget genderAge = (GenderAgeWidget) findViewById(R.id.user_age);
		genderAge.setGender(userInfo.getGender());
		genderAge.setAge(userInfo.getAge());
		Point point = new Point(userInfo.getLat(), userInfo.getLng());
		int distance = LBSUtils.sharedLBSService().calcDistance(point);
		TextView distanceLabel = (TextView) findViewById(R.id.tv_divideline);
		distanceLabel.setText(String.format("%s | %s",
				ToolUtils.prettyDistance(distance),
				ToolUtils.timeT4(userInfo.getLocationRefreshTime())));
	}

	private void fillActivityInfo(WJActivityInfo actInfo) {
		NetImageView avartarView = (NetImageView) findViewById(R.id.avatar2);

		avartarView.setDefaultRes(R.drawable.wj_default_avatar);
		avartarView.setRoundPx(5);

		// Falls back to the creator's avatar when the activity has no image of its own.
		String imageUrl = actInfo.getImage();
		if (StringUtils.isEmpty(imageUrl))
			imageUrl = actInfo.getUserInfo().getAvatar();

		avartarView.load160X160Image(imageUrl);

		TextView titleView = (TextView) findViewById(R.id.act_title);
		titleView.setText(actInfo.getTitle());

		TextView actMode = (TextView) findViewById(R.id.act_mode);
		actMode.setVisibility(View.VISIBLE);
		actMode.setText(ActivityExpenseMode.getString(this, actInfo.getExpenseMode()));

		// Expense modes 1 to 4 each get a background colour; any other mode hides the label set
		// just above.
		switch (actInfo.getExpenseMode()) {
		case 1: // 我请客
			actMode.setBackgroundResource(R.color.shake_act_mode_mine);
			break;

		case 2: // 你请客
			actMode.setBackgroundResource(R.color.shake_act_mode_you);
			break;

		case 3: // AA制
			actMode.setBackgroundResource(R.color.shake_act_mode_aa);
			break;

		case 4:
			actMode.setBackgroundResource(R.color.shake_act_mode_nanm);
			break;

		default:
			actMode.setVisibility(View.GONE);
			break;
		}

		GenderAgeWidget genderAge = (GenderAgeWidget) findViewById(R.id.user_age2);
		genderAge.setGender(actInfo.getUserInfo().getGender());
		genderAge.setAge(actInfo.getUserInfo().getAge());

		Point point = new Point(actInfo.getLat(), actInfo.getLng());
		int distance = LBSUtils.sharedLBSService().calcDistance(point);
		TextView distanceLabel = (TextView) findViewById(R.id.tv_divideline2);
		// The activity card puts begin time first and distance second, the reverse of the user
		// card's order.
		distanceLabel.setText(String.format("%s | %s",
				ToolUtils.timeT8(actInfo.getBeginTime()),
				ToolUtils.prettyDistance(distance)));

		TextView nickView = (TextView) findViewById(R.id.nick2);
		nickView.setText(actInfo.getUserInfo().getNick());
	}

	/**
	 * Shows only the card for the current mode and slides it up from 600 px below to its place
	 * over 500 ms.
	 */
	private void slideResultUp() {
		if (switchStatus == 1) {
			shakeResultUserView.setVisibility(View.VISIBLE);
			shakeResultActivityView.setVisibility(View.GONE);
		} else {
			shakeResultUserView.setVisibility(View.GONE);
			shakeResultActivityView.setVisibility(View.VISIBLE);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				Animation animUp = getSlideTranslateAnim(0, 0, 600, 0, 500, 0);
				Animation.AnimationListener listener = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Clearing the finished animation drops the fill-after transform, leaving the
					// card at its laid-out position.
					@Override
					public void onAnimationEnd(Animation animation) {
						(switchStatus == 1 ? shakeResultUserView
								: shakeResultActivityView).clearAnimation();
					}
				};
				animUp.setAnimationListener(listener);
				(switchStatus == 1 ? shakeResultUserView
						: shakeResultActivityView).startAnimation(animUp);
			}
		});
	}

	/**
	 * Plays the shake_image_rotate animation on the shake image and clears it when done.
	 */
	private void slideResultShakeImage() {
		runOnUiThread(new Runnable() {
			public void run() {
				final ImageView shakeImage = (ImageView) findViewById(R.id.shake_image);
				Animation shakeAnim = android.view.animation.AnimationUtils.loadAnimation(
						ShakeView.this, R.anim.shake_image_rotate);
				Animation.AnimationListener listener = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						shakeImage.clearAnimation();
					}
				};
				shakeAnim.setAnimationListener(listener);
				shakeImage.startAnimation(shakeAnim);
			}
		});
	}

	/**
	 * Slides the current mode's card 600 px down over 500 ms, then hides it and sends the request
	 * for whichever mode switchStatus holds when the animation ends.
	 */
	private void slideResultDown() {
		if (switchStatus == 1) {
			shakeResultUserView.setVisibility(View.VISIBLE);
			shakeResultActivityView.setVisibility(View.GONE);
		} else {
			shakeResultUserView.setVisibility(View.GONE);
			shakeResultActivityView.setVisibility(View.VISIBLE);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				Animation animDown = getSlideTranslateAnim(0, 0, 0, 600, 500, 0);
				Animation.AnimationListener listener = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						(switchStatus == 1 ? shakeResultUserView
								: shakeResultActivityView).clearAnimation();
						(switchStatus == 1 ? shakeResultUserView
								: shakeResultActivityView).setVisibility(View.GONE);
						// 动画结束后再发起请求
						if (switchStatus == 1) {
							shakeUserRequest.execute();
						} else {
							shakeActivityRequest.execute();
						}
					}
				};
				animDown.setAnimationListener(listener);
				(switchStatus == 1 ? shakeResultUserView
						: shakeResultActivityView).startAnimation(animDown);
			}
		});
	}

	/**
	 * The title button icon shows the stored sound setting. Each click reads the stored value
	 * again, shows the opposite icon and stores the flipped value, so the icon and the setting
	 * stay in step.
	 */
	private void bindSoundEvent() {
		boolean isSoundOn = LocalStore.shareInstance().isShakeSoundOn();

		setTitleRightBtn(isSoundOn ? R.drawable.shake_sound_on
				: R.drawable.shake_sound_off, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSoundOn = LocalStore.shareInstance().isShakeSoundOn();

				navigation_Bar.getTitleBarBtn()
						.setCompoundDrawablesWithIntrinsicBounds(
								isSoundOn ? R.drawable.shake_sound_off
										: R.drawable.shake_sound_on, 0, 0, 0);

				LocalStore.shareInstance().setShakeSoundOn(!isSoundOn);
			}
		});
	}

	/**
	 * Both tabs share one listener. A click stops and hides both cards, sets the mode, and shows
	 * the activity history list only in activity mode. It then resets both flags, so the next
	 * shake searches immediately without a slide-down.
	 */
	private void bindSwitchEvent() {
		final MixedTextDrawView shakeUser = (MixedTextDrawView) findViewById(R.id.shake_mixed_user);
		shakeUser.setTextGravity(Gravity.CENTER);
		shakeUser.notifyMixed(true);

		final MixedTextDrawView shakeAct = (MixedTextDrawView) findViewById(R.id.shake_mixed_act);
		shakeAct.setTextGravity(Gravity.CENTER);
		shakeAct.notifyMixed(false);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeResultUserView.clearAnimation();
				shakeResultActivityView.clearAnimation();
				shakeResultUserView.setVisibility(View.GONE);
				shakeResultActivityView.setVisibility(View.GONE);

				switch (v.getId()) {
				case R.id.shake_mixed_user:
					shakeUser.notifyMixed(true);
					shakeAct.notifyMixed(false);
					switchStatus = 1;
					lvAct.setVisibility(View.GONE);
					break;

				case R.id.shake_mixed_act:
					shakeUser.notifyMixed(false);
					shakeAct.notifyMixed(true);
					switchStatus = 0;
					lvAct.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

				shakeingFlag = false;
				first = true;
			}
		};

		shakeUser.setOnClickListener(listener);
		shakeAct.setOnClickListener(listener);

		// Starts in user mode, matching the user tab highlighted above.
		switchStatus = 1;
		lvAct.setVisibility(View.GONE);
	}

	/**
	 * Tapping the image takes the same path and the same guards as a physical shake.
	 */
	public void onShakeImageClick(View view) {
		sensorShake();
	}

	/**
	 * userID stays 0 until a first result arrives, so this does nothing before then.
	 */
	public void onShakeUserClick(View view) {
		if (userID > 0) {
			UIHelper.startUserDetail(this, userID);
		}
	}

	public void onShakeActClick(View view) {
		if (activityID > 0) {
			UIHelper.startActDetail(this, activityID);
		}
	}

	/**
	 * Needs a login, a positive remaining count and no ball already sent to this result. Only
	 * confirming the popup sends the request; the outcome is handled in onSuccess case 3.
	 */
	public void onShakeSendBallClick(View view) {
		if (!WJSession.sharedWJSession().isLogin()) {
			UIHelper.startLoginActivity(this);
		} else {
			if (leftBallCount <= 0) {
				UIHelper.ToastErrorMessage(this, R.string.msg_hydrangea_over);
				return;
			}
			if (hasSendBall) {
				UIHelper.ToastErrorMessage(this, R.string.msg_hydrangea_comment);
				return;
			}

			PopupDialogWidget popup = new PopupDialogWidget(this);
			popup.setTitle(R.string.tv_throwball);
			popup.setMessage(R.string.msg_hydrangea_ask);
			popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
				@Override
				public void onEventClick(PopupObject obj) {
					giftFreeSendRequest.setUser_id(userID);
					giftFreeSendRequest.execute();
				}
			});
			popup.showPopupWindow();
		}
	}

	public void onShakeSendGiftClick(View view) {
		if (!WJSession.sharedWJSession().isLogin()) {
			UIHelper.startLoginActivity(this);
		} else {
			// SendGiftView is a static nested class, so the callback holds no reference to this
			// activity.
			UIHelper.startSendGift(this, userID, new SendGiftView());
		}
	}

	public void onShakeSendMsgClick(View view) {
		if (!WJSession.sharedWJSession().isLogin()) {
			UIHelper.startLoginActivity(this);
		} else {
			UIHelper.startChatActivity(this, userID, "");
		}
	}

	/**
	 * Updates both count badges together; a count of 0 or less makes them invisible while keeping
	 * their layout space.
	 */
	private void setBallLeftCount() {
		TextView countView = (TextView) findViewById(R.id.msg_unread_count);
		TextView countView2 = (TextView) findViewById(R.id.msg_unread_count2);
		if (leftBallCount > 0) {
			countView.setVisibility(View.VISIBLE);
			countView2.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(leftBallCount));
			countView2.setText(String.valueOf(leftBallCount));
		} else {
			countView.setVisibility(View.INVISIBLE);
			countView2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a translate animation with overshoot tension 2. Fill-after keeps the view at the end
	 * position until clearAnimation is called by the listeners above.
	 */
	private Animation getSlideTranslateAnim(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, long duration, long startOffset) {
		TranslateAnimation slidAnim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		slidAnim.setInterpolator(new OvershootInterpolator(2));
		slidAnim.setFillEnabled(true);
		slidAnim.setFillAfter(true);
		slidAnim.setDuration(duration);
		slidAnim.setStartOffset(startOffset);
		return slidAnim;
	}

	/**
	 * After a gift is sent, shows a success toast. If the conversation screen is open, it posts
	 * the gift on the default EventBus; otherwise it stores a gift message from the current user
	 * to the gift's receiver with status MSG_SEND_UNREAD. In both cases it then closes the gift
	 * screen.
	 */
	public static class SendGiftView implements SendSuccessCallback {
		private static final long serialVersionUID = -3416010536839750217L;

		@Override
		public void redirect(SendGiftActivity context, WJGiftInfo giftInfo) {
			UIHelper.ToastGoodMessage(context, R.string.msg_give_gift_success);
			if (BizUtils.isOpenConversationActivity()) {
				EventBus.getDefault().post(giftInfo);
			} else {
				ContentGift content = new ContentGift();
				content.setGiftInfo(giftInfo);
				content.setSenderUserID(WJSession.sharedWJSession().getUserid());

				ContentMessage msg = ContentMessage.MessageWithContent(content);
				msg.setSid(WJSession.sharedWJSession().getUserid());
				msg.setRid(giftInfo.getRid());
				msg.setContent(content);
				msg.setStatus(MessageState.MSG_SEND_UNREAD.ordinal());
				WJChatManager.shareInstance().saveMessage(msg);
			}
			context.finish();
		}
	}
}

/*
 * Collects static helpers: pixel conversions from the context's display metrics, soft keyboard
 * control, foreground checks through ActivityManager, PowerManager and KeyguardManager,
 * custom-layout toasts, and launchers for the app's screens. Each launcher builds an explicit
 * Intent with the extras its target reads and passes it to start, which adds
 * FLAG_ACTIVITY_NEW_TASK for contexts that are not an Activity, or to startForResult, which uses
 * an Activity's result channel with a REQUEST_* code. Launchers that take an Activity call
 * startActivity or startActivityForResult themselves, so they need a live Activity, and their
 * answers arrive in its onActivityResult. Extra keys differ in case and spelling between screens
 * and must match exactly.
 */
package com.valvitor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import android.content.Intent;
import android.os.Bundle;

import com.valvitor.api.data.MallProductInfo;
import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.data.TransfersInfo;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.group.GroupMembersInfo;
import com.valvitor.api.data.group.GroupSpaceDetailsInfo;
import com.valvitor.api.data.group.headlines.InviteSearchInfo;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.ui.Gift.SendSuccessCallback;
import com.valvitor.ui.Activity.ActivityDetailNewView;
import com.valvitor.ui.Activity.ActivityApplyUserListView;
import com.valvitor.ui.Activity.ActivityJoinInfoView;
import com.valvitor.ui.Activity.ActivityByUser;
import com.valvitor.ui.Activity.Comment.ActPublishView;
import com.valvitor.ui.Chat.Converation.ActivityDynamic.ActivityNewDynamic;
import com.valvitor.ui.Available.CardAvailableInvitationView;
import com.valvitor.ui.Chat.follwingbroadcast.BroadcastList;
import com.valvitor.ui.Activity.Comment.BuyDiscountActView;
import com.valvitor.ui.Activity.Comment.ChangeHotMovieView;
import com.valvitor.ui.Activity.Comment.ChangePartyPlaceView;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.ui.Chat.ChatBgChangeActivity;
import com.valvitor.ui.Chat.ChatSysBgListActivity;
import com.valvitor.ui.complaint.ComplaintActivity;
import com.valvitor.ui.group.Create.headlines.CustomGradeActivity;
import com.valvitor.ui.group.Create.headlines.HonorGradeActivity;
import com.valvitor.ui.face.FaceDetailActivity;
import com.valvitor.ui.face.FaceProfileActivity;
import com.valvitor.ui.Chat.Converation.GroupConversationActivity;
import com.valvitor.ui.group.GroupSpaceActivity;
import com.valvitor.ui.group.GroupSetEditActivity;
import com.valvitor.ui.group.GroupUsersListActivity;
import com.valvitor.ui.group.Create.GroupCreateModelActivity;
import com.valvitor.ui.group.Create.GroupCreateTypePositionActivity;
import com.valvitor.ui.group.Create.GroupCreateTypeActivity;
import com.valvitor.ui.group.Create.GroupCreatePositionActivity;
import com.valvitor.ui.group.Create.GroupCreateDetailsActivity;
import com.valvitor.ui.group.GroupMessageAuthActivity;
import com.valvitor.ui.group.Create.headlines.InviteSearchUserActivity;
import com.valvitor.ui.group.Create.headlines.InviteNewMembersActivity;
import com.valvitor.ui.Chat.Converation.ChatInvitationCardView;
import com.valvitor.ui.Available.TaAvailableDateView;
import com.valvitor.ui.LikeBa.HotPlaceActivity;
import com.valvitor.ui.LikeBa.LikeBaActivity;
import com.valvitor.ui.LikeBa.LikePersonsActivity;
import com.valvitor.ui.LikeBa.PlaceGroupActivity;
import com.valvitor.ui.LikeBa.PlaceActActivity;
import com.valvitor.ui.LikeBa.MineOrOtherLikeActivity;
import com.valvitor.ui.LikeBa.SendInvitationCardActivity;
import com.valvitor.ui.LikeBa.SelectCityActivity;
import com.valvitor.ui.MainActivity.MainActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicNewView;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicDetailActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicHomeActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicMoreTopicActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicTopicActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicPublishActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicTextPublishActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicTransferTopicActivity;
import com.valvitor.ui.Chat.Converation.NoticeActivity;
import com.valvitor.ui.Hot.SixSpace.SixSpacePictureWallView;
import com.valvitor.ui.Hot.SixSpace.New.SixSpaceNewPairView;
import com.valvitor.ui.Mall.OrderCreate;
import com.valvitor.ui.Space.Credit.OtherCreditScoreView;
import com.valvitor.ui.Gift.ReceivedGiftActivity;
import com.valvitor.ui.Gift.SendGiftActivity;
import com.valvitor.ui.Hot.Awardtask.TaskShareActivity;
import com.valvitor.ui.Space.OtherSpaceActivity;
import com.valvitor.ui.Space.MySpaceEditActivity;
import com.valvitor.ui.Space.MineSpaceDetailsActivity;
import com.valvitor.ui.Settings.WebBrowserActivity;
import com.valvitor.widget.webbrowser.ValviTorBaWebBrowser;
import com.valvitor.widget.webbrowser.WebBrowserView;
import com.valvitor.ui.Available.ChatAvailableInvitationView;
import com.valvitor.ui.Hot.Awardtask.AwardTaskActivity;
import com.valvitor.ui.face.FaceListActivity;
import com.valvitor.ui.face.MyFaceListActivity;
import com.valvitor.ui.group.GroupJoinListActivity;
import com.valvitor.ui.group.GroupNearByListActivity;
import com.valvitor.ui.group.Create.headlines.HeadlinesBidActivity;
import com.valvitor.ui.LikeBa.LikeDynamicActivity;
import com.valvitor.ui.LoginAndRegister.Login;
import com.valvitor.ui.LoginAndRegister.LoginGuide;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicMsgListActivity;
import com.valvitor.ui.Hot.SixSpace.OpenMailListView;
import com.valvitor.ui.Hot.SixSpace.SixSpaceView;
import com.valvitor.ui.Hot.SixSpace.SixSpacePairListView;
import com.valvitor.ui.Hot.SixSpace.SixSpaceUserPhotoView;
import com.valvitor.ui.Hot.ShakeView;
import com.valvitor.ui.Gift.RechargeActivity;
import com.valvitor.ui.Hot.Awardtask.TaskBindQQActivity;
import com.valvitor.ui.Hot.Awardtask.TaskBindWeiboActivity;
import com.valvitor.ui.Hot.Awardtask.TaskBindWeixinActivity;
import com.valvitor.ui.Hot.Awardtask.TaskDailyActivity;
import com.valvitor.ui.Hot.Awardtask.TaskRechargeActivity;
import com.valvitor.ui.Hot.Awardtask.TaskUserinfoCompleteActivity;
import com.valvitor.ui.Available.UserAvailableView;
import com.valvitor.ui.Space.WallPaperEditActivity;
import com.valvitor.ui.LikeBa.WanderWillActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen sizes, input method, toasts, app state checks, and one start method per screen that the
 * code opens.
 */
public class UIHelper {

	// ---------------------------------------------------------------- sizes

	public static int dipToPx(Context context, int dip) {
		// Widens the int to a float so that both overloads round the same way.
		return dipToPx(context, (float) dip);
	}

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dip at
		// density 2.75 is 27.5 and gives 28, while 10 dip at 1.5 is 15.5 and is cast to 15.
		// Negative values round toward zero, so -10 dip at 1.5 gives -14.
		return (int) (dip * density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale, so the same sp gives more pixels when
		// system text is larger; rounding works as in dipToPx.
		return (int) (sp * scaledDensity + 0.5f);
	}

	public static int getScreenPixWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// These are the current display metrics, so width and height swap when the orientation
		// changes.
		return dm.widthPixels;
	}

	public static int getScreenPixHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	// ---------------------------------------------------------------- input method

	public static void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Any view in the window will do, because the window token, not the focused view, selects
		// the keyboard to hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputMethod(View view) {
		// Focus is requested first because showSoftInput acts on the view that holds input focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling this while the keyboard is showing
		// hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** Shows the keyboard after delay ms, once the edit text is laid out. */
	public static void showInputMethod(final EditText editText, int delay) {
		// The Handler binds to the looper of the calling thread, so this must be called from a
		// looper thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInputMethod(editText);
			}
		}, delay);
	}

	// ---------------------------------------------------------------- misc

	/** Query appended to an activity's order or address url: the current user and the activity. */
	public static String getOrderUID(long actID) {
		// Example: user 1001 and activity 55 give "?uid=1001_55".
		return "?uid=" + WJSession.sharedWJSession().getUserid() + "_" + actID;
	}

	/** True when the task in front is not this application's. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ComponentName top = getTopActivity(context);
		return top != null && !top.getPackageName().equals(context.getPackageName());
	}

	/** True when the activity in front belongs to this application. */
	public static boolean isTopActivity(Context context) {
		ComponentName top = getTopActivity(context);
		// With no task info, both this method and isApplicationBroughtToBackground return false,
		// so one is not simply the negation of the other.
		return top != null && top.getPackageName().equals(context.getPackageName());
	}

	/**
	 * Despite its name, true while the screen is on and not behind the keyguard, i.e. the user can
	 * see the app (MessageNotification: "top screen is current and the screen is open").
	 */
	public static boolean isScreenLocked(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return pm.isInteractive() && !km.isKeyguardLocked();
	}

	@SuppressWarnings("deprecation")
	private static ComponentName getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested; its top activity is the one the user sees.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	// ---------------------------------------------------------------- toasts

	public static void ToastMessage(Context context, int msg) {
		ToastMessage(context, context.getResources().getString(msg));
	}

	public static void ToastMessage(Context context, String msg) {
		// Icon 0 means no left drawable, so plain messages show text only.
		showToast(context, msg, 0);
	}

	public static void ToastErrorMessage(Context context, int msg) {
		// The resource is resolved first, so an empty string resource is also dropped by the
		// emptiness check.
		ToastErrorMessage(context, context.getResources().getString(msg));
	}

	/** Error toasts carry the warning icon; an empty message (e.g. a failed request without text) shows nothing. */
	public static void ToastErrorMessage(Context context, String msg) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		showToast(context, msg, R.drawable.icon_post_warning);
	}

	public static void ToastGoodMessage(Context context, int msg) {
		ToastGoodMessage(context, context.getResources().getString(msg));
	}

	public static void ToastGoodMessage(Context context, String msg) {
		showToast(context, msg, R.drawable.icon_record_ok);
	}

	/** The centred reward toast (e.g. the daily login experience). */
	public static void ToastExperience(Context context, String msg) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_experience_view, null);
		view.setText(msg);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		// Centred and long, unlike the default position and short duration used by showToast.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	private static void showToast(Context context, String msg, int icon) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		view.setText(msg);
		// The icon goes on the left of the text at its intrinsic size.
		view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// The view is inflated with the caller's context, which supplies its theme, while the
		// Toast itself takes the application context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// ---------------------------------------------------------------- screens

	/** Request codes the opening screens test: publish/detail screens answer -2 on 1. */
	private static final int REQUEST_DYNAMIC = 1;
	/** ActivityDetailNewView answers 2 after a delete; LikeBaActivity tests request 2. */
	private static final int REQUEST_ACT_DETAIL = 2;
	/** Other screens that answer; their callers test only the result code. */
	private static final int REQUEST_RESULT = 3;
	/** MainActivity switches to the my-space tab on RESULT_OK for request 4. */
	private static final int REQUEST_MY_SPACE = 4;

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that is not an Activity throws without
		// FLAG_ACTIVITY_NEW_TASK, so services and the application context get the flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** For screens that answer with a result; from a non-Activity context the result is dropped. */
	private static void startForResult(Context context, Intent intent, int requestCode) {
		// Only an Activity has a result channel; the answer then arrives in that Activity's
		// onActivityResult with this request code.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			start(context, intent);
		}
	}

	private static void start(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	// main, login

	/** MainActivity reads no extras and opens on its default tab; clearTop reuses a running one (onNewIntent). */
	public static void startMainActivity(Context context, int tab, boolean clearTop) {
		Intent intent = new Intent(context, MainActivity.class);
		if (clearTop) {
			// Together the flags close any screens above an existing MainActivity in the task and
			// keep that instance instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		start(context, intent);
	}

	/** Login answers 2 after a successful login (LoginGuide then closes). */
	public static void startLoginActivity(Context context) {
		startForResult(context, new Intent(context, Login.class), REQUEST_RESULT);
	}

	/** With finish the calling screen closes (session lost). */
	public static void startLoginActivity(Activity activity, boolean finish) {
		// Login is launched first and the caller is finished afterwards, so the request comes from
		// a live activity; a finished caller does not receive the answer 2.
		startLoginActivity(activity);
		if (finish) {
			activity.finish();
		}
	}

	public static void startLoginGuide(Context context) {
		start(context, LoginGuide.class);
	}

	// activities

	public static void startActDetail(Context context, long activityID) {
		Intent intent = new Intent(context, ActivityDetailNewView.class);
		intent.putExtra("activityID", activityID);
		// Request 2 lets the opener tell this answer apart from those of REQUEST_DYNAMIC and
		// REQUEST_RESULT.
		startForResult(context, intent, REQUEST_ACT_DETAIL);
	}

	public static void startActApplyUserList(Context context, long activityID) {
		Intent intent = new Intent(context, ActivityApplyUserListView.class);
		intent.putExtra("activityID", activityID);
		start(context, intent);
	}

	public static void startActivityJoinInfo(Context context, long activityID) {
		Intent intent = new Intent(context, ActivityJoinInfoView.class);
		intent.putExtra("activityID", activityID);
		start(context, intent);
	}

	public static void startActRecord(Context context, long userID) {
		Intent intent = new Intent(context, ActivityByUser.class);
		intent.putExtra("userID", userID);
		start(context, intent);
	}

	public static void startActPublishView(Context context, String categoryName, int categoryID) {
		// Defaults: no interest (0) and no address name.
		startActPublishView(context, categoryName, categoryID, 0, null);
	}

	public static void startActPublishView(Context context, String categoryName, int categoryID,
			int interestID, String addressName) {
		Bundle bundle = new Bundle();
		bundle.putString("ActCategoryName", categoryName);
		bundle.putInt("cat_id", categoryID);
		bundle.putInt("interest_id", interestID);
		bundle.putString("addressName", addressName);
		Intent intent = new Intent(context, ActPublishView.class);
		intent.putExtras(bundle);
		// addressName may be null, and a null value is stored under its key as given.
		start(context, intent);
	}

	/** The activity dynamics list (system contact 50). */
	public static void startActivityDynamic(Context context, long uid) {
		Intent intent = new Intent(context, ActivityNewDynamic.class);
		intent.putExtra("uid", uid);
		start(context, intent);
	}

	public static void startBuyDiscountAct(Activity activity, int requestCode, String name, int interestID,
			String orderUID) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putInt("interest_id", interestID);
		bundle.putString("orderUID", orderUID);
		Intent intent = new Intent(activity, BuyDiscountActView.class);
		intent.putExtras(bundle);
		// Needs a live Activity; the caller chooses the request code and handles the answer
		// itself.
		activity.startActivityForResult(intent, requestCode);
	}

	/** Comment form: the business id stands for the interest id; the city is not read by the screen. */
	public static void startBuyDiscountAct(Activity activity, int requestCode, int businessID, String name,
			String city, String orderUID) {
		startBuyDiscountAct(activity, requestCode, name, businessID, orderUID);
	}

	public static void startChangePartyPlace(Activity activity, int requestCode, String category) {
		Bundle bundle = new Bundle();
		bundle.putString("category", category);
		Intent intent = new Intent(activity, ChangePartyPlaceView.class);
		intent.putExtras(bundle);
		// The caller chooses the request code here too, as with the other comment-form pickers.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startChangeHotMovie(Activity activity, int requestCode, int movieID) {
		Bundle bundle = new Bundle();
		bundle.putInt("movie_id", movieID);
		Intent intent = new Intent(activity, ChangeHotMovieView.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startComplainActivity(Context context, int flag, long id) {
		Intent intent = new Intent(context, ComplaintActivity.class);
		// Both keys come from ComplaintActivity's constants, so sender and screen use the same
		// names.
		intent.putExtra(ComplaintActivity.KEY_FLAG, flag);
		intent.putExtra(ComplaintActivity.KEY_ID, id);
		start(context, intent);
	}

	// available / invitations

	public static void startAvailableInviteCard(Context context, int freeActivityID, long userID, int interestID,
			int freeID) {
		Bundle bundle = new Bundle();
		bundle.putInt("freeActivityID", freeActivityID);
		bundle.putLong("userID", userID);
		bundle.putInt("interestID", interestID);
		// userID is a long while the other three ids are ints, and Bundle getters return their
		// default when the stored type differs, so the screen must read each one with the matching
		// getter.
		bundle.putInt("freeID", freeID);
		Intent intent = new Intent(context, CardAvailableInvitationView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startInviteCardList(Context context, long userID) {
		Bundle bundle = new Bundle();
		bundle.putLong("userID", userID);
		Intent intent = new Intent(context, ChatInvitationCardView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startTaAvailableList(Context context, long userID) {
		Bundle bundle = new Bundle();
		bundle.putLong("userID", userID);
		Intent intent = new Intent(context, TaAvailableDateView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	/** Tryst invitations (system contact 54). */
	public static void startTrystInvitation(Activity activity) {
		start(activity, ChatAvailableInvitationView.class);
	}

	/** UserAvailableView answers 5, on which MainActivity refreshes the nearby slots. */
	public static void startUserAvailable(Context context) {
		startForResult(context, new Intent(context, UserAvailableView.class), REQUEST_RESULT);
	}

	// chat

	public static void startChatActivity(Context context, long uid, String nick) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("uid", uid);
		start(context, intent);
	}

	/** The following-broadcast list opened as the system notification list (contact 10). */
	public static void startBroadcastRecvActivity(Context context) {
		Intent intent = new Intent(context, BroadcastList.class);
		// 10L makes this a long extra; an int 10 would not be returned by getLongExtra.
		intent.putExtra("uid", 10L);
		start(context, intent);
	}

	public static void startNoticeActivity(Context context, long uid) {
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtra("uid", uid);
		start(context, intent);
	}

	public static void startChatBgChangePage(Context context, long userID, long otherUserID) {
		Intent intent = new Intent(context, ChatBgChangeActivity.class);
		intent.putExtra("userID", userID);
		intent.putExtra("otherUserID", otherUserID);
		// Both background screens share REQUEST_RESULT with the other screens that answer.
		startForResult(context, intent, REQUEST_RESULT);
	}

	public static void startChatSysBgListPage(Context context, long userID, long otherUserID) {
		Intent intent = new Intent(context, ChatSysBgListActivity.class);
		intent.putExtra("userID", userID);
		intent.putExtra("otherUserID", otherUserID);
		startForResult(context, intent, REQUEST_RESULT);
	}

	public static void startLikeDynamicActivity(Context context) {
		start(context, LikeDynamicActivity.class);
	}

	// groups

	/** The conversation passes results 4 (left the group) and 6 on to its opener. */
	public static void startGroupChat(Context context, long groupID) {
		Intent intent = new Intent(context, GroupConversationActivity.class);
		intent.putExtra("key_group_id", groupID);
		startForResult(context, intent, REQUEST_RESULT);
	}

	public static void startGroupSpace(Context context, long groupID) {
		startGroupSpace(context, groupID, false);
	}

	public static void startGroupSpace(Context context, long groupID, boolean flag) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupID", groupID);
		bundle.putBoolean("flag", flag);
		Intent intent = new Intent(context, GroupSpaceActivity.class);
		intent.putExtras(bundle);
		startForResult(context, intent, REQUEST_RESULT);
	}

	public static void startGroupSetEdit(Activity activity, GroupSpaceDetailsInfo info) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("GroupSpaceDetails", info);
		Intent intent = new Intent(activity, GroupSetEditActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	public static void startGroupUsersList(Activity activity, long groupID, int role, int maxAdmin) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupID", groupID);
		bundle.putInt("role", role);
		bundle.putInt("maxAdmin", maxAdmin);
		Intent intent = new Intent(activity, GroupUsersListActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	/** The join-request review screen of a group. */
	public static void startGroupMessageAuth(Activity activity, long groupID) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupID", groupID);
		Intent intent = new Intent(activity, GroupMessageAuthActivity.class);
		intent.putExtras(bundle);
		// Started without a request code, so nothing it returns reaches the caller.
		activity.startActivity(intent);
	}

	public static void startGroupJoinList(Context context) {
		start(context, GroupJoinListActivity.class);
	}

	public static void startGroupNearByList(Context context) {
		start(context, GroupNearByListActivity.class);
	}

	/** The creation chain closes itself with result 3. */
	public static void startGroupCreateModel(Activity activity, int model, String caption, int interestId,
			int groupType) {
		Bundle bundle = new Bundle();
		bundle.putInt("model", model);
		bundle.putString("caption", caption);
		bundle.putInt("interestId", interestId);
		// The key is 'group_type', with an underscore, next to the camel-case 'interestId';
		// startGroupCreateTypePosition uses the same pair.
		bundle.putInt("group_type", groupType);
		Intent intent = new Intent(activity, GroupCreateModelActivity.class);
		intent.putExtras(bundle);
		// All creation steps share REQUEST_RESULT, and openers tell the steps apart by result
		// code: 1 for type, 2 for position and 3 for the finished chain.
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	public static void startGroupCreateTypePosition(Activity activity, int interestId, int groupType) {
		Intent intent = new Intent(activity, GroupCreateTypePositionActivity.class);
		intent.putExtra("interestId", interestId);
		intent.putExtra("group_type", groupType);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	/** Answers 1 with "name" and "id". */
	public static void startGroupCreateType(Activity activity, int typeID) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", typeID);
		Intent intent = new Intent(activity, GroupCreateTypeActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	/** Answers 2 with "position", "lat" and "lng". */
	public static void startGroupCreatePosition(Activity activity, int lat, int lng) {
		Bundle bundle = new Bundle();
		// Coordinates are ints here, not doubles, as they are in startGroupCreateDetails.
		bundle.putInt("lat", lat);
		bundle.putInt("lng", lng);
		Intent intent = new Intent(activity, GroupCreatePositionActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	public static void startGroupCreateDetails(Activity activity, int type, String address, int lat, int lng,
			int interestId) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("address", address);
		bundle.putInt("lat", lat);
		bundle.putInt("lng", lng);
		bundle.putInt("interestId", interestId);
		Intent intent = new Intent(activity, GroupCreateDetailsActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	/** Answers 3 once a headline group is bought. */
	public static void startHeadlinesBid(Activity activity) {
		activity.startActivityForResult(new Intent(activity, HeadlinesBidActivity.class), REQUEST_RESULT);
	}

	public static void startHonorGrade(Activity activity, long groupID) {
		Intent intent = new Intent(activity, HonorGradeActivity.class);
		intent.putExtra("group_id", groupID);
		// Plain start, unlike startCustomGrade, so nothing comes back from the honour grade
		// screen.
		activity.startActivity(intent);
	}

	/** Answers 2 after a save. */
	public static void startCustomGrade(Activity activity, long groupID) {
		Intent intent = new Intent(activity, CustomGradeActivity.class);
		// Uses the same 'group_id' key as startHonorGrade.
		intent.putExtra("group_id", groupID);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	public static void startInvitNewMembers(Activity activity, long groupID, ArrayList<GroupMembersInfo> users) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupID);
		// The list is stored as Serializable, so its elements must be Serializable for the bundle
		// to be written.
		bundle.putSerializable("userLists", users);
		Intent intent = new Intent(activity, InviteNewMembersActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** Answers 2 when invitations were sent. */
	public static void startInviteSearchMembers(Activity activity, long groupID,
			ArrayList<InviteSearchInfo> selected) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupID);
		// putParcelableArrayList requires InviteSearchInfo to be Parcelable; the users already
		// chosen travel under 'arrayList'.
		bundle.putParcelableArrayList("arrayList", selected);
		Intent intent = new Intent(activity, InviteSearchUserActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	// like-ba (interest places)

	public static void startLikeBa(Context context, int interestID) {
		Bundle bundle = new Bundle();
		// This form leaves avatar, userID and bannerFlag out of the bundle, so the screen's
		// getters fall back to their defaults.
		bundle.putInt("interestID", interestID);
		Intent intent = new Intent(context, LikeBaActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	/** With bannerFlag the place opens for another user, whose avatar is shown. */
	public static void startLikeBa(Context context, int interestID, String avatar, long userID, boolean bannerFlag) {
		Bundle bundle = new Bundle();
		bundle.putInt("interestID", interestID);
		bundle.putString("avatar", avatar);
		bundle.putLong("userID", userID);
		bundle.putBoolean("bannerFlag", bannerFlag);
		Intent intent = new Intent(context, LikeBaActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startLikePersonsActivity(Context context, int interestId) {
		Intent intent = new Intent(context, LikePersonsActivity.class);
		// The key is 'InterestId' with a capital I, unlike the 'interestID' that LikeBaActivity
		// receives.
		intent.putExtra("InterestId", interestId);
		start(context, intent);
	}

	public static void startLocalGroupListActivity(Context context, int interestId) {
		Intent intent = new Intent(context, PlaceGroupActivity.class);
		// PlaceGroupActivity gets the same 'InterestId' key as the persons list.
		intent.putExtra("InterestId", interestId);
		start(context, intent);
	}

	public static void startLocalActivityListActivity(Context context, int interestId, String addressName) {
		Intent intent = new Intent(context, PlaceActActivity.class);
		intent.putExtra("InterestId", interestId);
		intent.putExtra("addressName", addressName);
		start(context, intent);
	}

	/** The current user's places. */
	public static void startMineOrOtherLike(Context context, long userID) {
		Bundle bundle = new Bundle();
		bundle.putLong("userID", userID);
		// This form always sends true; the four-argument form lets the caller choose.
		bundle.putBoolean("mineOrOther", true);
		Intent intent = new Intent(context, MineOrOtherLikeActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startMineOrOtherLike(Context context, long userID, String avatar, boolean mineOrOther) {
		Bundle bundle = new Bundle();
		bundle.putLong("userID", userID);
		bundle.putString("avatar", avatar);
		bundle.putBoolean("mineOrOther", mineOrOther);
		Intent intent = new Intent(context, MineOrOtherLikeActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startHotPlace(Context context, boolean flag) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", flag);
		Intent intent = new Intent(context, HotPlaceActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	public static void startWanderWill(Context context) {
		start(context, WanderWillActivity.class);
	}

	/** Answers 3 with the chosen city. */
	public static void startSelectCityActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SelectCityActivity.class), REQUEST_RESULT);
	}

	public static void startSendInvitationCardActivity(Context context, int interestId, long userID,
			String category) {
		Bundle bundle = new Bundle();
		// 'InterestId', 'UserID' and 'Category' are all capitalised keys here.
		bundle.putInt("InterestId", interestId);
		bundle.putLong("UserID", userID);
		bundle.putString("Category", category);
		Intent intent = new Intent(context, SendInvitationCardActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	// micro dynamics

	public static void startMicroDynamicActivity(Context context) {
		start(context, MicroDynamicNewView.class);
	}

	public static void startMicroDynamicDetailActivity(Context context, long dynamicID, boolean clickComment) {
		// Defaults: no leave-message mode and transfer 0.
		startMicroDynamicDetailActivity(context, dynamicID, clickComment, false, 0);
	}

	public static void startMicroDynamicDetailActivity(Context context, long dynamicID, boolean clickComment,
			int transfer) {
		// leaveMsg is false from both shorter overloads; only the five-argument form can set it.
		startMicroDynamicDetailActivity(context, dynamicID, clickComment, false, transfer);
	}

	/** The detail answers -2 once the dynamic is gone, and its opener reloads. */
	public static void startMicroDynamicDetailActivity(Context context, long dynamicID, boolean clickComment,
			boolean leaveMsg, int transfer) {
		Intent intent = new Intent(context, MicroDynamicDetailActivity.class);
		intent.putExtra("dynamicID", dynamicID);
		intent.putExtra("clickComment", clickComment);
		intent.putExtra("leaveMsg", leaveMsg);
		intent.putExtra("transfer", transfer);
		// Request 1 lets the opener reload on -2, whichever overload led here.
		startForResult(context, intent, REQUEST_DYNAMIC);
	}

	/** The home screen reads only the user; otherUser is not used by it. */
	public static void startMicroDynamicHomeActivity(Context context, long userID, boolean otherUser) {
		Intent intent = new Intent(context, MicroDynamicHomeActivity.class);
		intent.putExtra("userID", userID);
		start(context, intent);
	}

	public static void startMicroDynamicMsgListActivity(Context context) {
		start(context, MicroDynamicMsgListActivity.class);
	}

	public static void startMicroDynamicMoreTopicActivity(Context context, int type) {
		// Any type other than 1 opens a plain browse list that answers nothing.
		Intent intent = new Intent(context, MicroDynamicMoreTopicActivity.class);
		intent.putExtra("type", type);
		if (type == 1) { // pick mode answers the picked topic to the publish screen
			startForResult(context, intent, REQUEST_DYNAMIC);
		} else {
			start(context, intent);
		}
	}

	public static void startMicroDynamicTopicActivity(Context context, String topic) {
		Intent intent = new Intent(context, MicroDynamicTopicActivity.class);
		intent.putExtra("topic", topic);
		start(context, intent);
	}

	/** publishType 0: comma-separated image paths. The publish screens answer -2 on success. */
	public static void startMicroDynamicPublishActivity(Context context, String images) {
		Bundle bundle = new Bundle();
		bundle.putInt("publishType", 0);
		bundle.putString("images", images);
		startMicroDynamicPublish(context, bundle);
	}

	/** publishType 1: image paths as an array. */
	public static void startMicroDynamicPublishActivity(Context context, String[] images) {
		Bundle bundle = new Bundle();
		// The array form uses the key 'imageArray' and the string form uses 'images'; publishType
		// tells the screen which one is present.
		bundle.putInt("publishType", 1);
		bundle.putStringArray("imageArray", images);
		startMicroDynamicPublish(context, bundle);
	}

	/** publishType 2: a message left at a place. */
	public static void startLeaveMsgPublishActivity(Context context, int interestID, String position) {
		Bundle bundle = new Bundle();
		bundle.putInt("publishType", 2);
		// The interest id key is 'interest_id', as in the text publish screen.
		bundle.putInt("interest_id", interestID);
		bundle.putString("position", position);
		startMicroDynamicPublish(context, bundle);
	}

	/** publishType 3: a topic post. */
	public static void startTopicPublishActivity(Context context, String topic) {
		Bundle bundle = new Bundle();
		bundle.putInt("publishType", 3);
		bundle.putString("topic", topic);
		startMicroDynamicPublish(context, bundle);
	}

	private static void startMicroDynamicPublish(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MicroDynamicPublishActivity.class);
		intent.putExtras(bundle);
		// REQUEST_DYNAMIC, so the opener's -2 check covers every publish mode.
		startForResult(context, intent, REQUEST_DYNAMIC);
	}

	public static void startMicroDynamicTextPublishActivity(Context context) {
		// Interest id 0 is sent when no place is given.
		startMicroDynamicTextPublishActivity(context, 0);
	}

	public static void startMicroDynamicTextPublishActivity(Context context, int interestID) {
		Intent intent = new Intent(context, MicroDynamicTextPublishActivity.class);
		intent.putExtra("interest_id", interestID);
		// Also request 1, so the opener's -2 reload covers text posts too.
		startForResult(context, intent, REQUEST_DYNAMIC);
	}

	public static void startMicroDynamicTransferTopicActivity(Context context, int dynamicContentType,
			long dynamicID, String photoUrl, String text, String nick, ArrayList<TransfersInfo> transfersInfoList,
			int voiceTime, String voicePath) {
		Bundle bundle = new Bundle();
		bundle.putInt("dynamicContentType", dynamicContentType);
		bundle.putLong("dynamicID", dynamicID);
		bundle.putString("photoUrl", photoUrl);
		bundle.putString("text", text);
		bundle.putString("nick", nick);
		// The forward chain travels as one Serializable list.
		bundle.putSerializable("transfersInfoList", transfersInfoList);
		bundle.putInt("voiceTime", voiceTime);
		bundle.putString("voicePath", voicePath);
		Intent intent = new Intent(context, MicroDynamicTransferTopicActivity.class);
		intent.putExtras(bundle);
		// Request 1, as for the other dynamic screens.
		startForResult(context, intent, REQUEST_DYNAMIC);
	}

	// hot: tasks, six-degree space, shake, charm

	public static void startAwardTaskActivity(Context context) {
		start(context, AwardTaskActivity.class);
	}

	public static void startTaskDailyPage(Context context) {
		start(context, TaskDailyActivity.class);
	}

	public static void startTaskRechargePage(Context context) {
		start(context, TaskRechargeActivity.class);
	}

	public static void startTaskUserinfoCompletePage(Context context) {
		start(context, TaskUserinfoCompleteActivity.class);
	}

	public static void startTaskBindQQPage(Context context) {
		start(context, TaskBindQQActivity.class);
	}

	public static void startTaskBindWeiboPage(Context context) {
		start(context, TaskBindWeiboActivity.class);
	}

	public static void startTaskBindWeixinPage(Context context) {
		start(context, TaskBindWeixinActivity.class);
	}

	public static void startTaskSharePage(Context context, int type) {
		Intent intent = new Intent(context, TaskShareActivity.class);
		intent.putExtra("type", type);
		start(context, intent);
	}

	public static void startSixSpace(Context context) {
		start(context, SixSpaceView.class);
	}

	public static void startOpenMailList(Context context) {
		start(context, OpenMailListView.class);
	}

	public static void startUserPhoto(Context context) {
		start(context, SixSpaceUserPhotoView.class);
	}

	public static void startSixSpacePair(Context context) {
		start(context, SixSpaceNewPairView.class);
	}

	public static void startSixSpacePairList(Context context) {
		start(context, SixSpacePairListView.class);
	}

	/** Answers 2 when the user is skipped from the picture wall. */
	public static void startSixSpacePictureWall(Activity activity, PairUserInfo info) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("pairUserInfo", info);
		Intent intent = new Intent(activity, SixSpacePictureWallView.class);
		intent.putExtras(bundle);
		// Needs a live Activity so that the answer 2 reaches its onActivityResult.
		activity.startActivityForResult(intent, REQUEST_RESULT);
	}

	public static void startShakeActivity(Context context) {
		start(context, ShakeView.class);
	}

	public static void startCharmTopActivity(Context context, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		Intent intent = new Intent(context, CharmTopActivity.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	// faces

	public static void startFaceListActivity(Context context) {
		start(context, FaceListActivity.class);
	}

	public static void startMyFaceListActivity(Context context) {
		start(context, MyFaceListActivity.class);
	}

	public static void startFaceDetailActivity(Context context, String packageID, String name) {
		Intent intent = new Intent(context, FaceDetailActivity.class);
		// Both keys come from FaceDetailActivity's constants.
		intent.putExtra(FaceDetailActivity.PACKAGE_ID, packageID);
		intent.putExtra(FaceDetailActivity.FACE_DETAILS_TITLE, name);
		start(context, intent);
	}

	public static void startFaceProfileActivity(Context context, String packageID, String packageName,
			String packageIcon, String gifPath, String gifUrl) {
		Intent intent = new Intent(context, FaceProfileActivity.class);
		intent.putExtra("packageID", packageID);
		intent.putExtra("packageName", packageName);
		intent.putExtra("packageIcon", packageIcon);
		// The local gif path travels under the key 'giftPath'.
		intent.putExtra("giftPath", gifPath);
		intent.putExtra("gifUrl", gifUrl);
		start(context, intent);
	}

	// gifts, mall

	public static void startSendGift(Context context, long userID, SendSuccessCallback callback) {
		Intent intent = new Intent(context, SendGiftActivity.class);
		intent.putExtra("userID", userID);
		// putExtra compiles only because SendSuccessCallback is Serializable or Parcelable, and
		// the callback reaches the screen through the intent.
		intent.putExtra("callback", callback);
		start(context, intent);
	}

	public static void startReceivedGift(Context context, long userID, int type) {
		Intent intent = new Intent(context, ReceivedGiftActivity.class);
		intent.putExtra("userID", userID);
		intent.putExtra("type", type);
		start(context, intent);
	}

	public static void startRechargeActivity(Context context) {
		start(context, RechargeActivity.class);
	}

	/** OrderCreate answers 1 when the order went through, 2 otherwise. */
	public static void startOrderCreate(Activity activity, MallProductInfo info, int requestCode) {
		Intent intent = new Intent(activity, OrderCreate.class);
		// info goes in through putExtra, which requires MallProductInfo to be Serializable or
		// Parcelable.
		intent.putExtra("info", info);
		// The caller picks the request code and checks the 1 or 2 answer itself.
		activity.startActivityForResult(intent, requestCode);
	}

	// spaces

	/** Her own id opens her own page; any other, that user's space (OtherSpaceActivity reads only the user id; the profile bundle is not used by it). */
	public static void startUserDetail(Context context, long userID) {
		// The current user's id from WJSession selects MineSpaceDetailsActivity; either screen
		// gets the same 'userid' extra.
		Intent intent = new Intent(context, userID == WJSession.sharedWJSession().getUserid()
				? MineSpaceDetailsActivity.class : OtherSpaceActivity.class);
		intent.putExtra("userid", userID);
		start(context, intent);
	}

	public static void startUserDetail(Context context, long userID, Bundle profile) {
		startUserDetail(context, userID);
	}

	public static void startUserDetail(Context context, long userID, Bundle profile, boolean fromDynamic) {
		// fromDynamic is ignored as well; every overload routes on the id alone.
		startUserDetail(context, userID);
	}

	/** Answers RESULT_OK after a save (request 4 moves MainActivity to the my-space tab). */
	public static void startUserEdit(Context context, WJUserInfo userInfo, ArrayList<WJPhotoInfo> photos) {
		Intent intent = new Intent(context, MySpaceEditActivity.class);
		intent.putExtra("userinfo", userInfo);
		// photos goes through putExtra as an ArrayList, the Serializable overload, so WJPhotoInfo
		// items must be Serializable for the intent to be written.
		intent.putExtra("photos", photos);
		startForResult(context, intent, REQUEST_MY_SPACE);
	}

	public static void startWallPaperEditActivity(Context context) {
		// The wallpaper editor shares request 4, so a RESULT_OK from it also moves MainActivity to
		// the my-space tab.
		startForResult(context, new Intent(context, WallPaperEditActivity.class), REQUEST_MY_SPACE);
	}

	public static void startUserSpaceDetails(Activity activity, WJSpaceInfo spaceInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("spaceInfo", spaceInfo);
		Intent intent = new Intent(activity, MineSpaceDetailsActivity.class);
		intent.putExtras(bundle);
		// Opens the same detail screen as the own-user case of startUserDetail, but with a
		// 'spaceInfo' extra and no 'userid'.
		activity.startActivity(intent);
	}

	public static void startOtherCreditScore(Context context, long userID, String url) {
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userID);
		bundle.putString("url", url);
		Intent intent = new Intent(context, OtherCreditScoreView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	// web

	public static void startWebBrowser(Context context, String url) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		// Plain start with only the url; nothing comes back.
		intent.putExtra("url", url);
		start(context, intent);
	}

	public static void startWeijubaWebBrowser(Context context, String url) {
		Intent intent = new Intent(context, ValviTorBaWebBrowser.class);
		intent.putExtra("url", url);
		start(context, intent);
	}

	public static void startWebWidgetBrowser(Context context, String url) {
		Bundle bundle = new Bundle();
		// flag false marks plain url mode; the share-mode overload sets true and carries ShareInfo
		// instead of a url.
		bundle.putBoolean("flag", false);
		bundle.putString("url", url);
		Intent intent = new Intent(context, WebBrowserView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}

	/** Share mode: the banner's share info; extras, when given, are added to the screen's bundle. */
	public static void startWebWidgetBrowser(Context context, RefreshBannerInfo info, Bundle extras) {
		Bundle bundle = new Bundle();
		if (extras != null) {
			// Caller extras go in first, so 'flag' and 'ShareInfo', set after them, win on a key
			// clash.
			bundle.putAll(extras);
		}
		bundle.putBoolean("flag", true);
		bundle.putSerializable("ShareInfo", info);
		Intent intent = new Intent(context, WebBrowserView.class);
		intent.putExtras(bundle);
		start(context, intent);
	}
}

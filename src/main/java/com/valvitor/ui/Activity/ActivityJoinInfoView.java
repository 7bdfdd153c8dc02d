/*
 * Shows the join and sign-in details of one activity and handles signing in and confirming other
 * users' sign-ins. Three requests share the activity id and this screen as listener, each tagged
 * with its own request type (1 join info, 2 sign-in, 3 confirm). onSuccess routes responses by
 * that tag. Only join info is fetched in onCreate; the list adapter's callbacks trigger the other
 * two. After either of those succeeds, join info is fetched again so the list is rebuilt.
 */
package com.valvitor.ui.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJActivityInfo;
import com.valvitor.api.data.WJActivityJoinInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.ActivityJoinInfoRequest;
import com.valvitor.api.http.request.ActivitySigninConfirmRequest;
import com.valvitor.api.http.request.ActivitySinginRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.ItemApadter.SignInUserItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.ArrayList;

public class ActivityJoinInfoView extends WJBaseActivity implements SignInUserItemAdapter.SignInConfirmListener, SignInUserItemAdapter.SignInListener {

    /**
     * Read from the "activityID" extra; 0 when the extra is absent.
     */
    private long activityID;

    /**
     * Each request is created once and executed again as needed, so its activity id and listener
     * are set only once, in onCreate.
     */
    private ActivityJoinInfoRequest joinInfoRequest = new ActivityJoinInfoRequest();
    private ActivitySinginRequest signInRequest = new ActivitySinginRequest();
    private ActivitySigninConfirmRequest signInConfirmRequest = new ActivitySigninConfirmRequest();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joininfo_view);
        setTitleView(R.string.title_activity_joininfo);

        activityID = getIntent().getLongExtra("activityID", 0);

        // These type numbers must match the case labels in onSuccess, or the response is silently
        // dropped.
        joinInfoRequest.setRequestType(1);
        joinInfoRequest.setActivityID(activityID);
        joinInfoRequest.setOnResponseListener(this);
        joinInfoRequest.execute();

        signInRequest.setRequestType(2);
        signInRequest.setActivityID(activityID);
        signInRequest.setOnResponseListener(this);

        signInConfirmRequest.setRequestType(3);
        signInConfirmRequest.setActivityID(activityID);
        signInConfirmRequest.setOnResponseListener(this);
    }


    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Only status 1 is treated as success; any other status shows a toast built from the error
        // code and message, and no handler runs.
        if (response.getStatus() != 1) {
            UIHelper.ToastMessage(this.getBaseContext(),
                    ErrorUtils.getErrorString(response.getError_code(),
                            response.getError_msg()));
        } else {
            switch (response.getRequestType()) {
                case 1:
                    onResponseJoinInfo(response);
                    break;
                case 2:
                    onResponseSignIn(response);
                    break;
                case 3:
                    onResponseSignInConfirm(response);
                    break;
                // Responses whose request type is not 1, 2 or 3 are ignored.
                default:
                    break;
            }
        }
    }


    /**
     * Fills the page from the join info. If the join info, its activity or the activity's user
     * info is null, nothing is filled and the list is not set up. Each call builds a new list
     * adapter, so a repeat call after sign-in replaces the rows entirely.
     */
    private void onResponseJoinInfo(BaseResponse response) {
        WJActivityJoinInfo joinInfo = (WJActivityJoinInfo) response.getData();
        if (joinInfo != null) {
            WJActivityInfo activity = joinInfo.activityInfo;
            if (activity != null) {
                final WJUserInfo userInfo = activity.getUserInfo();
                if (userInfo != null) {
                    NetImageView iv_RewardPhoto = (NetImageView) findViewById(R.id.iv_activity_photo);
                    iv_RewardPhoto.setDefaultRes(R.drawable.wj_default_avatar);
                    iv_RewardPhoto.load80X80Image(userInfo.getAvatar());
                    iv_RewardPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The avatar opens the user detail page only for someone other than
                            // the session user; tapping your own avatar does nothing.
                            if (userInfo.getUserID() != WJSession
                                    .sharedWJSession().getUserid()) {
                                UIHelper.startUserDetail(ActivityJoinInfoView.this, userInfo.getUserID());
                            }
                        }
                    });

                    //为活动整体添加点击事件
                    ViewGroup layout = (ViewGroup) findViewById(R.id.layout_activity_content);
                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UIHelper.startActDetail(ActivityJoinInfoView.this, activityID);
                        }
                    });

                    TextView tv_ActivityName = (TextView) findViewById(R.id.tv_activity_name);
                    tv_ActivityName.setText(activity.getTitle());

                    TextView tv_user_nick = (TextView) findViewById(R.id.user_nick);
                    tv_user_nick.setText(userInfo.getNick());

                    TextView tv_age = (TextView) findViewById(R.id.userlist_item_tv_age);
                    tv_age.setText(String.valueOf(userInfo.getAge()));
                    LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.userlist_item_layout_genderbackgroud);
                    // 0-男，1-女
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.user_female);
                    // Only gender 1 gets the female background and icon; every other value,
                    // including unexpected ones, gets the male versions. The drawable starts as
                    // the female icon and is replaced only in the else branch.
                    if (userInfo.getGender() == 1) {
                        relativeLayout
                                .setBackgroundResource(R.drawable.bg_gender_female);

                    } else {
                        relativeLayout
                                .setBackgroundResource(R.drawable.bg_gender_male);
                        drawable = getResources().getDrawable(
                                R.drawable.user_male);
                    }
                    // setCompoundDrawables draws using the drawable's bounds, so the bounds are
                    // set to its minimum size first or the icon would not show at the right size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_age.setCompoundDrawables(drawable, null, null, null);

                    TextView actTypeView = (TextView) findViewById(R.id.sub_activity_type);
                    // 活动类型：0-未知，1-双人约会，其他-聚会
                    if (activity.getActivityMode() == 1) {
                        // Gender mode 0 adds no suffix, 1 adds the female limit and any other
                        // value the male limit; for example mode 2 gives the two-people-date text
                        // followed by " · " and the male-limit text.
                        String genderMode = null;
                        if (activity.getGenderMode() != 0) {
                            if (activity.getGenderMode() == 1) {
                                genderMode = getResourcesData(R.string.limited_female);
                            } else {
                                genderMode = getResourcesData(R.string.limited_male);
                            }
                        }
                        actTypeView.setText(String.format("%s%s",
                                getResourcesData(R.string.two_people_date),
                                (genderMode == null ? "" : (" · " + genderMode))));
                    } else {
                        // Mode 0 shows the unknown label and any other non-1 mode shows the party
                        // label; for example a max limit of 10 gives the label, then "（10", the
                        // people text and "）". %d requires getMaxLimitCount to return an integral
                        // type.
                        actTypeView.setText(String.format(
                                "%s（%d%s）",
                                activity.getActivityMode() == 0 ? getResourcesData(R.string.unknown)
                                        : getResourcesData(R.string.party),
                                activity.getMaxLimitCount(),
                                getResourcesData(R.string.people)));
                    }

                    TextView actExpenseView = (TextView) findViewById(R.id.tv_activity_expense);
                    actExpenseView.setText(String.format(
                            "%s：%s",
                            getResources().getString(R.string.cost),
                            ActivityExpenseMode.getString(this,
                                    activity.getExpenseMode())));

                    TextView actBeginTimeView = (TextView) findViewById(R.id.tv_activity_begintime);
                    actBeginTimeView.setText(String.format("%s：%s", getResources().getString(R.string.time), ToolUtils.smartTime(activity.getBeginTime(), true, true)));

                    TextView actAddressView = (TextView) findViewById(R.id.tv_activity_address);
                    actAddressView.setText(String.format("%s：%s", getResources().getString(R.string.place), activity.getAddress()));

                    TextView actDescView = (TextView) findViewById(R.id.tv_activity_detail);
                    // The description view is always hidden on this screen.
                    actDescView.setVisibility(View.GONE);

                    TextView actStatusiew = (TextView) findViewById(R.id.tv_activity_status);

                    // Only phases 1 to 4 set a text; any other phase leaves the status view as the
                    // layout defined it.
                    switch (activity.getActivityPhase()) {
                        case 1:
                            actStatusiew.setText(getResources().getString(R.string.applying));
                            break;
                        case 2:
                            actStatusiew.setText(getResources().getString(R.string.apply_end));
                            break;
                        case 3:
                            actStatusiew.setText(getResources().getString(R.string.conducting));
                            break;
                        case 4:
                            actStatusiew.setText(getResources().getString(R.string.has_end));
                            break;
                    }

                    ListView listView = (ListView) findViewById(R.id.listview_others_sign_info);
                    // Row 0 is always the current user's own sign-in entry, added even before the
                    // others, so list positions line up with this list's indices.
                    final ArrayList<Object> signInfoData = new ArrayList<Object>();
                    /**
                     * 索引0：我签到的数据 索引[1 ~n]:其他用户签到数据
                     */
                    signInfoData.add(joinInfo.meSignInfo);
                    for (WJActivityJoinInfo.WJSigninInfo othersignInfo : joinInfo.othersSignInfo) {

                        signInfoData.add(othersignInfo);
                    }

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            // Row 0, the user's own entry, does not navigate; other rows are cast
                            // to WJSigninInfo to get the user id to open.
                            if (position != 0) {
                                WJActivityJoinInfo.WJSigninInfo signinInfo = (WJActivityJoinInfo.WJSigninInfo) (signInfoData.get(position));
                                UIHelper.startUserDetail(ActivityJoinInfoView.this, signinInfo.userInfo.getUserID());
                            }
                        }
                    });


                    SignInUserItemAdapter adapter = new SignInUserItemAdapter(this, signInfoData, activityID);
                    listView.setAdapter(adapter);
                    // Listeners are attached after the adapter is set; both route back to onSignIn
                    // and onSignInConfirm below.
                    adapter.setSignInConfirmListener(this);
                    adapter.setSignInListener(this);
                }
            }
        }
    }


    private void onResponseSignIn(BaseResponse response) {
        // Fetches join info again so the rebuilt list shows the new sign-in state before the
        // success toast.
        joinInfoRequest.execute();
        UIHelper.ToastGoodMessage(this, getResources().getString(R.string.sign_success));
    }

    private void onResponseSignInConfirm(BaseResponse response) {
        joinInfoRequest.execute();
        UIHelper.ToastGoodMessage(this, getResources().getString(R.string.done_success));
    }


    @Override
    public void onSignInConfirm(final long targetUserID) {
        // The confirmation is posted only when the dialog's event click fires, so dismissing the
        // dialog sends nothing.
        final PopupDialogWidget popup = new PopupDialogWidget(ActivityJoinInfoView.this);
        popup.setTitle(R.string.prompt);
        popup.setMessage(R.string.msg_send_gift);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // The target user is set just before posting because the same request object is
                // reused for confirming different users.
                signInConfirmRequest.setUserID(targetUserID);
                signInConfirmRequest.executePost();
            }
        });
        popup.showPopupWindow();


    }

    @Override
    public void onSignIn() {
        // Posts with only the activity id set in onCreate; no user id is added for the user's own
        // sign-in.
        signInRequest.executePost();
    }
}

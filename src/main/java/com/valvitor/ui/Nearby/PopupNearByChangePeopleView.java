/*
 * Popup for choosing which nearby people to list. It has a gender group and a recency group whose
 * options are 15 minutes, 1 hour, 1 day, 3 days or free. Each group acts as a single choice: a
 * click clears the group and highlights the tapped option. setType picks which of three per-user
 * filters in LocalStore seeds the selection, defaulting to gender 1 and "3d" when none is stored;
 * the constructor itself preselects nothing. OK passes the gender and time codes, their display
 * labels and a free flag to the OnEnterClickListener, then dismisses the popup. NearByUserView
 * reads this same Filter type and treats "free" specially.
 */
package com.valvitor.ui.Nearby;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BasePopup;

public class PopupNearByChangePeopleView extends BasePopup {
    private MixedTextDrawView mFilterUserAll,mFilterUserFemale,mFilterUserMale;
    private MixedTextDrawView mFilterTimeOne,mFilterTimeTwo,mFilterTimeThree,mFilterTimeFour,mFilterAvailable;
    /**
     * Assigned only in getView; with no initializer, a value set while super(context) runs
     * survives field initialization.
     */
    private View view;
    /**
     * Must be set before OK is tapped, since the OK handler calls it with no null check.
     */
    private OnEnterClickListener listener;
    /**
     * Holds the value last passed to setType; 0, 1 and 2 each load a different LocalStore filter.
     */
    private int type = 0;

    public PopupNearByChangePeopleView(Activity context) {
        super(context);

        // view must already hold the inflated layout, because every lookup below goes through it.
        setCancelPopupListener(view.findViewById(R.id.HairPartyBtn));

        mFilterUserAll = (MixedTextDrawView)view.findViewById(R.id.filter_user_all);
        mFilterUserFemale = (MixedTextDrawView)view.findViewById(R.id.filter_user_female);
        mFilterUserMale = (MixedTextDrawView)view.findViewById(R.id.filter_user_male);
        mFilterTimeOne = (MixedTextDrawView)view.findViewById(R.id.filter_time_fifteen_minute);
        mFilterTimeTwo = (MixedTextDrawView)view.findViewById(R.id.filter_time_one_hour);
        mFilterTimeThree = (MixedTextDrawView)view.findViewById(R.id.filter_time_one_day);
        mFilterTimeFour = (MixedTextDrawView)view.findViewById(R.id.filter_time_three_day);

        // The free option belongs to the time group, so selecting it clears any time option, and
        // selecting a time option clears it.
        mFilterAvailable = (MixedTextDrawView)view.findViewById(R.id.filter_time_available);

        mFilterUserFemale.notifyMixed(false);
        mFilterUserMale.notifyMixed(false);

        mFilterUserAll.setOnClickListener(mixedUserClick);
        mFilterUserFemale.setOnClickListener(mixedUserClick);
        mFilterUserMale.setOnClickListener(mixedUserClick);
        mFilterTimeOne.setOnClickListener(mixedTimeClick);
        mFilterTimeTwo.setOnClickListener(mixedTimeClick);
        mFilterTimeThree.setOnClickListener(mixedTimeClick);
        mFilterTimeFour.setOnClickListener(mixedTimeClick);
        mFilterAvailable.setOnClickListener(mixedTimeClick);

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is 1 when free is selected, else 0; in that same case getTime
                // returns "free".
                listener.onClick(v,getGender(),getGenderStr(),getTime(),getTimeStr(),mFilterAvailable.isChecked()?1:0);
                dismiss();
            }
        });
        setCancelPopupListener(view.findViewById(R.id.btn_cancle));
    }

    /**
     * Call after construction to show a saved selection. Types other than 0, 1 or 2 find no filter
     * and get the default, as does a user with nothing stored. Example: type 1 with no saved
     * filter highlights gender option 1 (female) and the three-day option.
     */
    public void setType(int type) {
        this.type = type;
        Filter filter = null;
        switch (type) {
            case 0:
                filter = LocalStore.shareInstance().getPopupNearByUserFilter(WJSession.sharedWJSession().getUserid());
                break;
            case 1:
                filter = LocalStore.shareInstance().getPopupLatestFilter(WJSession.sharedWJSession().getUserid());
                break;
            case 2:
                filter = LocalStore.shareInstance().getPopupNearbyFilter(WJSession.sharedWJSession().getUserid());
                break;
        }
        if (filter != null) {
            init(filter.gender, filter.time);
        } else {
            init(1, "3d");
        }
    }

    /**
     * Hides four sections of the inflated layout by id. The checked state of options inside them
     * is left as it was, so the getters still read them.
     */
    public void hideTimeView(){
        view.findViewById(R.id.ControlsTwo).setVisibility(View.GONE);
        view.findViewById(R.id.ControlsThree).setVisibility(View.GONE);
        view.findViewById(R.id.LayoutTwo).setVisibility(View.GONE);
        view.findViewById(R.id.LayoutThree).setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.popup_near_by_change_people, null);
        return view;
    }

    @Override
    public Animation loadAnim(){
        return super.getTranslateAnimation(500, -1000);
    }

    @Override
    public View getStartAnimViewGroup() {
        return view.findViewById(R.id.popup_parent_layout);
    }

    /**
     * Single-choice handling for gender: all three options are cleared, then only the tapped one
     * is highlighted.
     */
    private View.OnClickListener mixedUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFilterUserAll.notifyBackground(false);
            mFilterUserFemale.notifyBackground(false);
            mFilterUserMale.notifyBackground(false);
            switch (v.getId()) {
                case R.id.filter_user_all:
                    mFilterUserAll.notifyBackground(true);
                    break;
                case R.id.filter_user_female:
                    mFilterUserFemale.notifyBackground(true);
                    break;
                case R.id.filter_user_male:
                    mFilterUserMale.notifyBackground(true);
                    break;
            }
        }
    };

    /**
     * Keeps all five time options mutually exclusive, free included, by clearing every one before
     * highlighting the tapped option.
     */
    private View.OnClickListener mixedTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFilterTimeOne.notifyBackground(false);
            mFilterTimeTwo.notifyBackground(false);
            mFilterTimeThree.notifyBackground(false);
            mFilterTimeFour.notifyBackground(false);
            mFilterAvailable.notifyBackground(false);
            switch (v.getId()) {
                case R.id.filter_time_available:
                    mFilterAvailable.notifyBackground(true);
                    break;
                case R.id.filter_time_fifteen_minute:
                    mFilterTimeOne.notifyBackground(true);
                    break;
                case R.id.filter_time_one_hour:
                    mFilterTimeTwo.notifyBackground(true);
                    break;
                case R.id.filter_time_one_day:
                    mFilterTimeThree.notifyBackground(true);
                    break;
                case R.id.filter_time_three_day:
                    mFilterTimeFour.notifyBackground(true);
                    break;

            }
        }
    };

    /**
     * The time codes match those returned by getTime. An unknown or null time leaves every time
     * option cleared, since each comparison calls equals on the literal.
     */
    private void init(int gender,String time){
        mFilterUserAll.notifyBackground(false);
        mFilterUserFemale.notifyBackground(false);
        mFilterUserMale.notifyBackground(false);
        switch (gender) {
            case 0:
                mFilterUserAll.notifyBackground(true);
                break;
            case 1:
                mFilterUserFemale.notifyBackground(true);
                break;
            case 2:
                mFilterUserMale.notifyBackground(true);
                break;
        }

        mFilterTimeOne.notifyBackground(false);
        mFilterTimeTwo.notifyBackground(false);
        mFilterTimeThree.notifyBackground(false);
        mFilterTimeFour.notifyBackground(false);
        mFilterAvailable.notifyBackground(false);
        if ("15m".equals(time)) {
            mFilterTimeOne.notifyBackground(true);
        } else if ("1h".equals(time)) {
            mFilterTimeTwo.notifyBackground(true);
        } else if ("1d".equals(time)) {
            mFilterTimeThree.notifyBackground(true);
        } else if("3d".equals(time)){
            mFilterTimeFour.notifyBackground(true);
        } else if ("free".equals(time)) {
            mFilterAvailable.notifyBackground(true);
        }

    }


    /**
     * The all option yields an empty string rather than its label; with nothing checked the result
     * is also empty.
     */
    public String getGenderStr(){
        return mFilterUserAll.isChecked()?"":mFilterUserFemale.isChecked()?mFilterUserFemale.getText().toString():mFilterUserMale.isChecked()?mFilterUserMale.getText().toString():"";
    }
    /**
     * Falls back to 0 when nothing is checked, so an empty gender group reads the same as all.
     */
    public int getGender(){
        return mFilterUserAll.isChecked()?0:mFilterUserFemale.isChecked()?1:mFilterUserMale.isChecked()?2:0;
    }


    /**
     * The label comes from the checked time option, with later checks overwriting earlier ones,
     * and a fixed suffix is then appended. If free is checked, the whole string is replaced by its
     * label with no suffix. With nothing checked, the result is the suffix alone.
     */
    public String getTimeStr(){
        String mTimeStr = "";
        if (mFilterTimeOne.isChecked()) {
            mTimeStr = mFilterTimeOne.getText().toString();
        }
        if (mFilterTimeTwo.isChecked()) {
            mTimeStr = mFilterTimeTwo.getText().toString();
        }
        if (mFilterTimeThree.isChecked()) {
            mTimeStr = mFilterTimeThree.getText().toString();
        }
        if (mFilterTimeFour.isChecked()) {
            mTimeStr = mFilterTimeFour.getText().toString();
        }
        mTimeStr += "内在线";
        if (mFilterAvailable.isChecked()) {
            mTimeStr = mFilterAvailable.getText().toString();
        }
        return mTimeStr;
    }
    /**
     * Falls back to "15m" when nothing is checked, unlike setType's default of "3d", so an empty
     * time group is reported as the fifteen-minute option.
     */
    public String getTime(){
        return mFilterTimeOne.isChecked()?"15m":mFilterTimeTwo.isChecked()?"1h":mFilterTimeThree.isChecked()?"1d":mFilterTimeFour.isChecked()?"3d":mFilterAvailable.isChecked()?"free":"15m";
    }



    public void setOnEnterClickListener(OnEnterClickListener listener) {
        this.listener = listener;
    }

    public interface OnEnterClickListener {
        /**
         * mode is 1 when the free option was chosen and 0 otherwise.
         */
        void onClick(View v,int genderIndex, String gender, String mTimeIndex, String mTimeStr, int mode);
    }

    /**
     * Saved per user in LocalStore; time holds one of the codes that init recognises, and gender
     * holds the index used by getGender.
     */
    public static class Filter {
        public int gender;
        public String time;
    }
}

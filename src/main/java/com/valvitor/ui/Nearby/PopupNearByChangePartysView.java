/*
 * Popup that lets the user pick a gender filter and an activity mode, each as a one-of-N choice
 * among MixedTextDrawView options. The constructor looks up the options in the view inflated by
 * getView and attaches click handlers that clear a group and highlight the tapped option. It then
 * preselects from the per-user Filter kept in LocalStore, or index 0 for both groups when none is
 * stored. Tapping OK reads the selection back through the getters, passes it to the
 * OnActivityClickListener and dismisses the popup. The cancel buttons are wired through
 * setCancelPopupListener.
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

public class PopupNearByChangePartysView extends BasePopup {

    private MixedTextDrawView mGenderAll,mGenderFemale,mGenderMale;
    private MixedTextDrawView mActAllMode,mActTrystMode,mActPartyMan,mActPartyMoreMan;
    /**
     * Assigned only in getView. It has no initializer, so a value assigned to it while
     * super(context) runs is not reset when field initializers execute afterwards.
     */
    private View view;
    /**
     * Must be set with setOnActivityClickListener before OK is tapped, since the OK handler calls
     * it with no null check.
     */
    private OnActivityClickListener listener;

    public PopupNearByChangePartysView(Activity context) {
        super(context);


        // view must already hold the inflated layout here, because every lookup below goes through
        // it.
        setCancelPopupListener(view.findViewById(R.id.HairPartyBtn));

        mGenderAll = (MixedTextDrawView)view.findViewById(R.id.filter_user_all);
        mGenderFemale = (MixedTextDrawView)view.findViewById(R.id.filter_user_female);
        mGenderMale = (MixedTextDrawView)view.findViewById(R.id.filter_user_male);
        mActAllMode = (MixedTextDrawView)view.findViewById(R.id.filter_act_all);
        mActTrystMode = (MixedTextDrawView)view.findViewById(R.id.filter_act_tryst);
        mActPartyMan = (MixedTextDrawView)view.findViewById(R.id.filter_act_three);
        mActPartyMoreMan = (MixedTextDrawView)view.findViewById(R.id.filter_act_six);

        mGenderFemale.notifyMixed(false);
        mGenderMale.notifyMixed(false);

        mGenderAll.setOnClickListener(mixedUserClick);
        mGenderFemale.setOnClickListener(mixedUserClick);
        mGenderMale.setOnClickListener(mixedUserClick);

        mActAllMode.setOnClickListener(mixedActClick);
        mActTrystMode.setOnClickListener(mixedActClick);
        mActPartyMan.setOnClickListener(mixedActClick);
        mActPartyMoreMan.setOnClickListener(mixedActClick);

        // The selection is read at the moment OK is tapped; the last argument is always 0 from
        // this popup.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v,getGender(),getGenderStr(),getActMode(),getActModeStr(),0);
                dismiss();
            }
        });
        setCancelPopupListener(view.findViewById(R.id.btn_cancle));

        // The stored gender selects the gender option and limitCount selects the activity option.
        // With no stored filter, both groups start at index 0.
        Filter filter = LocalStore.shareInstance().getPopupNearByAcitivityFilter(WJSession.sharedWJSession().getUserid());
        if (filter != null) {
            init(filter.gender, filter.limitCount, filter.expenseMode);
        }else{
            init(0, 0,0);
        }
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.popup_near_by_change_partys, null);
        return view;
    }

    @Override
    public Animation loadAnim() {
        return super.getTranslateAnimation(500, -1000);
    }

    @Override
    public View getStartAnimViewGroup() {
        return view.findViewById(R.id.PopupChangePartysLayout);
    }

    /**
     * Gives the gender group single-choice behaviour: all three options are cleared, then only the
     * tapped one is highlighted.
     */
    private View.OnClickListener mixedUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mGenderAll.notifyBackground(false);
            mGenderFemale.notifyBackground(false);
            mGenderMale.notifyBackground(false);
            switch (v.getId()) {
                case R.id.filter_user_all:
                    mGenderAll.notifyBackground(true);
                    break;
                case R.id.filter_user_female:
                    mGenderFemale.notifyBackground(true);
                    break;
                case R.id.filter_user_male:
                    mGenderMale.notifyBackground(true);
                    break;
            }
        }
    };

    /**
     * The same single-choice pattern for the four activity options: clear all, then highlight the
     * tapped one.
     */
    private View.OnClickListener mixedActClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActAllMode.notifyBackground(false);
            mActTrystMode.notifyBackground(false);
            mActPartyMan.notifyBackground(false);
            mActPartyMoreMan.notifyBackground(false);
            switch (v.getId()) {
                case R.id.filter_act_all:
                    mActAllMode.notifyBackground(true);
                    break;
                case R.id.filter_act_tryst:
                    mActTrystMode.notifyBackground(true);
                    break;
                case R.id.filter_act_three:
                    mActPartyMan.notifyBackground(true);
                    break;
                case R.id.filter_act_six:
                    mActPartyMoreMan.notifyBackground(true);
                    break;
            }
        }
    };

    /**
     * The indexes match getGender (0 all, 1 female, 2 male) and getActMode (0 all, 1 tryst, 2
     * three, 3 six), so a stored index restores the matching option. An index outside these ranges
     * leaves that group with nothing highlighted.
     */
    public void init(int gender,int actMode,int expenseMode){
        mGenderAll.notifyBackground(false);
        mGenderFemale.notifyBackground(false);
        mGenderMale.notifyBackground(false);
        switch (gender) {
            case 0:
                mGenderAll.notifyBackground(true);
                break;
            case 1:
                mGenderFemale.notifyBackground(true);
                break;
            case 2:
                mGenderMale.notifyBackground(true);
                break;
        }

        mActAllMode.notifyBackground(false);
        mActTrystMode.notifyBackground(false);
        mActPartyMan.notifyBackground(false);
        mActPartyMoreMan.notifyBackground(false);
        switch (actMode) {
            case 0:
                mActAllMode.notifyBackground(true);
                break;
            case 1:
                mActTrystMode.notifyBackground(true);
                break;
            case 2:
                mActPartyMan.notifyBackground(true);
                break;
            case 3:
                mActPartyMoreMan.notifyBackground(true);
                break;
        }
    }


    /**
     * The all option yields an empty string rather than its label; with nothing checked the result
     * is also empty.
     */
    public String getGenderStr(){
        return mGenderAll.isChecked()?"":mGenderFemale.isChecked()?mGenderFemale.getText().toString():mGenderMale.isChecked()?mGenderMale.getText().toString():"";
    }
    /**
     * Falls back to 0 when no option is checked, so an empty selection reads the same as all.
     */
    public int getGender(){
        return mGenderAll.isChecked()?0:mGenderFemale.isChecked()?1:mGenderMale.isChecked()?2:0;
    }


    /**
     * The all option is not tested directly, so it and an empty selection both give 0. With the
     * three option checked the result is 2.
     */
    public int getActMode(){
        return mActTrystMode.isChecked()?1:mActPartyMan.isChecked()?2:mActPartyMoreMan.isChecked()?3:0;
    }
    /**
     * Like getGenderStr, gives an empty string for all or for no selection, and the checked
     * option's own label otherwise.
     */
    public String getActModeStr(){
        return mActTrystMode.isChecked()?mActTrystMode.getText().toString():mActPartyMan.isChecked()?mActPartyMan.getText().toString():mActPartyMoreMan.isChecked()?mActPartyMoreMan.getText().toString():"";
    }
    public void setOnActivityClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }

    public interface OnActivityClickListener {
        void onClick(View v,int genderIndex,String genderStr,int partyMode,String partyModeStr,int mode);
    }

    /**
     * Saved per user in LocalStore; limitCount holds the activity index that the constructor
     * passes to init as actMode.
     */
    public static class Filter {
        public int gender;
        public int limitCount;
        public int expenseMode;

    }
}

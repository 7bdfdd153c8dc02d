/*
 * A popup for choosing a participant count, with add and cut buttons that step the shown number
 * within 3 to 50. The number lives only as text in tvNum. Each button parses that text, changes
 * it, and writes it back. Done parses it once more and hands it both to the base event listener,
 * as the what of a PopupObject, and to the optional OnChangePartyNumsListener, then dismisses the
 * popup.
 */
package com.valvitor.ui.Activity.Comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;

public class PartyChangeNumWidget extends BaseEventPopup implements View.OnClickListener {

    /**
     * The lower and upper bounds, both inclusive, for the chosen count.
     */
    private final int LIMIT_NUM = 3, MAX_NUM = 50;

    /**
     * Assigned only in getView(), which inflates the layout. It has no field initializer, so a
     * value set during the base constructor is not reset afterwards.
     */
    private View rlPage;
    private TextView tvNum;
    private ImageButton ibtnAdd, ibtnCut;
    private OnChangePartyNumsListener changeNumsListener;

    /**
     * The lookups below rely on rlPage having been inflated by the time super(activity) returns.
     */
    public PartyChangeNumWidget(Activity activity, int nums) {
        super(activity);
        logger.setTag(getClass().getSimpleName());

        ibtnAdd = (ImageButton) rlPage.findViewById(R.id.party_change_num_add_ibtn);
        ibtnCut = (ImageButton) rlPage.findViewById(R.id.party_change_num_cut_ibtn);
        tvNum = (TextView) rlPage.findViewById(R.id.party_change_num_text);

        // The starting value is clamped, so 1 becomes 3 and 60 becomes 50.
        if (nums < LIMIT_NUM) {
            nums = LIMIT_NUM;
        } else if (nums > MAX_NUM) {
            nums = MAX_NUM;
        }
        tvNum.setText(String.format("%d", nums));

        ibtnAdd.setOnClickListener(this);
        ibtnCut.setOnClickListener(this);
    }

    @Override
    public View getView() {
        rlPage = LayoutInflater.from(getContext()).inflate(R.layout.popup_party_change_num_view, null);
        return rlPage;
    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) rlPage.findViewById(R.id.btn_done);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public void findTitleByID() {
        tvTitle = (TextView) rlPage.findViewById(R.id.tv_title);
        setTitle(R.string.selete_act_perple_num);
    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    @Override
    public Animation loadAnim() {
        return getScaleAnimation();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done: {
                if (this.eventListener != null) {
                    PopupObject obj = new PopupObject();
                    // Safe to parse because tvNum only ever gets text produced by
                    // String.format("%d", ...).
                    obj.setWhat(Integer.parseInt(tvNum.getText().toString()));
                    this.eventListener.onEventClick(obj);
                }
                if (changeNumsListener != null) {
                    changeNumsListener.OnChangePartyNums(Integer.parseInt(tvNum.getText().toString()));
                }
                dismiss();
            }
            break;
            case R.id.party_change_num_cut_ibtn: {
                int numCut = Integer.parseInt(tvNum.getText().toString());
                // Steps down only while above 3, so the count never drops below the lower bound.
                if (numCut > LIMIT_NUM) {
                    tvNum.setText(String.format("%d", numCut - 1));
                }
            }
            break;
            case R.id.party_change_num_add_ibtn: {
                int numAdd = Integer.parseInt(tvNum.getText().toString());
                // Steps up only while below 50, so the count never passes the upper bound.
                if (numAdd < MAX_NUM) {
                    tvNum.setText(String.format("%d", numAdd + 1));
                }
            }
            break;
        }
    }

    public void setOnChangePartyNumsListener(OnChangePartyNumsListener listener) {
        this.changeNumsListener = listener;
    }

    public interface OnChangePartyNumsListener {
        void OnChangePartyNums(int nums);
    }
}

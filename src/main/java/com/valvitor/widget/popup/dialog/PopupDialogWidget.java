/*
 * Two-button confirm dialog. getView inflates popup_dialog_view and keeps its root in rlPage, and
 * the find*ByID methods look up the title, message and both buttons inside that root, so they need
 * getView to have run first. Both buttons share this class as their click listener. onClick routes
 * cancel to doubleEventListener and done to eventListener, each with a null payload, then closes
 * the dialog. The scale animation targets popup_parent_layout.
 */
package com.valvitor.widget.popup.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BaseDoubleEventPopup;

/**
 * 弹出提示框部件
 *
 *
 */
public class PopupDialogWidget extends BaseDoubleEventPopup implements View.OnClickListener{

    private View rlPage;
    private View vLine = rlPage.findViewById(R.id.v_line);

    public PopupDialogWidget(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflating with a null parent means the root's layout params are not resolved against any
        // container.
        rlPage = (View) LayoutInflater.from(getContext()).inflate(R.layout.popup_dialog_view, null);
        return rlPage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if(doubleEventListener != null) doubleEventListener.onDoubleEventClick(null);
                break;
            case R.id.btn_done:
                if(eventListener != null) eventListener.onEventClick(null);
                break;
            default:
                break;
        }
        // This runs after the switch, so a click from any id closes the dialog, even with no
        // listener set.
        dismiss();
    }

    @Override
    public void findTitleByID() {
        tvTitle = (TextView) rlPage.findViewById(R.id.tv_title);
    }

    @Override
    public void findMessageByID() {
        tvMessage = (TextView) rlPage.findViewById(R.id.tv_message);
    }

    @Override
    public void findDoubleEventByID() {
        btnDoubleEvent = (Button) rlPage.findViewById(R.id.btn_cancel);
        btnDoubleEvent.setOnClickListener(this);
    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) rlPage.findViewById(R.id.btn_done);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public Animation loadAnim() {
        return  getScaleAnimation();
    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    /**
     * @param hiddenCancel true 则隐藏取消按钮和分割线
     *
     * */
    public void setHiddenCancel(boolean hiddenCancel){
        // The method only hides, so passing false does not show the button again once it is
        // hidden.
        if(hiddenCancel){
            btnDoubleEvent.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
    }
}

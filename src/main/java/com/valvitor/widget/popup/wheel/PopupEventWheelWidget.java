/*
 * A BaseEventPopup whose inflated layout holds a WheelView, a title, a Done button, a Cancel
 * button and a unit label that stays hidden until setTextObtain. The hooks run from the super
 * constructor and find the title and the Done button; this constructor then finds the wheel and
 * the label. setAdapter keeps the strings so that onClick can turn the selected index back into
 * its text. Each time the popup is shown, popup_parent_layout grows in with the scale animation.
 */
package com.valvitor.widget.popup.wheel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.wheel.WheelView;

/**
 * Popup with one wheel of text choices and an optional unit beside it. Done reports the chosen
 * index as what and its text as value, then closes.
 */
public class PopupEventWheelWidget extends BaseEventPopup implements View.OnClickListener {

    /**
     * Assigned only after super() returns, so code that runs inside the super constructor cannot
     * use it.
     */
    private WheelView wheel;
    private TextView tvObtain;
    private String[] args;

    public PopupEventWheelWidget(Activity context) {
        super(context);
        wheel = (WheelView) popupView.findViewById(R.id.wheel_event);
        tvObtain = (TextView) popupView.findViewById(R.id.tv_obtain);
        tvObtain.setVisibility(View.GONE);
        // Cancel closes the popup without calling the event listener.
        setCancelPopupListener(popupView.findViewById(R.id.btn_cancel));
    }

    @Override
    public View getView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_event_wheel_widget, null);
    }

    @Override
    public void findTitleByID() {
        tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) popupView.findViewById(R.id.btn_done);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public Animation loadAnim() {
        return getScaleAnimation();
    }

    @Override
    public View getStartAnimViewGroup() {
        return popupView.findViewById(R.id.popup_parent_layout);
    }

    @Override
    public void onClick(View v) {
        int position = wheel.getSelectedItemPosition();
        // A negative position, meaning no selection, skips the listener; the popup still closes
        // below.
        if (eventListener != null && position >= 0) {
            PopupObject obj = new PopupObject();
            obj.setWhat(position);
            // Example: with args {"10", "20", "30"} and index 1 selected, the listener gets what 1
            // and value "20".
            obj.setValue(args[position]);
            eventListener.onEventClick(obj);
        }
        dismiss();
    }

    public void setAdapter(String[] args) {
        this.args = args;
        // The wheel shows this same array, so wheel positions and args indexes always match.
        wheel.setAdapter(new WheelTextAdapter(getContext(), args));
    }

    /** Selects the entry at this index; call after setAdapter. */
    public void setSelected(int position) {
        wheel.setSelection(position);
    }

    /** Unit shown right of the wheel, e.g. R.string.tv_gold. */
    public void setTextObtain(int resId) {
        tvObtain.setText(resId);
        tvObtain.setVisibility(View.VISIBLE);
    }

    /** Wheel size in dp. */
    public void setWheelLayoutParams(int width, int height) {
        ViewGroup.LayoutParams lp = wheel.getLayoutParams();
        lp.width = UIHelper.dipToPx(getContext(), width);
        lp.height = UIHelper.dipToPx(getContext(), height);
        wheel.setLayoutParams(lp);
    }
}

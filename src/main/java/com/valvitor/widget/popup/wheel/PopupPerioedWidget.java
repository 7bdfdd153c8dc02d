package com.valvitor.widget.popup.wheel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.wheel.WheelView;

/**
 * Popup picking a period of the day on four wheels: start hour, start minute, end hour, end
 * minute. Done reports the four values ("19", "00", "22", "30") in that order in the array list.
 */
public class PopupPerioedWidget extends BaseEventPopup implements View.OnClickListener {

    private static final int MINUTE_STEP = 5;

    private String[] hours = new String[24];
    private String[] minutes = new String[60 / MINUTE_STEP];
    private WheelView wheelStartHour, wheelStartMinute, wheelEndHour, wheelEndMinute;

    public PopupPerioedWidget(Activity context) {
        super(context);
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%02d", i);
        }
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i * MINUTE_STEP);
        }
        wheelStartHour = initWheel(R.id.wheel_start_hour, hours);
        wheelStartMinute = initWheel(R.id.wheel_start_minute, minutes);
        wheelEndHour = initWheel(R.id.wheel_end_hour, hours);
        wheelEndMinute = initWheel(R.id.wheel_end_minute, minutes);
        setTitle(R.string.available_perioed);
        setCancelPopupListener(popupView.findViewById(R.id.btn_cancel));
    }

    private WheelView initWheel(int id, String[] args) {
        WheelView wheel = (WheelView) popupView.findViewById(id);
        wheel.setAdapter(new WheelTextAdapter(getContext(), args));
        return wheel;
    }

    @Override
    public View getView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_perioed_widget, null);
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
        if (eventListener != null) {
            PopupObject obj = new PopupObject();
            obj.getArrayList().add(hours[wheelStartHour.getSelectedItemPosition()]);
            obj.getArrayList().add(minutes[wheelStartMinute.getSelectedItemPosition()]);
            obj.getArrayList().add(hours[wheelEndHour.getSelectedItemPosition()]);
            obj.getArrayList().add(minutes[wheelEndMinute.getSelectedItemPosition()]);
            eventListener.onEventClick(obj);
        }
        dismiss();
    }

    /**
     * Puts the wheels on a period given as "HH:mm" start and end, e.g. ("19:00", "22:00"). A minute
     * between steps selects the step below it.
     */
    public void setFormatTime(String start, String end) {
        String[] s = start.trim().split(":");
        String[] e = end.trim().split(":");
        wheelStartHour.setSelection(Integer.parseInt(s[0]));
        wheelStartMinute.setSelection(Integer.parseInt(s[1]) / MINUTE_STEP);
        wheelEndHour.setSelection(Integer.parseInt(e[0]));
        wheelEndMinute.setSelection(Integer.parseInt(e[1]) / MINUTE_STEP);
    }
}

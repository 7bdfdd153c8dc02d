/*
 * Adds a second button and its own listener type to BaseEventPopup, plus setters for that button's
 * text, the first button's colour and the message gravity. findDoubleEventByID runs in this
 * constructor after BaseEventPopup's hooks, so btnDoubleEvent is assigned before any setter here
 * is used.
 */
package com.valvitor.widget.popup;

import android.app.Activity;
import android.widget.Button;

/**
 * Event popup with a second button (usually cancel), found in findDoubleEventByID().
 */
public abstract class BaseDoubleEventPopup extends BaseEventPopup {

    protected Button btnDoubleEvent;
    protected OnDoubleEventClickListener doubleEventListener;

    public BaseDoubleEventPopup(Activity context) {
        super(context);
        findDoubleEventByID();
    }

    public abstract void findDoubleEventByID();

    /** For popups holding an input field: the keyboard may open and push the content up. */
    public void inputMethodUpload() {
        setInputMethodUpload();
    }

    public void setDoubleEventText(int resId) {
        btnDoubleEvent.setText(resId);
    }

    /** colorRes is a colour resource id, e.g. R.color.color_489aff. */
    public void setEventColor(int colorRes) {
        // Changes the first button, btnEvent, not the second one.
        btnEvent.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setMessageGravity(int gravity) {
        tvMessage.setGravity(gravity);
    }

    public void setOnDoubleEventClickListener(OnDoubleEventClickListener listener) {
        this.doubleEventListener = listener;
    }

    public interface OnDoubleEventClickListener {
        void onDoubleEventClick(PopupObject obj);
    }
}

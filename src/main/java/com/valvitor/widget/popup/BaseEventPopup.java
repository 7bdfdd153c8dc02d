/*
 * Holds the title, message and event-button views plus a listener, and offers setters that write
 * straight to those views. The constructor calls the three hooks in the order title, message,
 * event. BasePopup has already set popupView at that point, so the hooks can look up views in it.
 */
package com.valvitor.widget.popup;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Popup with a title, a message and one event button. The subclass finds these views in the
 * find*ByID hooks, which run inside this constructor right after getView().
 */
public abstract class BaseEventPopup extends BasePopup {

    protected Button btnEvent;
    protected TextView tvTitle;
    protected TextView tvMessage;
    /**
     * Stored here; a subclass passes it the result when its event button is pressed.
     */
    protected onEventClickListener eventListener;

    public BaseEventPopup(Activity context) {
        super(context);
        findTitleByID();
        findMessageByID();
        findEventByID();
    }

    public abstract void findEventByID();

    public abstract void findMessageByID();

    public abstract void findTitleByID();

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setEventText(int resId) {
        btnEvent.setText(resId);
    }

    public void setOnEventClickListener(onEventClickListener listener) {
        this.eventListener = listener;
    }

    public interface onEventClickListener {
        void onEventClick(PopupObject obj);
    }
}

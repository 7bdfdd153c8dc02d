package com.valvitor.widget.popup;

import android.view.View;

/**
 * popup page interface
 *
 */
public interface PopupPage{

    /** 获得对应的View */
    public View getView();

}

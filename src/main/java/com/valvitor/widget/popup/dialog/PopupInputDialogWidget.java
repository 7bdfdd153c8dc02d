/*
 * Dialog with a single text field. getView inflates popup_input_dialog_view into rlPage, and
 * cancel is wired through setCancelPopupListener. The done button checks the input, wraps the
 * trimmed text in a PopupObject's value, passes it to eventListener and then dismisses. isEmpty
 * decides whether blank input is accepted. It starts false, so blank input is refused with a toast
 * unless setIsEmpty(true) is called.
 */
package com.valvitor.widget.popup.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseDoubleEventPopup;
import com.valvitor.widget.popup.PopupObject;

/**
 *
 * 输入框
 *
 */
public class PopupInputDialogWidget extends BaseDoubleEventPopup {
    private View rlPage;
    private EditText edt = (EditText) rlPage.findViewById(R.id.popup_input_message);

    private boolean isEmpty;

    public PopupInputDialogWidget(Activity context) {
        super(context);
        inputMethodUpload();
    }

    @Override
    public View getView() {
        rlPage = (View) LayoutInflater.from(getContext()).inflate(R.layout.popup_input_dialog_view, null);
        return rlPage;
    }

    @Override
    public void findDoubleEventByID() {
        btnDoubleEvent = (Button) rlPage.findViewById(R.id.btn_cancel);
        setCancelPopupListener(btnDoubleEvent);
    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) rlPage.findViewById(R.id.btn_done);
        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edtMsg = edt.getText().toString().trim();
                // With isEmpty false, input of "   " trims to "", the toast appears and the dialog
                // stays open. With isEmpty true, that same "" is delivered to the listener.
                if (!isEmpty && StringUtils.isEmpty(edtMsg)) {
                    UIHelper.ToastErrorMessage(getContext(), R.string.msg_input_content);
                } else {
                    if (eventListener != null) {
                        PopupObject obj = new PopupObject();
                        obj.setValue(edtMsg);
                        eventListener.onEventClick(obj);
                    }
                    // The dialog still closes when no listener is set.
                    dismiss();
                }
            }
        });
    }

    public void setInputText(int value) {
        // This overload treats value as a string resource id, not as a number to display.
        edt.setText(value);
    }

    public void setInputText(String value) {
        // Empty strings are ignored, so any existing text is kept rather than cleared.
        if (!StringUtils.isEmpty(value)) edt.setText(value);
    }

    public void setInputHint(int value) {
        edt.setHint(value);
    }

    public void setInputHint(String value) {
        // Empty strings are ignored here too, so any earlier hint stays.
        if (!StringUtils.isEmpty(value)) edt.setHint(value);
    }

    @Override
    public void findTitleByID() {
        tvTitle = (TextView) rlPage.findViewById(R.id.tv_title);
    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public Animation loadAnim() {
        return getScaleAnimation();
    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    public void setIsEmpty(boolean isEmpty){
        this.isEmpty = isEmpty;
    }
}

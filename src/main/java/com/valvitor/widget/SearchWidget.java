/*
 * Wraps a search EditText inflated from a layout and turns its events into two callbacks. Every
 * text change is passed on as a string, and the keyboard's action key is reported only when its
 * action matches the current EditMode. The mode also sets the field's IME option, so the key shown
 * and the callback stay in step. Listeners can be set at any time; while none is set, events are
 * ignored and the EditText's default action handling runs.
 */
package com.valvitor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;

public class SearchWidget extends RelativeLayout {

    private EditText   edt;
    /**
     * Starts as search, so the keyboard shows a search key unless setEditMode changes it.
     */
    private EditMode   editMode  = EditMode.MODE_ACTION_SEARCH;

    private OnEditActionListener listener;

    private OnEditInputChangeListener inputListener;

    public SearchWidget(Context context) {
        // The shorter constructors chain into the three-argument one, which does all setup.
        this(context, null);
    }

    public SearchWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as root attaches the layout's views directly to this widget; the
        // layout must contain R.id.search_edit, or edt is null and the next call throws.
        LayoutInflater.from(getContext()).inflate(R.layout.include_search, this);

        edt = (EditText) findViewById(R.id.search_edit);

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputListener != null) {
                    // Fires on every edit, including a programmatic setText, and passes the full
                    // current text rather than only the changed part.
                    inputListener.onEditInputChange(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the EditText run its default action, such as moving focus
                // or closing the keyboard.
                boolean isConsume = false;
                if (listener != null) {
                    switch (actionId) {
                        // GO, PREVIOUS and NONE have no case here, so those modes never call the
                        // listener.
                        case EditorInfo.IME_ACTION_SEARCH:
                            // An action is consumed only when it matches the mode; in SEARCH mode,
                            // for example, a Done action is neither reported nor consumed.
                            if (editMode == EditMode.MODE_ACTION_SEARCH) {
                                isConsume = true;
                                listener.onActionSearch(v, event);
                            }
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            if (editMode == EditMode.MODE_ACTION_SEND) {
                                isConsume = true;
                                listener.onActionSend(v, event);
                            }
                            break;
                        case EditorInfo.IME_ACTION_NEXT:
                            if (editMode == EditMode.MODE_ACTION_NEXT) {
                                isConsume = true;
                                listener.onActionNext(v, event);
                            }
                            break;
                        case EditorInfo.IME_ACTION_DONE:
                            if (editMode == EditMode.MODE_ACTION_DONE) {
                                isConsume = true;
                                listener.onActionDone(v, event);
                            }
                            break;
                    }
                }
                return isConsume;
            }
        });

        // Sets the field's IME option to match the default mode.
        edt.setImeOptions(editMode.getValue());
    }

    public void setOnEditActionListener(OnEditActionListener listener) {
        this.listener = listener;
    }

    public void setOnEditInputChangeListener(OnEditInputChangeListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setHint(String value) {
        edt.setHint(value);
    }

    public void setHint(int resId) {
        edt.setHint(resId);
    }
    
    public String getTextStr(){
    	// Trimmed, so input of only spaces returns an empty string.
    	return edt.getText().toString().trim();
    }
    
    public String getHintStr(){
    	// Needs a hint to be set first, since getHint returns null when there is none.
    	return edt.getHint().toString().trim();
    }
    
    public void setHintColor(int color){
    	edt.setHintTextColor(color);
    }
    
    public void setTextColor(int color){
    	edt.setTextColor(color);
    }
    
    public EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        // Updates both the callback filter and the IME option, keeping them in step.
        edt.setImeOptions(editMode.getValue());
    }

    /**
     * Each mode holds the EditorInfo action constant used both as the IME option and to match
     * incoming actions.
     */
    public static enum EditMode {

        MODE_ACTION_GO(EditorInfo.IME_ACTION_GO),
        MODE_ACTION_DONE(EditorInfo.IME_ACTION_DONE),
        MODE_ACTION_NEXT(EditorInfo.IME_ACTION_NEXT),
        MODE_ACTION_SEND(EditorInfo.IME_ACTION_SEND),
        MODE_ACTION_PREVIOUS(EditorInfo.IME_ACTION_PREVIOUS),
        MODE_ACTION_SEARCH(EditorInfo.IME_ACTION_SEARCH),
        MODE_ACTION_NONE(EditorInfo.IME_ACTION_NONE);

        private int value;

        EditMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static interface OnEditInputChangeListener {

        void onEditInputChange(String inputStr);
    }

    /**
     * At most one of these is called per action, chosen by the current EditMode.
     */
    public static interface OnEditActionListener {

        void onActionDone(TextView v, KeyEvent event);

        void onActionSend(TextView v, KeyEvent event);

        void onActionNext(TextView v, KeyEvent event);

        void onActionSearch(TextView v, KeyEvent event);
    }

}

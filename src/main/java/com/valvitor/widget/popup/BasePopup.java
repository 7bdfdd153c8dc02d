/*
 * Base for popups shown in a focusable PopupWindow that matches the parent's width and height. The
 * constructor builds the content once through getView(), wraps it in the window and forwards every
 * dismissal to the dismiss listener. The show methods place the window over a view, below an
 * anchor or at the top of the window, then play the animation from loadAnim() on the view from
 * getStartAnimViewGroup(). dismiss() and shieldBack() share two flags so that a shielded popup
 * closes only from code.
 */
package com.valvitor.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.valvitor.utils.Logger;

/**
 * Full-window popup built on a PopupWindow. The subclass inflates its content in getView(), which
 * runs inside this constructor, so a subclass field set there must have no initializer.
 */
public abstract class BasePopup implements PopupPage {

    /**
     * getClass() gives the runtime subclass, so log lines carry the subclass's name.
     */
    protected Logger logger = new Logger(getClass().getSimpleName());
    protected PopupWindow popup;
    protected View popupView;

    private Activity context;
    private OnDismissPoppupListener dismissListener;
    /** Set by shieldBack(): only dismiss() closes the popup, not the back key or an outside touch. */
    private boolean isShieldBack = false;
    private boolean isDismissing = false;

    public BasePopup(Activity context) {
        this.context = context;
        popupView = getView();
        // The true argument makes the window focusable, so it receives key events such as back.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // PopupWindow calls this same method when the back key or an outside touch closes
                // it. With shieldBack set, only a call made while dismiss() has raised
                // isDismissing gets through.
                if (isShieldBack && !isDismissing) {
                    return;
                }
                super.dismiss();
            }
        };
        // Fully transparent, so any part the content does not cover shows the screen underneath.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        // Runs after every dismissal, whichever path closed the window.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismissPopup();
                }
            }
        });
    }

    /** The popup's content, inflated once by the constructor. */
    public abstract View getView();

    /** Animation played on getStartAnimViewGroup() each time the popup is shown; null for none. */
    public Animation loadAnim() {
        return null;
    }

    public View getStartAnimViewGroup() {
        return null;
    }

    public Activity getContext() {
        return context;
    }

    /** Shows the popup over the whole window. */
    public void showPopupWindow() {
        showAtParent(context.getWindow().getDecorView());
    }

    /** Shows the popup over the view of the current activity with this id, e.g. R.id.rlPage. */
    public void showPopupWindow(int parentViewId) {
        showAtParent(context.findViewById(parentViewId));
    }

    /** Shows the popup below the given view. */
    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor) {
        // Any exception from showing is logged and swallowed, so the animation is skipped and the
        // caller gets no error.
        try {
            popup.showAsDropDown(anchor);
            startAnim();
        } catch (Exception e) {
            logger.w(e);
        }
    }

    /** Shows the popup from the top of the window; subclasses may anchor it elsewhere. */
    public void showAsDropDown() {
        try {
            // Gravity.TOP with zero offsets places the window at the top edge of the decor view.
            popup.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            startAnim();
        } catch (Exception e) {
            logger.w(e);
        }
    }

    private void showAtParent(View parent) {
        try {
            popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
            startAnim();
        } catch (Exception e) {
            logger.w(e);
        }
    }

    /**
     * Both hooks must return non-null for anything to play. loadAnim runs on every show, so a
     * subclass can hand out a fresh animation each time.
     */
    private void startAnim() {
        View view = getStartAnimViewGroup();
        Animation anim = loadAnim();
        if (view != null && anim != null) {
            view.startAnimation(anim);
        }
    }

    public boolean isShowPopup() {
        return popup.isShowing();
    }

    public void dismiss() {
        // Raised so the overridden PopupWindow.dismiss lets this close through even when
        // shieldBack is set.
        isDismissing = true;
        try {
            popup.dismiss();
        } catch (Exception e) {
            logger.w(e);
        } finally {
            // Reset in finally so a failed dismiss does not leave the shield open for later back
            // presses.
            isDismissing = false;
        }
    }

    /** Each click on the view closes the popup. */
    public void setCancelPopupListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Lets the soft keyboard open for the popup's inputs and pushes the content up. */
    public void setInputMethodUpload() {
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** The back key and outside touches no longer close the popup; only dismiss() does. */
    public void shieldBack() {
        isShieldBack = true;
        // Outside touches stop calling dismiss; the back key still calls it, and the isShieldBack
        // check turns it away.
        popup.setOutsideTouchable(false);
    }

    /** Slides in vertically from fromYDelta pixels to the view's place, e.g. (500, -1000) drops in from above. */
    public Animation getTranslateAnimation(int duration, int fromYDelta) {
        Animation anim = new TranslateAnimation(0, 0, fromYDelta, 0);
        anim.setDuration(duration);
        return anim;
    }

    /** Moves vertically from fromYDelta to toYDelta pixels and stays there. */
    public Animation getTranslateAnimation(int fromYDelta, int toYDelta, int duration) {
        // Unlike the overload above, duration comes last here, and setFillAfter keeps the view at
        // toYDelta after the run.
        Animation anim = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        return anim;
    }

    /** Grows from the centre to full size. */
    public Animation getScaleAnimation() {
        // Starts at half size and reaches full size in 200 ms, scaling around the view's own
        // centre.
        Animation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        return anim;
    }

    public void setOnDismissPopupListener(OnDismissPoppupListener listener) {
        this.dismissListener = listener;
    }

    public interface OnDismissPoppupListener {
        void onDismissPopup();
    }
}

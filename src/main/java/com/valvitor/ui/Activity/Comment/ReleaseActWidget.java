/*
 * A popup with two release choices, one for a buy activity and one for a normal activity, plus a
 * dismiss button. Both choice buttons route to onClick, which calls the matching method on the
 * optional OnReleaseActListener. The popup closes after either choice.
 */
package com.valvitor.ui.Activity.Comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseDoubleEventPopup;

public class ReleaseActWidget extends BaseDoubleEventPopup implements
        View.OnClickListener {

    /**
     * Assigned only in getView(). The constructor reads it right after super(activity), so it must
     * be inflated by then.
     */
    private View rlPage;
    private OnReleaseActListener listener;

    public ReleaseActWidget(Activity activity) {
        super(activity);
        logger.setTag(getClass().getSimpleName());

        // The dismiss button is handed to the base class as the control that cancels the popup.
        setCancelPopupListener(rlPage.findViewById(R.id.release_act_dismiss_btn));
    }

    @Override
    public View getView() {
        rlPage = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_release_act_view, null);
        return rlPage;
    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) rlPage.findViewById(R.id.release_act_buy_btn);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public void findDoubleEventByID() {
        btnDoubleEvent = (Button) rlPage.findViewById(R.id.release_act_normal_btn);
        btnDoubleEvent.setOnClickListener(this);
    }

    @Override
    public void findTitleByID() {

    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public Animation loadAnim() {
        // The second argument adds 500 to the screen height in pixels, so it scales with the
        // device.
        return getTranslateAnimation(500, UIHelper.getScreenPixHeight(getContext()) + 500);
    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_act_buy_btn: {
                if (listener != null) {
                    listener.onReleaseBuyAct();
                }
            }
            break;
            case R.id.release_act_normal_btn: {
                if (listener != null) {
                    listener.onReleaseNormalAct();
                }
            }
            break;
        }
        // Runs for every click routed here, with or without a listener.
        dismiss();
    }

    /**
     * 设置监听
     */
    public void setOnReleaseActListener(OnReleaseActListener listener) {
        this.listener = listener;
    }

    public interface OnReleaseActListener {
        /**
         * 发布抢购活动
         */
        void onReleaseBuyAct();

        /**
         * 发布普通活动
         */
        void onReleaseNormalAct();
    }
}

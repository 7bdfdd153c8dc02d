package com.valvitor.widget.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Implemented by pull-to-refresh loading views; each setter changes one label, the drawable, the
 * typeface or the refresh mode.
 */
public interface ILoadingLayout {

    public void setRefreshingLabel(CharSequence refreshingLabel);
    public void setLastUpdatedLabel(CharSequence label);
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Set the label shown when the next release will trigger the Refresh.
     *
     * @param releaseLabel - Label to set
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the label shown initially (before a refresh).
     *
     * @param pullLabel - Label to set
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set Typeface.
     */
    public void setTextTypeface(Typeface tf);

    /**
     * Set the refreshing mode.
     */
    public void setQQMode(int refreshMode);
}

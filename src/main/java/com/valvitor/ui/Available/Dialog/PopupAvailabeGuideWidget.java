/*
 * Shows a full-screen guide image over a translucent background, closes on any tap, and records in
 * LocalStore that the guide was shown, so UserAvailableView stops launching it.
 */
package com.valvitor.ui.Available.Dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJActivity;
import com.valvitor.utils.UIHelper;

public class PopupAvailabeGuideWidget extends WJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundResource(R.color.color_8f000000);
        iv.setImageResource(R.drawable.available_user_guide);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        // The 100dp bottom padding shifts the centred image upward inside the full-screen view.
        iv.setPadding(0,0,0,UIHelper.dipToPx(this,100));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(iv);
        // Storing 2 raises the value above the 1 or less at which
        // UserAvailableView.showAvailableGuide starts this activity, so later visits skip it.
        LocalStore.shareInstance().setAvailableGuide(2);
    }
}

/*
 * Shows the group-creation intro screen in one of two forms, chosen by the model extra. A positive
 * model builds a button whose text embeds that number and which starts the next creation step.
 * Zero or less restyles the image, button and details text into an alternate layout that shows the
 * caption. The extras model, caption, group_type and interestId are read once in onCreate and kept
 * in fields for the init methods. onActivityResult closes this screen and passes result 0x03 up
 * when a later screen returns that code.
 */
package com.valvitor.ui.group.Create;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * 创建群组-模式选择界面
 */
public class GroupCreateModelActivity extends WJBaseActivity {
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Decides the layout in onCreate and, when positive, is the number shown in the button text.
     */
    private int model;
    /**
     * Read with an empty-string default, so the replaceAll in initCreateGroup has a non-null
     * string even without a caption extra.
     */
    private String caption;
    private int groupType;

    private int interestId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = bundle.getInt("model");
            caption = bundle.getString("caption", ""); // the bid screen passes none
            groupType = bundle.getInt("group_type");
            interestId = bundle.getInt("interestId");
        } else {
            finish();
        }

        // Extras are read before the layout is set, since one of the two init methods then builds
        // the layout from them.
        setContentView(R.layout.activity_group_create_model);

        setTitleView(R.string.title_create_group);

        if (model > 0) {
            initCreateGroup();
        } else {
            initDisCreateGroup();
        }
    }

    private void initCreateGroup() {

        Button btn = (Button) findViewById(R.id.group_create_model_btn);
        // The text is prompt, then model, then prompt2, joined with no separators. With model 5 it
        // reads the first prompt, then 5, then the second prompt.
        btn.setText(String.format("%s%d%s",
                getResources().getString(R.string.create_group_prompt),
                model,
                getResources().getString(R.string.create_group_prompt2)));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes interestId and groupType on to the next creation step.
                UIHelper.startGroupCreateTypePosition(GroupCreateModelActivity.this, interestId, groupType);
            }
        });

        TextView tv = (TextView) findViewById(R.id.group_create_model_details);
        // Each Chinese enumeration comma in the caption is shown as a period.
        tv.setText(caption.replaceAll("、", "."));
    }


    /**
     * Used when model is 0 or negative: it swaps the image and button background, resets margins,
     * hides the sign text and shows the caption centred and unchanged.
     */
    private void initDisCreateGroup() {
        ImageView iv = (ImageView) findViewById(R.id.group_create_model_image);
        iv.setImageResource(R.drawable.group_dis_create_bgs);

        Button btn = (Button) findViewById(R.id.group_create_model_btn);
        btn.setBackgroundResource(R.color.activity_group_dis_create_btn);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
        // Left and right margins of 25 dp and a top margin of 20 dp are converted to pixels for
        // the current screen density.
        lp.setMargins(UIHelper.dipToPx(this, 25), UIHelper.dipToPx(this, 20), UIHelper.dipToPx(this, 25), 0);
        btn.setLayoutParams(lp);
        btn.setText(getResources().getString(R.string.create_group_prompt3));
        TextView sign = (TextView) findViewById(R.id.group_create_model_sign);
        sign.setVisibility(View.GONE);

        TextView tvDetails = (TextView) findViewById(R.id.group_create_model_details);
        tvDetails.setGravity(Gravity.CENTER_HORIZONTAL);
        tvDetails.setText(caption);
        LinearLayout.LayoutParams lpDetails = (LinearLayout.LayoutParams) tvDetails.getLayoutParams();
        lpDetails.setMargins(UIHelper.dipToPx(this, 30), UIHelper.dipToPx(this, 20), UIHelper.dipToPx(this, 30), 0);
        tvDetails.setLayoutParams(lpDetails);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x03 closes this screen, and it passes the same code on. Any other
        // result, including a cancel, leaves it open.
        if (resultCode == 0x03) {
            logger.i("GroupCreateModel result Code == 3 is Finish!!");
            this.setResult(0x03);
            finish();
        }

    }
}

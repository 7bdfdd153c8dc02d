/*
 * Lists the users who applied to one activity and lets the viewer approve those still pending.
 * Each row is bound from a WJApplyUserInfo with avatar, nick, signature, gender/age, distance and
 * location time, plus an action button driven by the applicant's confirm status. A single confirm
 * request, fixed to the activity ID, is reused for every approval. A click stores the pressed
 * button and item in fields, sets the user ID and posts, and onSuccess reads those fields to mark
 * the button and record the item in confirmedItems.
 */
package com.valvitor.ui.ItemApadter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJApplyUserInfo;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.ActivityApplyConfirmRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.Point;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.Activity.ActivityApplyUserListView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.GenderAgeWidget;
import com.valvitor.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashSet;

public class ApplyUserItemAdapter extends ArrayAdapter<Object> implements OnResponseListener{

    /**
     * Shared by all rows; its user ID is overwritten before each post, so only the latest click is
     * sent.
     */
    private ActivityApplyConfirmRequest applyConfirmAdapter = new ActivityApplyConfirmRequest();
    private ActivityApplyUserListView activity;
    /**
     * Button and item of the most recent approve click, read back in onSuccess when the response
     * arrives.
     */
    private Button confirmBtn;
    private WJApplyUserInfo confirmItem;
    /**
     * Items approved during this adapter's life. getView treats them as status 3, so a recycled
     * row redraws as approved even though the item's own status field was not changed.
     */
    private HashSet<WJApplyUserInfo> confirmedItems = new HashSet<WJApplyUserInfo>();
    
    public ApplyUserItemAdapter(ActivityApplyUserListView context, ArrayList<Object> objects,long activityID) {
        // ArrayAdapter inflates the layout and writes the item's toString into R.id.nick; getView
        // then overwrites that text with the nick.
        super(context, R.layout.listitem_apply_user, R.id.nick, objects);
        this.activity = context;
        this.applyConfirmAdapter.setActivityID(activityID);
        this.applyConfirmAdapter.setOnResponseListener(this);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        
        final WJApplyUserInfo obj = (WJApplyUserInfo) getItem(position);
        final WJUserInfo userInfo = obj.getUserInfo();
        HeadImageView imageView = (HeadImageView)view.findViewById(R.id.avatar);
        imageView.load160X160Image(userInfo.getAvatar());
        imageView.setAuth(userInfo.getAuthenticate() != 0);
        
        TextView titleLabel = (TextView)view.findViewById(R.id.nick);
        titleLabel.setText(userInfo.getNick());
        
        TextView sigatureLabel = (TextView)view.findViewById(R.id.signature);
        sigatureLabel.setText(userInfo.getSignature());
        
        GenderAgeWidget genderAge = (GenderAgeWidget)view.findViewById(R.id.user_age);
        genderAge.setGender(userInfo.getGender());
        genderAge.setAge(userInfo.getAge());
        
        TextView distanceLabel = (TextView)view.findViewById(R.id.tv_divideline);
        StringBuffer sb = new StringBuffer();
        // A positive distance from the server is used as is. Zero or below falls back to computing
        // the distance from the user's lat/lng through the location service.
        if (userInfo.getDistance() > 0) {
            sb.append(ToolUtils.prettyDistance(userInfo.getDistance()));
        } else {
            int distance = LBSUtils.sharedLBSService().calcDistance(
                    new Point(userInfo.getLat(), userInfo.getLng()));
            sb.append(ToolUtils.prettyDistance(distance));
        }
        sb.append(" | ");
        sb.append(ToolUtils.prettyTime(userInfo.getLocationRefreshTime()));
        distanceLabel.setText(sb.toString());
        
        final Button optBtn = (Button)view.findViewById(R.id.opt_btn);
        // Status 1 hides the button, 2 makes it a clickable approve button, and 3 shows it
        // disabled as approved. Any other value leaves the button untouched.
        switch (confirmedItems.contains(obj) ? 3 : obj.getApplyConfirmStatus()) {
        case 1:
            optBtn.setVisibility(View.GONE);
            break;
        case 2:
            optBtn.setVisibility(View.VISIBLE);
            optBtn.setEnabled(true);
            optBtn.setText(R.string.through);
            optBtn.setBackgroundResource(R.color.activity_not_passed_btn);
            optBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBtn = optBtn;
                    confirmItem = obj;
                    applyConfirmAdapter.setUserID(userInfo.getUserID());
                    applyConfirmAdapter.executePost();
                }
            });
            break;
        case 3:
            optBtn.setVisibility(View.VISIBLE);
            optBtn.setText(R.string.through_over);
            optBtn.setBackgroundResource(R.color.activity_passed_btn);
            optBtn.setEnabled(false);
            break;
        }
        return view;
    }

    @Override
    public void onStart(BaseResponse response) {
        
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Status 1 counts as accepted. The button captured at click time is disabled, its listener
        // removed, and the item remembered so later binds keep it approved.
        if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(this.activity, R.string.operation_success);
            confirmBtn.setText(R.string.through_over);
            confirmBtn.setEnabled(false);
            confirmBtn.setOnClickListener(null);
            confirmedItems.add(confirmItem);
        } else {
            UIHelper.ToastErrorMessage(this.activity, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    @Override
    public void onFailure(BaseResponse response) {
        
    }

}

/*
 * Collects a postscript and a payment mode, then sends a tryst invitation. onCreate fills one
 * TrystInvitationRequest from intent extras and prefills the last saved postscript. The cost
 * buttons set the expense mode, and the post button validates the text, saves it and posts. A
 * response with status 1 sets result code 3 and closes the activity; any other status shows the
 * server error.
 */
package com.valvitor.ui.Available;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvitor.R;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.available.TrystInvitationRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;

public class TrystPostscriptView extends WJBaseActivity {
    private Logger logger=new Logger(getClass().getSimpleName());
    /**
     * One request object is built when the activity is created and filled step by step in
     * onCreate, on cost clicks and on send, so earlier choices carry into the post.
     */
    private TrystInvitationRequest request=new TrystInvitationRequest();
    private MixedTextDrawView mCostMine;
    private MixedTextDrawView mCostYou;
    private MixedTextDrawView mCostAA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tryst_postscript_view);
        setTitleView(R.string.title_postscript);

        Bundle bundle=getIntent().getExtras();
        if (bundle != null)
        {
            // A custom address comes without a place; the invitation then names no place.
            WJLikeBaInfo place=(WJLikeBaInfo)bundle.getSerializable("place");
            if (place != null)
                request.setInterest_id(place.getInterestID());
            // Missing extras default to 0 or null and are passed to the request unchanged.
            long userID = bundle.getLong("userID",0);
            int freeID = bundle.getInt("freeID",0);
            String oderUID = bundle.getString("orderUID");
            String categoryName = bundle.getString("categoryName");
            logger.i("CategoryName : " +categoryName+" OrderUID:"+oderUID+" FreeID:"+freeID);
            request.setUser_id(userID);
            request.setFree_id(freeID);
            request.setCategory(categoryName);
            request.setOrder_uid(oderUID);
        }

        EditText edtPost = (EditText)findViewById(R.id.edit_postscript);
        String postscript=LocalStore.shareInstance().getTrystPostscript();
        if(postscript!=null&&postscript.length()>0)
        {
            edtPost.setText(postscript);
        }
        initCost();
    }

    private void initCost(){
        // MinePayment is preselected both here and on screen, so the request has a mode even if no
        // cost button is tapped.
        request.setExpense_mode(ActivityExpenseMode.MinePayment.ordinal());
        mCostMine = (MixedTextDrawView)findViewById(R.id.cost_mine);
        mCostYou = (MixedTextDrawView)findViewById(R.id.cost_your);
        mCostAA = (MixedTextDrawView)findViewById(R.id.cost_aa);
        mCostMine.notifyMixed(true);
        mCostYou.notifyMixed(false);
        mCostAA.notifyMixed(false);
        // All three options are cleared before the tapped one is checked, so exactly one stays
        // selected and matches the mode in the request.
        View.OnClickListener costClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCostMine.notifyMixed(false);
                mCostYou.notifyMixed(false);
                mCostAA.notifyMixed(false);
                switch(v.getId()){
                    case R.id.cost_mine:
                        mCostMine.notifyMixed(true);
                        request.setExpense_mode(ActivityExpenseMode.MinePayment.getValue());
                        break;
                    case R.id.cost_your:
                        mCostYou.notifyMixed(true);
                        request.setExpense_mode(ActivityExpenseMode.PlaceTreat.getValue());
                        break;
                    case R.id.cost_aa:
                        mCostAA.notifyMixed(true);
                        request.setExpense_mode(ActivityExpenseMode.AA.getValue());
                        break;
                }
            }
        };
        mCostMine.setOnClickListener(costClick);
        mCostYou.setOnClickListener(costClick);
        mCostAA.setOnClickListener(costClick);
    }

    /**
     * Only post_btn triggers anything; other ids are ignored.
     */
    public void onClickPostscript(View view){
        switch(view.getId()){
            case R.id.post_btn:
                trystInvitationRequest();
                break;
        }
    }

    private void trystInvitationRequest(){
        EditText edtPost = (EditText)findViewById(R.id.edit_postscript);
        String postscript=edtPost.getText().toString().trim();
        if(StringUtils.isEmpty(postscript)){
            UIHelper.ToastErrorMessage(this,R.string.please_input_postscript);
            return;
        }else if(postscript.length()>30){
            UIHelper.ToastErrorMessage(this,R.string.msg_postscript_max_size);
            return;
        }
        // The text is saved before the request runs, so it is prefilled next time even if the post
        // fails.
        LocalStore.shareInstance().setTrystPostscript(postscript);
        request.setPostscript(postscript);
        request.setOnResponseListener(this);
        request.executePost(true);
    }

    @Override
    public void onStart(BaseResponse response) {
        // The message is set before the base onStart so the base handling sees the loading text.
        dialog.setMsgText(R.string.msg_loading);
        super.onStart(response);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The base handling runs first, for both success and error statuses.
        super.onSuccess(response);
        if(response.getStatus()==1)
        {
            UIHelper.ToastGoodMessage(this,R.string.msg_tryst_invitation_success);
            // Result code 3 is the value UserAvailableView.onActivityResult answers by refreshing
            // its list.
            setResult(3);
            finish();
        }else{
            UIHelper.ToastErrorMessage(this,ErrorUtils.getErrorString(response.getError_code(),response.getError_msg()));
        }

    }
}

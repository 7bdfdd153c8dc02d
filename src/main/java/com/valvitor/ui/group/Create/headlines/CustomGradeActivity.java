/*
 * Collects six custom grade names from text fields and posts them in one request for the group
 * given by the "group_id" intent extra. The title-bar save button calls saveCustomGrade, which
 * checks the fields in editRes order and copies each valid one into the shared request. The first
 * field that is empty or longer than four characters stops the save with a toast, and nothing is
 * sent. Replies come back to this activity: onStart shows a progress dialog, and onSuccess closes
 * it and then either finishes with result 2 or shows the server error.
 */
package com.valvitor.ui.group.Create.headlines;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.headlines.AddGradeCustomRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;

public class CustomGradeActivity  extends WJBaseActivity{

    /**
     * One request object serves every save attempt; a post only happens after all six fields have
     * passed in the same call, so every level value sent was written during that call.
     */
    private AddGradeCustomRequest request = new AddGradeCustomRequest();
    /**
     * The order sets which error is shown first: fields are checked from level 6 down to level 1.
     */
    private int[] editRes = new int[]{
            R.id.custom_grade_lv6_edit,
            R.id.custom_grade_lv5_edit,
            R.id.custom_grade_lv4_edit,
            R.id.custom_grade_lv3_edit,
            R.id.custom_grade_lv2_edit,
            R.id.custom_grade_lv1_edit,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_grade);

        setTitleView(R.string.title_custom_grade);

        // Without the extra the group id is 0, and it is sent as is.
        request.setGroup_id(getIntent().getLongExtra("group_id", 0));
        request.setOnResponseListener(this);

        setTitleRightBtn(getResourcesData(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomGrade();
            }
        });
    }

    private void saveCustomGrade(){
        // Example: lv6 "Gold" and lv5 empty; lv6 is stored in the request, then the loop returns
        // at lv5 with the empty-input message, and lv4 to lv1 are never read.
        for(int i = 0; i < editRes.length; i++){
            int[] resError = checkInputGrade(editRes[i]);
            if(resError[0] != -1){
                toastError(resError[0], resError[1]);
                return ;
            }
        }

        request.executePost();
    }

    /**
     * A type of 0 picks the empty-input format and any other value picks the too-long format; the
     * grade's display name is put into the chosen format.
     */
    private void toastError(int resources, int type){
        UIHelper.ToastErrorMessage(this,
                String.format(getResourcesData(type == 0 ? R.string.msg_place_input_grade : R.string.msg_input_grade_max), getResourcesData(resources)));
    }

    /**
     * Returns {grade name resource, error type} or {-1, -1} when the input is valid. Length is
     * measured after trim, so "  abc " passes as "abc" and "abcde" fails with type 1. Valid input
     * is also written into the matching request field as a side effect.
     */
    private int[] checkInputGrade(int editID){
        EditText edt = (EditText) findViewById(editID);
        String edtInput = edt.getText().toString().trim();
        if(StringUtils.isEmpty(edtInput)){
            return new int[]{ getGradeName(editID), 0 };
        } else if(edtInput.length() > 4){
            return new int[]{ getGradeName(editID), 1 };
        }

        switch (editID){
            case R.id.custom_grade_lv6_edit:
                request.setLv6(edtInput);
                break;
            case R.id.custom_grade_lv5_edit:
                request.setLv5(edtInput);
                break;
            case R.id.custom_grade_lv4_edit:
                request.setLv4(edtInput);
                break;
            case R.id.custom_grade_lv3_edit:
                request.setLv3(edtInput);
                break;
            case R.id.custom_grade_lv2_edit:
                request.setLv2(edtInput);
                break;
            case R.id.custom_grade_lv1_edit:
                request.setLv1(edtInput);
                break;
        }

        return new int[]{ -1, -1};
    }

    /**
     * Maps a field id to its grade display-name resource; an id not listed here returns -1.
     */
    private int getGradeName(int editID){
        int resources = -1;
        switch (editID){
            case R.id.custom_grade_lv6_edit:
                resources = R.string.grade_six;
                break;
            case R.id.custom_grade_lv5_edit:
                resources = R.string.grade_five;
                break;
            case R.id.custom_grade_lv4_edit:
                resources = R.string.grade_four;
                break;
            case R.id.custom_grade_lv3_edit:
                resources = R.string.grade_three;
                break;
            case R.id.custom_grade_lv2_edit:
                resources = R.string.grade_two;
                break;
            case R.id.custom_grade_lv1_edit:
                resources = R.string.grade_one;
                break;
        }

        return resources;
    }

    @Override
    public void onStart(BaseResponse response) {
        super.onStart(response);
        dialog.setMsgText(R.string.msg_available_save);
        dialog.show();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The dialog is dismissed before the status check, so it closes on failure as well as on
        // success.
        dialog.dismiss();

        super.onSuccess(response);

        if(response.getStatus() == 1){
            UIHelper.ToastGoodMessage(this, R.string.msg_save_success);
            // HonorGradeActivity reloads its grade list when it gets result code 2.
            setResult(2);
            finish();
        } else {
            UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }
}

/*
 * Searches for a user or a group by a numeric ID and opens the matching profile or group page. Two
 * request objects are set up once in onCreate, with this activity as their listener and request
 * types 1 (user) and 2 (group). The search button checks the typed text, disables itself and runs
 * the request chosen by the radio group. onSuccess branches on the same type numbers to open the
 * result or show a not-found toast, then restores the button's label and enabled state.
 */
package com.valvitor.ui.Chat;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.GroupSearchRequest;
import com.valvitor.api.http.request.UserSearchRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;

public class AddFriendActivity extends WJBaseActivity {
    /**
     * Built with the activity and reused for every search; only the number set through setNum
     * changes between runs.
     */
    private UserSearchRequest userSearchRequest = new UserSearchRequest();
    private GroupSearchRequest groupSearchRequest = new GroupSearchRequest();

    private EditText editText;
    private Button serchBtn;//搜索按钮 ;
    private RadioGroup searchFilterGroup;

    private RadioButton serachPeopleBtn;
    private RadioButton searchGroupBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        setTitleView(R.string.search);
        userSearchRequest.setOnResponseListener(this);
        // This type comes back through response.getRequestType() and selects case 1 in onSuccess,
        // so it must stay different from the group request's 2.
        userSearchRequest.setRequestType(1);

        groupSearchRequest.setOnResponseListener(this);
        groupSearchRequest.setRequestType(2);

        editText = (EditText) this.findViewById(R.id.input_num);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchFilterGroup = (RadioGroup)findViewById(R.id.filter_search);
        serachPeopleBtn = (RadioButton) findViewById(R.id.filter_search_people);;
        searchGroupBtn = (RadioButton) findViewById(R.id.filter_search_group);;
        bindSearchSwitch();

        //搜索按钮绑定事件
        serchBtn = (Button) this.findViewById(R.id.btn_search);
        serchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = editText.getText().toString();
                // Blank or all-space input is refused with the same text that serves as the
                // people-search hint. Text with spaces around digits, such as " 12", passes this
                // check but fails parseLong below.
                if (numStr.trim().length() <= 0) {
                    UIHelper.ToastErrorMessage(AddFriendActivity.this, getResources().getString(R.string.search_hint));
                } else {
                    long num;
                    try {
                        // Leading zeros are accepted ("0042" gives 42). A value above
                        // Long.MAX_VALUE, such as twenty nines, throws, shows the hint and skips
                        // the search.
                        num = Long.parseLong(numStr);
                    } catch (NumberFormatException e) {
                        UIHelper.ToastErrorMessage(AddFriendActivity.this, getResources().getString(R.string.search_hint));
                        return;
                    }
                    // Stays disabled until onSuccess turns it back on, so a second tap cannot send
                    // another request while one is pending.
                    serchBtn.setEnabled(false);
                    serchBtn.setText(getResources().getString(R.string.msg_searching));

                    if (serachPeopleBtn.isChecked()) {
                        userSearchRequest.setNum(num);
                        userSearchRequest.execute();
                    }else if (searchGroupBtn.isChecked()) {
                        groupSearchRequest.setNum(num);
                        groupSearchRequest.execute();
                    }
                }
            }
        });
    }


    private void bindSearchSwitch(){
        // People is checked by default, so the click handler has a branch to take before the user
        // touches the filter.
        serachPeopleBtn.setChecked(true);
        searchGroupBtn.setChecked(false);
        searchFilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId){
                switch (checkedId) {
                    case R.id.filter_search_people:
                        serachPeopleBtn.setChecked(true);
                        searchGroupBtn.setChecked(false);
                        // Only the hint changes on a switch. Any number already typed is kept and
                        // goes to whichever request is now selected.
                        editText.setHint(getResources().getString(R.string.search_hint));
                        break;
                    case R.id.filter_search_group:
                        serachPeopleBtn.setChecked(false);
                        searchGroupBtn.setChecked(true);
                        editText.setHint(getResources().getString(R.string.msg_input_group));
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Status 1 is treated as success. Any other status shows the server's error code and
        // message through ErrorUtils.
        if (response.getStatus() == 1){
            switch (response.getRequestType()){
                case 1: {
                        // getData() is cast straight to long, so the response must carry a Long.
                        // An ID of 0 or below means no user was found.
                        long userID = (long) response.getData();
                        if (userID > 0)
                            UIHelper.startUserDetail(this, userID);
                        else {
                            UIHelper.ToastErrorMessage(this, getResources().getString(R.string.msg_not_search_user));
                        }
                    }
                    break;
                case 2:{
                        // Same rule as case 1: a positive ID opens the group space, and 0 or below
                        // shows the group-not-found toast.
                        long groupID = (long) response.getData();
                        if (groupID > 0)
                            UIHelper.startGroupSpace(this, groupID);
                        else {
                            UIHelper.ToastErrorMessage(this, getResources().getString(R.string.msg_not_search_group));
                        }
                    }
                    break;
            }
        } else {
            UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
        // Runs after both the success and error branches, putting the button back to its idle
        // label.
        serchBtn.setEnabled(true);
        serchBtn.setText(getResources().getString(R.string.search));
    }
}

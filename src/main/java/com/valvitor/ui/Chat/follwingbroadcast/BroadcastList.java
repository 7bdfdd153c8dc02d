/*
 * Shows a pull-to-refresh list of broadcasts, loaded through one reusable BroadcastListRequest
 * whose responses come back to this activity's onSuccess. When it is started with uid 10, it
 * switches to the notification list instead: it changes the title, removes the send button,
 * requests list type 2 and marks that contact's messages read. The title button first asks the
 * server whether sending is allowed and opens SendBroadcast only on status 1. A result code of 2
 * from that screen triggers a refresh. After each successful load, an empty-state view inflated
 * from a stub is shown or hidden.
 */
package com.valvitor.ui.Chat.follwingbroadcast;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.follwingbroadcast.BroadcastListRequest;
import com.valvitor.api.http.request.follwingbroadcast.ReveiverCheckRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.BroadcastItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;

/**
 * 广播列表。
 */
public class BroadcastList extends WJBaseTableActivity {

    /**
     * A single request object serves both reload and loadmore, so its start, count and list type
     * persist between calls.
     */
    private BroadcastListRequest broadcastListRequest = new BroadcastListRequest();
    private View notDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_list);

        setTitleView(getResources().getString(R.string.title_activity_history_broadcast));
        setTitleRightBtn(R.string.send_notifi, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckSendBroadcast();
            }
        });

        // The uid extra is read as a long and narrowed to int, and is 0 when the extra is absent.
        int sysContactID = (int) getIntent().getLongExtra("uid", 0);
        if (sysContactID == 10) {
            setTitleView(getResources().getString(R.string.msg_notification));
            setTitleRightBtn("", null);
            broadcastListRequest.setListType(2);//请求系统通知的数据。

            // The read marking runs asynchronously and only for this uid.
            ChatMsgStore.shareInstance().AsyncUpdateMsgRead(sysContactID);
        }


        // The adapter is built on the base class's arrayList, the same list onSuccess checks for
        // emptiness.
        super.bindPullListViewControl(R.id.lvRefresh, new BroadcastItemAdapter(getBaseContext(), arrayList));
        // List responses arrive at this activity's onSuccess, which first defers to the base
        // class.
        broadcastListRequest.setOnResponseListener(this);

        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        listView.setDividerHeight(1);

        // Starts the first load through the pull list control.
        listView.manualRefresh();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen resets the application's current chat uid to 0.
        WJApplication.setCurrentChatUid(0);
        super.onDestroy();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void reload() {
        // A reload clears the start cursor and fixes the page size at 30, while loadmore executes
        // with whatever values the request already holds.
        broadcastListRequest.setStart("");
        broadcastListRequest.setCount(30);
        broadcastListRequest.execute();
    }

    @Override
    public void loadmore() {
        broadcastListRequest.execute();
    }


    private void requestCheckSendBroadcast() {
        ReveiverCheckRequest request = new ReveiverCheckRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The dialog is dismissed before branching, so both outcomes close it.
                dialog.dismiss();
                if (response.getStatus() == 1) {
                    Intent in = new Intent();
                    in.setClass(BroadcastList.this, SendBroadcast.class);
                    // SendBroadcast calls setResult(2) after a successful publish, which
                    // onActivityResult below turns into a refresh.
                    startActivityForResult(in, 2);
                } else
                    UIHelper.ToastErrorMessage(BroadcastList.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
            }

            @Override
            public void onStart(BaseResponse response) {
                dialog.setMsgText(R.string.msg_reveiver_check);
                dialog.show();
            }

            @Override
            public void onFailure(BaseResponse response) {
                dialog.dismiss();
                UIHelper.ToastErrorMessage(BroadcastList.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
            }
        });
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code.
        if (resultCode == 2) {
            listView.manualRefresh();
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // A ViewStub can be inflated only once, so the inflated view is kept in notDataView and
        // reused on later responses.
        if (notDataView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stubView);
            notDataView = viewStub.inflate();
        }

        // This runs after super.onSuccess, so it reflects the list as the base class left it.
        if (arrayList.size() == 0) {
            notDataView.setVisibility(View.VISIBLE);
        } else {
            notDataView.setVisibility(View.GONE);
        }
    }

}

/*
 * Shows a pull-to-refresh list of invitation cards for one user, whose ID comes from the "userID"
 * intent extra. onCreate binds a ChatInvitationCardListAdapter over the inherited arrayList and
 * starts a manual refresh. reload sends a ChatInvitationCardRequest with this activity as its
 * response listener. Tapping a card opens that invite card from the item's activity, user,
 * interest and free IDs.
 */
package com.valvitor.ui.Chat.Converation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.available.ChatInvitationCardRequest;
import com.valvitor.api.data.available.ChatInviteCardInfo;
import com.valvitor.ui.ItemApadter.Available.ChatInvitationCardListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class ChatInvitationCardView extends WJBaseTableActivity {

    /**
     * User whose cards are requested; it stays 0 when the extras lack "userID" or when there are
     * no extras at all.
     */
    private long userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.tryst_invitation);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            userID = extras.getLong("userID", 0);
        } else {
            UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
            finish();
        }
        super.bindPullListViewControl(R.id.lvRefresh, new ChatInvitationCardListAdapter(this, arrayList));
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.manualRefresh();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to ChatInviteCardInfo, and a null item opens nothing.
        ChatInviteCardInfo data = (ChatInviteCardInfo) tableAdapter.getItem(position);
        if (data != null) {
            UIHelper.startAvailableInviteCard(this, data.getFreeActivityID(), data.getUserID(), data.getInterestID(), data.getFreeID());
        }
    }

    @Override
    public void reload() {
        requestCardList();
    }

    @Override
    public void loadmore() {

    }

    private void requestCardList() {
        ChatInvitationCardRequest request = new ChatInvitationCardRequest();
        // Responses come back to this activity, which is registered as the request's listener.
        request.setOnResponseListener(this);
        request.setUser_id(userID);
        request.execute();
    }
}

/*
 * Fills Ann's chat tab while the app shows it: messages from two peers and a group, plus six
 * notices. Each kind of row must then open its own screen. The test goes on to delete one contact
 * with its messages, mark everything read, delete all, and finally remove the chat fragment. The
 * unread badge must follow the store's count at each step, and the EventBus must drop the list
 * adapter once the page's view is gone. Rows are found by uid with row, so the checks hold
 * whatever order the list sorts into.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.ui.Available.ChatAvailableInvitationView;
import com.valvitor.ui.Chat.Converation.ActivityDynamic.ActivityNewDynamic;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.ui.Chat.Converation.GroupConversationActivity;
import com.valvitor.ui.Chat.Converation.NoticeActivity;
import com.valvitor.ui.Chat.follwingbroadcast.BroadcastList;
import com.valvitor.ui.LikeBa.LikeDynamicActivity;
import com.valvitor.ui.MainActivity.MainActivity;

import standin.ChatRoutes;
import standin.State;

/** What arrives while the app rests on the chat tab lists its senders; each kind of row opens its screen. */
public class ChatListTest extends ChatTestBase {
    @Test
    public void recentListOpensEachKindAndDeletesAndMarksRead() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000),
                cat = user("Cat", 39902000, 116402000);
        // Ann is a member, so messages Bob sends to the group's GID land in her list as a group
        // row.
        ChatRoutes.Group g = ChatRoutes.group("Hikers", bob, ann);
        Activity main = startChatAs(ann);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_chat).getView();
        ListView list = (ListView) page.findViewById(R.id.lvRefresh);
        main.findViewById(R.id.main_mixed_chat).performClick();
        // Both peers are closed when the block ends, including on a failed assertion.
        try (Peer pb = new Peer(bob); Peer pc = new Peer(cat)) {
            pb.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "lunch today?"));
            pb.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "at noon"));
            pc.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "call me"));
            pb.say(g.GID, 2, new JSONObject().put("mtype", 1).put("text", "trail at nine"));
            int[] sids = {6, 2, 11, 10, 18, 17}; // gift, follower, activity comment, broadcast, like, free invite
            for (int sid : sids) {
                synchronized (State.class) {
                    // Notices go into Ann's queue under the State lock, because the server threads
                    // read the same tables.
                    State.push(ann.userID, new JSONObject().put("sid", sid).put("rid", ann.userID).put("rtype", 1)
                            .put("createtime", System.currentTimeMillis()).put("content",
                                    new JSONObject().put("mtype", 7).put("text", "notice " + sid).put("user", bob.json(null))));
                }
            }
            // Nine rows: Bob's two messages share one row, showing the latest "at noon", plus
            // Cat's row, the group's row and the six notices.
            until("nine rows", 15000, () -> list.getAdapter().getCount() == 9 && shows(list, "at noon")
                    && shows(list, "call me") && shows(list, "trail at nine"));
            TextView badge = (TextView) field(((MainActivity) main).getMainTab(), "badgeChat");
            // The four chat messages and six notices make ten. The badge must show exactly the
            // store's unread count, whatever that is.
            int unread = ChatMsgStore.shareInstance().getAllUnReadCount();
            assertTrue(unread >= 9);
            assertEquals(String.valueOf(unread), badge.getText().toString());
            screenshot(main, "chat_list");

            // opens and uids are paired by index: tapping the row for uids[k] must start an
            // activity of class opens[k].
            Class<?>[] opens = {ConversationActivity.class, GroupConversationActivity.class, NoticeActivity.class,
                    ActivityNewDynamic.class, BroadcastList.class, LikeDynamicActivity.class, ChatAvailableInvitationView.class};
            long[] uids = {bob.userID, g.GID, 4, 50, 10, 55, 54};
            for (int k = 0; k < uids.length; k++) {
                int row = row(list, uids[k]);
                // Only the position decides which row is tapped; the first child is passed merely
                // as a view.
                list.performItemClick(list.getChildAt(0), row, row);
                Activity next = follow(main, 5000);
                assertEquals(opens[k], next.getClass());
                next.finish();
            }
        }
        TextView badge = (TextView) field(((MainActivity) main).getMainTab(), "badgeChat");
        // long press Cat's row: delete with messages
        int row = row(list, cat.userID);
        // The long-click listener is called directly with a null view, so it must act on the
        // position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Item 0 deletes the contact with its messages, which takes the count from nine to eight
        // and leaves no stored messages between Ann and Cat.
        popupItem(0);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(0, ChatMsgStore.shareInstance().getSidAndRidMsg(ann.userID, cat.userID, Long.MAX_VALUE, 20).size());
        // side menu: mark all read, then delete all
        page.findViewById(R.id.btn_menu_ignore).performClick();
        popupConfirm();
        assertEquals(0, ChatMsgStore.shareInstance().getAllUnReadCount());
        assertEquals(View.GONE, badge.getVisibility());
        // Item 0 of the delete menu clears every recent contact; the list must then be empty and
        // the empty view shown.
        page.findViewById(R.id.btn_menu_delete).performClick();
        popupItem(0);
        assertEquals(0, ChatMsgStore.shareInstance().getRecentContacts().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stubView).getVisibility());
        assertEquals(0, list.getAdapter().getCount()); // no deleted row left to tap
        // the page's view gone, the bus no longer holds its list's adapter
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        android.support.v4.app.Fragment chatPage = fm.findFragmentById(R.id.main_fragment_chat);
        // The adapter is read before the fragment is removed, so it can be checked against the bus
        // afterwards.
        Object adapter = field(chatPage, "tableAdapter");
        fm.beginTransaction().remove(chatPage).commit();
        fm.executePendingTransactions();
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(adapter));
    }

    /**
     * Returns the first position whose RecentContactBean has this uid. Every item is cast, so an
     * item of another type ends the test with a ClassCastException; a missing uid fails with an
     * AssertionError.
     */
    private static int row(ListView list, long uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RecentContactBean) list.getAdapter().getItem(i)).getUid() == uid) {
                return i;
            }
        }
        throw new AssertionError("no row for " + uid);
    }
}

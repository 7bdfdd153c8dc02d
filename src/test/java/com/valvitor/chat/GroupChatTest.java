/*
 * Sets up a group of ann, bob and cat, starts the app as ann, and connects Peer clients for bob,
 * cat and non-member dan. A message from the app must reach both other members as a 21004 frame
 * addressed to the group with rtype 2. The members' replies, and bob's grade title, must show in
 * the list, while dan's send is refused. ann is then removed from members under the State lock,
 * and her next send must be stored as failed in GroupMsgStore. Last, a group made through
 * GroupRoutes must open with its name as the title.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.ui.Chat.Converation.GroupConversationActivity;
import com.valvitor.utils.UIHelper;

import standin.ChatRoutes;
import standin.GroupRoutes;
import standin.State;

/** A group of three; the app's user sends to and receives from the other two members, with grade titles. */
public class GroupChatTest extends ChatTestBase {
    @Test
    public void groupOfThreeSendsToEachMemberAndShowsTheirTitles() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000),
                cat = user("Cat", 39902000, 116402000), dan = user("Dan", 39903000, 116403000);
        ChatRoutes.Group g = ChatRoutes.group("Hikers", ann, bob, cat);
        // grades maps a member's id to a title; the list must later show "Guide" with bob's
        // message.
        g.grades.put(bob.userID, "Guide");
        Activity main = startChatAs(ann);
        try (Peer pb = new Peer(bob); Peer pc = new Peer(cat); Peer pd = new Peer(dan)) {
            UIHelper.startGroupChat(main, g.GID);
            GroupConversationActivity chat = (GroupConversationActivity) follow(main, 5000);
            // The input bar only becomes visible after the screen has loaded the group for a
            // member, so the test waits before typing.
            until("input bar for a member", 10000, () -> chat.findViewById(R.id.inlcude_inputbar).getVisibility() == View.VISIBLE);
            ((EditText) chat.findViewById(R.id.etInput)).setText("trail at nine");
            chat.findViewById(R.id.bt_send).performClick();
            for (Peer p : new Peer[] {pb, pc}) {
                JSONObject m = receive(p, 21004, 15000).body;
                // The group, not the user, is the "sid", and the real sender is carried inside
                // content as "senderUserID".
                assertEquals(g.GID, m.getLong("sid"));
                assertEquals(2, m.getInt("rtype"));
                assertEquals(ann.userID, m.getJSONObject("content").getLong("senderUserID"));
            }
            pb.say(g.GID, 2, new JSONObject().put("mtype", 1).put("text", "I bring maps"));
            pc.say(g.GID, 2, new JSONObject().put("mtype", 1).put("text", "count me in"));
            // Dan is no member: refused
            assertEquals(23003, pd.say(g.GID, 2, new JSONObject().put("mtype", 1).put("text", "me too")).id);
            ListView list = (ListView) chat.findViewById(R.id.lvMessage);
            until("both replies", 10000, () -> shows(list, "I bring maps") && shows(list, "count me in"));
            assertTrue(shows(list, "Guide"));
            screenshot(chat, "group_chat");
            // Ann is no member any more: her message is refused and kept as failed
            synchronized (State.class) {
                // From here the group no longer lists ann, while her open screen still offers the
                // input bar.
                g.members.remove(ann.userID);
            }
            ((EditText) chat.findViewById(R.id.etInput)).setText("still on?");
            chat.findViewById(R.id.bt_send).performClick();
            // Reads up to 5 stored messages of the group with Long.MAX_VALUE as the upper bound,
            // and waits for the refused text to carry the ordinal of MSG_SEND_FAIL as its status.
            until("the refused message failed", 10000, () -> GroupMsgStore.shareInstance().getGroupChatMsgList(g.GID, Long.MAX_VALUE, 5).stream()
                    .anyMatch(m -> m.optJSONObject("content").optString("text").equals("still on?")
                            && m.optInt("status") == MessageState.MSG_SEND_FAIL.ordinal()));
        }
        long hikes = GroupRoutes.create("Hill walks", "", ann.userID, ann.lat, ann.lng).GID; // made in the groups area
        UIHelper.startGroupChat(main, hikes);
        Activity other = follow(main, 5000);
        // The title must come from the name the group was created with in GroupRoutes.
        until("the groups area's group named", 10000, () -> "Hill walks".equals(((TextView) other.findViewById(R.id.navigation_title)).getText().toString()));
    }
}

package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Ignore;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.ui.Chat.Converation.ConversationActivity;

import standin.State;

/** J15: messages that arrive while the app rests on the main screen fill the recent list; a row opens its chat. */
public class ChatListTest extends ChatTestBase {
    @Test
    @Ignore("open: the messages are stored, but ChatFragment never reloads its list (its UpdateUIEvent/observer path)")
    public void incomingMessagesListThePeersAndOpenTheirChats() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000),
                cat = user("Cat", 39902000, 116402000);
        Activity main = startChatAs(ann);
        try (Peer pb = new Peer(bob); Peer pc = new Peer(cat)) {
            pb.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "lunch today?"));
            pc.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "call me"));
            ListView list = (ListView) main.findViewById(R.id.lvRefresh);
            until("two stored", 10000, () -> ChatMsgStore.shareInstance().getRecentContacts().size() == 2);
            until("two rows", 10000, () -> shows(list, "lunch today?") && shows(list, "call me"));
            assertEquals(2, ChatMsgStore.shareInstance().getRecentContacts().size());
            screenshot(main, "chat_list");
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (has(list.getAdapter().getView(i, null, list), "lunch today?")) {
                    row = i;
                }
            }
            list.performItemClick(null, row, row);
            Activity chat = follow(main, 5000);
            assertTrue(chat instanceof ConversationActivity);
            assertEquals(bob.userID, chat.getIntent().getLongExtra("uid", 0));
        }
    }
}

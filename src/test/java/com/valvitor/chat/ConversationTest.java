package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.utils.UIHelper;

import standin.State;

/** J13, J14: one-to-one chat between the app's user and another user's client. */
public class ConversationTest extends ChatTestBase {
    @Test
    public void textGoesBothWays() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000);
        Activity main = startChatAs(ann);
        try (Peer peer = new Peer(bob)) {
            UIHelper.startChatActivity(main, bob.userID, bob.nick);
            ConversationActivity chat = (ConversationActivity) follow(main, 5000);
            EditText input = (EditText) chat.findViewById(R.id.etInput);
            input.setText("hello Bob");
            chat.findViewById(R.id.bt_send).performClick();
            pump(200);
            Peer.Frame got = peer.expect(21004, 15000);
            assertEquals("hello Bob", got.body.getJSONObject("content").getString("text"));
            assertEquals(ann.userID, got.body.getLong("sid"));

            peer.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "hi Ann"));
            ListView list = (ListView) chat.findViewById(R.id.lvMessage);
            until("reply shown", 10000, () -> list.getAdapter().getCount() >= 2);
            screenshot(chat, "chat_text");
        }
    }
}

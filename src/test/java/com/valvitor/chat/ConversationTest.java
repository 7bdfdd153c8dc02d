/*
 * Runs a one-to-one chat between the app, started as ann, and a Peer socket client logged in as
 * bob. Messages sent by the app are read on the peer as frames with id 21004. The peer's own
 * messages go out through Peer.say and are then looked for in the message ListView. Each test
 * opens the conversation through UIHelper.startChatActivity and follow, and closes the peer with
 * try-with-resources, which ends its reader thread.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import com.valvitor.widget.msglistview.data.MsgBaseData;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.utils.UIHelper;

import standin.State;

/** One-to-one chat between the app's user and another user's client. */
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
            // receive waits up to 15 s for a 21004 frame on bob's peer. Its body has the sender
            // under "sid" and the message under "content".
            Peer.Frame got = receive(peer, 21004, 15000);
            assertEquals("hello Bob", got.body.getJSONObject("content").getString("text"));
            assertEquals(ann.userID, got.body.getLong("sid"));

            // rtype 1 addresses a user, as Peer.say documents. The content has the same mtype 1
            // and "text" shape that the app just sent.
            peer.say(ann.userID, 1, new JSONObject().put("mtype", 1).put("text", "hi Ann"));
            ListView list = (ListView) chat.findViewById(R.id.lvMessage);
            until("reply shown", 10000, () -> shows(list, "hi Ann"));
            screenshot(chat, "chat_text");
        }
    }

    @Test
    public void photoAndVoiceGoBothWaysAndEmptyTextIsRefused() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000);
        Activity main = startChatAs(ann);
        try (Peer peer = new Peer(bob)) {
            UIHelper.startChatActivity(main, bob.userID, bob.nick);
            ConversationActivity chat = (ConversationActivity) follow(main, 5000);
            // an empty message: the send button stays hidden, and nothing goes out
            ((EditText) chat.findViewById(R.id.etInput)).setText("");
            // With empty input the send button is GONE, not just disabled, so there is nothing to
            // click.
            assertEquals(View.GONE, chat.findViewById(R.id.bt_send).getVisibility());

            // photo: media panel → camera; the camera writes its file and answers
            chat.findViewById(R.id.ivMedia).performClick();
            screenshot(chat, "chat_media_panel");
            // find takes a GridView inside the media pager. Item 1 is the one whose click leads to
            // the for-result intent read next.
            GridView grid = find((ViewGroup) chat.findViewById(R.id.vpMedia), GridView.class);
            grid.performItemClick(null, 1, 1);
            ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera is simulated: png bytes are written to the EXTRA_OUTPUT path before
            // RESULT_OK is delivered, since the result itself carries no data.
            write(new File(out.getPath()), png());
            shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
            JSONObject photo = receive(peer, 21004, 20000).body.getJSONObject("content");
            assertEquals(2, photo.getInt("mtype"));
            // "image" must be a URL that serves the uploaded bytes.
            assertTrue(fetch(photo.getString("image")).length > 0);

            // voice: hold the record button, speak, let go
            chat.findViewById(R.id.bt_voice).performClick();
            View record = chat.findViewById(R.id.bt_record);
            assertEquals(View.VISIBLE, record.getVisibility());
            // Recording starts on ACTION_DOWN. The voicePath of inputBar is read after this, and a
            // few bytes are written to that file before ACTION_UP.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Object bar = field(chat, "inputBar");
            write(new File((String) field(bar, "voicePath")), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // Advancing the simulated clock 3 s between down and up gives the clip its length;
            // bob's reply below uses "time" 3 to match.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            JSONObject voice = receive(peer, 21004, 20000).body.getJSONObject("content");
            assertEquals(5, voice.getInt("mtype"));
            // "audioHTTP" must serve the uploaded clip.
            assertTrue(fetch(voice.getString("audioHTTP")).length > 0);

            // and back: Bob's photo and voice show in Ann's list
            peer.say(ann.userID, 1, new JSONObject().put("mtype", 2).put("image", photo.getString("image")));
            // Both replies reuse the URLs the app uploaded, so the rows can load them.
            peer.say(ann.userID, 1, new JSONObject().put("mtype", 5).put("audioHTTP", voice.getString("audioHTTP")).put("time", 3));
            ListView list = (ListView) chat.findViewById(R.id.lvMessage);
            // The list's types differ from the wire's mtype: a photo (mtype 2) is row type 2 and a
            // voice clip (mtype 5) is row type 3. The first check counts bob's rows, the two after
            // it count ann's own.
            until("photo and voice from Bob", 10000, () -> rows(list, 2, false) == 1 && rows(list, 3, false) == 1);
            assertEquals(1, rows(list, 2, true));
            assertEquals(1, rows(list, 3, true));
            screenshot(chat, "chat_media");
        }
    }

    /** Rows of the given message type, mine or the other's. */
    private static int rows(ListView list, int type, boolean mine) {
        // Counts MsgBaseData items whose type matches and whose direction is MSG_RIGHT exactly
        // when mine is true; any other item in the adapter is skipped.
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MsgBaseData && ((MsgBaseData) item).getType() == type
                    && (((MsgBaseData) item).getDirection() == MsgBaseData.MsgDirection.MSG_RIGHT) == mine) {
                n++;
            }
        }
        return n;
    }
}

/*
 * Checks broadcasts in both directions. Bob's broadcast is created straight through the API routes
 * before the app starts, and it must reach Ann's chat tab as a single notice row that opens the
 * received list. Ann then composes her own broadcast, which is refused until a photo is attached,
 * including after the photo is removed. Finally, the server inbox shows her broadcast reached Cat.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.ui.Chat.follwingbroadcast.BroadcastList;
import com.valvitor.ui.Chat.follwingbroadcast.SendBroadcast;

import standin.ApiStandIn;
import standin.ChatRoutes;
import standin.State;

/** A follower's broadcast arrives in the chat tab's notice list; one's own, with its required photo, reaches followers. */
public class BroadcastTest extends ChatTestBase {
    @Test
    public void receivesAndSendsBroadcasts() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000),
                cat = user("Cat", 39902000, 116402000);
        // The API handlers and the State tables are shared with other threads, so every access
        // here holds the State class lock.
        synchronized (State.class) {
            // Cat and Bob follow Ann, so both are recipients of Ann's broadcast; Ann follows Bob,
            // so his broadcast reaches her.
            ann.following.add(bob.userID);
            bob.following.add(ann.userID);
            cat.following.add(ann.userID);
            ChatRoutes.RADIO.add(ann.userID);
            // Bob, as a stand-in client, uploads a photo and broadcasts to his followers
            ApiStandIn.Req up = new ApiStandIn.Req(), send = new ApiStandIn.Req();
            // The second request reuses this key, so the upload and the broadcast run in the same
            // session as Bob.
            up.params.put("_key", State.login(bob));
            up.files.put("file", png());
            send.params.put("_key", up.params.get("_key"));
            // The upload handler answers with the stored file's fid, which the broadcast sends as
            // its image.
            send.params.put("image", ApiStandIn.ROUTES.get("/upload/image/chat_image").handle(up).getString("fid"));
            send.params.put("text", "Sunset at the pier");
            ApiStandIn.ROUTES.get("/message/broadcast").handle(send);
        }
        Activity main = startChatAs(ann);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_chat).getView();
        ListView chats = (ListView) page.findViewById(R.id.lvRefresh);
        // Exactly one row: Bob's broadcast shows as a single notice entry, not as a chat with him.
        until("the notice row", 10000, () -> chats.getAdapter().getCount() == 1);
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        BroadcastList recv = (BroadcastList) follow(main, 5000);
        ListView got = (ListView) recv.findViewById(R.id.lvRefresh);
        // Both the text and the sender's nick must show, so a row without the user data would fail
        // here.
        until("bob's broadcast", 8000, () -> shows(got, "Sunset at the pier") && shows(got, "Bob"));
        screenshot(recv, "broadcast_recv");
        recv.finish();

        ((View) field(page.findViewById(R.id.navigation_Bar), "moreBtn")).performClick();
        Activity contact = follow(main, 5000);
        contact.findViewById(R.id.contact_fans_receiver).performClick();
        BroadcastList sent = (BroadcastList) follow(contact, 5000);
        ListView mine = (ListView) sent.findViewById(R.id.lvRefresh);
        until("an empty sent list", 8000, () -> sent.findViewById(R.id.stubView) == null);
        sent.findViewById(R.id.navigation_btn).performClick();
        SendBroadcast compose = (SendBroadcast) follow(sent, 8000);
        ((EditText) compose.findViewById(R.id.etInput)).setText("Picnic on Sunday");
        compose.findViewById(R.id.navigation_btn).performClick(); // no photo yet
        assertEquals("Add a photo first", toast());
        compose.findViewById(R.id.ivPic).performClick();
        // Item 1 of the photo popup picks from the gallery, which the next assertion confirms by
        // the ACTION_PICK intent.
        popupItem(1);
        Intent pick = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = new java.io.File(app.getCacheDir(), "picnic.png");
        write(photo, png());
        // Delivers the written PNG as the gallery's answer, the way the picker would return it.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screenshot(compose, "broadcast_send");
        // a long press on the photo asks before removing it; then the photo must be picked again
        compose.findViewById(R.id.ivPic).performLongClick();
        popupConfirm();
        // Clears the earlier toast, so the next assertion can only pass on a fresh refusal after
        // the photo was removed.
        org.robolectric.shadows.ShadowToast.reset();
        compose.findViewById(R.id.navigation_btn).performClick();
        assertEquals("Add a photo first", toast());
        compose.findViewById(R.id.ivPic).performClick();
        popupItem(1);
        pick = shadowOf(compose).getNextStartedActivity();
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        compose.findViewById(R.id.navigation_btn).performClick();
        until("sent", 10000, compose::isFinishing);
        // Returns result code 2 to the sent list for the compose screen it started for a result;
        // only after that is Ann's broadcast expected in her list.
        shadowOf(sent).receiveResult(shadowOf(sent).getNextStartedActivityForResult().intent, 2, null);
        until("my broadcast", 8000, () -> shows(mine, "Picnic on Sunday"));
        screenshot(sent, "broadcast_sent");
        synchronized (State.class) {
            JSONObject notice = State.INBOX.get(cat.userID).get(0);
            // Cat, a follower of Ann, gets a notice with sid 10 whose text contains Ann's
            // broadcast.
            assertEquals(10, notice.getInt("sid"));
            assertTrue(notice.getJSONObject("content").getString("text").contains("Picnic on Sunday"));
            // Bob follows Ann too, and his inbox must hold exactly one entry.
            assertEquals(1, State.INBOX.get(bob.userID).size());
        }
    }
}

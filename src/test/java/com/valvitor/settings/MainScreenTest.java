/*
 * Exercises MainActivity: tab clicks show exactly one of four fragments, and chat packets posted
 * on EventBus, as if read from the chat socket, award experience and badge the chat and discover
 * tabs. It also checks that back must be pressed twice to go home, and that the publish menu lists
 * six categories and the newest topics seeded in DynamicRoutes. The second test sends two packet
 * types that must end the session and start Login. toast and until are reused by the other
 * settings tests.
 */
package com.valvitor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.chat.tcpclient.RecvEvent;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Activity.Comment.ActPublishView;
import com.valvitor.ui.LoginAndRegister.Login;
import com.valvitor.ui.MainActivity.MainActivity;
import com.valvitor.widget.badge.BadgeWidget;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import standin.SettingsRoutes;
import standin.DynamicRoutes;
import standin.State;

/** The main screen, its tab bar, badges, back twice, the publish menu and the chat kick-out. */
public class MainScreenTest extends AppTest {
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so callers can poll it inside until.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    static void until(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Checks the condition before each 50 ms settle, so a condition that already holds returns
        // at once. On timeout it returns without failing, and the caller's assertion reports it.
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    /** A chat packet as the chat server sends it: length, protocol id, version, JSON body. */
    static void chatPacket(int protocol, JSONObject body) {
        byte[] b = body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Header of three big-endian ints (ByteBuffer's default order): body length, protocol id,
        // version 1, then the UTF-8 body. For "{}" the buffer is 12 + 2 = 14 bytes and starts
        // 0,0,0,2.
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(12 + b.length).putInt(b.length).putInt(protocol).putInt(1);
        // Posting a RecvEvent on the default bus reaches the app's subscribers as if the bytes had
        // arrived from the server.
        EventBus.getDefault().post(new RecvEvent(p.put(b).array()));
    }

    private static boolean shown(FragmentActivity main, int id) {
        // The fragment is looked up by its container id, and an absent fragment throws
        // NullPointerException.
        return !main.getSupportFragmentManager().findFragmentById(id).isHidden();
    }

    @Test
    public void tabsBadgesBackTwiceAndThePublishMenu() throws Exception {
        ChatMsgStore.shareInstance().CloseDataBase(); // an earlier test's user may still hold the chat store
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39910000, 116410000);
        synchronized (State.class) { // dynamics that use the topics the menu offers, "Walk" the newest
            for (String topic : new String[] {"Cats", "Walk"}) {
                DynamicRoutes.Dyn d = new DynamicRoutes.Dyn();
                d.id = State.nextId();
                d.author = bob.userID;
                // createTime grows with each new id, so the second dynamic, "Walk", is the newest,
                // and the menu lists it first.
                d.createTime = System.currentTimeMillis() + d.id;
                d.topics.add("#" + topic + "#");
                DynamicRoutes.DYNAMICS.put(d.id, d);
            }
        }
        FragmentActivity main = (FragmentActivity) startAs(ann);
        assertEquals(MainActivity.class, main.getClass());
        settle(1000);
        // four labelled tabs; the nearby tab shows first
        int[] tabs = {R.id.main_mixed_nearby, R.id.main_mixed_chat, R.id.main_mixed_discover, R.id.main_mixed_myspace};
        int[] pages = {R.id.main_fragment_nearby, R.id.main_fragment_chat, R.id.main_fragment_hot, R.id.main_fragment_myspace};
        String[] labels = {"Nearby", "Chat", "Discover", "Me"};
        assertTrue(shown(main, pages[0]) && !shown(main, pages[1]));
        // Walks from the last tab back to the first, so every click moves away from the tab shown
        // before. After each click, only page i may be visible.
        for (int i = 3; i >= 0; i--) {
            View tab = main.findViewById(tabs[i]);
            assertEquals(labels[i], ((TextView) ((android.view.ViewGroup) tab).getChildAt(0)).getText().toString());
            tab.performClick();
            settle(100);
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, shown(main, pages[j]));
            }
        }
        screenshot(main, "main");
        // the daily experience the chat login draws (event 0), once a day
        chatPacket(22001, new JSONObject());
        // Polls until the server has credited experience, then expects exactly 5.
        until(() -> ann.experience > 0, 5000);
        assertEquals(5, ann.experience);
        // a chat message from Bob and a reply to Ann's dynamic (sid 12) badge the chat and discover tabs
        long now = System.currentTimeMillis();
        chatPacket(21004, new JSONObject().put("sid", bob.userID).put("rid", ann.userID).put("rtype", 1).put("msgid", now)
                .put("createtime", now).put("content", new JSONObject().put("mtype", 1).put("text", "hi").put("senderUserID", bob.userID)));
        chatPacket(21004, new JSONObject().put("sid", 12).put("rid", ann.userID).put("rtype", 1).put("msgid", now + 1)
                .put("createtime", now).put("content", new JSONObject().put("replyID", 3).put("type", 1)
                        .put("dynamic", new JSONObject().put("dynamicID", 7)).put("user", bob.json(null))));
        View tab = main.findViewById(R.id.main_tab_mixed);
        // The badges are private fields of the tab bar, read by reflection, so these names must
        // match its fields.
        BadgeWidget chatBadge = ReflectionHelpers.getField(tab, "badgeChat"), hotBadge = ReflectionHelpers.getField(tab, "badgeHot");
        until(() -> chatBadge.isShown() && hotBadge.isShown(), 8000);
        assertEquals(View.VISIBLE, chatBadge.getVisibility());
        // One chat message and one reply arrived, so each badge reads 1.
        assertEquals("1", chatBadge.getText().toString());
        assertEquals(View.VISIBLE, hotBadge.getVisibility());
        assertEquals("1", hotBadge.getText().toString());
        // back once warns, back twice goes home
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.back_again_to_exit), toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // the centre button opens the publish menu: six categories and the stand-in's topics
        main.findViewById(R.id.main_act_menu).performClick();
        // The new-topic label shows only once the menu has loaded its topics, so waiting for it
        // avoids reading empty slots.
        until(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_topic_new).isShown(), 5000);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) menu.findViewById(R.id.act_menu_gv);
        assertEquals(6, grid.getAdapter().getCount());
        TextView topic0 = (TextView) menu.findViewById(R.id.tv_topic0), topic1 = (TextView) menu.findViewById(R.id.tv_topic1);
        assertEquals("#Walk#", topic0.getText().toString());
        assertEquals("#Cats#", topic1.getText().toString());
        assertTrue(topic1.isShown());
        // Only two topics were seeded, so the third slot is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_topic2).getVisibility());
        topic1.performClick();
        // Tapping a topic starts the publish screen with that topic in its "topic" extra.
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals("#Cats#", publish.getStringExtra("topic"));
        // The menu is opened again and the grid fetched from the newest popup, since the topic tap
        // started another screen.
        main.findViewById(R.id.main_act_menu).performClick();
        settle(300);
        grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.act_menu_gv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent act = shadowOf(main).getNextStartedActivity();
        assertEquals(ActPublishView.class.getName(), act.getComponent().getClassName());
        // Slot 1 starts ActPublishView with its category's name and cat_id 1.
        assertEquals(main.getString(R.string.see_movie), act.getStringExtra("ActCategoryName"));
        assertEquals(1, act.getIntExtra("cat_id", -1));
    }

    @Test
    public void kickedOutOrChatLoginFailedLogsOutToLogin() throws Exception {
        // Each protocol gets a fresh start of main. Both must finish main, start Login and clear
        // the session key, and only 21006 also shows the logged-elsewhere toast.
        for (int protocol : new int[] {21006, 23001}) {
            Activity main = startAs(user("Ann", 39900000, 116400000));
            chatPacket(protocol, new JSONObject().put("MSG", "elsewhere"));
            until(() -> main.isFinishing(), 5000);
            if (protocol == 21006) {
                assertEquals("Your account logged in on another phone", toast());
            }
            assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", WJSession.sharedWJSession().getKey());
            assertTrue(main.isFinishing());
        }
    }
}

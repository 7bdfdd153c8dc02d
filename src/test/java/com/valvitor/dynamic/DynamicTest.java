/*
 * Exercises micro-dynamics end to end. Data is seeded by calling the same routes the app uses, as
 * other users through as(), and the device position is fixed with at() before the app starts. Rows
 * exist only after measure and layout, so frame() lays windows out at 480×800 and page() selects
 * and lays out a pager page before texts(), tapRow() and comments() read rows. DYNAMICS is emptied
 * before each test because lastId() and several whole-list assertions depend on it. Notices reach
 * the app through deliver(), which turns inbox messages into RecvEvent posts on the EventBus.
 */
package com.valvitor.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.chat.tcpclient.RecvEvent;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicHomeActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicMoreTopicActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicMsgListActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicNewView;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicTopicActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.ApiStandIn;
import standin.DynamicRoutes;
import standin.State;

/** Micro-dynamics. */
public class DynamicTest extends AppTest {
    /** Lists of all dynamics (latest, hot, topics) are asserted whole: start each test without earlier ones. */
    @org.junit.Before
    public void noDynamicsYet() {
        // The clear runs under the same lock that as() holds while handlers write DYNAMICS.
        synchronized (State.class) {
            DynamicRoutes.DYNAMICS.clear();
        }
    }

    /** Calls a stand-in route as user u's other device would. */
    static void as(State.User u, String path, String... kv) throws Exception {
        // Builds the request the app would send: "_key" from logging in as u, then kv as
        // name/value pairs. kv must have an even length, or kv[i + 1] throws. The handler runs
        // synchronously under the State lock.
        ApiStandIn.Req r = new ApiStandIn.Req();
        synchronized (State.class) {
            r.params.put("_key", State.login(u));
            for (int i = 0; i < kv.length; i += 2) {
                r.params.put(kv[i], kv[i + 1]);
            }
            ApiStandIn.ROUTES.get(path).handle(r);
        }
    }

    /** Puts the device at u's position. */
    void at(State.User u) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Positions are stored as integer micro-degrees: 39900000 becomes 39.9.
        l.setLatitude(u.lat / 1e6);
        l.setLongitude(u.lng / 1e6);
        l.setTime(System.currentTimeMillis());
        // GPS is enabled before the fix is simulated; then the shared LBSUtils service is asked to
        // update from it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        LBSUtils.sharedLBSService().update();
    }

    /** Hands the chat messages waiting for u to the app, as its chat connection does. */
    static void deliver(State.User u) {
        List<JSONObject> box;
        synchronized (State.class) {
            // remove takes the whole inbox, so each message is delivered once; a user with no
            // inbox gets nothing.
            box = State.INBOX.remove(u.userID);
        }
        for (JSONObject m : box == null ? new ArrayList<JSONObject>() : box) {
            byte[] b = m.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // Each message is framed as the chat connection reads it: length, id 21004, a third
            // int 1, then the UTF-8 JSON. That is 12 header bytes, so a 100-byte body makes a
            // 112-byte frame.
            java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(12 + b.length).putInt(b.length).putInt(21004).putInt(1);
            EventBus.getDefault().post(new RecvEvent(p.put(b).array()));
        }
        // The pause lets the subscribers handle the posted events before the caller checks the
        // store.
        settle(200);
    }

    /** Measures and lays out the window, as a frame would. */
    static void frame(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact specs force the decor view to 480×800 whatever the layout asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The page of a pager now shown. */
    static View page(ViewPager vp, int i) {
        // The page is set without smooth scrolling and laid out, given time to load, then laid out
        // again so loaded rows get views. The page shown is the child whose left edge equals the
        // pager's scroll offset; null if none does.
        vp.setCurrentItem(i, false);
        frame((Activity) vp.getContext());
        settle(800);
        frame((Activity) vp.getContext());
        for (int c = 0; c < vp.getChildCount(); c++) {
            if (vp.getChildAt(c).getLeft() == vp.getScrollX()) {
                return vp.getChildAt(c);
            }
        }
        return null;
    }

    /** The latest popup's content. */
    View popup() {
        // The most recently shown popup window of the app, found through its shadow.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Confirms the latest popup dialog. */
    void confirm() {
        popup().findViewById(R.id.btn_done).performClick();
        settle(300);
    }

    /** Picks entry i of the latest list popup. */
    void pick(int i) {
        ListView lv = (ListView) popup().findViewById(R.id.popup_dialog_list);
        // The popup list is measured and laid out so that getView can build the row that is
        // clicked.
        lv.measure(0, 0);
        lv.layout(0, 0, 400, 400);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle(300);
    }

    /** The texts of the dynamic rows a list shows. */
    static List<String> texts(View root, int listId) {
        ListView list = (ListView) root.findViewById(listId);
        List<String> out = new ArrayList<String>();
        // Only rows currently laid out are read. Rows without a visible dynamic_text, such as
        // headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.dynamic_text);
            if (t != null && t.getVisibility() == View.VISIBLE) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row of a list whose view holds the text. */
    static void tapRow(View root, int listId, String text) {
        ListView list = (ListView) root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = (TextView) row.findViewById(R.id.dynamic_text);
            if (t != null && t.getText().toString().equals(text)) {
                // The position comes from the row's view, so header rows are already counted in
                // it.
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void timelinesTopicsAndNotifications() throws Exception {
        // bob is 0.01° from ann on each axis and cy far off, which fixes the nearby order below.
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39910000, 116410000),
                cy = user("Cy", 31200000, 121500000);
        ann.following.add(bob.userID);
        // cy's avatar is a stored file, so the notice row can load it.
        cy.avatar = ApiStandIn.store("cy.jpg", new byte[] {1});
        as(cy, "/dynamic/create", "text", "Far away #walks# #run#", "lat", "31200000", "lng", "121500000");
        as(bob, "/dynamic/create", "text", "Near #walks# and #tea#", "lat", "39910000", "lng", "116410000");
        as(ann, "/dynamic/create", "text", "Ann here", "lat", "39900000", "lng", "116400000");
        // At this point lastId() is ann's dynamic, created last. cy's like on it becomes ann's
        // notice and puts her dynamic first in the hot list.
        as(cy, "/dynamic/like", "id", "" + lastId(), "flag", "1");
        at(ann);
        Activity main = startAs(ann);
        settle(500);
        // Discover → my timeline: mine and those I follow, newest first
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(200);
        main.findViewById(R.id.hot_micro_dynamic).performClick();
        Activity mine = follow(main, 5000);
        assertEquals(MicroDynamicNewView.class, mine.getClass());
        settle(1000);
        frame(mine);
        // Only ann's own dynamic and that of bob, whom she follows, newest first; cy's is left
        // out.
        assertEquals(Arrays.asList("Ann here", "Near #walks# and #tea#"), texts(mine.getWindow().getDecorView(), R.id.micro_dynamic_pager_list));
        screenshot(mine, "dyn_mine");
        // the header avatar opens my own dynamics
        mine.findViewById(R.id.iv_avatar).performClick();
        Activity home = follow(mine, 3000);
        assertEquals(MicroDynamicHomeActivity.class, home.getClass());
        settle(1000);
        frame(home);
        screenshot(home, "dyn_home");
        assertEquals(Arrays.asList("Ann here"), texts(home.getWindow().getDecorView(), R.id.lvRefresh));
        // Nearby tab → topic page: latest, hot (by likes), nearby (by distance)
        main.findViewById(R.id.main_mixed_nearby).performClick();
        settle(200);
        View topicPage = page((ViewPager) main.findViewById(R.id.vpListView), 0);
        ViewPager topics = (ViewPager) topicPage.findViewById(R.id.viewPager);
        settle(1000);
        // The latest page lists all three, newest first.
        assertEquals(Arrays.asList("Ann here", "Near #walks# and #tea#", "Far away #walks# #run#"),
                texts(page(topics, 0), R.id.micro_dynamic_pager_list));
        View hot = page(topics, 1);
        assertEquals("Ann here", texts(hot, R.id.micro_dynamic_pager_list).get(0));
        // The nearby order equals the latest order here, since ann's own is nearest, bob's next
        // and cy's far.
        assertEquals(Arrays.asList("Ann here", "Near #walks# and #tea#", "Far away #walks# #run#"),
                texts(page(topics, 2), R.id.micro_dynamic_pager_list));
        screenshot(main, "dyn_hot");
        // three hot topics: the fourth place opens the topic list, and a topic there its feed
        assertEquals("#walks#", ((TextView) hot.findViewById(R.id.tv_recommend_topic_0)).getText().toString());
        TextView more = (TextView) hot.findViewById(R.id.tv_recommend_topic_3);
        assertEquals("More topics", more.getText().toString());
        more.performClick();
        Activity list = follow(main, 3000);
        assertEquals(MicroDynamicMoreTopicActivity.class, list.getClass());
        settle(800);
        frame(list);
        ListView lv = (ListView) list.findViewById(R.id.lvRefresh);
        // Three topics in all: "#walks#", "#run#" and "#tea#".
        assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        View first = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("#walks#", ((TextView) first.findViewById(R.id.tv_topic)).getText().toString());
        first.performClick();
        Activity feed = follow(list, 3000);
        assertEquals(MicroDynamicTopicActivity.class, feed.getClass());
        settle(1000);
        frame(feed);
        // Only the two dynamics with "#walks#", newest first.
        assertEquals(Arrays.asList("Near #walks# and #tea#", "Far away #walks# #run#"), texts(feed.getWindow().getDecorView(), R.id.lvRefresh));
        // Cy's like reaches Ann as a chat message: the card over her timeline, then the list
        deliver(ann);
        assertEquals(1, DynamicMsgStore.shareInstance().getUnreadCount());
        frame(mine);
        View card = mine.findViewById(R.id.ll_newmsg_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("1 new messages", ((TextView) mine.findViewById(R.id.tv_msg)).getText().toString());
        card.performClick();
        Activity msgs = follow(mine, 3000);
        assertEquals(MicroDynamicMsgListActivity.class, msgs.getClass());
        frame(msgs);
        screenshot(msgs, "dyn_msgs");
        ListView ml = (ListView) msgs.findViewById(R.id.lvRefresh);
        View row = ml.getChildAt(ml.getHeaderViewsCount());
        assertEquals("Cy", ((TextView) row.findViewById(R.id.nick)).getText().toString());
        assertEquals("Ann here", ((TextView) row.findViewById(R.id.tv_ref_text)).getText().toString());
        // Opening the message list resets the unread count to 0.
        assertEquals(0, DynamicMsgStore.shareInstance().getUnreadCount());
        int pos = ml.getPositionForView(row);
        ml.performItemClick(row, pos, pos);
        Activity detail = follow(msgs, 3000);
        assertEquals(com.valvitor.ui.Hot.MicroDynamic.MicroDynamicDetailActivity.class, detail.getClass());
        // "empty" clears the stored notices
        msgs.findViewById(R.id.navigation_btn).performClick();
        confirm();
        settle(500);
        // After emptying, a read of up to 15 stored notices returns none.
        assertEquals(0, DynamicMsgStore.shareInstance().getDynamicMsgList(0, 15).size());
    }

    /** The comment texts the detail lists. */
    static List<String> comments(Activity detail) {
        // Laid out first, so the comment rows exist.
        frame(detail);
        ListView lv = (ListView) detail.findViewById(R.id.lvRefresh);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_comment_content);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the laid-out row whose comment text equals text, or fails.
     */
    static View commentRow(Activity detail, String text) {
        ListView lv = (ListView) detail.findViewById(R.id.lvRefresh);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_comment_content);
            if (t != null && t.getText().toString().equals(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    @Test
    public void detailLikeCommentReplyForwardReportDelete() throws Exception {
        State.User ann = user("Anna", 39900000, 116400000), bob = user("Bert", 39910000, 116410000);
        as(ann, "/dynamic/create", "text", "Sunny day #walks#", "lat", "39900000", "lng", "116400000");
        // d is the Dyn object itself, so its likes, comments and deleted flag can be checked after
        // the app acts.
        DynamicRoutes.Dyn d = DynamicRoutes.DYNAMICS.get(lastId());
        as(ann, "/dynamic/comment/create", "id", "" + d.id, "text", "Come along");
        at(bob);
        Activity main = startAs(bob);
        settle(500);
        // Bert opens Anna's dynamic from the latest list
        View topicPage = page((ViewPager) main.findViewById(R.id.vpListView), 0);
        View latest = page((ViewPager) topicPage.findViewById(R.id.viewPager), 0);
        tapRow(latest, R.id.micro_dynamic_pager_list, "Sunny day #walks#");
        Activity detail = follow(main, 3000);
        settle(1000);
        assertEquals(Arrays.asList("Come along"), comments(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.navigation_btn).getVisibility()); // not his to delete
        // like
        TextView like = (TextView) detail.findViewById(R.id.tv_likecount);
        // The like is shown in the count ("1") and stored in d.likes.
        like.performClick();
        settle(500);
        assertEquals("1", like.getText().toString());
        assertTrue(d.likes.contains(bob.userID));
        // an empty comment can't be sent; a comment, then a reply to Anna's
        android.widget.EditText input = (android.widget.EditText) detail.findViewById(R.id.etInput);
        View send = detail.findViewById(R.id.bt_send);
        // The send button is disabled while the input is empty.
        assertTrue(!send.isEnabled());
        input.setText("Nice");
        send.performClick();
        settle(1000);
        // Clicking a comment turns the input into a reply to its author, shown in the hint. The
        // stored reply (index 2) then has ann as refUser.
        commentRow(detail, "Come along").performClick();
        assertEquals("Reply：Anna", input.getHint().toString());
        input.setText("On my way");
        send.performClick();
        settle(1000);
        // Replies are shown with "Reply", the author's nick and a full-width colon before the
        // text.
        assertEquals(Arrays.asList("Come along", "Nice", "Reply Anna：On my way"), comments(detail));
        assertEquals(ann.userID, d.comments.get(2).refUser);
        screenshot(detail, "dyn_detail");
        // a long press on his own comment deletes it
        commentRow(detail, "Nice").performLongClick();
        // A long press on bert's own comment asks to delete it; confirm() accepts.
        confirm();
        settle(1000);
        assertEquals(Arrays.asList("Come along", "Reply Anna：On my way"), comments(detail));
        // Anna hears of the like, the comment and the reply
        assertEquals(3, State.INBOX.get(ann.userID).size());
        // report: the menu offers it for another's dynamic
        detail.findViewById(R.id.micro_details_menu_btn).performClick();
        // For another user's dynamic, entry 0 of the menu opens the complaint screen.
        pick(0);
        Activity report = follow(detail, 3000);
        assertEquals(com.valvitor.ui.complaint.ComplaintActivity.class, report.getClass());
        // The complaint screen gets the dynamic's id under "key_id".
        assertEquals(d.id, report.getIntent().getLongExtra("key_id", 0));
        // forward with a comment
        detail.findViewById(R.id.tv_transfer).performClick();
        Activity fwd = follow(detail, 3000);
        android.widget.EditText et = (android.widget.EditText) fwd.findViewById(R.id.et_text);
        et.setText("Look at this");
        fwd.findViewById(R.id.navigation_btn).performClick();
        settle(1000);
        // A finished forward screen means the forward was accepted.
        assertTrue(fwd.isFinishing());
        DynamicRoutes.Dyn f = DynamicRoutes.DYNAMICS.get(lastId());
        // The new dynamic is a forward of d, with the typed comment as its text.
        assertEquals(d.id, f.transferOf);
        assertEquals("Look at this", f.text);
        // his own forward, on his timeline, he deletes
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(200);
        main.findViewById(R.id.hot_micro_dynamic).performClick();
        Activity mine = follow(main, 3000);
        settle(1000);
        frame(mine);
        ListView ml = (ListView) mine.findViewById(R.id.micro_dynamic_pager_list);
        View row = null;
        for (int i = 0; i < ml.getChildCount(); i++) {
            // Only a forward row has etv_transfer; the loop keeps the last such row.
            if (ml.getChildAt(i).findViewById(R.id.etv_transfer) != null) {
                row = ml.getChildAt(i);
            }
        }
        assertEquals("Look at this", ((TextView) row.findViewById(R.id.etv_transfer)).getText().toString());
        // A forward row shows the forward's comment above the original's author and text.
        assertEquals("Anna：Sunny day #walks#", ((TextView) row.findViewById(R.id.dynamic_text)).getText().toString());
        int pos = ml.getPositionForView(row);
        ml.performItemClick(row, pos, pos);
        Activity own = follow(mine, 3000);
        settle(1000);
        frame(own);
        screenshot(own, "dyn_forward");
        // On his own dynamic the delete button is visible.
        assertEquals(View.VISIBLE, own.findViewById(R.id.navigation_btn).getVisibility());
        // Here menu entry 0 deletes; after confirm() the Dyn is marked deleted and the screen
        // finishes.
        own.findViewById(R.id.micro_details_menu_btn).performClick();
        pick(0);
        confirm();
        settle(1000);
        assertTrue(f.deleted && own.isFinishing());
        // The detail's result is handed to the timeline by hand with code -2. bert follows no one,
        // so his forward was all his timeline held, and the list must end empty.
        shadowOf(mine).receiveResult(own.getIntent(), -2, null);
        settle(1000);
        frame(mine);
        assertEquals(Arrays.asList(), texts(mine.getWindow().getDecorView(), R.id.micro_dynamic_pager_list));
    }

    /** Answers the camera the activity opened with a picture, as the camera app would. */
    static void shoot(Activity a) throws Exception {
        // Takes the pending for-result intent and checks that it asks for ACTION_IMAGE_CAPTURE. It
        // writes a 40×40 single-colour JPEG to the EXTRA_OUTPUT path, then returns RESULT_OK with
        // no data, so the app must read the file.
        org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        android.net.Uri out = cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        settle(300);
    }

    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // null when no toast has been shown; the toast's view is taken to be a TextView.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** A touch on a view at the current time. */
    static void touch(View v, int action) {
        // Both event times come from uptimeMillis, so the app sees the touch as happening now.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void publishPhotoVoiceTopicsAndShare() throws Exception {
        State.User ann = user("Ana", 39900000, 116400000), bob = user("Ben", 39910000, 116410000);
        // bert's topic "#walks#" is what the topic list offers first later on.
        as(bob, "/dynamic/create", "text", "Out on #walks#", "topics", "#walks#");
        at(ann);
        Activity main = startAs(ann);
        settle(500);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(200);
        main.findViewById(R.id.hot_micro_dynamic).performClick();
        Activity mine = follow(main, 3000);
        settle(800);
        // the camera button: a photo from the camera opens the publish screen with it
        mine.findViewById(R.id.navigation_btn).performClick();
        // Entry 0 of the camera button's popup starts the camera, which shoot() answers.
        pick(0);
        shoot(mine);
        Activity pub = follow(mine, 3000);
        settle(800);
        frame(pub);
        // nothing written and no voice: refused
        pub.findViewById(R.id.navigation_btn).performClick();
        // Publishing is refused while there is no text and no voice.
        assertEquals("Write something or record a voice", toast());
        // a topic, then a 3 s voice clip (the topic becomes a chip)
        android.widget.EditText text = (android.widget.EditText) pub.findViewById(R.id.et_content);
        text.setText("#tea#");
        View rec = pub.findViewById(R.id.iv_record_btn);
        // "voicePath" is a field of the publish screen, read by reflection once recording has
        // started.
        java.lang.reflect.Field vp = pub.getClass().getDeclaredField("voicePath");
        vp.setAccessible(true);
        // held so that no background SystemClock.sleep moves the simulated clock while the clip records
        synchronized (org.robolectric.shadows.ShadowPausedSystemClock.class) {
            touch(rec, android.view.MotionEvent.ACTION_DOWN);
            touch(rec, android.view.MotionEvent.ACTION_MOVE);
            // The 3 s between down and up become the clip's length, stored as voiceTime 3.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
            java.nio.file.Files.write(java.nio.file.Paths.get((String) vp.get(pub)), new byte[] {0, 1, 2, 3}); // the mic's clip
            touch(rec, android.view.MotionEvent.ACTION_UP);
        }
        settle(200);
        assertEquals(View.VISIBLE, pub.findViewById(R.id.vp_voice).getVisibility());
        // The topic typed in the text shows as chip 0.
        assertEquals("#tea#", ((TextView) pub.findViewById(R.id.tv_topic_0)).getText().toString());
        // one more topic picked from the topic list
        pub.findViewById(R.id.tv_topic_btn_more).performClick();
        Activity topics = follow(pub, 3000);
        settle(800);
        frame(topics);
        ListView lv = (ListView) topics.findViewById(R.id.lvRefresh);
        // The first data row of the topic list is "#walks#"; picking it finishes that screen.
        lv.getChildAt(lv.getHeaderViewsCount()).performClick();
        assertTrue(topics.isFinishing());
        // The topic screen's result is handed back to the publish screen by hand with
        // receiveResult.
        shadowOf(pub).receiveResult(topics.getIntent(), shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("#walks#", ((TextView) pub.findViewById(R.id.tv_topic_1)).getText().toString());
        screenshot(pub, "dyn_publish");
        // publish: the photo and the clip go up, then the dynamic
        pub.findViewById(R.id.navigation_btn).performClick();
        // The 2 s wait covers the photo and clip uploads and then the create call.
        settle(2000);
        assertTrue(pub.isFinishing());
        DynamicRoutes.Dyn d = DynamicRoutes.DYNAMICS.get(lastId());
        assertEquals(1, d.images.size());
        assertEquals(3, d.voiceTime);
        // Topics are stored in chip order: the typed one, then the one picked.
        assertEquals(Arrays.asList("#tea#", "#walks#"), d.topics);
        // The stored latitude is the one set through at(ann).
        assertEquals(ann.lat, d.lat);
        // back on the timeline: offered to WeChat Moments, and the new dynamic shows with its photo and clip
        shadowOf(mine).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
        // confirm() accepts the share popup; the activity then started has a class name ending in
        // ".wxapi.WXEntryActivity".
        confirm();
        android.content.Intent wx = shadowOf(app).getNextStartedActivity();
        assertTrue(wx.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        settle(1000);
        frame(mine);
        ListView ml = (ListView) mine.findViewById(R.id.micro_dynamic_pager_list);
        View row = null;
        // Walking down from the last row, the final assignment is the topmost row with a voice
        // player.
        for (int i = ml.getChildCount() - 1; i >= 0; i--) {
            row = ml.getChildAt(i).findViewById(R.id.rl_voice_player) != null ? ml.getChildAt(i) : row;
        }
        // The row's text shows the topics run together, since the typed text held only a topic.
        assertEquals("#tea##walks#", ((TextView) row.findViewById(R.id.dynamic_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_voice_player).getVisibility());
        assertEquals(1, ((android.widget.GridView) row.findViewById(R.id.photoWall)).getAdapter().getCount());
        screenshot(mine, "dyn_published");
    }

    @Test
    public void publishTextAndLeaveAMessage() throws Exception {
        State.User ann = user("Ada", 39900000, 116400000);
        at(ann);
        Activity main = startAs(ann);
        settle(500);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(200);
        main.findViewById(R.id.hot_micro_dynamic).performClick();
        Activity mine = follow(main, 3000);
        settle(800);
        // a long press on the camera button: text only; blank text is refused
        mine.findViewById(R.id.navigation_btn).performLongClick();
        Activity pub = follow(mine, 3000);
        android.widget.EditText text = (android.widget.EditText) pub.findViewById(R.id.microdynamic_text_publish_edt);
        // Blank text counts as nothing written.
        text.setText("   ");
        pub.findViewById(R.id.navigation_btn).performClick();
        settle(300);
        assertEquals("Write something first", toast());
        text.setText("Just words");
        pub.findViewById(R.id.navigation_btn).performClick();
        settle(1000);
        assertTrue(pub.isFinishing());
        // The publish screen returns no data; only its result code reaches the timeline.
        shadowOf(mine).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), null);
        settle(1000);
        frame(mine);
        assertEquals(Arrays.asList("Just words"), texts(mine.getWindow().getDecorView(), R.id.micro_dynamic_pager_list));
        // a message left at a place (as a like-ba page opens it): its photo comes from the add tile
        com.valvitor.utils.UIHelper.startLeaveMsgPublishActivity(mine, 7, "Corner Coffee House");
        Activity leave = follow(mine, 3000);
        settle(500);
        frame(leave);
        assertEquals("Leave a message", ((TextView) leave.findViewById(R.id.navigation_title)).getText().toString());
        android.widget.GridView grid = (android.widget.GridView) leave.findViewById(R.id.gv);
        // The first grid cell is the add tile; pick(0) in its popup then chooses the camera.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        pick(0);
        shoot(leave);
        frame(leave);
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add tile
        ((android.widget.EditText) leave.findViewById(R.id.et_content)).setText("Meet me here");
        leave.findViewById(R.id.navigation_btn).performClick();
        settle(1500);
        assertTrue(leave.isFinishing());
        DynamicRoutes.Dyn d = DynamicRoutes.DYNAMICS.get(lastId());
        assertEquals(7, d.interestID);
        assertEquals("Meet me here", d.text);
        assertEquals(1, d.images.size());
    }

    /** The forward chain as the editor shows it; typed words first, "//" alone keeps nothing; only the author or owner deletes a comment. */
    @Test
    public void forwardChainAndCommentRights() throws Exception {
        State.User ann = user("Ama", 39900000, 116400000), bob = user("Bo", 39910000, 116410000),
                cy = user("Cyd", 39920000, 116420000);
        as(ann, "/dynamic/create", "text", "Original");
        long orig = lastId();
        // bo forwards the original with an empty "transfers" chain.
        as(bob, "/dynamic/transfer", "id", "" + orig, "text", "Look", "transfers", "[]");
        long fwd = lastId();
        as(bob, "/dynamic/comment/create", "id", "" + fwd, "text", "Mine");
        at(cy);
        Activity main = startAs(cy);
        settle(500);
        View latest = page((ViewPager) page((ViewPager) main.findViewById(R.id.vpListView), 0).findViewById(R.id.viewPager), 0);
        ListView lv = (ListView) latest.findViewById(R.id.micro_dynamic_pager_list);
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.etv_transfer);
            // The row kept is the one whose forward comment is "Look".
            row = t != null && t.getText().toString().equals("Look") ? lv.getChildAt(i) : row;
        }
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Activity detail = follow(main, 3000);
        settle(1000);
        assertEquals(Arrays.asList("Mine"), comments(detail));
        // performLongClick returns false because nothing handles the long press for this user.
        assertTrue(!commentRow(detail, "Mine").performLongClick()); // neither its author nor the dynamic's
        for (String typed : new String[] {"", "Wow"}) {
            detail.findViewById(R.id.tv_transfer).performClick();
            Activity f = follow(detail, 3000);
            android.widget.EditText et = (android.widget.EditText) f.findViewById(R.id.et_text);
            // The editor starts with the chain as "//", the forwarder's nick, a full-width colon
            // and his comment.
            assertEquals("//Bo：Look", et.getText().toString());
            // Typed words go in front of the chain. With nothing typed, the stored text is empty
            // and the chain has 1 entry; with "Wow" it has 2.
            et.getText().insert(0, typed);
            f.findViewById(R.id.navigation_btn).performClick();
            settle(1000);
            DynamicRoutes.Dyn d = DynamicRoutes.DYNAMICS.get(lastId());
            assertEquals(orig, d.transferOf);
            assertEquals(typed, d.text);
            assertEquals(typed.isEmpty() ? 1 : 2, d.transfers.length());
        }
        // In the last forward (with "Wow"), entry 1 of the chain names bo.
        assertEquals("Bo", DynamicRoutes.DYNAMICS.get(lastId()).transfers.getJSONObject(1).getString("nick"));
    }

    static long lastId() {
        // Returns the last key in DYNAMICS' iteration order, or 0 when it is empty; the tests use
        // it as the most recently created dynamic.
        synchronized (State.class) {
            long id = 0;
            for (long k : DynamicRoutes.DYNAMICS.keySet()) {
                id = k;
            }
            return id;
        }
    }
}

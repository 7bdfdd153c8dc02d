package com.valvitor.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Chat.Converation.ConversationActivity;
import com.valvitor.ui.face.FaceListActivity;
import com.valvitor.ui.face.FaceProfileActivity;
import com.valvitor.ui.face.MyFaceListActivity;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.emoInput.FacePanelTabs;
import com.valvitor.widget.emoInput.FacePanelView;
import com.valvitor.widget.gif.GifManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import standin.FaceRoutes;
import standin.State;

/** Faces — the panel under the chat input, the store, a pack's detail, download, my faces, sending a face. */
public class FaceTest extends AppTest {

    /** The activities open over the main screen, top first, each driven through its lifecycle as Android would. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

    @Test
    public void storeDownloadMyFacesPanelAndSendAFace() throws Exception {
        State.User me = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000);
        Activity main = startAs(me);
        startServices();
        // a chat with Bob, as his row in the chat list opens it
        UIHelper.startChatActivity(main, bob.userID, bob.nick);
        ConversationActivity chat = (ConversationActivity) open(main);
        // GifManager's frame thread calls SystemClock.sleep, which under Robolectric only winds the shared clock on,
        // so it would race the main looper's clock; frames are still decoded and drawn without it
        GifManager.shareInstance().stop();
        FacePanelView panel = (FacePanelView) chat.findViewById(R.id.facepanel);
        EditText input = (EditText) chat.findViewById(R.id.etInput);
        chat.findViewById(R.id.ivEmoji).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // a bracket face, then an emoji, go into the text
        tapFace(panel, 0);
        tab(panel, 1).performClick();
        tapFace(panel, 0);
        assertEquals("[微笑]\uD83D\uDE01", input.getText().toString());
        assertTrue(chat.findViewById(R.id.bt_send).isShown());
        // the panel's last tab opens the store
        tab(panel, 3).performClick();
        Activity store = open(chat);
        assertTrue(store instanceof FaceListActivity);
        ListView list = (ListView) store.findViewById(R.id.faceList);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        layout(store);
        // a pack only VIPs may have: its button only tells so
        row(list, 3).findViewById(R.id.dlBtn1).performClick();
        assertEquals("Crowns are for VIP members only", ((TextView) ShadowToast.getLatestToast().getView()).getText());
        // Dogs straight from its row, Cats from its detail page; while the zip can't be had, the row says so
        java.lang.reflect.Field filesField = standin.ApiStandIn.class.getDeclaredField("FILES");
        filesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<String, byte[]> files = (java.util.Map<String, byte[]>) filesField.get(null);
        byte[] dogs = files.remove("face_pk_dog.zip");
        row(list, 2).findViewById(R.id.dlBtn).performClick();
        // other toasts (the daily login's) may come later, so the failure's is looked for among all shown
        until(() -> row(list, 2).findViewById(R.id.dlBtn).isShown() && org.robolectric.Shadows.shadowOf(app)
                .getShownToasts().stream().anyMatch(t -> "Download failed".equals(((TextView) t.getView()).getText().toString())));
        files.put("face_pk_dog.zip", dogs);
        row(list, 2).findViewById(R.id.dlBtn).performClick();
        until(() -> row(list, 2).findViewById(R.id.status).isShown());
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = open(store);
        until(() -> detail.findViewById(R.id.dlBtn).isShown());
        assertEquals(3, ((GridView) detail.findViewById(R.id.faceGrid)).getAdapter().getCount());
        detail.findViewById(R.id.dlBtn).performClick();
        until(() -> detail.findViewById(R.id.dldBtn).isShown() && FaceRoutes.added(me.userID).size() == 2);
        assertEquals("pk_cat,pk_dog", LocalStore.shareInstance().getPackageList());
        assertTrue(new File(Downloader.FACE_ROOT_PATH + "face_pk_cat/0.gif").isFile());
        screenshot(detail, "face_detail");
        back();

        // my faces: both packs in panel order; drag Cats below Dogs, then delete Dogs
        store.findViewById(R.id.navigation_btn).performClick();
        Activity mine = open(store);
        assertTrue(mine instanceof MyFaceListActivity);
        ListView myList = (ListView) mine.findViewById(R.id.list);
        until(() -> myList.getAdapter() != null && myList.getAdapter().getCount() == 2);
        mine.findViewById(R.id.navigation_btn).performClick();
        layout(mine);
        drag(myList, row(myList, 0).findViewById(R.id.drag_handle), row(myList, 1));
        assertEquals("pk_dog,pk_cat", LocalStore.shareInstance().getPackageList());
        mine.findViewById(R.id.navigation_btn).performClick();
        layout(mine);
        row(myList, 0).findViewById(R.id.delBtn).performClick();
        layout(mine);
        assertEquals("pk_cat", LocalStore.shareInstance().getPackageList());
        assertFalse(new File(Downloader.FACE_ROOT_PATH + "face_pk_dog").exists());
        assertTrue(row(myList, 1).findViewById(R.id.dlBtn).isShown());
        screenshot(mine, "face_mine");
        back();
        back();

        // back in the chat the panel has a tab for Cats only; its first face is sent
        layout(chat);
        tab(panel, 2).performClick();
        assertNull(tab(panel, 5));
        tapFace(panel, 0);
        JSONObject sent = ChatMsgStore.shareInstance().getSidAndRidMsg(me.userID, bob.userID, Long.MAX_VALUE, 1).get(0);
        JSONObject face = sent.getJSONObject("content").getJSONArray("emotions").getJSONObject(0);
        assertEquals("pk_cat", face.getString("package_id"));
        assertEquals("0.gif", face.getString("gif_path"));
        // it shows in the chat from the pack's file; a tap opens its preview, which loads it by URL
        until(() -> {
            layout(chat);
            View v = chat.findViewById(R.id.meMsgImage);
            return v != null && v.isShown() && pixel(v) == 0xFFE07020;
        });
        View shown = chat.findViewById(R.id.meMsgImage);
        screenshot(chat, "face_chat");
        shown.performClick();
        Activity profile = open(chat);
        assertTrue(profile instanceof FaceProfileActivity);
        View preview = profile.findViewById(R.id.fv_face_view);
        until(() -> {
            layout(profile);
            return pixel(preview) == 0xFFE07020;
        });
        screenshot(profile, "face_profile");
    }

    /** Packs added on another phone: my faces downloads one, the store offers to install the other. */
    @Test
    public void packsAddedElsewhereInstallFromMyFacesAndTheStore() throws Exception {
        State.User me = user("Cleo", 39900000, 116400000), bob = user("Finn", 39901000, 116401000);
        addOnAnotherPhone(me, "pk_dog");
        addOnAnotherPhone(me, "pk_cat");
        Activity main = startAs(me);
        startServices();
        UIHelper.startChatActivity(main, bob.userID, bob.nick);
        Activity chat = open(main);
        GifManager.shareInstance().stop();
        FacePanelView panel = (FacePanelView) chat.findViewById(R.id.facepanel);
        chat.findViewById(R.id.ivEmoji).performClick();
        // no pack here yet: the tab before the store's opens my faces
        tab(panel, 2).performClick();
        Activity mine = open(chat);
        assertTrue(mine instanceof MyFaceListActivity);
        ListView myList = (ListView) mine.findViewById(R.id.list);
        until(() -> myList.getAdapter() != null && myList.getAdapter().getCount() == 2);
        layout(mine);
        assertTrue(row(myList, 1).findViewById(R.id.dlBtn).isShown());
        row(myList, 0).findViewById(R.id.dlBtn).performClick();
        until(() -> row(myList, 0).findViewById(R.id.delBtn).isShown());
        assertEquals("pk_dog", LocalStore.shareInstance().getPackageList());
        assertTrue(new File(Downloader.FACE_ROOT_PATH + "face_pk_dog/config.json").isFile());
        back();
        // the panel now has a Dogs tab, so the store is the fifth
        tab(panel, 4).performClick();
        Activity store = open(chat);
        ListView list = (ListView) store.findViewById(R.id.faceList);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        layout(store);
        assertTrue(row(list, 2).findViewById(R.id.status).isShown());
        assertFalse(row(list, 1).findViewById(R.id.dlBtn).isShown());
        row(list, 1).findViewById(R.id.installBtn).performClick();
        // its row is taken for another pack before the download ends: that pack's row is left alone
        View taken = list.getAdapter().getView(3, row(list, 1), list);
        until(() -> LocalStore.shareInstance().getPackageIsDown("pk_cat") == 1);
        settle(300);
        assertEquals(View.GONE, taken.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, taken.findViewById(R.id.dlBtn1).getVisibility());
        // shown again, Cats is done
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, taken, list).findViewById(R.id.status).getVisibility());
        assertEquals("pk_cat,pk_dog", LocalStore.shareInstance().getPackageList());
    }

    /** The panel's delete key takes a whole bracket face, or one emoji, or one letter, from the end. */
    @Test
    public void panelDeleteKeyTakesAWholeFaceOrEmoji() throws Exception {
        State.User me = user("Dan", 39900000, 116400000), bob = user("Eve", 39901000, 116401000);
        Activity main = startAs(me);
        UIHelper.startChatActivity(main, bob.userID, bob.nick);
        Activity chat = open(main);
        GifManager.shareInstance().stop();
        FacePanelView panel = (FacePanelView) chat.findViewById(R.id.facepanel);
        EditText input = (EditText) chat.findViewById(R.id.etInput);
        input.setText("hi");
        input.setSelection(2);
        chat.findViewById(R.id.ivEmoji).performClick();
        tapFace(panel, 0);
        tab(panel, 1).performClick();
        tapFace(panel, 20);
        assertEquals("hi", input.getText().toString());
        tapFace(panel, 0);
        tapFace(panel, 20);
        assertEquals("hi", input.getText().toString());
        tapFace(panel, 20);
        assertEquals("h", input.getText().toString());
    }

    /** Adds the pack for the user through the store's API, in a session of its own. */
    private static void addOnAnotherPhone(State.User u, String pack) throws Exception {
        String key;
        synchronized (State.class) {
            key = State.login(u);
        }
        java.net.URL url = new java.net.URL(standin.ApiStandIn.LOOPBACK + "/face/my/add?_key=" + key + "&packageID=" + pack);
        try (java.io.InputStream in = url.openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"status\":1"));
        }
    }

    /** Opens the activity that from started, pausing the one on top, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from + " started nothing", next);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, next).setup());
        return stack.peek().get();
    }

    /** Leaves the top activity; the one below comes back. */
    private void back() {
        stack.pop().pause().stop().destroy();
        stack.peek().restart().resume();
    }

    /** Starts each service the app asked for, resolved as the manifest declares it, as Android would. */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveService(i, 0);
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(r.serviceInfo.name);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
        assertNotNull("DownFaceService runs", com.valvitor.utils.AppUtils.downService);
    }

    private static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    private static void layout(Activity a) {
        settle(100);
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The tab button of the face panel with the given index. */
    private static View tab(FacePanelView panel, int index) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof FacePanelTabs) {
                return panel.getChildAt(i).findViewWithTag(index);
            }
        }
        throw new AssertionError("no tabs");
    }

    /** Taps the face at the position on the page the panel shows. */
    private static void tapFace(FacePanelView panel, int position) {
        ViewGroup pager = (ViewGroup) panel.getChildAt(0);
        layout((Activity) panel.getContext());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page instanceof GridView) {
                GridView grid = (GridView) page;
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                return;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Drags by the handle and lets go over the target row. */
    private static void drag(ListView list, View handle, View target) {
        int[] h = new int[2], l = new int[2];
        handle.getLocationInWindow(h);
        list.getLocationInWindow(l);
        float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, ty, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ty, 0));
        settle(50);
    }

    /** The colour in the middle of the view as it draws itself: the GIF's first frame once it is decoded. */
    private static int pixel(View v) {
        settle(20);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }
}

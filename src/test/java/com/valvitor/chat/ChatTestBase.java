/*
 * Base class for the chat tests. Robolectric only records startService, so it runs the app's
 * SocketService by hand: every settle drains the recorded service intents and hands each
 * SocketService command to one service instance, created on first use. pump is the loop every wait
 * goes through. until, receive and startChatAs are built on it, so any wait in a chat test also
 * delivers socket commands. A media content provider is registered before each test. After each
 * test the chat manager logs out, the service is pumped briefly and destroyed, and the socket is
 * disconnected.
 */
package com.valvitor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.valvitor.AppTest;
import com.valvitor.api.chat.tcpclient.SocketService;
import com.valvitor.api.chat.tcpclient.TcpClientSocket;

/** Chat tests: runs the chat service the app starts (Robolectric only records startService) while settling. */
public abstract class ChatTestBase extends AppTest {
    /**
     * Null until the first SocketService intent arrives, then reused for every later command, and
     * destroyed in stopChat.
     */
    private ServiceController<SocketService> service;

    /** The device's media provider, which a camera intent with a file output asks to scan (targetSdk below 30). */
    public static class Media extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The answer is a Bundle whose EXTRA_STREAM is a file URI for the path passed in arg.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * The other overrides return empty results, so queries, inserts, updates and deletes have
         * no effect.
         */
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @org.junit.Before
    public void mediaProvider() {
        // Registered under the authority "media" before each test.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** Settles for about the given time, handing each started SocketService command to the service. */
    protected void pump(long millis) {
        // The deadline is wall-clock time. The do-while always settles at least once, so pump(0)
        // still delivers pending commands.
        long end = System.currentTimeMillis() + millis;
        do {
            settle(20);
            // Drains every recorded start, dropping intents that have no component or name another
            // service.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(SocketService.class.getName())) {
                    if (service == null) {
                        service = Robolectric.buildService(SocketService.class).create();
                    }
                    // Each command is delivered with flags 0 and startId 0.
                    service.withIntent(i).startCommand(0, 0);
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds, or fails after the timeout. */
    protected void until(String what, long timeoutMs, java.util.function.BooleanSupplier cond) {
        // The condition is checked before any pumping, so one that already holds returns at once.
        // Each failed check pumps 50 ms before the next.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pump(50);
        }
    }

    /** Pumps the app until the peer has received a frame with the given id. */
    protected Peer.Frame receive(Peer p, int id, long timeoutMs) {
        // A one-element array carries the frame out of the lambda.
        Peer.Frame[] f = new Peer.Frame[1];
        until(p.user.nick + " receiving " + id, timeoutMs, () -> (f[0] = p.take(id)) != null);
        return f[0];
    }

    /** Starts the app as the user and waits until its chat client has logged in to the chat stand-in. */
    protected Activity startChatAs(standin.State.User u) throws Exception {
        com.valvitor.api.data.WJSession.sharedWJSession().clear(); // the app's session cache outlives a test
        Activity main = startAs(u);
        // Waits up to 15 s for ChatStandIn to report the user online, checking under the State
        // class lock.
        until(u.nick + " online", 15000, () -> {
            synchronized (standin.State.class) {
                return standin.ChatStandIn.online(u.userID);
            }
        });
        return main;
    }

    /** Taps item i of the list popup last shown. */
    protected void popupItem(int i) {
        android.widget.ListView lv = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(com.valvitor.R.id.popup_dialog_list);
        // Builds the item's view from the adapter, clicks it at position i, then settles 100 ms
        // for the popup's action to run.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle(100);
    }

    /** Confirms the dialog popup last shown. */
    protected void popupConfirm() {
        // If no popup has been shown, getLatestPopupWindow gives null and this throws a
        // NullPointerException.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.valvitor.R.id.btn_done).performClick();
        settle(100);
    }

    /** The text of the toast last shown. */
    protected static String toast() {
        // Casts the latest toast's view to a TextView.
        return ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Whether a row of the list, as its adapter draws it, shows the text. */
    protected static boolean shows(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter a = list.getAdapter();
        // A null adapter counts as showing nothing. Each row is drawn fresh with a null
        // convertView.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (has(a.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view or a visible child shows the text. */
    protected static boolean has(android.view.View v, String text) {
        // A view that is not visible is skipped along with its children, so text in a hidden part
        // never matches.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (has(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the type under the group. */
    protected static <T extends android.view.View> T find(android.view.ViewGroup g, Class<T> type) {
        // Depth-first, checking a child's subtree before later siblings. The group itself is not
        // tested, and the result is null when nothing matches.
        for (int i = 0; i < g.getChildCount(); i++) {
            android.view.View v = g.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof android.view.ViewGroup) {
                T t = find((android.view.ViewGroup) v, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass is not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static void write(java.io.File f, byte[] data) throws Exception {
        // Creates missing parent folders first, and Files.write replaces any existing content.
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), data);
    }

    /** A small PNG, as a camera or album would give. */
    protected static byte[] png() throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        // A 40×30 image in one opaque colour, compressed as PNG.
        b.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The bytes the stand-in serves at a loopback URL. */
    protected static byte[] fetch(String url) throws Exception {
        // NO_PROXY keeps the request off any system proxy.
        try (java.io.InputStream in = new java.net.URL(url).openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            return in.readAllBytes();
        }
    }

    @After
    public void stopChat() {
        // Logs out first and pumps 1.5 s, so the service can handle the logout before it is
        // destroyed. The socket is disconnected last.
        com.valvitor.api.chat.WJChatManager.shareInstance().loginout();
        pump(1500);
        // Null when no test step started SocketService.
        if (service != null) {
            service.destroy();
        }
        TcpClientSocket.shareInstance().disconnect();
    }
}

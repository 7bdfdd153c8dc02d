/*
 * Shared steps for the group tests, built on AppTest's startAs, settle, follow and launch: each
 * helper drives a screen by clicks or handed-in data and ends with a settle call before the next
 * one reads views. The popup helpers act on the latest popup window recorded app-wide, so they
 * must come right after the click that shows it. startedForResult, open and giveResult form one
 * round trip: they catch the intent started for a result, launch its class with that same intent,
 * and hand the child's result code and data back to the parent. camera chains this round trip
 * twice, once for the picture and once for the crop.
 */
package com.valvitor.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.chat.ProcessMessageHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.GroupRoutes;
import standin.State;

/** Steps the group tests share: screens reached from the app's start, popups, list rows, results, pictures. */
abstract class GroupTestBase extends AppTest {
    /** The nearby groups screen, from the discover tab of the app's start as the given user. */
    Activity nearby(State.User u) throws Exception {
        placeDevice(u); // the device is where its user is
        Activity main = startAs(u);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(500);
        main.findViewById(R.id.hot_nearby_group).performClick();
        Activity list = follow(main, 3000);
        // Each result-started intent left on main is popped until none is left, so later
        // startedForResult calls on main see only new ones.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            settle(1); // the list was started for a result too: leave no stale intent behind
        }
        settle(1500);
        return list;
    }

    /**
     * Hands the user's queued chat messages to the app's own receive handler, as the chat connection does with each
     * 21004 frame (12-byte header of length, protocol id, version, then the JSON body).
     */
    static void deliver(State.User u) throws Exception {
        // The inbox is copied and cleared under the State lock, and the handler runs outside it,
        // so messages queued while these run wait for the next deliver call; a user with no inbox
        // entry delivers nothing.
        List<JSONObject> box;
        synchronized (State.class) {
            box = new ArrayList<JSONObject>(State.INBOX.getOrDefault(u.userID, new ArrayList<JSONObject>()));
            State.INBOX.remove(u.userID);
        }
        for (JSONObject m : box) {
            byte[] body = m.toString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // DataOutputStream writes big-endian ints, and the length counts the body alone: a
            // 20-byte JSON body makes a 32-byte packet whose first int is 20.
            out.writeInt(body.length);
            out.writeInt(21004);
            out.writeInt(1);
            out.write(body);
            // Each packet gets its own handler and is one whole frame.
            new ProcessMessageHandler().ProcessPacket(bytes.toByteArray());
        }
        settle(300);
    }

    /**
     * Linear search over all groups by exact title: the first match in the map's iteration order
     * is returned, or null when no group has that title.
     */
    static GroupRoutes.Group group(String title) {
        synchronized (State.class) {
            for (GroupRoutes.Group g : GroupRoutes.GROUPS.values()) {
                if (g.title.equals(title)) {
                    return g;
                }
            }
        }
        return null;
    }

    /** A group made in the stand-in, owner first, then members. */
    static GroupRoutes.Group seed(String title, State.User owner, State.User... members) throws Exception {
        synchronized (State.class) {
            // The group takes the owner's coordinates; every member is put with the same value 2
            // after creation, and a member given twice is stored once.
            GroupRoutes.Group g = GroupRoutes.create(title, "A group to test with", owner.userID, owner.lat, owner.lng);
            for (State.User m : members) {
                g.members.put(m.userID, 2);
            }
            return g;
        }
    }

    /** The text of the toast last shown (the app's toasts are a TextView). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Null when no toast has been shown yet; otherwise the toast's view is cast to the
        // TextView the app uses.
        return t == null ? null : ((android.widget.TextView) t.getView()).getText().toString();
    }

    static PopupWindow popup() {
        // The popup is taken from the application's shadow, so it is the last one shown by any
        // screen, not only the current one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps item i of the list popup last shown. */
    static void popupItem(int i) {
        row((ListView) popup().getContentView().findViewById(R.id.popup_dialog_list), i);
        settle(200);
    }

    /** Confirms the popup last shown. */
    static void popupConfirm() {
        popup().getContentView().findViewById(R.id.btn_done).performClick();
        settle(300);
    }

    /** Types into the input popup last shown and confirms it. */
    static void popupInput(String text) {
        ((EditText) popup().getContentView().findViewById(R.id.popup_input_message)).setText(text);
        popupConfirm();
    }

    /** Taps row i (adapter position, headers included) of a list. */
    static void row(AdapterView<?> lv, int i) {
        // A fresh row view is built from the adapter because performItemClick needs one to hand
        // the listener; i counts headers, so on a list with one header the first data row is 1.
        View v = lv.getAdapter().getView(i, null, lv);
        lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
        settle(200);
    }

    /** A finger tap on a laid-out view at (x, y) of its own coordinates. */
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t and the up comes 50 ms later, a short tap; they go to the
        // view directly, so x and y are in its own coordinates, not the screen's.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        settle(400);
    }



    /** The intent the activity last started for a result (also taken off its plain started list). */
    static Intent startedForResult(Activity a, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        // Polls every 50 until an intent appears or the timeout passes; r stays null on timeout
        // and null is returned.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        // The same start is also recorded in the plain started list; popping it keeps a later
        // getNextStartedActivity from returning this intent instead of the next screen.
        shadowOf(a).getNextStartedActivity();
        return r == null ? null : r.intent;
    }

    /** Launches the screen the activity last started for a result. */
    static Activity open(Activity from, Intent[] started) throws Exception {
        // The array is an out parameter: the caller keeps the intent for giveResult, which must
        // get the very intent the result answers.
        started[0] = startedForResult(from, 3000);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        Activity a = launch(type, started[0]);
        settle(1000);
        return a;
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void giveResult(Activity parent, Intent started, Activity child) {
        // The child must have set its result and finished first; code and data are read from its
        // shadow.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(300);
    }

    /** Takes a picture with the "camera" the host opened through CameraUtils, then crops it on the crop screen. */
    static void camera(Activity host, int colour) throws Exception {
        // Item 0 of the picture popup is the choice that starts the camera; its intent names the
        // file to write in EXTRA_OUTPUT.
        popupItem(0);
        Intent cam = startedForResult(host, 3000);
        android.net.Uri out = cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // Parent folders are made, then a 320×240 JPEG of one solid colour is written where the
        // app expects the photo, so the crop screen has a real image to load.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream fo = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, fo);
        }
        // Null data with RESULT_OK, since the picture is already in the output file; the app then
        // starts the crop screen for a result.
        shadowOf(host).receiveResult(cam, Activity.RESULT_OK, null);
        settle(200);
        Intent[] i = new Intent[1];
        Activity crop = open(host, i);
        // The crop is confirmed and waited for, because the crop screen's result exists only once
        // it has finished.
        titleButton(crop);
        finishes(crop, 8000);
        giveResult(host, i[0], crop);
    }
}

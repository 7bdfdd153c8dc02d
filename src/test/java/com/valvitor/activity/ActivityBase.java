/*
 * Shared helpers for the nearby, detail and publish tests, built on Robolectric shadows. Views are
 * driven with performClick and performItemClick, and settle follows each one. The latest toast and
 * popup window are read from ShadowToast and the application's shadow, and a started activity's
 * result is handed back by hand with answer. ActivityRoutes.ACTIVITIES is the map that seed writes
 * and the tests read, always under the State.class lock. clearActivities empties it and the
 * session after each test, so one test never sees another's activities.
 */
package com.valvitor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ActivityRoutes;
import standin.State;

/** Helpers of the nearby and activity tests: positions, taps, popups, results and toasts. */
abstract class ActivityBase extends AppTest {
    @After
    public void clearActivities() {
        // The lock matches the one seed and the tests hold whenever they touch ACTIVITIES.
        synchronized (State.class) {
            ActivityRoutes.ACTIVITIES.clear();
        }
        WJSession.sharedWJSession().clear();
    }


    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(View v) {
        v.performClick();
        // Every click is followed by settle(1500), so the caller's next check sees what the click
        // caused.
        settle(1500);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tapRow(AdapterView<?> list, int position) {
        // getView builds a fresh row for the position, and the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(1500);
    }

    static String toast() {
        // The latest toast's view is assumed to be a TextView; if no toast has been shown yet,
        // getLatestToast gives null and this call throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static View popup() {
        // Only the popup window shown last is reachable, so read it right after the tap that opens
        // it and before another popup appears.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row of the list popup shown last. */
    static void pick(int position) {
        ListView lv = (ListView) popup().findViewById(R.id.popup_dialog_list);
        tapRow(lv, position);
    }

    /** Taps the done button of the dialog popup shown last. */
    static void confirm() {
        tap(popup().findViewById(R.id.btn_done));
    }

    /** Answers the activity's last startActivityForResult with what the started one set. */
    static void answer(Activity from, Activity started) {
        // Each call takes the next pending request-for-result off the shadow's queue, so call it
        // once per activity started for a result, in the order they were started.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle(1500);
    }

    /** The photo menu's album, a picture file picked, then the crop screen's done. */
    void choosePhoto(Activity from, int button) throws Exception {
        tap(from, button);
        // Row 1 of the photo menu is the album. A 200x200 PNG written to the cache directory then
        // serves as the picked picture.
        pick(1);
        File pic = new File(app.getCacheDir(), "act.png");
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff33cc66);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult album = shadowOf(from).getNextStartedActivityForResult();
        // The album start is also drained from the plain started list, so the follow below finds
        // the crop screen rather than the album request.
        shadowOf(from).getNextStartedActivity();
        // The file's Uri is returned as RESULT_OK data; from opens the crop screen, and its done
        // is answered back to from.
        shadowOf(from).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Activity crop = follow(from, 2000);
        tap(crop, R.id.navigation_btn);
        answer(from, crop);
    }

    /** A field of the object, as the screen holds it. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** An activity of owner's at the place, starting in days, as the stand-in keeps it. */
    static ActivityRoutes.Activity seed(State.User owner, String title, int lat, int lng, int mode, int max) {
        synchronized (State.class) {
            ActivityRoutes.Activity a = new ActivityRoutes.Activity(owner.userID);
            a.title = title;
            a.description = "";
            a.address = title + " place";
            a.lat = lat;
            a.lng = lng;
            a.mode = mode;
            a.maxLimit = max;
            a.expenseMode = 1;
            a.giftMode = 1;
            // 86400000 ms is one day, so every seeded activity begins a day after the test runs.
            a.beginTime = System.currentTimeMillis() + 86400000L;
            ActivityRoutes.ACTIVITIES.put(a.id, a);
            return a;
        }
    }

    /** The row position of the first list item whose title is given. */
    static int rowOf(AdapterView<?> list, String title) {
        // The instanceof check skips header, footer and other rows; -1 means no row has that
        // title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof com.valvitor.api.data.WJActivityInfo && ((com.valvitor.api.data.WJActivityInfo) o).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }
}

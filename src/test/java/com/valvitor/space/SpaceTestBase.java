/*
 * Helpers that drive the space screens' picture flow in Robolectric. A tap in the chooser popup
 * opens the camera or the gallery, a JPEG is written to disk, the result goes back to the host,
 * then the crop screen is launched, confirmed and its result returned. camera and gallery call
 * popupItem, startedForResult, picture and crop in that order, and crop uses giveResult. Every
 * step calls settle before the next one reads state. The popup helpers see only the application's
 * latest popup window, so they must run right after that popup opens.
 */
package com.valvitor.space;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valvitor.AppTest;
import com.valvitor.R;


import java.io.File;
import java.io.FileOutputStream;

/** Steps the space tests share: popups, list rows, results handed back, pictures on the "device". */
abstract class SpaceTestBase extends AppTest {
    /** Taps item i of the list popup last shown. */
    static void popupItem(int i) {
        // Only the most recently shown popup is reachable, so call this before anything else opens
        // another one.
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) p.getContentView().findViewById(R.id.popup_dialog_list);
        row(lv, i);
        settle(200);
    }

    /** Confirms the dialog popup last shown. */
    static void popupConfirm() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done).performClick();
        settle(200);
    }

    /** Taps row i (adapter position, headers included) of a list. */
    static void row(AdapterView<?> lv, int i) {
        // A null convertView makes the adapter build a fresh row only for the click; the id comes
        // from the adapter, so listeners get the real item id.
        View v = lv.getAdapter().getView(i, null, lv);
        lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
    }



    /** Hands the finished child's result back to the activity that started it for a result. */
    static void giveResult(Activity parent, Intent started, Activity child) {
        // Takes the result code and data the child set and delivers them to the parent's
        // onActivityResult for the intent it started.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(300);
    }

    /** A picture file as a camera or the gallery would leave it. */
    static File picture(File file, int colour) throws Exception {
        // Creates the missing folders first, because FileOutputStream fails when the parent folder
        // does not exist.
        file.getParentFile().mkdirs();
        // A 320x240 bitmap filled with one colour and saved as JPEG at quality 90, so the file
        // decodes as a real image.
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The intent the activity last started for a result (also taken off its plain started list). */
    static Intent startedForResult(Activity a, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        // Polls every 50 ms until an intent shows up or the timeout passes; 3000 ms allows about
        // 60 rounds, and a timeout returns null.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        // Robolectric also records this intent on the plain started list; popping it keeps later
        // checks of that list from seeing it.
        shadowOf(a).getNextStartedActivity();
        return r == null ? null : r.intent;
    }

    /** Runs the crop screen the host opened: tap Done, hand its result back. */
    static void crop(Activity host) throws Exception {
        Intent i = startedForResult(host, 3000);
        // Launches whatever class the intent names, with the same intent; a null intent from a
        // timeout throws here.
        Activity crop = launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
        settle(300);
        titleButton(crop);
        // The result is read only once the crop screen has finished, waiting up to 8000 ms.
        finishes(crop, 8000);
        giveResult(host, i, crop);
    }

    /** Takes a picture with the "camera" the host opened through CameraUtils, then crops it. */
    static void camera(Activity host, int colour) throws Exception {
        // Row 0 of the chooser opens the camera.
        popupItem(0);
        Intent cam = startedForResult(host, 3000);
        // The host told the camera to write to this Uri, so the test writes the picture there and
        // returns no data intent.
        android.net.Uri out = cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()), colour);
        shadowOf(host).receiveResult(cam, Activity.RESULT_OK, null);
        settle(200);
        crop(host);
    }

    /** Picks a picture file from the "gallery" the host opened through CameraUtils, then crops it. */
    static void gallery(Activity host, File file, int colour) throws Exception {
        // Row 1 of the chooser opens the gallery.
        popupItem(1);
        Intent pick = startedForResult(host, 3000);
        picture(file, colour);
        // Unlike the camera, the gallery answers with the picked file's Uri as the intent data.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        settle(200);
        crop(host);
    }
}

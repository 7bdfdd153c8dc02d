/*
 * Reports a user and then a DYNAMIC item through the complaint screen, and reads each submitted
 * report from the SettingsRoutes.COMPLAINTS list. report opens the screen through UIHelper with
 * the complaint type's value and the target id, then returns the started activity. A submit with
 * neither text nor photo is refused with a toast. An accepted one finishes the screen, and its
 * fields are checked by index, counting from the list size taken beforehand.
 */
package com.valvitor.settings;

import static com.valvitor.settings.MainScreenTest.toast;
import static com.valvitor.settings.MainScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.constants.ComplaintType;
import com.valvitor.utils.UIHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import standin.SettingsRoutes;
import standin.State;

/** A report with text, then one with a photo, after an empty one is refused. */
public class ComplaintTest extends AppTest {
    /**
     * Returns the activity started from main, waiting up to 2000 ms for it.
     */
    Activity report(Activity main, ComplaintType type, long id) throws Exception {
        UIHelper.startComplainActivity(main, type.getValue(), id);
        return follow(main, 2000);
    }

    @Test
    public void reportWithTextThenWithAPhoto() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000);
        Activity main = startAs(ann);
        Activity c = report(main, ComplaintType.USER, bob.userID);
        // The list is shared, so counting starts from its size here rather than from zero; the
        // first report lands at index before.
        int before = SettingsRoutes.COMPLAINTS.size();
        c.findViewById(R.id.navigation_btn).performClick();
        settle(500);
        assertEquals("Write something or add a photo", toast());
        ((EditText) c.findViewById(R.id.etInput)).setText("Sends spam");
        screenshot(c, "complaint");
        c.findViewById(R.id.navigation_btn).performClick();
        until(() -> c.isFinishing(), 8000);
        assertEquals(before + 1, SettingsRoutes.COMPLAINTS.size());
        JSONObject r = SettingsRoutes.COMPLAINTS.get(before);
        assertEquals(ann.userID, r.getLong("from"));
        // flag records the complaint type: 1 for this USER report, 3 for the DYNAMIC one below.
        assertEquals(1, r.getInt("flag"));
        assertEquals(bob.userID, r.getLong("id"));
        assertEquals("Sends spam", r.getString("content"));
        // With no photo, image is an empty string.
        assertEquals("", r.getString("image"));
        assertTrue(c.isFinishing());
        // a photo only, picked from the album: it is uploaded and the report carries the uploaded file's id
        Activity d = report(main, ComplaintType.DYNAMIC, 77);
        d.findViewById(R.id.ivPic).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_dialog_list)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "street.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600×1200 JPEG written to the cache, wide enough that the upload has to shrink it.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the pick result with a file Uri attaches the photo to the report.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // a long press on the photo asks before removing it; without it the report is empty again
        d.findViewById(R.id.ivPic).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done).performClick();
        d.findViewById(R.id.navigation_btn).performClick();
        settle(500);
        assertEquals("Write something or add a photo", toast());
        d.findViewById(R.id.ivPic).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_dialog_list)).performItemClick(null, 1, 1);
        pick = shadowOf(d).getNextStartedActivity();
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        d.findViewById(R.id.navigation_btn).performClick();
        // Up to 10000 ms here, because the photo upload runs before the report is sent.
        until(() -> d.isFinishing(), 10000);
        assertEquals(before + 2, SettingsRoutes.COMPLAINTS.size());
        r = SettingsRoutes.COMPLAINTS.get(before + 1);
        assertEquals(3, r.getInt("flag"));
        assertEquals(77, r.getLong("id"));
        String image = r.getString("image");
        // The report holds an id for the uploaded file, not the local file name or a path.
        assertFalse(image.isEmpty() || image.contains(photo.getName()) || image.contains("/"));
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        // FIDS maps the id to the stored file's URL; decoding bounds only reads the size without
        // loading pixels.
        BitmapFactory.decodeStream(new java.net.URL(standin.ChatRoutes.FIDS.get(image)).openStream(), null, sent);
        // The photo was 1600 wide and the stored copy is at most 600, so the upload sent a scaled
        // copy.
        assertTrue("the compressed copy", sent.outWidth > 0 && sent.outWidth <= 600);
        assertTrue(d.isFinishing());
    }
}

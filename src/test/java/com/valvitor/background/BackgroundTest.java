/*
 * Drives the app under Robolectric through its background work against routes published in
 * SysRoutes. It covers an update offer and its download, an open-screen ad cached on one start and
 * shown on the next, a click counted per device, and a network error queued locally and then
 * uploaded on the following start. Each test begins with external storage reported as mounted.
 * Downloads and uploads finish on background threads, so the tests poll with settle in bounded
 * loops, and they read route data under the State class lock.
 */
package com.valvitor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.NetRecordError.NetRecordErrorManager;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.MainActivity.AppStart;
import com.valvitor.widget.DownNotifi.DownAppService;
import com.valvitor.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.UnknownHostException;
import java.util.Arrays;

import standin.State;
import standin.SysRoutes;

/** Update check and download, the open-screen ad, click statistics, network-error records. */
public class BackgroundTest extends AppTest {
    @Before
    public void phoneWithStorageCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void newerReleaseIsOfferedAtStartAndDownloaded() throws Exception {
        // 30000 identical bytes make a payload large enough that the length check below can tell a
        // partial file from a finished one.
        byte[] apk = new byte[30000];
        Arrays.fill(apk, (byte) 7);
        SysRoutes.publish("9.9", "Faster chat", 1, apk);
        // The start itself runs the version check, and settling 1.5 s gives it time to answer and
        // show the offer popup.
        Activity main = startAs(user("Upd", 39900000, 116400000));
        settle(1500);
        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the update is offered", offer);
        // btn_done is the offer popup's confirm button, and clicking it starts the download.
        Button update = (Button) offer.getContentView().findViewById(R.id.btn_done);
        update.performClick();
        File apkFile = null;
        // Polls up to 100 times at 50 ms, about 5 s, until a file ending in valvitor-9.9.apk
        // exists and holds all 30000 bytes. The folder is listed again each round because the file
        // may not exist yet.
        for (int i = 0; i < 100 && (apkFile == null || apkFile.length() < apk.length); i++) {
            settle(50);
            File[] files = new File(FileUtils.getFileCachePath()).listFiles((d, n) -> n.endsWith("valvitor-9.9.apk"));
            apkFile = files != null && files.length > 0 ? files[0] : null;
        }
        // If the loop ran out with no file, apkFile is null and this line throws instead of
        // failing an assertion.
        assertEquals(apk.length, apkFile.length());
        settle(200);
        // Once the download is complete, the app starts an activity whose type is the APK MIME
        // type.
        android.content.Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the start also counted a click for this device
        synchronized (State.class) {
            assertTrue(SysRoutes.CLICKS.get(AndroidUtils.getDeviceId()) >= 1);
        }
        // Republishing an older version with a one-byte payload leaves no newer release for later
        // starts. It is reached only if every assertion above passed.
        SysRoutes.publish("0.1", "", 0, new byte[1]);
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // With no newer release published, the check runs but no popup is created, so the latest
        // popup stays null.
        startAs(user("Cur", 39900000, 116400000));
        settle(1500);
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void openScreenAdIsFetchedThenShownAtTheNextStartAndOpensItsLink() throws Exception {
        // A solid magenta cover lets the shown ad be verified later by a single pixel colour.
        Bitmap cover = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        SysRoutes.advertise(png.toByteArray(), "http://shop.example/spring", 0);

        // Robolectric only records startService, so this loop drains the recorded intents and runs
        // DownAppService by hand for the one whose KEY_TYPE asks for the ad download. Other
        // recorded intents are dropped.
        Activity first = launch(AppStart.class, new Intent(app, AppStart.class));
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("KEY_DOWNLOAD_OPEN_AD".equals(i.getStringExtra("KEY_TYPE"))) {
                Robolectric.buildService(DownAppService.class, i).create().startCommand(0, 1);
            }
        }
        File saved = new File(FileUtils.getTempPath() + "cover.wj");
        // Waits up to 200 × 50 ms for cover.wj to reach the PNG's size.
        for (int i = 0; i < 200 && saved.length() < png.size(); i++) {
            settle(50);
        }
        assertEquals(png.size(), saved.length());
        follow(first, 10000);

        AppStart second = (AppStart) launch(AppStart.class, new Intent(app, AppStart.class));
        ImageView shown = (ImageView) second.findViewById(R.id.iv_cover);
        // Waits up to 400 × 20 ms, about 8 s, for the second start to put the saved cover into the
        // ImageView.
        for (int i = 0; i < 400 && shown.getDrawable() == null; i++) {
            settle(20);
        }
        // Pixel (5, 5) must be magenta, which shows that the saved cover, not some other image, is
        // displayed.
        assertEquals(Color.MAGENTA, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
        screenshot(second, "ad_cover");
        // Clicking the cover starts ACTION_VIEW with exactly the link given to advertise.
        shown.performClick();
        Intent browse = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://shop.example/spring", browse.getData().toString());
        // After the link opens, the start screen still moves on. Settling 3 s more and finding no
        // further started activity shows that it moves on only once.
        assertNotNull("the start goes on", follow(second, 3000));
        settle(3000);
        assertNull("and goes on once", shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void networkErrorIsRecordedAndUploadedAtTheNextStart() throws Exception {
        // ERROR_RECORDS grows only on upload, so its current size is the index the new record will
        // take.
        int before = SysRoutes.ERROR_RECORDS.size();
        NetRecordErrorManager.shareInstance().recordException(new UnknownHostException("api.app.example"));
        settle(1000);
        // Recording alone uploads nothing, so the list keeps its size after a second.
        assertEquals("recorded, not uploaded yet", before, SysRoutes.ERROR_RECORDS.size());
        startAs(user("Err", 39900000, 116400000));
        // The next start uploads the queued record, and this loop waits up to 200 × 50 ms for the
        // first new entry.
        for (int i = 0; i < 200 && SysRoutes.ERROR_RECORDS.size() == before; i++) {
            settle(50);
        }
        String record = SysRoutes.ERROR_RECORDS.get(before);
        // The record must contain the DNS error tag and the loopback IP, and the whole record is
        // used as the failure message.
        assertTrue(record, record.contains("#DNS Error") && record.contains("IP:127.0.0.1"));
    }
}

package com.valvitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.AppStart;

import standin.ApiStandIn;
import standin.State;

/**
 * Base of the app's tests: starts the stand-ins, points the app at this machine by its stored server IP list, and
 * drives activities the way Android would, following each startActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;

    @Before
    public void standInsAndServerIp() throws Exception {
        ApiStandIn.start();
        // EventBus's main-thread poster stays "active" when Robolectric drops the last test's queued post: free it
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(de.greenrobot.event.EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the IP is stored before any activity reads these
        // preferences.
        app.getSharedPreferences("optimize", Context.MODE_PRIVATE).edit().putString("serveNetIP", "127.0.0.1").commit();
    }

    /** Runs the main looper and lets background threads answer, for about the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because this is a do-while, even settle(0) idles once. The idle after the loop runs
        // whatever background threads posted during the last sleep.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, as a
     * normal launch would.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Waits up to timeout for the activity to start another, then launches that one the way Android would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Activity from, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity waits for a new start.
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        if (next == null) {
            return null;
        }
        // The started intent must name its component. The new activity receives that same intent,
        // extras included.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** A stand-in user with the given nick, at the given position (micro-degrees). */
    protected static State.User user(String nick, int lat, int lng) {
        synchronized (State.class) {
            State.User u = State.newUser();
            u.nick = nick;
            // The account and email are the lower-cased nick in the test domain, and the email
            // repeats the account.
            u.account = nick.toLowerCase() + "@test.example";
            u.email = u.account;
            u.lat = lat;
            u.lng = lng;
            return u;
        }
    }

    /** Starts the app as a returning user whose session the app has stored, and returns the screen it opens. */
    protected Activity startAs(State.User u) throws Exception {
        String key;
        synchronized (State.class) {
            key = State.login(u);
        }
        org.json.JSONObject session = new org.json.JSONObject().put("_key", key).put("user", u.json(null));
        WJSession.sharedWJSession().parserSessionInfo(session); // memory and store: a JVM runs many tests
        Activity start = launch(AppStart.class, new Intent(app, AppStart.class));
        return follow(start, 10000);
    }

    /** Gives the device the user's position, as its GPS would. */
    protected void placeDevice(State.User u) {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        // Converts micro-degrees to degrees, so 31230000 becomes 31.23.
        l.setLatitude(u.lat / 1e6);
        l.setLongitude(u.lng / 1e6);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Gives the device the user's position, then starts the app as that user: MainActivity. */
    protected Activity startAt(State.User u) throws Exception {
        // The order matters: the GPS fix is simulated, the LBS service is updated, and any session
        // is cleared before AppStart runs. The last settle lets MainActivity's first requests
        // answer.
        placeDevice(u);
        com.valvitor.api.utils.LBSUtils.sharedLBSService().update();
        WJSession.sharedWJSession().clear();
        Activity main = startAs(u);
        settle(1500);
        return main;
    }

    /** Taps the title bar's button. */
    protected static void titleButton(Activity a) {
        a.findViewById(R.id.navigation_btn).performClick();
        settle(300);
    }

    /** Waits until the activity finishes (background requests answer meanwhile). */
    protected static boolean finishes(Activity a, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        // Each loop pass settles 50 ms, and the method returns false if the activity is still
        // running when the time runs out.
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            settle(50);
        }
        return a.isFinishing();
    }

    /** Draws the activity's window into target/screens/name.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 layout keeps screenshots independent of the test's default screen size.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; try-with-resources closes
            // the stream.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Drives the shake screen under Robolectric with a fixed GPS position and a shadow accelerometer.
 * openShake places the phone, registers the sensor in the accelerometer field and opens the screen
 * from the discover tab. shake then feeds that same sensor a jolt, so openShake has to run first
 * in each test. The first test checks which nearby users come up, the history list, and what the
 * ball, gift, message and card buttons start. The second seeds activities into the shared
 * ActivityRoutes map and checks the activity mode, then the balls count after a login.
 */
package com.valvitor.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.ui.Hot.ShakeView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.ActivityRoutes;
import standin.ApiStandIn;
import standin.State;

/** Shake: the phone is shaken for people and activities near it; balls, gifts and messages to the one found. */
public class ShakeTest extends AppTest {
    /**
     * Coordinates are in millionths of a degree: openShake divides them by 1e6 before building the
     * Location, so 64140000 becomes 64.14°.
     */
    static final int LAT = 64140000, LNG = -21940000; // nobody else's tests live here

    /**
     * Set by openShake and read by shake, so every event goes to the sensor the screen registered
     * with.
     */
    private Sensor accelerometer;

    private ShakeView openShake(State.User me) throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT / 1e6);
        here.setLongitude(LNG / 1e6);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before startAs, so the position is already known when the shake
        // screen opens.
        shadowOf(lm).simulateLocation(here);
        // A fresh accelerometer on each call, added to the SensorManager so the screen's listener
        // can register against it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        Activity main = startAs(me);
        main.findViewById(R.id.main_mixed_discover).performClick();
        main.findViewById(R.id.hot_shake).performClick();
        ShakeView shake = (ShakeView) follow(main, 5000);
        settle(500);
        return shake;
    }

    /** Shakes the phone (a jolt over 17 m/s² on the x axis) and waits for the card to slide and the answer. */
    private void shake() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Sent to every registered listener at once; no real sensor is involved.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {21f, 3f, 9.8f}).build());
        settle(1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shakeFindsNearbyPeopleKeepsHistoryAndThrowsBalls() throws Exception {
        State.User me = user("Shaker", LAT, LNG);
        // 5000 is 0.005° of latitude north, roughly 556 m; Nils at 20000 is about 2.2 km away and
        // Faraway at 2000000 about 222 km, and the four shakes below only ever show Nora and Nils.
        State.User near = user("Nora", LAT + 5000, LNG);
        State.User next = user("Nils", LAT + 20000, LNG);
        user("Faraway", LAT + 2000000, LNG);
        ShakeView shake = openShake(me);
        assertEquals("3", text(shake, R.id.msg_unread_count)); // free balls left today

        // a still phone (gravity only) finds nobody
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.8f}).build());
        settle(500);
        assertEquals(View.GONE, shake.findViewById(R.id.shake_result_layout).getVisibility());

        shake();
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_result_layout).getVisibility());
        assertEquals("Nora", text(shake, R.id.nick));
        shake();
        assertEquals("Nils", text(shake, R.id.nick));
        shake();
        assertEquals("Nora", text(shake, R.id.nick));
        shake();
        assertEquals("Nils", text(shake, R.id.nick));
        // the history holds each one found before once, latest first
        ListView history = (ListView) shake.findViewById(R.id.lvShakeUserHidtory);
        // Trace: the card showed Nora, Nils, Nora, Nils. The entries before the current Nils,
        // newest first and without repeats, are Nora then Nils, so there are two rows with Nora on
        // top.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Nora", ((WJUserInfo) history.getAdapter().getItem(0)).getNick());
        screenshot(shake, "shake_user");

        // a ball to Nils, confirmed in the dialog: his charm rises, one ball fewer; a second to the same card is refused
        shake.findViewById(R.id.shake_send_ball).performClick();
        // The confirmation is a PopupWindow; btn_done in it sends the ball to the user on the
        // card.
        android.widget.PopupWindow ask = shadowOf(app).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.btn_done).performClick();
        settle(1500);
        assertEquals(1, next.charm);
        assertEquals("2", text(shake, R.id.msg_unread_count));
        shake.findViewById(R.id.shake_send_ball).performClick();
        // Still the same popup object, so the second tap opened no new confirmation.
        assertEquals(ask, shadowOf(app).getLatestPopupWindow());

        // gift and message go to the user on the card
        shake.findViewById(R.id.shake_send_gift).performClick();
        // getNextStartedActivity pops started intents in order, so each click's intent is read
        // right after it. The three screens take the user id under different extra keys: userID,
        // uid and userid.
        Intent gift = shadowOf(shake).getNextStartedActivity();
        assertEquals(next.userID, gift.getLongExtra("userID", 0));
        shake.findViewById(R.id.shake_send_msg).performClick();
        Intent chat = shadowOf(shake).getNextStartedActivity();
        assertEquals(next.userID, chat.getLongExtra("uid", 0));
        // the card opens the user's space
        shake.findViewById(R.id.shake_result_layout).performClick();
        assertEquals(next.userID, shadowOf(shake).getNextStartedActivity().getLongExtra("userid", 0));
    }

    /**
     * Puts an activity straight into the shared ActivityRoutes map, starting a day ahead (86400000
     * ms); callers hold the State.class lock around it.
     */
    private static void add(State.User owner, String title, int lat, int lng) {
        ActivityRoutes.Activity a = new ActivityRoutes.Activity(owner.userID);
        a.title = title;
        a.lat = lat;
        a.lng = lng;
        a.expenseMode = 3;
        a.beginTime = System.currentTimeMillis() + 86400000L;
        ActivityRoutes.ACTIVITIES.put(a.id, a);
    }

    @Test
    public void shakeForActivitiesFindsThoseNearbyButNotOnesOwn() throws Exception {
        State.User me = user("Host", LAT, LNG);
        State.User other = user("Olga", LAT + 3000, LNG);
        // Locked on State.class, the same lock taken around State.login further down.
        synchronized (State.class) {
            add(me, "My own picnic", LAT, LNG);
            add(other, "Lava walk", LAT + 4000, LNG);
        }
        ShakeView shake = openShake(me);
        shake.findViewById(R.id.shake_mixed_act).performClick();
        // Olga's walk is 4000 millionths of a degree north, about 445 m away. The host's own
        // picnic at the very spot is not offered, so both shakes return the walk.
        shake();
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_result_layout2).getVisibility());
        assertEquals("Lava walk", text(shake, R.id.act_title));
        assertEquals("Olga", text(shake, R.id.nick2));
        screenshot(shake, "shake_activity");
        shake();
        assertEquals("Lava walk", text(shake, R.id.act_title));

        // opened logged out, a throw asks for the login; back from it, the balls left are there
        WJSession.sharedWJSession().clear();
        // With the session cleared, this new ShakeView opens with no user, and the ball click
        // starts another activity, checked only as non-null.
        ActivityController<ShakeView> out = Robolectric.buildActivity(ShakeView.class).setup();
        out.get().findViewById(R.id.shake_send_ball).performClick();
        assertTrue(shadowOf(out.get()).getNextStartedActivity() != null);
        // Paused while the session is rebuilt from a fresh login key and the user's JSON; after
        // resume and a settle, the screen shows the three balls again.
        out.pause();
        String key;
        synchronized (State.class) {
            key = State.login(me);
        }
        WJSession.sharedWJSession().parserSessionInfo(new JSONObject().put("_key", key).put("user", me.json(null)));
        out.resume();
        settle(1500);
        assertEquals("3", text(out.get(), R.id.msg_unread_count));
    }
}

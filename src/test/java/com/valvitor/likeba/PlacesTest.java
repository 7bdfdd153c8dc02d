package com.valvitor.likeba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.ui.LikeBa.*;

import org.junit.After;
import org.junit.Test;

import standin.ActivityRoutes;
import standin.InterestRoutes;
import standin.State;

/** J35: interest places from the app's start, for two users. */
public class PlacesTest extends AppTest {
    @After
    public void clear() {
        synchronized (State.class) {
            InterestRoutes.LIKES.clear();
            InterestRoutes.MESSAGES.clear();
            ActivityRoutes.ACTIVITIES.clear();
        }
        WJSession.sharedWJSession().clear();
    }

    Activity startAt(State.User u) throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(u.lat / 1e6);
        l.setLongitude(u.lng / 1e6);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        LBSUtils.sharedLBSService().update();
        WJSession.sharedWJSession().clear();
        Activity main = startAs(u);
        settle(1500);
        return main;
    }

    static void tap(View v) {
        v.performClick();
        settle(1500);
    }

    static void row(AdapterView<?> lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        settle(1500);
    }

    @Test
    public void placesLikesMessagesAndCards() throws Exception {
        State.User ann = user("Ann", 39930000, 116450000), bob = user("Bob", 39935000, 116452000);
        synchronized (State.class) {
            InterestRoutes.LIKES.put(101, new java.util.LinkedHashSet<Long>(java.util.Arrays.asList(bob.userID)));
        }
        Activity main = startAt(ann);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        screenshot(main, "likeba_0space");
        View space = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        ListView sl = (ListView) space.findViewById(R.id.lvRefresh);
        View body = null;
        for (int k = 0; k < sl.getAdapter().getCount() && body == null; k++) {
            View v = sl.getAdapter().getView(k, null, sl);
            body = v.findViewById(R.id.space_ta_like_layout) != null ? v : null;
        }
        tap(body.findViewById(R.id.space_ta_like_layout));
        Activity mine = follow(main, 3000);
        settle(1500);
        screenshot(mine, "likeba_1mine");
        tap(mine.findViewById(R.id.mine_nearby_hot_mixed));
        Activity hot = follow(mine, 3000);
        settle(1500);
        screenshot(hot, "likeba_2hot");
        ListView lv = (ListView) hot.findViewById(R.id.lvRefresh);
        row(lv, lv.getHeaderViewsCount() + 1);
        Activity place = follow(hot, 3000);
        settle(2000);
        screenshot(place, "likeba_3place");
    }
}

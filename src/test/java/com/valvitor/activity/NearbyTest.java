/*
 * Checks the main screen's nearby tab as Bob, who has only a position. It covers activities
 * ordered by distance from him, a second page loaded by scrolling, the female filter, a row
 * opening ActivityDetailNewView, and the first row of the user page. Both lists come from
 * NearByFragment's private nearyByActivity and nearyByUser fields.
 */
package com.valvitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.ui.Activity.ActivityDetailNewView;
import com.valvitor.ui.MainActivity.WJBaseTableBannerView;
import com.valvitor.ui.Nearby.NearByFragment;

import org.junit.Test;

import standin.State;

/** The nearby tab's activity page (distance order, filter, row) and user page. */
public class NearbyTest extends ActivityBase {
    @Test
    public void activitiesByDistanceFilteredAndUsersNearby() throws Exception {
        State.User ann = user("Ann", 39936000, 116452000), cal = user("Cal", 39992000, 116338000);
        State.User bob = user("Bob", 39990000, 116330000);
        ann.gender = 1;
        cal.gender = 2;
        // Ann and Cal get a location refresh time of now, and Bob none.
        cal.locationRefreshTime = ann.locationRefreshTime = System.currentTimeMillis();
        seed(ann, "Hotpot at Sanlitun", 39936500, 116455100, 1, 1);
        // Cal's coffee lies closer to Bob's position than Ann's hotpot, so its row must come
        // first.
        seed(cal, "Coffee at Wudaokou", 39992700, 116338000, 2, 4);
        for (int i = 1; i <= 7; i++) { // 9 in all: more than the first page of 7
            // Each walk is 1000 further south in lat than the one before, so Walk 7 (lat 39923000)
            // is the farthest and falls outside the first page.
            seed(ann, "Walk " + i, 39930000 - i * 1000, 116452000, 1, 1);
        }
        Activity main = startAt(bob);
        NearByFragment nearby = (NearByFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_nearby);
        ListView acts = (ListView) ((WJBaseTableBannerView) field(nearby, "nearyByActivity")).getView().findViewById(R.id.lvRefresh);
        assertTrue(rowOf(acts, "Coffee at Wudaokou") >= 0);
        assertTrue(rowOf(acts, "Coffee at Wudaokou") < rowOf(acts, "Hotpot at Sanlitun"));
        assertEquals(-1, rowOf(acts, "Walk 7"));
        acts.setSelection(acts.getCount() - 1);
        settle(300);
        ((AbsListView.OnScrollListener) acts).onScrollStateChanged(acts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at rest at the end
        settle(1500);
        assertTrue("the rest loaded", rowOf(acts, "Walk 7") >= 0 && rowOf(acts, "Walk 6") >= 0);

        tap(nearby.getView().findViewById(R.id.navigation_btn));
        // The filter popup's female option, applied with btn_ok, removes Cal's coffee and keeps
        // Ann's hotpot.
        tap(popup().findViewById(R.id.filter_user_female));
        tap(popup().findViewById(R.id.btn_ok));
        settle(1500);
        assertEquals(-1, rowOf(acts, "Coffee at Wudaokou"));
        tapRow(acts, rowOf(acts, "Hotpot at Sanlitun"));
        Activity detail = follow(main, 3000);
        assertEquals(ActivityDetailNewView.class, detail.getClass());
        settle(1500);
        assertEquals("Hotpot at Sanlitun", ((android.widget.TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        ListView users = (ListView) ((View) ((WJBaseTableBannerView) field(nearby, "nearyByUser")).getView()).findViewById(R.id.lvRefresh);
        // The loop skips header rows and takes the user ID of the first WJUserInfo item; it is
        // expected to be Ann's.
        nearby.refreshNearByUserAvailable();
        settle(2000);
        long first = 0;
        for (int i = 0; i < users.getCount() && first == 0; i++) {
            if (users.getItemAtPosition(i) instanceof WJUserInfo) {
                first = ((WJUserInfo) users.getItemAtPosition(i)).getUserID();
            }
        }
        assertEquals(ann.userID, first);
        screenshot(main, "nearby");
    }
}

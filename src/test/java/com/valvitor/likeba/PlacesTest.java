/*
 * Drives the interest-place screens end to end under Robolectric for two users whose records live
 * in the State tables. One test likes a place, leaves a message there, checks its activities,
 * groups and fans, wanders by city, and sends the other user an invitation card from their places.
 * The small helpers wrap each navigation step: open, row and myPlaces click a view, follow the
 * activity that was started and settle the looper, so each returned Activity is ready for
 * assertions. The list helpers skip ListView header and footer rows, so index 0 is always the
 * first data row. record swaps two ApiStandIn.ROUTES entries to capture request parameters, and
 * clear empties the shared tables after each test.
 */
package com.valvitor.likeba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.data.timeline.TimeLineContent;
import com.valvitor.api.utils.StoreOnlyFlag;
import com.valvitor.ui.LikeBa.LikePersonsActivity;
import com.valvitor.ui.LikeBa.SendInvitationCardActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ActivityRoutes;
import standin.ApiStandIn;
import standin.InterestRoutes;
import standin.State;

/** Interest places from the app's start, for two users. */
public class PlacesTest extends AppTest {
    /**
     * Runs after every test, so the next one starts with no likes, messages or activities and no
     * session. The tables are shared statics, so they are cleared under the same State.class lock
     * the test takes when it seeds them.
     */
    @After
    public void clear() {
        synchronized (State.class) {
            InterestRoutes.LIKES.clear();
            InterestRoutes.MESSAGES.clear();
            ActivityRoutes.ACTIVITIES.clear();
        }
        StoreOnlyFlag.mStoreOnlyFlag = null; // it keeps the chosen city in the first test's preferences
        // Drops the session the test logged in with, so a later test's start logs in afresh.
        WJSession.sharedWJSession().clear();
    }

    @Test
    public void likeLeaveAMessageWanderAndInviteSomeoneWhoLikesIt() throws Exception {
        State.User ann = user("Ann", 39930000, 116450000), bob = user("Bob", 39935000, 116452000);
        ann.phone = "13800000001"; // inviting someone needs a bound phone
        // The two users get different genders so that the fans filter picked later with
        // popupItem(1) keeps bob and drops ann.
        ann.gender = 1;
        bob.gender = 2;
        synchronized (State.class) {
            // Seeds interest 101 with bob as its only liker, so after ann likes it the count
            // starts with 2 and the fans list has two rows. A LinkedHashSet keeps insertion order
            // and ignores a repeated id, so liking twice would not raise the count.
            InterestRoutes.LIKES.put(101, new java.util.LinkedHashSet<Long>(java.util.Arrays.asList(bob.userID)));
            ActivityRoutes.Activity a = new ActivityRoutes.Activity(bob.userID);
            a.title = "Hotpot night";
            a.description = a.address = "";
            a.interestID = 101;
            // The activity begins 86400000 ms (24 hours) from now, so it is upcoming and the place
            // reports one activity.
            a.beginTime = System.currentTimeMillis() + 86400000L;
            ActivityRoutes.ACTIVITIES.put(a.id, a);
        }
        // my places (none yet) → hot places nearby, nearest first → the hotpot house
        Activity main = startAt(ann);
        Activity mine = myPlaces(main);
        // Nothing is liked yet, so the liked-places screen shows its empty stub view instead of
        // rows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.stubView).getVisibility());
        Activity hot = open(mine, R.id.nearby_hot_place_btn);
        assertEquals("Sanlitun Hotpot House", places(hot).get(0));
        // The row is looked up by name, and places() returns data-row indices, which row() turns
        // into adapter positions by adding the header count.
        Activity place = row(hot, places(hot).indexOf("Sanlitun Hotpot House"));
        assertEquals("Sanlitun Hotpot House", text(place, R.id.title));
        assertEquals("Activities (1)", text(place, R.id.likeba_act));

        // Tapping the like label sends the like. The check reads LIKES under the lock, then the
        // label flips to the unlike text and the count gains ann: 1 + 1 = 2.
        tap(place.findViewById(R.id.tv_like_num));
        synchronized (State.class) {
            assertTrue(InterestRoutes.LIKES.get(101).contains(ann.userID));
        }
        assertEquals("Unlike", text(place, R.id.tv_like_num));
        assertTrue(text(place, R.id.like_num).startsWith("2"));

        // a message: an empty one is refused, then one is left at the place
        place.findViewById(R.id.navigation_btn).performLongClick();
        Activity msg = follow(place, 3000);
        // Sending empty text must leave the button enabled and the screen open. Only after text is
        // set does the second tap finish the composer.
        tap(msg.findViewById(R.id.navigation_btn));
        assertTrue(msg.findViewById(R.id.navigation_btn).isEnabled() && !msg.isFinishing());
        ((TextView) msg.findViewById(R.id.microdynamic_text_publish_edt)).setText("Best spicy broth in town");
        tap(msg.findViewById(R.id.navigation_btn));
        assertTrue(msg.isFinishing());

        Activity acts = open(place, R.id.likeba_act);
        // The activities list's first data item is the activity seeded above. The groups list has
        // nothing seeded, so it shows the stub view.
        assertEquals("Hotpot night", ((com.valvitor.api.data.WJActivityInfo) item(acts, 0)).getTitle());
        Activity groups = open(place, R.id.likeba_group);
        assertEquals(View.VISIBLE, groups.findViewById(R.id.stubView).getVisibility());

        // who likes it: both, then men only
        LikePersonsActivity fans = (LikePersonsActivity) open(place, R.id.like_num);
        assertEquals(2, count(fans));
        // The navigation button opens a filter popup, and item 1 narrows the two fans to one.
        tap(fans.findViewById(R.id.navigation_btn));
        popupItem(1);
        assertEquals(1, count(fans));
        assertEquals("Bob", ((WJUserInfo) item(fans, 0)).getNick());

        // wander, then change city
        Activity wander = open(myPlaces(main), R.id.mine_wander_will_mixed);
        assertTrue(places(wander).contains("Guomao Noodle Bar"));
        tap(wander.findViewById(R.id.navigation_btn));
        // The city button starts SelectCityActivity for a result, and Robolectric does not launch
        // it. The test launches it with the same intent, picks a city, then hands its result code
        // and intent back to wander with receiveResult, as the system would.
        Intent pick = shadowOf(wander).getNextStartedActivityForResult().intent;
        Activity city = launch(com.valvitor.ui.LikeBa.SelectCityActivity.class, pick);
        settle(1500);
        ListView cities = (ListView) city.findViewById(R.id.listView);
        for (int i = 1; i < cities.getAdapter().getCount(); i++) {
            if ("Shanghai".equals(cities.getAdapter().getItem(i - 1))) {
                cities.getAdapter().getView(i, null, cities).performClick();
            }
        }
        // Picking a city finishes the picker, which is what makes its result code and intent ready
        // to read.
        assertTrue(city.isFinishing());
        shadowOf(wander).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        settle(1500);
        // After the result, the list holds only the chosen city's two places, in this order.
        assertEquals(java.util.Arrays.asList("Bund Bistro", "Lujiazui Cinema"), places(wander));

        // my places now hold the hotpot house, with the message left there
        Activity again = row(myPlaces(main), 0);
        // The liked place is now data row 0. Opening it shows a timeline whose first item carries
        // the text left in the composer.
        assertEquals("Best spicy broth in town", ((TimeLineContent) item(again, 0)).getContentInfo().getMediaInfo().getText());

        // Bob's places, from his space; his place offers an invitation card to him
        Activity bobSpace = row(fans, 0);
        // The liked-places block on his space is inside one of the space list's rows, so find
        // scans the row views for it.
        Activity theirs = open(bobSpace, find(list(bobSpace), R.id.space_ta_like_layout));
        assertEquals("Their places", ((TextView) theirs.findViewById(R.id.navigation_title)).getText().toString());
        Activity his = row(theirs, places(theirs).indexOf("Sanlitun Hotpot House"));
        // record must be in place before the card screen sends anything. Reading the last entry
        // picks the most recent create request.
        List<Map<String, String>> sent = record("/free/activity/create/check", "/free/activity/create");
        SendInvitationCardActivity card = (SendInvitationCardActivity) open(his, R.id.likeba_banner_layout);
        tap(card.findViewById(R.id.post_btn));
        // An empty note is refused with a toast, and the card stays open.
        assertEquals("Write a note", toast());
        ((TextView) card.findViewById(R.id.edit_postscript)).setText("Dinner on Friday?");
        tap(card.findViewById(R.id.post_btn));
        Map<String, String> invite = sent.get(sent.size() - 1);
        // The invite names bob as the target, the place's interest 101 and its category, and
        // carries the typed postscript.
        assertEquals(String.valueOf(bob.userID), invite.get("user_id"));
        assertEquals("101", invite.get("interest_id"));
        assertEquals("Food", invite.get("category"));
        assertEquals("Dinner on Friday?", invite.get("postscript"));
        assertTrue(card.isFinishing());
    }

    /**
     * Records what the app posts to the availability area's endpoints: its routes answer where this build
     * has them, else a plain allowed/ok answer.
     */
    static List<Map<String, String>> record(String check, String create) {
        // Each request's params are copied into a new HashMap, so the list keeps the values as
        // sent.
        final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
        // The routes present at call time are captured and still answer when they exist. When the
        // check route is absent, it answers ok with publish set to 1.
        final ApiStandIn.Route c = ApiStandIn.ROUTES.get(check), p = ApiStandIn.ROUTES.get(create);
        ApiStandIn.ROUTES.put(check, req -> c != null ? c.handle(req) : ApiStandIn.ok().put("publish", 1).put("orderUID", ""));
        ApiStandIn.ROUTES.put(create, req -> {
            sent.add(new java.util.HashMap<String, String>(req.params));
            return p != null ? p.handle(req) : ApiStandIn.ok();
        });
        return sent;
    }


    /** The space tab's "liked places" block → my places. */
    Activity myPlaces(Activity main) throws Exception {
        // Clicks the Me tab, settles so the space fragment has built its view, then finds that
        // fragment by its container id.
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        View space = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        return open(main, find((ListView) space.findViewById(R.id.lvRefresh), R.id.space_ta_like_layout));
    }

    /**
     * Builds each row with getView(k, null, lv), which gives a fresh view per position, and
     * returns the first view with the id. When no row has it, the result is null, and open's
     * performClick would then throw NullPointerException.
     */
    static View find(ListView lv, int id) {
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            View v = lv.getAdapter().getView(k, null, lv).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    Activity open(Activity from, int id) throws Exception {
        return open(from, from.findViewById(id));
    }

    /**
     * Clicks, waits up to 3000 ms for the started screen, then settles 1500 ms so its first loads
     * finish before the caller asserts.
     */
    Activity open(Activity from, View v) throws Exception {
        v.performClick();
        Activity next = follow(from, 3000);
        settle(1500);
        return next;
    }

    /** Taps data row i of the activity's list and follows the screen it opens. */
    Activity row(Activity a, int i) throws Exception {
        ListView lv = list(a);
        // Data row i sits after the header rows: with one header, row 0 is adapter position 1.
        int p = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
        Activity next = follow(a, 3000);
        settle(1500);
        return next;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvRefresh);
    }

    static int count(Activity a) {
        ListView lv = list(a);
        // Counts only data rows: for example, 5 adapter items with 1 header and 1 footer gives 3.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static Object item(Activity a, int i) {
        ListView lv = list(a);
        return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
    }

    /**
     * Every data item is cast to WJLikeBaInfo, so this only works on place lists. Any other item
     * type throws ClassCastException.
     */
    static List<String> places(Activity a) {
        List<String> names = new ArrayList<String>();
        ListView lv = list(a);
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            names.add(((WJLikeBaInfo) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        v.performClick();
        settle(1500);
    }

    static void popupItem(int i) {
        // Reads the newest popup window opened anywhere in the application, so call it right after
        // the tap that opened the popup.
        ListView lv = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_dialog_list);
        // The clicked position is also passed as the item id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle(1500);
    }

    static String toast() {
        // Assumes a toast was shown and its view is a TextView. With no toast this throws
        // NullPointerException, unlike MainScreenTest's toast, which returns null.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}

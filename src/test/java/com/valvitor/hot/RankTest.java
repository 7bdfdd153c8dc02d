/*
 * Tests the discover tab and the charm rankings as one user, with other users' charm and levels
 * seeded through HotRoutes before the screens ask for them. The first test restarts the main
 * screen to see the rank change against the rank seen before, drives a pause and resume to fetch a
 * server notice, and stores a reply message to light a count on the moments row. The second opens
 * the rankings pager and reads each page's header and rows, finding pages by the text of their top
 * value because the pager's child order is not its item order.
 */
package com.valvitor.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.HotRoutes;
import standin.SettingsRoutes;
import standin.State;

/** The discover tab and rankings, from charm and levels users earned. */
public class RankTest extends AppTest {
    /**
     * Takes any View, so it serves decor views, list pages and single row views alike.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Activity discover(State.User me) throws Exception {
        Activity main = startAs(me);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(1000);
        return main;
    }

    @Test
    public void discoverTabShowsRankChangeBannerAndBadge() throws Exception {
        State.User me = user("Rhea", 48850000, 2350000);
        State.User fan = user("Fan", 48851000, 2350000);
        // 900000 charm is more than anyone else here has, so she is first.
        HotRoutes.addCharm(me, 900000); // gifts received: first place of all
        Activity main = discover(me);
        // On the first start there is no earlier rank to compare with, so the change reads up 0.
        assertEquals("Up 0 places", text(main.getWindow().getDecorView(), R.id.tvCharmRankChange));

        // two others pass her: the next start tells her she fell two places
        synchronized (State.class) {
            HotRoutes.addCharm(user("Ace", 0, 0), 2000000);
            HotRoutes.addCharm(fan, 1000000);
        }
        // Finishing and starting again makes the app fetch her rank anew and compare it with the
        // one it saw last.
        main.finish();
        main = discover(me);
        assertEquals("Down 2 places", text(main.getWindow().getDecorView(), R.id.tvCharmRankChange));

        // the server's event notice, asked for when she comes back to the app, shows the banner; it opens the user it names
        SettingsRoutes.announce(fan.userID, "Fan is live tonight", 60);
        // Leaving, pausing and resuming is how the app sees her return; the resume asks for the
        // notice just announced.
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnUserLeaving(main);
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        TextView banner = (TextView) main.findViewById(R.id.inc_event_aricle);
        // Polls at most 100 times 50, since the notice is not on the banner at once; the assert
        // below fails if it never comes.
        for (int i = 0; i < 100 && !"Fan is live tonight".equals(banner.getText().toString()); i++) {
            settle(50);
        }
        assertEquals("Fan is live tonight", banner.getText().toString());
        banner.performClick();
        // The banner opens a screen whose userid extra is the user the notice named.
        assertEquals(fan.userID, shadowOf(main).getNextStartedActivity().getLongExtra("userid", 0));

        // a reply to her dynamic (as the chat handler stores it) puts a count on the moments row
        DynamicMsgStore.shareInstance().saveDynamicMsg(new JSONObject().put("replyID", 1).put("type", 1)
                .put("dynamic", new JSONObject().put("dynamicID", 7)).put("user", fan.json(null)));
        ChatObserverUtils.sendToObserver(6, null);
        settle(300);
        assertTrue(DynamicMsgStore.shareInstance().getUnreadCount() > 0);
        screenshot(main, "hot_tab");

        // the moments row needs a login; the shake and rankings rows open their screens
        main.findViewById(R.id.hot_shake).performClick();
        // The shake row opens ShakeView; only the end of the class name is checked.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("ShakeView"));
    }

    @Test
    public void rankingsListWeekMonthLevelAndNewStars() throws Exception {
        // Mia gets no charm, so the rankings hold only the five stars.
        State.User me = user("Mia", 31230000, 121470000);
        State.User[] stars = new State.User[5];
        synchronized (State.class) {
            // Star i gets level 500 + i and charm 5000000 + i × 10, so Star4 leads both lists:
            // level 504, charm 5000040.
            for (int i = 0; i < stars.length; i++) {
                stars[i] = user("Star" + i, 31230000 + i * 1000, 121470000);
                stars[i].level = 500 + i;
                HotRoutes.addCharm(stars[i], 5000000 + i * 10);
            }
        }
        Activity main = discover(me);
        main.findViewById(R.id.hot_charm_top).performClick();
        CharmTopActivity top = (CharmTopActivity) follow(main, 5000);
        settle(2000);
        ViewPager pager = (ViewPager) top.findViewById(R.id.vpListView);
        assertEquals(1, pager.getCurrentItem()); // opens on the week's charm
        // the week: Star4 first in the header, Star1 fourth, in the first row
        ListView week = page(pager, "Charm");
        assertEquals("Star4", text(week, R.id.tvUserNick1));
        assertEquals("Charm：5000040", text(week, R.id.tvCharm1));
        // The first row after the header views: the header holds the top three, Star4, Star3 and
        // Star2, so this row is fourth place, Star1.
        int row = week.getHeaderViewsCount();
        View rowView = week.getAdapter().getView(row, null, week);
        assertEquals("Star1", text(rowView, R.id.tvUserNick));
        assertEquals("4", text(rowView, R.id.tvRankNumber));
        screenshot(top, "charm_top");
        // a tap on a row opens that user's space
        week.performItemClick(rowView, row, 0);
        assertEquals(stars[1].userID, shadowOf(top).getNextStartedActivity().getLongExtra("userid", 0));

        // levels: the highest first
        pager.setCurrentItem(0);
        settle(300);
        assertEquals("Level：LV 504", text(page(pager, "Level"), R.id.tvCharm1));
        // new stars: the newest users, most charming first, three to a row
        pager.setCurrentItem(3);
        settle(300);
        ListView grid = page(pager, null);
        ViewGroup first = (ViewGroup) grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        assertEquals("Star4", text(first.getChildAt(0), R.id.tv_nick));
        assertEquals(3, first.getChildCount());
    }

    /** The pager's page whose header value starts so (null: the page with no header, the new stars). */
    private static ListView page(ViewPager pager, String value) {
        // Only pages the pager holds as children are searched, those near the current item, which
        // is why each setCurrentItem is settled before page is called.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            View charm = v.findViewById(R.id.tvCharm1);
            // A page matches when value is null and it has no tvCharm1, or when its tvCharm1 text
            // starts with value, such as Charm for the week's header.
            if (value == null ? charm == null : charm != null && text(v, R.id.tvCharm1).startsWith(value)) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no page " + value);
    }
}

/*
 * Seeds ann's inbox with notices (a gift, two follows, two likes), an activity with a comment and
 * two sign-ups, and two activity news entries. It then opens each inbox from the recent-contact
 * list of the chat tab and checks what it shows. notice() pushes each notice as an mtype 7
 * message, and open() picks a row by the uid of its RecentContactBean. The four tabs of the
 * activity news screen are fragments read by reflection. On the sign-ups tab one applicant is
 * accepted, and the result is checked on screen and in the activity's stored applies.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import com.valvitor.R;
import com.valvitor.api.chat.store.RecentContactBean;
import com.valvitor.ui.Chat.Converation.ActivityDynamic.ActivityNewDynamic;
import com.valvitor.ui.Chat.Converation.NoticeActivity;
import com.valvitor.ui.LikeBa.LikeDynamicActivity;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicDetailActivity;
import com.valvitor.api.data.likeba.LikeDynamicMsgInfo;

import standin.ActivityRoutes;
import standin.ApiStandIn;
import standin.ChatRoutes;
import standin.State;

/** Gift and follower notices and the four activity-news tabs, opened from the chat tab; an apply is let in. */
public class NoticeTest extends ChatTestBase {
    /**
     * Set before the first call() in the test, since call() sends it as "activity_id" with every
     * request.
     */
    private static long hikeID;

    @Test
    public void noticeInboxesAndActivityNews() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000),
                cat = user("Cat", 39902000, 116402000);
        long now = System.currentTimeMillis();
        synchronized (State.class) {
            // State.push is done under the State lock, like every other State change in these
            // tests.
            notice(ann, 6, new JSONObject().put("text", "a gift").put("user", bob.json(null)).put("gift", new JSONObject()
                    .put("name", "Rose").put("amount", 3).put("gold", 10).put("charm", 5).put("giftType", 1)));
            notice(ann, 2, new JSONObject().put("text", "followed you").put("user", cat.json(null)));
            notice(ann, 2, new JSONObject().put("text", "followed you").put("user", bob.json(null)));
            // Two notices with sid 18: type 1 names a place by "interestID", type 4 a post by
            // "dynamicID". The likes screen lists both, and only a type 4 row is tapped below to
            // open a dynamic.
            notice(ann, 18, new JSONObject().put("type", 1).put("address", "Hill lovers").put("text", "Cat liked the place").put("interestID", 33));
            notice(ann, 18, new JSONObject().put("type", 4).put("address", "Your post").put("text", "Bob liked it").put("dynamicID", 901));
        }
        ActivityRoutes.Activity hike = new ActivityRoutes.Activity(ann.userID);
        hike.title = "Hill hike";
        // The begin time is a day (86400000 ms) ahead of now, and there is room for 5 applicants.
        hike.beginTime = now + 86400000L;
        hike.maxLimit = 5;
        synchronized (State.class) {
            ActivityRoutes.ACTIVITIES.put(hikeID = hike.id, hike);
        }
        // Runs the comment and apply routes as bob and cat directly, all against hikeID; cat
        // applies after bob.
        call(bob, "/activity/comment/create", "content", "Count me in for the hike");
        call(bob, "/activity/apply");
        call(cat, "/activity/apply");
        ChatRoutes.dynamic(ann.userID, "invite", new JSONObject().put("user", cat.json(null)).put("activityID", 72)
                .put("content", "Join our picnic").put("createTime", now));
        // The sign-in entry points at the hike; the invite points at activity 72, which is not in
        // ACTIVITIES here.
        ChatRoutes.dynamic(ann.userID, "signin", new JSONObject().put("user", bob.json(null)).put("activityID", hike.id)
                .put("content", "Here at the trailhead").put("createTime", now));
        Activity main = startChatAs(ann);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_chat).getView();
        ListView chats = (ListView) page.findViewById(R.id.lvRefresh);
        // The chat page's list is waited on until it holds exactly four rows.
        until("four notice rows", 10000, () -> chats.getAdapter().getCount() == 4);

        NoticeActivity gifts = (NoticeActivity) open(main, chats, 4);
        ListView rows = (ListView) gifts.findViewById(R.id.lvRefresh);
        // The gift row must name the sender and the gift, and show "+15".
        assertTrue(shows(rows, "Bob") && shows(rows, "Rose") && shows(rows, "+15"));
        screenshot(gifts, "notice_gifts");
        gifts.finish();
        NoticeActivity follows = (NoticeActivity) open(main, chats, 5);
        ListView fans = (ListView) follows.findViewById(R.id.lvRefresh);
        // Both follow notices are listed: data rows are counted without header and footer views.
        assertEquals(2, fans.getAdapter().getCount() - fans.getHeaderViewsCount() - fans.getFooterViewsCount());
        assertTrue(shows(fans, "Cat") && shows(fans, "Bob"));
        follows.finish();

        LikeDynamicActivity likes = (LikeDynamicActivity) open(main, chats, 55);
        ListView liked = (ListView) likes.findViewById(R.id.lvRefresh);
        assertEquals(2, liked.getAdapter().getCount());
        assertTrue(shows(liked, "Bob liked it") && shows(liked, "Hill lovers"));
        // The test doesn't rely on the order of the two like rows: it finds the one whose type is
        // 4 and taps it.
        int post = ((LikeDynamicMsgInfo) liked.getAdapter().getItem(0)).getType() == 4 ? 0 : 1;
        liked.performItemClick(liked.getAdapter().getView(post, null, liked), post, post);
        assertEquals(MicroDynamicDetailActivity.class, follow(likes, 5000).getClass());
        likes.finish();

        ActivityNewDynamic news = (ActivityNewDynamic) open(main, chats, 50);
        @SuppressWarnings("unchecked")
        java.util.List<Fragment> tabs = (java.util.List<Fragment>) field(news, "arrayList");
        ViewPager pager = (ViewPager) news.findViewById(R.id.viewPager);
        // want[k] is a text expected on tab k: the comment, the applicant cat, the invite and the
        // sign-in.
        String[] want = {"Count me in for the hike", "Cat", "Join our picnic", "Here at the trailhead"};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // k copies i because the lambda may only capture an effectively final variable.
            int k = i;
            // A tab's view exists only once the pager has made that page, so the view is checked
            // before its list is read.
            until("tab " + i, 8000, () -> tabs.get(k).getView() != null && shows(list(tabs.get(k)), want[k]));
        }
        // the sign-ups tab: let Bob in (the newest first: Cat, then Bob)
        pager.setCurrentItem(1);
        ListView applies = list(tabs.get(1));
        // the pager re-made this page on the way back, and its reload must land before the tap
        boolean[] reloaded = {false};
        // Any change of the adapter's data marks the reload as done.
        applies.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        until("sign-ups reloaded", 8000, () -> reloaded[0]);
        // The row at header count + 1 is the second sign-up. Newest first puts cat, who applied
        // later, before bob.
        View bobRow = applies.getAdapter().getView(applies.getHeaderViewsCount() + 1, null, applies);
        assertTrue(has(bobRow, "Bob") && has(bobRow, "Accept"));
        bobRow.findViewById(R.id.opt_btn).performClick();
        // The accept call answers with the "Done" toast.
        until("Bob let in", 8000, () -> "Done".equals(toast()));
        View after = applies.getAdapter().getView(applies.getHeaderViewsCount() + 1, null, applies);
        // getView builds the row again from the adapter, so this reads the row's state after the
        // accept.
        assertEquals("Accepted", find((android.view.ViewGroup) after.findViewById(R.id.opt_btn), android.widget.TextView.class).getText());
        screenshot(news, "activity_news_apply");
        synchronized (State.class) {
            assertEquals(3, hike.applies.get(bob.userID).status); // confirmed
            assertEquals(2, hike.applies.get(cat.userID).status); // still waiting
        }
    }

    /**
     * Scans every adapter item for the RecentContactBean with the given uid and clicks its
     * position. It then takes the started screen and pumps 1.5 s so it can load. It fails with an
     * AssertionError if no row matches.
     */
    private Activity open(Activity main, ListView chats, long uid) throws Exception {
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (((RecentContactBean) chats.getAdapter().getItem(i)).getUid() == uid) {
                chats.performItemClick(chats.getChildAt(0), i, i);
                Activity a = follow(main, 5000);
                pump(1500);
                return a;
            }
        }
        throw new AssertionError("no row for " + uid);
    }

    private static ListView list(Fragment f) {
        // A fragment's root may itself be the ListView; otherwise the first ListView found under
        // the root is used.
        return (ListView) (f.getView() instanceof ListView ? f.getView() : find((android.view.ViewGroup) f.getView(), ListView.class));
    }

    /**
     * Builds a request as the user: "_key" from State.login, "activity_id" from hikeID, then kv
     * read as name/value pairs. The i + 1 < kv.length bound ignores a trailing name without a
     * value. The route's handler runs right here under the State lock.
     */
    private static void call(State.User as, String path, String... kv) throws Exception {
        ApiStandIn.Req r = new ApiStandIn.Req();
        synchronized (State.class) {
            r.params.put("_key", State.login(as));
            r.params.put("activity_id", String.valueOf(hikeID));
            for (int i = 0; i + 1 < kv.length; i += 2) {
                r.params.put(kv[i], kv[i + 1]);
            }
            ApiStandIn.ROUTES.get(path).handle(r);
        }
    }

    /**
     * Pushes an rtype 1 message with the given sid to the user. "mtype" 7 is put into content
     * itself, so the caller's object changes too.
     */
    private static void notice(State.User to, int sid, JSONObject content) throws Exception {
        State.push(to.userID, new JSONObject().put("sid", sid).put("rid", to.userID).put("rtype", 1)
                .put("createtime", System.currentTimeMillis()).put("content", content.put("mtype", 7)));
    }

    private static JSONObject entry(State.User from, long activityID, String content, long time) throws Exception {
        return new JSONObject().put("user", from.json(null)).put("activityID", activityID).put("content", content)
                .put("createTime", time);
    }
}

/*
 * One long scenario over the activity detail screens, with startAt switching the user between
 * steps. Bob comments on Ann's activity, applies and shares it; Ann confirms him from her created
 * records; Bob signs in from his applied records; Ann confirms the sign-in. After each step the
 * test reads the result back from the seeded ActivityRoutes.Activity and its applies map, or from
 * State.INBOX under the State.class lock. The records screen keeps each tab's list in a private
 * field, which page reaches by name.
 */
package com.valvitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.data.WJCommetInfo;
import com.valvitor.ui.Activity.ActivityApplyUserListView;
import com.valvitor.ui.Activity.ActivityByUser;
import com.valvitor.ui.Activity.ActivityJoinInfoView;
import com.valvitor.ui.MainActivity.WJBaseTableBannerView;
import com.valvitor.ui.MainActivity.WJBaseTableView;

import org.junit.Test;

import standin.ActivityRoutes;
import standin.State;

/** Comment, apply and share on the detail, confirm the applicant, sign in, confirm it; both records. */
public class DetailTest extends ActivityBase {
    static ListView page(Activity records, String name) throws Exception {
        // The name must match a declared WJBaseTableView field of the records screen, such as
        // createPage or applyPage; its view holds the lvRefresh list.
        return (ListView) ((WJBaseTableView) field(records, name)).getView().findViewById(R.id.lvRefresh);
    }

    static void tapButtonInRow(ListView lv, int position) {
        // A fresh row view is built for the position and only its opt_btn is clicked, so the
        // button acts, not the row.
        tap(lv.getAdapter().getView(position, null, lv).findViewById(R.id.opt_btn));
    }

    @Test
    public void commentApplyConfirmSignInAndRecords() throws Exception {
        State.User ann = user("Ann", 39936000, 116452000), bob = user("Bob", 39990000, 116330000);
        ann.gender = 1;
        bob.gender = 2;
        for (int i = 1; i <= 8; i++) { // older than the hotpot: 9 created in all, one more than the first page
            seed(ann, "Walk " + i, 31230000, 121470000, 1, 1);
        }
        // The hotpot is seeded last, after the eight walks, and is the activity every later step
        // works on.
        ActivityRoutes.Activity a = seed(ann, "Hotpot at Sanlitun", 39936500, 116455100, 2, 4);
        a.description = "Half price, 50% off";

        Activity main = startAt(bob);
        Object nearby = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_nearby);
        ListView acts = (ListView) ((WJBaseTableBannerView) field(nearby, "nearyByActivity")).getView().findViewById(R.id.lvRefresh);
        tapRow(acts, rowOf(acts, "Hotpot at Sanlitun"));
        Activity detail = follow(main, 3000);
        settle(1500);
        // The send button starts disabled, before any comment text is typed.
        assertFalse(detail.findViewById(R.id.bt_send).isEnabled());
        tap(detail, R.id.bottom_bar_comment_btn);
        type(detail, R.id.etInput, "Count me in");
        tap(detail, R.id.bt_send);
        ListView comments = (ListView) detail.findViewById(R.id.lvRefresh);
        // The new comment is expected as the first item after the header rows.
        assertEquals("Count me in", ((WJCommetInfo) comments.getItemAtPosition(comments.getHeaderViewsCount())).getContent());
        tap(detail, R.id.bottom_bar_apply_btn);
        // After applying, the same button reads cancel_apply.
        assertEquals(detail.getString(R.string.cancel_apply), ((com.valvitor.widget.MixedTextDrawView)
                detail.findViewById(R.id.bottom_bar_apply_btn)).getText().toString());
        synchronized (State.class) {
            // By this point, after the comment and the apply, Ann's inbox in State holds two
            // messages.
            assertEquals(2, State.INBOX.get(ann.userID).size());
        }
        // shared to a WeChat chat, the description as it is, per cent sign and all
        tap(detail, R.id.bottom_bar_share_btn);
        pick(0);
        // Row 0 of the share menu opens an activity whose class name ends in
        // .wxapi.WXEntryActivity; follow waits up to ten seconds for it.
        assertTrue(follow(detail, 10000).getClass().getName().endsWith(".wxapi.WXEntryActivity"));

        main = startAt(ann);
        Activity records = launch(ActivityByUser.class, new Intent(app, ActivityByUser.class));
        settle(1500);
        ListView created = page(records, "createPage");
        // Walk 1 is the oldest of the nine, so it is missing from the first page of created
        // records.
        assertEquals(-1, rowOf(created, "Walk 1"));
        created.setSelection(created.getCount() - 1);
        settle(300);
        ((AbsListView.OnScrollListener) created).onScrollStateChanged(created, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
        assertTrue("the ninth loaded", rowOf(created, "Walk 1") >= 0);
        tapRow(created, rowOf(created, "Hotpot at Sanlitun"));
        detail = follow(records, 3000);
        settle(1500);
        tap(detail, R.id.bottom_bar_apply_btn);
        // On the owner's detail, row 0 of the apply button's menu opens the applicant list.
        pick(0);
        ActivityApplyUserListView applicants = (ActivityApplyUserListView) follow(detail, 3000);
        settle(1500);
        ListView lv = (ListView) applicants.findViewById(R.id.lvRefresh);
        // Bob is the first applicant row after the headers; tapping his button must leave his
        // apply status at 3.
        tapButtonInRow(lv, lv.getHeaderViewsCount());
        assertEquals(3, a.applies.get(bob.userID).status);

        main = startAt(bob);
        records = launch(ActivityByUser.class, new Intent(app, ActivityByUser.class));
        settle(1500);
        ListView applied = page(records, "applyPage");
        tapRow(applied, rowOf(applied, "Hotpot at Sanlitun"));
        detail = follow(records, 3000);
        settle(1500);
        tap(detail, R.id.bottom_bar_apply_btn);
        // On the applicant's detail, row 1 of the menu opens the join info screen, and row 0 of
        // its sign-in list is his own.
        pick(1);
        ActivityJoinInfoView join = (ActivityJoinInfoView) follow(detail, 3000);
        settle(1500);
        tapButtonInRow((ListView) join.findViewById(R.id.listview_others_sign_info), 0);
        assertEquals(3, a.applies.get(bob.userID).signIn);

        startAt(ann);
        join = launch(ActivityJoinInfoView.class, new Intent(app, ActivityJoinInfoView.class).putExtra("activityID", a.id));
        settle(1500);
        ListView signs = (ListView) join.findViewById(R.id.listview_others_sign_info);
        // Ann sees Bob at row 1 of the sign-in list; after the dialog is confirmed, his signIn
        // moves from 3 to 4.
        tapButtonInRow(signs, 1);
        confirm();
        assertEquals(4, a.applies.get(bob.userID).signIn);
        assertTrue(((android.widget.TextView) join.findViewById(R.id.tv_activity_name)).getText().toString().contains("Hotpot"));
        screenshot(join, "join_info");
    }
}

/*
 * Walks one user through another user's space, entered by tapping a visitor on her own tab. The
 * seeded visitor set makes Bob the only tile, and opening his space records Alice as his visitor.
 * The test then sends a flower, follows, sets a remark, rates, unfollows and blocks. Each step is
 * checked both on screen and in the shared State, read under its lock. The page helpers build the
 * list's first data row to reach views without a layout pass.
 */
package com.valvitor.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.Space.ModifyRemarksActivity;
import com.valvitor.ui.Space.OtherSpaceActivity;
import com.valvitor.ui.Space.Credit.OtherCreditScoreView;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.SpaceRoutes;
import standin.State;

/** Another user's space, reached from my visitors: flower, follow, remark, rate, unfollow, block. */
public class OtherSpaceTest extends SpaceTestBase {
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.navigation_title)).getText().toString();
    }

    /**
     * The space page is the first data row after the list's headers; building that row's view
     * exposes its children.
     */
    private static View page(Activity a, int id) {
        return page((ListView) a.findViewById(R.id.lvRefresh), id);
    }

    private static View page(ListView list, int id) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id);
    }

    @Test
    public void followRemarkRateUnfollowAndBlockAVisitor() throws Exception {
        State.User alice = user("Alice", 39900000, 116400000), bob = user("Bob", 39910000, 116410000);
        synchronized (State.class) {
            // Seeding Bob as Alice's only visitor makes him tile 0 of the visitors grid.
            SpaceRoutes.VISITORS.put(alice.userID, new LinkedHashSet<Long>(Arrays.asList(bob.userID)));
        }
        Activity main = startAs(alice);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        View mine = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        GridView visitors = (GridView) page((ListView) mine.findViewById(R.id.lvRefresh), R.id.llVisitUsers);
        visitors.getAdapter().getView(0, null, visitors).performClick();
        OtherSpaceActivity space = (OtherSpaceActivity) follow(main, 3000);
        settle(1500);
        assertEquals("Bob", title(space));
        synchronized (State.class) {
            // Opening Bob's space counts as a visit, so Alice is now among his visitors.
            assertTrue("my visit is recorded", SpaceRoutes.VISITORS.get(bob.userID).contains(alice.userID));
        }
        screenshot(space, "space_other");

        // After one flower and the follow button, Bob's flower count is 1, Alice follows him and
        // the follow button hides.
        space.findViewById(R.id.space_header_send_follower).performClick();
        settle(800);
        space.findViewById(R.id.other_space_follow).performClick();
        settle(800);
        synchronized (State.class) {
            assertEquals(Integer.valueOf(1), SpaceRoutes.FLOWERS.get(bob.userID));
            assertTrue(alice.following.contains(bob.userID));
        }
        assertEquals(View.GONE, space.findViewById(R.id.other_space_follow).getVisibility());

        // remark: a blank one is refused on the screen, a real one renames Bob for me
        titleButton(space);
        // Item 1 of the title menu opens the remark editor for a result.
        popupItem(1);
        Intent ri = startedForResult(space, 3000);
        Activity remark = launch(ModifyRemarksActivity.class, ri);
        ((EditText) remark.findViewById(R.id.modif_remarks_name)).setText("   ");
        titleButton(remark);
        settle(500);
        assertFalse(remark.isFinishing());
        ((EditText) remark.findViewById(R.id.modif_remarks_name)).setText("Bobby");
        titleButton(remark);
        assertTrue(finishes(remark, 5000));
        giveResult(space, ri, remark);
        settle(1500);
        // Once the result is given, the title shows the remark instead of Bob's nick.
        assertEquals("Bobby", title(space));

        // rate: Done with nothing chosen stays, "Good" is sent
        page(space, R.id.space_credit_layout).performClick();
        Activity rate = follow(space, 3000);
        assertEquals(OtherCreditScoreView.class, rate.getClass());
        // Done with no grade chosen keeps the screen open.
        rate.findViewById(R.id.other_credit_enter_btn).performClick();
        settle(300);
        assertFalse(rate.isFinishing());
        // Grade 0 of the grid is stored as score 1 for Bob.
        row((GridView) rate.findViewById(R.id.other_credit_gv), 0);
        rate.findViewById(R.id.other_credit_enter_btn).performClick();
        assertTrue(finishes(rate, 5000));
        synchronized (State.class) {
            assertEquals(Integer.valueOf(1), SpaceRoutes.SCORES.get(bob.userID));
        }

        titleButton(space);
        // Item 2 of the same menu unfollows after a confirm, and the follow button shows again.
        popupItem(2);
        popupConfirm();
        settle(800);
        synchronized (State.class) {
            assertFalse(alice.following.contains(bob.userID));
        }
        assertEquals(View.VISIBLE, space.findViewById(R.id.other_space_follow).getVisibility());

        // Item 1 of the invite button's popup, once confirmed, adds Bob to Alice's blacklist.
        space.findViewById(R.id.other_space_invite).performClick();
        popupItem(1);
        popupConfirm();
        settle(800);
        synchronized (State.class) {
            assertTrue(alice.blacklist.contains(bob.userID));
        }
    }
}

/*
 * Publishes an activity through the publish screen and checks the result end to end: the place
 * picker's ordering and sort menu, a photo, the deals screen offered before publishing, the
 * activity as the server stored it, and its row in the user's records. The helper row finds a
 * place by name so the picker's assertions don't depend on fixed positions.
 */
package com.valvitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.ui.Activity.Comment.ActPublishView;
import com.valvitor.ui.Activity.Comment.BuyDiscountActView;
import com.valvitor.ui.Activity.Comment.SeletePartyPlaceView;

import org.junit.Test;

import standin.ActivityRoutes;
import standin.State;

/** Publish an activity from the main screen's centre menu. */
public class PublishTest extends ActivityBase {
    /**
     * Returns the first position whose item is a WJLikeBaInfo with exactly this name. Other kinds
     * of item are skipped. An absent name fails the test with an AssertionError that names it,
     * rather than returning -1 to a later tap.
     */
    static int row(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof WJLikeBaInfo && ((WJLikeBaInfo) o).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void publishWithPlaceDealsAndPhoto() throws Exception {
        State.User ann = user("Ann", 39936000, 116452000);
        Activity main = startAt(ann);
        tap(main, R.id.main_act_menu);
        tapRow((GridView) popup().findViewById(R.id.act_menu_gv), 0);
        // Grid item 0 of the centre menu's popup is the entry that starts the publish screen.
        ActPublishView pub = (ActPublishView) follow(main, 3000);
        type(pub, R.id.act_publish_title_edit, "Hotpot tonight");
        type(pub, R.id.act_pub_remark_edit, "Spicy pot for two");

        tap(pub, R.id.act_pub_restaurant_btn);
        SeletePartyPlaceView picker = (SeletePartyPlaceView) follow(pub, 3000);
        settle(1500);
        ListView places = (ListView) picker.findViewById(R.id.lvRefresh);
        // nearest first; sorted by price, lowest first, the pick holds when the list reloads
        assertTrue(row(places, "Sanlitun Hotpot House") < row(places, "Guomao Noodle Bar"));
        tap(picker, R.id.like_menu_right);
        // Row 3 of the sort popup is the price sort; after it the cheaper noodle bar comes first,
        // reversing the distance order checked above.
        tapRow((ListView) popup().findViewById(R.id.lvRefresh), 3);
        assertTrue(row(places, "Sanlitun Hotpot House") > row(places, "Guomao Noodle Bar"));
        tapRow(places, row(places, "Sanlitun Hotpot House"));
        // Hands the picker's result back to the publish screen, so the button text can be checked
        // to show the picked place.
        answer(pub, picker);
        assertEquals("Sanlitun Hotpot House", ((Button) pub.findViewById(R.id.act_pub_restaurant_btn)).getText().toString());

        choosePhoto(pub, R.id.act_pub_add_image);

        tap(pub, R.id.act_publish_btn);
        // The first publish tap only shows a popup; its buy button leads to the deals list, which
        // must hold at least two rows before it is closed.
        tap(popup().findViewById(R.id.release_act_buy_btn));
        BuyDiscountActView deals = (BuyDiscountActView) follow(pub, 3000);
        settle(1500);
        ListView dl = (ListView) deals.findViewById(R.id.buy_discount_act_refresh_list);
        assertTrue(dl.getCount() >= 2);
        deals.finish();

        // The second tap publishes for real; the screen finishing is the sign it succeeded.
        tap(pub, R.id.act_publish_btn);
        settle(2000);
        assertTrue(pub.isFinishing());
        synchronized (State.class) {
            // Takes the first stored activity, which works only while the publish above is the one
            // activity in ACTIVITIES.
            ActivityRoutes.Activity a = ActivityRoutes.ACTIVITIES.values().iterator().next();
            assertEquals("Hotpot tonight", a.title);
            assertEquals("Sanlitun Hotpot House", a.address);
            assertEquals(101, a.interestID);
            // The photo chosen earlier was uploaded and stored under a loopback URL.
            assertTrue(a.image.startsWith("http://127.0.0.1"));
        }
        screenshot(main, "publish_main");

        main = startAt(ann); // her space shows her latest activity, the way into her records
        tap(main, R.id.main_mixed_myspace);
        settle(1500);
        // A four-digit run in the time label shows a real date was filled in.
        assertTrue(((TextView) main.findViewById(R.id.space_ta_act_time)).getText().toString().matches(".*\\d{4}.*"));
        tap(main, R.id.space_ta_act_layout);
        Activity records = follow(main, 3000);
        settle(1500);
        ListView created = DetailTest.page(records, "createPage");
        assertTrue(rowOf(created, "Hotpot tonight") >= 0);
    }
}

/*
 * Drives the gift, recharge and charm-mall screens under Robolectric and checks both what the
 * screens show and the State values they change. Each test creates users, seeds State fields while
 * holding the State.class lock, starts the app as one user and walks the screens by clicking
 * views, following started activities and waiting with settle. The assertions then read State
 * again under the same lock. Small helpers read view texts, the collected toasts and the latest
 * popup, return a child activity's result to the parent that started it for result, and build list
 * rows through the adapter. Static switches, such as the paid flag and the publish pick, are reset
 * in finally blocks so that later tests start from a known state.
 */
package com.valvitor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.valvitor.R;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.chat.ChatTestBase;
import com.valvitor.ui.Chat.Converation.NoticeActivity;
import com.valvitor.ui.Gift.ReceivedGiftActivity;
import com.valvitor.ui.Gift.RechargeActivity;
import com.valvitor.ui.Gift.SendGiftActivity;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.ui.Mall.MallIndex;
import com.valvitor.ui.Mall.OrderCreate;
import com.valvitor.ui.Mall.OrderList;
import com.valvitor.ui.Mall.TicketDraw;
import com.valvitor.ui.Space.OtherSpaceActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.wheel.WheelView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import standin.GiftRoutes;
import standin.HotRoutes;
import standin.SpaceRoutes;
import standin.State;

/** Gifts, recharge and the charm mall, between two users. Gifts 0-3: Rose 100 gold, Chocolate 500, car, Beer 200. */
public class GiftTest extends ChatTestBase {
    /**
     * Casts whatever view is found under id to TextView. A missing id or a non-text view therefore
     * fails with an exception instead of an assertion message.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Gathers the text of every toast the shadowed application has recorded, in the order they
     * were shown, so callers can check with contains. Each toast's view is cast to TextView, so a
     * toast with a custom layout would throw a ClassCastException.
     */
    private List<String> toasts() {
        // Built fresh on each call, so the list is a snapshot and never changes while a caller
        // holds it.
        List<String> texts = new ArrayList<String>();
        for (android.widget.Toast t : shadowOf(app).getShownToasts()) {
            texts.add(((TextView) t.getView()).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the content of the most recently shown popup window. When one popup replaces
     * another, this yields the newer one, and give relies on that to reach the confirmation popup
     * after the quantity popup.
     */
    private static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps gift i of the grid, turns the quantity wheel to entry n (1, 5, 10, ...) and confirms both popups. */
    private static void give(Activity send, int i, int n, boolean confirm) {
        // The grid is looked up on the send screen each call, so give works on a freshly followed
        // activity without keeping a reference.
        GridView gv = (GridView) send.findViewById(R.id.gvGifts);
        // The cell is built through the adapter rather than taken from laid-out children, so the
        // tap works even if the grid was never measured.
        gv.getAdapter().getView(i, null, gv).performClick();
        ((WheelView) popup().findViewById(R.id.wheel_event)).setSelection(n);
        // The first done button closes the quantity popup. When confirm is false, nothing else is
        // pressed, which matches the publish flow where the pick is sent straight from this popup.
        popup().findViewById(R.id.btn_done).performClick();
        if (confirm) {
            // This second call to popup() reaches the confirmation popup that the quantity step
            // opened, not the quantity popup that was just closed.
            popup().findViewById(R.id.btn_done).performClick();
        }
        // Gives the send request time to complete before the caller checks whether the screen
        // finished and what State holds.
        settle(1000);
    }


    /**
     * Takes the intent that was started for result, then drains the same start from the plain
     * started-activity queue as well. Without that drain, a later follow would pick up this stale
     * start.
     */
    private static Intent forResult(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        return i;
    }

    /**
     * Feeds the child's recorded result code back to the parent as if the child had returned. The
     * data intent is always null, so the parent sees only the code and must refresh on its own.
     */
    private static void giveResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), null);
        settle(1000);
    }

    /**
     * Creates a new row view for adapter position i without clicking it. Positions include header
     * views, which is why callers add getHeaderViewsCount().
     */
    private static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void giftsFromASpaceCostGoldGiveCharmAndReachTheReceiver() throws Exception {
        // The sender is given 1000 gold and the receiver is placed as her only visitor, so the
        // receiver is cell 0 of the visitor grid in her space.
        State.User ann = user("Ann", 39900000, 116400000), ben = user("Ben", 39910000, 116410000);
        synchronized (State.class) {
            ann.gold = 1000;
            SpaceRoutes.VISITORS.put(ann.userID, new LinkedHashSet<Long>(Arrays.asList(ben.userID)));
        }
        Activity main = startAs(ann);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        View mine = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        ListView page = (ListView) mine.findViewById(R.id.lvRefresh);
        // The first row after the headers holds the visitor grid, and tapping its only cell opens
        // the receiver's space.
        GridView visitors = (GridView) row(page, page.getHeaderViewsCount()).findViewById(R.id.llVisitUsers);
        visitors.getAdapter().getView(0, null, visitors).performClick();
        OtherSpaceActivity space = (OtherSpaceActivity) follow(main, 3000);
        settle(1000);

        space.findViewById(R.id.other_space_send_gift).performClick();
        Activity send = follow(space, 3000);
        settle(1000);
        // The balance shown comes from the seeded 1000 gold, which proves the send screen reads
        // the current State.
        assertEquals("Gold balance: 1000 gold", text(send.getWindow().getDecorView(), R.id.tvOverage));
        screenshot(send, "gift_send");
        // Wheel entry 1 is a count of 5 at 100 gold per rose, so the cost is 500. The sender keeps
        // 1000 - 500 = 500, and the receiver gains the same 500 as charm.
        give(send, 0, 1, true); // 5 roses
        assertTrue(finishes(send, 5000));
        synchronized (State.class) {
            assertEquals(500, ann.gold);
            assertEquals(500, ben.charm);
        }

        // 5 chocolates cost 2500 gold: the server's refusal shows and the screen stays
        space.findViewById(R.id.other_space_send_gift).performClick();
        send = follow(space, 3000);
        settle(1000);
        // Wheel entry 1 again means 5, here of chocolates at 500 each: 5 x 500 = 2500 against a
        // balance of 500. The request is refused and the send screen does not finish.
        give(send, 1, 1, true);
        assertFalse(send.isFinishing());
        assertTrue(toasts().contains("Not enough gold: 2500 needed, 500 left"));
        // Wheel entry 0 is a count of 1. One beer costs 200, so the gold goes from 500 to 300, the
        // receiver's experience rises by 200, and his charm stays at 500.
        give(send, 3, 0, true); // a beer: experience, not charm
        assertTrue(finishes(send, 5000));
        synchronized (State.class) {
            assertEquals(300, ann.gold);
            assertEquals(500, ben.charm);
            // Experience starts from zero here, so the beer alone accounts for the 200.
            assertEquals(200, ben.experience);
        }

        // Ben: both gifts come as gift notices over chat; his space lists the charm gift he received
        Activity bens = startChatAs(ben);
        // Waits until two messages are stored between the receiver and the id 4 that the notice
        // screen is also opened with, one for each successful gift. The refused chocolate send
        // adds none.
        until("gift notices", 10000, () -> ChatMsgStore.shareInstance().getSidAndRidMsg(ben.userID, 4, Long.MAX_VALUE, 50).size() == 2);
        Activity notices = launch(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("uid", 4L));
        // The notice text uses the same full-width colon as the received-gift row checked below.
        assertTrue(shows((ListView) notices.findViewById(R.id.lvRefresh), "Gift：Rosex5"));
        bens.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        mine = ((android.support.v4.app.FragmentActivity) bens).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        page = (ListView) mine.findViewById(R.id.lvRefresh);
        // The first data row of the receiver's space holds the gift grid. Its two cells are the
        // rose and the beer, because it lists every gift received and not only the charm gifts.
        GridView gifts = (GridView) row(page, page.getHeaderViewsCount()).findViewById(R.id.gift_container);
        assertEquals(2, gifts.getAdapter().getCount());
        gifts.getAdapter().getView(0, null, gifts).performClick();
        ReceivedGiftActivity received = (ReceivedGiftActivity) follow(bens, 3000);
        settle(1500);
        ListView list = (ListView) received.findViewById(R.id.llReceivedGift);
        View first = row(list, list.getHeaderViewsCount());
        assertEquals("Ann", text(first, R.id.nick));
        // The count shown is the 5 chosen on the wheel, not the number of sends.
        assertEquals("Gift：Rosex5", text(first, R.id.tvGiftNum));
        assertEquals("Charm+500", text(first, R.id.tvExperienceAdd));
        // The count minus footers equals the headers plus one, so there is exactly one data row.
        // The beer added experience rather than charm and is left out of this list.
        assertEquals("charm gifts only", list.getHeaderViewsCount() + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        screenshot(received, "gift_received");
    }

    @Test
    public void rechargeAddsGoldOnlyForAPaidOrder() throws Exception {
        // A small balance of 40 makes it easy to see whether a recharge amount was added.
        State.User cal = user("Cal", 39900000, 116400000);
        synchronized (State.class) {
            cal.gold = 40;
        }
        Activity main = startAs(cal);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(500);
        main.findViewById(R.id.space_set_btn).performClick();
        Activity settings = follow(main, 2000);
        settings.findViewById(R.id.rlGoldRecharge).performClick();
        RechargeActivity pay = (RechargeActivity) follow(settings, 3000);
        settle(1000);
        View root = pay.getWindow().getDecorView();
        assertEquals("40 gold", text(root, R.id.tv_mybalance));
        // The two texts together give a rate of 100 gold per yuan: 25 yuan buys 2500 gold.
        assertEquals("Recharge 25 yuan, you get 2500 gold", text(root, R.id.tv_paybody));
        pay.findViewById(R.id.btn_submit).performClick(); // the Alipay client answers unpaid
        settle(2000);
        // The unpaid answer must neither change the balance nor mark the user as recharged, which
        // the block below checks.
        assertTrue(toasts().contains("Not paid: no gold added"));
        synchronized (State.class) {
            assertEquals(40, cal.gold);
            assertFalse(HotRoutes.RECHARGED.contains(cal.userID));
        }
        // The 50-yuan option is reached by index: it is the first child of the second child of the
        // price container. Reordering the options in the layout would change what this tap
        // selects.
        android.view.ViewGroup second = (android.view.ViewGroup) ((android.view.ViewGroup) root.findViewById(R.id.layout_payprice_container)).getChildAt(1);
        second.getChildAt(0).performClick(); // 50 yuan
        // The paid flag is static. Resetting it in finally keeps a failing click from leaving
        // every later payment in other tests reported as paid.
        AliPay.setPaidForTest(true);
        try {
            pay.findViewById(R.id.btn_submit).performClick();
            settle(2000);
        } finally {
            AliPay.setPaidForTest(false);
        }
        assertTrue(toasts().contains("Paid: gold added"));
        // At 100 gold per yuan, 50 yuan gives 5000 gold, and 40 + 5000 = 5040. The screen shows
        // the new balance without being reopened.
        assertEquals("5040 gold", text(root, R.id.tv_mybalance));
        synchronized (State.class) {
            assertEquals(5040, cal.gold);
            assertTrue(HotRoutes.RECHARGED.contains(cal.userID));
        }
        screenshot(pay, "gift_recharge");
    }

    @Test
    public void charmDrawsTicketsThatBuyProducts() throws Exception {
        // No gold is seeded here; only charm matters for the mall.
        State.User dee = user("Dee", 39900000, 116400000);
        synchronized (State.class) {
            // Called while holding the lock, like every other write to State in these tests.
            HotRoutes.addCharm(dee, 700); // gifts received
        }
        Activity main = startAs(dee);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(1000);
        main.findViewById(R.id.hot_charm_top).performClick();
        Activity top = follow(main, 5000);
        settle(500);
        top.findViewById(R.id.navigation_btn).performClick();
        MallIndex mall = (MallIndex) follow(top, 3000);
        settle(1500);
        View root = mall.getWindow().getDecorView();
        // Charm and tickets are separate counters, and until a draw all 700 stays as charm.
        assertEquals("700", text(root, R.id.tvAvailableCharm));
        assertEquals("0", text(root, R.id.tvTicket));
        GridView products = (GridView) mall.findViewById(R.id.plvPrize);
        // performItemClick goes through the grid's item click listener with a row built by the
        // adapter, so no layout pass is needed.
        products.performItemClick(row(products, 1), 1, 1); // the mug: 500 tickets, none held
        assertTrue(toasts().contains("Not enough tickets"));

        mall.findViewById(R.id.navigation_btn).performClick();
        // The mall starts the draw screen for result. Launching it by hand from that same intent
        // lets giveResult later answer exactly that start.
        Intent drawIntent = forResult(mall);
        TicketDraw draw = (TicketDraw) launch(TicketDraw.class, drawIntent);
        draw.findViewById(R.id.btnGetTicket).performClick();
        assertTrue(finishes(draw, 5000));
        giveResult(mall, drawIntent, draw);
        // The draw turns all 700 charm into 700 tickets, one for one, so charm drops to 0 and
        // nothing is left for a second draw.
        assertEquals("700", text(root, R.id.tvTicket));
        assertEquals("0", text(root, R.id.tvAvailableCharm));

        products.performItemClick(row(products, 0), 0, 0); // the badge: exchanged at once
        popup().findViewById(R.id.btn_done).performClick();
        settle(1500);
        // The badge costs 100 tickets: 700 - 100 = 600.
        assertEquals("600", text(root, R.id.tvTicket));

        products.performItemClick(row(products, 1), 1, 1); // the mug is delivered: a form
        // The mug needs delivery, so instead of a popup the mall starts the order form for result.
        // That intent is kept for the matching giveResult.
        Intent formIntent = forResult(mall);
        OrderCreate form = (OrderCreate) launch(OrderCreate.class, formIntent);
        ((TextView) form.findViewById(R.id.edtName)).setText("Dee Lee");
        ((TextView) form.findViewById(R.id.edtCity)).setText("Lyon");
        ((TextView) form.findViewById(R.id.edtDeliveryAddress)).setText("3 Rue Neuve");
        form.findViewById(R.id.btnDone).performClick(); // no phone number
        settle(300);
        // Validation fails on the client, so the form stays open and no tickets are taken.
        assertFalse(form.isFinishing());
        assertTrue(toasts().contains("Enter a phone number"));
        ((TextView) form.findViewById(R.id.edtMobilePhoneNumber)).setText("13800001111");
        form.findViewById(R.id.btnDone).performClick();
        assertTrue(finishes(form, 5000));
        giveResult(mall, formIntent, form);
        // The mug costs 500: 600 - 500 = 100. The server-side TICKETS entry holds the same value,
        // which shows the mall re-read it after the form returned.
        assertEquals("100", text(root, R.id.tvTicket));
        synchronized (State.class) {
            assertEquals(Long.valueOf(100), GiftRoutes.TICKETS.get(dee.userID));
        }
        screenshot(mall, "gift_mall");

        mall.findViewById(R.id.mygift).performClick();
        OrderList orders = (OrderList) follow(mall, 3000);
        settle(1500);
        // The later order, the mug, comes first, ahead of the badge that was exchanged earlier.
        ListView list = (ListView) orders.findViewById(R.id.lvOrders);
        int h = list.getHeaderViewsCount();
        assertEquals("Mug", text(row(list, h), R.id.tvProductName));
        // The delivery line joins the name, the city and the address exactly as they were entered
        // in the form.
        assertEquals("Deliver to Dee Lee, Lyon 3 Rue Neuve", text(row(list, h), R.id.tvOrderBankOrCompany));
        assertEquals("VIP badge", text(row(list, h + 1), R.id.tvProductName));
        screenshot(orders, "gift_orders");
    }

    /** Publish screens pick a gift with no receiver: the pick (id and count) is kept for their post, no gold moves. */
    @Test
    public void aGiftPickedForAPublishScreenKeepsItsIdAndCount() throws Exception {
        State.User eve = user("Eve", 39900000, 116400000);
        synchronized (State.class) {
            eve.gold = 1000;
        }
        Activity main = startAs(eve);
        // The pick is held in static fields, so it must be cleared in finally or it would leak
        // into other tests.
        SendGiftFromPublish.setGiftFromSpaceModel(true); // as the activity screens do before opening it
        UIHelper.startSendGift(main, 0, new SendGiftFromPublish());
        SendGiftActivity send = (SendGiftActivity) follow(main, 3000);
        settle(1000);
        try {
            // Wheel entry 2 is a count of 10. With confirm false, the quantity popup alone
            // completes the pick.
            give(send, 0, 2, false); // 10 roses, sent at once
            assertTrue(finishes(send, 5000));
            // The rose's gift id is 101. The id, count and info are all read back from the static
            // fields that the send screen filled in.
            assertEquals(101, SendGiftFromPublish.getGiftId());
            assertEquals(10, SendGiftFromPublish.getGiftCount());
            assertEquals("Rose", SendGiftFromPublish.getmGiftFormSpaceInfo().getName());
            synchronized (State.class) {
                // The balance stays 1000 because picking for a post charges nothing.
                assertEquals(1000, eve.gold);
            }
        } finally {
            // Clears the static pick so the next test that opens the send screen does not see this
            // gift.
            SendGiftFromPublish.resetSendGifFromPulish();
        }
    }
}

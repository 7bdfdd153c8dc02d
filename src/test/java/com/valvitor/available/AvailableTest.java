/*
 * One scenario over free time slots and the invitations into them, run on ChatTestBase with pump
 * advancing pending work. Ann sets one slot, edits it and adds a second. Bob invites her into
 * each, once at a typed address and once at a listed place. Ann accepts one invitation from her
 * chat, asks to swap phones and deletes the other slot; Bob agrees by sliding. FreeRoutes.SLOTS
 * and INVITES and State's users and inbox are read under the State.class lock, and clearSlots
 * empties them and the session afterwards.
 */
package com.valvitor.available;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.store.TrystInvitationCardStore;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.ChatInviteCardInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.chat.ChatTestBase;
import com.valvitor.ui.Available.ApplyPhoneAvailableView;
import com.valvitor.ui.Available.CardAvailableInvitationView;
import com.valvitor.ui.Available.TaAvailableDateView;
import com.valvitor.ui.Available.UserAvailableView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.FreeRoutes;
import standin.State;

/** Free slots set, edited and deleted; invitations into them with a typed address and with a place; the answer; phones swapped. */
public class AvailableTest extends ChatTestBase {
    @After
    public void clearSlots() {
        synchronized (State.class) {
            FreeRoutes.SLOTS.clear();
            FreeRoutes.INVITES.clear();
        }
        WJSession.sharedWJSession().clear();
    }

    /**
     * tap, tapRow and answer here mirror ActivityBase's helpers but wait with pump instead of
     * settle.
     */
    void tap(View v) {
        v.performClick();
        pump(700);
    }

    void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        pump(700);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    void pick(int i) {
        tapRow((ListView) popup().findViewById(R.id.popup_dialog_list), i);
    }

    protected static String toast() {
        // A toast made from plain text is read directly; otherwise its view is read as a TextView.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Activity next(Activity from) throws Exception {
        // follow waits up to four seconds for the started screen, and pump(1000) then lets its
        // posted work run before any check.
        Activity a = follow(from, 4000);
        pump(1000);
        return a;
    }

    /** Hands the started activity's result back to the one that started it for a result. */
    void answer(Activity from, Activity started) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        pump(1000);
    }

    /**
     * The availability screen, own or the other user's, as the liked-places page's title button opens it (that page
     * belongs to the places area and does not open here yet).
     */
    Activity availability(Activity main, State.User of, boolean mine) throws Exception {
        if (mine) {
            UIHelper.startUserAvailable(main);
        } else {
            UIHelper.startTaAvailableList(main, of.userID);
        }
        return next(main);
    }

    View row(ListView lv, int i) {
        // i counts data rows only, offset past the headers; getView builds a fresh row, so it
        // shows the adapter's current values.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * Minute arguments are wheel positions, not minutes: period(edit, 20, 0, 23, 6) must show
     * 20:00-23:30, so each step is five minutes.
     */
    void period(Activity edit, int fromHour, int fromMinuteStep, int toHour, int toMinuteStep) {
        tap(edit.findViewById(R.id.available_perioed_layout));
        View p = popup();
        ((WheelView) p.findViewById(R.id.wheel_start_hour)).setSelection(fromHour);
        ((WheelView) p.findViewById(R.id.wheel_start_minute)).setSelection(fromMinuteStep);
        ((WheelView) p.findViewById(R.id.wheel_end_hour)).setSelection(toHour);
        ((WheelView) p.findViewById(R.id.wheel_end_minute)).setSelection(toMinuteStep);
        tap(p.findViewById(R.id.btn_done));
    }

    /** Theme picker: taps the grid items, then Done. */
    void themes(Activity edit, int... items) throws Exception {
        tap(edit.findViewById(R.id.available_theme_layout));
        Activity pick = next(edit);
        for (int i : items) {
            tapRow((AdapterView<?>) pick.findViewById(R.id.selete_theme_gv), i);
        }
        tap(pick.findViewById(R.id.navigation_btn));
        // The theme screen was started for a result; answer hands the picked themes back to the
        // editor.
        answer(edit, pick);
    }

    /** Their slot's Invite button, a theme, the place step (done by the caller), then the note. */
    Activity invite(TaAvailableDateView ta, int slotRow, int theme) throws Exception {
        ListView lv = (ListView) ta.findViewById(R.id.lvRefresh);
        // Taps the Invite button of the slot row, and the popup row picks the theme; next returns
        // the place screen started from ta.
        tap(row(lv, slotRow).findViewById(R.id.available_tryst_btn));
        pick(theme);
        return next(ta);
    }

    void postscript(TaAvailableDateView ta, String note, int cost) throws Exception {
        Activity post = next(ta);
        ((TextView) post.findViewById(R.id.edit_postscript)).setText("");
        tap(post.findViewById(R.id.post_btn));
        // An empty note must be refused with please_input_postscript before the real note and a
        // cost button are used.
        assertEquals(post.getString(R.string.please_input_postscript), toast());
        ((TextView) post.findViewById(R.id.edit_postscript)).setText(note);
        tap(post.findViewById(cost));
        tap(post.findViewById(R.id.post_btn));
        assertTrue(post.isFinishing());
        // The note screen was started for a result, so its answer goes back to ta.
        answer(ta, post);
    }

    @Test
    public void slotsInvitationsAnswerAndPhones() throws Exception {
        State.User ann = user("Ann", 39936000, 116452000), bob = user("Bob", 39937000, 116453000);
        ann.gender = 1;
        bob.gender = 2;
        // Bob has a phone and Ann has none yet, which is why her first save asks for one.
        bob.phone = "13900000002";

        // Ann: the guide once, today's slot with three themes (a fourth refused), then the phone check.
        Activity main = startChatAs(ann);
        UserAvailableView mine = (UserAvailableView) availability(main, ann, true);
        Activity guide = next(mine);
        tap(((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(guide.isFinishing());
        // The guide is shown once and tapped away; the stored guide flag then reads 2.
        assertEquals(2, LocalStore.shareInstance().getAvailableGuide());
        assertEquals(mine.getString(R.string.not_set), ((TextView) mine.findViewById(R.id.available_tryset_text)).getText().toString());
        tap(mine.findViewById(R.id.user_available_head_layout));
        Activity edit = next(mine);
        period(edit, 20, 0, 23, 6);
        assertEquals("20:00-23:30", ((TextView) edit.findViewById(R.id.edit_perioed)).getText().toString());
        themes(edit, 0, 1, 2, 3);
        assertEquals(edit.getString(R.string.max_selete_three), toast());
        // Four grid items were tapped, but only the first three are kept, joined by "·"; the
        // fourth brings the max_selete_three toast.
        assertEquals("Dinner·Movie·Coffee", ((TextView) edit.findViewById(R.id.edit_theme)).getText().toString());
        tap(edit.findViewById(R.id.available_tryst_layout));
        // Row 2 of this popup sets who may invite; the stored slot later has gender 2.
        pick(2);
        tap(edit.findViewById(R.id.available_save_btn));
        // Saving with no phone on Ann shows popup_input_phone; once State gives her a phone, a
        // cancel and a second save go through.
        assertTrue(popup().findViewById(R.id.popup_input_phone).isShown());
        // The phone code endpoints belong to the accounts area; here Ann is given the phone directly.
        synchronized (State.class) {
            ann.phone = "13900000001";
        }
        tap(popup().findViewById(R.id.btn_cancel));
        tap(edit.findViewById(R.id.available_save_btn));
        assertTrue(edit.isFinishing());
        answer(mine, edit);

        // Edit it: a picker left with no theme keeps the old ones; a new period, no weekly repeat.
        tap(mine.findViewById(R.id.user_available_head_layout));
        edit = next(mine);
        themes(edit, 0, 1, 2);
        assertEquals("Dinner·Movie·Coffee", ((TextView) edit.findViewById(R.id.edit_theme)).getText().toString());
        // Six five-minute steps past 19 give 19:30-22:00, which is the 150 minutes checked below.
        period(edit, 19, 6, 22, 0);
        tap(edit.findViewById(R.id.mixed_reset));
        tap(edit.findViewById(R.id.available_save_btn));
        answer(mine, edit);
        // Tomorrow's slot with what the screen offers: 19:00-22:00, any theme, anyone.
        ListView days = (ListView) mine.findViewById(R.id.lvRefresh);
        tapRow(days, days.getHeaderViewsCount());
        edit = next(mine);
        tap(edit.findViewById(R.id.available_save_btn));
        answer(mine, edit);
        assertEquals("19:00-22:00 " + mine.getString(R.string.title_available), text(row(days, 0), R.id.available_time));
        FreeRoutes.Slot today, tomorrow;
        synchronized (State.class) {
            // Slot 0 is taken as today's and slot 1 as tomorrow's, by their order in SLOTS.
            List<FreeRoutes.Slot> slots = new ArrayList<FreeRoutes.Slot>(FreeRoutes.SLOTS.values());
            assertEquals(2, slots.size());
            today = slots.get(0);
            tomorrow = slots.get(1);
            assertEquals("Dinner,Movie,Coffee", today.categorys);
            assertEquals(2, today.gender);
            assertEquals(0, today.repeat);
            // (end - begin) / 60000 gives minutes: 19:30 to 22:00 is 150.
            assertEquals(150, (today.end - today.begin) / 60000);
            assertEquals(mine.getString(R.string.theme_unlimited), tomorrow.categorys);
        }

        // Bob invites her today at an address he types, tomorrow at a listed place.
        WJSession.sharedWJSession().clear();
        main = startAs(bob);
        TaAvailableDateView ta = (TaAvailableDateView) availability(main, ann, false);
        ListView theirs = (ListView) ta.findViewById(R.id.lvRefresh);
        // Rows minus headers and footers leaves one data row per slot, two in all.
        assertEquals(2, theirs.getAdapter().getCount() - theirs.getHeaderViewsCount() - theirs.getFooterViewsCount());
        Activity picker = invite(ta, 0, 2);
        tap(picker.findViewById(R.id.select_search_place_layout));
        Activity search = next(picker);
        ((TextView) search.findViewById(R.id.party_place_edit)).setText("Lakeside pavilion");
        pump(1500);
        // add_custom_address_btn takes the typed text as the place; the answers then return search
        // to picker and picker to ta, in the reverse order of starting.
        tap(search.findViewById(R.id.add_custom_address_btn));
        answer(picker, search);
        answer(ta, picker);
        postscript(ta, "Tea by the lake?", R.id.cost_mine);
        picker = invite(ta, 1, 0);
        ListView places = (ListView) picker.findViewById(R.id.lvRefresh);
        int at = -1;
        // The loop stops at the first row that is a WJLikeBaInfo named Sanlitun Hotpot House; at
        // stays -1 if no row matches.
        for (int i = 0; i < places.getAdapter().getCount() && at < 0; i++) {
            Object o = places.getItemAtPosition(i);
            at = o instanceof com.valvitor.api.data.likeba.WJLikeBaInfo
                    && ((com.valvitor.api.data.likeba.WJLikeBaInfo) o).getName().equals("Sanlitun Hotpot House") ? i : -1;
        }
        tapRow(places, at);
        answer(ta, picker);
        postscript(ta, "Hotpot tomorrow?", R.id.cost_your);
        // After both invitations, the first slot's button reads tryst_over.
        assertEquals(ta.getString(R.string.tryst_over), text(row(theirs, 0), R.id.available_tryst_btn));
        FreeRoutes.Invite typed, listed;
        synchronized (State.class) {
            List<FreeRoutes.Invite> invites = new ArrayList<FreeRoutes.Invite>(FreeRoutes.INVITES.values());
            typed = invites.get(0);
            listed = invites.get(1);
            // The typed address carries interestID 0, while the listed place carries 101; choosing
            // cost_your is expected to store PlaceTreat.
            assertEquals(today.id, typed.slot);
            assertEquals(0, typed.interestID);
            assertEquals(tomorrow.id, listed.slot);
            assertEquals(101, listed.interestID);
            assertEquals("Sanlitun Hotpot House", listed.address);
            assertEquals(ActivityExpenseMode.PlaceTreat.getValue(), listed.expenseMode);
        }

        // Ann: both invitations in her tryst-invitation store; she opens them from her chat with Bob.
        WJSession.sharedWJSession().clear();
        main = startChatAs(ann);
        // until polls for up to 15 seconds until both invitation cards are in the store.
        until("invitations stored", 15000, () -> TrystInvitationCardStore.getInstance().getInvitationCardList().size() == 2);
        UIHelper.startChatActivity(main, bob.userID, bob.nick);
        Activity chat = next(main);
        tap(chat.findViewById(R.id.chat_free_big_layout));
        Activity cards = next(chat);
        ListView lv = (ListView) cards.findViewById(R.id.lvRefresh);
        int typedRow = -1;
        // The search starts after the headers and stops at the card whose free activity ID matches
        // the typed invitation.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() && typedRow < 0; i++) {
            Object o = lv.getItemAtPosition(i);
            typedRow = o instanceof ChatInviteCardInfo && ((ChatInviteCardInfo) o).getFreeActivityID() == typed.id ? i : -1;
        }
        tapRow(lv, typedRow);
        CardAvailableInvitationView card = (CardAvailableInvitationView) next(cards);
        ListView cardList = (ListView) card.findViewById(R.id.lvRefresh);
        // Accepting opens a message popup; its done sends the accept with "See you there" as the
        // reply.
        tap(row(cardList, 0).findViewById(R.id.card_btn_accept));
        ((TextView) popup().findViewById(R.id.popup_input_message)).setText("See you there");
        tap(popup().findViewById(R.id.btn_done));
        View accepted = row(cardList, 0);
        assertEquals(card.getString(R.string.accept_over), text(accepted, R.id.card_mode));
        tap(accepted.findViewById(R.id.card_apply_phone));
        // card_apply_phone asks Bob for his phone; after this done, the invitation's phoneStatus
        // is expected to read 2.
        tap(popup().findViewById(R.id.btn_done));

        // Her slots: today taken (its themes joined by "·"); tomorrow's deleted, which calls off Bob's invitation there.
        mine = (UserAvailableView) availability(main, ann, true);
        assertEquals("Dinner·Movie·Coffee", ((TextView) mine.findViewById(R.id.available_tryset_text)).getText().toString());
        days = (ListView) mine.findViewById(R.id.lvRefresh);
        tapRow(days, days.getHeaderViewsCount());
        edit = next(mine);
        // The editor's navigation button deletes the slot once the popup is confirmed, which must
        // also cancel Bob's invitation into it.
        tap(edit.findViewById(R.id.navigation_btn));
        tap(popup().findViewById(R.id.btn_done));
        assertTrue(edit.isFinishing());
        synchronized (State.class) {
            assertEquals(FreeRoutes.ACCEPTED, typed.status);
            assertEquals("See you there", typed.reply);
            assertEquals(FreeRoutes.CANCELLED, listed.status);
            assertFalse(FreeRoutes.SLOTS.containsKey(tomorrow.id));
            assertEquals(2, typed.phoneStatus);
        }

        // Bob: the phone request Ann sent, on the exchange screen the app opens for it; he slides to agree.
        WJSession.sharedWJSession().clear();
        main = startAs(bob);
        JSONObject asked = null;
        synchronized (State.class) {
            for (JSONObject m : State.INBOX.get(bob.userID)) {
                // The loop keeps the last inbox message whose sid is 16; if there is none, asked
                // stays null and the next statement throws.
                asked = m.getInt("sid") == 16 ? m : asked;
            }
        }
        Activity swap = launch(ApplyPhoneAvailableView.class, new Intent(app, ApplyPhoneAvailableView.class)
                .putExtra("content", asked.getJSONObject("content").toString()));
        View knob = swap.findViewById(R.id.sliding_circle);
        long t = SystemClock.uptimeMillis();
        // A press at x 10 and a move to x 600 drag the knob far enough to agree; the popup then
        // shows Ann's phone, and phoneStatus becomes 1.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 600, 10, 0));
        pump(1500);
        assertEquals(ann.phone, ((TextView) popup().findViewById(R.id.tv_message)).getText().toString());
        synchronized (State.class) {
            assertEquals(1, typed.phoneStatus);
        }
        UIHelper.startChatActivity(main, ann.userID, ann.nick);
        chat = next(main);
        tap(chat.findViewById(R.id.chat_free_big_layout));
        card = (CardAvailableInvitationView) next(chat);
        View mineCard = row((ListView) card.findViewById(R.id.lvRefresh), 0);
        // Bob's own card now ends with Ann's phone.
        assertTrue(text(mineCard, R.id.card_phone).endsWith(ann.phone));
        screenshot(card, "available_card");
    }
}

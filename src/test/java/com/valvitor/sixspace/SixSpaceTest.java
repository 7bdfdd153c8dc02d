/*
 * Drives the six-degree matching flow end to end under Robolectric, with users seeded in the
 * shared State and an in-memory address book served through the Contacts provider. The app is
 * started as one user, and taps are followed from screen to screen with follow, settle and
 * animate. The first test walks phone verification, address-book upload, card dealing, a
 * mutual-like match, the photo wall and the match list. The second checks the swipe threshold and
 * that one-sided likes never match. Contacts.ROWS is static, so addressBook clears it before every
 * test and registers the provider again under the contacts authority.
 */
package com.valvitor.sixspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.ui.Hot.SixSpace.OpenMailListView;
import com.valvitor.ui.Hot.SixSpace.SixSpacePairListView;
import com.valvitor.ui.Hot.SixSpace.New.SixSpaceNewPairView;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.sixspacefling.SixSpaceFlingAdapterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import standin.ApiStandIn;
import standin.SixSpaceRoutes;
import standin.SpaceRoutes;
import standin.State;

/** Six-degree space: phone, contacts, cards, match, picture wall, matches. */
public class SixSpaceTest extends AppTest {
    /** The device's address book: phone rows as the contacts provider keeps them. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric builds and the contact helper share the
         * same rows; each inserted ContentValues is kept in insertion order.
         */
        static final List<ContentValues> ROWS = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, selection, args and order and returns every stored row, looking each
         * requested column up by name in its ContentValues, so a column never put comes back null.
         * With the first test's two contacts and a projection of DISPLAY_NAME and NUMBER, the
         * cursor holds two rows in the order they were inserted.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : ROWS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Ids are 1-based positions in ROWS: the first insert returns the URI with id 1, the
         * second with id 2.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(values);
            return ContentUris.withAppendedId(uri, ROWS.size());
        }

        /**
         * Every URI reports the single phone item type, whatever it names.
         */
        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_ITEM_TYPE;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test: clearing first stops contacts from an earlier test leaking in, since
     * ROWS outlives provider instances.
     */
    @Before
    public void addressBook() {
        Contacts.ROWS.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Goes through the app's content resolver, so the row reaches Contacts.ROWS by insert, the
     * same store the app's query reads.
     */
    private void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    /** A user with a phone of their own, unique in the stand-in. */
    private static State.User withPhone(String nick) {
        // The phone is 139 followed by the userID padded to eight digits, so user 42 gets
        // 13900000042; distinct ids give distinct numbers.
        State.User u = user(nick, 31230000, 121470000);
        u.phone = String.format("139%08d", u.userID);
        return u;
    }

    /** Runs animations (cards flying out) and lets the requests they start answer. */
    private static void animate() {
        // First advances the main looper 600 ms so fling animations end and their end callbacks
        // fire; settle then gives 800 ms for the requests those callbacks start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle(800);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void verifyUploadPairMatchWallAndMatches() throws Exception {
        State.User ann = withPhone("Ann"), bea = withPhone("Bea"), cal = withPhone("Cal");
        // The number is kept before Ann's is blanked, so it can be typed in later and used as the
        // key under which Bea and Cal name her.
        String phone = ann.phone;
        // All seeding happens under the State lock, the same lock taken before every later read of
        // State in these tests.
        synchronized (State.class) {
            ann.phone = ""; // Ann's phone is not yet verified
            SixSpaceRoutes.book(bea, phone); // on their phones Bea and Cal uploaded books naming Ann
            SixSpaceRoutes.book(cal, phone);
            SixSpaceRoutes.like(bea, ann, 1); // and Bea liked her
            cal.birthday = 631152000; // 1990
            List<Object[]> wall = new ArrayList<Object[]>();
            // Two solid 64 by 64 PNGs, blue then green, are stored and listed as Cal's wall; each
            // entry pairs a new id with the stored file's reference.
            for (int colour : new int[] {Color.BLUE, Color.GREEN}) {
                Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                b.eraseColor(colour);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 100, png);
                wall.add(new Object[] {State.nextId(), ApiStandIn.store("cal.png", png.toByteArray())});
            }
            SpaceRoutes.PHOTOS.put(cal.userID, wall);
        }
        // The number is written with a country prefix, a space and a dash; the uploaded set
        // asserted below holds only its digits, so this checks that reduction.
        contact("Bea", "+86 " + bea.phone.substring(0, 3) + "-" + bea.phone.substring(3)); // Ann's book names Bea only
        // A contact who is no user: its digits are still uploaded, with the spaces dropped.
        contact("Dentist", "021 5550 1234");

        // Ann starts with a blank phone, so the six-space row is expected to lead to verification,
        // not to the cards.
        Activity main = startAs(ann);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hot_six_space).getVisibility());
        UIHelper.startSixSpace(main); // as the discover web page's startSixSpace() does; the row opens contacts
        Activity verify = follow(main, 3000);
        ((EditText) verify.findViewById(R.id.six_space_phone_edt)).setText(phone);
        verify.findViewById(R.id.six_space_obtain_code_btn).performClick();
        settle(1000);
        // phoneCode reads the code the obtain-code request issued for this number; null would mean
        // the request never reached it.
        String code = SixSpaceRoutes.phoneCode(phone);
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.six_space_phone_code_edt)).setText(code.equals("111111") ? "222222" : "111111");
        // The code typed before this tap differs from the real one: 222222 if the real code is
        // 111111, otherwise 111111, so the refusal can't be a lucky guess.
        verify.findViewById(R.id.six_space_next_btn).performClick();
        settle(1000);
        assertFalse(verify.isFinishing()); // a wrong code is refused
        assertEquals("", ann.phone);
        ((EditText) verify.findViewById(R.id.six_space_phone_code_edt)).setText(code);
        verify.findViewById(R.id.six_space_next_btn).performClick();
        Activity mail = follow(verify, 3000);
        assertTrue(mail instanceof OpenMailListView);
        // Only the correct code writes the phone to Ann's record, and only then does the verify
        // screen hand over to the contact list.
        assertEquals(phone, ann.phone);

        mail.findViewById(R.id.open_mail_list_btn).performClick();
        // Upload waits for the popup's done button; the 10000 given to follow covers reading the
        // address book and the upload itself.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done).performClick();
        Activity photos = follow(mail, 10000);
        // The uploaded book is a set of bare digits in address-book order: Bea's number without
        // prefix, space or dash, then the other contact's without spaces.
        assertEquals(new LinkedHashSet<String>(Arrays.asList(bea.phone, "02155501234")), SixSpaceRoutes.BOOKS.get(ann.userID));
        // Entering the photo step without choosing a picture leads on to the cards.
        photos.findViewById(R.id.select_photo_enter_btn).performClick();
        Activity pair = follow(photos, 3000);
        settle(1000);

        // Bea is in Ann's book, Cal has Ann in his: both are dealt; liking Bea, who liked Ann, is a match
        SixSpaceFlingAdapterView cards = (SixSpaceFlingAdapterView) pair.findViewById(R.id.frame);
        assertEquals(2, cards.getAdapter().getCount());
        // Bea is dealt first, so the like button judges her; Cal is second.
        assertEquals("Bea", ((PairUserInfo) cards.getAdapter().getItem(0)).getNick());
        screenshot(pair, "six_space_cards");
        // Bea already liked Ann with 1, so Ann's like completes a pair and the match popup shows
        // once the card animation ends.
        pair.findViewById(R.id.pair_like_ibtn).performClick();
        animate();
        PopupWindow match = shadowOf(app).getLatestPopupWindow();
        assertTrue(match.isShowing());
        // Next closes the popup and leaves Cal's card on top.
        match.getContentView().findViewById(R.id.popup_pair_success_next_layout).performClick();
        assertFalse(match.isShowing());

        // Cal's photos: passed on the wall, his card goes and no one is left
        assertEquals("Cal", ((PairUserInfo) cards.getAdapter().getItem(0)).getNick());
        // The wall is started for a result; the test launches the started intent's class itself
        // and later hands the result back to the pair screen.
        pair.findViewById(R.id.pair_see_data_ibtn).performClick();
        Intent toWall = shadowOf(pair).getNextStartedActivityForResult().intent;
        Activity wall = launch((Class<? extends Activity>) Class.forName(toWall.getComponent().getClassName()), toWall);
        assertEquals("Cal", text(wall, R.id.photo_wall_user_text));
        ViewGroup photoWall = (ViewGroup) wall.findViewById(R.id.photo_wall_picture_brows);
        // The wall's first child is a pager over Cal's photos, whose two pages are the two stored
        // PNGs.
        assertEquals(2, ((ViewPager) photoWall.getChildAt(0)).getAdapter().getCount());
        settle(500);
        screenshot(wall, "six_space_wall");
        // Disliking on the wall finishes it, and its result code makes the pair screen throw Cal's
        // card out, which animate then plays.
        wall.findViewById(R.id.photo_wall_dislike_ibtn).performClick();
        settle(1000);
        assertTrue(wall.isFinishing());
        shadowOf(pair).receiveResult(toWall, shadowOf(wall).getResultCode(), null);
        animate();
        // A dislike is stored as 0 under Ann's likes for Cal; with no cards left the fate layout
        // shows.
        assertEquals(Integer.valueOf(0), SixSpaceRoutes.LIKES.get(ann.userID).get(cal.userID));
        assertEquals(View.VISIBLE, pair.findViewById(R.id.six_space_pair_fate_layout).getVisibility());

        // the matches: Bea only; her row opens her space
        pair.findViewById(R.id.navigation_btn).performClick();
        Activity list = follow(pair, 3000);
        assertTrue(list instanceof SixSpacePairListView);
        settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.lvRefresh);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row sits at index getHeaderViewsCount(); building its view directly needs
        // no layout pass.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.adapter_pair_list_user)).getText().toString());
        screenshot(list, "six_space_matches");
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        // The row's click starts the matched user's space with her id in the userid extra.
        assertEquals(bea.userID, shadowOf(list).getNextStartedActivity().getLongExtra("userid", 0));

        // back on the discover tab, the row now goes straight to the cards
        main.findViewById(R.id.hot_six_space).performClick();
        // With the phone verified and a book uploaded, no verification screen comes first.
        assertEquals(SixSpaceNewPairView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags the top card by dx pixels and lets go. */
    private static void drag(SixSpaceFlingAdapterView cards, float dx) {
        // The top card is the last child; the three events share one down time and move dx across
        // and 10 px down, and animate lets the fling or spring-back finish.
        View card = cards.getChildAt(cards.getChildCount() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100 + dx, 110, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100 + dx, 110, 0));
        animate();
    }

    @Test
    public void swipesPastAQuarterJudgeAndOnlyBothWaysMatch() throws Exception {
        State.User ann = withPhone("Ann"), dee = withPhone("Dee"), eve = withPhone("Eve");
        withPhone("Gus"); // in no one's book
        synchronized (State.class) {
            SixSpaceRoutes.book(ann, dee.phone, eve.phone); // uploaded earlier: the discover row goes to the cards
        }
        // Ann's phone is set and her book exists, so the six-space row goes straight to the cards.
        Activity main = startAs(ann);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(1000);
        main.findViewById(R.id.hot_six_space).performClick();
        Activity pair = follow(main, 3000);
        settle(1000);
        SixSpaceFlingAdapterView cards = (SixSpaceFlingAdapterView) pair.findViewById(R.id.frame);
        assertEquals(2, cards.getAdapter().getCount());

        // An eighth of the width stays under the quarter that judges a card; half the width in
        // either direction passes it.
        drag(cards, cards.getWidth() / 8f); // a short drag springs back
        assertEquals(2, cards.getAdapter().getCount());
        // Nothing was sent: Ann has no likes map at all, not even an empty one.
        assertEquals(null, SixSpaceRoutes.LIKES.get(ann.userID));
        drag(cards, -cards.getWidth() / 2f); // left: Dee passed
        drag(cards, cards.getWidth() / 2f); // right: Eve liked, but she hasn't liked Ann
        // A left swipe stores 0 and a right swipe stores 1 under Ann's likes.
        assertEquals(Integer.valueOf(0), SixSpaceRoutes.LIKES.get(ann.userID).get(dee.userID));
        assertEquals(Integer.valueOf(1), SixSpaceRoutes.LIKES.get(ann.userID).get(eve.userID));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Either no popup was shown or the latest one lacks the match popup's chat layout, since
        // Eve never liked Ann.
        assertTrue(popup == null || popup.getContentView().findViewById(R.id.popup_pair_success_chat_layout) == null);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.six_space_pair_fate_layout).getVisibility());

        // judged users are not dealt again, and no match is listed
        pair.finish();
        main.findViewById(R.id.hot_six_space).performClick();
        pair = follow(main, 3000);
        settle(1000);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.six_space_pair_fate_layout).getVisibility());
        pair.findViewById(R.id.navigation_btn).performClick();
        Activity list = follow(pair, 3000);
        settle(1000);
        ListView rows = (ListView) list.findViewById(R.id.lvRefresh);
        // Ann liked Eve, but Eve never liked her back, so there are no data rows.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}

/*
 * Opens the contact screen from the chat page's navigation bar as ann and checks the contact
 * counts, find-by-number and the three list screens. Users and a group are seeded into State
 * first, under the class lock. Each screen is reached by a click followed by follow or next, which
 * take the activity the previous screen started. The counts and lists fill in asynchronously, so
 * checks poll with until. The seeded follows fix the expected numbers: ann follows three (bob,
 * zed, li), two follow her (bob, dan), and only bob follows back, giving 3, 2 and 1.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.valvitor.R;
import com.valvitor.api.data.WJUserInfo;
import com.valvitor.ui.Chat.AddFriendActivity;
import com.valvitor.ui.Chat.ContactActivity;
import com.valvitor.ui.Chat.FriendActivity;

import standin.ChatRoutes;
import standin.State;

/** Contact counts, finding a user or a group by number, and the friend/following/follower lists with their sorts. */
public class ContactTest extends ChatTestBase {
    @Test
    public void countsFindByNumberAndSortedLists() throws Exception {
        // Positions are integer micro-degrees around ann's. zed is nearest, li further and bob
        // furthest, which gives the distance order checked below. dan shares ann's spot but only
        // follows her.
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 45000000, 120000000),
                zed = user("Zed", 40000000, 116500000), li = user("李雷", 41000000, 117000000), dan = user("Dan", 39900000, 116400000);
        ChatRoutes.Group g = ChatRoutes.group("Hikers", bob);
        // Seed changes go under the same State.class lock that the other helpers take when they
        // read or write State.
        synchronized (State.class) {
            // These values 1, 2, 3 for li, bob and zed are what the last-seen sort is checked
            // against below.
            li.locationRefreshTime = 1;
            bob.locationRefreshTime = 2;
            zed.locationRefreshTime = 3;
            ann.following.add(bob.userID);
            ann.following.add(zed.userID);
            ann.following.add(li.userID);
            bob.following.add(ann.userID);
            dan.following.add(ann.userID);
        }
        Activity main = startAs(ann);
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_chat).getView();
        ((View) field(page.findViewById(R.id.navigation_Bar), "moreBtn")).performClick();
        Activity contact = follow(main, 5000);
        assertEquals(ContactActivity.class, contact.getClass());
        TextView following = (TextView) contact.findViewById(R.id.contact_attention_num);

        // The other two counts are read once, after this one has appeared.
        until("counts", 5000, () -> following.getText().toString().equals("3 people"));
        assertEquals("1 people", ((TextView) contact.findViewById(R.id.contact_friend_num)).getText().toString());
        assertEquals("2 people", ((TextView) contact.findViewById(R.id.contact_fans_num)).getText().toString());
        screenshot(contact, "contacts");

        // find by number: an empty or overlong number is refused, an unknown one answered, a user and a group opened
        contact.findViewById(R.id.contact_search).performClick();
        AddFriendActivity find = (AddFriendActivity) follow(contact, 5000);
        EditText num = (EditText) find.findViewById(R.id.input_num);
        // With the number field still empty, the search is refused with the search_hint toast.
        find.findViewById(R.id.btn_search).performClick();
        assertEquals(find.getString(R.string.search_hint), toast());
        // A 20-digit number. The only check is that the button is still enabled afterwards.
        num.setText("12345678901234567890");
        find.findViewById(R.id.btn_search).performClick();
        assertTrue(find.findViewById(R.id.btn_search).isEnabled());
        // An unused number gets an answer from the server, shown as the "No such user" toast.
        num.setText("99999999");
        find.findViewById(R.id.btn_search).performClick();
        until("no such user", 5000, () -> toast().equals("No such user"));
        // bob's number opens a user screen whose intent carries his id under "userid".
        num.setText(String.valueOf(bob.num));
        find.findViewById(R.id.btn_search).performClick();
        Intent user = next(find);
        assertEquals(bob.userID, user.getLongExtra("userid", 0));
        // The group filter switches the same field and button to group numbers; the opened screen
        // gets the GID under "groupID".
        find.findViewById(R.id.filter_search_group).performClick();
        num.setText(String.valueOf(g.num));
        find.findViewById(R.id.btn_search).performClick();
        assertEquals(g.GID, next(find).getLongExtra("groupID", 0));
        screenshot(find, "find_by_number");

        // following: three, sorted by name (pinyin), distance and last seen; a row opens the chat
        contact.findViewById(R.id.contact_attention).performClick();
        FriendActivity list = (FriendActivity) follow(contact, 5000);
        ListView lv = (ListView) list.findViewById(R.id.lvRefresh);
        // Adapter count minus header and footer views is the number of data rows.
        until("three followed", 5000, () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
        String[][] orders = {{"Bob", "李雷", "Zed"}, {"Zed", "李雷", "Bob"}, {"李雷", "Bob", "Zed"}};
        // Each pass opens the sort popup and picks entry sort. For sort 0 the order is by name:
        // Bob, then 李雷, then Zed. For sort 1 it is distance from ann: Zed, 李雷, Bob. For sort 2 it
        // follows locationRefreshTime 1, 2, 3: 李雷, Bob, Zed.
        for (int sort = 0; sort < 3; sort++) {
            list.findViewById(R.id.navigation_btn).performClick();
            popupItem(sort);
            for (int i = 0; i < 3; i++) {
                // Positions are offset by the header count so that index 0 is the first data row.
                assertEquals(orders[sort][i], ((WJUserInfo) lv.getItemAtPosition(i + lv.getHeaderViewsCount())).getNick());
            }
        }
        screenshot(list, "following");
        // The last sort applied was sort 2, so the first data row is li, and clicking it must
        // start a chat whose "uid" is li's id.
        int pos = lv.getHeaderViewsCount();
        lv.performItemClick(null, pos, pos);
        assertEquals(li.userID, next(list).getLongExtra("uid", 0));

        // followers and friends
        contact.findViewById(R.id.contact_fans).performClick();
        // The followers list, reached the same way; dan appears here even though ann does not
        // follow him.
        ListView fans = (ListView) follow(contact, 5000).findViewById(R.id.lvRefresh);
        until("two followers", 5000, () -> shows(fans, "Bob") && shows(fans, "Dan") && !shows(fans, "Zed"));
        contact.findViewById(R.id.contact_friend).performClick();
        ListView friends = (ListView) follow(contact, 5000).findViewById(R.id.lvRefresh);
        // Only the mutual follow (bob) is a friend; dan follows ann one way and zed is only
        // followed by her.
        until("one friend", 5000, () -> shows(friends, "Bob") && !shows(friends, "Dan") && !shows(friends, "Zed"));
        // Every screen started from the contact screen was taken by follow, so nothing is left
        // queued.
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    /**
     * Polls until the activity has started another and returns that intent. The one-element array
     * lets the lambda store the result, because a captured local must be effectively final.
     */
    private Intent next(Activity a) {
        Intent[] i = new Intent[1];
        until("a screen opened", 5000, () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }
}

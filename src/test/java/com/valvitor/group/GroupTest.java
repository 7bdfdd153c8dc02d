/*
 * Exercises the group features end to end under Robolectric: creating a group through its
 * multi-screen wizard, finding it nearby and by search, joining by request or by invitation,
 * managing members and grades, bidding gold for the headline slot, leaving, and opening a joined
 * group's conversation. Each step clicks views and opens the next screen through helpers. Results
 * are handed back with giveResult in reverse order, so each parent sees its child's result before
 * its own parent does. Group data lives in GroupRoutes.Group objects, which the tests read while
 * holding the State.class lock. The static helpers find items in adapters by type and text, so
 * most list positions need not be hard-coded.
 */
package com.valvitor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.valvitor.widget.wheel.WheelView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.chat.store.GroupMsgStore;
import com.valvitor.ui.Chat.ContactActivity;
import com.valvitor.ui.Chat.Converation.GroupConversationActivity;
import com.valvitor.ui.group.GroupMessageAuthActivity;
import com.valvitor.ui.group.GroupSpaceActivity;

import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentInviteGroup;
import com.valvitor.api.chat.store.ChatMsgStore;
import com.valvitor.api.data.group.GroupUserInfo;
import com.valvitor.widget.msglistview.adapter.custom.MsgItemInviteGroupDetails;
import com.valvitor.widget.msglistview.data.MsgInviteGroupData;
import com.valvitor.widget.pulltorefresh.library.PullToRefreshExpandableListView;

import android.widget.ExpandableListView;

import org.json.JSONObject;
import org.junit.Test;

import standin.GroupRoutes;
import standin.State;

/** Groups, from the app's start, with three users. */
public class GroupTest extends GroupTestBase {
    /** Names of the groups a nearby or search list shows. */
    static String titles(ListView lv) {
        // Walks every adapter item, including headers, and keeps only GroupNearByInfo entries.
        // Each title is followed by ';', so a list holding just one group gives "Hikers;", and a
        // contains check cannot match a longer title that merely starts with the same letters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GroupNearByInfo) {
                sb.append(((GroupNearByInfo) o).getTitle()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void createFindApplyApprove() throws Exception {
        // Two users are created close together, so each appears in the other's nearby lists.
        State.User ann = user("Ann", 39915000, 116404000), ben = user("Ben", 39916000, 116405000);
        Activity list = nearby(ann);
        titleButton(list); // create
        // Each one-element array is handed to open and receives the intent it started. The
        // matching giveResult later answers that same start, which lets the wizard be unwound step
        // by step.
        Intent[] model = new Intent[1], typePos = new Intent[1], type = new Intent[1], pos = new Intent[1], det = new Intent[1];
        Activity modelScreen = open(list, model);
        modelScreen.findViewById(R.id.group_create_model_btn).performClick();
        Activity tp = open(modelScreen, typePos);
        tp.findViewById(R.id.group_create_type_btn).performClick();
        Activity types = open(tp, type);
        ListView typeList = (ListView) types.findViewById(R.id.lvRefresh);
        // Chooses the row four places past the headers. Its effect shows only after the following
        // giveResult, when the type button takes the chosen name.
        row(typeList, typeList.getHeaderViewsCount() + 3); // Travel
        giveResult(tp, type[0], types);
        assertEquals("Travel", ((TextView) tp.findViewById(R.id.group_create_type_btn)).getText().toString());
        tp.findViewById(R.id.group_create_next_btn).performClick(); // no place yet
        // Pressing next without a place starts nothing for result within 300 ms, so the wizard
        // does not advance until a position is picked.
        assertNull(startedForResult(tp, 300));

        tp.findViewById(R.id.group_create_position_btn).performClick();
        Activity map = open(tp, pos);
        View mapView = map.findViewById(R.id.bmapView);
        // The touch is placed off the centre of the map view so that the chosen point differs from
        // the device's own position.
        touch(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f); // 100 px east of the device
        screenshot(map, "group_position");
        map.findViewById(R.id.group_create_position_enter_btn).performClick();
        giveResult(tp, pos[0], map);
        String place = ((TextView) tp.findViewById(R.id.group_create_position_btn)).getText().toString();
        // Only a prefix of the position text is compared, so differences in the trailing digits
        // still pass.
        assertTrue(place, place.startsWith("39.9150N 116.405"));
        tp.findViewById(R.id.group_create_next_btn).performClick();
        Activity details = open(tp, det);
        details.findViewById(R.id.group_details_change_photo_layout).performClick();
        // Supplies a generated photo as the camera result, which is later uploaded as the group's
        // avatar.
        camera(details, Color.rgb(30, 140, 90));
        ((EditText) details.findViewById(R.id.groud_details_introduction)).setText("Weekend walks in the hills");
        details.findViewById(R.id.group_details_submit_btn).performClick(); // no name
        // Submitting without a name only shows a toast, and the next line confirms that no group
        // was created.
        assertEquals(details.getString(R.string.msg_group_name), toast());
        assertNull(group("Hikers"));
        ((EditText) details.findViewById(R.id.groud_details_name)).setText("Hikers");
        details.findViewById(R.id.group_details_submit_btn).performClick();
        settle(2000);
        // Dismisses the popup shown after a successful submit. The details screen finishes only
        // once this popup is confirmed.
        popupConfirm(); // "under review"
        assertTrue(details.isFinishing());
        GroupRoutes.Group g = group("Hikers");
        assertNotNull(g);
        // The row at header + 3 is the fourth type, and it is stored as groupClass 4.
        assertEquals(4, g.groupClass);
        // The avatar field holds an uploaded file path instead of a local one.
        assertTrue(g.avatar, g.avatar.contains("/files/"));
        // The stored longitude may differ from the expected value by up to 100.
        assertEquals(116405000, g.lng, 100);
        // Results are passed back innermost first: details to type-and-position, that screen to
        // the model screen, and the model screen to the nearby list. Only then does the list
        // reload and show the new group.
        giveResult(tp, det[0], details);
        giveResult(modelScreen, typePos[0], tp);
        giveResult(list, model[0], modelScreen);
        settle(1500);
        ListView lv = (ListView) list.findViewById(R.id.group_join_list);
        assertTrue(titles(lv), titles(lv).contains("Hikers;"));

        // Ben finds it nearby and by search, and asks to join
        list = nearby(ben);
        lv = (ListView) list.findViewById(R.id.group_join_list);
        assertTrue(titles(lv), titles(lv).contains("Hikers;"));
        EditText search = (EditText) list.findViewById(R.id.et_search);
        touch(search, 5, 5);
        search.setText("hik");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(1500);
        // After searching, the same list shows exactly the one matching group, with no other
        // nearby groups.
        assertEquals("Hikers;", titles(lv));
        screenshot(list, "group_search");
        GroupSpaceActivity space = space(list, "Hikers");
        View bar = space.findViewById(R.id.group_space_layout);
        // The join bar is visible to this user because he is not yet a member.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        popupInput("I like walking");
        synchronized (State.class) {
            // The request text is stored under the applicant's user id until the owner approves
            // it.
            assertEquals("I like walking", g.requests.get(ben.userID));
        }

        // Ann sees the request among the group's messages and lets Ben in
        list = nearby(ann);
        // Delivers the pending messages, so the request reaches the owner's group messages before
        // the verify screen is opened.
        deliver(ann);
        GroupSpaceActivity own = space(list, "Hikers");
        page(own).findViewById(R.id.rl_verify_message).performClick();
        GroupMessageAuthActivity auth = (GroupMessageAuthActivity) follow(own, 3000);
        ListView requests = (ListView) auth.findViewById(R.id.listView);
        // Only one request exists, so position 0 is the applicant.
        assertEquals(1, requests.getAdapter().getCount());
        View r = requests.getAdapter().getView(0, null, requests);
        assertEquals("Ben", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        r.findViewById(R.id.btn_through_auth).performClick();
        settle(1500);
        synchronized (State.class) {
            // Approval stores the value 2 for the new member. The admin change in the next test
            // raises such an entry to 3.
            assertEquals(Integer.valueOf(2), g.members.get(ben.userID));
        }
        // After approval, the newest stored system message of the group has type 102.
        assertEquals(102, GroupMsgStore.shareInstance().getGroupSysMsgList(g.GID, 10).get(0).optInt("type"));
        screenshot(auth, "group_requests");

        // she renames it
        titleButton(own);
        popupItem(0); // edit
        // The det slot is reused, and open overwrites it with the intent for this edit screen.
        Activity edit = open(own, det);
        ((EditText) edit.findViewById(R.id.group_set_edit_name)).setText("Hill Club");
        titleButton(edit);
        assertTrue(finishes(edit, 5000));
        giveResult(own, det[0], edit);
        settle(1500);
        assertEquals("Hill Club", g.title);
        assertEquals("Hill Club", ((TextView) own.findViewById(R.id.navigation_title)).getText().toString());
        // Saving the new name sends the avatar again, and it still points to the uploaded file.
        assertTrue(g.avatar, g.avatar.contains("/files/")); // the photo wall sends the photo back
    }

    @Test
    public void inviteAcceptSetAdminRemove() throws Exception {
        // Three users are created near each other. Only the first and third are made friends
        // below.
        State.User ann = user("Amy", 31230000, 121470000), ben = user("Bob", 31231000, 121471000), cat = user("Cara", 31232000, 121472000);
        synchronized (State.class) {
            // Following in both directions makes them friends, which is what puts the third user
            // on the invite list.
            ann.following.add(cat.userID); // friends
            cat.following.add(ann.userID);
        }
        // Seeds the group with the first user as owner and the second as a member, so only the
        // third can be invited.
        GroupRoutes.Group g = seed("Climbers", ann, ben);
        GroupSpaceActivity space = space(nearby(ann), "Climbers");
        page(space).findViewById(R.id.invite_new_member).performClick();
        popupItem(0);
        Activity invite = follow(space, 3000);
        settle(1500);
        // With nobody ticked, the title button only shows a toast and stays on the invite screen.
        titleButton(invite); // nobody chosen
        assertEquals(invite.getString(R.string.msg_choose_invite_user), toast());
        ExpandableListView friends = ((PullToRefreshExpandableListView) invite.findViewById(R.id.expandable_lv)).getRefreshableView();
        // Child group 1 of the expandable list holds the friends who can be invited.
        assertEquals(1, friends.getExpandableListAdapter().getChildrenCount(1)); // Cara; Bob is in the group
        friends.findViewById(R.id.search_mixed).performClick();
        Intent[] started = new Intent[1];
        Activity search = open(invite, started);
        ((EditText) search.findViewById(R.id.search_edit)).setText("Car");
        ListView found = (ListView) search.findViewById(R.id.lvRefresh);
        // Searching for "Car" leaves exactly one result row after the headers.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount());
        row(found, found.getHeaderViewsCount());
        titleButton(search);
        assertTrue(finishes(search, 5000));
        giveResult(invite, started[0], search);
        // Returning from the search ends the invite screen as well, so the invitation is sent
        // straight from the pick.
        assertTrue(invite.isFinishing());

        // Cara gets the invitation in her chat with Amy and joins from its card
        Activity main = startAs(cat);
        deliver(cat);
        // Takes the newest message between the invitee and the inviter. After deliver, that
        // message is the invitation card.
        JSONObject card = ChatMsgStore.shareInstance().getSidAndRidMsg(cat.userID, ann.userID, Long.MAX_VALUE, 5).get(0);
        ContentInviteGroup content = (ContentInviteGroup) ContentMessage.MessageWithJSONObject(card).getContent();
        // The card's data is copied by hand from the stored JSON into MsgInviteGroupData and bound
        // to a fresh item view, which avoids searching the chat list for it.
        MsgInviteGroupData data = new MsgInviteGroupData();
        data.setText(content.getText());
        data.setGid(content.getGid());
        data.setInviteID(content.getInviteID());
        data.setAdmin(content.getAdmin());
        MsgItemInviteGroupDetails item = new MsgItemInviteGroupDetails(main);
        item.setMsgCustomItemData(data);
        // The text is built from the inviter's name and the group title carried in the card.
        assertEquals("Amy invites you to Climbers", ((TextView) item.findViewById(R.id.group_invite_details_tv)).getText().toString());
        item.findViewById(R.id.group_invite_btn).performClick();
        settle(1500);
        synchronized (State.class) {
            // Joining from the card gives the same member value, 2, as an approved request.
            assertEquals(Integer.valueOf(2), g.members.get(cat.userID));
        }

        // Amy makes Bob an admin and removes Cara
        space = space(nearby(ann), "Climbers");
        page(space).findViewById(R.id.group_user_layout).performClick();
        Activity members = open(space, started);
        ListView lv = (ListView) members.findViewById(R.id.group_users_list);
        // The three data rows, excluding headers and footers, are the owner, the existing member
        // and the new one.
        assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        // Each action first switches the list into a mode, then a row is chosen, and the OK button
        // applies the change to that row.
        members.findViewById(R.id.ll_set_manager).performClick();
        // member finds the row by nick, so the result does not depend on the order the list shows.
        row(lv, member(lv, "Bob"));
        members.findViewById(R.id.tv_ok_operate).performClick();
        settle(1500);
        members.findViewById(R.id.ll_remove_member).performClick();
        row(lv, member(lv, "Cara"));
        members.findViewById(R.id.tv_ok_operate).performClick();
        settle(1500);
        synchronized (State.class) {
            // The new admin's entry is 3, and the removed member has no entry at all.
            assertEquals(Integer.valueOf(3), g.members.get(ben.userID));
            assertNull(g.members.get(cat.userID));
        }
        // The list reloads after the removal and shows two data rows.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        screenshot(members, "group_members");
    }

    @Test
    public void gradesBidEditExit() throws Exception {
        State.User ann = user("Ada", 22280000, 114160000), ben = user("Bea", 22281000, 114161000);
        synchronized (State.class) {
            // A balance of 100 lets one bid fail on balance and the other succeed.
            ann.gold = 100;
        }
        GroupRoutes.Group g = seed("Readers", ann, ben);
        Activity list = nearby(ann);
        GroupSpaceActivity space = space(list, "Readers");
        page(space).findViewById(R.id.member_rank).performClick();
        Activity honor = follow(space, 3000);
        settle(1500);
        screenshot(honor, "group_grades"); // lays the list out for the finger
        ListView grades = (ListView) honor.findViewById(R.id.lvRefresh);
        // getChildAt uses laid-out children, which is why the screenshot above came first. The
        // second data row is the Stars grade set.
        View stars = grades.getChildAt(grades.getHeaderViewsCount() + 1);
        // The touch lands 40 px from the left, at the vertical centre of that row, and selects
        // grade set 2.
        touch(grades, 40, stars.getTop() + stars.getHeight() / 2f);
        synchronized (State.class) {
            assertEquals(2, g.gradesID); // Stars
        }
        honor.findViewById(R.id.honor_footer_mixed).performClick();
        Intent[] started = new Intent[1];
        Activity custom = open(honor, started);
        int[] edits = {R.id.custom_grade_lv1_edit, R.id.custom_grade_lv2_edit, R.id.custom_grade_lv3_edit,
                R.id.custom_grade_lv4_edit, R.id.custom_grade_lv5_edit, R.id.custom_grade_lv6_edit};
        String[] names = {"Kid", "Teen", "Sage", "Wise", "Lord", "Kingpin"};
        for (int k = 0; k < 6; k++) {
            ((EditText) custom.findViewById(edits[k])).setText(names[k]);
        }
        titleButton(custom); // "Kingpin" is too long
        // "Kingpin" has 7 characters, over the limit of 4 that the toast states, so the screen
        // does not close.
        assertEquals("Grade 6: at most 4 characters", toast());
        ((EditText) custom.findViewById(R.id.custom_grade_lv6_edit)).setText("King");
        titleButton(custom);
        assertTrue(finishes(custom, 5000));
        giveResult(honor, started[0], custom);
        settle(1000);
        // Saving adds the custom set as a third grade row after the two built-in ones.
        assertEquals(3, grades.getAdapter().getCount() - grades.getHeaderViewsCount() - grades.getFooterViewsCount());
        // The third data row holds the custom set, with its six names joined by spaces.
        View mine = grades.getAdapter().getView(grades.getHeaderViewsCount() + 2, null, grades);
        assertEquals("Kid Teen Sage Wise Lord King", ((TextView) mine.findViewById(R.id.grade_details_text)).getText().toString());

        // Ada bids for the headline: first more gold than she has, then 50
        list = nearby(ann);
        list.findViewById(R.id.iv_join_top_group_small).performClick();
        Activity bid = open(list, started);
        ListView mineList = (ListView) bid.findViewById(R.id.lvRefresh);
        // Chooses the first of the owner's own groups to bid for.
        row(mineList, mineList.getHeaderViewsCount());
        bid.findViewById(R.id.btn).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wheel_event)).setSelection(49); // 500
        // Wheel entry 49 is 500, which is more than the 100 gold held, so a balance popup appears
        // instead of a bid.
        popupConfirm();
        // The popup's title is the gold-balance message from the resources.
        assertEquals(bid.getString(R.string.msg_gold_balance),
                ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString());
        bid.findViewById(R.id.btn).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wheel_event)).setSelection(4); // 50
        // Wheel entry 4 is 50. Two confirmations follow: the amount, then the final check. The
        // balance becomes 100 - 50 = 50, and the bid of 50 is stored as the headline.
        popupConfirm();
        popupConfirm(); // sure
        assertTrue(finishes(bid, 5000));
        synchronized (State.class) {
            assertEquals(50, ann.gold);
            assertEquals(50, g.headline);
        }
        // Returning the bid screen's result makes the nearby list reload its top area, which now
        // holds the one headline group.
        giveResult(list, started[0], bid);
        settle(1500);
        LinearLayout top = (LinearLayout) list.findViewById(R.id.top_group);
        assertEquals(1, top.getChildCount());
        screenshot(list, "group_headline");

        // Bea leaves the group
        space = space(nearby(ben), "Readers");
        // For a member who is not the owner, the title button of the group space leaves the group.
        titleButton(space); // exit
        settle(1500);
        synchronized (State.class) {
            assertNull(g.members.get(ben.userID));
        }

        // Ada's joined groups, from the contacts screen the chat tab opens, open the group's conversation
        startAs(ann);
        Activity contacts = launch(ContactActivity.class, new Intent(app, ContactActivity.class));
        contacts.findViewById(R.id.contact_group).performClick();
        Activity joined = follow(contacts, 3000);
        settle(1500);
        ListView lv = (ListView) joined.findViewById(R.id.group_join_list);
        // The owner's own group is the single entry in her joined list.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        row(lv, lv.getHeaderViewsCount());
        // Tapping the row starts the group conversation for result, with the group id carried
        // under key_group_id.
        Intent chat = startedForResult(joined, 3000);
        assertEquals(GroupConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(g.GID, chat.getLongExtra("key_group_id", 0));
    }

    /** The list position of the member with this nick. */
    static int member(ListView lv, String nick) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GroupUserInfo && ((GroupUserInfo) o).getNick().equals(nick)) {
                return i;
            }
        }
        throw new AssertionError("no " + nick);
    }

    /** Taps the group of this title in a nearby list and returns the group space it opens. */
    GroupSpaceActivity space(Activity list, String title) throws Exception {
        // Scans the adapter for a GroupNearByInfo with exactly this title. It taps it, waits for
        // the group space the tap starts and lets it load, and on failure the message lists every
        // title that was present.
        ListView lv = (ListView) list.findViewById(R.id.group_join_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GroupNearByInfo && ((GroupNearByInfo) o).getTitle().equals(title)) {
                row(lv, i);
                GroupSpaceActivity space = (GroupSpaceActivity) follow(list, 3000);
                settle(1500);
                return space;
            }
        }
        throw new AssertionError("no " + title + " in " + titles(lv));
    }

    /** The group page, the one row of the group space's list. */
    static View page(Activity space) {
        // Builds the first row past the headers. Buttons such as verify message, invite and member
        // rank are looked up in this row, not in the activity.
        ListView body = (ListView) space.findViewById(R.id.group_space_list);
        return body.getAdapter().getView(body.getHeaderViewsCount(), null, body);
    }
}

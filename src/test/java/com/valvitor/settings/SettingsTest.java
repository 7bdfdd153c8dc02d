/*
 * Walks through SettingsActivity, reached from My space: password change, blacklist, the reminder
 * and notification switches kept on the phone, do-not-disturb and stranger settings saved on Back,
 * school mode activated by code, the update check and logout. openSettings keeps main in a field
 * so the last test can check logout finished it. row clicks a row and follows the screen it
 * starts. Server-side effects are read from the State user objects and the SettingsRoutes tables.
 */
package com.valvitor.settings;

import static com.valvitor.settings.MainScreenTest.toast;
import static com.valvitor.settings.MainScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.LoginAndRegister.LoginGuide;
import com.valvitor.ui.Settings.BlacklistActivity;
import com.valvitor.ui.Settings.HarassmentDisturbView;
import com.valvitor.ui.Settings.SettingsActivity;
import com.valvitor.ui.Settings.UpdatePasswordActivity;
import com.valvitor.ui.Space.OtherSpaceActivity;
import com.valvitor.ui.complaint.ComplaintActivity;

import org.junit.Test;

import standin.SettingsRoutes;
import standin.State;

/** Settings and each of its rows, opened from the My space tab. */
public class SettingsTest extends AppTest {
    /**
     * Set by openSettings, so it always holds the main screen of the current test.
     */
    Activity main;

    /** The app started as the user, My space tab, Settings. */
    Activity openSettings(State.User u) throws Exception {
        main = startAs(u);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(500);
        main.findViewById(R.id.space_set_btn).performClick();
        Activity settings = follow(main, 2000);
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    /** Taps a row and opens the screen it starts. */
    Activity row(Activity settings, int id) throws Exception {
        settings.findViewById(id).performClick();
        return follow(settings, 2000);
    }

    static View popup(Activity a) {
        // Returns the newest popup opened anywhere in the application, so it is read right after
        // the action that opened it.
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordAndBlacklist() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000), cy = user("Cy", 39902000, 116402000);
        // The user record stores the password as ToolUtils.MD5Code of the plain text, so the
        // checks below compare hashes.
        ann.password = ToolUtils.MD5Code("secret1");
        ann.blacklist.add(bob.userID);
        ann.blacklist.add(cy.userID);
        Activity settings = openSettings(ann);
        screenshot(settings, "settings");
        // change password: a mismatched confirmation is refused on the phone, then the change reaches the server
        Activity pwd = row(settings, R.id.rlUpdatePassWord);
        assertEquals(UpdatePasswordActivity.class, pwd.getClass());
        type(pwd, R.id.edtOldPwd, "secret1");
        type(pwd, R.id.edtNewPwd, "newpass1");
        type(pwd, R.id.edtNewPwdConfirm, "newpass2");
        pwd.findViewById(R.id.navigation_btn).performClick();
        settle(500);
        // A mismatched confirmation is refused on the phone: a toast appears and the stored hash
        // is unchanged.
        assertEquals("The new passwords differ", toast());
        assertEquals(ToolUtils.MD5Code("secret1"), ann.password);
        type(pwd, R.id.edtNewPwdConfirm, "newpass1");
        pwd.findViewById(R.id.navigation_btn).performClick();
        until(() -> pwd.isFinishing(), 8000);
        assertEquals(ToolUtils.MD5Code("newpass1"), ann.password);
        assertTrue(pwd.isFinishing());
        // blacklist: both users listed; tap opens a space; long press reports or unblocks
        BlacklistActivity black = (BlacklistActivity) row(settings, R.id.rlBlacklist);
        ListView list = (ListView) black.findViewById(R.id.lvRefresh);
        int first = list.getHeaderViewsCount();
        // The list loads asynchronously, so this waits until exactly two data rows are present.
        until(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, 8000);
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        screenshot(black, "blacklist");
        // The first data row is bob, the first user added to the blacklist, and tapping it opens
        // his space with his id in "userid".
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        assertEquals(bob.userID, shadowOf(black).getNextStartedActivity().getLongExtra("userid", 0));
        // The long-click listener is called directly with a null view. Menu item 1 opens a
        // complaint about that user, and item 2 unblocks him.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, list.getItemIdAtPosition(first));
        ListView menu = (ListView) popup(black).findViewById(R.id.popup_dialog_list);
        menu.performItemClick(null, 1, 1);
        android.content.Intent report = shadowOf(black).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(bob.userID, report.getLongExtra(ComplaintActivity.KEY_ID, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, list.getItemIdAtPosition(first));
        ((ListView) popup(black).findViewById(R.id.popup_dialog_list)).performItemClick(null, 2, 2);
        until(() -> !ann.blacklist.contains(bob.userID), 8000);
        settle(300);
        assertFalse(ann.blacklist.contains(bob.userID));
        assertTrue(ann.blacklist.contains(cy.userID));
        // Unblocking removes bob from the server list and drops the screen to cy's single row.
        assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
    }

    @Test
    public void localRowsDoNotDisturbSchoolModeUpdateAndLogout() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000);
        // The code is seeded in CODES, and a successful activation consumes it, which leaves CODES
        // empty.
        SettingsRoutes.CODES.add("SCHOOL-42");
        Activity settings = openSettings(ann);
        // location readme, reminders and the notification switch are kept on the phone
        assertTrue(((TextView) row(settings, R.id.rlLocation).findViewById(R.id.tvLocationReadme)).getText().toString().contains("position"));
        Activity remind = row(settings, R.id.rlMsgremind);
        // The setting is read before the toggle, so the check holds whichever way it started.
        boolean sound = com.valvitor.ui.WJApplication.getMsgRemind().isMsg_sound();
        remind.findViewById(R.id.LayoutOne).performClick();
        assertEquals(!sound, LocalStore.shareInstance().getMsgRemind().isMsg_sound());
        Activity notifi = row(settings, R.id.rlNotifiSet);
        boolean on = LocalStore.shareInstance().getNotifiSet(ann.userID);
        notifi.findViewById(R.id.ControlsOne).performClick();
        assertEquals(!on, LocalStore.shareInstance().getNotifiSet(ann.userID));
        // do not disturb from 22 to 8, and stranger messages off, saved on Back
        HarassmentDisturbView quiet = (HarassmentDisturbView) row(settings, R.id.rlDoNotDisturb);
        // Turning the mode on reveals the time wheel. Back saves it, and the server and the phone
        // must then both hold "22,8".
        quiet.findViewById(R.id.LayoutOne).performClick();
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.HaraDisturbModelWheelLayout).getVisibility());
        screenshot(quiet, "donotdisturb");
        quiet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> "22,8".equals(LocalStore.shareInstance().getNotDisturbDate()), 8000);
        assertEquals("22,8", SettingsRoutes.SETTINGS.get(ann.userID).get("NOTIFY_NO_TIME"));
        assertEquals("22,8", LocalStore.shareInstance().getNotDisturbDate());
        HarassmentDisturbView strangers = (HarassmentDisturbView) row(settings, R.id.rlHarassment);
        strangers.findViewById(R.id.LayoutOne).performClick();
        strangers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> strangers.isFinishing(), 8000);
        // The stranger-message setting sent to the server must equal the value kept on the phone.
        assertEquals(String.valueOf(LocalStore.shareInstance().getTheHarassment()), SettingsRoutes.SETTINGS.get(ann.userID).get("NOTIFY_USER_MSG"));
        // school mode: a wrong code is refused, the right one activates it, switching off reaches the server
        CheckBox school = (CheckBox) settings.findViewById(R.id.school_switch);
        // The wrong code must leave the switch unchecked after its toast, and the right one must
        // check it and activate school mode, so the wait condition is chosen per code.
        for (String code : new String[] {"WRONG", "SCHOOL-42"}) {
            school.performClick();
            View input = popup(settings);
            ((EditText) input.findViewById(R.id.popup_input_message)).setText(code);
            input.findViewById(R.id.btn_done).performClick();
            until(() -> code.equals("WRONG") ? "invalid activation code".equals(toast()) : WJSession.sharedWJSession().isSchoolModeActivated(), 8000);
            assertEquals(code.equals("WRONG"), !school.isChecked());
        }
        assertTrue(school.isChecked());
        assertTrue(WJSession.sharedWJSession().isSchoolModeActivated());
        assertTrue(SettingsRoutes.SCHOOL.contains(ann.userID) && SettingsRoutes.CODES.isEmpty());
        // Switching off asks for no code, and the server's SCHOOL_MODE must become "0".
        school.performClick();
        until(() -> "0".equals(SettingsRoutes.SETTINGS.get(ann.userID).get("SCHOOL_MODE")), 8000);
        settle(300);
        assertEquals("0", SettingsRoutes.SETTINGS.get(ann.userID).get("SCHOOL_MODE"));
        assertFalse(WJSession.sharedWJSession().isSchoolModeEnabled());
        // the update check: nothing newer, then a newer version offered
        settings.findViewById(R.id.rlUpdate).performClick();
        until(() -> "This is the newest version".equals(toast()), 8000);
        assertEquals("This is the newest version", toast());
        // Publishing version 9.9 makes the next check offer an update, shown in a popup with its
        // text.
        standin.SysRoutes.publish("9.9", "Version 9.9", 1, new byte[1]);
        settings.findViewById(R.id.rlUpdate).performClick();
        until(() -> popup(settings).findViewById(R.id.tv_message) != null, 8000);
        assertEquals("Version 9.9", ((TextView) popup(settings).findViewById(R.id.tv_message)).getText().toString());
        // An older version is published again so that later update checks in this run find nothing
        // newer.
        standin.SysRoutes.publish("0.1", "", 0, new byte[1]);
        // log out: back to the login guide with the session gone
        settings.findViewById(R.id.bt_logout).performClick();
        assertEquals(LoginGuide.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", WJSession.sharedWJSession().getKey());
        assertTrue(main.isFinishing());
    }
}

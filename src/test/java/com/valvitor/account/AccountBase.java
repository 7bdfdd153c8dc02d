package com.valvitor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.LoginAndRegister.Login;
import com.valvitor.ui.MainActivity.AppStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.AccountRoutes;
import standin.State;

/** Helpers of the account tests: taps, typing, toasts, popups, picked photos and results. */
abstract class AccountBase extends AppTest {
    /** The app keeps its store and session in statics across tests: start and leave logged out. */
    @Before
    @After
    public void loggedOut() {
        AccountRoutes.requirePhone = false;
        WJSession.sharedWJSession().logoutAndClearKey();
    }

    /** A registered user with this password (complete profile). */
    static State.User account(String nick, String pwd) {
        // The position is 31.23, 121.47 in micro-degrees. The password is kept as the MD5Code of
        // the plain text, which the tests compare against.
        State.User u = user(nick, 31230000, 121470000);
        u.gender = 2;
        u.password = ToolUtils.MD5Code(pwd);
        return u;
    }

    static long sessionUser() {
        synchronized (State.class) {
            return State.SESSIONS.get(WJSession.sharedWJSession().getKey());
        }
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(1500);
    }

    static String toast() {
        // Assumes the last toast's view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Taps the row of the list popup shown last. */
    static void pick(int position) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) p.getContentView().findViewById(R.id.popup_dialog_list);
        // The row view is built fresh from the adapter, and the position also serves as the row
        // id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        settle(300);
    }

    /** Taps the done button of the dialog popup shown last. */
    static void confirm() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done).performClick();
        settle(1500);
    }

    /** The app's start with nothing stored, then the guide's login button: the Login screen. */
    Login loginFromStart() throws Exception {
        WJSession.sharedWJSession().logoutAndClearKey();
        Activity guide = follow(launch(AppStart.class, new Intent(app, AppStart.class)), 10000);
        guide.findViewById(R.id.login_gudie_login_btn).performClick();
        return (Login) follow(guide, 2000);
    }

    /** Answers the activity's last startActivityForResult with what the started one set. */
    static void answer(Activity from, Activity started) {
        // Taking the for-result record removes it, so each startActivityForResult can be answered
        // only once.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle(1500);
    }

    /** RegisterStep2's photo: album pick of a picture file, then the crop screen's done. */
    void choosePhoto(Activity step2) throws Exception {
        tap(step2, R.id.ibtn_avatar);
        // Row 1 of the photo popup is the album choice, which the ACTION_PICK check below
        // confirms.
        pick(1);
        File pic = new File(app.getCacheDir(), "me.png");
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // startActivityForResult is recorded both as a for-result entry and as a started intent.
        // Both are taken here, and the started intent must be the pick.
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, shadowOf(step2).getNextStartedActivity().getAction());
        shadowOf(step2).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Activity crop = follow(step2, 2000);
        // The crop screen's title-bar button sets its result, and answer passes that result back
        // to RegisterStep2.
        tap(crop, R.id.navigation_btn);
        answer(step2, crop);
    }
}

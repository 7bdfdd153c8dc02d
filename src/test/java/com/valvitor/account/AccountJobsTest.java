package com.valvitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXOAuthStandIn;
import com.tencent.tauth.Tencent;
import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.ui.LoginAndRegister.ForgetPasswordtActivity;
import com.valvitor.ui.LoginAndRegister.Login;
import com.valvitor.ui.LoginAndRegister.RegisterStep1;
import com.valvitor.ui.LoginAndRegister.RegisterStep2;
import com.valvitor.ui.MainActivity.AppStart;
import com.valvitor.ui.MainActivity.MainActivity;
import com.weibo.sdk.android.Weibo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountRoutes;
import standin.State;

/** The account jobs, each from the app's start. */
public class AccountJobsTest extends AccountBase {
    @Test
    public void j1StoredAccountOrThirdPartyIdLogsInAtStart() throws Exception {
        // Ann exists only in State; AppStart has to log in with the stored email and plain
        // password.
        State.User ann = account("Ann", "secret1");
        LocalStore.shareInstance().setAccount(ann.email);
        LocalStore.shareInstance().setPassword("secret1");
        assertEquals(MainActivity.class, follow(launch(AppStart.class, new Intent(app, AppStart.class)), 10000).getClass());
        assertEquals(ann.userID, sessionUser());

        State.User bob = account("Bob", "secret2");
        // Third-party ids take the form "type:id". Type 2 pairs with QQ here and matches
        // setThirdpartyType(2) below.
        bob.thirdParty.add("2:QQ42");
        // Clearing the session forces AppStart to log in again. Ann's account and password stay
        // stored, yet Bob's session is expected.
        WJSession.sharedWJSession().clear();
        LocalStore.shareInstance().setThirdpartyType(2);
        LocalStore.shareInstance().setThirdpartyID("QQ42");
        LocalStore.shareInstance().setThirdpartyToken("qq.token");
        assertEquals(MainActivity.class, follow(launch(AppStart.class, new Intent(app, AppStart.class)), 10000).getClass());
        assertEquals(bob.userID, sessionUser());
    }

    @Test
    public void j2LoginWithAccountAndPassword() throws Exception {
        State.User cat = account("Cat", "secret3");
        Login login = loginFromStart();
        type(login, R.id.login_account_edit, cat.email);
        // No password has been typed yet, so this first tap only shows a toast.
        tap(login, R.id.login_btn);
        assertEquals("Enter your password", toast());
        type(login, R.id.login_pwd_edit, "secret4");
        tap(login, R.id.login_btn);
        assertEquals("Wrong password", toast());
        type(login, R.id.login_pwd_edit, "secret3");
        tap(login, R.id.login_btn);
        assertEquals(MainActivity.class, follow(login, 3000).getClass());
        assertEquals(cat.userID, sessionUser());
        assertEquals(cat.email, LocalStore.shareInstance().getAccount());
        // Login finishes itself once MainActivity is started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void j3RegisterByEmail() throws Exception {
        // Dan exists only so that his email is already taken.
        account("Dan", "secret5");
        Activity guide = follow(launch(AppStart.class, new Intent(app, AppStart.class)), 10000);
        tap(guide, R.id.login_gudie_register_btn);
        Activity step1 = follow(guide, 2000);
        type(step1, R.id.edtEmail, "dan@test.example");
        type(step1, R.id.edtPwd, "secret6");
        tap(step1, R.id.navigation_btn);
        assertEquals("This email is taken", toast());
        type(step1, R.id.edtEmail, "eve@test.example");
        // "short" has five characters, one fewer than the minimum in the toast.
        type(step1, R.id.edtPwd, "short");
        tap(step1, R.id.navigation_btn);
        assertEquals("Passwords need 6 characters or more", toast());
        type(step1, R.id.edtPwd, "secret7");
        tap(step1, R.id.navigation_btn);
        Activity step2 = follow(step1, 2000);
        State.User eve = register(step2, "Eve");
        assertEquals("eve@test.example", eve.email);
        assertEquals(ToolUtils.MD5Code("secret7"), eve.password);
    }

    /** Fills RegisterStep2 (photo, nick, birthday, gender), submits, and returns the new user. */
    State.User register(Activity step2, String nick) throws Exception {
        choosePhoto(step2);
        type(step2, R.id.edtNick, nick);
        tap(step2, R.id.btn_submit);
        // Submitting before a birthday is chosen is refused with a toast.
        assertEquals("Choose your birthday", toast());
        tap(step2, R.id.birthDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, shown as 1995-5-20.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("1995-5-20 Taurus", ((android.widget.Button) step2.findViewById(R.id.birthDate)).getText().toString());
        tap(step2, R.id.chooseFemale);
        tap(step2, R.id.btn_submit);
        assertEquals(MainActivity.class, follow(step2, 3000).getClass());
        State.User u = State.USERS.get(sessionUser());
        assertEquals(nick, u.nick);
        // Choosing female is stored as gender 1, while account() users have gender 2.
        assertEquals(1, u.gender);
        // The birthday is stored in seconds, as midnight of that date in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-M-d").parse("1995-5-20").getTime() / 1000, u.birthday);
        assertTrue(u.avatar.startsWith("http://127.0.0.1:9225/files/"));
        return u;
    }

    @Test
    public void j4ForgotPasswordByEmail() throws Exception {
        State.User fay = account("Fay", "secret8");
        Login login = loginFromStart();
        tap(login, R.id.login_forget_btn);
        // Row 1 of the forget popup opens the email recovery screen, as the class check confirms.
        pick(1);
        Activity forget = follow(login, 2000);
        assertEquals(ForgetPasswordtActivity.class, forget.getClass());
        // Text without an at sign must fail the email check.
        type(forget, R.id.edtEmail, "fay-at-test");
        tap(forget, R.id.btnSendEmail);
        assertEquals("Enter a valid email", toast());
        type(forget, R.id.edtEmail, fay.email);
        tap(forget, R.id.btnSendEmail);
        assertEquals("Email sent", toast());
        assertTrue(forget.isFinishing());
        String sent = AccountRoutes.sentPassword(fay.email);
        assertEquals(ToolUtils.MD5Code(sent), fay.password);
        // Login stays open under the recovery screen and is reused here.
        type(login, R.id.login_account_edit, fay.email);
        type(login, R.id.login_pwd_edit, sent);
        tap(login, R.id.login_btn);
        assertEquals(MainActivity.class, follow(login, 3000).getClass());
    }

    @Test
    public void j5ThirdPartyLoginWeiboQqWeixin() throws Exception {
        State.User gus = account("Gus", "secret9");
        gus.thirdParty.add("2:QQ77");
        State.User hal = account("Hal", "secret9");
        hal.thirdParty.add("3:wxunion88");
        Tencent.setStandInUser("QQ77", "gus_qq");
        WXOAuthStandIn.setStandInUser("wxunion88", "hal_wx");
        Weibo.setStandInUser("5550001", "ivy_wb");

        Login login = loginFromStart();
        tap(login, R.id.login_qq_btn);
        assertEquals(MainActivity.class, follow(login, 3000).getClass());
        assertEquals(gus.userID, sessionUser());

        login = loginFromStart();
        tap(login, R.id.login_weixin_btn);
        Activity wx = follow(login, 2000);
        // The Weixin screen starts first and must finish itself before Login starts MainActivity.
        settle(1500);
        assertTrue(wx.isFinishing());
        assertEquals(MainActivity.class, follow(login, 3000).getClass());
        assertEquals(hal.userID, sessionUser());

        login = loginFromStart();
        tap(login, R.id.login_weibo_btn);
        // The unknown Weibo id leads into registration, with the Weibo nick prefilled on step 2.
        Activity step1 = follow(login, 3000);
        assertEquals(RegisterStep1.class, step1.getClass());
        type(step1, R.id.edtEmail, "ivy@test.example");
        type(step1, R.id.edtPwd, "secret10");
        tap(step1, R.id.navigation_btn);
        Activity step2 = follow(step1, 2000);
        assertEquals(RegisterStep2.class, step2.getClass());
        assertEquals("ivy_wb", ((android.widget.TextView) step2.findViewById(R.id.edtNick)).getText().toString());
        State.User ivy = register(step2, "Ivy");
        // An extra wait after registering; the Weibo id must then be bound to Ivy with type 1.
        settle(1000);
        assertTrue(ivy.thirdParty.contains("1:5550001"));
    }
}

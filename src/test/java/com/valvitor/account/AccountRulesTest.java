/*
 * Drives the account screens end to end against the routes in AccountRoutes and the users held in
 * State. Each test seeds an account, types into fields and taps buttons, then checks three things:
 * which screen follows, the latest toast, and the fields of the seeded user. The requirePhone
 * switch on AccountRoutes is set before any screen opens, and it decides whether login detours
 * through phone checks. Expected codes are read back with AccountRoutes.phoneCode for the same
 * number, so no code is written into a test.
 */
package com.valvitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.LoginAndRegister.Login;
import com.valvitor.ui.LoginAndRegister.LoginPhoneVerification;
import com.valvitor.ui.LoginAndRegister.PhoneBindActivity;
import com.valvitor.ui.LoginAndRegister.PhoneVerificationView;
import com.valvitor.ui.LoginAndRegister.RegisterStep2;
import com.valvitor.ui.MainActivity.AppStart;
import com.valvitor.ui.MainActivity.MainActivity;

import org.junit.Test;

import standin.AccountRoutes;
import standin.State;

/** The branches the account jobs rest on: phone binding on error 1018, an unfinished account, phone verification. */
public class AccountRulesTest extends AccountBase {
    @Test
    public void error1018BindsAPhoneThenLogsInAgainWithPhoneAndCode() throws Exception {
        // Turning requirePhone on is what sends the login below to PhoneBindActivity instead of
        // straight to MainActivity.
        AccountRoutes.requirePhone = true;
        State.User jo = account("Jo", "secret11");
        Login login = loginFromStart();
        type(login, R.id.login_account_edit, jo.email);
        type(login, R.id.login_pwd_edit, "secret11");
        tap(login, R.id.login_btn);
        Activity bind = follow(login, 3000);
        assertEquals(PhoneBindActivity.class, bind.getClass());
        // The first tap on tv_tips, with no number typed, is the refusal case; the second tap,
        // after a number is typed, sends the code.
        tap(bind, R.id.tv_tips);
        assertEquals("Enter your phone number", toast());
        type(bind, R.id.edtPhone, "13800000001");
        tap(bind, R.id.tv_tips);
        assertEquals("Code sent", toast());
        // A leading "x" means this code can never equal phoneCode, so the first submit must be
        // refused and the screen must stay open.
        type(bind, R.id.edtPhoneCode, "x" + AccountRoutes.phoneCode("13800000001"));
        tap(bind, R.id.navigation_btn);
        assertEquals("Wrong code", toast());
        type(bind, R.id.edtPhoneCode, AccountRoutes.phoneCode("13800000001"));
        tap(bind, R.id.navigation_btn);
        assertTrue(bind.isFinishing());
        // Login started the bind screen for a result; answer hands its result code and intent
        // back, and Login then logs in again and opens MainActivity.
        answer(login, bind);
        assertEquals(MainActivity.class, follow(login, 3000).getClass());
        // Checking both the stored phone and the session user proves the binding and the second
        // login separately.
        assertEquals("13800000001", jo.phone);
        assertEquals(jo.userID, sessionUser());
    }

    @Test
    public void unfinishedAccountGoesOnToRegisterStep2WithItsNick() throws Exception {
        State.User kim = account("Kim", "secret12");
        // Setting gender to 0 is the only change this test makes to the account, so it is what
        // sends login on to RegisterStep2.
        kim.gender = 0;
        Login login = loginFromStart();
        type(login, R.id.login_account_edit, kim.email);
        type(login, R.id.login_pwd_edit, "secret12");
        tap(login, R.id.login_btn);
        Activity step1 = follow(login, 3000);
        // Login opens one screen, and that screen in turn opens RegisterStep2 within two seconds;
        // the nick given at sign-up must reach edtNick.
        Activity step2 = follow(step1, 2000);
        assertEquals(RegisterStep2.class, step2.getClass());
        assertEquals("Kim", ((TextView) step2.findViewById(R.id.edtNick)).getText().toString());
    }

    /** The app's start (paths, server IP list) that precedes any screen; these two are opened by no other. */
    void started() throws Exception {
        // AppStart is launched and followed for up to ten seconds, so its setup is done before a
        // screen is opened directly.
        follow(launch(AppStart.class, new Intent(app, AppStart.class)), 10000);
    }

    @Test
    public void loginPhoneVerificationAsksVerifiesAndLogsIn() throws Exception {
        AccountRoutes.requirePhone = true;
        State.User lu = account("Lu", "secret13");
        // LoginPhoneVerification is launched directly rather than reached from Login, so started()
        // must run first in this test.
        started();
        Activity v = launch(LoginPhoneVerification.class, new Intent(app, LoginPhoneVerification.class)
                .putExtra("account", lu.email).putExtra("passward", "secret13"));
        // Three taps on one button: with no phone it is refused, with a phone it reveals
        // input_code_edit, and with the code it logs in.
        tap(v, R.id.navigation_btn);
        assertEquals("Enter your phone number", toast());
        type(v, R.id.input_phone_edit, "13800000002");
        tap(v, R.id.navigation_btn);
        assertEquals(View.VISIBLE, v.findViewById(R.id.input_code_edit).getVisibility());
        type(v, R.id.input_code_edit, AccountRoutes.phoneCode("13800000002"));
        tap(v, R.id.navigation_btn);
        assertEquals(MainActivity.class, follow(v, 3000).getClass());
        assertEquals("13800000002", lu.phone);
        // LocalStore holding the email shows that the login after verification was saved.
        assertEquals(lu.email, LocalStore.shareInstance().getAccount());
    }

    @Test
    public void phoneVerificationViewBindsThePhoneOfTheSession() throws Exception {
        State.User mo = account("Mo", "secret14");
        // Ned already holds 13800000004, so binding that number to Mo's session must be refused
        // with "Phone already bound".
        State.User other = account("Ned", "secret15");
        other.phone = "13800000004";
        startAs(mo);
        // An empty "phone" extra opens the screen with no number on file.
        Activity v = launch(PhoneVerificationView.class, new Intent(app, PhoneVerificationView.class).putExtra("phone", ""));
        type(v, R.id.input_phone_edit, "13800000004");
        tap(v, R.id.navigation_btn);
        // Each submitted number first shows a dialog popup; confirm taps its done button before
        // the result toast appears.
        confirm();
        assertEquals("Phone already bound", toast());
        type(v, R.id.input_phone_edit, "13800000003");
        tap(v, R.id.navigation_btn);
        confirm();
        type(v, R.id.input_code_edit, AccountRoutes.phoneCode("13800000003"));
        tap(v, R.id.navigation_btn);
        assertEquals("Account verified", toast());
        assertEquals("13800000003", mo.phone);
        assertTrue(v.isFinishing());
    }
}

/*
 * Checks login, registration and password recovery end to end against the test backend. Each test
 * seeds the user table, drives the screens through OnStandIn's helpers, then checks the shown
 * text, the toasts, the next screen and the database rows. The toast cases follow the order in
 * which the screens check their fields, so each step fills in exactly the field the previous toast
 * asked for.
 */
package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class AccountTest extends OnStandIn {

    @Test
    public void loginOpensMainAndIsRememberedNextTime() throws Exception {
        String uid = user("Ann", "ann@mail.test", "0.00");
        MainActivity main = logIn("ann@mail.test");
        // The new row's id, returned by user, is the uid the app keeps after login and shows as
        // the coupon code.
        assertEquals(uid, Const.UID);
        assertEquals(uid, text(main, R.id.txtCouponCode));
        // A second launch reaches Login again, now with the last email and password already filled
        // in.
        Login again = startApp();
        assertEquals("ann@mail.test", text(again, R.id.edtEmail_login));
        assertEquals("pw", text(again, R.id.edtPassword_login));
        // The app's tracker must have recorded a hit whose &cd value is Login.
        assertTrue(((Const) again.getApplication()).getTracker(Const.TrackerName.APP_TRACKER).sent.stream()
                .anyMatch(hit -> "Login".equals(hit.get("&cd"))));
        // Back on Login finishes it rather than returning to Tutorial, which finished itself.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesWhatIsMissingOrWrong() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        // Each step fills one more field. With nothing typed, the email is asked for. Then
        // ann@mail is refused as invalid, the password is asked for, and a wrong password gets the
        // mismatch message.
        toastsOnTap(login, R.id.btnLogin,
                0, null, "Please enter your Email",
                R.id.edtEmail_login, "ann@mail", "Please enter Valid Email",
                R.id.edtEmail_login, "ann@mail.test", "Please enter your Password",
                R.id.edtPassword_login, "wrong", "Email/Password does not match. Please enter correct email/password.");
        // None of the refused taps may have started another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginTakesAPasswordWithAQuote() throws Exception {
        // The password goes in as a parameter, so the apostrophe is stored literally and the login
        // must carry it to the backend unchanged.
        sql("INSERT INTO user (name, email, password) VALUES ('Ann', 'ann@mail.test', ?)", "Ann's pw");
        Login login = startApp();
        type(login, R.id.edtEmail_login, "ann@mail.test");
        type(login, R.id.edtPassword_login, "Ann's pw");
        click(login, R.id.btnLogin);
        next(login, MainActivity.class);
    }

    @Test
    public void loadingEndsWhenTheServiceCannotBeReached() throws Exception {
        Login login = startApp();
        // Stopping the server also clears the proxy setting, so the login call cannot reach it.
        stopStandIn();
        try {
            type(login, R.id.edtEmail_login, "ann@mail.test");
            type(login, R.id.edtPassword_login, "pw");
            click(login, R.id.btnLogin);
            // the refused call may end before the tap's own idle: the dialog was shown, and is closed by now
            await(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
        } finally {
            // The server is restarted even when the check fails, so later tests find one. The
            // restart picks up a new port and points the proxy at it.
            startStandIn();
        }
        // A failed call must leave the user on Login.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerStoresTheUserAndOpensMain() throws Exception {
        Login login = startApp();
        click(login, R.id.btnRegisterNow);
        Register register = next(login, Register.class);
        type(register, R.id.edtName, "Bob");
        type(register, R.id.edtEmail, "bob@mail.test");
        type(register, R.id.edtPassword, "secret");
        type(register, R.id.edtPaypalID, "bob@pay.test");
        click(register, R.id.btnRegister);
        MainActivity main = next(register, MainActivity.class);
        // The uid of the row holding the typed email and password must be the one the app keeps,
        // which proves the row was written with those values.
        assertEquals(sql("SELECT uid FROM user WHERE email = 'bob@mail.test' AND password = 'secret'"), Const.UID);
        // The name is filled in once the details load, so the check waits for the welcome text to
        // appear.
        assertEquals("Welcome, Bob", await(() -> text(main, R.id.txtNameDisplay).startsWith("Welcome") ? text(main, R.id.txtNameDisplay) : null));
    }

    @Test
    public void registerRefusesMissingFieldsAndATakenEmail() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        click(login, R.id.btnRegisterNow);
        Register register = next(login, Register.class);
        toastsOnTap(register, R.id.btnRegister,
                0, null, "Please enter your Name",
                R.id.edtName, "Ann", "Please enter your Email",
                R.id.edtEmail, "ann@mail.test", "Please enter your Password",
                R.id.edtPassword, "pw2", "Email Id already Exist.");
        // Only Ann's row exists, so the refused registration with her email added nothing.
        assertEquals("1", sql("SELECT count(*) FROM user"));
    }

    @Test
    public void forgotPasswordAnswersWithTheBackendsMessage() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        click(login, R.id.txtForgotPass);
        ForgotPassword forgot = next(login, ForgotPassword.class);
        // An unknown but well-formed address gets the backend's refusal rather than a local one.
        toastsOnTap(forgot, R.id.btnpasswordRequest,
                0, null, "Please enter Email Id.",
                R.id.edtforgot_email, "nobody", "Please enter Valid Email",
                R.id.edtforgot_email, "nobody@mail.test", "Email Id is not registered.");
        // The success text stays hidden until a request for a registered address goes through.
        assertFalse(shown(forgot, R.id.txtSuccessmessage));
        type(forgot, R.id.edtforgot_email, "ann@mail.test");
        click(forgot, R.id.btnpasswordRequest);
        toasts("Your password has been sent to your Email Id.");
        assertTrue(shown(forgot, R.id.txtSuccessmessage));
    }
}

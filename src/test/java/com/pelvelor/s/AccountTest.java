package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends OnStandIn {

    static String text(android.app.Activity on, int view) {
        return ((TextView) on.findViewById(view)).getText().toString();
    }

    static void toasts(String expected) {
        assertEquals(expected, await(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
    }

    @Test
    public void loginOpensMainAndIsRememberedNextTime() throws Exception {
        String uid = user("Ann", "ann@mail.test", "0.00");
        MainActivity main = logIn("ann@mail.test");
        assertEquals(uid, Const.UID);
        assertEquals(uid, text(main, R.id.txtCouponCode));
        Login again = startApp();
        assertEquals("ann@mail.test", text(again, R.id.edtEmail_login));
        assertEquals("pw", text(again, R.id.edtPassword_login));
        assertTrue(((Const) again.getApplication()).getTracker(Const.TrackerName.APP_TRACKER).sent.stream()
                .anyMatch(hit -> "Login".equals(hit.get("&cd"))));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesWhatIsMissingOrWrong() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        click(login, R.id.btnLogin);
        toasts("Please enter your Email");
        type(login, R.id.edtEmail_login, "ann@mail");
        click(login, R.id.btnLogin);
        toasts("Please enter Valid Email");
        type(login, R.id.edtEmail_login, "ann@mail.test");
        click(login, R.id.btnLogin);
        toasts("Please enter your Password");
        type(login, R.id.edtPassword_login, "wrong");
        click(login, R.id.btnLogin);
        toasts("Email/Password does not match. Please enter correct email/password.");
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
        assertEquals(sql("SELECT uid FROM user WHERE email = 'bob@mail.test' AND password = 'secret'"), Const.UID);
        assertEquals("Welcome, Bob", await(() -> text(main, R.id.txtNameDisplay).startsWith("Welcome") ? text(main, R.id.txtNameDisplay) : null));
    }

    @Test
    public void registerRefusesMissingFieldsAndATakenEmail() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        click(login, R.id.btnRegisterNow);
        Register register = next(login, Register.class);
        click(register, R.id.btnRegister);
        toasts("Please enter your Name");
        type(register, R.id.edtName, "Ann");
        click(register, R.id.btnRegister);
        toasts("Please enter your Email");
        type(register, R.id.edtEmail, "ann@mail.test");
        click(register, R.id.btnRegister);
        toasts("Please enter your Password");
        type(register, R.id.edtPassword, "pw2");
        click(register, R.id.btnRegister);
        toasts("Email Id already Exist.");
        assertEquals("1", sql("SELECT count(*) FROM user"));
    }

    @Test
    public void forgotPasswordAnswersWithTheBackendsMessage() throws Exception {
        user("Ann", "ann@mail.test", "0.00");
        Login login = startApp();
        click(login, R.id.txtForgotPass);
        ForgotPassword forgot = next(login, ForgotPassword.class);
        click(forgot, R.id.btnpasswordRequest);
        toasts("Please enter Email Id.");
        type(forgot, R.id.edtforgot_email, "nobody");
        click(forgot, R.id.btnpasswordRequest);
        toasts("Please enter Valid Email");
        type(forgot, R.id.edtforgot_email, "nobody@mail.test");
        click(forgot, R.id.btnpasswordRequest);
        toasts("Email Id is not registered.");
        assertFalse(shown(forgot, R.id.txtSuccessmessage));
        ((EditText) forgot.findViewById(R.id.edtforgot_email)).setText("ann@mail.test");
        click(forgot, R.id.btnpasswordRequest);
        toasts("Your password has been sent to your Email Id.");
        assertTrue(shown(forgot, R.id.txtSuccessmessage));
    }
}

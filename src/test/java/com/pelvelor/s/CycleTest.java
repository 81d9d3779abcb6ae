/*
 * Checks how a user starts a cycle: entering or picking a friend's code, then paying by wallet or
 * PayPal. owner makes a user whose cycle_list row marks a running cycle. payWithCode walks from
 * the main screen through the code screen to the payment screen. The tests then compare screens,
 * toasts, and rows in the user and cycle tables.
 */
package com.pelvelor.s;

import static com.pelvelor.s.MainScreenTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.paypal.PayPal;

import org.junit.Test;

public class CycleTest extends OnStandIn {

    /** A user whose own cycle runs, so that others can join it by the user's code. */
    static String owner(String name) throws Exception {
        // The returned uid is also the friend code that others type in.
        String uid = user(name, name + "@mail.test", "0.00");
        sql("INSERT INTO cycle_list (uid) VALUES (?)", uid);
        return uid;
    }

    static Ask_Code_Screen askCode(MainActivity main) {
        click(main, R.id.btnStartEarn);
        return next(main, Ask_Code_Screen.class);
    }

    static PaymentOption payWithCode(MainActivity main, String code) {
        Ask_Code_Screen ask = askCode(main);
        // The Yes button reveals the code field, which stays hidden until then.
        click(ask, R.id.btnYes);
        type(ask, R.id.edtFriendCode, code);
        click(ask, R.id.btnPayment);
        return next(ask, PaymentOption.class);
    }

    @Test
    public void friendCodeMustBeGivenAndHaveARunningCycle() throws Exception {
        String bob = owner("Bob");
        String carl = user("Carl", "carl@mail.test", "0.00");
        user("Ann", "ann@mail.test", "0.00");
        Ask_Code_Screen ask = askCode(logIn("ann@mail.test"));
        assertFalse(shown(ask, R.id.Lin_Cycle_Code_Yes));
        click(ask, R.id.btnYes);
        assertTrue(shown(ask, R.id.Lin_Cycle_Code_Yes));
        // An empty code gets the prompt. Carl exists but has no cycle_list row, so his code is
        // refused as having no running cycle.
        toastsOnTap(ask, R.id.btnPayment,
                0, null, "Please Enter Friend Code. \nOR\n If You Don't have then Click on \"No, I Dont\" Button.",
                R.id.edtFriendCode, carl, "This Friend has not any current Investment Cycle Running. Please Try other Friend Code");
        type(ask, R.id.edtFriendCode, bob);
        click(ask, R.id.btnPayment);
        next(ask, PaymentOption.class);
        // The accepted code is kept in Const.Referal_Code for the payment that follows.
        assertEquals(bob, Const.Referal_Code);
    }

    @Test
    public void suggestionsListRunningCyclesToPickFrom() throws Exception {
        String bob = owner("Bob");
        user("Ann", "ann@mail.test", "0.00");
        Ask_Code_Screen ask = askCode(logIn("ann@mail.test"));
        click(ask, R.id.btnNo);
        ReferCodeSugestion pick = next(ask, ReferCodeSugestion.class);
        GridView grid = pick.findViewById(R.id.listCodeSugestion);
        // Bob is the only owner, so the grid ends up with exactly one suggestion, filled in by a
        // background call.
        await(() -> grid.getChildCount() == 1);
        assertEquals(bob, text(pick, R.id.txtCodeNo));
        assertEquals("Bob", text(pick, R.id.txtRecommended));
        // Neither the tick nor the Next button shows until a suggestion is tapped.
        assertFalse(shown(pick, R.id.imgSelect) || shown(pick, R.id.btnNext));
        grid.getChildAt(0).performClick();
        await(() -> shown(pick, R.id.imgSelect));
        assertTrue(shown(pick, R.id.btnNext));
        click(pick, R.id.btnNext);
        next(pick, PaymentOption.class);
        assertEquals(bob, Const.Referal_Code);
    }

    @Test
    public void walletPaysTheCycleWhichTheFriendCounts() throws Exception {
        String bob = owner("Bob");
        String ann = user("Ann", "ann@mail.test", "10.00");
        MainActivity main = logIn("ann@mail.test");
        PaymentOption pay = payWithCode(main, bob);
        // With 10.00 only the wallet button shows. The other tests show that 3.00 offers both
        // buttons and 0.00 offers only PayPal.
        assertFalse(shown(pay, R.id.btnPaypal));
        click(pay, R.id.btnWallet);
        Thank_You thanks = next(pay, Thank_You.class);
        // Paying by wallet takes 5.50 from the balance: 10.00 becomes 4.50.
        assertEquals("4.50", sql("SELECT earning FROM user WHERE uid = ?", ann));
        // The new cycle row names Bob as referrer and wallet as the pay type, with a positive
        // pay_id.
        assertEquals(bob + " wallet", sql("SELECT concat(ref_id, ' ', pay_type) FROM cycle WHERE uid = ? AND pay_id > 0", ann));
        // Going back from Thank_You resumes the main screen, which must now show Ann's own cycle
        // with nobody in it.
        back(thanks, main);
        assertEquals("Still No User Join You. wait while joining.;", await(() -> rows(main).isEmpty() ? null : rows(main)));
        MainActivity bobs = logIn("Bob@mail.test");
        // Bob's cycle now counts Ann as its first joined user, ticked.
        assertEquals("User 1 Join +;", await(() -> rows(bobs).isEmpty() ? null : rows(bobs)));
    }

    @Test
    public void walletBelowTheCyclePriceIsRefused() throws Exception {
        String bob = owner("Bob");
        user("Ann", "ann@mail.test", "3.00");
        PaymentOption pay = payWithCode(logIn("ann@mail.test"), bob);
        assertTrue(shown(pay, R.id.btnWallet) && shown(pay, R.id.btnPaypal));
        // The wallet button is shown below the price, but a tap must only toast and take no money.
        toastsOnTap(pay, R.id.btnWallet, 0, null, "Email/Password does not match. Please enter correct email/password.");
        // Balance and cycle count are read in one query, and must still be 3.00 and no cycle row.
        assertEquals("3.00 0", sql("SELECT concat(earning, ' ', (SELECT count(*) FROM cycle)) FROM user WHERE name = 'Ann'"));
    }

    @Test
    public void payPalCreatesTheCycleOnlyWhenPaid() throws Exception {
        String bob = owner("Bob");
        String ann = user("Ann", "ann@mail.test", "0.00");
        MainActivity main = logIn("ann@mail.test");
        PaymentOption pay = payWithCode(main, bob);
        // With an empty wallet only the PayPal button is offered.
        assertFalse(shown(pay, R.id.btnWallet));
        click(pay, R.id.btnPaypal);
        SubscriptionActivity paypal = next(pay, SubscriptionActivity.class);
        // OnStandIn resets the paid id to null before each test, so this first payment is refused.
        assertEquals("PayPal payment was not completed. No cycle was started.", text(paypal, R.id.txtPaymentStatus));
        assertEquals("0", sql("SELECT count(*) FROM cycle"));
        // setPaid lets the next attempt succeed with the id PAY-7, as the final check shows.
        PayPal.setPaid("PAY-7");
        pay = payWithCode(main, bob);
        click(pay, R.id.btnPaypal);
        // A paid subscription moves straight on to Thank_You, and the cycle row keeps PayPal's id
        // as pay_id.
        next(next(pay, SubscriptionActivity.class), Thank_You.class);
        assertEquals("paypal PAY-7", sql("SELECT concat(pay_type, ' ', pay_id) FROM cycle WHERE uid = ? AND ref_id = ?", ann, bob));
    }
}

/*
 * Checks the money screens reached through the drawer: sending to another user, the transfer
 * history, the withdrawal request and the contact form. Each test seeds users with a balance and
 * drives the form with OnStandIn's helpers. It then checks the screen, the toasts in validation
 * order, and the rows written to user, transaction, payment_request or contact.
 */
package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MoneyTest extends OnStandIn {

    /**
     * Joins the five texts of one history row, each followed by a bar: heading, name, email,
     * amount, date.
     */
    static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.txtCashHeading, R.id.txtFromName, R.id.txtFromEmail, R.id.txtAmount, R.id.txtDate})
            b.append(((TextView) row.findViewById(id)).getText()).append("|");
        return b.toString();
    }

    @Test
    public void sendMoneyMovesItToTheFriend() throws Exception {
        String ann = user("Ann", "ann@mail.test", "10.00");
        String bob = user("Bob", "bob@mail.test", "1.00");
        SendMoney send = next(fromDrawer(logIn("ann@mail.test"), 0), SendMoney.class);
        assertEquals("$10.00", text(send, R.id.txtCurrent_balance));
        type(send, R.id.edtAmt, "4");
        type(send, R.id.edtemail_send, "bob@mail.test");
        click(send, R.id.Lin_sendRequest);
        next(send, MainActivity.class);
        // Both balances move by the sent amount: Ann goes from 10.00 to 6.00 and Bob from 1.00 to
        // 5.00.
        assertEquals("6.00 5.00", sql("SELECT concat(a.earning, ' ', b.earning) FROM user a, user b WHERE a.uid = ? AND b.uid = ?", ann, bob));
        // from1 and to1 hold the sender's and the receiver's uids.
        assertEquals("4.00", sql("SELECT amount FROM transaction WHERE from1 = ? AND to1 = ?", ann, bob));
    }

    @Test
    public void sendMoneyRefusesBadInput() throws Exception {
        user("Ann", "ann@mail.test", "10.00");
        SendMoney send = next(fromDrawer(logIn("ann@mail.test"), 0), SendMoney.class);
        // A lone point counts as no amount, and 10.01 is one cent over the 10.00 balance. A
        // well-formed but unregistered address is refused by the backend.
        toastsOnTap(send, R.id.Lin_sendRequest,
                0, null, "Please enter Amount",
                R.id.edtAmt, ".", "Please enter Amount",
                R.id.edtAmt, "10.01", "You have enter amount more then your wallet balance.",
                R.id.edtAmt, "2", "Please enter Paypal Email ID",
                R.id.edtemail_send, "bob", "Please enter Valid Email",
                R.id.edtemail_send, "nobody@mail.test", "This Email Id is not registered with us.");
        // None of the refused taps may touch the balance.
        assertEquals("10.00", sql("SELECT earning FROM user WHERE email = 'ann@mail.test'"));
    }

    @Test
    public void historyShowsSentAndReceivedNewestFirst() throws Exception {
        String ann = user("Ann", "ann@mail.test", "10.00");
        String bob = user("Bob", "bob@mail.test", "0.00");
        SendMoney send = next(fromDrawer(logIn("ann@mail.test"), 0), SendMoney.class);
        click(send, R.id.btnHistory);
        MoneyTransferHistory empty = next(send, MoneyTransferHistory.class);
        // With no transaction rows, the history shows its empty message instead of a list.
        await(() -> shown(empty, R.id.txtNoTransaction));
        String insert = "INSERT INTO transaction (from1, to1, amount, from_name, to_name, from_email, to_email, date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        sql(insert, ann, bob, "2.00", "Ann", "Bob", "ann@mail.test", "bob@mail.test", "2026-03-05 14:30:00");
        sql(insert, bob, ann, "1.50", "Bob", "Ann", "bob@mail.test", "ann@mail.test", "2026-04-07 09:00:00");
        // A fresh history screen is opened so that it loads the inserted rows.
        click(send, R.id.btnHistory);
        MoneyTransferHistory history = next(send, MoneyTransferHistory.class);
        ListView list = history.findViewById(R.id.listViewHistory);
        await(() -> list.getChildCount() == 2);
        // The later transfer comes first. Bob's payment to Ann shows as received, from Bob with
        // his email, with the date as day and short month.
        assertEquals("Cash Received|From: Bob|Email: bob@mail.test|$1.50|07 Apr|", row(list, 0));
        // Ann's own transfer shows as sent, with the name field reading To: and the receiver's
        // name and email.
        assertEquals("Cash Transfer|To: Bob|Email: bob@mail.test|$2.00|05 Mar|", row(list, 1));
        // Received rows get a heading colour of their own.
        assertEquals(Color.parseColor("#048966"), ((TextView) list.getChildAt(0).findViewById(R.id.txtCashHeading)).getCurrentTextColor());
    }

    @Test
    public void paymentRequestShowsChargesAndIsRecorded() throws Exception {
        String ann = user("Ann", "ann@mail.test", "10.00");
        PaymentRequest request = next(fromDrawer(logIn("ann@mail.test"), 1), PaymentRequest.class);
        // The amount field starts at the whole balance.
        assertEquals("10.00", text(request, R.id.edtwithAmt));
        // The charge is a tenth of the amount and the payout is the rest: 10.00 gives 1.00 and
        // 9.00.
        assertEquals("$1.00 $9.00", text(request, R.id.txtProcessCharge) + " " + text(request, R.id.txtTotalWithdrawl));
        type(request, R.id.edtwithAmt, "5");
        // Typing a new amount updates both figures without a tap: 5.00 gives 0.50 and 4.50.
        assertEquals("$0.50 $4.50", text(request, R.id.txtProcessCharge) + " " + text(request, R.id.txtTotalWithdrawl));
        type(request, R.id.edtPaypalID, "ann@pay.test");
        click(request, R.id.Lin_sendRequest);
        next(request, MainActivity.class);
        assertEquals("5.00 ann@pay.test", sql("SELECT concat(amount, ' ', paypal_id) FROM payment_request WHERE uid = ?", ann));
        // The requested amount leaves the wallet at once: 10.00 minus 5.00.
        assertEquals("5.00", sql("SELECT earning FROM user WHERE uid = ?", ann));
    }

    @Test
    public void paymentRequestRefusesBadInput() throws Exception {
        user("Ann", "ann@mail.test", "10.00");
        PaymentRequest request = next(fromDrawer(logIn("ann@mail.test"), 1), PaymentRequest.class);
        // The amount is cleared first here because the field starts with the balance in it, and 11
        // exceeds the 10.00 balance.
        toastsOnTap(request, R.id.Lin_sendRequest,
                R.id.edtwithAmt, "", "Please enter Amount",
                R.id.edtwithAmt, ".", "Please enter Amount",
                R.id.edtwithAmt, "11", "You have enter amount more then your wallet balance.",
                R.id.edtwithAmt, "3", "Please enter Paypal Email ID",
                R.id.edtPaypalID, "ann", "Please enter Valid Email");
        // No refused request may be stored.
        assertEquals("0", sql("SELECT count(*) FROM payment_request"));
    }

    @Test
    public void contactUsStoresTheMessage() throws Exception {
        String ann = user("Ann", "ann@mail.test", "0.00");
        ContactUS contact = next(fromDrawer(logIn("ann@mail.test"), 2), ContactUS.class);
        // Quotes and a backslash in the subject and body must reach the database exactly as typed.
        toastsOnTap(contact, R.id.Lin_sendRequest,
                0, null, "Please enter Subject",
                R.id.edtSubject, "Ann's \"question\"", "Please enter your Query or Question",
                R.id.edtBody, "Where's my money? C:\\wallet", "We have received your Feedback and we will get back with you.");
        // A stored message closes the form.
        assertTrue(contact.isFinishing());
        assertEquals("Ann|Ann's \"question\"|Where's my money? C:\\wallet",
                sql("SELECT concat(name, '|', subject, '|', body) FROM contact WHERE uid = ?", ann));
    }
}

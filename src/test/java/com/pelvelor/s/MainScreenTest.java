/*
 * Checks the main screen: the welcome line, balance and code, and the switch between the
 * start-earning panel and the cycle status list. It also checks the refresh button, the redirect
 * to Login and the drawer entries. rows turns the expandable list into one string so a test can
 * compare the whole status list at once.
 */
package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends OnStandIn {

    /** The cycle status rows under the group: each row's text and whether it has its tick. */
    static String rows(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.expandableListView1);
        StringBuilder rows = new StringBuilder();
        // The loop starts at 1 because child 0 is the group header, and only rows currently laid
        // out are counted. For example, two joined users give User 1 Join +;User 2 Join +;.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.txtName)).getText())
                    .append(row.findViewById(R.id.imgbtnRightMark).getVisibility() == View.VISIBLE ? "+" : "").append(";");
        }
        return rows.toString();
    }

    @Test
    public void showsTheUserAndStartEarningWithoutACycle() throws Exception {
        String uid = user("Ann", "ann@mail.test", "12.50");
        MainActivity main = logIn("ann@mail.test");
        assertEquals("Welcome, Ann", text(main, R.id.txtNameDisplay));
        // The balance is shown with a dollar sign and two decimals.
        assertEquals("$12.50", text(main, R.id.txtCurrent_balance));
        assertEquals(uid, text(main, R.id.txtCouponCode));
        assertTrue(shown(main, R.id.Lin_New_start_earning));
        assertFalse(shown(main, R.id.Lin_Cycle_Status));
        // A change made straight in the database shows up only after Refresh reloads it through a
        // background call, hence the wait.
        sql("UPDATE user SET earning = 20 WHERE uid = ?", uid);
        click(main, R.id.btnRefresh);
        assertEquals("$20.00", await(() -> text(main, R.id.txtCurrent_balance).equals("$20.00") ? "$20.00" : null));
    }

    @Test
    public void cycleStatusListsEachJoinedUserAndFolds() throws Exception {
        String uid = user("Ann", "ann@mail.test", "0.00");
        sql("INSERT INTO cycle_list (uid) VALUES (?)", uid);
        for (String friend : new String[]{"Bob", "Cy"})
            sql("INSERT INTO cycle (uid, ref_id) VALUES (?, ?)", user(friend, friend + "@mail.test", "0.00"), uid);
        MainActivity main = logIn("ann@mail.test");
        assertTrue(shown(main, R.id.Lin_Cycle_Status));
        assertFalse(shown(main, R.id.Lin_New_start_earning));
        // Each cycle row naming Ann as ref_id is one joined user, numbered from 1.
        assertEquals("User 1 Join +;User 2 Join +;", await(() -> rows(main).isEmpty() ? null : rows(main)));
        ExpandableListView list = main.findViewById(R.id.expandableListView1);
        // The group starts expanded, so the first tap on its header collapses it and the second
        // expands it again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void aCycleNobodyJoinedSaysSo() throws Exception {
        sql("INSERT INTO cycle_list (uid) VALUES (?)", user("Ann", "ann@mail.test", "0.00"));
        MainActivity main = logIn("ann@mail.test");
        assertEquals("Still No User Join You. wait while joining.;", await(() -> rows(main).isEmpty() ? null : rows(main)));
    }

    @Test
    public void withNoSavedUserItSendsToLogin() {
        // With no user logged in, opening the main screen directly must lead to Login.
        next(open(MainActivity.class, null), Login.class);
    }

    @Test
    public void drawerOpensSendMoneyPaymentRequestAndContactUs() throws Exception {
        user("Ann", "ann@mail.test", "3.00");
        MainActivity main = logIn("ann@mail.test");
        // Drawer entries 0, 1 and 2 must open SendMoney, PaymentRequest and ContactUS, matching
        // MainActivity's screen table.
        next(fromDrawer(main, 0), SendMoney.class);
        next(fromDrawer(main, 1), PaymentRequest.class);
        next(fromDrawer(main, 2), ContactUS.class);
    }
}

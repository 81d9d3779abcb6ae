// Stand-in for the PayPal payment service (not served by any registry reached here). It answers unpaid;
// only a test's own call to setPaid makes it hand back that payment id.
package com.paypal;

public final class PayPal {
    static String paidId = null;

    public static void setPaid(String paymentId) {
        paidId = paymentId;
    }

    // Returns the payment id, or null when the payment was not completed.
    public static String pay(String amount, String payerEmail) {
        return paidId;
    }
}

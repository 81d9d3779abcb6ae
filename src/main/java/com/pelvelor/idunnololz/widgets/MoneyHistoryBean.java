/*
 * Holds one money transfer as strings: the amount, the date, the two party ids, and their names
 * and emails, each behind a getter and setter.
 */
package com.pelvelor.idunnololz.widgets;

public class MoneyHistoryBean {
    /**
     * Every field starts as an empty string rather than null, so a getter called before its setter
     * returns empty text.
     */
    String Amount = "";
    String Date = "";
    String From = "";
    String To = "";
    String From_name = "";
    String To_name = "";
    String From_email = "";
    String To_email = "";

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getFrom_name() {
        return From_name;
    }

    public void setFrom_name(String from_name) {
        From_name = from_name;
    }

    public String getTo_name() {
        return To_name;
    }

    public void setTo_name(String to_name) {
        To_name = to_name;
    }

    public String getFrom_email() {
        return From_email;
    }

    public void setFrom_email(String from_email) {
        From_email = from_email;
    }

    public String getTo_email() {
        return To_email;
    }

    public void setTo_email(String to_email) {
        To_email = to_email;
    }
}

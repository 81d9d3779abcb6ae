/*
 * Holds one suggested referral code with its IsReco value and a name, all as strings that start
 * empty.
 */
package com.pelvelor.idunnololz.widgets;

public class ReferCodeBean {
    String Code = "";
    String IsReco = "";
    String Name = "";

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getIsReco() {
        return IsReco;
    }

    public void setIsReco(String isReco) {
        IsReco = isReco;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}

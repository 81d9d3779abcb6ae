/*
 * Holds a cycle identifier and a count as a plain mutable bean. It starts with an empty ID and a
 * zero count, and nothing checks what is set.
 */
package com.pelvelor.idunnololz.widgets;

public class CycleBean {
    String Cycle_ID = "";
    int CycleCount = 0;

    public String getCycle_ID() {
        return Cycle_ID;
    }

    public void setCycle_ID(String cycle_ID) {
        Cycle_ID = cycle_ID;
    }

    public int getCycleCount() {
        return CycleCount;
    }

    public void setCycleCount(int cycleCount) {
        CycleCount = cycleCount;
    }
}

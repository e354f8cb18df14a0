/*
 * Holds five order counts as plain int properties, each with a getter and setter and no other
 * logic.
 */
package com.quavavo.o2o.index.me.model;

/**
 * Order counts by state (order/count/user "totalMap"): to pay, to ship, to receive, to review, returns.
 */
public class OrderSate {

    /**
     * Every count starts at 0, so any count left unset reads as zero.
     */
    private int zfCount;
    private int fhCount;
    private int shCount;
    private int prCount;
    private int returnCount;

    public int getZfCount() {
        return zfCount;
    }

    public void setZfCount(int zfCount) {
        this.zfCount = zfCount;
    }

    public int getFhCount() {
        return fhCount;
    }

    public void setFhCount(int fhCount) {
        this.fhCount = fhCount;
    }

    public int getShCount() {
        return shCount;
    }

    public void setShCount(int shCount) {
        this.shCount = shCount;
    }

    public int getPrCount() {
        return prCount;
    }

    public void setPrCount(int prCount) {
        this.prCount = prCount;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(int returnCount) {
        this.returnCount = returnCount;
    }
}

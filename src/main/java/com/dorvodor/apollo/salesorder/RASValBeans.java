/*
 * Serializable holder of order, available and pending values plus RAS type and dealer payment
 * type, all as strings with plain accessors.
 */
package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

public class RASValBeans implements Serializable {

    /**
     * No field has a default, so each reads back as null until set; nothing here parses or
     * validates the values.
     */
    String orderVal;
    String avialableVal;
    String pendingVal;
    String rasType;
    String dealerPaymentType;

    public String getOrderVal() {
        return orderVal;
    }

    public void setOrderVal(String orderVal) {
        this.orderVal = orderVal;
    }

    public String getAvialableVal() {
        return avialableVal;
    }

    public void setAvialableVal(String avialableVal) {
        this.avialableVal = avialableVal;
    }

    public String getPendingVal() {
        return pendingVal;
    }

    public void setPendingVal(String pendingVal) {
        this.pendingVal = pendingVal;
    }

    public String getRasType() {
        return rasType;
    }

    public void setRasType(String rasType) {
        this.rasType = rasType;
    }

    public String getDealerPaymentType() {
        return dealerPaymentType;
    }

    public void setDealerPaymentType(String dealerPaymentType) {
        this.dealerPaymentType = dealerPaymentType;
    }
}

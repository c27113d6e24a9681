/*
 * Serializable value holder for a quotation value, sales order value, payment method, RAS type and
 * dealer payment type, all kept as strings with plain getters and setters.
 */
package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

public class QuotationBean implements Serializable {

    /**
     * Values are stored as text and every field starts as null, so callers must parse amounts
     * themselves.
     */
    String quotationVal;
    String salesOrderVal;
    String paymentMethod;
    String rasType;
    String dealerPaymentType;

    public String getRasType() {
        return rasType;
    }

    public void setRasType(String rasType) {
        this.rasType = rasType;
    }

    public String getQuotationVal() {
        return quotationVal;
    }

    public void setQuotationVal(String quotationVal) {
        this.quotationVal = quotationVal;
    }

    public String getSalesOrderVal() {
        return salesOrderVal;
    }

    public void setSalesOrderVal(String salesOrderVal) {
        this.salesOrderVal = salesOrderVal;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDealerPaymentType() {
        return dealerPaymentType;
    }

    public void setDealerPaymentType(String dealerPaymentType) {
        this.dealerPaymentType = dealerPaymentType;
    }
}

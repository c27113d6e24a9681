/*
 * Holds one warranty history record as six plain strings (customer name and number, warranty
 * number and date, invoice number and date), with a getter and a setter for each. No value is
 * parsed or checked, so dates keep whatever text the caller supplies.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class WarrantyHistoryBean {
    /**
     * These fields are public, so code may assign them directly as well as through the accessors,
     * and both paths change the same value.
     */
    public String warrantyCustName;
    public String warrantyCustNo;
    public String warrantyNo;
    public String warrantyDate;
    public String warrantyInvoiceNo;
    public String warrantyInvoiceDate;

    public String getWarrantyCustName() {
        return warrantyCustName;
    }

    public void setWarrantyCustName(String warrantyCustName) {
        this.warrantyCustName = warrantyCustName;
    }

    public String getWarrantyCustNo() {
        return warrantyCustNo;
    }

    public void setWarrantyCustNo(String warrantyCustNo) {
        this.warrantyCustNo = warrantyCustNo;
    }

    public String getwarrantyNo() {
        return warrantyNo;
    }

    public void setwarrantyNo(String warrantyNo) {
        this.warrantyNo = warrantyNo;
    }

    public String getwarrantyDate() {
        return warrantyDate;
    }

    public void setwarrantyDate(String warrantyDate) {
        this.warrantyDate = warrantyDate;
    }

    public String getwarrantyInvoiceNo() {
        return warrantyInvoiceNo;
    }

    public void setwarrantyInvoiceNo(String warrantyInvoiceNo) {
        this.warrantyInvoiceNo = warrantyInvoiceNo;
    }

    public String getwarrantyInvoiceDate() {
        return warrantyInvoiceDate;
    }

    public void setwarrantyInvoiceDate(String warrantyInvoiceDate) {
        this.warrantyInvoiceDate = warrantyInvoiceDate;
    }
}

/*
 * Holds one pending cheque row as display-ready strings. PendingChequeReports fills it from the
 * local table with formatted dates and amount, and OrderAdapter reads it to draw a row. The fields
 * are public and also have getters and setters.
 */
package com.dorvodor.apollo.myaccount;

public class PendingChequesBean {
	public String invoiceNo;
	public String date;
	public String daysLag;
	public String invoiceAmount;
	public String RASType;
	public String baseDate;

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getdaysLag() {
		return daysLag;
	}

	public void setdaysLag(String daysLag) {
		this.daysLag = daysLag;
	}

	public String getRASType() {
		return RASType;
	}

	public void setRASType(String RASType) {
		this.RASType = RASType;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getBaseDate() {
		return baseDate;
	}

	public void setBaseDate(String baseDate) {
		this.baseDate = baseDate;
	}
}

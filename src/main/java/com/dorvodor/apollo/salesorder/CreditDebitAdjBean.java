package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

/**
 * One credit/debit adjustment row. Serializable so the list can be put in an Intent extra; every
 * value is kept as a string and may be null.
 */
public class CreditDebitAdjBean implements Serializable {

	public String nature;
	public String invNo;
	public String assignNo;
	public String invDate;
	public String invAmt;
	public String currency;
	public String text;

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getInvNo() {
		return invNo;
	}

	public void setInvNo(String invNo) {
		this.invNo = invNo;
	}

	public String getAssignNo() {
		return assignNo;
	}

	public void setAssignNo(String assignNo) {
		this.assignNo = assignNo;
	}

	public String getInvDate() {
		return invDate;
	}

	public void setInvDate(String invDate) {
		this.invDate = invDate;
	}

	public String getInvAmt() {
		return invAmt;
	}

	public void setInvAmt(String invAmt) {
		this.invAmt = invAmt;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

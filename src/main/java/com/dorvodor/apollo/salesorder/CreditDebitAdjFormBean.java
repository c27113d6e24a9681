/*
 * Holds one credit or debit line as plain strings: nature, invoice and assignment numbers, invoice
 * and due dates, amount and year. Values are public fields with matching getters and setters, and
 * none is parsed or checked, so formats are whatever the caller stores.
 */
package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

/**
 * Serializable lets an instance, or an ArrayList of them, travel in an Intent extra or Bundle.
 */
public class CreditDebitAdjFormBean implements Serializable {

	public String nature;
	public String invNo;
	public String assignNo;
	public String invDate;
	public String dueDate;
	public String invAmt;
	public String year;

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

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getInvAmt() {
		return invAmt;
	}

	public void setInvAmt(String invAmt) {
		this.invAmt = invAmt;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}

/*
 * Holds three credit values as plain strings in public fields, with lowercase-prefixed getters and
 * setters. Nothing is parsed or checked, so callers convert the numbers themselves.
 */
package com.dorvodor.apollo.salesorder;

public class CreditControl {
	
	public String rasType;
	public String creditLimit;
	public String usedCredit;
	public String getrasType() {
	return rasType;
	}
	public void setrasType(String rasType) {
	this.rasType = rasType;
	}
	public String getcreditLimit() {
	return creditLimit;
	}
	public void setcreditLimit(String creditLimit) {
	this.creditLimit = creditLimit;
	}
	public String getusedCredit() {
	return usedCredit;
	}
	public void setusedCredit(String usedCredit) {
	this.usedCredit = usedCredit;
	}

}

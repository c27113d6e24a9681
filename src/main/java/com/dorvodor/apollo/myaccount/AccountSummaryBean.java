/*
 * Holds one account summary row as getAccSummary reads it: type, limit, net outstanding, available
 * limit and bank limit. All values stay strings, and the list row shows the bank limit only when
 * the type is CCFL.
 */
package com.dorvodor.apollo.myaccount;

public class AccountSummaryBean {
	public String rasType,limit,netOutStanding,avilableLimit,bankLimit;

	public String getRasType() {
		return rasType;
	}

	public void setRasType(String rasType) {
		this.rasType = rasType;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getNetOutStanding() {
		return netOutStanding;
	}

	public void setNetOutStanding(String netOutStanding) {
		this.netOutStanding = netOutStanding;
	}

	public String getAvilableLimit() {
		return avilableLimit;
	}

	public void setAvilableLimit(String avilableLimit) {
		this.avilableLimit = avilableLimit;
	}

	public String getBankLimit() {
		return bankLimit;
	}

	public void setBankLimit(String bankLimit) {
		this.bankLimit = bankLimit;
	}
	
	
	
}

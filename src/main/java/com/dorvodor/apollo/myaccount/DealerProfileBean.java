/*
 * Holds a dealer's profile details: code, contact number, address, state, pin code, city, e-mail
 * and contact person. Each is a public string with a getter and setter that read or write it
 * directly, with no checks, and unset fields stay null. The accessor names keep each field name's
 * own casing after get and set, for example getdealerpinCode.
 */
package com.dorvodor.apollo.myaccount;

public class DealerProfileBean {
	public String dealerAddress,dealerContactNo,dealerCode,dealerState,dealerpinCode,dealeremailID,dealercontactPerson,dealerCity;

	public String getdealerCode() {
		return dealerCode;
	}

	public void setdealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public String getdealerContactNo() {
		return dealerContactNo;
	}

	public void setdealerContactNo(String dealerContactNo) {
		this.dealerContactNo = dealerContactNo;
	}

	public String getdealerAddress() {
		return dealerAddress;
	}

	public void setdealerAddress(String dealerAddress) {
		this.dealerAddress = dealerAddress;
	}

	public String getdealerState() {
		return dealerState;
	}

	public void setdealerState(String dealerState) {
		this.dealerState = dealerState;
	}

	public String getdealerpinCode() {
		return dealerpinCode;
	}

	public void setdealerpinCode(String dealerpinCode) {
		this.dealerpinCode = dealerpinCode;
	}

	public String getdealerCity() {
		return dealerCity;
	}

	public void setdealerCity(String dealerCity) {
		this.dealerCity = dealerCity;
	}

	public String getdealeremailID() {
		return dealeremailID;
	}

	public void setdealeremailID(String dealeremailID) {
		this.dealeremailID = dealeremailID;
	}

	public String getdealercontactPerson() {
		return dealercontactPerson;
	}

	public void setdealercontactPerson(String dealercontactPerson) {
		this.dealercontactPerson = dealercontactPerson;
	}



	

}

/*
 * Holds one service contact as ten public string fields, each stored exactly as given with no
 * checks or conversion. Every field can be read or written directly, and most also have a getter
 * and a setter. Any field left unset stays null.
 */
package com.dorvodor.apollo.warrantyandclaims;

/**
 * One service contact row; every value is a string as stored.
 */
public class ServiceContactBean {

	/**
	 * All fields are public, so code may skip the accessors; a value written directly here is the
	 * same one the getters return.
	 */
	public String firmName;
	public String location;
	public String ownerName;
	public String contactNo;
	public String eMail;
	public String address1;
	public String address2;
	public String address3;
	public String city;
	public String pin;

	public String getfirmName() {
		return firmName;
	}

	public void setfirmName(String firmName) {
		this.firmName = firmName;
	}

	/**
	 * location and ownerName have setters but no getters, so their values are read only through
	 * the public fields.
	 */
	public void setlocation(String location) {
		this.location = location;
	}

	public void setownerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getcontactNo() {
		return contactNo;
	}

	public void setcontactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String getaddress1() {
		return address1;
	}

	public void setaddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}

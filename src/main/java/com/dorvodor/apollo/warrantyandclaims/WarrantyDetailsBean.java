/*
 * Holds the text values of one warranty row; WarrantyDetails fills it from cursor columns and
 * reads it back when building its table rows. Each field is public and also has a getter and
 * setter that only read or assign it, with no checks or conversion, so a null passed in stays
 * null. The item view fills the tyre, pattern, rim, category and material fields, and the header
 * view fills the invoice, customer and address fields. The bean built by each view carries only
 * its own group, and the other fields stay null.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class WarrantyDetailsBean {

	public String warrantyNo;
	public String warrantydate;
	public String warTyreSize;
	public String warTyreSerialNo;
	public String warProductPattern;
	public String warDealerNo;
	/**
	 * Holds whatever the caller stores; WarrantyDetails stores the output of
	 * Constants.getDateAsddmmmyyyy here, not the database value.
	 */
	public String warInvoiceDate;
	public String warInvoiceNo;
	public String warMobileNo;
	public String warCustName;
	public String warCustAdd1;
	public String warCustAdd2;
	public String warStreet;
	public String warState;
	public String warCity;
	public String warPin;
	public String warEmail;
	/**
	 * This field has no getter or setter, so it can only be read or written directly.
	 */
	public String warRemarks;
	public String warRimSize;
	public String warProdCat;
	public String warMatDesc;
	/**
	 * These three accessors use a capital W after get or set, unlike the lowercase pattern below,
	 * and callers must match that exact casing.
	 */
	public String getWarMatDesc() {
		return warMatDesc;
	}
	public void setWarMatDesc(String warMatDesc) {
		this.warMatDesc = warMatDesc;
	}
	public String getWarProdCat() {
		return warProdCat;
	}
	public void setWarProdCat(String warProdCat) {
		this.warProdCat = warProdCat;
	}
	public String getWarRimSize() {
		return warRimSize;
	}
	public void setWarRimSize(String warRimSize) {
		this.warRimSize = warRimSize;
	}

	/**
	 * warrantyNo is the only field that both the header view and the item view of WarrantyDetails
	 * set.
	 */
	public String getwarrantyNo() {
		return warrantyNo;
	}
	public void setwarrantyNo(String warrantyNo) {
		this.warrantyNo = warrantyNo;
	}
	public String getwarrantydate() {
		return warrantydate;
	}
	/**
	 * The setter name has a doubled w while the getter is getwarrantydate, so look for both exact
	 * names when changing this pair.
	 */
	public void setwwarrantydate(String warrantydate) {
		this.warrantydate = warrantydate;
	}
	public String getwarTyreSize() {
		return warTyreSize;
	}
	public void setwarTyreSize(String warTyreSize) {
		this.warTyreSize = warTyreSize;
	}
	public String getwarTyreSerialNo() {
		return warTyreSerialNo;
	}
	public void setwarTyreSerialNo(String warTyreSerialNo) {
		this.warTyreSerialNo = warTyreSerialNo;
	}
	public String getwarProductPattern() {
		return warProductPattern;
	}
	public void setwarProductPattern(String warProductPattern) {
		this.warProductPattern = warProductPattern;
	}
	public String getwarDealerNo() {
		return warDealerNo;
	}
	public void setwarDealerNo(String warDealerNo) {
		this.warDealerNo = warDealerNo;
	}
	public String getwarInvoiceDate() {
		return warInvoiceDate;
	}
	public void setwarInvoiceDate(String warInvoiceDate) {
		this.warInvoiceDate = warInvoiceDate;
	}
	public String getwarInvoiceNo() {
		return warInvoiceNo;
	}
	public void setwarInvoiceNo(String warInvoiceNo) {
		this.warInvoiceNo = warInvoiceNo;
	}
	public String getwarMobileNo() {
		return warMobileNo;
	}
	public void setwarMobileNo(String warMobileNo) {
		this.warMobileNo = warMobileNo;
	}
	public String getwarCustName() {
		return warCustName;
	}
	public void setwarCustName(String warCustName) {
		this.warCustName = warCustName;
	}
	public String getwarCustAdd1() {
		return warCustAdd1;
	}
	public void setwarCustAdd1(String warCustAdd1) {
		this.warCustAdd1= warCustAdd1;
	}
	public String getwarCustAdd2() {
		return warCustAdd2;
	}
	public void setwarCustAdd2(String warCustAdd2) {
		this.warCustAdd2 = warCustAdd2;
	}
	public String getwarStreet() {
		return warStreet;
	}
	public void setwarStreet(String warStreet) {
		this.warStreet= warStreet;
	}
	public String getwarState() {
		return warState;
	}
	public void setwarState(String warState) {
		this.warState = warState;
	}
	public String getwarCity() {
		return warCity;
	}
	public void setwarCity(String warCity) {
		this.warCity = warCity;
	}
	public String getwarPin() {
		return warPin;
	}
	public void setwarPin(String warPin) {
		this.warPin= warPin;
	}
	public String getwarEmail() {
		return warEmail;
	}
	public void setwarEmail(String warEmail) {
		this.warEmail= warEmail;
	}

}

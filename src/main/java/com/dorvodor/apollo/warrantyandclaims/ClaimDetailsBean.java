/*
 * Carries one complaint's details as public String fields with plain getters and setters that
 * store and return values unchanged. ClaimDetails fills sixteen of these fields from a Claims row,
 * with SQL NULL already mapped to "" and the docket, inspection and invoice dates reformatted. It
 * then reads them back to draw its rows. Unlike ClaimBillingBean, this class does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class ClaimDetailsBean {
    /**
     * Public fields can be read or written directly, bypassing the accessors; ClaimDetails uses
     * only the setters and getters.
     */
    public String claimNo;
    /**
     * Holds whatever string it is given; when set by ClaimDetails it is the output of
     * Constants.getDateAsddmmmyyyy, not the raw column value.
     */
    public String docketdate;
    public String docketNo;
    public String dealerName;
    public String claimTyreSize;
    public String claimTyreSerialNo;
    public String claimCusName;
    public String claimCustMob;
    public String claimInspectionDate;
    public String cliamDisposition;
    public String claimDefectDesc;
    /**
     * Stored as text; ClaimDetails shows it without any numeric formatting.
     */
    public String claimAwardValue;
    public String claimInvoiceNo;
    public String clainInvoiceDate;
    /**
     * ClaimDetails fills this from the BrandDesc column and shows it under the label Product
     * Pattern.
     */
    public String claimBrand;
    public String claimCustAdd1;

    /**
     * claimWear and dealerNo are declared further down among the accessors; where they are
     * declared has no effect on behaviour.
     */
    public String getClaimWear() {
        return claimWear;
    }

    public void setClaimWear(String claimWear) {
        this.claimWear = claimWear;
    }

    /**
     * Holds the Pwear column text that ClaimDetails shows in its %Wear row.
     */
    public String claimWear;


    /**
     * ClaimDetails does not set claimTyreSize or any of the address and contact fields from here
     * down to claimEmail, so code reading them must expect null.
     */
    public String claimCustAdd2;
    public String claimStreet;
    public String claimState;
    public String claimCity;
    public String claimPin;
    public String claimEmail;

    public String getDealerNo() {
        return dealerNo;
    }

    public void setDealerNo(String dealerNo) {
        this.dealerNo = dealerNo;
    }

    /**
     * Set from the DealerNo column of the claim row, separately from the logged-in dealer shown in
     * the ClaimDetails header.
     */
    public String dealerNo;

    public String getClaimBrand() {
        return claimBrand;
    }

    public void setClaimBrand(String claimBrand) {
        this.claimBrand = claimBrand;
    }

    public String getClaimCustAdd1() {
        return claimCustAdd1;
    }

    public void setClaimCustAdd1(String claimCustAdd1) {
        this.claimCustAdd1 = claimCustAdd1;
    }

    public String getClaimCustAdd2() {
        return claimCustAdd2;
    }

    public void setClaimCustAdd2(String claimCustAdd2) {
        this.claimCustAdd2 = claimCustAdd2;
    }

    public String getClaimStreet() {
        return claimStreet;
    }

    public void setClaimStreet(String claimStreet) {
        this.claimStreet = claimStreet;
    }

    public String getClaimState() {
        return claimState;
    }

    public void setClaimState(String claimState) {
        this.claimState = claimState;
    }

    public String getClaimCity() {
        return claimCity;
    }

    public void setClaimCity(String claimCity) {
        this.claimCity = claimCity;
    }

    public String getClaimPin() {
        return claimPin;
    }

    public void setClaimPin(String claimPin) {
        this.claimPin = claimPin;
    }

    public String getClaimEmail() {
        return claimEmail;
    }

    public void setClaimEmail(String claimEmail) {
        this.claimEmail = claimEmail;
    }


    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getDocketdate() {
        return docketdate;
    }

    public void setDocketdate(String docketdate) {
        this.docketdate = docketdate;
    }

    public String getDocketNo() {
        return docketNo;
    }

    public void setDocketNo(String docketNo) {
        this.docketNo = docketNo;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getClaimTyreSize() {
        return claimTyreSize;
    }

    public void setClaimTyreSize(String claimTyreSize) {
        this.claimTyreSize = claimTyreSize;
    }

    public String getClaimTyreSerialNo() {
        return claimTyreSerialNo;
    }

    public void setClaimTyreSerialNo(String claimTyreSerialNo) {
        this.claimTyreSerialNo = claimTyreSerialNo;
    }

    public String getClaimCusName() {
        return claimCusName;
    }

    public void setClaimCusName(String claimCusName) {
        this.claimCusName = claimCusName;
    }

    public String getClaimCustMob() {
        return claimCustMob;
    }

    public void setClaimCustMob(String claimCustMob) {
        this.claimCustMob = claimCustMob;
    }

    public String getClaimInspectionDate() {
        return claimInspectionDate;
    }

    public void setClaimInspectionDate(String claimInspectionDate) {
        this.claimInspectionDate = claimInspectionDate;
    }

    public String getCliamDisposition() {
        return cliamDisposition;
    }

    public void setCliamDisposition(String cliamDisposition) {
        this.cliamDisposition = cliamDisposition;
    }

    public String getClaimDefectDesc() {
        return claimDefectDesc;
    }

    public void setClaimDefectDesc(String claimDefectDesc) {
        this.claimDefectDesc = claimDefectDesc;
    }

    public String getClaimAwardValue() {
        return claimAwardValue;
    }

    public void setClaimAwardValue(String claimAwardValue) {
        this.claimAwardValue = claimAwardValue;
    }

    public String getClaimInvoiceNo() {
        return claimInvoiceNo;
    }

    public void setClaimInvoiceNo(String claimInvoiceNo) {
        this.claimInvoiceNo = claimInvoiceNo;
    }

    public String getClainInvoiceDate() {
        return clainInvoiceDate;
    }

    public void setClainInvoiceDate(String clainInvoiceDate) {
        this.clainInvoiceDate = clainInvoiceDate;
    }
}

/*
 * Holds one claim's data as eleven plain String fields. Each field is read and written through a
 * matching getter and setter pair, with no checks, so any value, including null, is stored and
 * returned unchanged.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class ClaimNotInspectedBean {
	/**
	 * The fields have package access, so code in this package can set them directly without the
	 * setters. None is initialised, so each getter returns null until its setter has run.
	 */
	String ClaimCustNo,ClaimCategory,ClaimCusttName,ClaimInsDocNo,ClaimInsDocDate,ClaimInsReq,
	ClaimInsNo,
	ClaimInsBarnd,
	ClaimInsTyreSize,
	ClaimInsTyreSerialNo,
	ClaimInsRimSize;

public String getClaimCustNo(){
	return ClaimCustNo;
}
public void setClaimCustNo(String claimCustNo){
	ClaimCustNo=claimCustNo;
}
public String getClaimCategory(){
	return ClaimCategory;
}
public void setClaimCategory(String claimCategory){
	ClaimCategory=claimCategory;
}
/**
 * The customer-name accessors read and write the field ClaimCusttName, whose spelling differs from
 * the method names; a search for the field by the accessor name will not find it.
 */
public String getClaimCustName(){
	return ClaimCusttName;
}
public void setClaimCustName(String claimCustName){
	ClaimCusttName=claimCustName;
}
public String getClaimInsTyreSerialNo() {
	return ClaimInsTyreSerialNo;
}
public void setClaimInsTyreSerialNo(String claimInsTyreSerialNo) {
	ClaimInsTyreSerialNo = claimInsTyreSerialNo;
}
public String getClaimInsRimSize() {
	return ClaimInsRimSize;
}
public void setClaimInsRimSize(String claimInsRimSize) {
	ClaimInsRimSize = claimInsRimSize;
}
public String getClaimInsTyreSize() {
	return ClaimInsTyreSize;
}
public void setClaimInsTyreSize(String claimInsTyreSize) {
	ClaimInsTyreSize = claimInsTyreSize;
}
public String getClaimInsBarnd() {
	return ClaimInsBarnd;
}
public void setClaimInsBarnd(String claimInsBarnd) {
	ClaimInsBarnd = claimInsBarnd;
}
public String getClaimInsDocDate() {
	return ClaimInsDocDate;
}
public void setClaimInsDocDate(String claimInsDocDate) {
	ClaimInsDocDate = claimInsDocDate;
}
public String getClaimInsDocNo() {
	return ClaimInsDocNo;
}
public void setClaimInsDocNo(String claimInsDocNo) {
	ClaimInsDocNo = claimInsDocNo;
}
public String getClaimInsNo() {
	return ClaimInsNo;
}
public void setClaimInsNo(String claimInsNo) {
	ClaimInsNo = claimInsNo;
}
public String getClaimInsReq() {
	return ClaimInsReq;
}
public void setClaimInsReq(String claimInsReq) {
	ClaimInsReq = claimInsReq;
}



}

/*
 * Holder for TDS certificate fields. Only docNo has accessors; the other fields are used directly.
 */
package com.dorvodor.apollo.myaccount;

public class TDSCertificateBean {
	public String docNo;
	public String totalAmount;
	public String date;
	public String docText;

	public String getdocNo() {
		return docNo;
	}

	public void setdocNo(String docNo) {
		this.docNo = docNo;
	}

}

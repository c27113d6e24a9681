/*
 * Holds one credit note's values: GST amount, original invoice, odnNo, posting date, document text
 * and number, total amount, taxable value and date. Every field is a public string, so no format
 * is checked and no amount is tied to another, and any field stays null until set. Each getter and
 * setter reads or writes its one field directly.
 */
package com.dorvodor.apollo.myaccount;

public class CreditNoteBean {
	public String gstAmount;
	public String originalInvoice;
	public String odnNo;
	public String postingdate;
	public String docText;
	public String docNo;
	public String totalAmount;
	public String taxablevalue;
	/**
	 * Kept separate from postingdate, with its own accessors.
	 */
	public String date;

	public String getGstAmount() {
		return gstAmount;
	}

	public void setGstAmount(String gstAmount) {
		this.gstAmount = gstAmount;
	}

	public String getOriginalInvoice() {
		return originalInvoice;
	}

	public void setOriginalInvoice(String originalInvoice) {
		this.originalInvoice = originalInvoice;
	}

	public String getOdnNo() {
		return odnNo;
	}

	public void setOdnNo(String odnNo) {
		this.odnNo = odnNo;
	}

	public String getPostingdate() {
		return postingdate;
	}

	public void setPostingdate(String postingdate) {
		this.postingdate = postingdate;
	}

	public String getTaxablevalue() {
		return taxablevalue;
	}

	public void setTaxablevalue(String taxablevalue) {
		this.taxablevalue = taxablevalue;
	}

	public String getdocNo() {
		return docNo;
	}

	public void setdocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getdocText() {
		return docText;
	}

	public void setdocText(String docText) {
		this.docText = docText;
	}

	public String gettotalAmount() {
		return totalAmount;
	}

	public void settotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

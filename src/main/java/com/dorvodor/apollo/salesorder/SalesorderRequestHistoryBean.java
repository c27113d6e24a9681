/*
 * Holds one row of sales order request history as public string fields, each with a getter and
 * setter that only read or assign it.
 */
package com.dorvodor.apollo.salesorder;

public class SalesorderRequestHistoryBean {

	/**
	 * Starts as an empty string, so getMatNo returns "" rather than null before any set.
	 */
	public String matNo = "";
	/**
	 * These start as null; amounts and dates are kept as text and not parsed here, and all their
	 * accessors except getInvoiceAmount and setInvoiceAmount use a lowercase letter after get or
	 * set, such as getorderReqNo.
	 */
	public String invoiceNo, salesOrderNo, salesStatus, orderReqNo, orderReqDate, orderReqAmount, invoiceAmount;

	public String getMatNo() {
		return matNo;
	}

	public void setMatNo(String matNo) {
		this.matNo = matNo;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getorderReqNo() {
		return orderReqNo;
	}

	public void setorderReqNo(String orderReqNo) {
		this.orderReqNo = orderReqNo;
	}

	public String getorderReqDate() {
		return orderReqDate;
	}

	public void setorderReqDate(String orderReqDate) {
		this.orderReqDate = orderReqDate;
	}

	public String getinvoiceNo() {
		return invoiceNo;
	}

	public void setinvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getorderReqAmount() {
		return orderReqAmount;
	}

	public void setorderReqAmount(String orderReqAmount) {
		this.orderReqAmount = orderReqAmount;
	}

	public String getsalesOrderNo() {
		return salesOrderNo;
	}

	public void setsalesOrderNo(String salesOrderNo) {
		this.salesOrderNo = salesOrderNo;
	}

	public String getsalesStatus() {
		return salesStatus;
	}

	public void setsalesStatus(String salesStatus) {
		this.salesStatus = salesStatus;
	}
}

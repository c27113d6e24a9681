/*
 * Plain holder for one invoice line of sales order history. The fields are public, so they can be
 * read or set directly as well as through the lower-camel accessors.
 */
package com.dorvodor.apollo.salesorder;

/**
 * Bean class used to store sales order history detail values
 *
 */

public class SaleOrderHistoryDetailsBean  {

	public String invoiceNo;
	public String materialDesc;
	public String invoiceQuantity;
	public String invoiceAmount;
	public String totalAmount;
	/**
	 * The other fields start as null, but the material number defaults to an empty string, so
	 * readers get "" when it was never set.
	 */
	public String materialNo="";

	public String getMaterialNo() {
		return materialNo;
	}
	public void setMaterialNo(String materialNo) {
		this.materialNo = materialNo;
	}
	// Empty constructor
	public SaleOrderHistoryDetailsBean() {

	}
	public String getinvoiceNo() {
		return this.invoiceNo;
	}
	public void setinvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getmaterialDesc() {
		return this.materialDesc;
	}
	public void setmaterialDesc(String materialDesc) {
		this.materialDesc = materialDesc;
	}

	public String getinvoiceQuantity() {
		return this.invoiceQuantity;
	}
	public void setinvoiceQuantity(String invoiceQuantity) {
		this.invoiceQuantity = invoiceQuantity;
	}
	public String getinvoiceAmount() {
		return this.invoiceAmount;
	}
	public void setinvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String gettotalAmount() {
		return this.totalAmount;
	}
	public void settotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

}

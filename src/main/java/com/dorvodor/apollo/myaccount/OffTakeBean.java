/*
 * A plain holder for one row, filled through the off-prefixed setters; only some fields have
 * getters, and the rest can be reached only through the public fields.
 */
package com.dorvodor.apollo.myaccount;

/**
 * One offtake report row. Values are kept as the text given; quantity, totalSales and netValue
 * arrive already formatted.
 */
public class OffTakeBean {

	/**
	 * Every field is public and stays null until its setter is called.
	 */
	public String materialDesc;
	public String merchandiseVal;
	public String category;
	public String tax;
	public String totalSales;
	public String quantity;
	public String netValue;
	public String month;
	public String year;

	/**
	 * Each getter returns the stored string unchanged, or null if it was never set.
	 */
	public String getoffMaterialDesc() {
		return materialDesc;
	}

	public void setoffMaterialDesc(String materialDesc) {
		this.materialDesc = materialDesc;
	}

	public void setoffMerchandiseVal(String merchandiseVal) {
		this.merchandiseVal = merchandiseVal;
	}

	public String getoffCategory() {
		return category;
	}

	public void setoffCategory(String category) {
		this.category = category;
	}

	public void setoffTax(String tax) {
		this.tax = tax;
	}

	public String getOffTotalSales() {
		return totalSales;
	}

	public void setOffTotalSales(String totalSales) {
		this.totalSales = totalSales;
	}

	public String getoffQuantity() {
		return quantity;
	}

	public void setoffQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setoffNetValue(String netValue) {
		this.netValue = netValue;
	}

	public void setoffMonth(String month) {
		this.month = month;
	}

	public void setoffYear(String year) {
		this.year = year;
	}
}

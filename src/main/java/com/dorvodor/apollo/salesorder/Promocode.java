/*
 * Serializable holder for one promo offer's fields, all strings, so a list of them can travel
 * between screens as an intent extra.
 */
package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

public class Promocode implements Serializable {


	/**
	 * All fields are package-private Strings with no defaults, so unset values read back as null.
	 * The remaining fields are declared after the accessors below.
	 */
	String PromoCode;
	public String getPromoCodeDesc() {
		return PromoCodeDesc;
	}

	public void setPromoCodeDesc(String promoCodeDesc) {
		PromoCodeDesc = promoCodeDesc;
	}

	public String getMaterialDesc() {
		return MaterialDesc;
	}

	public void setMaterialDesc(String materialDesc) {
		MaterialDesc = materialDesc;
	}

	public String getPromoCode() {
		return PromoCode;
	}

	public void setPromoCode(String promoCode) {
		PromoCode = promoCode;
	}

	public String getDealerCode() {
		return DealerCode;
	}

	public void setDealerCode(String dealerCode) {
		DealerCode = dealerCode;
	}

	public String getDealerName() {
		return DealerName;
	}

	public void setDealerName(String dealerName) {
		DealerName = dealerName;
	}

	public String getMaterialCode() {
		return MaterialCode;
	}

	public void setMaterialCode(String materialCode) {
		MaterialCode = materialCode;
	}

	/**
	 * Quantity and discount are kept as text, exactly as displayed; nothing here parses them as
	 * numbers.
	 */
	public String getOrderQty() {
		return OrderQty;
	}

	public void setOrderQty(String orderQty) {
		OrderQty = orderQty;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	String PromoCodeDesc;
	String MaterialDesc;
	String DealerCode;
	String DealerName;
	String MaterialCode;
	String OrderQty;
	String Discount;
}

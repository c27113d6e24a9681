/*
 * Holds one line of a sales order being created as mutable string fields, with getters and setters
 * that only read or assign a field. Several concepts exist twice in differently cased fields, such
 * as MaterialCode and materialCode, and each has its own accessor pair, so a value set through one
 * accessor is not seen through the other. Quantities, prices and amounts are all kept as text and
 * never parsed here, so callers do any number handling. Because the class is Serializable, every
 * instance field goes along with a serialized copy.
 */
package com.dorvodor.apollo.salesorder;

import java.io.Serializable;

public class SalesOrderCreateBean implements Serializable {

	/**
	 * These capitalized fields are package-private and start as null; MaterialCode, MaterialDesc,
	 * OrderQty and PromoCodeDesc are reached through getMaterialCode, getMaterialDesc, getOrderQty
	 * and getPromoCodeDesc, not through their lowercase namesakes.
	 */
	String DealerCode;
	String DealerName;
	String MaterialCode;
	String MaterialDesc;
	String PromoCodeDesc;
	String OrderQty;
	String Discount;
	/**
	 * Public lowercase fields, null until set; getDiscount and setDiscount use discount here
	 * rather than Discount above.
	 */
	public String promocodeDes, promocodeselected, promocode, name, material, orderqty, discount, materialDesc;
	/**
	 * These four start as empty strings rather than null, so reading them before any setter
	 * returns "".
	 */
	public String BlockFlag = "", eligibleQty = "", eligibleValue = "", balanceQty = "";
	/**
	 * Plain int, so it is 0 until setItemPos is called.
	 */
	public int itemPos;
	/**
	 * Null until set; most accessors for this group keep a lowercase letter after get or set
	 * (getmaterialCode, gettyreSize), while matParent, matQuantityY, netPrice and expectedDate use
	 * the capitalized form.
	 */
	public String matParent, materialCode, itemNo, proCat, brand, width, tyreSize, tyreType, rasType, rasLimit, matQuantity, matQuantityY, unitPrice, totalAmount, netPrice, expectedDate;
	public String altSkuMat = "";
	public String materialQty = "";
	/**
	 * Boxed Boolean starting at false, not null.
	 */
	Boolean isSelected = false;
	/**
	 * Public and null until set; AltSku1 and AltSku1Desc1 are separate from altSkuMat above.
	 */
	public String AltSku1, AltSku1Desc1, MatFlag;

	public String getAltSkuMat() {
		return altSkuMat;
	}

	public void setAltSkuMat(String altSkuMat) {
		this.altSkuMat = altSkuMat;
	}

	public String getExpectedDate() {
		return expectedDate;
	}

	public void setExpectedDate(String expectedDate) {
		this.expectedDate = expectedDate;
	}

	public String getAltSku1() {
		return AltSku1;
	}

	public void setAltSku1(String altSku1) {
		AltSku1 = altSku1;
	}

	public String getAltSku1Desc1() {
		return AltSku1Desc1;
	}

	public void setAltSku1Desc1(String altSku1Desc1) {
		AltSku1Desc1 = altSku1Desc1;
	}


	public String getMatQuantityY() {
		return matQuantityY;
	}

	public void setMatQuantityY(String matQuantityY) {
		this.matQuantityY = matQuantityY;
	}

	public String getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(String netPrice) {
		this.netPrice = netPrice;
	}

	/**
	 * Returns MaterialDesc, which setmaterialDesc does not change.
	 */
	public String getMaterialDesc() {
		return MaterialDesc;
	}

	public void setMaterialDesc(String materialDesc) {
		MaterialDesc = materialDesc;
	}

	/**
	 * Returns OrderQty; getOrderqty reads the separate orderqty field.
	 */
	public String getOrderQty() {
		return OrderQty;
	}

	public void setOrderQty(String orderQty) {
		OrderQty = orderQty;
	}

	public String getPromoCodeDesc() {
		return PromoCodeDesc;
	}

	public void setPromoCodeDesc(String promoCodeDesc) {
		PromoCodeDesc = promoCodeDesc;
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

	/**
	 * Reads the capitalized MaterialCode; getmaterialCode further down reads the separate
	 * lowercase materialCode.
	 */
	public String getMaterialCode() {
		return MaterialCode;
	}

	public void setMaterialCode(String materialCode) {
		MaterialCode = materialCode;
	}

	public String getPromocodeDes() {
		return promocodeDes;
	}

	public void setPromocodeDes(String promocodeDes) {
		this.promocodeDes = promocodeDes;
	}

	public String getPromocodeselected() {
		return promocodeselected;
	}

	public void setPromocodeselected(String promocodeselected) {
		this.promocodeselected = promocodeselected;
	}

	public String getPromocode() {
		return promocode;
	}

	public void setPromocode(String promocode) {
		this.promocode = promocode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getOrderqty() {
		return orderqty;
	}

	public void setOrderqty(String orderqty) {
		this.orderqty = orderqty;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getBlockFlag() {
		return BlockFlag;
	}

	public void setBlockFlag(String BlockFlag) {
		this.BlockFlag = BlockFlag;
	}

	public String getEligibleQty() {
		return eligibleQty;
	}

	public void setEligibleQty(String eligibleQty) {
		this.eligibleQty = eligibleQty;
	}

	public String getEligibleValue() {
		return eligibleValue;
	}

	public void setEligibleValue(String eligibleValue) {
		this.eligibleValue = eligibleValue;
	}

	public String getBalanceQty() {
		return balanceQty;
	}

	public void setBalanceQty(String balanceQty) {
		this.balanceQty = balanceQty;
	}

	public int getItemPos() {
		return itemPos;
	}

	public void setItemPos(int itemPos) {
		this.itemPos = itemPos;
	}

	public String getMatParent() {
		return matParent;
	}

	public void setMatParent(String matParent) {
		this.matParent = matParent;
	}

	public String getMatFlag() {
		return MatFlag;
	}

	public void setMatFlag(String matFlag) {
		MatFlag = matFlag;
	}


	public String getproCat() {
		return proCat;
	}

	public void setproCat(String proCat) {
		this.proCat = proCat;
	}

	public String getitemNo() {
		return itemNo;
	}

	public void setitemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getbrand() {
		return brand;
	}

	public void setbrand(String brand) {
		this.brand = brand;
	}


	public String getwidth() {
		return width;
	}

	public void setwidth(String width) {
		this.width = width;
	}

	public String getmaterialCode() {
		return materialCode;
	}

	public void setmaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String gettyreSize() {
		return tyreSize;
	}

	public void settyreSize(String tyreSize) {
		this.tyreSize = tyreSize;
	}


	public String gettyreType() {
		return tyreType;
	}

	public void settyreType(String tyreType) {
		this.tyreType = tyreType;
	}

	public String getrasLimit() {
		return rasLimit;
	}

	public void setrasLimit(String rasLimit) {
		this.rasLimit = rasLimit;
	}

	public String getmatQuantity() {
		return matQuantity;
	}

	public void setmatQuantity(String matQuantity) {
		this.matQuantity = matQuantity;
	}

	public String getmaterialDesc() {
		return materialDesc;
	}

	public void setmaterialDesc(String materialDesc) {
		this.materialDesc = materialDesc;
	}

	public String getrasType() {
		return rasType;
	}

	public void setrasType(String rasType) {
		this.rasType = rasType;
	}

	public String getunitPrice() {
		return unitPrice;
	}

	public void setunitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String gettotalAmount() {
		return totalAmount;
	}

	public void settotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}


	public Boolean getisSelected() {
		return isSelected;
	}

	/**
	 * Accepts null, after which getisSelected returns null rather than false, so callers unboxing
	 * it to boolean must handle that.
	 */
	public void setisSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}


	public String getmaterialQty() {
		return materialQty;
	}

	public void setmaterialQty(String materialQty) {
		this.materialQty = materialQty;
	}

}

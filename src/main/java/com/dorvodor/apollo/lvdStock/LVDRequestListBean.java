/*
 * Holds one record of item, quantity, price, bid, manufacturing, date and terms text as a plain
 * serializable bean. Every field is a public String except a Boolean selection flag, and each
 * field has a getter and setter. Nothing here parses, validates or derives values, and each
 * accessor reads or writes only its own field. Because the fields are public, callers may use them
 * directly or through the accessors, and both paths touch the same storage.
 */
package com.dorvodor.apollo.lvdStock;

import java.io.Serializable;

public class LVDRequestListBean implements Serializable {
    /**
     * Quantities are kept as text, so comparing a bid against the minimum or maximum order
     * quantity needs the caller to parse them first; compared as strings, "10" sorts before "9".
     */
    public String maxOrdQuantity;
    public String itemNO;
    public String availableQuantity;
    public String minOrdQuantity;
    public String lvdNo;
    public String lvdStatus;
    public String lvdApprovedQty;

    /**
     * Price and amount values are text like the quantities, so any arithmetic, rounding or
     * currency handling happens in the caller after parsing.
     */
    public String matCode;
    public String lvdProcess;
    public String matDesc;
    public String basePrice;
    public String bidAmount;
    public String bidQuantity;
    public String tyreSize;
    public String mfgMonthy;
    public String mfgYear;

    /**
     * A Boolean wrapper rather than a primitive, so it stays null until setSelected is called;
     * unboxing it in a condition while it is null throws NullPointerException.
     */
    public Boolean isSelected;

    /**
     * Dates are plain strings with no format enforced here, so checking that the from date
     * precedes the to date or the closure date is the caller's job.
     */
    public String lvdFromDate;
    public String lvdToDate;
    public String bidClosureDate;

    /**
     * Ten separate term slots rather than a list; a caller wanting all terms must go through each
     * accessor pair, and slots never set stay null.
     */
    public String termAndCond1;
    public String termAndCond2;
    public String termAndCond3;
    public String termAndCond4;
    public String termAndCond5;
    public String termAndCond6;
    public String termAndCond7;
    public String termAndCond8;
    public String termAndCond9;
    public String termAndCond10;

    public String getMaxOrdQuantity() {
        return maxOrdQuantity;
    }

    public void setMaxOrdQuantity(String maxOrdQuantity) {
        this.maxOrdQuantity = maxOrdQuantity;
    }

    public String getTermAndCond1() {
        return termAndCond1;
    }

    public void setTermAndCond1(String termAndCond1) {
        this.termAndCond1 = termAndCond1;
    }

    public String getTermAndCond2() {
        return termAndCond2;
    }

    public void setTermAndCond2(String termAndCond2) {
        this.termAndCond2 = termAndCond2;
    }

    public String getTermAndCond3() {
        return termAndCond3;
    }

    public void setTermAndCond3(String termAndCond3) {
        this.termAndCond3 = termAndCond3;
    }

    public String getTermAndCond4() {
        return termAndCond4;
    }

    public void setTermAndCond4(String termAndCond4) {
        this.termAndCond4 = termAndCond4;
    }

    public String getTermAndCond5() {
        return termAndCond5;
    }

    public void setTermAndCond5(String termAndCond5) {
        this.termAndCond5 = termAndCond5;
    }

    public String getTermAndCond6() {
        return termAndCond6;
    }

    public void setTermAndCond6(String termAndCond6) {
        this.termAndCond6 = termAndCond6;
    }

    public String getTermAndCond7() {
        return termAndCond7;
    }

    public void setTermAndCond7(String termAndCond7) {
        this.termAndCond7 = termAndCond7;
    }

    public String getTermAndCond8() {
        return termAndCond8;
    }

    public void setTermAndCond8(String termAndCond8) {
        this.termAndCond8 = termAndCond8;
    }

    public String getTermAndCond9() {
        return termAndCond9;
    }

    public void setTermAndCond9(String termAndCond9) {
        this.termAndCond9 = termAndCond9;
    }

    public String getTermAndCond10() {
        return termAndCond10;
    }

    public void setTermAndCond10(String termAndCond10) {
        this.termAndCond10 = termAndCond10;
    }

    public String getBidClosureDate() {
        return bidClosureDate;
    }

    public void setBidClosureDate(String bidClosureDate) {
        this.bidClosureDate = bidClosureDate;
    }

    public String getLvdToDate() {
        return lvdToDate;
    }

    public void setLvdToDate(String lvdToDate) {
        this.lvdToDate = lvdToDate;
    }

    public String getLvdFromDate() {
        return lvdFromDate;
    }

    public void setLvdFromDate(String lvdFromDate) {
        this.lvdFromDate = lvdFromDate;
    }

    public String getMatCode() {
        return matCode;
    }

    public void setMatCode(String matCode) {
        this.matCode = matCode;
    }

    /**
     * Most accessors from here on use a lowercase letter after get or set; java.beans
     * introspection still maps getlvdProcess to the property lvdProcess, but direct callers must
     * match this exact casing.
     */
    public String getlvdProcess() {
        return lvdProcess;
    }

    public void setlvdProcess(String lvdProcess) {
        this.lvdProcess = lvdProcess;
    }

    public String getmatDesc() {
        return matDesc;
    }

    public void setmatDesc(String matDesc) {
        this.matDesc = matDesc;
    }

    public String getbasePrice() {
        return basePrice;
    }

    public void setbasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String gettyreSize() {
        return tyreSize;
    }

    public void settyreSize(String tyreSize) {
        this.tyreSize = tyreSize;
    }

    public String getmfgMonthy() {
        return mfgMonthy;
    }

    public void setmfgMonthy(String mfgMonthy) {
        this.mfgMonthy = mfgMonthy;
    }

    public String getmfgYear() {
        return mfgYear;
    }

    public void setmfgYear(String mfgYear) {
        this.mfgYear = mfgYear;
    }

    public String getbidAmount() {
        return bidAmount;
    }

    public void setbidAmount(String bidAmount) {
        this.bidAmount = bidAmount;
    }

    public String getbidQuantity() {
        return bidQuantity;
    }

    public void setbidQuantity(String bidQuantity) {
        this.bidQuantity = bidQuantity;
    }

    /**
     * Exposes the isSelected field under the bean property name selected and returns the wrapper
     * as is, so the result may be null.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    /**
     * Accepts null as well as true or false, which returns the flag to its unset state.
     */
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getitemNO() {
        return itemNO;
    }

    public void setitemNO(String itemNO) {
        this.itemNO = itemNO;
    }

    public String getavailableQuantity() {
        return availableQuantity;
    }

    public void setavailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public String getminOrdQuantity() {
        return minOrdQuantity;
    }

    public void setminOrdQuantity(String minOrdQuantity) {
        this.minOrdQuantity = minOrdQuantity;
    }

    public String getlvdNo() {
        return lvdNo;
    }

    public void setlvdNo(String lvdNo) {
        this.lvdNo = lvdNo;
    }

    public String getlvdStatus() {
        return lvdStatus;
    }

    public void setlvdStatus(String lvdStatus) {
        this.lvdStatus = lvdStatus;
    }

    /**
     * The approved quantity is stored independently of bidQuantity and the order limits; nothing
     * in this bean keeps these values consistent with each other.
     */
    public String getlvdApprovedQty() {
        return lvdApprovedQty;
    }

    public void setlvdApprovedQty(String lvdApprovedQty) {
        this.lvdApprovedQty = lvdApprovedQty;
    }
}

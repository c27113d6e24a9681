/*
 * Mutable record for one payment or cheque line: dealer, company, fiscal year and ledger keys,
 * cheque and invoice details, and a selection flag. Every value except the flag is stored as a
 * String, so dates and amounts hold whatever text the caller sets, with no parsing or validation
 * here. Each field has a plain getter and setter. The fields are package-private, so other classes
 * in the same package can also read and write them directly without going through the accessors.
 */
package com.dorvodor.apollo.makepayment;

public  class MakePaymentBean {

    /**
     * All String fields start as null, so each getter returns null until its setter has run.
     */
    String achFlag;
    String allocNo;
    String companyCode;
    String fiscalYear;
    String profitCenter;
    String dealerNo;
    String docNo;
    String chequeDD;
    String chequeDocNo;
    String entryDate;
    String currency;
    String chequeStatus;
    String drwanOnBank;
    /**
     * Dates such as entryDate, postingDate and chequeDate are raw strings in whatever format the
     * caller supplies.
     */
    String postingDate;
    String glAccount;

    public String getPayingSlipNo() {
        return payingSlipNo;
    }

    public void setPayingSlipNo(String payingSlipNo) {
        this.payingSlipNo = payingSlipNo;
    }

    String payingSlipNo;
    /**
     * This is a boxed Boolean starting at false, so a new bean is unselected. setSelected also
     * accepts null; after that, getSelected returns null, and unboxing it into a boolean would
     * throw a NullPointerException.
     */
    Boolean Selected =false;
    String chequeInvNo;
    String chequeInvDate;
    /**
     * Amounts are text such as "1500.00", so a caller must parse them before doing arithmetic or
     * numeric comparison.
     */
    String chequeInvAmount;
    String chequeDate;
    String chequeNo;
    String chequeAmount;
    String chequeRAStype;
    String chequeDueDate;

    public String getAchFlag() {
        return achFlag;
    }

    public void setAchFlag(String achFlag) {
        this.achFlag = achFlag;
    }

    public String getAllocNo() {
        return allocNo;
    }

    public void setAllocNo(String allocNo) {
        this.allocNo = allocNo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getDealerNo() {
        return dealerNo;
    }

    public void setDealerNo(String dealerNo) {
        this.dealerNo = dealerNo;
    }

    public String getChequeDD() {
        return chequeDD;
    }

    public void setChequeDD(String chequeDD) {
        this.chequeDD = chequeDD;
    }

    public String getChequeDocNo() {
        return chequeDocNo;
    }

    public void setChequeDocNo(String chequeDocNo) {
        this.chequeDocNo = chequeDocNo;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getChequeStatus() {
        return chequeStatus;
    }

    public void setChequeStatus(String chequeStatus) {
        this.chequeStatus = chequeStatus;
    }

    public String getDrwanOnBank() {
        return drwanOnBank;
    }

    public void setDrwanOnBank(String drwanOnBank) {
        this.drwanOnBank = drwanOnBank;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public String getGlAccount() {
        return glAccount;
    }

    public void setGlAccount(String glAccount) {
        this.glAccount = glAccount;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public void setSelected(Boolean selected) {
        Selected = selected;
    }


    public String getChequeInvNo() {
        return chequeInvNo;
    }

    public void setChequeInvNo(String chequeInvNo) {
        this.chequeInvNo = chequeInvNo;
    }

    public String getChequeInvDate() {
        return chequeInvDate;
    }

    public void setChequeInvDate(String chequeInvDate) {
        this.chequeInvDate = chequeInvDate;
    }

    public String getChequeInvAmount() {
        return chequeInvAmount;
    }

    public void setChequeInvAmount(String chequeInvAmount) {
        this.chequeInvAmount = chequeInvAmount;
    }


    public String getChequeDate() {
        return chequeDate;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public String getChequeAmount() {
        return chequeAmount;
    }

    public void setChequeAmount(String chequeAmount) {
        this.chequeAmount = chequeAmount;
    }

    public String getChequeRAStype() {
        return chequeRAStype;
    }

    /**
     * The assignment needs no this. prefix because the parameter name chequeRAS does not shadow
     * the field chequeRAStype.
     */
    public void setChequeRAStype(String chequeRAS) {
        chequeRAStype = chequeRAS;
    }


    public String getChequeDueDate() {
        return chequeDueDate;
    }

    public void setChequeDueDate(String chequeDueDate) {
        this.chequeDueDate = chequeDueDate;
    }
}

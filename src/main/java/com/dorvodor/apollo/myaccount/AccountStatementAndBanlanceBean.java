/*
 * Holds one account statement line: document number, text, date, cheque number, and credit and
 * debit amounts. All are public strings stored as given, with no parsing, format check or link
 * between the two amounts. Because the fields are public, the getters and setters are only one of
 * two ways to reach the same values, and any field stays null until set.
 */
package com.dorvodor.apollo.myaccount;

public class AccountStatementAndBanlanceBean {
    public String docNo, text, date, chequeNo, creditAmount, debitAmount;

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getdocNo() {
        return docNo;
    }

    public void setdocNo(String docNo) {
        this.docNo = docNo;
    }

    public String gettext() {
        return text;
    }

    public void settext(String text) {
        this.text = text;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String getchequeNo() {
        return chequeNo;
    }

    public void setchequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public String getcreditAmount() {
        return creditAmount;
    }

    public void setcreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }
}

/*
 * Holds one claim history entry as five public String fields with accessors that store and return
 * values unchanged. Only getClaimReqDate and setClaimReqDate use a capital letter after get or
 * set. The others, such as getclaimNo, must be called with their exact lowercase spelling.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class ClaimHistoryBean {
        public String claimNo;
        public String claimreqNo;
        public String claimReqDate;
        public String receiptDate;
        public String claimInvoice;


    public String getClaimReqDate() {
        return claimReqDate;
    }

    public void setClaimReqDate(String claimReqDate) {
        this.claimReqDate = claimReqDate;
    }

    public String getclaimNo() {
        return claimNo;
    }


    public void setclaimNo(String claimNo) {
        this.claimNo = claimNo;
    }


    public String getclaimreqNo()
    {
        return claimreqNo;
    }


    public void setclaimreqNo(String claimreqNo) {
        this.claimreqNo = claimreqNo;
    }


    public String getreceiptDate() {
        return receiptDate;
    }


    public void setreceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }


    public String getclaimInvoice() {
        return claimInvoice;
    }


    public void setclaimInvoice(String claimInvoice) {
        this.claimInvoice = claimInvoice;
    }


}

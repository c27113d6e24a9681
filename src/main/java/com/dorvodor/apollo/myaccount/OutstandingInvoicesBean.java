/*
 * Holds one outstanding invoice row as display-ready strings: getOutStandingInv fills it from the
 * local table, and OrderAdapter.getView copies it into the row's text views.
 */
package com.dorvodor.apollo.myaccount;

public class OutstandingInvoicesBean
{
    /**
     * Public fields bypass the setters. dueDate and invoiceDate hold already formatted dates, and
     * netOutstanding holds the result of Constants.removeDecimalPoints, not the raw table values.
     */
    public String invoiceNo;
    public String dueDate;
    public String invoiceDate;
    public String netOutstanding;
    public String rasType;
    public String noOfDays;

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }



    public String getinvoiceNo()
    {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo)
    {
        this.invoiceNo = invoiceNo;
    }

    public String getdueDate()
    {
        return dueDate;
    }

    public void setdueDate(String dueDate)
    {
        this.dueDate = dueDate;
    }

    public String getinvoiceDate()
    {
        return invoiceDate;
    }

    public void setinvoiceDate(String invoiceDate)
    {
        this.invoiceDate = invoiceDate;
    }

    public String getnetOutstanding()
    {
        return netOutstanding;
    }

    public void setnetOutstanding(String netOutstanding)
    {
        this.netOutstanding = netOutstanding;
    }

    public String getrasType()
    {
        return rasType;
    }

    public void setrasType(String rasType)
    {
        this.rasType = rasType;
    }

}

// Stand-in for the paynimo payment gateway SDK's Checkout: the request the app fills in and the
// gateway's answer, with only the members the app uses (and setResponse for the stand-in gateway).
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Checkout implements Serializable {

    private final MerchantRequestPayload request = new MerchantRequestPayload();
    private final MerchantResponsePayload response = new MerchantResponsePayload();
    private String merchantIdentifier, consumerIdentifier, consumerEmailID, consumerMobileNumber, consumerAccountNo;
    private final ArrayList<String[]> cartItems = new ArrayList<String[]>();

    public void setMerchantIdentifier(String v) { merchantIdentifier = v; }
    public void setTransactionIdentifier(String v) { request.transaction.identifier = v; }
    public void setTransactionReference(String v) { request.transaction.reference = v; }
    public void setTransactionType(String v) { request.transaction.type = v; }
    public void setTransactionSubType(String v) { request.transaction.subType = v; }
    public void setTransactionCurrency(String v) { request.transaction.currency = v; }
    public void setTransactionAmount(String v) { request.transaction.amount = v; }
    public void setTransactionDateTime(String v) { request.transaction.dateTime = v; }
    public void setConsumerIdentifier(String v) { consumerIdentifier = v; }
    public void setConsumerEmailID(String v) { consumerEmailID = v; }
    public void setConsumerMobileNumber(String v) { consumerMobileNumber = v; }
    public void setConsumerAccountNo(String v) { consumerAccountNo = v; }

    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount, String commissionAmount,
                            String sku, String reference, String descriptor, String providerIdentifier) {
        cartItems.add(new String[]{identifier, amount, surchargeOrDiscountAmount, commissionAmount, sku, reference,
                descriptor, providerIdentifier});
    }

    public MerchantRequestPayload getMerchantRequestPayload() { return request; }
    public MerchantResponsePayload getMerchantResponsePayload() { return response; }

    /** The gateway's answer for this request's transaction and amount. */
    public void setResponse(String statusCode, String statusMessage, String errorMessage, String identifier, String dateTime) {
        response.merchantTransactionIdentifier = request.transaction.identifier;
        PaymentTransaction t = response.paymentMethod.paymentTransaction;
        t.statusCode = statusCode;
        t.statusMessage = statusMessage;
        t.errorMessage = errorMessage;
        t.identifier = identifier;
        t.dateTime = dateTime;
        t.amount = request.transaction.amount;
        t.balanceAmount = "0.00";
    }

    public static class MerchantRequestPayload implements Serializable {
        final Transaction transaction = new Transaction();
        public Transaction getTransaction() { return transaction; }
    }

    public static class Transaction implements Serializable {
        String identifier, reference, type, subType, currency, amount, dateTime;
        public String getIdentifier() { return identifier; }
        public String getType() { return type; }
    }

    public static class MerchantResponsePayload implements Serializable {
        String merchantTransactionIdentifier = "";
        final PaymentMethod paymentMethod = new PaymentMethod();
        public String getMerchantTransactionIdentifier() { return merchantTransactionIdentifier; }
        public PaymentMethod getPaymentMethod() { return paymentMethod; }
    }

    public static class PaymentMethod implements Serializable {
        String bankSelectionCode = "";
        final PaymentTransaction paymentTransaction = new PaymentTransaction();
        public String getBankSelectionCode() { return bankSelectionCode; }
        public PaymentTransaction getPaymentTransaction() { return paymentTransaction; }
    }

    public static class PaymentTransaction implements Serializable {
        String statusCode = "", statusMessage = "", errorMessage = "", identifier = "", balanceAmount = "",
                dateTime = "", amount = "";
        final Instruction instruction = new Instruction();
        public String getStatusCode() { return statusCode; }
        public String getStatusMessage() { return statusMessage; }
        public String getErrorMessage() { return errorMessage; }
        public String getIdentifier() { return identifier; }
        public String getBalanceAmount() { return balanceAmount; }
        public String getDateTime() { return dateTime; }
        public String getAmount() { return amount; }
        public Instruction getInstruction() { return instruction; }
    }

    public static class Instruction implements Serializable {
        String statusCode = "";
        public String getStatusCode() { return statusCode; }
    }
}

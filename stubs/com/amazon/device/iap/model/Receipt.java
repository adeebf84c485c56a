// Stand-in for the Amazon appstore's purchase receipt (Receipt).
package com.amazon.device.iap.model;

public class Receipt {
    private final String receiptId;

    public Receipt(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getReceiptId() {
        return receiptId;
    }
}

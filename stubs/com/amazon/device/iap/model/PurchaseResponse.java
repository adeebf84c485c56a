// Stand-in for the Amazon appstore's answer to a purchase (PurchaseResponse), holding its receipt.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    private final Receipt receipt;

    public PurchaseResponse(Receipt receipt) {
        this.receipt = receipt;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}

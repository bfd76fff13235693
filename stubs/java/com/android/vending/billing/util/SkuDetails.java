// Stand-in for in-app billing item details: a plain stand-in (see IabHelper).
package com.android.vending.billing.util;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    /** The price. */
    public String b() {
        return price;
    }
}

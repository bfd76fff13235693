// Stand-in for an in-app billing purchase: a plain stand-in (see IabHelper).
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /** The item bought. */
    public String a() {
        return sku;
    }
}

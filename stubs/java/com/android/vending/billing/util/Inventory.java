// Stand-in for the in-app billing inventory: a plain stand-in (see IabHelper).
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    /** The item's details. */
    public SkuDetails a(String sku) {
        return details.get(sku);
    }

    /** Whether the item is owned. */
    public boolean b(String sku) {
        return purchases.containsKey(sku);
    }

    /** Whether the item's details came back. */
    public boolean c(String sku) {
        return details.containsKey(sku);
    }
}

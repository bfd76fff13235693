// Stand-in for the in-app billing helper: a plain stand-in that reaches no store and answers
// unpaid. Setup succeeds, the inventory owns nothing and every purchase flow ends in a failure.
// Only a test's own call (own, offer, approveNextPurchase, setBillingAvailable) changes that.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static boolean billingAvailable = true;
    private static boolean approveNextPurchase;
    private static final Set<String> owned = new HashSet<String>();
    private static final Map<String, String> prices = new HashMap<String, String>();

    private boolean setupDone;

    public IabHelper(Context context) {
    }

    /** For tests: whether setup succeeds. */
    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    /** For tests: marks an item owned. */
    public static void own(String sku) {
        owned.add(sku);
    }

    /** For tests: the next purchase flow is paid, and its item owned. */
    public static void approveNextPurchase() {
        approveNextPurchase = true;
    }

    /** For tests: gives an item's details with a price. */
    public static void offer(String sku, String price) {
        prices.put(sku, price);
    }

    /** For tests: back to unpaid, nothing offered, billing available. */
    public static void reset() {
        billingAvailable = true;
        approveNextPurchase = false;
        owned.clear();
        prices.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = billingAvailable;
        listener.onIabSetupFinished(billingAvailable ? new IabResult(0, "Setup successful.")
                : new IabResult(3, "Billing service unavailable on device."));
    }

    /** Whether setup has succeeded. */
    public boolean b() {
        return setupDone;
    }

    /**
     * Answers at once on the calling thread, without checking that setup succeeded. The billing
     * helper queries on a background thread and throws when setup is not done.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : owned) {
            inventory.purchases.put(sku, new Purchase(sku));
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (prices.containsKey(sku)) {
                    inventory.details.put(sku, new SkuDetails(prices.get(sku)));
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /** Starts a purchase flow, which the stand-in ends unpaid unless a test approved it. */
    public void a(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Answers at once with no purchase screen.
        if (approveNextPurchase) {
            approveNextPurchase = false;
            owned.add(sku);
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(-1005, "Purchase of " + sku + " not completed."), null);
        }
    }
}

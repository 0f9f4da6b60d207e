package nf.co.digitaldepths.funkyfactory.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reported as owned, by sku. */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    /** Returns the owned purchase of the sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Filled only by the helper from the store's answer. */
    void addPurchase(Purchase purchase) {
        // A second purchase of the same sku replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }
}

// Stand-in for the app store's billing service (no store exists here).
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service. It answers as for a player who has paid
 * nothing: no purchase ever completes, and an item is owned only when a test marks it so.
 */
public final class InAppBillingService {

    private static boolean billingSupported = true;
    private static final List<String[]> owned = new ArrayList<>();

    private InAppBillingService() {
    }

    /** Returns 0 when billing is supported, otherwise 3 (billing unavailable). */
    public static int isBillingSupported(String packageName) {
        return billingSupported ? 0 : 3;
    }

    /** Returns the owned items as (sku, payload) records, or null when billing is unavailable. */
    public static List<String[]> getPurchases(String packageName) {
        return billingSupported ? new ArrayList<>(owned) : null;
    }

    /** Every purchase ends unpaid: returns 1 (user cancelled) and nothing becomes owned. */
    public static int purchase(String packageName, String sku, String payload) {
        return 1;
    }

    /** Test hook: marks an item owned. */
    public static void markOwned(String sku, String payload) {
        owned.add(new String[] {sku, payload});
    }

    /** Test hook: makes setup succeed or fail. */
    public static void setBillingSupported(boolean supported) {
        billingSupported = supported;
    }

    /** Test hook: clears all state. */
    public static void reset() {
        billingSupported = true;
        owned.clear();
    }
}

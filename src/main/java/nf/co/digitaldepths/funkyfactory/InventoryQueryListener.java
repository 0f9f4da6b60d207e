/*
 * Receives the billing helper's inventory query result and turns it into the ad-free flag that the
 * activity reads. Both branches end in applyAdSettings. On success, the flag is first written to
 * preferences with commit, so the settings being applied already see the new value.
 */
package nf.co.digitaldepths.funkyfactory;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingResult;
import nf.co.digitaldepths.funkyfactory.billing.util.Inventory;
import nf.co.digitaldepths.funkyfactory.billing.util.Purchase;
import nf.co.digitaldepths.funkyfactory.billing.util.QueryInventoryFinishedListener;

/** Listener that responds when purchase inventory is received. */
class InventoryQueryListener implements QueryInventoryFinishedListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    InventoryQueryListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryReceived(BillingResult result, Inventory inventory) {
        // Nothing runs once the activity's billing helper is null.
        if (activity.billingHelper != null) {
            if (result.isFailure()) {
                activity.applyAdSettings();
            } else {
                Purchase adFreeItem = inventory
                        .getPurchase(activity.getString(R.string.SKU_AD_FREE));
                // A missing purchase counts as not ad-free, and hasAdFreePurchase is only asked
                // about a non-null item.
                boolean adFreePurchaseDetected = adFreeItem != null && ResultActivity
                        .hasAdFreePurchase(activity, adFreeItem);
                activity.preferences.edit().putBoolean(activity.getString(R.string.ADS_FREE_FALLBACK),
                        adFreePurchaseDetected).commit();
                activity.applyAdSettings();
            }
        }
    }
}

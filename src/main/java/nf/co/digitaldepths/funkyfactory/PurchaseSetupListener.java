package nf.co.digitaldepths.funkyfactory;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingResult;
import nf.co.digitaldepths.funkyfactory.billing.util.SetupFinishedListener;

/** Listener that responds to Play Store service setup events. */
class PurchaseSetupListener implements SetupFinishedListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    PurchaseSetupListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // If billing setup fails, the ad settings are applied using whatever is already stored in
        // preferences.
        if (result.isFailure()) {
            activity.applyAdSettings();
        } else if (activity.billingHelper != null) {
            // Inventory is queried only when the helper still exists, for example after the
            // activity has been torn down it is skipped.
            activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
        }
    }
}

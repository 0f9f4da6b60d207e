/*
 * Handles the result of an inventory query. It stores in the menu activity's preferences whether a
 * verified ad-free purchase is owned, then asks the activity to refresh its ad display. On a
 * failed query the stored flag is left unchanged and only the refresh runs.
 */
package nf.co.digitaldepths.funkyfactory;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingResult;
import nf.co.digitaldepths.funkyfactory.billing.util.Inventory;
import nf.co.digitaldepths.funkyfactory.billing.util.Purchase;
import nf.co.digitaldepths.funkyfactory.billing.util.QueryInventoryFinishedListener;

class BillingInventoryListener implements QueryInventoryFinishedListener {

    final MenuMainActivity menuActivity;

    BillingInventoryListener(MenuMainActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onInventoryReceived(BillingResult result,
                  Inventory inventory) {
        // Results that arrive while the activity's billing field is null are ignored: no flag is
        // written and no refresh happens.
        if (menuActivity.billing != null) {
            if (result.isFailure()) {
                menuActivity.refreshAdState();
                return;
            }

            Purchase p = inventory
                    .getPurchase(menuActivity.getString(R.string.SKU_AD_FREE));
            // A purchase that is missing or fails verification stores false, so an earlier stored
            // true is overwritten.
            boolean adFree = p != null && MenuMainActivity.verifyPurchase(menuActivity, p);
            menuActivity.preferences.edit().putBoolean(menuActivity.getString(R.string.ADS_FREE_FALLBACK), adFree)
                  .commit();
            menuActivity.refreshAdState();
        }
    }

}

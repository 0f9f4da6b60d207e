/*
 * Reacts to the end of a purchase flow. Only when the result is not a failure, the purchase
 * verifies and its SKU is the ad-free one does it show a success toast, store the ad-free flag as
 * true and refresh the ad state. Any other outcome changes nothing.
 */
package nf.co.digitaldepths.funkyfactory;

import android.widget.Toast;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingResult;
import nf.co.digitaldepths.funkyfactory.billing.util.Purchase;
import nf.co.digitaldepths.funkyfactory.billing.util.PurchaseFinishedListener;

class BillingPurchaseListener implements PurchaseFinishedListener {

    final MenuMainActivity menuActivity;

    BillingPurchaseListener(MenuMainActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result,
                  Purchase purchase) {
        if (menuActivity.billing != null) {
            // Because && short-circuits, verifyPurchase is called only after a non-failed result.
            if (!result.isFailure() && MenuMainActivity.verifyPurchase(menuActivity, purchase)) {
                if (purchase.getSku().equals(menuActivity.getString(R.string.SKU_AD_FREE))) {
                    Toast.makeText(menuActivity,
                                   menuActivity.getString(R.string.toast_ad_purchase_success),
                            Toast.LENGTH_LONG).show();

                    // Unlike the inventory listener, this path only ever writes true and never
                    // clears the flag.
                    menuActivity.preferences.edit().putBoolean(menuActivity.getString(R.string.ADS_FREE_FALLBACK), true)
                                   .commit();
                    menuActivity.refreshAdState();
                }
            }
        }
    }

}

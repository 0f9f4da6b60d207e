/*
 * Continues billing startup. A failed setup just refreshes the ad state. A successful one starts
 * an asynchronous inventory query whose result goes to the menu activity's inventory listener.
 */
package nf.co.digitaldepths.funkyfactory;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingResult;
import nf.co.digitaldepths.funkyfactory.billing.util.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {

    final MenuMainActivity menuActivity;

    BillingSetupListener(MenuMainActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (result.isFailure()) {  // problem
            menuActivity.refreshAdState();
        } else if (menuActivity.billing != null) { // all ok
            menuActivity.billing.queryInventoryAsync(menuActivity.inventoryListener);
        }
    }

}

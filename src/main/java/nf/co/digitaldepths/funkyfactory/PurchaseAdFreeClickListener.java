/*
 * Starts the ad-free purchase flow when its view is clicked and routes the result to the menu
 * activity's purchase listener. If billing setup has not finished, it shows a Play Store error
 * toast instead.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;
import android.widget.Toast;

class PurchaseAdFreeClickListener implements android.view.View.OnClickListener {

    final MenuMainActivity menuActivity;

    PurchaseAdFreeClickListener(MenuMainActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onClick(View v) {
        // billing must be non-null here, because this listener does not check it the way the
        // billing listeners do.
        if (menuActivity.billing.isSetupDone()) {
            menuActivity.billing
                    .launchPurchaseFlow(menuActivity, menuActivity.getString(R.string.SKU_AD_FREE), 1001,
                       menuActivity.purchaseListener, "");
        } else {
            Toast.makeText(menuActivity, menuActivity.getString(R.string.playStoreError),
                           Toast.LENGTH_SHORT).show();
        }

    }

}

package nf.co.digitaldepths.funkyfactory.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

/**
 * Talks to the store's billing service. Results are posted to the main thread, so callers get
 * them asynchronously; nothing is delivered once the helper is disposed.
 */
public class BillingHelper {

    private final String packageName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Context context) {
        packageName = context.getPackageName();
    }

    /** Asks the store whether in-app billing is supported for this app. */
    public void startSetup(SetupFinishedListener listener) {
        // The service is called on the caller's thread; only the delivery of the result is posted.
        int response = InAppBillingService.isBillingSupported(packageName);
        BillingResult result = new BillingResult(response);
        // Setup counts as done once an OK answer has arrived.
        post(() -> {
            // Set inside the posted callback, so a query made in the same main-thread turn as
            // startSetup still sees false.
            setupDone = !result.isFailure();
            listener.onSetupFinished(result);
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Reads the items the store says are owned into an inventory. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Before setup completes, the query is reported as ERROR with a null inventory.
        List<String[]> owned = setupDone ? InAppBillingService.getPurchases(packageName) : null;
        if (owned == null) {    // setup not done, or the store erred
            BillingResult result = new BillingResult(BillingResult.ERROR);
            post(() -> listener.onInventoryReceived(result, null));
            return;
        }
        Inventory inventory = new Inventory();
        for (String[] record : owned) {
            // Each record holds the sku first and the payload second.
            inventory.addPurchase(new Purchase(record[0], record[1]));
        }
        BillingResult result = new BillingResult(BillingResult.OK);
        post(() -> listener.onInventoryReceived(result, inventory));
    }

    /** Asks the store to buy the sku carrying the payload and reports its answer. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        int response = setupDone
                ? InAppBillingService.purchase(packageName, sku, payload)
                : BillingResult.ERROR;
        BillingResult result = new BillingResult(response);
        // The purchase is built from the requested sku and payload, and is null on any failure.
        Purchase purchase = result.isFailure() ? null : new Purchase(sku, payload);
        post(() -> listener.onPurchaseFinished(result, purchase));
    }

    /** Stops all further callbacks; setup is no longer done. */
    public void dispose() {
        disposed = true;
        // Later queries and purchases then report ERROR.
        setupDone = false;
    }

    /** Delivers a result on the main thread unless disposed by then. */
    private void post(Runnable callback) {
        handler.post(() -> {
            // Checked when the callback runs, so a dispose after posting still suppresses
            // delivery.
            if (!disposed) {
                callback.run();
            }
        });
    }
}

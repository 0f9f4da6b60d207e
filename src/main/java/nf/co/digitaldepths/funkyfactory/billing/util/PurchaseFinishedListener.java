package nf.co.digitaldepths.funkyfactory.billing.util;

/** Notified when a purchase flow has finished; the purchase is null on failure. */
public interface PurchaseFinishedListener {

    /**
     * Called on the main thread, and never after the helper is disposed.
     */
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}

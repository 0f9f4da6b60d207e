package nf.co.digitaldepths.funkyfactory.billing.util;

/** Notified when an inventory query has finished; the inventory is null on failure. */
public interface QueryInventoryFinishedListener {

    /**
     * Called on the main thread, and never after the helper is disposed.
     */
    void onInventoryReceived(BillingResult result, Inventory inventory);
}

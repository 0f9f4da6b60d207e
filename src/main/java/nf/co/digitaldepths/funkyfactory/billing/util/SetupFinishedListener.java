package nf.co.digitaldepths.funkyfactory.billing.util;

/** Notified when billing setup has finished. */
public interface SetupFinishedListener {

    /**
     * Called on the main thread, and never after the helper is disposed.
     */
    void onSetupFinished(BillingResult result);
}

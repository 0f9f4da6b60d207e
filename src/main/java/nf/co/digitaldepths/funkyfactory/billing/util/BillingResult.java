package nf.co.digitaldepths.funkyfactory.billing.util;

/** Outcome of a billing request: the store's response code. */
public class BillingResult {

    /** Response codes as the store uses them. */
    public static final int OK = 0;
    /**
     * The helper also reports this when a call is made before setup is done.
     */
    public static final int ERROR = 6;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    /** True for any response other than OK. */
    public boolean isFailure() {
        return response != OK;
    }
}

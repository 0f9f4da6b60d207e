package nf.co.digitaldepths.funkyfactory.billing.util;

/** An item the store says is owned, with the developer payload it was bought with. */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * The sku and payload are fixed at construction, and the sku is the inventory key.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}

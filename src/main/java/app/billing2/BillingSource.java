package app.billing2;

/**
 * The billing integration a purchase result or failure came from; analytics receives the
 * constant name as "vendor". The integrations themselves implement vendor.BillingVendor, and
 * {@link BillingProvider} picks the one this instance uses.
 */
public enum BillingSource {
    RevenueCat,
    PlayStore
}

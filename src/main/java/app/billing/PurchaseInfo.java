/*
 * Abstract purchase record. Subclasses must supply the package, product, token, SKU, order id,
 * time, renewal flag and line items. State, trial eligibility and offer token return null unless
 * overridden.
 */
package app.billing;

import java.util.List;

public abstract class PurchaseInfo {
    public abstract String getPackageName();

    public abstract String getProductId();

    public abstract String getPurchaseToken2();

    public abstract long getPurchaseTime();

    public abstract boolean isAutoRenewing();

    public String getState() {
        return null;
    }

    public Boolean getTrialEligible() {
        return null;
    }

    public abstract String getSku();

    public abstract List getLineItems();

    public String getOfferToken() {
        return null;
    }

    public abstract String getOrderId();
}

/*
 * Shows the trial offer that returning non-premium users are routed to, filling its trial and
 * price text from the current RevenueCat offering. onCreate binds views, wires the close,
 * legal-link and continue actions, and starts the asynchronous offerings request. The callback
 * caches each package's price, micro price and trial length in ProductsManager, then rewrites the
 * labels. Close goes to QuotesHomeActivity; continue opens PremiumOptionsActivity for a result
 * with request code 2.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.view.premium.PremiumOptionsActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.SubscriptionOption;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TryPremiumActivity extends BaseActivity {

    private ImageView icClose;
    private TextView txtTermsAndConditions;
    private TextView txtPrivacyPolicy;
    private Button btnContinue;
    private TextView txtTrial;
    private TextView txtTrialDays;
    private TextView txtPrice;
    /**
     * Faded in only after a monthly price has been computed from the cached annual micro price.
     */
    private LinearLayout linearSix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.try_premium_activity);
        MixpanelManager.registerAction("Try Premium View", null, null);
        bindUi();
        setListeners();
        getPremiumPrices();
        loadDarkMode();
    }

    private void bindUi() {
        icClose = findViewById(R.id.icClose);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        btnContinue = findViewById(R.id.btnContinue);
        txtTrial = findViewById(R.id.txtTrial);
        txtTrialDays = findViewById(R.id.txtTrialDays);
        txtPrice = findViewById(R.id.txtPrice);
        linearSix = findViewById(R.id.linearSix);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            // Only dark mode tints the close icon white; light mode keeps the drawable's own
            // color.
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void setListeners() {
        // Close starts the home screen explicitly, since the splash finished itself before opening
        // this screen and there is nothing to go back to.
        icClose.setOnClickListener(view -> {
            startActivity(new Intent(this, QuotesHomeActivity.class));
            finish();
        });
        txtTermsAndConditions.setOnClickListener(view -> {
            MixpanelManager.registerAction("Settings - Terms Touched", null, null);
            showWebsite(getString(R.string.terms_and_conditions_url));
        });
        txtPrivacyPolicy.setOnClickListener(view -> showWebsite(getString(R.string.privacy_policy_url)));
        btnContinue.setOnClickListener(view -> startActivityForResult(new Intent(this, PremiumOptionsActivity.class), 2));
    }

    private void showWebsite(String url) {
        // ACTION_VIEW hands the URL to whichever app handles it, usually a browser.
        Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openUrl);
    }

    /**
     * On error only txtTrial gets the default text; a null current offering leaves every label as
     * laid out. Labels change only for packages with a free trial, and each such package rewrites
     * them, so the last one in the list wins.
     */
    public void getPremiumPrices() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onError(@NonNull PurchasesError error) {
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }

            @Override
            public void onReceived(@NonNull Offerings offerings) {
                Offering offering = offerings.getCurrent();
                if (offering != null) {
                    for (com.revenuecat.purchases.Package myPackage : offering.getAvailablePackages()) {
                        ProductsManager.setProductPrice(myPackage.getProduct().getSku(), myPackage.getProduct().getPrice().getFormatted());
                        ProductsManager.setProductMicroPrice(myPackage.getProduct().getSku(), Long.toString(myPackage.getProduct().getPrice().getAmountMicros()));
                        if (!freeTrialPeriod(myPackage.getProduct()).isEmpty()) {
                            ProductsManager.setProductTrialTime(freeTrialPeriod(myPackage.getProduct()));
                            // The premium_annual string is used as the product id, so this price
                            // comes from the cache filled above and not necessarily from
                            // myPackage.
                            String annualPrice = ProductsManager.getProductPrice(getString(R.string.premium_annual)).replaceAll("\\s+","");
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), annualPrice));
                            txtTrialDays.setText(getResources().getString(R.string.onboarding_trial_1, ProductsManager.getProductTrialTime()));

                            // An empty cached annual micro price means that package has not been
                            // seen yet, so the monthly line stays hidden.
                            if(!ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
                                // Annual price in micros spread over 12 months
                                Float monthCostFloat = Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual))) / 1.2e7f;
                                // The 1.2e7 divisor is one million micros per unit times 12
                                // months: 29,990,000 micros gives 2.49916..., which
                                // RoundingMode.DOWN formats as 2.49, never rounding up.
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.setRoundingMode(RoundingMode.DOWN);
                                String monthlyPriceString = df.format(monthCostFloat);
                                // With punctuation, non-digits and spaces removed, the split
                                // yields one element holding the annual price's digits: "$29.99"
                                // becomes "2999". currency keeps the symbol, because \p{P}
                                // excludes currency signs, giving "$2999". Replacing "2999" in the
                                // formatted string with 2.49 then leaves "$2.49".
                                String[] parts = annualPrice.replaceAll("[-+.^:,]","").replaceAll("[^\\d.]", "").replaceAll("\\s+","").split(" ");
                                String currency = annualPrice.replaceAll("\\p{P}", "").replaceAll("\\s+","");
                                String monthlyPlan2WithPrice = getString(R.string.onboarding_trial_6, currency).replaceAll(parts[0], monthlyPriceString);
                                txtPrice.setText(monthlyPlan2WithPrice);
                                linearSix.animate().setDuration(400).alpha(1);
                            }
                        }
                    }
                }
            }
        });
    }

    /** The free trial period of the product's default offer in ISO 8601 ("P3D"), or "" when it has none. */
    private static String freeTrialPeriod(StoreProduct product) {
        // A product with no default option or no free phase yields "", which the caller checks
        // with isEmpty before touching trial text.
        SubscriptionOption option = product.getDefaultOption();
        if (option == null || option.getFreePhase() == null) {
            return "";
        }
        // Returns the store's ISO 8601 period unchanged, such as P1W, with no conversion to days.
        return option.getFreePhase().getBillingPeriod().getIso8601();
    }
}

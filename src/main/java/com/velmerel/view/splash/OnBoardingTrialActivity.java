/*
 * Premium trial offer shown during onboarding: it fetches the current RevenueCat offerings to fill
 * the price and trial texts, lets the user buy the annual package or restore earlier purchases,
 * and sends them on to QuotesHomeActivity. Prices arrive asynchronously, so startAnimations and
 * the offerings callback share annualPriceNoSymbol, annualPriceNoPoints and showLinearPrice to
 * decide which of them fades in the monthly price row. A completed purchase sets the premium flags
 * in SettingsManager and leaves through the close icon's listener. Restore hands this activity to
 * BillingManager as the RestoreScreen, and updatePremium and nothingToRestore close the loading
 * dialog with a toast.
 */
package com.velmerel.view.splash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.models.SubscriptionOption;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OnBoardingTrialActivity extends BaseActivity implements BillingManager.RestoreScreen {

    // UI elements
    private Button btnContinue;
    private ImageView icClose, imgOnboardingTrial, imgWave, imgBgOnboarding;
    private ImageView imgCheckOne, imgCheckTwo, imgCheckThree, imgCheckFour, imgCheckFive, imgCheckSix;
    private LinearLayout linearOne, linearTwo, linearThree, linearFour, linearFive, linearSix;
    private RelativeLayout linearOnboardingTrial;
    private TextView txtTrial, txtAlreadyMember, txtSix, txtMessageOne, txtMessageFive;
    /**
     * Null until the restore text is tapped, which is why both restore callbacks check it before
     * dismissing.
     */
    private ProgressDialog loadingDialog;

    // Purchase variables
    private String annualPriceNoSymbol = null;
    /**
     * Both price strings stay null until the offerings callback derives them from the annual
     * price. startAnimations reads them to tell whether the price row can already be shown, and
     * showLinearPrice records that it could not, so the callback fades the row in later.
     */
    private String annualPriceNoPoints = null;
    private boolean showLinearPrice = false;

    // LIFECYCLE METHODS =====================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_trial);

        // The first-launch flag is cleared as soon as this screen opens, however the user leaves
        // it.
        SettingsManager.setFirstTimeApp(false);

        setFullScreen();
        hideSystemUI();

        MixpanelManager.registerAction("Onboarding - Premium", null, null);

        bindUi();
        setListeners();
        // The offerings request is asynchronous, so its results may land before or after
        // startAnimations checks for prices; showLinearPrice covers both orders.
        getPremiumPrices();
        startAnimations();
        loadDarkMode();
        // loadUiApp runs after loadDarkMode and retints icClose, so its black-on-dark,
        // white-on-light choice is the one that stays.
        loadUiApp();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any user touch or key event re-applies hideSystemUI.
        hideSystemUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, whatever its request or result code, opens the home screen and
        // closes this one.
        startActivity(new Intent(this, QuotesHomeActivity.class));
        finish();
    }

    // UI METHODS ==============================================================================================================

    private void bindUi() {
        icClose = findViewById(R.id.icClose);
        txtAlreadyMember = findViewById(R.id.txtAlreadyMember);
        btnContinue = findViewById(R.id.btnContinue);
        txtTrial = findViewById(R.id.txtTrial);
        linearOne = findViewById(R.id.linearOne);
        linearTwo = findViewById(R.id.linearTwo);
        linearThree = findViewById(R.id.linearThree);
        linearFour = findViewById(R.id.linearFour);
        linearFive = findViewById(R.id.linearFive);
        linearSix = findViewById(R.id.linearSix);
        imgCheckOne = findViewById(R.id.imgCheckOne);
        imgCheckTwo = findViewById(R.id.imgCheckTwo);
        imgCheckThree = findViewById(R.id.imgCheckThree);
        imgCheckFour = findViewById(R.id.imgCheckFour);
        imgCheckFive = findViewById(R.id.imgCheckFive);
        imgCheckSix = findViewById(R.id.imgCheckSix);
        linearOnboardingTrial = findViewById(R.id.linearOnboardingTrial);
        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgOnboardingTrial = findViewById(R.id.imgOnboardingTrial);
        txtSix = findViewById(R.id.txtMessageSix);
        txtMessageOne = findViewById(R.id.txtMessageOne);
        txtMessageFive = findViewById(R.id.txtMessageFive);
    }

    private void loadDarkMode() {
        // Load the correct background depending on the theme selection
        if (SettingsManager.isDarkMode()) {
            linearOnboardingTrial.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearOnboardingTrial.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    private void loadUiApp() {
        // All six check icons share the color_button_start tint regardless of theme.
        ImageViewCompat.setImageTintList(imgCheckOne, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        ImageViewCompat.setImageTintList(imgCheckTwo, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        ImageViewCompat.setImageTintList(imgCheckThree, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        ImageViewCompat.setImageTintList(imgCheckFour, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        ImageViewCompat.setImageTintList(imgCheckFive, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        ImageViewCompat.setImageTintList(imgCheckSix, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start)));
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        } else {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    // ONBOARDING METHODS ==============================================================================================================

    private void purchasePremium() {
        // Buys only the package in the current offering whose product id equals the premium_annual
        // string. With no current offering or no matching package, no purchase starts.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (Package packagePurchase : offerings.getCurrent().getAvailablePackages()) {
                        if (getString(R.string.premium_annual).equals(packagePurchase.getProduct().getSku())) {
                            purchaseProduct(packagePurchase);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(PurchasesError error) { }
        });
    }

    private void purchaseProduct(Package packagePurchase) {
        Purchases.getSharedInstance().purchasePackage(this, packagePurchase, new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction purchase, CustomerInfo purchaserInfo) {
                // The trial purchase event is logged only for product ids containing annual, while
                // the premium and subscription flags below are set for any completed purchase.
                if (packagePurchase.getProduct().getSku().contains("annual")){
                    MixpanelManager.registerActionPurchase("Purchased Premium Trial", "Onboarding", null, null, null);
                }
                Toast.makeText(OnBoardingTrialActivity.this, getString(R.string.premium_purchased), Toast.LENGTH_SHORT).show();
                SettingsManager.setPremium(true);
                SettingsManager.setHaveSubscription(true);
                // Reuses the close icon's listener to open the home screen with the fade
                // transition and finish this screen.
                icClose.performClick();
            }
            @Override
            public void onError(PurchasesError error, boolean userCancelled) { }
        });
    }

    // LISTENERS ==============================================================================================================

    private void setListeners() {
        // Closing skips the purchase entirely; the first-launch flag was already cleared in
        // onCreate.
        icClose.setOnClickListener(view -> {
            startActivity(new Intent(this, QuotesHomeActivity.class));
            overridePendingTransition(R.anim.fade_in_large, R.anim.fade_out_large);
            finish();
        });
        btnContinue.setOnClickListener(view -> {
            MixpanelManager.registerAction(" Purchase Touched", null, null);
            purchasePremium();
        });
        txtAlreadyMember.setOnClickListener(view -> {
            MixpanelManager.registerAction("Restore Touched", null, null);
            loadingDialog = GeneralUtils.getLoadingDialog(this, getString(R.string.restoring), false);
            // The loading dialog stays up until updatePremium or nothingToRestore dismisses it;
            // neither of them leaves this screen.
            BillingManager.INSTANCE.checkPurchasedProducts(this, true);
        });
    }

    // CUSTOM METHODS ==============================================================================================================

    private void showWebsite(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void startAnimations() {
        // Feature rows fade in one after another, 300 ms apart, from 500 ms to 1700 ms.
        linearOne.animate().setDuration(300).setStartDelay(500).alpha(1);
        linearTwo.animate().setDuration(300).setStartDelay(800).alpha(1);
        linearThree.animate().setDuration(300).setStartDelay(1100).alpha(1);
        linearFour.animate().setDuration(300).setStartDelay(1400).alpha(1);
        linearFive.animate().setDuration(300).setStartDelay(1700).alpha(1);
        // The price row is animated here only when the offerings callback has already filled both
        // price strings; otherwise the flag tells the callback to fade it in once they exist.
        if (annualPriceNoSymbol != null && annualPriceNoPoints != null) {
            linearSix.animate().setDuration(300).setStartDelay(2000).alpha(1);
        } else {
            showLinearPrice = true;
        }
        txtTrial.animate().setDuration(300).setStartDelay(2400).alpha(1);
        btnContinue.animate().setDuration(300).setStartDelay(2700).alpha(1);
        txtAlreadyMember.animate().setDuration(800).setStartDelay(3800).alpha(1);
        // The close icon appears last, after a 5 s delay, and only reaches 0.7 alpha.
        icClose.animate().setDuration(1000).setStartDelay(5000).alpha(0.7F);
    }

    public void getPremiumPrices() {
        // For every package in the current offering, stores its formatted price and its price in
        // micros under its product id. For packages with a free trial, it then rebuilds the trial
        // text, the first message and the monthly price row from the stored annual price.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (Package packagePurchase : offerings.getCurrent().getAvailablePackages()) {
                        ProductsManager.setProductPrice(packagePurchase.getProduct().getSku(), packagePurchase.getProduct().getPrice().getFormatted());
                        ProductsManager.setProductMicroPrice(packagePurchase.getProduct().getSku(), Long.toString(packagePurchase.getProduct().getPrice().getAmountMicros()));

                        if (!freeTrialPeriod(packagePurchase.getProduct()).isEmpty()) {
                            ProductsManager.setProductTrialTime(freeTrialPeriod(packagePurchase.getProduct()));
                            // Whitespace is stripped from the stored annual price before it is put
                            // into the trial text.
                            String priceAnnualStr = ProductsManager.getProductPrice(getString(R.string.premium_annual)).replaceAll("\\s+","");
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), priceAnnualStr));
                            txtMessageOne.setText(getResources().getString(R.string.onboarding_trial_1, ProductsManager.getProductTrialTime()));

                            if (!ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
                                // priceAnnualStr is the formatted annual price of the store product
                                // mnFloat is the annual price in micros split into 12 monthly units
                                float mnFloat = Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual))) / 12000000;
                                // monthlyFloatPrice is the monthly price, rounded down to two decimals
                                DecimalFormat monthPriceFormat = new DecimalFormat("0.00");
                                // Rounding down keeps the monthly figure at or below a twelfth of
                                // the annual price. For example, 59990000 micros / 12000000 =
                                // 4.99916…, which is formatted as 4.99, not 5.00. DecimalFormat
                                // uses the default locale's decimal sign.
                                monthPriceFormat.setRoundingMode(RoundingMode.DOWN);
                                String monthlyFloatPrice = monthPriceFormat.format(mnFloat);

                                // Replace the annual price digits in the message with the monthly price
                                annualPriceNoSymbol = priceAnnualStr.replaceAll( "[-+.^:,]","" ).replaceAll("[^\\d.]","").replaceAll("\\s+","");
                                // Worked for an annual price of $59.99: the line above removes the
                                // period and then every non-digit, giving 5999, while this line
                                // removes punctuation but keeps the currency sign, giving $5999.
                                annualPriceNoPoints = priceAnnualStr.replaceAll( "\\p{P}","" ).replaceAll("\\s+","");
                                // The template is filled with $5999, then the digits 5999 are
                                // replaced by the monthly figure, so the row reads $4.99.
                                String endMessage = getString(R.string.onboarding_trial_6, annualPriceNoPoints).replaceAll(annualPriceNoSymbol, monthlyFloatPrice);
                                txtSix.setText(endMessage);

                                // Fades the row in only if startAnimations already ran without
                                // prices; if prices came first, startAnimations animated it
                                // itself.
                                if (showLinearPrice)
                                    linearSix.animate().setDuration(400).alpha(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // On a failed fetch the trial text falls back to a default string; the price
                // strings stay null, so the price row is never animated.
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }
        });
    }

    // CALLBACK METHODS ==============================================================================================================

    public void updatePremium() {
        // A successful restore only logs, dismisses the dialog and shows a toast; the screen stays
        // open.
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        if (loadingDialog != null) loadingDialog.dismiss();
        Toast.makeText(OnBoardingTrialActivity.this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();
    }

    public void nothingToRestore() {
        if (loadingDialog != null) loadingDialog.dismiss();
        Toast.makeText(OnBoardingTrialActivity.this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();
    }

    /** The free trial period of the product's default offer in ISO 8601 ("P3D"), or "" when it has none. */
    private static String freeTrialPeriod(StoreProduct product) {
        SubscriptionOption option = product.getDefaultOption();
        // A product with no default option or no free phase yields the empty string, which
        // getPremiumPrices treats as having no trial.
        if (option == null || option.getFreePhase() == null) {
            return "";
        }
        return option.getFreePhase().getBillingPeriod().getIso8601();
    }
}

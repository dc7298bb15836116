/*
 * Screen that shows the user's Premium subscription status from RevenueCat and offers the matching
 * action. Each onResume asks Purchases for the customer info. If a "Premium" entitlement exists,
 * loadMonthlyMessage builds the status text from its dates, product and period type and shows the
 * manage or cancel button; otherwise the go-premium and restore controls appear. Restore goes
 * through BillingManager with this activity as its RestoreScreen, and both restore callbacks
 * dismiss the loading dialog and query the status again. Buying starts PremiumActivity with
 * request code 2, and a successful result goes back to QuotesHomeActivity.
 */
package com.velmerel.view.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.utils.DateUtils;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

public class ManageSubscriptionActivity extends BaseActivity implements BillingManager.RestoreScreen {

    // ------------- DATA ------------- //
    private ProgressDialog loadingDialog;
    /**
     * Shared singleton, so restore state lives outside this activity.
     */
    private BillingManager billingManager = BillingManager.INSTANCE;

    // ------------- UI ------------- //
    private ImageView ivClose;
    private TextView txtSubscription;
    private Button btnManage, btnCancelSubscription, btnGoPremium;
    private TextView txtAlreadyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_subscription);

        bindUI();
        setListeners();
        // setTheme tints the close icon dark first, then loadDarkMode replaces that tint with
        // white in dark mode; swapping these calls would leave the dark tint in dark mode.
        setTheme();
        loadDarkMode();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status is refreshed after the user returns from the
        // subscriptions page or from PremiumActivity.
        checkSubscriptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one btnGoPremium uses; CLEAR_TOP with SINGLE_TOP reuses an
        // existing home screen and removes the activities above it.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Intent i = new Intent(this, QuotesHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        txtSubscription = findViewById(R.id.txtSubscription);
        btnManage = findViewById(R.id.btnManage);
        btnCancelSubscription = findViewById(R.id.btnCancelSubscription);
        btnGoPremium = findViewById(R.id.btnGoPremium);
        txtAlreadyMember = findViewById(R.id.txtAlreadyMember);
    }

    private void checkSubscriptions() {
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo purchaserInfo) {
                // The key must match the entitlement identifier set up in RevenueCat; null means
                // the user never had it, while an entitlement that exists but has lapsed is
                // handled by the isActive check in loadMonthlyMessage.
                EntitlementInfo entitlement = purchaserInfo.getEntitlements().get("Premium");

                if (entitlement != null) {
                    loadMonthlyMessage(entitlement);
                } else {
                    btnGoPremium.setVisibility(View.VISIBLE);
                    txtAlreadyMember.setVisibility(View.VISIBLE);
                    txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_none, getString(R.string.app_name))));
                }
            }

            @Override
            public void onError(PurchasesError error) {

            }
        });
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void loadMonthlyMessage(EntitlementInfo entitlement) {
        // Both dates use the date format of the language chosen in settings.
        String format = LanguageManager.getLanguageDateFormat(SettingsManager.getLanguage());
        String expirationDate = DateUtils.convertDateToString(entitlement.getExpirationDate(), format);
        String purchaseDate = DateUtils.convertDateToString(entitlement.getLatestPurchaseDate(), format);
        String productID = entitlement.getProductIdentifier();

        PeriodType periodType = entitlement.getPeriodType();

        if (entitlement.isActive()) {
            // Lifetime access is recognised by either of two product ids and shows only the
            // purchase date, with no renewal or expiry.
            if (productID.equals(getString(R.string.premium_lifetime)) || productID.equals(getString(R.string.premium_lifetime_old))) {
                txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_lifetime, purchaseDate)));
            } else {
                // Any non-lifetime product other than the monthly id is labelled yearly.
                String product = getString(R.string.yearly);
                if (productID.equals(getString(R.string.premium_monthly))) {
                    product = getString(R.string.monthly);
                }
                switch (periodType) {
                    case NORMAL:
                        // A normal period that will not renew means cancelled but still active
                        // until the expiration date, so btnManage is shown instead of the cancel
                        // button.
                        if (!entitlement.getWillRenew()) {
                            txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_canceled, product, purchaseDate, expirationDate)));
                            btnManage.setVisibility(View.VISIBLE);
                        } else {
                            // product is passed twice because this format string takes four
                            // arguments.
                            txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_normal, product, purchaseDate, product, expirationDate)));
                            btnCancelSubscription.setVisibility(View.VISIBLE);
                        }
                        break;
                    case TRIAL:
                        txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_trial, purchaseDate, expirationDate)));
                        btnCancelSubscription.setVisibility(View.VISIBLE);
                        break;
                    // Other period types leave the text and buttons unchanged.
                    default:
                        break;
                }
            }
        } else {
            // A lapsed entitlement gets the same controls as a user who never subscribed, but with
            // the expired message.
            btnGoPremium.setVisibility(View.VISIBLE);
            txtAlreadyMember.setVisibility(View.VISIBLE);
            txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_expired_msg, getString(R.string.app_name))));
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        // Opens the store's subscriptions page with ACTION_VIEW; btnCancelSubscription does
        // exactly the same, under the same action name.
        btnManage.setOnClickListener(view -> {
            MixpanelManager.registerAction("Settings - Manage Premium", null, null);
            String url = "https://play.google.com/store/account/subscriptions";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        });

        btnCancelSubscription.setOnClickListener(view -> {
            MixpanelManager.registerAction("Settings - Manage Premium", null, null);
            String url = "https://play.google.com/store/account/subscriptions";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        });

        btnGoPremium.setOnClickListener(view -> {
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("origin", "Button");
            // The result is handled in onActivityResult under request code 2.
            startActivityForResult(intent, 2);
        });

        txtAlreadyMember.setOnClickListener(view -> {
            MixpanelManager.registerAction("Settings - Restore", null, null);
            // The dialog is created before the restore starts so the callbacks can dismiss it.
            loadingDialog = GeneralUtils.getLoadingDialog(ManageSubscriptionActivity.this, getString(R.string.restoring), false);
            // Passing this activity as the RestoreScreen lets the outcome arrive through
            // nothingToRestore or updatePremium.
            billingManager.checkPurchasedProducts(this, true);
        });
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Called when a restore finds nothing; the status query runs again so the screen matches the
     * current entitlement.
     */
    public void nothingToRestore() {
        Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        checkSubscriptions();
    }

    public void updatePremium() {
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // The new status query shows the restored entitlement in place of the go-premium controls.
        checkSubscriptions();
    }
}

/*
 * Caches store prices and the trial length in the default SharedPreferences. Each price is keyed
 * by plan, found by comparing productView case-insensitively with the localized premium_lifetime,
 * premium_annual and premium_monthly strings. The display price and the micro price are kept under
 * separate keys. The trial length is stored as a day count converted from an ISO-8601 period.
 * Writes use commit(), so they finish before the call returns.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.velmerel.Quotes;
import com.velmerel.facts.R;

import org.joda.time.Period;

public class ProductsManager {

    /**
     * Preference keys. Changing any of these strings leaves values cached under the old key
     * unread.
     */
    private static final String PREF_PRODUCT_ANNUAL = "pref_product_annualcom.hrd.facts";
    private static final String PREF_PRODUCT_MONTHLY = "pref_product_monthlycom.hrd.facts";
    private static final String PREF_PRODUCT_LIFETIME= "pref_product_lifetimecom.hrd.facts";
    private static final String PREF_PRODUCT_MICRO_ANNUAL = "pref_product_micro_annualcom.hrd.facts";
    private static final String PREF_PRODUCT_MICRO_MONTHLY = "pref_product_micro_monthlycom.hrd.facts";
    private static final String PREF_PRODUCT_MICRO_LIFETIME= "pref_product_micro_lifetimecom.hrd.facts";
    private static final String PREF_PRODUCT_TRIAL_TIME= "pref_product_trial_timecom.hrd.facts";

    private static Context getContext() {
        return Quotes.Companion.getInstance();
    }

    /**
     * Only the three known labels are stored. Any other label writes nothing, yet commit() still
     * runs. Because the match is against getString, the label must equal the current locale's
     * text.
     */
    public static void setProductPrice(String productView, String price) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            editor.putString(PREF_PRODUCT_LIFETIME, price);
        } else if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            editor.putString(PREF_PRODUCT_ANNUAL, price);
        } else if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_monthly))) {
            editor.putString(PREF_PRODUCT_MONTHLY, price);
        }
        editor.commit();
    }

    /**
     * Unlike setProductPrice, any label that matches neither lifetime nor annual reads the monthly
     * key. Returns "" when nothing has been stored.
     */
    public static String getProductPrice(String productView) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String price = "";

        if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            price = preferences.getString(PREF_PRODUCT_LIFETIME,"");
        }
        else if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            price = preferences.getString(PREF_PRODUCT_ANNUAL,"");
        }
        else {
            price = preferences.getString(PREF_PRODUCT_MONTHLY,"");
        }

        return price;
    }

    /**
     * Unlike setProductPrice, an unmatched label here is written under the micro monthly key.
     */
    public static void setProductMicroPrice(String productView, String price) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            editor.putString(PREF_PRODUCT_MICRO_LIFETIME, price);
        }
        else if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            editor.putString(PREF_PRODUCT_MICRO_ANNUAL, price);
        }
        else {
            editor.putString(PREF_PRODUCT_MICRO_MONTHLY, price);
        }

        editor.commit();
    }

    /**
     * Uses the same fallback as getProductPrice: unmatched labels read the micro monthly key, with
     * "" as the default.
     */
    public static String getProductMicroPrice(String productView) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String price = "";
        if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            price = preferences.getString(PREF_PRODUCT_MICRO_LIFETIME,"");
        }
        else if (productView.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            price = preferences.getString(PREF_PRODUCT_MICRO_ANNUAL,"");
        }
        else {
            price = preferences.getString(PREF_PRODUCT_MICRO_MONTHLY,"");
        }

        return price;
    }

    public static void setProductTrialTime(String iso8601TrialTime) {
        // A null or empty value leaves the stored trial length unchanged. Malformed text makes
        // Joda's Period.parse throw IllegalArgumentException.
        if(iso8601TrialTime!=null && !iso8601TrialTime.isEmpty()) {
            Period period = Period.parse(iso8601TrialTime);

            //Period splits the trial into months, weeks and days, so we need to build the total number of days
            int numDays = 0;
            // A month counts as 30 days and a week as 7. For example, P1M2W3D gives 30 + 14 + 3 =
            // 47. Years and time fields are not counted, so P1Y stores 0.
            numDays += (30 * period.getMonths());
            numDays += (7 * period.getWeeks());
            numDays += period.getDays();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt(PREF_PRODUCT_TRIAL_TIME, numDays);
            editor.commit();
        }
    }

    /**
     * Returns 0 when no trial was ever stored.
     */
    public static int getProductTrialTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getInt(PREF_PRODUCT_TRIAL_TIME,0);
    }

}

/*
 * Picks at random which kind of native ad to show. It keeps one "clicked" flag per social network
 * in the default SharedPreferences, so once the matching setter has run, that network's ad stops
 * being offered. getNativeAdToShow builds a list of candidates from installed packages, those
 * flags and whether any QuotesWidget is placed, then returns one entry by uniform index, so an
 * entry listed twice is twice as likely. getNativeAdsSection supplies the fixed content for the
 * sections kind. Every preference and widget lookup goes through getContext().
 */
package com.velmerel.managers;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.velmerel.Quotes;
import com.velmerel.facts.R;
import com.velmerel.model.NativeAdSection;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.widget.QuotesWidget;

import java.util.ArrayList;
import java.util.Random;

public class NativeAdsManager {
    /**
     * These strings are the values getNativeAdToShow returns, and the social ones are also the
     * SharedPreferences keys of their clicked flags, so changing a value also drops any flag
     * already stored under it.
     */
    public static final String NATIVE_AD_OUR_APPS = "our_apps";
    public static final String NATIVE_AD_TWITTER = "twitter";
    public static final String NATIVE_AD_FACEBOOK = "facebook";
    public static final String NATIVE_AD_INSTAGRAM = "isntagram";
    public static final String NATIVE_AD_PINTEREST = "pinterest";
    public static final String NATIVE_AD_WIDGET = "widget";
    public static final String NATIVE_AD_APP = "app";
    public static final String NATIVE_AD_TIKTOK = "tiktok";
    public static final String NATIVE_AD_NETWORKS = "network";
    public static final String NATIVE_AD_SECTIONS = "sections";

    /**
     * Returns one NATIVE_AD_* string. The list always holds our_apps, sections and network twice,
     * so it is never empty.
     */
    public static String getNativeAdToShow(Activity activity) {
        ArrayList<String> listAdsToShow = new ArrayList<>();

        //Check if we have any app to redirect the user
        if(!GeneralUtils.isPackageInstalled("com.velmerel.motivation", activity.getPackageManager()) || !GeneralUtils.isPackageInstalled("com.velmerel.iam", activity.getPackageManager())) {
            // Added when at least one of the two packages is missing; it is left out only when
            // both are installed.
            listAdsToShow.add(NATIVE_AD_APP);
        }

        listAdsToShow.add(NATIVE_AD_OUR_APPS);
        listAdsToShow.add(NATIVE_AD_SECTIONS);

        listAdsToShow.add(NATIVE_AD_NETWORKS);

        // A social entry needs its package installed and its flag still false; after the setter
        // runs, the entry stays out until the preferences are cleared.
        if(GeneralUtils.isPackageInstalled("com.instagram.android", activity.getPackageManager()) && !isInstagramClicked()) {
            listAdsToShow.add(NATIVE_AD_INSTAGRAM);
        }

        if(GeneralUtils.isPackageInstalled("com.facebook.katana", activity.getPackageManager()) && !isFacebookClicked()) {
            listAdsToShow.add(NATIVE_AD_FACEBOOK);
        }

        if(GeneralUtils.isPackageInstalled("com.twitter.android", activity.getPackageManager()) && !isTwitterClicked()) {
            listAdsToShow.add(NATIVE_AD_TWITTER);
        }

        if(GeneralUtils.isPackageInstalled("com.pinterest", activity.getPackageManager()) && !isPinterestClicked()) {
            listAdsToShow.add(NATIVE_AD_PINTEREST);
        }

        if(GeneralUtils.isPackageInstalled("com.zhiliaoapp.musically", activity.getPackageManager()) && !isTikTokClicked()) {
            listAdsToShow.add(NATIVE_AD_TIKTOK);
        }

        // The widget lookup uses getContext() rather than the activity passed in.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        ComponentName myWidget = new ComponentName(getContext(), QuotesWidget.class);
        int[] widgetsIds = appWidgetManager.getAppWidgetIds(myWidget);

        // The widget entry is offered only when no QuotesWidget instance is placed; null is
        // treated the same as no ids.
        if(widgetsIds == null || widgetsIds.length == 0) {
            listAdsToShow.add(NATIVE_AD_WIDGET);
        }

        // Second network entry: with 8 candidates, network gets 2/8 = 1/4 and each other entry
        // gets 1/8.
        listAdsToShow.add(NATIVE_AD_NETWORKS);

        int size = listAdsToShow.size();
        // nextInt(size) yields 0 to size-1, and size is at least 4 here.
        return listAdsToShow.get(new Random().nextInt(size));
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isInstagramClicked() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(NATIVE_AD_INSTAGRAM, false);
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so the
     * next read sees true. No method here sets a flag back to false.
     */
    public static void setInstagramClicked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(NATIVE_AD_INSTAGRAM, true);
        editor.apply();
    }

    public static boolean isTikTokClicked() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(NATIVE_AD_TIKTOK, false);
    }

    public static void setTikTokClicked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(NATIVE_AD_TIKTOK, true);
        editor.apply();
    }

    public static boolean isFacebookClicked() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(NATIVE_AD_FACEBOOK, false);
    }

    public static void setFacebookClicked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(NATIVE_AD_FACEBOOK, true);
        editor.apply();
    }

    public static boolean isTwitterClicked() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(NATIVE_AD_TWITTER, false);
    }

    public static void setTwitterClicked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(NATIVE_AD_TWITTER, true);
        editor.apply();
    }

    public static boolean isPinterestClicked() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(NATIVE_AD_PINTEREST, false);
    }

    /**
     * Builds a new list of five sections on each call, in fixed order. Each has a title resource,
     * a text resource and an icon name passed as a plain string.
     */
    public static ArrayList<NativeAdSection> getNativeAdsSection(Context context) {
        ArrayList<NativeAdSection> sectionsList = new ArrayList<>();
        sectionsList.add(new NativeAdSection(context.getString(R.string.categories), context.getString(R.string.ad_section_categories), "ic_categories"));
        sectionsList.add(new NativeAdSection(context.getString(R.string.reminders), context.getString(R.string.ad_section_reminders), "ic_reminders"));
        sectionsList.add(new NativeAdSection(context.getString(R.string.themes), context.getString(R.string.ad_section_themes), "ic_themes"));
        sectionsList.add(new NativeAdSection(context.getString(R.string.collections), context.getString(R.string.ad_section_collections), "ic_add_collection"));
        sectionsList.add(new NativeAdSection(context.getString(R.string.no_ads), context.getString(R.string.ad_section_no_ads), "ic_remove_adds"));
        return sectionsList;
    }

    public static void setPinterestClicked() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(NATIVE_AD_PINTEREST, true);
        editor.apply();
    }

    /**
     * The Context comes from Quotes.Companion.getInstance(), which the flag methods and the widget
     * lookup depend on.
     */
    public static Context getContext(){
        return Quotes.Companion.getInstance();
    }
}

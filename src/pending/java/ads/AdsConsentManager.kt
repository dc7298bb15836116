package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import bg.c_2
import bg.d_2
import bg.e_2
import bg.f_2
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.velmerel.Quotes
import com.velmerel.managers.AppSettings
import app.zendafen.qa.ZendafenQaManager
import utils.logDebug

object AdsConsentManager {

    private val appContext: Context
        get() = Quotes.context

    /**
     * The preferences are built on first access, so appContext is read only then and not when this
     * object initializes.
     */
    private val preferencesLazy = lazy { createPreferences() }

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private fun createPreferences(): SharedPreferences =
        i8.b_2.a(appContext)

    fun setConsentRequired(value: Boolean) = preferences.edit {
        putBoolean("ads_consent_required_com.velmerel.facts", value)
    }

    /**
     * Defaults to true until a consent form has been dismissed without error.
     */
    fun isConsentRequired(): Boolean =
        preferences.getBoolean("ads_consent_required_com.velmerel.facts", true)

    /**
     * Defaults to false, so no form is loaded until setAdsCandidate(true) has been called.
     */
    fun isAdsCandidate(): Boolean = preferences.getBoolean("ads_candidatecom.hrd.facts", false)

    fun setAdsCandidate(value: Boolean) = preferences.edit {
        putBoolean("ads_candidatecom.hrd.facts", value)
    }

    fun applyRequestConfiguration() {
        // Only under-age users get their request configuration changed; everyone else keeps the
        // current configuration.
        if (!AppSettings.isUnderAge()) return
        val currentConfiguration = MobileAds.getRequestConfiguration()
        // Builds on the current configuration so that settings not named here are kept.
        val configuration = currentConfiguration.toBuilder()
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun requestConsent(activity: Activity) {
        // Under automation no consent request is made at all, so the form is never shown.
        if (ZendafenQaManager.isAutomationEnabled()) return

        val params = d_2.a_2()
            .b(AppSettings.isUnderAge())
            .a()

        val consentInfo = f_2.a(activity)
        consentInfo.requestConsentInfoUpdate(activity, params,
            { onConsentUpdated(consentInfo, activity) },
            ::logConsentInfoError
        )
    }

    private fun onConsentUpdated(consentInfo: c_2, activity: Activity) {
        logDebug("AdsConsentManager", "Consent Updated")
        // 2: consent is required
        if (consentInfo.consentStatus == 2) {
            logDebug(
                "AdsConsentManager",
                "Consent Status ${consentInfo.consentStatus} - Required -> ${isConsentRequired()}"
            )
            logDebug("AdsConsentManager", "AdsConsentManager.isAdsCandidate - ${isAdsCandidate()}")
            // Premium users and users who are not ads candidates never load the form, even when
            // consent is required.
            if (!AppSettings.isPremium() && isAdsCandidate()) {
                f_2.b(
                    activity,
                    { onConsentFormLoaded(activity, it) },
                    ::logLoadError
                )
            }
        }
    }

    private fun onConsentFormLoaded(activity: Activity, consentForm: bg.b_2) {
        logDebug("AdsConsentManager", "Consent Loaded")
        showConsentForm(activity, consentForm)
    }

    private fun logLoadError(error: e_2) {
        logDebug("AdsConsentManager", "Load Consent Error ->${error.a()}: ${error.b()}")
    }

    private fun logConsentInfoError(error: e_2) {
        logDebug("AdsConsentManager", "requestConsentInfoUpdate Error ->${error.a()}: ${error.b()}")
    }

    private fun showConsentForm(activity: Activity, consentForm: bg.b_2) {
        consentForm.show(activity) { error ->
            onConsentFormDismissed(activity, error)
        }
    }

    private fun onConsentFormDismissed(activity: Activity, error: e_2?) {
        if (error != null) {
            logDebug("AdsConsentManager", "Show Consent Error ->${error.a()}: ${error.b()}")
            // The consent flag stays true and MobileAds is not initialized, so a later
            // requestConsent can try again.
            return
        }

        logDebug("AdsConsentManager", "Consent Showed")
        // The flag is cleared only after the form has been dismissed without error.
        setConsentRequired(false)
        MobileAds.initialize(activity)
        // App volume ranges from 0 to 1, so ads play at 10% of full volume.
        MobileAds.setAppVolume(0.1f)
        applyRequestConfiguration()
    }
}

/*
 * Runs the ad consent flow and, once the user finishes it, starts the Mobile Ads SDK.
 * requestConsent asks the User Messaging Platform for a fresh consent status. If the status is
 * REQUIRED and the user is a non-premium ads candidate, the consent form is loaded and shown. A
 * form dismissed without error clears the stored consent-required flag, initializes Mobile Ads and
 * applies the under-age request configuration. Two boolean flags in the default SharedPreferences
 * carry state across calls and app runs.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.velmerel.Quotes
import com.velmerel.managers.AppSettings
import app.zendafen.qa.ZendafenQaManager
import app.utils.logDebug

object AdsConsentManager {

    private val appContext: Context
        get() = Quotes.getInstance()

    /**
     * The lookup is deferred, so the default SharedPreferences are fetched on the first read or
     * write rather than when the object is first touched.
     */
    private val preferencesLazy = lazy { createPreferences() }

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private fun createPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext)

    fun setConsentRequired(value: Boolean) = preferences.edit {
        putBoolean("ads_consent_required_com.velmerel.facts", value)
    }

    /**
     * Defaults to true, so the flag reads as required until setConsentRequired(false) runs after a
     * clean form dismissal.
     */
    fun isConsentRequired(): Boolean =
        preferences.getBoolean("ads_consent_required_com.velmerel.facts", true)

    /**
     * Defaults to false, so the consent form is never loaded until setAdsCandidate(true) has been
     * stored.
     */
    fun isAdsCandidate(): Boolean = preferences.getBoolean("ads_candidatecom.hrd.facts", false)

    fun setAdsCandidate(value: Boolean) = preferences.edit {
        putBoolean("ads_candidatecom.hrd.facts", value)
    }

    fun applyRequestConfiguration() {
        // Only under-age users get a changed configuration; for everyone else the current request
        // configuration is left as it is.
        if (!AppSettings.isUnderAge()) return
        val currentConfiguration = MobileAds.getRequestConfiguration()
        // Starts from the current configuration, so settings not named here carry over; only the
        // rating cap and the two tags are overwritten.
        val configuration = currentConfiguration.toBuilder()
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun requestConsent(activity: Activity) {
        // With automation enabled, no consent update is requested, so no form can appear and
        // Mobile Ads is not initialized by this path.
        if (ZendafenQaManager.isAutomationEnabled()) return

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(AppSettings.isUnderAge())
            .build()

        val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        // On success, control passes to onConsentUpdated with the same ConsentInformation
        // instance; a failure is only logged and the stored flags are left untouched.
        consentInfo.requestConsentInfoUpdate(activity, params,
            { onConsentUpdated(consentInfo, activity) },
            ::logConsentInfoError
        )
    }

    private fun onConsentUpdated(consentInfo: ConsentInformation, activity: Activity) {
        logDebug("AdsConsentManager", "Consent Updated")
        // 2: consent is required
        if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            logDebug(
                "AdsConsentManager",
                "Consent Status ${consentInfo.consentStatus} - Required -> ${isConsentRequired()}"
            )
            logDebug("AdsConsentManager", "AdsConsentManager.isAdsCandidate - ${isAdsCandidate()}")
            // Premium users and non-candidates get no form even when consent is required, and this
            // path ends for them here.
            if (!AppSettings.isPremium() && isAdsCandidate()) {
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    { onConsentFormLoaded(activity, it) },
                    ::logLoadError
                )
            }
        }
    }

    private fun onConsentFormLoaded(activity: Activity, consentForm: ConsentForm) {
        logDebug("AdsConsentManager", "Consent Loaded")
        showConsentForm(activity, consentForm)
    }

    private fun logLoadError(error: FormError) {
        logDebug("AdsConsentManager", "Load Consent Error ->${error.errorCode}: ${error.message}")
    }

    private fun logConsentInfoError(error: FormError) {
        logDebug("AdsConsentManager", "requestConsentInfoUpdate Error ->${error.errorCode}: ${error.message}")
    }

    private fun showConsentForm(activity: Activity, consentForm: ConsentForm) {
        consentForm.show(activity) { error ->
            onConsentFormDismissed(activity, error)
        }
    }

    /**
     * A non-null error means the form failed to show: the flag stays set and Mobile Ads is left
     * uninitialized.
     */
    private fun onConsentFormDismissed(activity: Activity, error: FormError?) {
        if (error != null) {
            logDebug("AdsConsentManager", "Show Consent Error ->${error.errorCode}: ${error.message}")
            return
        }

        logDebug("AdsConsentManager", "Consent Showed")
        setConsentRequired(false)
        // Initialization, volume and request configuration run in this order, and only after the
        // form closed without error.
        MobileAds.initialize(activity)
        MobileAds.setAppVolume(0.1f)
        applyRequestConfiguration()
    }
}

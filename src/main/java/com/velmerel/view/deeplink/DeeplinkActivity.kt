/*
 * Routes an incoming deep link URI to a screen and then finishes itself, so the activity is only a
 * pass-through. onCreate first asks ZendafenQaManager whether the URI is a QA action. A non-null
 * action picks openPaywall, launchMainApp, openDeeplinkTarget or a plain finish, and then returns.
 * Otherwise a "recoverstreak" link records a restored streak before openDeeplinkTarget hands the
 * intent to DeeplinkManager and starts the home flow. Every path ends in finish().
 */
package com.velmerel.view.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import app.zendafen.qa.ZendafenQaManager
import app.zendafen.qa.ZendafenQaManager.DeepLinkAction
import app.zendafen.qa.ZendafenQaManager.PaywallType
import app.utils.AppConstants
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.view.quotes.QuotesHomeActivity
import streaks.StreaksManager

/**
 * Activity that intercepts deeplinks and redirects to main activity
 */
class DeeplinkActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once before any branch, so ForceInterruption decides on the first-launch state at
        // the start of this launch.
        val isFirstTimeApp = SettingsManager.isFirstTimeApp()
        
        // Check for QA deeplinks
        val qaAction = ZendafenQaManager.handleDeepLink(intent.data)
        
        if (qaAction != null) {
            when (qaAction) {
                DeepLinkAction.SkipOnboarding -> {
                    // Go straight to the home screen
                    openPaywall(null)
                    return
                }
                DeepLinkAction.SeedUserData -> {
                    openPaywall(null)
                    return
                }
                DeepLinkAction.ShowPaywall -> {
                    // Show the requested paywall type
                    val paywallType = ZendafenQaManager.consumePaywallType()
                    openPaywall(paywallType)
                    return
                }
                DeepLinkAction.SetOnbPaywall -> {
                    // Continue to normal app flow
                    launchMainApp()
                    return
                }
                DeepLinkAction.ForceInterruption -> {
                    // Open the home screen on first launch, otherwise just finish
                    if (isFirstTimeApp) {
                        openPaywall(null)
                    } else {
                        finish()
                    }
                    return
                }
                DeepLinkAction.Automation -> {
                    // Just finish
                    finish()
                    return
                }
                DeepLinkAction.ReframeFailNext -> {
                    finish()
                    return
                }
                DeepLinkAction.ReframeSeedRequests -> {
                    finish()
                    return
                }
                DeepLinkAction.AgeOnbExit -> {
                    finish()
                    return
                }
                else -> {
                    // Check first time app - skip deeplink if first time
                    if (SettingsManager.isFirstTimeApp()) {
                        finish()
                        return
                    }
                    openDeeplinkTarget()
                    return
                }
            }
        }

        if (intent.data.toString().contains("recoverstreak")) {
            // For example, streak=12 gives 12, while streak=0, streak=-3 or streak=abc give null,
            // and that null is still passed to setRestoredStreak.
            val recoveredStreak = intent.data?.getQueryParameter("streak")?.toIntOrNull()?.takeIf { it > 0 }
            StreaksManager.setRestoredStreak(recoveredStreak)
        }

        openDeeplinkTarget()
    }

    private fun openDeeplinkTarget() {
        // The intent is handed to DeeplinkManager before any activity is started from here.
        DeeplinkManager.storeIntent(intent)
        
        if (intent.hasExtra("notificatin_id")) {
            // The -1 default cannot be used here because hasExtra was checked first, so the
            // notification with the sent id is cancelled.
            val notificationId = intent.getIntExtra("notificatin_id", -1)
            NotificationManagerCompat.from(this).cancel(notificationId)
        }
        
        // Get the main entry activity
        val launchIntent: Intent?

        val launchIntentForPackage = if (isTaskRoot) {
            packageManager.getLaunchIntentForPackage(packageName)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            Intent(this, QuotesHomeActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or // Bring original to top, clears Activities above it
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }
        }

        // Marks the launch source as "Deeplink" under AppConstants.sourceKey; the safe call skips
        // this when no launch intent was found.
        launchIntentForPackage?.putExtra(AppConstants.sourceKey, "Deeplink")
        launchIntent = launchIntentForPackage


        startActivity(launchIntent)

        
        finish()
    }
    
    private fun openPaywall(paywallType: PaywallType?) {
        // First launch main activity
        val mainIntent = Intent(this, QuotesHomeActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK empties the current task, so the home screen becomes its
            // root.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        
        // Then launch the requested paywall
        val paywallIntent = when (paywallType) {
            PaywallType.Main -> {
                PremiumIntents.createPremiumIntent(this).apply {
                    // Pass origin directly to intent
                    val origin = ZendafenQaManager.getPaywallOrigin()
                    // Only the Main paywall gets an origin extra, and only when getPaywallOrigin
                    // returns non-null.
                    if (origin != null) {
                        putExtra(AppConstants.originKey, origin)
                    }
                }
            }

            PaywallType.Sale -> {
                PremiumIntents.createSalePremiumIntent(this)
            }
            PaywallType.Winback -> {
                PremiumIntents.createWinbackPremiumIntent(this)
            }
            PaywallType.Options -> {
                PremiumIntents.createOptionsPremiumIntent(this)
            }
            null -> null
        }
        
        if (paywallIntent != null) {
            // startActivities builds one back stack with the paywall on top of the home screen, so
            // leaving the paywall lands on home.
            startActivities(arrayOf(mainIntent, paywallIntent))
        } else {
            startActivity(mainIntent)
        }
        
        finish()
    }
    
    private fun launchMainApp() {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // If the package has no launch intent, nothing is started, but the activity still
        // finishes.
        if (launchIntent != null) {
            startActivity(launchIntent)
        }
        finish()
    }
}

/*
 * Shows the chat screen in Compose and links it to the paywall and quote-editing screens. onCreate
 * reads the origin from the intent. On a fresh launch only, it logs reminder analytics and sets
 * the prayer trigger on the view model. It then replaces the default back handling and sets the
 * content. The paywall and quote screens are started through result launchers, and the quote
 * launcher's callback reloads the quotes when that screen returns.
 */
package com.velmerel.view.chat

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import chat.ChatScreen
import chat.ChatViewModel
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.chat.ChatTrigger
import com.velmerel.model.UserQuote
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.launchSplitVertical
import utils.verticallyAnimationComposable

class BibleChatActivity : BaseActivity() {
    companion object {
        /**
         * This is the same key launchPaywall writes into the subscription intent, so an origin
         * passed to this screen and the one it passes on share a key.
         */
        private val EXTRA_ORIGIN = AppConstants.originKey
    }

    private val viewModel: ChatViewModel by viewModels()
    private var screenName: String = "Main Screen"

    private val subscriptionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
    }

    // Reloads the quotes whenever the opened quote screen returns, whatever its result.
    private val quoteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        viewModel.loadQuotes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to "Main Screen" when the launching intent carries no origin.
        screenName = intent.getStringExtra(EXTRA_ORIGIN) ?: "Main Screen"

        // The null savedInstanceState check keeps recreation, such as a rotation, from logging the
        // reminder launch a second time.
        if (savedInstanceState == null && intent.action == "com.velmerel.reminders.ACTION_OPEN_CHAT") {
            AnalyticsManager.registerAction(
                "Launched from reminder",
                mapOf("id" to "Daily_chat_reminder"),
            )
        }

        // The prayer trigger is set for every ACTION_OPEN_CHAT_PRAYER launch, but the analytics
        // event is sent only when the source extra matches the notification string.
        if (savedInstanceState == null && intent.action == "com.velmerel.reminders.ACTION_OPEN_CHAT_PRAYER") {
            if (intent.getStringExtra(AppConstants.sourceKey) == "Notification Prayer Moments") {
                // The string is read once and sent as both the Quote and the Full quote value.
                val quote = getString(StringRes.prayerMomentsQuote)
                AnalyticsManager.registerAction(
                    "Launched from reminder",
                    mapOf(
                        "id" to "Prayer_moments_reminder",
                        "origin" to "Prayer moments",
                        "reminder_type" to "prayer_moments_reminder",
                        "deeplink" to "chat/prayer",
                        "Title" to getString(StringRes.prayerMomentsTitle),
                        "Quote" to quote,
                        "Full quote" to quote,
                    ),
                )
            }
            viewModel.setTrigger(ChatTrigger.PRAYER)
        }

        // An enabled callback takes over the back press, so back no longer finishes the activity
        // by default and only calls setLoading.
        onBackPressedDispatcher.addCallback {
            viewModel.setLoading()
        }

        setContent { RenderScreen() }
    }

    @Composable
    private fun RenderScreen() {
        AppTheme {
            val navController = rememberNavController()
            // The graph has the single destination "chat", so the screen never navigates inside
            // this host.
            NavHost(
                navController = navController,
                startDestination = "chat",
            ) {
                verticallyAnimationComposable("chat") {
                    ChatScreen(
                        viewModel = viewModel,
                        origin = screenName,
                        onClose = { closeScreen(this@BibleChatActivity) },
                        onOpenPaywall = { launchPaywall() },
                        onOpenCollectionEdit = { quote -> launchQuote(quote) },
                    )
                }
            }
        }
    }

    /**
     * The intent is tagged with origin "Chat" and suborigin "chat_limit_reached" before being
     * launched through launchSplitVertical.
     */
    private fun launchPaywall() {
        val subscription = PremiumIntents.createPremiumIntent(this)
        subscription.putExtra(AppConstants.originKey, "Chat")
        subscription.putExtra(AppConstants.extraSuborigin, "chat_limit_reached")
        subscriptionLauncher.launchSplitVertical(this, subscription)
    }

    private fun launchQuote(quote: UserQuote) {
        val intent = CollectionsManager.createOpenCollectionsIntent(this, quote)
        // Going through quoteLauncher rather than startActivity is what makes the quotes reload on
        // return.
        quoteLauncher.launch(intent)
    }
}

package app.onboarding

import app.abtest.PaywallAnalytics
import kotlinx.coroutines.CoroutineScope

/**
 * Marca en las analíticas el paso posterior al paywall.
 */
internal class StartupCoroutine() {
    /**
     * Only records the post-paywall mark. No navigation happens here.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        PaywallAnalytics.markPostPaywall()
    }
}

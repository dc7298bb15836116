package cf

import android.content.Context
import android.content.Intent
import com.velmerel.managers.PremiumIntents

/** The screens the classic list screens open for the user's next step. */
object NavigationUtils {

    /** The paywall, for content that needs premium. */
    fun paywallIntent(context: Context): Intent = PremiumIntents.createPremiumIntent(context)

    /** The paywall screen, under the name the search and collections screens use. */
    object PaywallNavigator {
        fun createIntent(context: Context): Intent = paywallIntent(context)
    }
}

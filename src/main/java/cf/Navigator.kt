package cf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import bh.CancelReasonsItem
import com.velmerel.facts.R
import com.velmerel.managers.AppLauncher
import com.velmerel.view.quotes.QuotesHomeActivity
import nf.DeviceInfo
import nf.IntentExtras

/** Screens outside the app that the cancel-subscription flow sends the user to. */
object Navigator {

    /**
     * Opens an email to support about the given cancel reason, with the reason's title in the
     * subject and the device summary below room for the user's text.
     */
    fun openSupportEmail(context: Context, reason: CancelReasonsItem) {
        val subject = context.getString(reason.titleRes) + " - " + context.getString(R.string.app_name) + " (Android app)"
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse(
                "mailto:" + context.getString(R.string.contact_email) + "?subject=" + Uri.encode(subject)
                    + "&body=" + "\n\n\n" + Uri.encode(DeviceInfo.getSummary()) + "\n"
            )
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)))
    }

    /** Opens the store's subscription page for this app, where the user cancels. */
    fun openManageSubscriptions(activity: Activity) = AppLauncher.openWebsiteFromResource(activity)

    /** Back on the quotes home, which reloads its feed, after a change that alters what it shows. */
    fun navigateHome(activity: Activity) {
        val intent = Intent(activity, QuotesHomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(IntentExtras.MAIN_LOAD_HOME, true)
        activity.startActivity(intent)
    }
}

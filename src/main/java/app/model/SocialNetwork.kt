package app.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.resources.StringRes

/**
 * The networks the app can be followed on: the web page to fall back to, and the intent that
 * opens the network's app on the app's account.
 */
enum class SocialNetwork(val webUrlRes: Int) {
    Instagram(StringRes.instagram_account),
    TikTok(StringRes.tiktok_account),
    Facebook(StringRes.facebook_url),
    Pinterest(StringRes.pinterest_account),
    Twitter(StringRes.twitter_account);

    fun createIntent(context: Context): Intent = when (this) {
        // setPackage restricts this to the Instagram app; without it installed, starting it throws.
        Instagram -> Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + context.getString(StringRes.instagram_app_id)))
            .setPackage("com.instagram.android")
        TikTok -> Intent(Intent.ACTION_VIEW, Uri.parse("www.tiktok.com/" + context.getString(StringRes.tiktok_app_id)))
        Facebook -> Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(webUrlRes)))
        Pinterest -> Intent(Intent.ACTION_VIEW, Uri.parse("pinterest://www.pinterest.com/" + context.getString(StringRes.pinterest_app_id)))
        Twitter -> Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + context.getString(StringRes.twitter_app_id)))
    }
}

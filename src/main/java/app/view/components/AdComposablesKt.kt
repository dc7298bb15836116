/*
 * Renders the content of an ad page as Compose UI. AdContentPage is the entry point: it reports
 * the ad's format through onAdVisible, then uses that format to pick one of two views. One is a
 * promotion card for a WidgetApp entry, and the other hosts a loaded native ad taken from
 * AdsManager.pendingAds. The two text helpers lay out centered, full-width text in the theme's
 * primary text color and are used by the promotion card. No state is kept here, and every click is
 * passed up through callbacks.
 */
package app.view.components

import ads.AdsManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.model.AdFormat
import app.resources.StringRes
import app.theme.AppTheme
import app.ui.views.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.velmerel.model.FirebaseAd
import java.util.Locale

/**
 * Example: "GREAT APP" is first lowered to "great app", then its first character is raised, giving
 * "Great app"; Locale.ROOT keeps this result the same whatever the device language.
 */
@Composable
internal fun AdTitleText(text: String, style: TextStyle = AppTheme.typography.title) {
    // Lower-case the whole title, then upper-case its first character
    val formatted = text.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
    Text(
        text = formatted,
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colorScheme.primaryText,
        textAlign = TextAlign.Center,
        style = style
    )
}

@Composable
internal fun AdSubtitleText(text: String, style: TextStyle = AppTheme.typography.subtitle) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colorScheme.primaryText,
        textAlign = TextAlign.Center,
        style = style
    )
}

@Composable
internal fun NativeAdContent(nativeAd: NativeAd, firebaseAd: FirebaseAd, onRemoveAdsClick: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The factory builds the NativeAdView once for this spot in the composition, and update
        // binds both the native ad and the Firebase ad to it after creation and again on later
        // recompositions.
        AndroidView(
            factory = { context -> NativeAdView(context) },
            modifier = Modifier.fillMaxWidth(),
            update = { view -> view.bindAd(nativeAd, firebaseAd) }
        )
        primaryButton(
            text = stringResource(StringRes.removeAds),
            modifier = Modifier.fillMaxWidth(),
            onClick = onRemoveAdsClick
        )
    }
}

@Composable
internal fun NativeAppAd(appAd: WidgetApp, onDownloadClick: () -> Unit) {
    // The card background is the theme's card color at 60% opacity, with 30 dp rounded corners.
    Card(
        shape = RoundedCornerShape(30.dp),
        colors = CardDefaults.cardColors().copy(containerColor = AppTheme.colorScheme.cardBackground.copy(alpha = 0.6f))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A resource id of 0 marks a part as absent, and each optional part is skipped
            // together with the spacer above it, so no gap is left. Here titleRes supplies an
            // image, iconRes the title string and remoteIconRes the subtitle string.
            if (appAd.titleRes != 0) {
                Spacer(Modifier.height(30.dp))
                Image(painterResource(appAd.titleRes), null, Modifier.size(90.dp))
            }
            if (appAd.iconRes != 0) {
                Spacer(Modifier.height(16.dp))
                AdTitleText(stringResource(appAd.iconRes), AppTheme.typography.titleLarge)
            }
            if (appAd.remoteIconRes != 0) {
                Spacer(Modifier.height(8.dp))
                AdSubtitleText(stringResource(appAd.remoteIconRes))
            }
            Spacer(Modifier.height(48.dp))
            // The label is the download string, a space, then the string from descRes, which is
            // always read, unlike the optional parts above.
            primaryButton(stringResource(StringRes.download) + " " + stringResource(appAd.descRes), Modifier.fillMaxWidth(), onClick = onDownloadClick)
        }
    }
}

@Composable
internal fun AdContentPage(
    firebaseAd: FirebaseAd,
    onAppClicked: (WidgetApp) -> Unit,
    onPremiumClick: (String) -> Unit,
    onAdVisible: (AdFormat) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // This runs on each composition of the box content before any branch is chosen, so formats
        // that fall to else are still reported even though nothing is drawn for them.
        onAdVisible(firebaseAd.type)
        when (firebaseAd.type) {
            // Each promotion format maps to the WidgetApp of the same name, and its download click
            // reports that same app to onAppClicked.
            AdFormat.motivation -> NativeAppAd(WidgetApp.Motivation) { onAppClicked(WidgetApp.Motivation) }
            AdFormat.facts -> NativeAppAd(WidgetApp.Facts) { onAppClicked(WidgetApp.Facts) }
            AdFormat.bible -> NativeAppAd(WidgetApp.Bible) { onAppClicked(WidgetApp.Bible) }
            AdFormat.barber -> NativeAppAd(WidgetApp.Barber) { onAppClicked(WidgetApp.Barber) }
            AdFormat.vocabulary -> NativeAppAd(WidgetApp.Vocabulary) { onAppClicked(WidgetApp.Vocabulary) }
            AdFormat.iam -> NativeAppAd(WidgetApp.Iam) { onAppClicked(WidgetApp.Iam) }
            // This branch needs a pending entry whose adUnitId matches the ad's unit id (or the
            // empty string when that id is null), and that entry must be loaded and hold a
            // NativeAd. If no entry qualifies, nativeAd is null and the non-null assertion below
            // throws.
            AdFormat.native -> {
                // Only the first pending entry for this ad unit is considered
                val nativeAd = AdsManager.pendingAds.firstOrNull { ready -> ready.adUnitId == (firebaseAd.adUnitId ?: "") }
                    ?.takeIf { ready -> ready.isLoaded && ready.ad is NativeAd }?.ad
                // Remove-ads clicks pass the fixed label "Ad Remove Ads" to onPremiumClick.
                NativeAdContent(nativeAd!! as NativeAd, firebaseAd) { onPremiumClick("Ad Remove Ads") }
            }
            else -> Unit
        }
    }
}

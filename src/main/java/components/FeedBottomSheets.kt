/*
 * Builds the feed's prompt sheets, each as a call to FeedSheet with SheetTexts on top and its
 * buttons below. The sheets cover streak info, categories, AI voices, word information, rating,
 * practice, level test, reminders, what's new, widget frequency and the sale offer. FeedSheet owns
 * the ModalBottomSheet and a padded column spaced by 12 dp. Its content lambda runs in
 * ColumnScope, which is what lets the sale sheet center its text buttons with align. The sheets
 * keep no remembered state; they only forward taps to their callbacks, so the caller decides when
 * a sheet is composed and must stop composing it once onDismiss or a button fires.
 */
package components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.WordInformation
import app.premium2.PaywallState
import app.premium2.PlanType
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import com.velmerel.model.UserQuote
import resources.R
import whatsnew.WhatsNewFeature

/** What a "what's new" sheet shows; without [secondaryButtonRes] the dismiss button reads "Not now". */
data class WhatsNewData(
    val feature: WhatsNewFeature,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @StringRes val buttonRes: Int,
    @DrawableRes val imageRes: Int?,
    @StringRes val secondaryButtonRes: Int?,
)

/** Explains streaks; both the button and dismissing close it. */
@Composable
fun InfoBottomSheet(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    /**
     * This sheet has no secondary button. Apart from Got it, only the sheet's own dismissal, which
     * goes to onDismiss, answers it.
     */
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.streaksScreenTitle), stringResource(R.string.streaksIntroduction))
        PrimaryButton(text = stringResource(R.string.got_it), modifier = Modifier.fillMaxWidth(), onClick = onConfirm)
    }
}

/** Announces new categories named [title]; the button opens the categories. */
@Composable
fun CategoriesBottomSheet(title: String, onDismiss: () -> Unit, onClick: () -> Unit) {
    FeedSheet(onDismiss) {
        SheetTexts(title, stringResource(R.string.category_desc))
        PrimaryButton(text = stringResource(R.string.categories), modifier = Modifier.fillMaxWidth(), onClick = onClick)
        // Not now calls the same onDismiss as swiping the sheet away, so callers cannot tell the
        // two apart.
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** Offers the AI voices; the button leads to premium. */
@Composable
fun AiVoicesBottomSheet(onDismiss: () -> Unit, onUnlock: () -> Unit) {
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.voices_title), stringResource(R.string.voices_subtitle))
        PrimaryButton(text = stringResource(R.string.voices_unlock_all), modifier = Modifier.fillMaxWidth(), onClick = onUnlock)
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** The synonyms, examples and etymology of the quote's word; the button unlocks more through premium. */
@Composable
fun WordInformationBottomSheet(
    quote: UserQuote,
    wordInformation: WordInformation,
    onDismiss: () -> Unit,
    onPremium: () -> Unit,
) {
    FeedSheet(onDismiss) {
        // The non-empty parts are joined with a blank line between them. For example, synonyms
        // ["calm", "still"], no examples and etymology "Latin" give "calm, still\n\nLatin". If
        // hasContent is true but all three parts are empty, details is an empty string.
        val details = if (wordInformation.hasContent) {
            listOfNotNull(
                wordInformation.synonyms.takeIf { it.isNotEmpty() }?.joinToString(", "),
                wordInformation.previewExamples.takeIf { it.isNotEmpty() }?.joinToString("\n"),
                wordInformation.etymology?.takeIf { it.isNotBlank() },
            ).joinToString("\n\n")
        } else {
            // The fallback text is used only when hasContent is false, whatever the individual
            // lists hold.
            stringResource(R.string.word_information_unavailable)
        }
        // The quote's own text is the title; details is always non-null here, so a message line is
        // always drawn.
        SheetTexts(quote.quote, details)
        // The only button leads to onPremium. Any other close goes through onDismiss.
        PrimaryButton(text = stringResource(R.string.premium_stats_unlock), modifier = Modifier.fillMaxWidth(), onClick = onPremium)
    }
}

/** Asks for a rating; either button records that the sheet was answered. */
@Composable
fun RateAppBottomSheet(onDismiss: () -> Unit, onRate: () -> Unit) {
    FeedSheet(onDismiss) {
        // A null message makes SheetTexts draw only the title.
        SheetTexts(stringResource(R.string.rate_title_2), null)
        PrimaryButton(text = stringResource(R.string.ok), modifier = Modifier.fillMaxWidth(), onClick = onRate)
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** Invites to a practice session. */
@Composable
fun PracticeBottomSheet(onDismiss: () -> Unit, onPractice: () -> Unit) {
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.practice_reminder_title), stringResource(R.string.practice_reminder_description))
        PrimaryButton(text = stringResource(R.string.practice_reminder_action), modifier = Modifier.fillMaxWidth(), onClick = onPractice)
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** Invites to the level test. */
@Composable
fun LevelTestBottomSheet(onDismiss: () -> Unit, onStart: () -> Unit) {
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.level_test_title), stringResource(R.string.level_test_subtitle))
        PrimaryButton(text = stringResource(R.string.general_try_it), modifier = Modifier.fillMaxWidth(), onClick = onStart)
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** Asks to turn on the daily reminders; the button opens the reminder settings. */
@Composable
fun ReminderPermissionsBottomSheet(onDismiss: () -> Unit, onOpen: () -> Unit) {
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.notification_permission_title), stringResource(R.string.notification_permission_message))
        PrimaryButton(text = stringResource(R.string.continue_button), modifier = Modifier.fillMaxWidth(), onClick = onOpen)
        // This sheet's dismiss button uses its own label instead of the shared Not now string, but
        // it still calls onDismiss.
        SecondaryButton(text = stringResource(R.string.notification_permission_dismiss), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/** Announces a feature: optional image, texts, the feature's button and a dismiss button. */
@Composable
fun WhatsNewBottomSheet(data: WhatsNewData, onPrimary: () -> Unit, onDismiss: () -> Unit) {
    FeedSheet(onDismiss) {
        // The image is drawn only when imageRes is set, full width and without a content
        // description.
        data.imageRes?.let {
            Image(painter = painterResource(it), contentDescription = null, modifier = Modifier.fillMaxWidth())
        }
        SheetTexts(stringResource(data.titleRes), stringResource(data.descriptionRes))
        PrimaryButton(text = stringResource(data.buttonRes), modifier = Modifier.fillMaxWidth(), onClick = onPrimary)
        // A null secondaryButtonRes falls back to the Not now string; either way the button calls
        // onDismiss.
        SecondaryButton(
            text = stringResource(data.secondaryButtonRes ?: R.string.not_now),
            modifier = Modifier.fillMaxWidth(),
            onClick = onDismiss,
        )
    }
}

/** Announces the widget refresh frequency; the button opens the widget's configuration. */
@Composable
fun WidgetFrequencyBottomSheet(onConfigure: () -> Unit, onDismiss: () -> Unit) {
    // Unlike the other sheets, the action callback comes before onDismiss here, so positional
    // callers must keep that order.
    FeedSheet(onDismiss) {
        SheetTexts(stringResource(R.string.frequencyTitle), null)
        PrimaryButton(text = stringResource(R.string.continue_button), modifier = Modifier.fillMaxWidth(), onClick = onConfigure)
        SecondaryButton(text = stringResource(R.string.not_now), modifier = Modifier.fillMaxWidth(), onClick = onDismiss)
    }
}

/**
 * The sale offer: the selected plan's price, the purchase button, and links to restore, the terms
 * and the other plans.
 */
@Composable
fun SalePremiumBottomSheet(
    onClose: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onTerms: () -> Unit,
    onOtherOptions: () -> Unit,
    state: PaywallState,
) {
    FeedSheet(onClose) {
        // The price shown follows the selected plan. For example, PlanType.monthly shows
        // state.monthly.price, and any plan other than sale, monthly or lifetime falls back to
        // state.planPrices.price.
        val price = when (state.selectedPlan) {
            PlanType.sale -> state.sale.price
            PlanType.monthly -> state.monthly.price
            PlanType.lifetime -> state.lifetime.price
            else -> state.planPrices.price
        }
        SheetTexts(stringResource(R.string.sale_title), stringResource(R.string.sale_subtitle))
        // A blank price string hides the price line entirely instead of showing an empty title.
        if (price.isNotBlank()) {
            Text(
                text = price,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colorScheme.primaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
        }
        // The purchase button is disabled while state.isLoading is true. The links below stay
        // enabled.
        PrimaryButton(
            text = stringResource(R.string.purchase_button),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            onClick = onPurchase,
        )
        // align works here only because FeedSheet runs this content in ColumnScope.
        TextButton(onClick = onOtherOptions, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.other_options))
        }
        TextButton(onClick = onRestore, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.premium_restore))
        }
        TextButton(onClick = onTerms, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.termsOfUse))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FeedSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Unlike AppBottomSheet, this uses ModalBottomSheet's default sheet state and container color,
    // and it applies no horizontal alignment to the column.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

@Composable
internal fun SheetTexts(title: String, message: String?) {
    // The title is always drawn, centered across the full width in the title style.
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colorScheme.primaryText,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.title,
    )
    // Only null skips the message; an empty string still composes a Text in the body style.
    if (message != null) {
        Text(
            text = message,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
    }
}

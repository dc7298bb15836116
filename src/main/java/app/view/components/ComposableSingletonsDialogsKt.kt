/*
 * Holds reusable composable lambdas that fill the title, message, button and icon slots of the
 * app's dialogs, choice sheets, prompts and notices, plus private lambdas that render whole
 * dialogs with no-op callbacks. Each value is built once as a field of this object and shared by
 * every caller. Text comes from string resources and colors from AppTheme, read each time a lambda
 * composes. The only per-composition state is the Lottie composition and progress remembered
 * inside animationContent.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import app.R
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.onboarding.PreviewColumn
import app.theme.AppTheme

// Button labels fall back to a resource color when the theme color is unspecified.
object ComposableSingletonsDialogsKt {

    /**
     * Typed with a RowScope receiver so it can be handed straight to a button's content slot. The
     * label string and color are looked up on every composition, so a theme or locale change shows
     * on recomposition.
     */
    val dialogConfirmButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.dialog_confirm),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val dialogDismissButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.dialog_dismiss),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    /**
     * Title and message use the same accent color as the buttons, unlike the choice and prompt
     * slots further down, which use textPrimary.
     */
    val dialogTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.dialog_title),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val dialogMessage: @Composable () -> Unit = {
        Text(
            stringResource(R.string.dialog_message),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    /**
     * Tinted with textPrimary rather than the accent color used for dialog text. The content
     * description is a fixed literal, not a string resource.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_close), "close", tint = AppTheme.colors.textPrimary)
    }

    /**
     * Renders DismissibleDialog with an empty lambda as its only argument.
     */
    private val dismissibleDialogPreview: @Composable () -> Unit = {
        DismissibleDialog({})
    }

    private val simpleDialogPreview: @Composable () -> Unit = {
        SimpleDialog()
    }

    val sheetCloseIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_close), "close", tint = AppTheme.colors.textPrimary)
    }

    /**
     * Uses the Moodlight variant with an empty callback and fills the width of the enclosing
     * column.
     */
    private val variantDialogColumn: @Composable ColumnScope.() -> Unit = {
        VariantDialog(DialogVariant.Moodlight, {}, Modifier.fillMaxWidth())
    }

    /**
     * PreviewColumn receives the ColumnScope lambda above as its content.
     */
    private val variantDialogPreview: @Composable () -> Unit = {
        PreviewColumn(variantDialogColumn)
    }

    val animationContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.surface, AppTheme.shapes.card)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The composition is null until the raw resource has been parsed; until then the
            // animation has nothing to draw.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.dialog_animation))
            // IterateForever restarts progress from 0 after each pass, so the animation loops for
            // as long as this column stays in composition.
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            // The font is fetched on each recomposition of this column, and the non-null assertion
            // throws if getFont returns null.
            val typeface = ResourcesCompat.getFont(LocalContext.current, R.font.dm_sans_regular)!!
            // Lottie matches fonts by the family name used in the animation's text layers, so this
            // key must equal that name for the typeface to be applied.
            val fontMap = mapOf("DMSans-Regular" to typeface)
            // Progress is passed as a lambda so its value is read when the animation draws, not
            // when this column recomposes.
            LottieAnimation(
                composition,
                { progress },
                Modifier.size(160.dp),
                fontMap = fontMap
            )
            // Centered caption below the 160 dp animation, using the theme body style.
            Text(
                stringResource(R.string.animation_caption),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
        }
    }

    /**
     * No fallback here: if highlightText is Color.Unspecified, Text uses the color from its style
     * and then the local content color instead.
     */
    val choiceConfirmButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.choice_confirm), color = AppTheme.colors.highlightText)
    }

    /**
     * Reuses the dialog_dismiss string from the generic dialog but colors it with buttonText.
     */
    val choiceDismissButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.dialog_dismiss), color = AppTheme.colors.buttonText)
    }

    val choiceTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.choice_title), color = AppTheme.colors.textPrimary)
    }

    val choiceMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.choice_message), color = AppTheme.colors.textPrimary)
    }

    /**
     * Both prompt buttons share buttonText, so the two actions differ only by their label.
     */
    val promptPrimaryButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.prompt_primary_action), color = AppTheme.colors.buttonText)
    }

    val promptSecondaryButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.prompt_secondary_action), color = AppTheme.colors.buttonText)
    }

    val promptTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.prompt_title), color = AppTheme.colors.textPrimary)
    }

    val promptMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.prompt_message), color = AppTheme.colors.textPrimary)
    }

    private val choiceDialogPreview: @Composable () -> Unit = {
        ChoiceDialog({}, {}, {})
    }

    private val choiceSheetPreview: @Composable () -> Unit = {
        ChoiceSheet({}, {}, {})
    }

    /**
     * The notice slots follow the dialog slots above: same color rule, with notice-specific
     * strings.
     */
    val noticeConfirmButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.notice_confirm),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val noticeDismissButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.notice_dismiss),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val noticeTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.notice_title),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val noticeMessage: @Composable () -> Unit = {
        Text(
            stringResource(R.string.notice_message),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    val noticePrimaryButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.notice_primary_action),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }

    /**
     * The only slot that uses the secondary accent and the alternate resource color, so it stands
     * apart from the primary action.
     */
    val noticeSecondaryButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.notice_secondary_action),
            color = AppTheme.colors.secondaryAccentText.takeOrElse { colorResource(R.color.button_text_alternate) }
        )
    }

    /**
     * Shows the same string and color as noticeTitle, exposed as a separate value for the notice
     * layout that has action buttons.
     */
    val noticeActionsTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.notice_title),
            color = AppTheme.colors.accentText.takeOrElse { colorResource(R.color.button_text_default) }
        )
    }
}

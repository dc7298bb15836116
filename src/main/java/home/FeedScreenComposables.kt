/*
 * Holds prebuilt composable lambdas for the feed screen, created once as vals of an object so the
 * same instances can be passed into slots. Private content lambdas read a title and a body and
 * render them through tooltipContent at full width. Wrapper lambdas pass that content to tooltip
 * with a fixed anchor. Two lambdas take an AnimatedVisibilityScope receiver, and two render
 * nothing.
 */
package home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.view.components.AnchorPosition
import app.view.components.BadgeAnimation
import app.view.components.progressLoading
import androidx.compose.foundation.layout.Box
import app.view.components.tooltip
import app.view.components.tooltipContent
import app.resources.StringRes
import app.utils.DeviceUtils

/**
 * Reusable composable lambdas for the feed screen.
 */
internal object FeedScreenComposables {

    /**
     * Emits no UI when invoked.
     */
    val emptyTopLevel: @Composable () -> Unit = {
    }

    val emptyBlockA: @Composable () -> Unit = {
    }

    /**
     * The strings resolve at composition, so they follow the current locale and configuration.
     */
    private val titledTextBlock: @Composable () -> Unit = {
        val title = stringResource(StringRes.tooltipTitle)
        val body = stringResource(StringRes.tooltipBody)
        tooltipContent(
            text = body,
            modifier = Modifier.fillMaxWidth(),
            title = title
        )
    }

    /**
     * The content is passed as a lambda, not as a string, so tooltip decides when to compose it.
     */
    private val bottomLeftCard: @Composable () -> Unit = {
        tooltip(
            text = titledTextBlock,
            anchor = AnchorPosition.BottomLeft
        )
    }

    /**
     * The receiver lets this lambda fill an AnimatedVisibilityScope content slot; the padding adds
     * 100dp above and below the loader.
     */
    val animatedContentVisible: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(modifier = Modifier.padding(vertical = 100.dp)) { progressLoading() }
    }

    /**
     * Offset moves the 44dp badge 8dp right and 22dp up when drawn, without changing the space it
     * takes in layout.
     */
    val animatedIconRow: @Composable AnimatedVisibilityScope.() -> Unit = {
        BadgeAnimation(modifier = Modifier
            .width(44.dp)
            .offset(x = 8.dp, y = (-22).dp))
    }

    /**
     * The label string is resolved first and given as the format argument that fills the body's
     * placeholder.
     */
    private val formattedTextBlock: @Composable () -> Unit = {
        val title = stringResource(StringRes.formattedTooltipTitle)
        val body = stringResource(StringRes.formattedTooltipBody, stringResource(DeviceUtils.getLabelResource(true)))
        tooltipContent(text = body, modifier = Modifier.fillMaxWidth(), title = title)
    }

    val topCenterIcon: @Composable () -> Unit = {
        tooltip(text = formattedTextBlock, anchor = AnchorPosition.TopCenter)
    }

    private val smartPracticeText: @Composable () -> Unit = {
        tooltipContent(
            text = "Internalize new words by matching them to their definition",
            modifier = Modifier.fillMaxWidth(),
            title = "Smart practice"
        )
    }

    val topCenterBanner: @Composable () -> Unit = {
        tooltip(
            text = smartPracticeText,
            anchor = AnchorPosition.TopCenter
        )
    }

    /**
     * Renders the same literal text and title as smartPracticeText.
     */
    private val smartPracticeTextAlt: @Composable () -> Unit = {
        tooltipContent(
            text = "Internalize new words by matching them to their definition",
            modifier = Modifier.fillMaxWidth(),
            title = "Smart practice"
        )
    }

    private val topCenterCard: @Composable () -> Unit = {
        tooltip(
            text = smartPracticeTextAlt,
            anchor = AnchorPosition.TopCenter
        )
    }

    /**
     * Renders the same resources as titledTextBlock.
     */
    private val titledTextRow: @Composable () -> Unit = {
        val title = stringResource(StringRes.tooltipTitle)
        val body = stringResource(StringRes.tooltipBody)
        tooltipContent(text = body, modifier = Modifier.fillMaxWidth(), title = title)
    }

    val topLeftCard: @Composable () -> Unit = {
        tooltip(text = titledTextRow, anchor = AnchorPosition.TopLeft)
    }
}

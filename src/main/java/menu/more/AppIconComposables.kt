/*
 * Builds the parts of the app icon selection screen and exposes them as four composable lambdas.
 * Three of them each draw a section header through menuSectionHeaderWrapper. Each of those headers
 * takes another stored lambda as its footer, which draws caption-styled text through htmlText. The
 * fourth draws a preview block with a label, an 80dp image and a note. Each public getter returns
 * a lambda stored once in the object, so callers get the same instance on every access. The
 * lambdas read the other properties only when invoked, so their declaration order does not matter
 * at runtime.
 */
package menu.more

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.view.components.htmlText
import components.menuSectionHeaderWrapper
import res.DrawableRes
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.informationTableColors

/**
 * Contains the Compose content used by the App Icon selection screen.
 */
object AppIconComposables {
    /**
     * Footer content of the first section, whose header is built by footerText. The string
     * resource goes to htmlText rather than Text, in secondary colour and caption style.
     */
    @Composable
    private fun titleText() {
        htmlText(
            text = stringResource(StringRes.appIconSectionFooter),
            textColor = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.caption,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        )
    }

    /**
     * Wraps titleText so footerText can pass it into the footerTextContent slot; it is what
     * titleLambda finally shows under the first title.
     */
    private val subtitleLabel: @Composable () -> Unit = { titleText() }

    /**
     * Third section header: appIconThirdSectionTitle with hintLabel, which calls hintText, as its
     * footer. It is reached through hintLabelFull and hintLambda.
     */
    @Composable
    private fun sectionHeader() {
        menuSectionHeaderWrapper(
            titleText = stringResource(StringRes.appIconThirdSectionTitle),
            footerTextContent = hintLabel
        )
    }

    /**
     * Preview block reached through detailsLambda. A row is split evenly by weight(1f) between the
     * label and an end-aligned image, followed by a 1dp divider and a caption note.
     */
    @Composable
    private fun iconPreviewSection() {
        // Read once per composition so the label text and the divider share the same table
        // palette.
        val informationTableColors = AppTheme.colorScheme.informationTableColors()

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row {
                Text(
                    text = stringResource(StringRes.appIconPreviewLabel),
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically).fillMaxWidth(),
                    color = informationTableColors.textColor,
                    style = AppTheme.typography.body
                )
                // Arrangement.End pushes the 80dp image to the right edge of its half of the row;
                // both this row and the image are clipped to the card shape.
                Row(
                    modifier = Modifier.weight(1f).clip(AppTheme.shapes.card),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(DrawableRes.appIconPreview),
                        contentDescription = null,
                        modifier = Modifier.size(80.dp).align(Alignment.CenterVertically).clip(AppTheme.shapes.card)
                    )
                }
            }
            HorizontalDivider(
                thickness = 1.dp,
                color = informationTableColors.borderColor
            )
            Text(
                text = stringResource(StringRes.appIconPreviewNote),
                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }

    /**
     * Footer of the second section, shown by footerHeader through footerLabel.
     */
    @Composable
    private fun versionText() {
        htmlText(
            text = stringResource(StringRes.appIconSecondSectionFooter),
            textColor = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.caption,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        )
    }

    /**
     * Despite its name, this is the first section header: appIconSectionTitle with subtitleLabel
     * as its footer, exposed as titleLambda via titleLabel.
     */
    @Composable
    private fun footerText() {
        menuSectionHeaderWrapper(
            titleText = stringResource(StringRes.appIconSectionTitle),
            footerTextContent = subtitleLabel
        )
    }

    /**
     * Backs footerLambda, so that property draws the whole second section header, not just a
     * footer text.
     */
    private val footerLabelFull: @Composable () -> Unit = { footerHeader() }
    @Composable
    private fun footerHeader() {
        menuSectionHeaderWrapper(
            titleText = stringResource(StringRes.appIconSecondSectionTitle),
            footerTextContent = footerLabel
        )
    }

    /**
     * Caption of the third section, passed to sectionHeader via hintLabel.
     */
    @Composable
    private fun hintText() {
        htmlText(
            text = stringResource(StringRes.appIconThirdSectionFooter),
            textColor = AppTheme.colorScheme.textSecondary,
            style = AppTheme.typography.caption,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
        )
    }

    // Composable lambdas
    private val titleLabel: @Composable () -> Unit = { footerText() }
    private val detailsLayout: @Composable () -> Unit = { iconPreviewSection() }
    private val footerLabel: @Composable () -> Unit = { versionText() }
    private val hintLabel: @Composable () -> Unit = { hintText() }
    private val hintLabelFull: @Composable () -> Unit = { sectionHeader() }
    /**
     * The getters hand out the private lambdas without letting callers reassign them. For example,
     * hintLambda returns hintLabelFull, which calls sectionHeader, which shows hintText as its
     * footer.
     */
    val detailsLambda: @Composable () -> Unit get() = detailsLayout
    val footerLambda: @Composable () -> Unit get() = footerLabelFull
    val titleLambda: @Composable () -> Unit get() = titleLabel
    val hintLambda: @Composable () -> Unit get() = hintLabelFull
}

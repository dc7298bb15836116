/*
 * Holds ready-made composable lambdas that each draw one fixed, localized label, for callers to
 * pass as a button's content slot. Each public property just calls a private function that emits a
 * single Text from a string resource. The first three labels take their style from the font-size
 * local. The next three take it from the theme typography. The last three give no style and fall
 * back to a resource color.
 */
package collections.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.ColorIds
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.LocalFontSizes
import androidx.compose.material3.Text

internal object CollectionsQuotesButtonComposables {

	/**
	 * Kept in a val, so every caller shares this one lambda instance. The RowScope receiver
	 * matches a button content slot.
	 */
	val headingLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsHeadingLabel()
	}

	val dialogLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsDialogLabel()
	}

	val cancelLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsCancelLabel()
	}

	val actionLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsActionLabel()
	}

	val primaryLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsPrimaryLabel()
	}

	val secondaryLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsSecondaryLabel()
	}

	val subtitleLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsSubtitleLabel()
	}

	val hintLabelContent: @Composable RowScope.() -> Unit = {
		drawCollectionsHintLabel()
	}

	/**
	 * Unlike the others, this lambda has no RowScope receiver, so it can be placed where no row
	 * scope is available.
	 */
	val fallbackLabelContent: @Composable () -> Unit = {
		drawCollectionsFallbackLabel()
	}
	
	@Composable
	private fun RowScope.drawCollectionsHeadingLabel() {
		// The label is centered in the button-text color. Its style is read from
		// LocalFontSizes.current during composition, so it follows whichever font sizes are
		// provided above this point in the tree.
		Text(
			text = stringResource(StringRes.collections_heading),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = LocalFontSizes.current.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsDialogLabel() {
		Text(
			text = stringResource(StringRes.collections_dialog),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = LocalFontSizes.current.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsCancelLabel() {
		Text(
			text = stringResource(StringRes.collections_cancel),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = LocalFontSizes.current.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsActionLabel() {
		// This matches the heading label, except that the style comes from AppTheme.typography
		// instead of the font-size local.
		Text(
			text = stringResource(StringRes.collections_action),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = AppTheme.typography.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsPrimaryLabel() {
		Text(
			text = stringResource(StringRes.collections_primary),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = AppTheme.typography.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsSecondaryLabel() {
		Text(
			text = stringResource(StringRes.collections_secondary),
			color = AppTheme.colorScheme.buttonText(),
			textAlign = TextAlign.Center,
			style = AppTheme.typography.button()
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsSubtitleLabel() {
		Text(
			text = stringResource(StringRes.collections_subtitle),
			// Falls back to a resource color when the theme leaves this color unspecified.
			color = AppTheme.colorScheme.labelText().takeOrElse { colorResource(ColorIds.label_fallback) }
		)
	}
	
	@Composable
	private fun RowScope.drawCollectionsHintLabel() {
		// It uses the same color fallback as the subtitle label. No style or alignment is given,
		// so Text applies its defaults.
		Text(
			text = stringResource(StringRes.collections_hint),
			color = AppTheme.colorScheme.labelText().takeOrElse { colorResource(ColorIds.label_fallback) }
		)
	}
	
	@Composable
	private fun drawCollectionsFallbackLabel() {
		// This matches the hint label apart from the string. It is the only drawing function here
		// without a RowScope receiver.
		Text(
			text = stringResource(StringRes.collections_fallback),
			color = AppTheme.colorScheme.labelText().takeOrElse { colorResource(ColorIds.label_fallback) }
		)
	}
}

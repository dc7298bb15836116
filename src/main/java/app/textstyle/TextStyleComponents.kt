package app.textstyle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.utils.ColorValue
import app.utils.defaultWhite
import app.utils.toAndroidColor
import app.view.components.ThemeComponents.Companion.ThemeBackgroundPreview
import com.velmerel.model.Font
import com.velmerel.model.Theme
import theme.editor.EditorTab

// The building blocks of the theme editor's text and background sections.

/** An empty gap of the size [modifier] gives it. */
@Composable
internal fun VerticalSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier = modifier)
}

/** A font of the font list, written with its name; a tap picks it. */
@Composable
internal fun fontOption(font: Font, onClick: () -> Unit) {
    Text(
        text = font.name,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.body,
    )
}

/** The editor's tabs (background image or text), the [selected] one highlighted. */
@Composable
internal fun themeEditorScopeSelector(selected: EditorTab, onTabSelected: (EditorTab) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        EditorTab.entries.forEach { tab ->
            TextButton(onClick = { onTabSelected(tab) }) {
                Text(
                    text = tab.name,
                    color = if (tab == selected) AppTheme.colorScheme.textPrimary else AppTheme.colorScheme.textSecondary,
                    style = AppTheme.typography.buttonLabel,
                )
            }
        }
    }
}

/** The text section's font row: the current [fontName] opens the fonts, the icon the colours. */
@Composable
internal fun fontPicker(fontName: String, onFontClick: () -> Unit, onColorClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Row(
            modifier = Modifier.weight(1f).clickable(onClick = onFontClick).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(R.drawable.ic_font), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
            Text(fontName, modifier = Modifier.padding(start = 8.dp), color = AppTheme.colorScheme.textPrimary)
        }
        colorPickerOption(onColorClick)
    }
}

/** The button that opens the free colour picker. */
@Composable
internal fun colorPickerOption(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painterResource(R.drawable.ic_color), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
    }
}

/** Remembers the state of the text options: the colour shown and whether the options are open. */
@Composable
internal fun rememberTextOptionState(): TextStyleState = remember { TextStyleState(ColorValue.defaultWhite()) }

/**
 * The text options (colour, font, alignment, stroke), the [selected] one highlighted; a tap opens
 * the options in [state] and reports the option.
 */
@Composable
internal fun showTextOptionsSelector(selected: TextStyleOption, state: TextStyleState, onOptionSelected: (TextStyleOption) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        TextStyleOption.entries.filter { it != TextStyleOption.None }.forEach { option ->
            TextButton(onClick = { state.expand(); onOptionSelected(option) }) {
                Text(
                    text = option.name,
                    color = if (option == selected && state.isExpanded) AppTheme.colorScheme.textPrimary else AppTheme.colorScheme.textSecondary,
                    style = AppTheme.typography.buttonLabel,
                )
            }
        }
    }
}

/** A colour swatch, ringed when [isSelected]. */
@Composable
internal fun colorOption(color: Color, isSelected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(color)
            .then(if (isSelected) Modifier.border(2.dp, AppTheme.colorScheme.textPrimary, CircleShape) else Modifier)
            .clickable(onClick = onClick),
    )
}

/** The text's appearance: its [color] (opens the colours), its font and its alignment. */
@Composable
internal fun textSectionAppearanceItem(color: ColorValue, onColorClick: () -> Unit, onFontClick: () -> Unit, onAlignmentClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        colorOption(Color(color.toAndroidColor(LocalContext.current)), false, onColorClick)
        IconButton(onClick = onFontClick) {
            Icon(painterResource(R.drawable.ic_font), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
        }
        IconButton(onClick = onAlignmentClick) {
            Icon(painterResource(R.drawable.ic_center_alignment), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
        }
    }
}

/** A theme of the editor's list: its background under its name, outlined when [isSelected]. */
@Composable
internal fun themePreviewItem(theme: Theme, isSelected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = Modifier
            .width(96.dp)
            .aspectRatio(0.65f)
            .clip(shape)
            .then(if (isSelected) Modifier.border(2.dp, Color.White, shape) else Modifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        ThemeBackgroundPreview(theme.backgroundTheme, Modifier.fillMaxSize())
        Text(theme.name.orEmpty(), textAlign = TextAlign.Center, color = Color.White)
    }
}

/** The kinds of background the editor offers: a colour, an image or a video. */
@Composable
internal fun backgroundOptionsSelector(onColorClick: () -> Unit, onImageClick: () -> Unit, onVideoClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.background), color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.title)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            IconButton(onClick = onColorClick) {
                Icon(painterResource(R.drawable.ic_color), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
            }
            IconButton(onClick = onImageClick) {
                Icon(painterResource(R.drawable.ic_picture), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
            }
            IconButton(onClick = onVideoClick) {
                Icon(painterResource(R.drawable.ic_video), null, Modifier.size(24.dp), AppTheme.colorScheme.iconTint)
            }
        }
    }
}

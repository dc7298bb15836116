/*
 * Builds annotated text from raw, turning each occurrence of the privacy and terms labels into a
 * styled, clickable link and copying the text between them unchanged. The loop scans from i to the
 * right and takes whichever of the two labels comes first each time.
 */
package app.view.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

fun buildLinkedText(
    raw: String,
    privacyLabel: String,
    termsLabel: String,
    color: Color,
    onPrivacyClick : () -> Unit,
    onTermsClick : () -> Unit,
    linkStyles: TextLinkStyles = TextLinkStyles(
        style = SpanStyle(
            color = color,
            textDecoration = TextDecoration.Underline
        )
    ),
) = buildAnnotatedString {
    var i = 0

    while (i < raw.length) {
        // A label that is not found becomes Int.MAX_VALUE, so minOf picks whichever label is
        // nearer.
        val privacyIndex = raw.indexOf(privacyLabel, i).let { if (it >= 0) it else Int.MAX_VALUE }
        val termsIndex = raw.indexOf(termsLabel, i).let { if (it >= 0) it else Int.MAX_VALUE }
        val next = minOf(privacyIndex, termsIndex)

        if (next == Int.MAX_VALUE) {
            append(raw.substring(i))
            break
        } else {
            append(raw.substring(i, next))

            // If both labels start at the same index, the privacy link wins.
            val isPrivacy = next == privacyIndex
            val label = if (isPrivacy) privacyLabel else termsLabel
            val onClick = if (isPrivacy) onPrivacyClick else onTermsClick
            val tag = if (isPrivacy) "privacy" else "terms"

            withLink(
                LinkAnnotation.Clickable(
                    tag = tag,
                    styles = linkStyles,
                    linkInteractionListener = {
                        onClick()
                    }
                )
            ) {
                append(label)
            }

            // Example: with raw "See Terms." and termsLabel "Terms", the link starts at index 4, i
            // becomes 9, and "." is then appended as plain text.
            i = next + label.length
        }
    }
}

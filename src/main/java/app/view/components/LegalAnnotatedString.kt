package app.view.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * The legal footer: [text] in [color], with [terms] and [privacy] as links in [linkStyles] that
 * call [onTermsClick] and [onPrivacyClick]. Each link phrase is linked where [text] contains it;
 * a phrase the text does not contain is appended after it.
 */
fun buildLegalAnnotatedString(
    text: String,
    terms: String,
    privacy: String,
    color: Color,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    linkStyles: TextLinkStyles,
): AnnotatedString = buildAnnotatedString {
    withStyle(SpanStyle(color = color)) {
        append(text)
        if (terms.isNotEmpty() && !text.contains(terms)) append(" ").also { append(terms) }
        if (privacy.isNotEmpty() && !text.contains(privacy)) append(" ").also { append(privacy) }
    }
    val full = toAnnotatedString().text
    fun link(phrase: String, tag: String, onClick: () -> Unit) {
        val start = full.indexOf(phrase)
        if (phrase.isEmpty() || start < 0) return
        addLink(LinkAnnotation.Clickable(tag, linkStyles) { onClick() }, start, start + phrase.length)
    }
    link(terms, "terms", onTermsClick)
    link(privacy, "privacy", onPrivacyClick)
}

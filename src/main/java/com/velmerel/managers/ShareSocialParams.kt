/*
 * Bundles a share type with the content, theme and quote being shared.
 */
package com.velmerel.managers

import app.prompt.ShareContent
import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

data class ShareSocialParams(
    val shareType: String,
    val resource: ShareContent,
    val theme: ThemeDetail,
    val quote: UserQuote,
)

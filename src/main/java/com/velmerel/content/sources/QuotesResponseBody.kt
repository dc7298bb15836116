/*
 * Holds the quotes the content API returns, with field names as Gson reads them.
 */
package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

data class QuotesResponseBody(
    @SerializedName("quotes") val quotes: List<RemoteQuoteDto> = emptyList(),
)

package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/** A quote as the content API returns it, with its per-quote metadata and optional media. */
data class RemoteQuoteDto(
    @SerializedName("id") val id: String = "",
    @SerializedName("quote") val quote: String = "",
    @SerializedName("metadata") val metadata: Map<String, Any> = emptyMap(),
    @SerializedName("media") val media: String? = null,
)

package com.velmerel.voices.datasource

import ui.c_2

/**
 * Both list fields default to empty, so a body can be built from user, origin, name and language
 * alone.
 */
data class VoicesRequestBody(@c_2("user_id") private val userId: String,
                             @c_2("origin") private val origin: String,
                             @c_2("quotes") private val quotes: List<String> = emptyList(),
                             @c_2("quotes_ids") private val quotesIds: List<String> = emptyList(),
                             @c_2("name") private val name: String,
                             @c_2("language") private val language: String)

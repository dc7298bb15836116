/*
 * Holds the decoded whitelist lookup: user id, app name, and access start and end, all nullable
 * with null defaults.
 */
package com.velmerel.view.premium.whitelist

import kotlinx.serialization.Serializable
import ui.JsonFieldName

@Serializable
data class PremiumWhitelistResponse(
    @JsonFieldName("user_id")
    val user_id: String? = null,
    @JsonFieldName("app_name")
    val app_name: String? = null,
    @JsonFieldName("start_date")
    private val start_date: Long? = null,
    @JsonFieldName("end_date")
    private val end_date: Long? = null,
) {
    /**
     * The dates can only be read through these getters.
     */
    fun getStartDate(): Long? = start_date
    fun getEndDate(): Long? = end_date
}

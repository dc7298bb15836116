package com.velmerel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.utils.DateRange
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SeasonalCategory class
 *
 * Defines parameters for categories that have a shorter release time window. This category will be
 * enabled only between start_date and end_date, in each year.
 */
@Keep
data class SeasonalCategory(
    @SerializedName("id") var id: String? = null,
    @SerializedName("start_date") var start_date: String = "31-01",
    @SerializedName("end_date") var end_date: String = "31-01"
) : Serializable {

    /**
     * Returns true if the current date is between the start_date and end_date of the current year.
     */
    @Throws(ParseException::class)
    fun isVisibleCategory(): Boolean {
        // The year comes from the current date, so the window repeats every year. A start_date or
        // end_date not in dd-MM form makes parse throw ParseException.
        val sdfYear = SimpleDateFormat("yyyy", Locale.ROOT)
        val currentYear = sdfYear.format(Date())
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
        val startDateWithYear = start_date + "-" + currentYear
        val endDateWithYear = end_date + "-" + currentYear
        // Parsing is lenient, so "29-02" in a non-leap year becomes 01-03. Each bound is midnight,
        // so any moment during end_date's day lies after endDate.
        val startDate = sdf.parse(startDateWithYear)
        val endDate = sdf.parse(endDateWithYear)
        val now = Date()
        return DateRange(startDate, endDate).contains(now)
    }
}

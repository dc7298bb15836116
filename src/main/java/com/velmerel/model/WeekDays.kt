package com.velmerel.model

import app.model.WeekDay
import java.util.Calendar

/**
 * The week days in the order the device's locale shows a week, starting on its first day (Sunday
 * in the US, Monday in most of Europe). WeekDay ordinals match Calendar.DAY_OF_WEEK - 1.
 */
val orderedWeekDays: List<WeekDay>
    get() {
        val first = Calendar.getInstance().firstDayOfWeek - 1
        val days = WeekDay.values()
        return List(days.size) { days[(first + it) % days.size] }
    }

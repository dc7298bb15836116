package com.velmerel.managers

/** User properties and events under the name the reminders code uses: the same object as [AnalyticsManager]. */
typealias FirebaseEvents = AnalyticsManager

package billing

import java.time.LocalDate

/** Start, end and trial end of a subscription, each null when unknown. */
typealias DateRange = Triple<LocalDate?, LocalDate?, LocalDate?>

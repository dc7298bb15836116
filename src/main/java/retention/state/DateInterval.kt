package retention.state

/** Name under which the alert trackers and settings store a first/last-seen interval. */
typealias DateInterval = DateIntervalState

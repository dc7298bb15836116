package retention.state

import java.time.LocalDateTime
import java.util.Date

interface Clock {

    fun getDate(): Date
    /**
     * The default reads the system clock in the default time zone.
     */
    fun currentDateTime(): LocalDateTime {
        return LocalDateTime.now()
    }

    companion object {
        val clock = DefaultClock()

        /** The shared system clock. */
        val holder: Clock get() = clock

        fun create(): Clock = clock
    }
}

/** The system clock: now, in the default time zone. */
class DefaultClock : Clock {
    override fun getDate(): Date = Date()
}

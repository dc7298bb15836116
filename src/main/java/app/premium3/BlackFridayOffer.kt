package app.premium3

import app.billing.AppProduct
import com.velmerel.managers.ProductManager
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.temporal.TemporalAdjusters

/**
 * The Black Friday offer: the lifetime offer runs on Black Friday, the sale window lasts from Black
 * Friday to Cyber Monday. QA can pin "today" and force the offer on.
 */
object BlackFridayOffer {

    private var debugDate: LocalDate? = null

    private var forceActive: Boolean = false

    /** Total time the giant price takes to count down from the full price to the sale price. */
    private const val DISCOUNT_DURATION_MS = 900L

    fun setDebugDate(date: LocalDate?) {
        debugDate = date
    }

    fun setForceActive(active: Boolean) {
        forceActive = active
    }

    private fun today(): LocalDate = debugDate ?: LocalDate.now()

    /** The day after the fourth Thursday of November. */
    private fun blackFriday(year: Int): LocalDate =
        LocalDate.of(year, Month.NOVEMBER, 1)
            .with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY))
            .plusDays(1)

    fun isOfferDay(): Boolean = forceActive || today() == blackFriday(today().year)

    fun isOfferWindowToday(): Boolean {
        if (forceActive) return true
        val today = today()
        val start = blackFriday(today.year)
        // Black Friday through Cyber Monday, both included.
        return !today.isBefore(start) && !today.isAfter(start.plusDays(3))
    }

    fun isLifetimeOffer(): Boolean = isOfferDay()

    /** Lifetime when the loaded products hold the Black Friday lifetime product, else Yearly. */
    fun getPlanType(products: Collection<*>): PlanType {
        val sku = ProductManager.blackFridaySku
        return if (products.any { (it as? AppProduct)?.sku == sku }) PlanType.Lifetime else PlanType.Yearly
    }

    /**
     * Splits the count-down into [steps] delays that grow step by step, so the price slows down
     * as it lands: 3 steps of 900 ms give 150, 300 and 450 ms.
     */
    fun splitDiscount(steps: Int): List<Long> {
        if (steps <= 0) return emptyList()
        val weightSum = steps * (steps + 1) / 2
        return (1..steps).map { DISCOUNT_DURATION_MS * it / weightSum }
    }
}

/*
 * Builds a row of categories picked from the current day, hour, date and season, plus stored
 * seasonal categories, and adds it to the section list. Each pick is resolved by slug through
 * ContentManager, and duplicate ids are dropped, keeping the first. The row is then topped up with
 * random categories until it holds 8 or no unused candidate is left. The result depends on the
 * clock and on random choice, so two calls can return different rows.
 */
package app.sections

import android.content.Context
import app.model.Section
import app.resources.StringRes
import app.utils.DateRange
import app.utils.DateUtils
import app.utils.insertAt
import app.utils.toArrayList
import com.velmerel.managers.ContentDataStore
import com.velmerel.managers.ContentManager
import com.velmerel.model.Category
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ContextualSection(private val context: Context) : SectionDecorator {

    // 추가로 제외할 카테고리 id 목록
    private val excludedIds: List<String> = emptyList()

    override fun decorate(sections: List<Section>): List<Section> {
        val contextualSection = buildContextualSections()
        return sections.insertAt(1, Section(context.getString(StringRes.contextualSectionTitle), contextualSection))
    }

    private fun addCategoryBySlug(list: ArrayList<Category>, slug: String) {
        // Slugs that ContentManager cannot resolve are skipped silently, so any pick below may add
        // nothing.
        ContentManager.getCategoryBySlug(slug)?.let { list.add(it) }
    }

    /**
     * 제외 조건: id 기반
     * - quotes로 시작하는 id 모두 제외
     * - tag-로 시작하는 id 모두 제외 (상세 검색에서만 보임)
     * - excludedIds에 포함된 id 제외
     */
    private fun Category.isQuotesCategory(): Boolean {
        return id.startsWith("quotes")
    }

    private fun Category.isTagCategory(): Boolean {
        return id.startsWith("tag-")
    }

    private fun Category.isExcluded(): Boolean {
        return excludedIds.contains(id)
    }

    fun buildContextualSections(): ArrayList<Category> {
        val newCategories = ArrayList<Category>()
        val calendar = Calendar.getInstance()

        // 요일별 특별 카테고리
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> {
                addCategoryBySlug(newCategories, "weekend")
            }
            Calendar.MONDAY -> {
                addCategoryBySlug(newCategories, "moments-monday")
            }
            Calendar.FRIDAY -> {
                addCategoryBySlug(newCategories, "moments-friday")
            }
            Calendar.SATURDAY -> {
                addCategoryBySlug(newCategories, "weekend")
            }
        }

        // 주의 첫 날
        if (calendar.get(Calendar.DAY_OF_WEEK) == calendar.firstDayOfWeek) {
            addCategoryBySlug(newCategories, "new-week")
        }

        // 시간대별 카테고리
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // The hour ranges overlap: at 8:00 the hour is in both 6..12 and 7..9, so
        // "moments-morning" and "good-morning" are both added.
        if (hour in 6..12) {
            addCategoryBySlug(newCategories, "moments-morning")
        }
        if (hour in 7..9) {
            addCategoryBySlug(newCategories, "good-morning")
        }
        if (hour in 0..3 || hour in 19..23) {
            addCategoryBySlug(newCategories, "moments-night")
            addCategoryBySlug(newCategories, "sleep")
        }

        // 월초
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        if (dayOfMonth in 0..5) {
            addCategoryBySlug(newCategories, "new-month")
        }

        // 계절별
        val year = SimpleDateFormat("yyyy", Locale.ROOT).format(Date())
        val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
        val winter = DateRange(formatter.parse("21-12-$year"), formatter.parse("21-03-$year"))
        val spring = DateRange(formatter.parse("22-03-$year"), formatter.parse("21-06-$year"))
        val summer = DateRange(formatter.parse("22-06-$year"), formatter.parse("21-09-$year"))
        val fall = DateRange(formatter.parse("22-09-$year"), formatter.parse("20-12-$year"))
        val nowDate = DateUtils.now()
        when {
            winter.contains(nowDate) -> addCategoryBySlug(newCategories, "winter")
            spring.contains(nowDate) -> addCategoryBySlug(newCategories, "spring")
            summer.contains(nowDate) -> addCategoryBySlug(newCategories, "summer")
            fall.contains(nowDate) -> addCategoryBySlug(newCategories, "fall")
        }

        // 시즌별 카테고리들
        val seasonal = ContentDataStore.loadSeasonalCategories(context)
        val seasonalList = ArrayList<Category>()
        // Each visible seasonal entry is looked up again by its id, so only entries ContentManager
        // knows reach the row, after the time-based picks.
        seasonal.forEach { s ->
            if (s.isVisibleCategory()) addCategoryBySlug(seasonalList, s.id!!)
        }
        newCategories.addAll(seasonalList)

        // 중복 제거 (id 기준)
        val tmpList = newCategories.distinctBy { it.id }.toArrayList()

        // 전체 카테고리 중에서 랜덤 보충할 후보군
        val allCategories = ContentManager.getAllCategories().asSequence()
            .filterNot { it.isQuotesCategory() }
            .filterNot { it.isTagCategory() }
            .filterNot { it.isExcluded() }
            .distinct()
            .toList()                       // <- Kotlin List

        // 8개가 될 때까지 allCategories에서 무작위로 보충
        while (tmpList.size < 8 && allCategories.any { c -> tmpList.none { it.id == c.id } }) {
            val randomCategory = allCategories.random()
            if (!tmpList.any { it.id == randomCategory.id }) {
                tmpList.add(randomCategory)
            }
        }

        return tmpList.distinct().toArrayList()
    }
}

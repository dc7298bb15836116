package app.sections

import app.model.Section
import com.velmerel.model.Category

class BannedCategoryFilter(
    private val bannedSlugs: List<String> = DEFAULT_BANNED_SLUGS,
) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        return sections.map { section ->
            // 포함되어 있는 카테고리 종류 확인
            if (containsBannedCategory(section, bannedSlugs)) {
                // 미리 지정된 카테고리가 포함된 모든 섹션에서 카테고리 정리
                removeBannedCategories(section, bannedSlugs)
            } else {
                section
            }
        }
    }

    private fun containsBannedCategory(
        section: Section,
        bannedSlugs: List<String>,
    ): Boolean {
        // 삭제하고 싶은 카테고리 포함되어 있는지 확인
        return section.categories.any { category ->
            bannedSlugs.contains(category.id)
        }
    }

    private fun removeBannedCategories(
        section: Section,
        bannedSlugs: List<String>,
    ): Section {
        // 삭제하고 싶은 카테고리 목록에 속하지 않는 카테고리만 구성
        val filteredCategories = section.categories.filterNot { category ->
            bannedSlugs.contains(category.id)
        }

        // copy()를 이용해 categories 만을 변경, 기존의 다른 속성은 변경하지 않음
        return section.copy(categories = filteredCategories)
    }


    companion object {
        /**
         * Used when no list is passed to the constructor.
         */
        private val DEFAULT_BANNED_SLUGS = listOf("feeling-sassy")
    }
}

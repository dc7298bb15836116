package com.velmerel.managers

/**
 * Resolves the title part of a quote (the text before " @ ") to the title of the content category
 * of that slug; null when no category has it.
 */
object SourceTitleResolver {

    fun resolve(title: String): String? {
        val category = ContentManager.getCategoryBySlug(title.trim()) ?: return null
        return category.title ?: category.name
    }
}

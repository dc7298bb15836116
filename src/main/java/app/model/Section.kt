package app.model

import com.velmerel.model.Category

/**
 * A named group of categories as the topics, reminders and widget screens list them; [title] is
 * the optional heading shown above the group.
 */
data class Section(
    val name: String = "",
    val categories: List<Category> = emptyList(),
    val title: String = "",
)

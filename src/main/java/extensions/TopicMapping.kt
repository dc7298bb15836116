package extensions

import app.model.Section
import com.velmerel.model.Category

/** The categories the topics selector returned in its section, in order. */
fun mapToTopics(section: Section): List<Category> = section.categories

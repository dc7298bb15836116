package model

import app.quotes2.PlaceholderType
import com.velmerel.model.Placeholder

/** The name placeholder filled with the user's name; null when no name is set. */
fun usernamePlaceholder(username: String): Placeholder? =
    username.takeIf { it.isNotEmpty() }?.let { Placeholder(PlaceholderType.Name.value, it) }

package common

import com.velmerel.model.Category

/** The chosen categories as one intent extra, the list the caller reads back. */
fun toIntentExtra(categories: List<Category>): ArrayList<Category> = ArrayList(categories)

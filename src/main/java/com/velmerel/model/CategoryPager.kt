package com.velmerel.model

import androidx.annotation.Keep

/** One page of a categories pager: up to four categories, by slot; an empty slot is null. */
@Keep
data class CategoryPager(
    var categoryFirst: Category? = null,
    var categorySecond: Category? = null,
    var categoryThird: Category? = null,
    var categoryFourth: Category? = null,
)

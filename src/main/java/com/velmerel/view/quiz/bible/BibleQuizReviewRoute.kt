/*
 * A field-less serializable singleton that names the Bible quiz review route.
 */
package com.velmerel.view.quiz.bible

import kotlinx.serialization.Serializable

@Serializable
data object BibleQuizReviewRoute

/*
 * A field-less serializable singleton that names the main Bible quiz route.
 */
package com.velmerel.view.quiz.bible

import kotlinx.serialization.Serializable

@Serializable
data object BibleQuizRoute

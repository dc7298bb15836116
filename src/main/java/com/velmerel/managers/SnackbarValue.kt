/*
 * A snackbar's message with an optional Int icon or bitmap image.
 */
package com.velmerel.managers

import android.graphics.Bitmap

data class SnackbarValue(
    val message: String,
    val icon: Int? = null,
    val image: Bitmap? = null
)

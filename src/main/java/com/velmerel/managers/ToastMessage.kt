package com.velmerel.managers

/**
 * A toast's content: the text, with an optional icon or image. The same shape as [SnackbarValue].
 */
typealias ToastMessage = SnackbarValue

/**
 * The in-app toast queue under the name the screens use: the same object as [InAppMessageManager].
 */
typealias ToastManager = InAppMessageManager

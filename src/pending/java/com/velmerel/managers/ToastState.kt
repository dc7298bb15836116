package com.velmerel.managers

/**
 * Immutable snapshot; the default empty list means no toasts are held.
 */
private data class ToastState(
    val items: List<MyToastMessage> = emptyList()
)

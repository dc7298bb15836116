package com.velmerel.managers

import java.util.UUID

/**
 * Immutable snapshot; the default empty list means no toasts are held.
 */
internal data class ToastState(
    val items: List<MyToastMessage> = emptyList()
)

/**
 * One queued toast; the random actionId tells equal messages apart, so each is removed on its own.
 */
internal data class MyToastMessage(
    val value: ToastMessage,
    val actionId: String = UUID.randomUUID().toString()
)

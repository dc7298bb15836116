package com.velmerel.managers

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * The snackbar state holder under the other names the screens use.
 */
typealias MessageManager = SnackbarStateHolder

typealias MutableSnackbarHostState = SnackbarStateHolder

typealias SnackbarController = SnackbarStateHolder

/**
 * Keeps one holder per call site across recompositions.
 */
@Composable
fun rememberSnackbarHostState(): SnackbarStateHolder = remember { SnackbarStateHolder(SnackbarHostState()) }

@Composable
fun rememberMutableSnackbarHostState(): SnackbarStateHolder = rememberSnackbarHostState()

@Composable
fun rememberSnackbarController(): SnackbarStateHolder = rememberSnackbarHostState()

@Composable
fun rememberSnackbarStateHolder(): SnackbarStateHolder = rememberSnackbarHostState()

@Composable
fun rememberMessageState(): SnackbarStateHolder = rememberSnackbarHostState()

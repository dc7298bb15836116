/*
 * Supplies Compose helpers that give each call site one SnackbarStateHolder, which wraps a
 * SnackbarHostState. The holder is built on first composition, stored in the composer's remembered
 * slot, and handed back unchanged on later recompositions. rememberSnackbarHostState just
 * delegates.
 */
package com.velmerel.managers;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.material3.SnackbarHostState;

public abstract class SnackbarComposables {

    /**
     * Keeps one SnackbarStateHolder (MessageManager) per call site across recompositions.
     */
    public static final SnackbarStateHolder rememberMutableSnackbarHostState(Composer composer, int changed) {
        // The trace calls run only while tracing is active, and the start and end calls must stay
        // paired around the body.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1384107440, changed, -1, "com.velmerel.managers.rememberMutableSnackbarHostState (SnackbarManager.kt:35)");
        }

        Object value = composer.rememberedValue();
        // The empty marker means this slot was never written, so a holder is built and stored only
        // then; after that, recomposition reuses it.
        if (value == Composer.Companion.getEmpty()) {
            value = new SnackbarStateHolder(new SnackbarHostState());
            composer.updateRememberedValue(value);
        }

        SnackbarStateHolder manager = (SnackbarStateHolder)value;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return manager;
    }

    public static final SnackbarStateHolder rememberSnackbarHostState(Composer composer, int changed) {
        return rememberMutableSnackbarHostState(composer, changed);
    }
}

package com.velmerel.managers;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import x0.m2_2;

public abstract class SnackbarComposables {

    /**
     * Keeps one MessageManager per call site across recompositions.
     */
    public static final MessageManager rememberMutableSnackbarHostState(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1384107440, changed, -1, "com.velmerel.managers.rememberMutableSnackbarHostState (SnackbarManager.kt:35)");
        }

        Object value = composer.rememberedValue();
        // Created only on first composition; later recompositions return the stored instance.
        if (value == Composer.Companion.getEmpty()) {
            value = new MessageManager(new m2_2());
            composer.updateRememberedValue(value);
        }

        MessageManager manager = (MessageManager)value;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return manager;
    }
}

/*
 * Click listener that runs a Kotlin no-argument callback and then dismisses the given snackbar,
 * holding both in final fields.
 */
package app.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * OnClickListener for Snackbar action callbacks: runs the action, then calls the snackbar.
 */
public final class SnackbarActionListener implements View.OnClickListener {
    private final Function0<Unit> action;
    private final Snackbar snackbar;
    
    public SnackbarActionListener(Function0<Unit> action, 
                                 Snackbar snackbar) {
        this.action = action;
        this.snackbar = snackbar;
    }
    
    @Override
    public final void onClick(View v) {
        // The action runs first, so if it throws, dismiss is skipped and the snackbar stays on
        // screen.
        action.invoke();
        snackbar.dismiss();
    }
}

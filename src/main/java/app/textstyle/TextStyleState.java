/*
 * Keeps a color value and an expanded flag in Compose snapshot state, so composables that read
 * them recompose when they change.
 */
package app.textstyle;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.utils.ColorValue;

public final class TextStyleState {
    private final MutableState content;
    private final MutableState expanded;

    public TextStyleState(ColorValue colorValue) {
        // The color is set only here; no method replaces it afterwards.
        this.content = SnapshotStateKt.mutableStateOf(colorValue, SnapshotStateKt.structuralEqualityPolicy());
        // Starts collapsed. Under structural equality, setting false while already false triggers
        // no recomposition.
        this.expanded = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }

    public final ColorValue getContent() {
        return (ColorValue) this.content.getValue();
    }

    public final void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }

    public final boolean isExpanded() {
        return ((Boolean) this.expanded.getValue()).booleanValue();
    }

    public final void collapse() {
        setExpanded(false);
    }

    public final void expand() {
        setExpanded(true);
    }
}

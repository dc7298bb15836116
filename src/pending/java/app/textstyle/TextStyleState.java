package app.textstyle;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.utils.ColorValue;

public final class TextStyleState {
    private final MutableState content;
    private final MutableState expanded;

    public TextStyleState(ColorValue colorValue) {
        this.content = SnapshotStateKt.mutableStateOf$default(colorValue, null, 2, null);
        this.expanded = SnapshotStateKt.mutableStateOf$default(Boolean.FALSE, null, 2, null);
    }

    public final ColorValue getContent() {
        return (ColorValue) this.content.getValue();
    }

    public final void setExpanded(boolean z) {
        this.expanded.setValue(z);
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

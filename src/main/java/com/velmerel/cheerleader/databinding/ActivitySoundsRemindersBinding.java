/*
 * Binds the sounds-reminders layout. inflate builds the tree, and bind resolves its close image,
 * RecyclerView and text view into final fields, failing fast with a NullPointerException that
 * names the first id it cannot find. The returned object holds only references to views inside
 * that one tree, and getRoot returns its outer LinearLayout.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivitySoundsRemindersBinding implements ViewBinding {

@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView ivClose;

@NonNull
public final RecyclerView listSounds;

@NonNull
public final AppCompatTextView txtInfoSounds;

private ActivitySoundsRemindersBinding(@NonNull final LinearLayout rootView,
        @NonNull final ImageView ivClose, @NonNull final RecyclerView listSounds,
        @NonNull final AppCompatTextView txtInfoSounds) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.listSounds = listSounds;
    this.txtInfoSounds = txtInfoSounds;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static ActivitySoundsRemindersBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ActivitySoundsRemindersBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_sounds_reminders, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ActivitySoundsRemindersBinding bind(@NonNull final View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
        // ivClose resolves through the imported com.velmerel.facts.R, while listSounds and
        // txtInfoSounds below are read from com.velmerel.cheerleader.R. Renaming an id means
        // editing the layout and the matching R reference.
        id = R.id.ivClose;
        final ImageView ivClose = rootView.findViewById(id);
        if (ivClose == null) {
            break missingId;
        }

        id = com.velmerel.cheerleader.R.id.listSounds;
        final RecyclerView listSounds = rootView.findViewById(id);
        if (listSounds == null) {
            break missingId;
        }

        id = com.velmerel.cheerleader.R.id.txtInfoSounds;
        final AppCompatTextView txtInfoSounds = rootView.findViewById(id);
        if (txtInfoSounds == null) {
            break missingId;
        }

        // Reached only when all three lookups succeeded. The cast throws ClassCastException if the
        // layout's root is not a LinearLayout.
        return new ActivitySoundsRemindersBinding((LinearLayout) rootView, ivClose, listSounds,
                txtInfoSounds);
    }
    // id still holds the lookup that failed. For example, when only txtInfoSounds is absent, the
    // message carries its full package:id/entry resource name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}

}

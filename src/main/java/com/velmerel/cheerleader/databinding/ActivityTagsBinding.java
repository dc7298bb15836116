/*
 * Wraps the inflated activity_tags layout in an object holding typed references to its close icon,
 * tag list and info text. The inflate overloads build the view tree and hand its root to bind.
 * bind looks up each required view by ID and either returns a ready binding or throws, naming the
 * first ID it could not find.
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

/**
 * Instances come only from bind, because the constructor is private, so every field is filled by a
 * lookup that succeeded.
 */
public final class ActivityTagsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView listTags;

  @NonNull
  public final AppCompatTextView txtInfoTags;

  private ActivityTagsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView listTags, @NonNull AppCompatTextView txtInfoTags) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.listTags = listTags;
    this.txtInfoTags = txtInfoTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own root rather than the parent, which
    // is what bind needs. The parent is still passed so the root's layout params are built for
    // that container. When attachToParent is true, parent must be non-null or the addView call
    // below throws.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // view that was not found, and the later lookups are skipped.
    missingId: {
      // ivClose is resolved through com.velmerel.facts.R, while the layout and the other IDs use
      // com.velmerel.cheerleader.R. The lookup succeeds only if that ID value matches a view in the
      // inflated layout.
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.listTags;
      RecyclerView listTags = rootView.findViewById(id);
      if (listTags == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtInfoTags;
      AppCompatTextView txtInfoTags = rootView.findViewById(id);
      if (txtInfoTags == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ActivityTagsBinding((LinearLayout) rootView, ivClose, listTags, txtInfoTags);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, so a
    // missing list gives a name ending in id/listTags.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

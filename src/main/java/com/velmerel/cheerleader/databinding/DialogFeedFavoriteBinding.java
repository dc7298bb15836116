/*
 * Provides typed access to the feed-favorite dialog layout, whose root is a RelativeLayout holding
 * an accept button and an image. inflate builds the tree and delegates to bind. bind finds the two
 * children by id, reuses the root as linearDialog, and either returns the binding or throws naming
 * the first missing id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogFeedFavoriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnAccept;

  @NonNull
  public final ImageView imgFavorite;

  /**
   * This is the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout linearDialog;

  private DialogFeedFavoriteBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnAccept, @NonNull ImageView imgFavorite,
      @NonNull RelativeLayout linearDialog) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.imgFavorite = imgFavorite;
    this.linearDialog = linearDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeedFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false keeps parent-derived layout params but returns the inflated
    // root, which bind needs. The attach happens afterwards through addView.
    View root = inflater.inflate(R.layout.dialog_feed_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // Only two lookups can fail: btnAccept first, then imgFavorite. id holds whichever was being
    // checked when the break happened.
    missingId: {
      id = R.id.btnAccept;
      AppCompatButton btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.imgFavorite;
      ImageView imgFavorite = rootView.findViewById(id);
      if (imgFavorite == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only once both children have been found.
      RelativeLayout linearDialog = (RelativeLayout) rootView;

      return new DialogFeedFavoriteBinding((RelativeLayout) rootView, btnAccept, imgFavorite,
          linearDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four views of the activity_app_icon layout. inflate produces the root,
 * and bind checks each child id in order. bind builds an instance only when all four views are
 * present and otherwise throws, naming the first missing id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityAppIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnStartChange;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearStartChange;

  @NonNull
  public final RecyclerView listIcons;

  /**
   * Private, so every instance comes from bind with all four views already checked for null.
   */
  private ActivityAppIconBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnStartChange, @NonNull ImageView ivClose,
      @NonNull LinearLayout linearStartChange, @NonNull RecyclerView listIcons) {
    this.rootView = rootView;
    this.btnStartChange = btnStartChange;
    this.ivClose = ivClose;
    this.linearStartChange = linearStartChange;
    this.listIcons = listIcons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is the layout root; attaching, when
    // asked for, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_app_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppIconBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // The order of the checks decides which id is reported. If both ivClose and listIcons are
    // missing, the message names ivClose, because btnStartChange was found and ivClose is checked
    // next.
    missingId: {
      id = R.id.btnStartChange;
      AppCompatButton btnStartChange = rootView.findViewById(id);
      if (btnStartChange == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearStartChange;
      LinearLayout linearStartChange = rootView.findViewById(id);
      if (linearStartChange == null) {
        break missingId;
      }

      id = R.id.listIcons;
      RecyclerView listIcons = rootView.findViewById(id);
      if (listIcons == null) {
        break missingId;
      }

      // rootView itself must be a LinearLayout, or this cast throws even after every lookup has
      // succeeded.
      return new ActivityAppIconBinding((LinearLayout) rootView, btnStartChange, ivClose,
          linearStartChange, listIcons);
    }
    // id here is always the id of the lookup that returned null, since each break happens right
    // after its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

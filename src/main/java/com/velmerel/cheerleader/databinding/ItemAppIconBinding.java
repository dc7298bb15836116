/*
 * Wraps an inflated item_app_icon layout. Both inflate overloads build the tree and pass it to
 * bind, which finds the image child by id and returns a binding holding it, the root, and the root
 * again as relativeAppIcon.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemAppIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final RelativeLayout relativeAppIcon;

  private ItemAppIconBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgIcon,
      @NonNull RelativeLayout relativeAppIcon) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    // relativeAppIcon is the same object as rootView, because bind passes the root for both.
    this.relativeAppIcon = relativeAppIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params and the
    // returned root is the layout itself, not the parent. Attaching is done just below. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_app_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      RelativeLayout relativeAppIcon = (RelativeLayout) rootView;

      return new ItemAppIconBinding((RelativeLayout) rootView, imgIcon, relativeAppIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

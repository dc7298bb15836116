package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of the item_sound layout. relativeBackground is the root view itself. The plain
 * R here is com.velmerel.facts.R, so names from this package's R are written in full.
 */
public final class ItemSoundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgSound;

  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtSound;

  private ItemSoundBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgCheck,
      @NonNull ImageView imgSound, @NonNull RelativeLayout relativeBackground,
      @NonNull AppCompatTextView txtSound) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.imgSound = imgSound;
    this.relativeBackground = relativeBackground;
    this.txtSound = txtSound;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is taken from com.velmerel.cheerleader.R. The root is inflated without attaching
    // and added by hand, so a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoundBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Resolved through the imported com.velmerel.facts.R, unlike imgSound and txtSound below.
      id = R.id.imgCheck;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgSound;
      ImageView imgSound = rootView.findViewById(id);
      if (imgSound == null) {
        break missingId;
      }

      // Same object as the root, so no lookup or null check is needed. It throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      id = com.velmerel.cheerleader.R.id.txtSound;
      AppCompatTextView txtSound = rootView.findViewById(id);
      if (txtSound == null) {
        break missingId;
      }

      return new ItemSoundBinding((RelativeLayout) rootView, imgCheck, imgSound, relativeBackground,
          txtSound);
    }
    // id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

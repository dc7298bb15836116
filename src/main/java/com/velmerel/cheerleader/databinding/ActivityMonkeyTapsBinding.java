/*
 * Wraps the inflated activity_monkey_taps layout and holds direct references to seven of its child
 * views under a LinearLayout root. Callers either let inflate build the view tree and then bind
 * it, or call bind on a tree they already have. Both paths end in bind, which looks up each child
 * by id in a fixed order and throws if any one is absent. Only bind calls the private constructor,
 * so a built object always has every field set to a view found under its root.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityMonkeyTapsBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the view it receives to LinearLayout, so a layout whose
   * top view is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgNewsLetter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout relativeNewsLetter;

  @NonNull
  public final ScrollView scrollMenu;

  @NonNull
  public final AppCompatTextView txtMoreSection;

  private ActivityMonkeyTapsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgNewsLetter, @NonNull ImageView ivClose, @NonNull View linearDivider,
      @NonNull LinearLayout llContainer, @NonNull RelativeLayout relativeNewsLetter,
      @NonNull ScrollView scrollMenu, @NonNull AppCompatTextView txtMoreSection) {
    this.rootView = rootView;
    this.imgNewsLetter = imgNewsLetter;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.llContainer = llContainer;
    this.relativeNewsLetter = relativeNewsLetter;
    this.scrollMenu = scrollMenu;
    this.txtMoreSection = txtMoreSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater ignores the root's layout attributes that need a
   * parent to build them, and nothing is attached.
   */
  @NonNull
  public static ActivityMonkeyTapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonkeyTapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params for the root from
    // parent, and the attach is then done by hand below. When attachToParent is true, parent must
    // not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_monkey_taps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonkeyTapsBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // Each lookup searches rootView and all its descendants. The first missing view in this order
    // is the one reported, and the lookups after it never run.
    missingId: {
      id = R.id.imgNewsLetter;
      ImageView imgNewsLetter = rootView.findViewById(id);
      if (imgNewsLetter == null) {
        break missingId;
      }

      // This id and the ones after it come from com.velmerel.facts.R, while the layout and the first id
      // come from com.velmerel.cheerleader.R. The layout must hold views carrying these exact ids.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeNewsLetter;
      RelativeLayout relativeNewsLetter = rootView.findViewById(id);
      if (relativeNewsLetter == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.scrollMenu;
      ScrollView scrollMenu = rootView.findViewById(id);
      if (scrollMenu == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtMoreSection;
      AppCompatTextView txtMoreSection = rootView.findViewById(id);
      if (txtMoreSection == null) {
        break missingId;
      }

      return new ActivityMonkeyTapsBinding((LinearLayout) rootView, imgNewsLetter, ivClose,
          linearDivider, llContainer, relativeNewsLetter, scrollMenu, txtMoreSection);
    }
    // Reached only through a break, with id still holding the id that failed. getResourceName
    // turns it into its full package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

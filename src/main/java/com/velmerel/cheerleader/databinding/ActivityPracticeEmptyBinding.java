/*
 * Binds the activity_practice_empty layout to typed view references. inflate builds the view tree
 * and passes its root to bind, which looks up four required children by id and stores them with
 * the root LinearLayout in final fields. Every path ends in bind, which either returns a complete
 * binding or throws.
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
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityPracticeEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final AppCompatTextView txtEmpty;

  private ActivityPracticeEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEmpty, @NonNull ImageView ivClose, @NonNull LinearLayout linearEmpty,
      @NonNull AppCompatTextView txtEmpty) {
    this.rootView = rootView;
    this.imgEmpty = imgEmpty;
    this.ivClose = ivClose;
    this.linearEmpty = linearEmpty;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. Attaching is done on the
    // next line. Passing attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_practice_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The ids checked here come from the imported com.velmerel.facts.R, while inflate takes the
    // layout from com.velmerel.cheerleader.R.
    missingId: {
      id = R.id.imgEmpty;
      ImageView imgEmpty = rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      AppCompatTextView txtEmpty = rootView.findViewById(id);
      if (txtEmpty == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new ActivityPracticeEmptyBinding((LinearLayout) rootView, imgEmpty, ivClose,
          linearEmpty, txtEmpty);
    }
    // Reached only by a break, so id holds the first missing view's id. For example, with ivClose
    // and txtEmpty both absent, the check for ivClose runs first and the message names ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

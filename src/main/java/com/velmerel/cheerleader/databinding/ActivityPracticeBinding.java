/*
 * Binds the views of activity_practice, a RelativeLayout screen with a background, a sound icon, a
 * close control, next and previous areas, a SegmentedProgressBar and a quote text. inflate
 * produces the layout without attaching it. bind resolves the ids in a fixed order and takes
 * linearMain as the root itself; if an id is missing, it throws with that id's name.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

import pt.tornelas.segmentedprogressbar.SegmentedProgressBar;

/**
 * Views of activity_practice. Most ids come from the imported com.velmerel.cheerleader.R, but ivClose
 * and txtQuote are read through a fully qualified com.velmerel.facts.R. Each lookup is tied to the
 * class it names.
 */
public final class ActivityPracticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final ImageView imgSound;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout linearMain;

  @NonNull
  public final LinearLayout linearNext;

  @NonNull
  public final LinearLayout linearPrevious;

  @NonNull
  public final RelativeLayout relativeClose;

  /**
   * The type comes from the segmentedprogressbar library, so the layout must declare that class
   * under this id, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SegmentedProgressBar segmentedBar;

  @NonNull
  public final AppCompatTextView txtQuote;

  private ActivityPracticeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull ImageView imgSound, @NonNull ImageView ivClose, @NonNull RelativeLayout linearMain,
      @NonNull LinearLayout linearNext, @NonNull LinearLayout linearPrevious,
      @NonNull RelativeLayout relativeClose, @NonNull SegmentedProgressBar segmentedBar,
      @NonNull AppCompatTextView txtQuote) {
    this.rootView = rootView;
    this.bg = bg;
    this.imgSound = imgSound;
    this.ivClose = ivClose;
    this.linearMain = linearMain;
    this.linearNext = linearNext;
    this.linearPrevious = linearPrevious;
    this.relativeClose = relativeClose;
    this.segmentedBar = segmentedBar;
    this.txtQuote = txtQuote;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the layout's root view is returned, not the parent; bind
    // relies on that to cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.bg;
      ImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.imgSound;
      ImageView imgSound = rootView.findViewById(id);
      if (imgSound == null) {
        break missingId;
      }

      // Qualified with com.velmerel.facts.R. id still records this value, so a failure here is reported
      // like any other.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // Taken from the root without a lookup. The same cast appears again in the constructor call,
      // so rootView and linearMain refer to one object.
      RelativeLayout linearMain = (RelativeLayout) rootView;

      id = R.id.linearNext;
      LinearLayout linearNext = rootView.findViewById(id);
      if (linearNext == null) {
        break missingId;
      }

      id = R.id.linearPrevious;
      LinearLayout linearPrevious = rootView.findViewById(id);
      if (linearPrevious == null) {
        break missingId;
      }

      id = R.id.relativeClose;
      RelativeLayout relativeClose = rootView.findViewById(id);
      if (relativeClose == null) {
        break missingId;
      }

      id = R.id.segmentedBar;
      SegmentedProgressBar segmentedBar = rootView.findViewById(id);
      if (segmentedBar == null) {
        break missingId;
      }

      // The last check. When it succeeds, every earlier view is known to be non-null and the
      // constructor below runs.
      id = com.velmerel.facts.R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      return new ActivityPracticeBinding((RelativeLayout) rootView, bg, imgSound, ivClose,
          linearMain, linearNext, linearPrevious, relativeClose, segmentedBar, txtQuote);
    }
    // Runs only after a break, when id names the view that failed: for example R.id.segmentedBar,
    // if every view up to relativeClose was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

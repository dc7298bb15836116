/*
 * Binds the mood_reason layout, caching its continue button, back and mood images, reasons list
 * and title in final fields. inflate inflates without attaching, optionally adds the root to
 * parent by hand, and then calls bind. bind resolves the five views in field order. It throws a
 * NullPointerException naming the first one missing, or wraps them with the root cast to
 * LinearLayout.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of mood_reason. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class MoodReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgMood;

  @NonNull
  public final RecyclerView recyclerReasons;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so every instance comes from bind after all five lookups have returned non-null.
   */
  private MoodReasonBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnContinue,
      @NonNull ImageView imgBack, @NonNull ImageView imgMood, @NonNull RecyclerView recyclerReasons,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgBack = imgBack;
    this.imgMood = imgMood;
    this.recyclerReasons = recyclerReasons;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The exact root that bind received, for the caller to display or add to a container.
    return rootView;
  }

  @NonNull
  public static MoodReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without layout params derived from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoodReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mood_reason, parent, false);
    if (attachToParent) {
      // The root joins parent before bind validates it, so a failed bind still leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoodReasonBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgMood;
      // imgBack and imgMood are both looked up as ImageView; a view of another class under either
      // id throws ClassCastException.
      ImageView imgMood = rootView.findViewById(id);
      if (imgMood == null) {
        break missingId;
      }

      id = R.id.recyclerReasons;
      RecyclerView recyclerReasons = rootView.findViewById(id);
      if (recyclerReasons == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new MoodReasonBinding((LinearLayout) rootView, btnContinue, imgBack, imgMood,
          recyclerReasons, txtTitle);
    }
    // For example, if recyclerReasons is missing, btnContinue, imgBack and imgMood are found
    // first, and the message gives recyclerReasons' resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

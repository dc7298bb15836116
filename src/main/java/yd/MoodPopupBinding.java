/*
 * Binds the mood_popup layout, holding its close icon, five mood rows and three text views in
 * final fields. inflate builds the tree, can add it to a parent, and then calls bind, which also
 * works on a tree inflated some other way. bind performs nine lookups in field order, from close
 * to title. The first one that returns null aborts with a NullPointerException naming its id. Only
 * when all nine succeed is the binding created, with the root cast to LinearLayout.
 */
package yd;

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

/**
 * Holds the views of mood_popup. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class MoodPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout mood1;

  @NonNull
  public final LinearLayout mood2;

  @NonNull
  public final LinearLayout mood3;

  @NonNull
  public final LinearLayout mood4;

  @NonNull
  public final LinearLayout mood5;

  @NonNull
  public final AppCompatTextView skip;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; bind is the sole caller and passes every view non-null.
   */
  private MoodPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull LinearLayout mood1, @NonNull LinearLayout mood2, @NonNull LinearLayout mood3,
      @NonNull LinearLayout mood4, @NonNull LinearLayout mood5, @NonNull AppCompatTextView skip,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.close = close;
    this.mood1 = mood1;
    this.mood2 = mood2;
    this.mood3 = mood3;
    this.mood4 = mood4;
    this.mood5 = mood5;
    this.skip = skip;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind was given, unchanged and typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static MoodPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoodPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mood_popup, parent, false);
    if (attachToParent) {
      // This happens before bind, so a popup layout missing one of the nine views is still left
      // inside parent when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoodPopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.mood1;
      // Each mood row is expected to be a LinearLayout; another view class under this id throws
      // ClassCastException at the assignment.
      LinearLayout mood1 = rootView.findViewById(id);
      if (mood1 == null) {
        break missingId;
      }

      id = R.id.mood2;
      LinearLayout mood2 = rootView.findViewById(id);
      if (mood2 == null) {
        break missingId;
      }

      id = R.id.mood3;
      LinearLayout mood3 = rootView.findViewById(id);
      if (mood3 == null) {
        break missingId;
      }

      id = R.id.mood4;
      LinearLayout mood4 = rootView.findViewById(id);
      if (mood4 == null) {
        break missingId;
      }

      id = R.id.mood5;
      LinearLayout mood5 = rootView.findViewById(id);
      if (mood5 == null) {
        break missingId;
      }

      id = R.id.skip;
      AppCompatTextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The constructor gets the five rows as separate fields rather than a collection; the root
      // cast throws ClassCastException if the root element is not a LinearLayout.
      return new MoodPopupBinding((LinearLayout) rootView, close, mood1, mood2, mood3, mood4, mood5,
          skip, subtitle, title);
    }
    // For example, if mood4 and skip are both absent, the lookups stop at mood4, the message names
    // mood4, and skip, subtitle and title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the mood_popup tree. inflate creates it, and bind fetches one ImageView, five LinearLayout
 * and three AppCompatTextView children by id before the private constructor stores them with the
 * root. Each lookup has its own null check that throws at once, so the first absent id is the one
 * reported and no instance exists with a null field. getRoot returns the LinearLayout root that
 * bind received.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of mood_popup; only bind creates it, after every view was found. */
public final class MoodPopupBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView close;

  /**
   * mood1 through mood5 share the LinearLayout type and are found by distinct ids. Each field is
   * tied to its id only by its matching lookup and its argument position in bind.
   */
  @NonNull
  public final android.widget.LinearLayout mood1;

  @NonNull
  public final android.widget.LinearLayout mood2;

  @NonNull
  public final android.widget.LinearLayout mood3;

  @NonNull
  public final android.widget.LinearLayout mood4;

  @NonNull
  public final android.widget.LinearLayout mood5;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView skip;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView subtitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView title;

  /**
   * The five LinearLayout parameters come one after another, so reordering them in bind's
   * constructor call still compiles but binds the wrong view to a field.
   */
  private MoodPopupBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView close, @NonNull android.widget.LinearLayout mood1, @NonNull android.widget.LinearLayout mood2, @NonNull android.widget.LinearLayout mood3, @NonNull android.widget.LinearLayout mood4, @NonNull android.widget.LinearLayout mood5, @NonNull androidx.appcompat.widget.AppCompatTextView skip, @NonNull androidx.appcompat.widget.AppCompatTextView subtitle, @NonNull androidx.appcompat.widget.AppCompatTextView title) {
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
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoodPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without layout params from a
    // parent and is not placed in any tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoodPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when the caller asks to attach, because the addView below does the
    // attaching. With a null parent, that addView throws NullPointerException.
    View root = inflater.inflate(R.layout.mood_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoodPopupBinding bind(@NonNull View rootView) {
    // findViewById tests the root itself before its children. If the root carried this id, it
    // would be returned here, and the assignment would throw ClassCastException unless the root is
    // an ImageView.
    android.widget.ImageView close = rootView.findViewById(R.id.close);
    if (close == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.close));
    }
    android.widget.LinearLayout mood1 = rootView.findViewById(R.id.mood1);
    if (mood1 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mood1));
    }
    android.widget.LinearLayout mood2 = rootView.findViewById(R.id.mood2);
    if (mood2 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mood2));
    }
    android.widget.LinearLayout mood3 = rootView.findViewById(R.id.mood3);
    if (mood3 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mood3));
    }
    android.widget.LinearLayout mood4 = rootView.findViewById(R.id.mood4);
    if (mood4 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mood4));
    }
    android.widget.LinearLayout mood5 = rootView.findViewById(R.id.mood5);
    if (mood5 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mood5));
    }
    androidx.appcompat.widget.AppCompatTextView skip = rootView.findViewById(R.id.skip);
    if (skip == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.skip));
    }
    androidx.appcompat.widget.AppCompatTextView subtitle = rootView.findViewById(R.id.subtitle);
    if (subtitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.subtitle));
    }
    androidx.appcompat.widget.AppCompatTextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      // Example message: with no title child, the text is the fixed prefix followed by the
      // resource name of that id, in package:type/entry form.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
    }
    // The cast runs only after all nine checks pass, so a root that is not a LinearLayout throws
    // ClassCastException here.
    return new MoodPopupBinding((android.widget.LinearLayout) rootView, close, mood1, mood2, mood3, mood4, mood5, skip, subtitle, title);
  }
}

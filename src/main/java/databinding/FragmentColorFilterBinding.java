/*
 * Wraps an inflated fragment_color_filter tree in one object whose fields point at three of its
 * child views. Both inflate overloads build the tree and pass its root to bind. bind looks up each
 * child by id and throws on the first one it cannot find. It calls the private constructor only
 * after every lookup has succeeded, so a returned instance never has a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of fragment_color_filter; only bind creates it, after every view was found. */
public final class FragmentColorFilterBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView controllerPicker;

  @NonNull
  public final android.view.View dropShadow;

  @NonNull
  public final android.view.View pickButton;

  private FragmentColorFilterBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView controllerPicker, @NonNull android.view.View dropShadow, @NonNull android.view.View pickButton) {
    this.rootView = rootView;
    this.controllerPicker = controllerPicker;
    this.dropShadow = dropShadow;
    this.pickButton = pickButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses the parent only to build layout params for the root. The view is attached
   * afterwards by addView, so attachToParent true with a null parent throws NullPointerException
   * there.
   */
  @NonNull
  public static FragmentColorFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_color_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorFilterBinding bind(@NonNull View rootView) {
    // findViewById searches the root and its descendants, and the generic result is cast to
    // RecyclerView on assignment. A view of another class under this id therefore throws
    // ClassCastException instead of reaching the null check.
    androidx.recyclerview.widget.RecyclerView controllerPicker = rootView.findViewById(R.id.controllerPicker);
    if (controllerPicker == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.controllerPicker));
    }
    android.view.View dropShadow = rootView.findViewById(R.id.dropShadow);
    if (dropShadow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dropShadow));
    }
    android.view.View pickButton = rootView.findViewById(R.id.pickButton);
    if (pickButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pickButton));
    }
    // The cast runs only after all three lookups have passed, so a root that is not a LinearLayout
    // throws ClassCastException only here.
    return new FragmentColorFilterBinding((android.widget.LinearLayout) rootView, controllerPicker, dropShadow, pickButton);
  }
}

/*
 * Inflates or wraps the tab_item layout and keeps its icon image and selection view as fields, so
 * callers reach them without repeated lookups. Both inflate overloads end in bind, which checks
 * the two views in order and throws on the first one that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of tab_item; only bind creates it, after every view was found. */
public final class TabItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView imgIcon;

  @NonNull
  public final android.view.View viewSelected;

  private TabItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView imgIcon, @NonNull android.view.View viewSelected) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view, and with attachToParent true the parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    // imgIcon is checked before viewSelected, so when both are missing the message names imgIcon.
    android.widget.ImageView imgIcon = rootView.findViewById(R.id.imgIcon);
    if (imgIcon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imgIcon));
    }
    android.view.View viewSelected = rootView.findViewById(R.id.viewSelected);
    if (viewSelected == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewSelected));
    }
    // The cast assumes the layout's root is a LinearLayout, and any other root type throws
    // ClassCastException here.
    return new TabItemBinding((android.widget.LinearLayout) rootView, imgIcon, viewSelected);
  }
}

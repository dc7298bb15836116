/*
 * Wraps the activity_random_theme layout: three buttons, a RecyclerView and a divider become typed
 * fields. Both inflate overloads inflate the layout and call bind. bind looks the five ids up in
 * order and builds the instance once all are found; the first missing id aborts with
 * NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_random_theme. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityRandomThemeBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Declared as View, so the lookup accepts any view type under this id.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final AppCompatButton selectAll;

  private ActivityRandomThemeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull RecyclerView itemList, @NonNull View linearDivider,
      @NonNull AppCompatButton save, @NonNull AppCompatButton selectAll) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.itemList = itemList;
    this.linearDivider = linearDivider;
    this.save = save;
    this.selectAll = selectAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRandomThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching; layout params come later from
    // whatever container receives the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRandomThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_random_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRandomThemeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // The first null lookup ends the block. With cancel missing, none of the other four ids are
      // searched and the message names cancel.
      id = R.id.cancel;
      AppCompatButton cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.save;
      AppCompatButton save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.selectAll;
      AppCompatButton selectAll = rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityRandomThemeBinding((LinearLayout) rootView, cancel, itemList,
          linearDivider, save, selectAll);
    }
    // Only a break reaches this line, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

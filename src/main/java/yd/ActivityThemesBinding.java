/*
 * Binds activity_themes, resolving the close button, divider, title and theme list once into final
 * fields. inflate creates the tree, may add it to a parent, and then hands it to bind. bind throws
 * a NullPointerException naming the first id it cannot find. Otherwise it builds the binding
 * around the root cast to LinearLayout.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Binding for activity_themes as the theme section screen uses it: its title, close button,
 * divider and theme list.
 */
public final class ActivityThemesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final RecyclerView themeList;

  /**
   * Private; bind is the only caller, and it passes each view only after a successful lookup.
   */
  private ActivityThemesBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonClose,
      @NonNull View linearDivider, @NonNull TextView textTitle, @NonNull RecyclerView themeList) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.linearDivider = linearDivider;
    this.textTitle = textTitle;
    this.themeList = themeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, and parent is used there only for the
    // root's layout params. With attachToParent true, parent must be non-null or the addView below
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup and read after the labelled block, so on failure it
    // names the first view that was not found.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageView buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.linearDivider;
      // Typed as plain View, so any kind of view with this id is accepted here; the other three
      // lookups also check the class.
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.themeList;
      RecyclerView themeList = rootView.findViewById(id);
      if (themeList == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityThemesBinding((LinearLayout) rootView, buttonClose, linearDivider,
          textTitle, themeList);
    }
    // For example, if themeList alone is missing, buttonClose, linearDivider and textTitle are
    // found first and the message reports themeList's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

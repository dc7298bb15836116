package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of view_settings_item (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ViewSettingsItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imgArrowFavorites;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ViewSettingsItemBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ImageView imgArrowFavorites, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.imgArrowFavorites = imgArrowFavorites;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the merge layout straight into parent, which becomes the root the views are looked
   * up in.
   */
  @NonNull
  public static ViewSettingsItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_settings_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSettingsItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imgArrowFavorites;
      ImageView imgArrowFavorites = rootView.findViewById(id);
      if (imgArrowFavorites == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ViewSettingsItemBinding(rootView, icon, imgArrowFavorites, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

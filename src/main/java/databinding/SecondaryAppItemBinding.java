package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.SettingsItemView;

/**
 * Holds the views of secondary_app_item. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class SecondaryAppItemBinding implements ViewBinding {
  @NonNull
  private final SettingsItemView rootView;

  private SecondaryAppItemBinding(@NonNull SettingsItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SettingsItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondaryAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecondaryAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.secondary_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondaryAppItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SecondaryAppItemBinding((SettingsItemView) rootView);
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of theme_background (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ThemeBackgroundBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView staticBackground;

  @NonNull
  public final ViewStub videoStub;

  private ThemeBackgroundBinding(@NonNull View rootView, @NonNull ImageView staticBackground,
      @NonNull ViewStub videoStub) {
    this.rootView = rootView;
    this.staticBackground = staticBackground;
    this.videoStub = videoStub;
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
  public static ThemeBackgroundBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.theme_background, parent);
    return bind(parent);
  }

  @NonNull
  public static ThemeBackgroundBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.staticBackground;
      ImageView staticBackground = rootView.findViewById(id);
      if (staticBackground == null) {
        break missingId;
      }

      id = R.id.videoStub;
      ViewStub videoStub = rootView.findViewById(id);
      if (videoStub == null) {
        break missingId;
      }

      return new ThemeBackgroundBinding(rootView, staticBackground, videoStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

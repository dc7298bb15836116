/*
 * Binds the mode_image tree, whose root is a RelativeLayout. inflate builds the views, and bind
 * resolves seven children by id in field order, breaking out of a labeled block at the first id it
 * cannot find. After the block, the kept id becomes its resource name in the NullPointerException
 * message. When every lookup succeeds, the method returns from inside the block and never reaches
 * the throw.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ZoomImageView;

/**
 * Holds the views of mode_image. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ModeImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout colorFilterFragment;

  @NonNull
  public final LinearLayout container;

  /**
   * Typed as ZoomImageView, so the view under this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ZoomImageView imgTheme;

  @NonNull
  public final ImageView imgThemeBackground;

  @NonNull
  public final ConstraintLayout relativeBackground;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final VideoView videoTheme;

  private ModeImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout colorFilterFragment, @NonNull LinearLayout container,
      @NonNull ZoomImageView imgTheme, @NonNull ImageView imgThemeBackground,
      @NonNull ConstraintLayout relativeBackground, @NonNull TabLayout tabLayout,
      @NonNull VideoView videoTheme) {
    this.rootView = rootView;
    this.colorFilterFragment = colorFilterFragment;
    this.container = container;
    this.imgTheme = imgTheme;
    this.imgThemeBackground = imgThemeBackground;
    this.relativeBackground = relativeBackground;
    this.tabLayout = tabLayout;
    this.videoTheme = videoTheme;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must place getRoot into a
    // parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mode_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeImageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.colorFilterFragment;
      FrameLayout colorFilterFragment = rootView.findViewById(id);
      if (colorFilterFragment == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imgTheme;
      // The generic findViewById result is checked against ZoomImageView here, so a plain
      // ImageView with this id throws ClassCastException rather than breaking out.
      ZoomImageView imgTheme = rootView.findViewById(id);
      if (imgTheme == null) {
        break missingId;
      }

      id = R.id.imgThemeBackground;
      ImageView imgThemeBackground = rootView.findViewById(id);
      if (imgThemeBackground == null) {
        break missingId;
      }

      id = R.id.relativeBackground;
      // This lookup must resolve to a ConstraintLayout. A view of another class throws
      // ClassCastException at this assignment.
      ConstraintLayout relativeBackground = rootView.findViewById(id);
      if (relativeBackground == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Example: if the layout lacks videoTheme, the first six lookups pass, id ends as
      // R.id.videoTheme, and the thrown message names that id.
      id = R.id.videoTheme;
      VideoView videoTheme = rootView.findViewById(id);
      if (videoTheme == null) {
        break missingId;
      }

      // The return and the cast both sit inside the block, so a root that is not a RelativeLayout
      // throws ClassCastException instead of reaching the missing-id path.
      return new ModeImageBinding((RelativeLayout) rootView, colorFilterFragment, container,
          imgTheme, imgThemeBackground, relativeBackground, tabLayout, videoTheme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

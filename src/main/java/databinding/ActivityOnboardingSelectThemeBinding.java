/*
 * Wraps the activity_onboarding_select_theme layout, giving typed access to a background image, a
 * continue button, a RecyclerView of themes and a title. inflate inflates the layout without
 * letting the inflater attach it, adds it to the parent only if asked, then calls bind. bind
 * either finds all four views and builds the instance, or throws for the first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_onboarding_select_theme. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingSelectThemeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * Only the RecyclerView itself is held. An adapter and layout manager must be set on it by the
   * caller, since nothing here sets them.
   */
  @NonNull
  public final RecyclerView listThemes;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ActivityOnboardingSelectThemeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull AppCompatButton btnContinue,
      @NonNull RecyclerView listThemes, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnContinue = btnContinue;
    this.listThemes = listThemes;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingSelectThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, the only safe combination when no container is at
    // hand.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingSelectThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_select_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingSelectThemeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Checked in a fixed order; with listThemes and txtTitle both missing, the error names
      // listThemes and txtTitle is never searched for.
      id = R.id.backgroundImage;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.listThemes;
      RecyclerView listThemes = rootView.findViewById(id);
      if (listThemes == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOnboardingSelectThemeBinding((LinearLayout) rootView, backgroundImage,
          btnContinue, listThemes, txtTitle);
    }
    // The id left by the break is converted to its resource name so the message shows a readable
    // name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

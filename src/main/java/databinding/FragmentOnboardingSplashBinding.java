/*
 * Binds the fragment_onboarding_splash tree, whose root is a RelativeLayout. inflate creates the
 * views, and bind fetches nine children by id, among them two ViewStub placeholders and two nested
 * RelativeLayouts, then passes them to the private constructor. bind stops at the first id it
 * cannot find and reports it by resource name, so no partly filled instance is ever returned.
 * Callers reach the views through the public final fields and the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of fragment_onboarding_splash. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class FragmentOnboardingSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnStartNew;

  @NonNull
  public final ImageView imgOnboardingSplash;

  @NonNull
  public final ImageView imgWelcomeBig;

  @NonNull
  public final LinearLayout linearOnBoardingNew;

  @NonNull
  public final LinearLayout linearSplash;

  /**
   * Once ViewStub.inflate runs, the stub removes itself from its parent. After that, this field
   * points at a view that is no longer in the tree.
   */
  @NonNull
  public final ViewStub relativeOnBoarding;

  @NonNull
  public final RelativeLayout relativeOnBoardingAnimation;

  @NonNull
  public final RelativeLayout relativeOnBoardingTop;

  /**
   * The same ViewStub rule applies here. After this stub is inflated it leaves the hierarchy, so a
   * later bind on the same root throws at this id unless another view in the tree carries it.
   */
  @NonNull
  public final ViewStub welcomeStub;

  private FragmentOnboardingSplashBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnStartNew, @NonNull ImageView imgOnboardingSplash,
      @NonNull ImageView imgWelcomeBig, @NonNull LinearLayout linearOnBoardingNew,
      @NonNull LinearLayout linearSplash, @NonNull ViewStub relativeOnBoarding,
      @NonNull RelativeLayout relativeOnBoardingAnimation,
      @NonNull RelativeLayout relativeOnBoardingTop, @NonNull ViewStub welcomeStub) {
    this.rootView = rootView;
    this.btnStartNew = btnStartNew;
    this.imgOnboardingSplash = imgOnboardingSplash;
    this.imgWelcomeBig = imgWelcomeBig;
    this.linearOnBoardingNew = linearOnBoardingNew;
    this.linearSplash = linearSplash;
    this.relativeOnBoarding = relativeOnBoarding;
    this.relativeOnBoardingAnimation = relativeOnBoardingAnimation;
    this.relativeOnBoardingTop = relativeOnBoardingTop;
    this.welcomeStub = welcomeStub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller decides where getRoot is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingSplashBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnStartNew;
      AppCompatButton btnStartNew = rootView.findViewById(id);
      if (btnStartNew == null) {
        break missingId;
      }

      id = R.id.imgOnboardingSplash;
      ImageView imgOnboardingSplash = rootView.findViewById(id);
      if (imgOnboardingSplash == null) {
        break missingId;
      }

      id = R.id.imgWelcomeBig;
      ImageView imgWelcomeBig = rootView.findViewById(id);
      if (imgWelcomeBig == null) {
        break missingId;
      }

      id = R.id.linearOnBoardingNew;
      LinearLayout linearOnBoardingNew = rootView.findViewById(id);
      if (linearOnBoardingNew == null) {
        break missingId;
      }

      id = R.id.linearSplash;
      LinearLayout linearSplash = rootView.findViewById(id);
      if (linearSplash == null) {
        break missingId;
      }

      id = R.id.relativeOnBoarding;
      // The variable's type sets the cast on assignment. A view under this id that is not a
      // ViewStub throws ClassCastException rather than breaking out of the block.
      ViewStub relativeOnBoarding = rootView.findViewById(id);
      if (relativeOnBoarding == null) {
        break missingId;
      }

      id = R.id.relativeOnBoardingAnimation;
      RelativeLayout relativeOnBoardingAnimation = rootView.findViewById(id);
      if (relativeOnBoardingAnimation == null) {
        break missingId;
      }

      id = R.id.relativeOnBoardingTop;
      RelativeLayout relativeOnBoardingTop = rootView.findViewById(id);
      if (relativeOnBoardingTop == null) {
        break missingId;
      }

      // Example: if every other id is present and only welcomeStub is absent, id still holds
      // R.id.welcomeStub when the break runs, so the message names that id.
      id = R.id.welcomeStub;
      ViewStub welcomeStub = rootView.findViewById(id);
      if (welcomeStub == null) {
        break missingId;
      }

      // Reached only after all nine lookups have passed, and the cast to RelativeLayout is the
      // last check. findViewById tests the view it is called on before its children, so the root
      // itself could match a lookup.
      return new FragmentOnboardingSplashBinding((RelativeLayout) rootView, btnStartNew,
          imgOnboardingSplash, imgWelcomeBig, linearOnBoardingNew, linearSplash, relativeOnBoarding,
          relativeOnBoardingAnimation, relativeOnBoardingTop, welcomeStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

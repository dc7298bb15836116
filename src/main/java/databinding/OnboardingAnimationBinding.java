/*
 * Binds the onboarding_animation layout, whose root is a RelativeLayout, to an object holding that
 * root, a start button and three text views. inflate builds the tree and passes it to bind. bind
 * can also be called on a tree inflated elsewhere, as long as that tree's root is a
 * RelativeLayout. Nothing here changes the views; the class only saves callers repeated lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of onboarding_animation. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class OnboardingAnimationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final AppCompatTextView txtBeYou;

  @NonNull
  public final AppCompatTextView txtDoYou;

  @NonNull
  public final AppCompatTextView txtForYou;

  private OnboardingAnimationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnStart, @NonNull AppCompatTextView txtBeYou,
      @NonNull AppCompatTextView txtDoYou, @NonNull AppCompatTextView txtForYou) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.txtBeYou = txtBeYou;
    this.txtDoYou = txtDoYou;
    this.txtForYou = txtForYou;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching. The caller adds getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingAnimationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order matters only for the message. If btnStart and txtDoYou are both missing,
      // btnStart is reported, because the block is left at the first failure.
      id = R.id.btnStart;
      AppCompatButton btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.txtBeYou;
      AppCompatTextView txtBeYou = rootView.findViewById(id);
      if (txtBeYou == null) {
        break missingId;
      }

      id = R.id.txtDoYou;
      AppCompatTextView txtDoYou = rootView.findViewById(id);
      if (txtDoYou == null) {
        break missingId;
      }

      id = R.id.txtForYou;
      AppCompatTextView txtForYou = rootView.findViewById(id);
      if (txtForYou == null) {
        break missingId;
      }

      // The root type is not checked until here. bind on a tree whose root is not a RelativeLayout
      // finds all four views and then throws ClassCastException.
      return new OnboardingAnimationBinding((RelativeLayout) rootView, btnStart, txtBeYou, txtDoYou,
          txtForYou);
    }
    // id names the failed lookup. getResourceName expands it to the package:type/name form shown
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

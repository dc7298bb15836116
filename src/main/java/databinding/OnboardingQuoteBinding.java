package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of onboarding_quote. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class OnboardingQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final AppCompatTextView txtQuote;

  private OnboardingQuoteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton continueButton, @NonNull AppCompatTextView txtQuote) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.txtQuote = txtQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingQuoteBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.continueButton;
      AppCompatButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      return new OnboardingQuoteBinding((LinearLayout) rootView, continueButton, txtQuote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

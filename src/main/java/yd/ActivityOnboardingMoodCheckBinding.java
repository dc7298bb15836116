/*
 * Binds the activity_onboarding_mood_check layout by finding its continue button, mood list and
 * two text views once and keeping them in final fields. inflate builds the tree, can add it to a
 * parent, and then passes it to bind. bind is also usable on its own. Any absent child stops
 * construction with a NullPointerException naming that id, and a root that is not a LinearLayout
 * fails the cast in bind.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of activity_onboarding_mood_check. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOnboardingMoodCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final RecyclerView listMood;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Reached only from bind, which supplies non-null views for every argument.
   */
  private ActivityOnboardingMoodCheckBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull RecyclerView listMood,
      @NonNull AppCompatTextView txtMessage, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.listMood = listMood;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same object bind received; callers typically pass it to setContentView or add it to a
    // container.
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingMoodCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's own layout_ attributes get no layout params at inflation
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingMoodCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding_mood_check, parent, false);
    if (attachToParent) {
      // The parent gets the root before bind checks the children, so a failed bind leaves the root
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingMoodCheckBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.listMood;
      // The generic findViewById result is cast to RecyclerView at this assignment; a view of
      // another type under this id throws ClassCastException.
      RecyclerView listMood = rootView.findViewById(id);
      if (listMood == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast is what requires the layout's root element to be a LinearLayout.
      return new ActivityOnboardingMoodCheckBinding((LinearLayout) rootView, btnContinue, listMood,
          txtMessage, txtTitle);
    }
    // For example, if only txtTitle is missing, the first three lookups succeed and the message
    // ends with the resource name of txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

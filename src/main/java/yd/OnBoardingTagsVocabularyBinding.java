/*
 * Binds the on_boarding_tags_vocabulary layout, exposing its three level buttons and title as
 * final fields. inflate inflates the layout, optionally adds it to parent, and passes the root to
 * bind. bind looks the buttons up in field order, btnAdvanced before btnBeginner before
 * btnIntermediate, and then txtTitle. It throws a NullPointerException naming the first one
 * missing, or constructs the binding with the root cast to LinearLayout.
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
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of on_boarding_tags_vocabulary. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class OnBoardingTagsVocabularyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAdvanced;

  @NonNull
  public final AppCompatButton btnBeginner;

  @NonNull
  public final AppCompatButton btnIntermediate;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private; bind is the only caller, and only after all four views are found.
   */
  private OnBoardingTagsVocabularyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAdvanced, @NonNull AppCompatButton btnBeginner,
      @NonNull AppCompatButton btnIntermediate, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnAdvanced = btnAdvanced;
    this.btnBeginner = btnBeginner;
    this.btnIntermediate = btnIntermediate;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params are built for the root from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.on_boarding_tags_vocabulary, parent, false);
    if (attachToParent) {
      // parent receives the root before bind checks the children, so a failed bind still leaves it
      // added.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAdvanced;
      // Each button lookup casts to AppCompatButton; a view of another class with this id throws
      // ClassCastException.
      AppCompatButton btnAdvanced = rootView.findViewById(id);
      if (btnAdvanced == null) {
        break missingId;
      }

      id = R.id.btnBeginner;
      AppCompatButton btnBeginner = rootView.findViewById(id);
      if (btnBeginner == null) {
        break missingId;
      }

      id = R.id.btnIntermediate;
      AppCompatButton btnIntermediate = rootView.findViewById(id);
      if (btnIntermediate == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a LinearLayout.
      return new OnBoardingTagsVocabularyBinding((LinearLayout) rootView, btnAdvanced, btnBeginner,
          btnIntermediate, txtTitle);
    }
    // For example, with btnBeginner and btnIntermediate both missing, btnAdvanced is found, the
    // break happens at btnBeginner, and only btnBeginner is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

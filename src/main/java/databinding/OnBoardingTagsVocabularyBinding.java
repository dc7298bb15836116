/*
 * Wraps the on_boarding_tags_vocabulary layout in an object holding its LinearLayout root, three
 * buttons and a title view. Callers get one either from inflate, which builds the view tree and
 * passes it to bind, or from bind called directly on a tree inflated elsewhere. In both cases
 * every view is looked up and null-checked before the constructor runs.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of on_boarding_tags_vocabulary; only bind creates it, after every view was found. */
public final class OnBoardingTagsVocabularyBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnAdvanced;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnBeginner;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnIntermediate;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  private OnBoardingTagsVocabularyBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnAdvanced, @NonNull androidx.appcompat.widget.AppCompatButton btnBeginner, @NonNull androidx.appcompat.widget.AppCompatButton btnIntermediate, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnAdvanced = btnAdvanced;
    this.btnBeginner = btnBeginner;
    this.btnIntermediate = btnIntermediate;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the branch below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.on_boarding_tags_vocabulary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnBoardingTagsVocabularyBinding bind(@NonNull View rootView) {
    // The lookup order decides which id the error names. For example, with both btnAdvanced and
    // btnBeginner missing, the message names btnAdvanced only.
    androidx.appcompat.widget.AppCompatButton btnAdvanced = rootView.findViewById(R.id.btnAdvanced);
    if (btnAdvanced == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnAdvanced));
    }
    androidx.appcompat.widget.AppCompatButton btnBeginner = rootView.findViewById(R.id.btnBeginner);
    if (btnBeginner == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBeginner));
    }
    androidx.appcompat.widget.AppCompatButton btnIntermediate = rootView.findViewById(R.id.btnIntermediate);
    if (btnIntermediate == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnIntermediate));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast needs a LinearLayout at the layout's root. Otherwise ClassCastException is thrown
    // here, instead of the NullPointerException used for missing views.
    return new OnBoardingTagsVocabularyBinding((android.widget.LinearLayout) rootView, btnAdvanced, btnBeginner, btnIntermediate, txtTitle);
  }
}

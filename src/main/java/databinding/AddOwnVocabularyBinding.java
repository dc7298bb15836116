/*
 * Inflates add_own_vocabulary or wraps an already inflated copy. It gives typed access to the root
 * LinearLayout and eight child views: four radio buttons, two buttons and two auto-complete
 * inputs. Both inflate paths finish in bind, which looks up the eight ids in a fixed order. bind
 * either throws for the first id it cannot find or passes all eight views to the private
 * constructor. Nothing here reads or changes the views; callers use the public fields for that.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of add_own_vocabulary. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class AddOwnVocabularyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton adjectiveButton;

  @NonNull
  public final AppCompatRadioButton adverbButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatAutoCompleteTextView definitionInput;

  @NonNull
  public final AppCompatRadioButton nounButton;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatRadioButton verbButton;

  @NonNull
  public final AppCompatAutoCompleteTextView wordInput;

  private AddOwnVocabularyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton adjectiveButton, @NonNull AppCompatRadioButton adverbButton,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatAutoCompleteTextView definitionInput,
      @NonNull AppCompatRadioButton nounButton, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatRadioButton verbButton, @NonNull AppCompatAutoCompleteTextView wordInput) {
    this.rootView = rootView;
    this.adjectiveButton = adjectiveButton;
    this.adverbButton = adverbButton;
    this.cancelButton = cancelButton;
    this.definitionInput = definitionInput;
    this.nounButton = nounButton;
    this.saveButton = saveButton;
    this.verbButton = verbButton;
    this.wordInput = wordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOwnVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams from a parent, and the
    // view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOwnVocabularyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.add_own_vocabulary, parent, false);
    if (attachToParent) {
      // This runs after inflation but before bind. A layout that lacks one of the ids is therefore
      // already added to parent when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOwnVocabularyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // With every id present, the block runs to its return and the lines after it are never
    // reached. If only wordInput is missing, seven lookups succeed and id ends as R.id.wordInput.
    missingId: {
      id = R.id.adjectiveButton;
      AppCompatRadioButton adjectiveButton = rootView.findViewById(id);
      if (adjectiveButton == null) {
        break missingId;
      }

      id = R.id.adverbButton;
      AppCompatRadioButton adverbButton = rootView.findViewById(id);
      if (adverbButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.definitionInput;
      AppCompatAutoCompleteTextView definitionInput = rootView.findViewById(id);
      if (definitionInput == null) {
        break missingId;
      }

      id = R.id.nounButton;
      AppCompatRadioButton nounButton = rootView.findViewById(id);
      if (nounButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.verbButton;
      AppCompatRadioButton verbButton = rootView.findViewById(id);
      if (verbButton == null) {
        break missingId;
      }

      id = R.id.wordInput;
      AppCompatAutoCompleteTextView wordInput = rootView.findViewById(id);
      if (wordInput == null) {
        break missingId;
      }

      // Arguments must line up with the constructor's parameters. Four share AppCompatRadioButton,
      // and two share each of AppCompatButton and AppCompatAutoCompleteTextView, so a swap would
      // compile yet store the wrong widget. The cast needs a LinearLayout root.
      return new AddOwnVocabularyBinding((LinearLayout) rootView, adjectiveButton, adverbButton,
          cancelButton, definitionInput, nounButton, saveButton, verbButton, wordInput);
    }
    // The package:type/entry name names the failed id as it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

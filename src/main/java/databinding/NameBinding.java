/*
 * Turns the name layout into an object holding typed references to its LinearLayout root and five
 * child views. Callers either inflate the layout through one of the two inflate overloads, which
 * both end in bind, or pass an already inflated view straight to bind. bind looks each view up by
 * id once, so later code reads the public fields instead of searching the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of name; only bind creates it, after every view was found. */
public final class NameBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout so callers
   * need no cast.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinue;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editUserName;

  @NonNull
  public final android.widget.LinearLayout layoutContent;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtNotSay;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  private NameBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnContinue, @NonNull androidx.appcompat.widget.AppCompatEditText editUserName, @NonNull android.widget.LinearLayout layoutContent, @NonNull androidx.appcompat.widget.AppCompatTextView txtNotSay, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.editUserName = editUserName;
    this.layoutContent = layoutContent;
    this.txtNotSay = txtNotSay;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to turn them into
    // layout params, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving attaching to the check below. attachToParent true with a null parent fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameBinding bind(@NonNull View rootView) {
    // Views are checked in this order, and the first one not found ends bind. For example, if
    // btnContinue is found but editUserName is not, the exception names editUserName, and the
    // three lookups after it never run.
    androidx.appcompat.widget.AppCompatButton btnContinue = rootView.findViewById(R.id.btnContinue);
    if (btnContinue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnContinue));
    }
    androidx.appcompat.widget.AppCompatEditText editUserName = rootView.findViewById(R.id.editUserName);
    if (editUserName == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editUserName));
    }
    android.widget.LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
    if (layoutContent == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layoutContent));
    }
    androidx.appcompat.widget.AppCompatTextView txtNotSay = rootView.findViewById(R.id.txtNotSay);
    if (txtNotSay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtNotSay));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast requires the root of name to be a LinearLayout. Any other root type throws
    // ClassCastException here, after all five views were found.
    return new NameBinding((android.widget.LinearLayout) rootView, btnContinue, editUserName, layoutContent, txtNotSay, txtTitle);
  }
}

/*
 * Binds the gender layout, exposing its three choice buttons and two text views as final fields.
 * inflate inflates the layout, optionally adds it to parent, and passes the root to bind. bind
 * looks the five views up in field order. It throws a NullPointerException with the first missing
 * id's resource name, or returns a binding that keeps the root as a LinearLayout for getRoot.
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
 * Holds the views of gender. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class GenderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnFemale;

  @NonNull
  public final AppCompatButton btnMale;

  @NonNull
  public final AppCompatButton btnOthers;

  @NonNull
  public final AppCompatTextView txtNotSay;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private; instances come only from bind once all five views are found.
   */
  private GenderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnFemale,
      @NonNull AppCompatButton btnMale, @NonNull AppCompatButton btnOthers,
      @NonNull AppCompatTextView txtNotSay, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnOthers = btnOthers;
    this.txtNotSay = txtNotSay;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root view passed to bind, returned as LinearLayout.
    return rootView;
  }

  @NonNull
  public static GenderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params for the root are not generated from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.gender, parent, false);
    if (attachToParent) {
      // The root is added before the children are checked, so parent holds it even when bind then
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnFemale;
      // A view with this id that is not an AppCompatButton throws ClassCastException at this
      // assignment.
      AppCompatButton btnFemale = rootView.findViewById(id);
      if (btnFemale == null) {
        break missingId;
      }

      id = R.id.btnMale;
      AppCompatButton btnMale = rootView.findViewById(id);
      if (btnMale == null) {
        break missingId;
      }

      id = R.id.btnOthers;
      AppCompatButton btnOthers = rootView.findViewById(id);
      if (btnOthers == null) {
        break missingId;
      }

      id = R.id.txtNotSay;
      AppCompatTextView txtNotSay = rootView.findViewById(id);
      if (txtNotSay == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casts the root, so a layout whose root element is not a LinearLayout fails here with
      // ClassCastException.
      return new GenderBinding((LinearLayout) rootView, btnFemale, btnMale, btnOthers, txtNotSay,
          txtTitle);
    }
    // For example, with btnMale missing, btnFemale is found, the break happens at btnMale, and
    // btnOthers is never looked up; the message names btnMale.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

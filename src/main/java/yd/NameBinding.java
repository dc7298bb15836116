/*
 * Binds the name layout, holding its continue button, name edit field, content container and two
 * text views in final fields. inflate inflates the layout, may add it to parent, and then
 * delegates to bind. bind finds each view by id in field order. It throws a NullPointerException
 * naming the first id not found, or builds the binding with the root cast to LinearLayout.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of name. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class NameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatEditText editUserName;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final AppCompatTextView txtNotSay;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private NameBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnContinue,
      @NonNull AppCompatEditText editUserName, @NonNull LinearLayout layoutContent,
      @NonNull AppCompatTextView txtNotSay, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.editUserName = editUserName;
    this.layoutContent = layoutContent;
    this.txtNotSay = txtNotSay;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes do not produce layout params at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.name, parent, false);
    if (attachToParent) {
      // The root is added to parent before bind runs, so an exception from bind leaves it there.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.editUserName;
      // The field is typed AppCompatEditText; a view of a different class under this id throws
      // ClassCastException here.
      AppCompatEditText editUserName = rootView.findViewById(id);
      if (editUserName == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      // findViewById also checks rootView itself, so if the root carried this id, layoutContent
      // would be the same view as the root.
      LinearLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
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

      // Fails with ClassCastException if the root element is not a LinearLayout, even after all
      // five views were found.
      return new NameBinding((LinearLayout) rootView, btnContinue, editUserName, layoutContent,
          txtNotSay, txtTitle);
    }
    // For example, with only txtNotSay missing, the first three lookups succeed and the message
    // names txtNotSay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the share_snackbar layout's action button, two image views and two text
 * views. inflate creates the tree, may add it to a parent and passes the root to bind. bind finds
 * the five children in a fixed order and returns the binding, or throws a NullPointerException
 * naming the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of share_snackbar. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ShareSnackbarBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, narrowing the View return type of the
   * ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  /**
   * message and txtMessage are separate ids stored in separate fields, and bind requires both to
   * be present.
   */
  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView txtMessage;

  /**
   * Private, so bind is the only caller.
   */
  private ShareSnackbarBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnAction,
      @NonNull ImageView icon, @NonNull ImageView image, @NonNull AppCompatTextView message,
      @NonNull AppCompatTextView txtMessage) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.icon = icon;
    this.image = image;
    this.message = message;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater no parent to build layout params from, so layout_
    // attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.share_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSnackbarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAction;
      // findViewById searches rootView and all its descendants. A view with this id but not an
      // AppCompatButton throws ClassCastException here rather than reaching the null check.
      AppCompatButton btnAction = rootView.findViewById(id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      // The root is cast only after all five children were found, so a root that is not a
      // LinearLayout fails with ClassCastException at this point.
      return new ShareSnackbarBinding((LinearLayout) rootView, btnAction, icon, image, message,
          txtMessage);
    }
    // Example: if image and message are both missing, the break happens at image, so id holds
    // R.id.image and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

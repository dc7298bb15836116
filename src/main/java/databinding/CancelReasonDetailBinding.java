/*
 * Inflates cancel_reason_detail or wraps an existing copy, giving typed access to its root
 * LinearLayout and eleven child views: four text views, four buttons and three image views. Both
 * inflate overloads pass the detached root to bind, attaching it first only when asked. bind
 * requires all eleven ids under the root, so a layout missing any of them throws
 * NullPointerException instead of producing an instance with a null field.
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
 * Holds the views of cancel_reason_detail. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class CancelReasonDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView body;

  @NonNull
  public final AppCompatTextView bodyText;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final AppCompatButton mainButton;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final AppCompatButton secondaryButton;

  /**
   * Takes the views in the same order bind looks them up. With four text views, four buttons and
   * three image views among the parameters, only position keeps each view in its matching field.
   */
  private CancelReasonDetailBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView body,
      @NonNull AppCompatTextView bodyText, @NonNull AppCompatButton cancelButton,
      @NonNull ImageView icon, @NonNull ImageView imageView, @NonNull AppCompatButton mainButton,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView titleText,
      @NonNull ImageView iconImage,
      @NonNull AppCompatButton primaryButton,
      @NonNull AppCompatButton secondaryButton) {
    this.rootView = rootView;
    this.body = body;
    this.bodyText = bodyText;
    this.cancelButton = cancelButton;
    this.icon = icon;
    this.imageView = imageView;
    this.mainButton = mainButton;
    this.title = title;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelReasonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as passing a null parent and false; the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelReasonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cancel_reason_detail, parent, false);
    if (attachToParent) {
      // Adds the root as parent's last child before bind runs, so a layout missing an id is still
      // attached when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelReasonDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // For instance, if a layout has the first ten ids but not secondaryButton, ten lookups
    // succeed, id is R.id.secondaryButton at the break, and nothing is constructed.
    missingId: {
      id = R.id.body;
      AppCompatTextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bodyText;
      AppCompatTextView bodyText = rootView.findViewById(id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.mainButton;
      AppCompatButton mainButton = rootView.findViewById(id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      AppCompatButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      AppCompatButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout. Any other type throws
      // ClassCastException, and only after all eleven lookups pass.
      return new CancelReasonDetailBinding((LinearLayout) rootView, body, bodyText, cancelButton,
          icon, imageView, mainButton, title, titleText, iconImage, primaryButton, secondaryButton);
    }
    // The message joins the fixed prefix with the package:type/entry name of the failed id, which
    // identifies the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

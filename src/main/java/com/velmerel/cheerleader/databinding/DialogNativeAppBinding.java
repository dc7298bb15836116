/*
 * Wraps the native-app dialog layout in typed fields: a download button, a close image, a nested
 * LinearLayout, two text views and the root LinearLayout. inflate creates the tree and hands the
 * root to bind. bind resolves five children by id in order, takes the root as llQuoteView, and
 * throws a NullPointerException with the first missing id's name if any lookup fails.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogNativeAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDownload;

  @NonNull
  public final ImageView icClose;

  /**
   * This is a child found by id under the root, unlike llQuoteView.
   */
  @NonNull
  public final LinearLayout linearPremium;

  /**
   * This is the same LinearLayout as rootView, assigned by a cast in bind.
   */
  @NonNull
  public final LinearLayout llQuoteView;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private DialogNativeAppBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDownload, @NonNull ImageView icClose,
      @NonNull LinearLayout linearPremium, @NonNull LinearLayout llQuoteView,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.icClose = icClose;
    this.linearPremium = linearPremium;
    this.llQuoteView = llQuoteView;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNativeAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNativeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the returned view is this layout's root rather than parent, while parent
    // still determines its layout params. addView attaches only on request.
    View root = inflater.inflate(R.layout.dialog_native_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNativeAppBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnDownload, icClose, linearPremium, txtDescription, txtTitle. For
    // example, if txtDescription is missing, id equals R.id.txtDescription at the break and the
    // message carries its resource name.
    missingId: {
      id = R.id.btnDownload;
      AppCompatButton btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the first three
      // lookups.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = R.id.txtDescription;
      TextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DialogNativeAppBinding((LinearLayout) rootView, btnDownload, icClose, linearPremium,
          llQuoteView, txtDescription, txtTitle);
    }
    // getResourceName maps the id held at the break to its textual resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the download-app dialog layout to typed fields: a download button, an image, three text
 * views and the root LinearLayout. Both inflate overloads create the tree from
 * R.layout.dialog_download_app and pass the root to bind. bind checks five children by id in a
 * fixed order, takes the root as linearDialog, and returns the binding only if none is missing;
 * otherwise it throws with the missing id's resource name.
 */
package com.velmerel.cheerleader.databinding;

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

import com.velmerel.cheerleader.R;

public final class DialogDownloadAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDownload;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final ImageView imgDownload;

  /**
   * This is the root LinearLayout again, obtained by a cast in bind rather than by an id.
   */
  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final AppCompatTextView txtMessageApp;

  @NonNull
  public final AppCompatTextView txtNameApp;

  private DialogDownloadAppBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDownload, @NonNull AppCompatTextView cancel,
      @NonNull ImageView imgDownload, @NonNull LinearLayout linearDialog,
      @NonNull AppCompatTextView txtMessageApp, @NonNull AppCompatTextView txtNameApp) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cancel = cancel;
    this.imgDownload = imgDownload;
    this.linearDialog = linearDialog;
    this.txtMessageApp = txtMessageApp;
    this.txtNameApp = txtNameApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the call returns the inflated root even when parent is
    // given. parent only supplies layout params, and addView attaches on request.
    View root = inflater.inflate(R.layout.dialog_download_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadAppBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnDownload, cancel, imgDownload, txtMessageApp, txtNameApp. With
    // two missing views, for example imgDownload and txtNameApp, only imgDownload is reported,
    // because the first null stops the search.
    missingId: {
      id = R.id.btnDownload;
      AppCompatButton btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.imgDownload;
      ImageView imgDownload = rootView.findViewById(id);
      if (imgDownload == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the first three lookups have
      // succeeded.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.txtMessageApp;
      AppCompatTextView txtMessageApp = rootView.findViewById(id);
      if (txtMessageApp == null) {
        break missingId;
      }

      id = R.id.txtNameApp;
      AppCompatTextView txtNameApp = rootView.findViewById(id);
      if (txtNameApp == null) {
        break missingId;
      }

      return new DialogDownloadAppBinding((LinearLayout) rootView, btnDownload, cancel, imgDownload,
          linearDialog, txtMessageApp, txtNameApp);
    }
    // This turns the numeric id held at the break into its resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

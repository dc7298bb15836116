/*
 * Inflates or wraps the dialog_wallpaper layout and exposes three buttons, a cancel text and the
 * root. bind looks up btnHome, btnHomeLock, btnLock and cancel in that order, then takes
 * linearDialog from the root. A missing view is therefore reported by the first absent id in that
 * order, never by the root.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnHome;

  @NonNull
  public final AppCompatButton btnHomeLock;

  @NonNull
  public final AppCompatButton btnLock;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final LinearLayout linearDialog;

  /**
   * Private constructor; bind is the only caller and passes non-null views.
   */
  private DialogWallpaperBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnHome,
      @NonNull AppCompatButton btnHomeLock, @NonNull AppCompatButton btnLock,
      @NonNull AppCompatTextView cancel, @NonNull LinearLayout linearDialog) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnHomeLock = btnHomeLock;
    this.btnLock = btnLock;
    this.cancel = cancel;
    this.linearDialog = linearDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; addView below does it only when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWallpaperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnHome;
      AppCompatButton btnHome = rootView.findViewById(id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnHomeLock;
      AppCompatButton btnHomeLock = rootView.findViewById(id);
      if (btnHomeLock == null) {
        break missingId;
      }

      id = R.id.btnLock;
      AppCompatButton btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      // The id name cancel also appears in dialog_practice; each bind resolves it only within its
      // own inflated root.
      id = R.id.cancel;
      AppCompatTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // Taken last and without a check, since the root itself cannot be missing.
      LinearLayout linearDialog = (LinearLayout) rootView;

      return new DialogWallpaperBinding((LinearLayout) rootView, btnHome, btnHomeLock, btnLock,
          cancel, linearDialog);
    }
    // Example: if only btnLock is absent, id still equals R.id.btnLock and the message carries its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the dialog_swuipe_to_start layout and exposes its start button, swipe image,
 * the relativeAnimation container and the root. bind resolves btnStart, imgSwipe and
 * relativeAnimation in that order and throws for the first one absent. linearDialog is the root
 * cast to LinearLayout.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogSwuipeToStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final ImageView imgSwipe;

  @NonNull
  public final LinearLayout linearDialog;

  /**
   * The only child held as a RelativeLayout; a different layout type under this id fails the cast
   * in bind.
   */
  @NonNull
  public final RelativeLayout relativeAnimation;

  /**
   * Reached only from bind once all three lookups returned non-null views.
   */
  private DialogSwuipeToStartBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnStart, @NonNull ImageView imgSwipe,
      @NonNull LinearLayout linearDialog, @NonNull RelativeLayout relativeAnimation) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.imgSwipe = imgSwipe;
    this.linearDialog = linearDialog;
    this.relativeAnimation = relativeAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwuipeToStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwuipeToStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching is left to the addView below, so it
    // happens only when asked for.
    View root = inflater.inflate(R.layout.dialog_swuipe_to_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwuipeToStartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnStart;
      AppCompatButton btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.imgSwipe;
      ImageView imgSwipe = rootView.findViewById(id);
      if (imgSwipe == null) {
        break missingId;
      }

      // No lookup: the root is reused, so linearDialog equals getRoot().
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.relativeAnimation;
      RelativeLayout relativeAnimation = rootView.findViewById(id);
      if (relativeAnimation == null) {
        break missingId;
      }

      return new DialogSwuipeToStartBinding((LinearLayout) rootView, btnStart, imgSwipe,
          linearDialog, relativeAnimation);
    }
    // id still holds whichever lookup broke the block, so the thrown message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

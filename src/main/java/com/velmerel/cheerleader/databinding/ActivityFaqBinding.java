/*
 * Wraps the views of the FAQ layout. inflate builds the tree from
 * com.velmerel.cheerleader.R.layout.activity_faq and passes the root to bind. bind finds the close
 * icon, the title text and the web view by ID and stores them in final fields. It returns a
 * binding only when all three are found; otherwise it throws a NullPointerException that names the
 * first missing ID.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final WebView wbInfoQuote;

  /**
   * Called only from bind, after every lookup has returned a non-null view.
   */
  private ActivityFaqBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView txtTitle, @NonNull WebView wbInfoQuote) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.txtTitle = txtTitle;
    this.wbInfoQuote = wbInfoQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, since attachToRoot is false. When attachment
    // is requested, the root is added afterwards, and that step needs a non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaqBinding bind(@NonNull View rootView) {
    int id;
    // The order ivClose, txtTitle, wbInfoQuote decides which ID the message reports when more than
    // one view is absent.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // txtTitle's ID is taken from com.velmerel.cheerleader.R, the other two from com.velmerel.facts.R.
      // Each must resolve to the ID used in the inflated layout.
      id = com.velmerel.cheerleader.R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.wbInfoQuote;
      WebView wbInfoQuote = rootView.findViewById(id);
      if (wbInfoQuote == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityFaqBinding((LinearLayout) rootView, ivClose, txtTitle, wbInfoQuote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

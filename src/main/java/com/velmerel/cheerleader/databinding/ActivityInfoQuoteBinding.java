/*
 * Binds the info quote layout, a LinearLayout root holding an ImageView and a WebView. inflate
 * inflates the layout and passes the root to bind. bind returns a binding only when both children
 * are found, and otherwise throws, naming the first missing one.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityInfoQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final WebView wbInfoQuote;

  private ActivityInfoQuoteBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull WebView wbInfoQuote) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.wbInfoQuote = wbInfoQuote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_info_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoQuoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // ivClose is checked before wbInfoQuote, so if both are absent the exception names ivClose.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.wbInfoQuote;
      WebView wbInfoQuote = rootView.findViewById(id);
      if (wbInfoQuote == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityInfoQuoteBinding((LinearLayout) rootView, ivClose, wbInfoQuote);
    }
    // Runs only after a break, and turns the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

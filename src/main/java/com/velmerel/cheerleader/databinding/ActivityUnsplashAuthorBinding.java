/*
 * Binds the activity_unsplash_author layout to its close icon, title text and web view. inflate
 * creates the tree and bind fetches the three required children by ID. bind returns a binding only
 * when all three are present and otherwise throws with the ID of the first one missing.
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

/**
 * Built only through bind, because the constructor is private.
 */
public final class ActivityUnsplashAuthorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView txtTitle;

  /**
   * The web view is exposed as it is; nothing in this class configures it or loads content into
   * it.
   */
  @NonNull
  public final WebView wbInfoQuote;

  private ActivityUnsplashAuthorBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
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
  public static ActivityUnsplashAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnsplashAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned View is the layout root because attachToRoot is false, and parent only supplies
    // layout params. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_unsplash_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnsplashAuthorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, ivClose, txtTitle, wbInfoQuote; the first null ends the block
    // with id still set to that view's ID.
    missingId: {
      // ivClose and wbInfoQuote are resolved through com.velmerel.facts.R, txtTitle and the layout
      // through com.velmerel.cheerleader.R. A view missing under either ID makes bind throw, naming
      // that ID.
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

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

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
      // another type.
      return new ActivityUnsplashAuthorBinding((LinearLayout) rootView, ivClose, txtTitle,
          wbInfoQuote);
    }
    // Only a failed lookup reaches this line; the message carries the resource name, for example
    // one ending in id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ad_loader layout, whose RelativeLayout root also serves as the adLoader field. bind
 * needs only two real lookups, progressbar then txtLoadingAd, and throws a NullPointerException
 * naming the first one not found. The inflate overloads build the view tree and route it through
 * the same bind.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class AdLoaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLoader;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView txtLoadingAd;

  private AdLoaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLoader,
      @NonNull ProgressBar progressbar, @NonNull TextView txtLoadingAd) {
    this.rootView = rootView;
    this.adLoader = adLoader;
    this.progressbar = progressbar;
    this.txtLoadingAd = txtLoadingAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root view is returned; when attachToParent is true
    // the parent must be non-null.
    View root = inflater.inflate(R.layout.ad_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLoaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as adLoader, so it needs no lookup and cannot be missing; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout adLoader = (RelativeLayout) rootView;

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.txtLoadingAd;
      TextView txtLoadingAd = rootView.findViewById(id);
      if (txtLoadingAd == null) {
        break missingId;
      }

      // rootView and adLoader are passed the same object, so getRoot() and adLoader always refer
      // to one view.
      return new AdLoaderBinding((RelativeLayout) rootView, adLoader, progressbar, txtLoadingAd);
    }
    // Only a failed lookup gets here, so id is progressbar or txtLoadingAd, whichever came first
    // and was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

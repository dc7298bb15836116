/*
 * Wraps an inflated go-premium banner so callers reach it through a typed field. inflate builds
 * the view tree and hands it to bind, which makes no child lookups and only checks and casts the
 * root. Both fields therefore hold the same root object.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Binding of layout_go_premium, the go-premium banner included in activity_more. Its root is the
 * banner itself, so linearGoPremium and the root are the same view.
 */
public final class LayoutGoPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearGoPremium;

  private LayoutGoPremiumBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearGoPremium) {
    this.rootView = rootView;
    this.linearGoPremium = linearGoPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGoPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGoPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attaching happens by hand; with attachToParent true a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.layout_go_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoPremiumBinding bind(@NonNull View rootView) {
    // Rejects a null root even though the parameter is marked @NonNull, naming the argument in the
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException when the layout's top view is not a LinearLayout.
    LinearLayout linearGoPremium = (LinearLayout) rootView;
    return new LayoutGoPremiumBinding((LinearLayout) rootView, linearGoPremium);
  }
}

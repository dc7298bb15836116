/*
 * Binds the native-sections dialog layout to typed fields: a premium button, a close image, a
 * Material TabLayout, a ViewPagerWrap and the root LinearLayout. inflate builds the tree and hands
 * its root to bind. bind resolves four children by id in order, takes the root as llQuoteView, and
 * either returns the binding or throws with the first unresolved id's name.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ViewPagerWrap;

public final class DialogNativeSectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final ImageView icClose;

  /**
   * This is the root LinearLayout itself, assigned by a cast in bind, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final LinearLayout llQuoteView;

  /**
   * This TabLayout is held next to pagerSections; both come from the same layout.
   */
  @NonNull
  public final TabLayout pagerIndicator;

  @NonNull
  public final ViewPagerWrap pagerSections;

  private DialogNativeSectionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGoPremium, @NonNull ImageView icClose,
      @NonNull LinearLayout llQuoteView, @NonNull TabLayout pagerIndicator,
      @NonNull ViewPagerWrap pagerSections) {
    this.rootView = rootView;
    this.btnGoPremium = btnGoPremium;
    this.icClose = icClose;
    this.llQuoteView = llQuoteView;
    this.pagerIndicator = pagerIndicator;
    this.pagerSections = pagerSections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNativeSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNativeSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name is qualified with com.velmerel.cheerleader.R, while the imported R is
    // com.velmerel.facts.R.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.dialog_native_sections, parent, false);
    // With attach false, inflate returns the new root rather than parent. addView attaches it here
    // only on request, and bind then receives that root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNativeSectionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the imported com.velmerel.facts.R and the later ids from
      // com.velmerel.cheerleader.R. Each must exist in the inflated layout or bind throws.
      id = R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, after btnGoPremium
      // and icClose have been found.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = com.velmerel.cheerleader.R.id.pagerIndicator;
      TabLayout pagerIndicator = rootView.findViewById(id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.pagerSections;
      // This is the last check. Only after all four lookups succeed is the binding built.
      ViewPagerWrap pagerSections = rootView.findViewById(id);
      if (pagerSections == null) {
        break missingId;
      }

      return new DialogNativeSectionsBinding((LinearLayout) rootView, btnGoPremium, icClose,
          llQuoteView, pagerIndicator, pagerSections);
    }
    // id still holds the value from whichever R class the failed lookup used, and it is resolved
    // through rootView's resources to form the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

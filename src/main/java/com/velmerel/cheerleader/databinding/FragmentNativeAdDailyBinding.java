/*
 * Inflates or wraps the fragment_native_ad_daily layout and exposes a premium button, the
 * native-ad card, a premium container, title and description texts and the root. bind looks up
 * five children in a fixed order and throws, naming the first missing one. Its ids come from two R
 * classes: btnGoPremium from the imported one, the rest and the layout from the fully qualified
 * one.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Binds fragment_native_ad_daily from com.velmerel.cheerleader.R. llQuoteView is the root itself.
 */
public final class FragmentNativeAdDailyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPremium;

  /**
   * Held as a CardView; bind fails with ClassCastException if cardNativeAd is another widget type.
   */
  @NonNull
  public final CardView cardNativeAd;

  @NonNull
  public final LinearLayout linearPremium;

  @NonNull
  public final LinearLayout llQuoteView;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  /**
   * Called only by bind after all five lookups have succeeded.
   */
  private FragmentNativeAdDailyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGoPremium, @NonNull CardView cardNativeAd,
      @NonNull LinearLayout linearPremium, @NonNull LinearLayout llQuoteView,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnGoPremium = btnGoPremium;
    this.cardNativeAd = cardNativeAd;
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
  public static FragmentNativeAdDailyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeAdDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named fully qualified because the bare R in this file is the imported
    // com.velmerel.facts.R, which would otherwise be used.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.fragment_native_ad_daily, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNativeAdDailyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This id comes from com.velmerel.facts.R, while the rest come from com.velmerel.cheerleader.R. It
      // must still resolve to a view inside this layout.
      id = R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      // From here on ids are fully qualified with com.velmerel.cheerleader.R, since the bare R
      // resolves to the imported class.
      id = com.velmerel.cheerleader.R.id.cardNativeAd;
      CardView cardNativeAd = rootView.findViewById(id);
      if (cardNativeAd == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      // Root reused without lookup, so this step cannot break the block; only the cast can fail.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = com.velmerel.cheerleader.R.id.txtDescription;
      TextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new FragmentNativeAdDailyBinding((LinearLayout) rootView, btnGoPremium, cardNativeAd,
          linearPremium, llQuoteView, txtDescription, txtTitle);
    }
    // getResourceName looks the id up in the root's Resources, which must know it, or
    // Resources.NotFoundException is thrown instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the fragment_native_ad_sections layout and exposes a premium button, a
 * native-ad card, a TabLayout, a ViewPagerWrap pager and the root. bind checks btnGoPremium,
 * cardNativeAd, pagerIndicator and pagerSections in that order and throws, naming the first one
 * absent. llQuoteView is the root itself, and because the imported R is com.velmerel.facts.R, the
 * other ids are written fully qualified.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ViewPagerWrap;

public final class FragmentNativeAdSectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final CardView cardNativeAd;

  @NonNull
  public final LinearLayout llQuoteView;

  /**
   * Held as TabLayout, and pagerSections as ViewPagerWrap; a view of another class under either id
   * fails the cast in bind.
   */
  @NonNull
  public final TabLayout pagerIndicator;

  @NonNull
  public final ViewPagerWrap pagerSections;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private FragmentNativeAdSectionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGoPremium, @NonNull CardView cardNativeAd,
      @NonNull LinearLayout llQuoteView, @NonNull TabLayout pagerIndicator,
      @NonNull ViewPagerWrap pagerSections) {
    this.rootView = rootView;
    this.btnGoPremium = btnGoPremium;
    this.cardNativeAd = cardNativeAd;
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
  public static FragmentNativeAdSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeAdSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attachment is done separately by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.fragment_native_ad_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNativeAdSectionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This id comes from com.velmerel.facts.R, unlike the others. It must match a view in this
      // layout.
      id = R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.cardNativeAd;
      CardView cardNativeAd = rootView.findViewById(id);
      if (cardNativeAd == null) {
        break missingId;
      }

      // The root is reused here with no id check; only a non-LinearLayout root fails, by cast.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = com.velmerel.cheerleader.R.id.pagerIndicator;
      TabLayout pagerIndicator = rootView.findViewById(id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.pagerSections;
      ViewPagerWrap pagerSections = rootView.findViewById(id);
      if (pagerSections == null) {
        break missingId;
      }

      return new FragmentNativeAdSectionsBinding((LinearLayout) rootView, btnGoPremium, cardNativeAd,
          llQuoteView, pagerIndicator, pagerSections);
    }
    // Example: if pagerSections is missing while the others exist, id holds that pager's id and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

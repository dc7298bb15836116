/*
 * Binds the fragment_quote_ad layout, whose LinearLayout root contains views for two native ad
 * formats and an AppCompatTextView for removing ads. One set uses types from
 * com.google.android.gms.ads.nativead (NativeAdView and a MediaView) beside plain text, image,
 * button and rating views; the other uses com.facebook.ads types (a NativeAdLayout and two
 * MediaViews). Both inflate overloads end in bind, which requires all twenty-three looked-up views
 * to exist and throws on the first absent one, so code filling either set can use every field
 * without null checks.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velmerel.cheerleader.R;

public final class FragmentQuoteAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields adAdvertiser through adStore are looked up by snake_case ids with the ad_ prefix;
   * of them only adMedia has a type from com.google.android.gms.ads.nativead, the rest are
   * platform widgets.
   */
  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final LinearLayout adChoicesContainer;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final TextView adPrice;

  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final TextView adStore;

  /**
   * bind requires both of these containers to exist whichever of them a caller later uses.
   */
  @NonNull
  public final LinearLayout linearAddAdmob;

  @NonNull
  public final LinearLayout linearAddFacebook;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * The root itself, cast by bind, so it equals getRoot().
   */
  @NonNull
  public final LinearLayout llQuoteView;

  @NonNull
  public final TextView nativeAdBody;

  @NonNull
  public final Button nativeAdCallToAction;

  /**
   * Its id is camelCase, unlike the snake_case native_ad_* ids around it, so an id rename in the
   * layout must match each spelling exactly.
   */
  @NonNull
  public final NativeAdLayout nativeAdFacebook;

  /**
   * Fully qualified because the simple name MediaView is already imported from
   * com.google.android.gms.ads.nativead; this field and nativeAdMedia hold the com.facebook.ads
   * class.
   */
  @NonNull
  public final com.facebook.ads.MediaView nativeAdIcon;

  @NonNull
  public final com.facebook.ads.MediaView nativeAdMedia;

  @NonNull
  public final TextView nativeAdSocialContext;

  @NonNull
  public final TextView nativeAdSponsoredLabel;

  @NonNull
  public final TextView nativeAdTitle;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final AppCompatTextView txtRemoveAds;

  /**
   * Private; only bind creates instances, after every lookup has passed its null check.
   */
  private FragmentQuoteAdBinding(@NonNull LinearLayout rootView, @NonNull TextView adAdvertiser,
      @NonNull ImageView adAppIcon, @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull LinearLayout adChoicesContainer, @NonNull TextView adHeadline,
      @NonNull MediaView adMedia, @NonNull TextView adPrice, @NonNull RatingBar adStars,
      @NonNull TextView adStore, @NonNull LinearLayout linearAddAdmob,
      @NonNull LinearLayout linearAddFacebook, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llQuoteView, @NonNull TextView nativeAdBody,
      @NonNull Button nativeAdCallToAction, @NonNull NativeAdLayout nativeAdFacebook,
      @NonNull com.facebook.ads.MediaView nativeAdIcon, @NonNull com.facebook.ads.MediaView nativeAdMedia,
      @NonNull TextView nativeAdSocialContext, @NonNull TextView nativeAdSponsoredLabel,
      @NonNull TextView nativeAdTitle, @NonNull NativeAdView nativeAdView,
      @NonNull AppCompatTextView txtRemoveAds) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adChoicesContainer = adChoicesContainer;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adPrice = adPrice;
    this.adStars = adStars;
    this.adStore = adStore;
    this.linearAddAdmob = linearAddAdmob;
    this.linearAddFacebook = linearAddFacebook;
    this.llContainer = llContainer;
    this.llQuoteView = llQuoteView;
    this.nativeAdBody = nativeAdBody;
    this.nativeAdCallToAction = nativeAdCallToAction;
    this.nativeAdFacebook = nativeAdFacebook;
    this.nativeAdIcon = nativeAdIcon;
    this.nativeAdMedia = nativeAdMedia;
    this.nativeAdSocialContext = nativeAdSocialContext;
    this.nativeAdSponsoredLabel = nativeAdSponsoredLabel;
    this.nativeAdTitle = nativeAdTitle;
    this.nativeAdView = nativeAdView;
    this.txtRemoveAds = txtRemoveAds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuoteAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuoteAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind receives the layout's own root, then attaches
    // manually; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quote_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuoteAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block jumps past the return to the throw, with id left at the lookup
    // that failed; only the first absent view in field order is reported.
    missingId: {
      id = R.id.ad_advertiser;
      TextView adAdvertiser = rootView.findViewById(id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = R.id.ad_app_icon;
      ImageView adAppIcon = rootView.findViewById(id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = rootView.findViewById(id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = rootView.findViewById(id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_choices_container;
      LinearLayout adChoicesContainer = rootView.findViewById(id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = rootView.findViewById(id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      // findViewById is generic, so the assignment target picks the cast; a view with this id but
      // another class throws ClassCastException here instead of breaking out.
      MediaView adMedia = rootView.findViewById(id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_price;
      TextView adPrice = rootView.findViewById(id);
      if (adPrice == null) {
        break missingId;
      }

      id = R.id.ad_stars;
      RatingBar adStars = rootView.findViewById(id);
      if (adStars == null) {
        break missingId;
      }

      id = R.id.ad_store;
      TextView adStore = rootView.findViewById(id);
      if (adStore == null) {
        break missingId;
      }

      id = R.id.linearAddAdmob;
      LinearLayout linearAddAdmob = rootView.findViewById(id);
      if (linearAddAdmob == null) {
        break missingId;
      }

      id = R.id.linearAddFacebook;
      LinearLayout linearAddFacebook = rootView.findViewById(id);
      if (linearAddFacebook == null) {
        break missingId;
      }

      // This id comes from com.velmerel.facts.R, not the imported R; the lookup and null check
      // work the same way.
      id = com.velmerel.facts.R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      // Cast rather than looked up; a root that is not a LinearLayout throws ClassCastException
      // before the remaining lookups run.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = R.id.native_ad_body;
      TextView nativeAdBody = rootView.findViewById(id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      Button nativeAdCallToAction = rootView.findViewById(id);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      id = R.id.nativeAdFacebook;
      NativeAdLayout nativeAdFacebook = rootView.findViewById(id);
      if (nativeAdFacebook == null) {
        break missingId;
      }

      id = R.id.native_ad_icon;
      // The qualified declared type makes the implicit cast target com.facebook.ads.MediaView, not
      // the imported MediaView used for adMedia.
      com.facebook.ads.MediaView nativeAdIcon = rootView.findViewById(id);
      if (nativeAdIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_media;
      com.facebook.ads.MediaView nativeAdMedia = rootView.findViewById(id);
      if (nativeAdMedia == null) {
        break missingId;
      }

      id = R.id.native_ad_social_context;
      TextView nativeAdSocialContext = rootView.findViewById(id);
      if (nativeAdSocialContext == null) {
        break missingId;
      }

      id = R.id.native_ad_sponsored_label;
      TextView nativeAdSponsoredLabel = rootView.findViewById(id);
      if (nativeAdSponsoredLabel == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = rootView.findViewById(id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      NativeAdView nativeAdView = rootView.findViewById(id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.txtRemoveAds;
      AppCompatTextView txtRemoveAds = rootView.findViewById(id);
      if (txtRemoveAds == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null views.
      return new FragmentQuoteAdBinding((LinearLayout) rootView, adAdvertiser, adAppIcon, adBody,
          adCallToAction, adChoicesContainer, adHeadline, adMedia, adPrice, adStars, adStore,
          linearAddAdmob, linearAddFacebook, llContainer, llQuoteView, nativeAdBody,
          nativeAdCallToAction, nativeAdFacebook, nativeAdIcon, nativeAdMedia, nativeAdSocialContext,
          nativeAdSponsoredLabel, nativeAdTitle, nativeAdView, txtRemoveAds);
    }
    // getResourceName gives the package:type/entry form of the failed id and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the quotes_ad layout: Google Mobile Ads NativeAdView and
 * MediaView, ad text, icon, rating and button views, and two LinearLayouts, all under a
 * LinearLayout root. inflate creates the tree from R.layout.quotes_ad and hands it to bind. bind
 * resolves fifteen ids in a fixed order and either returns an immutable holder or throws naming
 * the first id it could not find.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velmerel.facts.R;

/**
 * Holds the views of quotes_ad. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class QuotesAdBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView adAdvertiserBig;

  @NonNull
  public final ImageView adAppIconBig;

  @NonNull
  public final AppCompatTextView adBodyBig;

  @NonNull
  public final AppCompatTextView adCallToActionBig;

  @NonNull
  public final ImageView adChoiceIconBig;

  @NonNull
  public final AppCompatTextView adHeadlineBig;

  @NonNull
  public final RatingBar adStarsBig;

  @NonNull
  public final AppCompatButton btnOpenMenu;

  @NonNull
  public final AppCompatButton btnRemoveAds;

  @NonNull
  public final LinearLayout linearAdmob;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final View viewAdChoiceBig;

  @NonNull
  public final View viewAdmobBig;

  /**
   * Reachable only from bind. Arguments are stored as given, with no checks of their own.
   */
  private QuotesAdBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView adAdvertiserBig, @NonNull ImageView adAppIconBig,
      @NonNull AppCompatTextView adBodyBig, @NonNull AppCompatTextView adCallToActionBig,
      @NonNull ImageView adChoiceIconBig, @NonNull AppCompatTextView adHeadlineBig,
      @NonNull RatingBar adStarsBig, @NonNull AppCompatButton btnOpenMenu,
      @NonNull AppCompatButton btnRemoveAds, @NonNull LinearLayout linearAdmob,
      @NonNull LinearLayout llContainer, @NonNull MediaView mediaView,
      @NonNull NativeAdView nativeAdView, @NonNull View viewAdChoiceBig,
      @NonNull View viewAdmobBig) {
    this.rootView = rootView;
    this.adAdvertiserBig = adAdvertiserBig;
    this.adAppIconBig = adAppIconBig;
    this.adBodyBig = adBodyBig;
    this.adCallToActionBig = adCallToActionBig;
    this.adChoiceIconBig = adChoiceIconBig;
    this.adHeadlineBig = adHeadlineBig;
    this.adStarsBig = adStarsBig;
    this.btnOpenMenu = btnOpenMenu;
    this.btnRemoveAds = btnRemoveAds;
    this.linearAdmob = linearAdmob;
    this.llContainer = llContainer;
    this.mediaView = mediaView;
    this.nativeAdView = nativeAdView;
    this.viewAdChoiceBig = viewAdChoiceBig;
    this.viewAdmobBig = viewAdmobBig;
  }

  /**
   * Returns the exact root that was bound, so adding it to a parent also places every field's
   * view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout_ attributes on the root are not turned into layout params at
   * inflation time.
   */
  @NonNull
  public static QuotesAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.quotes_ad, parent, false);
    // Adding happens before binding, so a failed lookup still leaves the inflated view inside the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search rootView and its descendants. A view whose id matches but whose class differs
   * from the field type, for example a plain View for nativeAdView, throws ClassCastException at
   * the typed assignment.
   */
  @NonNull
  public static QuotesAdBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // The order of these lookups decides which id appears in the error. If several are missing,
      // the earliest one here is reported.
      id = R.id.adAdvertiserBig;
      AppCompatTextView adAdvertiserBig = rootView.findViewById(id);
      if (adAdvertiserBig == null) {
        break missingId;
      }

      id = R.id.adAppIconBig;
      ImageView adAppIconBig = rootView.findViewById(id);
      if (adAppIconBig == null) {
        break missingId;
      }

      id = R.id.adBodyBig;
      AppCompatTextView adBodyBig = rootView.findViewById(id);
      if (adBodyBig == null) {
        break missingId;
      }

      id = R.id.adCallToActionBig;
      AppCompatTextView adCallToActionBig = rootView.findViewById(id);
      if (adCallToActionBig == null) {
        break missingId;
      }

      id = R.id.adChoiceIconBig;
      ImageView adChoiceIconBig = rootView.findViewById(id);
      if (adChoiceIconBig == null) {
        break missingId;
      }

      id = R.id.adHeadlineBig;
      AppCompatTextView adHeadlineBig = rootView.findViewById(id);
      if (adHeadlineBig == null) {
        break missingId;
      }

      id = R.id.adStarsBig;
      RatingBar adStarsBig = rootView.findViewById(id);
      if (adStarsBig == null) {
        break missingId;
      }

      id = R.id.btnOpenMenu;
      AppCompatButton btnOpenMenu = rootView.findViewById(id);
      if (btnOpenMenu == null) {
        break missingId;
      }

      id = R.id.btnRemoveAds;
      AppCompatButton btnRemoveAds = rootView.findViewById(id);
      if (btnRemoveAds == null) {
        break missingId;
      }

      id = R.id.linearAdmob;
      LinearLayout linearAdmob = rootView.findViewById(id);
      if (linearAdmob == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.mediaView;
      MediaView mediaView = rootView.findViewById(id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      NativeAdView nativeAdView = rootView.findViewById(id);
      if (nativeAdView == null) {
        break missingId;
      }

      // Typed as View, so any view class with this id is accepted; the same holds for
      // viewAdmobBig.
      id = R.id.viewAdChoiceBig;
      View viewAdChoiceBig = rootView.findViewById(id);
      if (viewAdChoiceBig == null) {
        break missingId;
      }

      id = R.id.viewAdmobBig;
      View viewAdmobBig = rootView.findViewById(id);
      if (viewAdmobBig == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after all fifteen lookups, so a root of the wrong class
      // only fails once every child has been found.
      return new QuotesAdBinding((LinearLayout) rootView, adAdvertiserBig, adAppIconBig, adBodyBig,
          adCallToActionBig, adChoiceIconBig, adHeadlineBig, adStarsBig, btnOpenMenu, btnRemoveAds,
          linearAdmob, llContainer, mediaView, nativeAdView, viewAdChoiceBig, viewAdmobBig);
    }
    // Turns the numeric id kept from the failed step into its package:type/entry resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the quotes_ad layout. It includes a Google Mobile Ads
 * NativeAdView and MediaView; the headline, body, advertiser, call-to-action, icon, rating and ad
 * choice views; two buttons and two containers. inflate creates the view tree from the layout, may
 * attach it, and passes its root to bind. bind checks each of the fifteen child ids in turn and
 * throws a NullPointerException at the first one absent; only when all are found does it build the
 * binding. Nothing here fills the ad views or registers them with the NativeAdView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of quotes_ad; only bind creates it, after every view was found. */
public final class QuotesAdBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, which narrows the View return type of the
   * ViewBinding interface.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView adAdvertiserBig;

  @NonNull
  public final android.widget.ImageView adAppIconBig;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView adBodyBig;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView adCallToActionBig;

  @NonNull
  public final android.widget.ImageView adChoiceIconBig;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView adHeadlineBig;

  /**
   * Held as found; bind sets no rating, range or step size on it.
   */
  @NonNull
  public final android.widget.RatingBar adStarsBig;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnOpenMenu;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnRemoveAds;

  @NonNull
  public final android.widget.LinearLayout linearAdmob;

  @NonNull
  public final android.widget.LinearLayout llContainer;

  /**
   * MediaView and NativeAdView come from the Google Mobile Ads library. They are located by id
   * like the other views, and no ad object is attached to either here.
   */
  @NonNull
  public final com.google.android.gms.ads.nativead.MediaView mediaView;

  @NonNull
  public final com.google.android.gms.ads.nativead.NativeAdView nativeAdView;

  /**
   * Typed as plain View, so any view class under this id passes bind without a cast failure; the
   * same holds for viewAdmobBig.
   */
  @NonNull
  public final android.view.View viewAdChoiceBig;

  @NonNull
  public final android.view.View viewAdmobBig;

  /**
   * Stores each argument unchanged in a final field, so a binding keeps referring to the fifteen
   * views it was built with.
   */
  private QuotesAdBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatTextView adAdvertiserBig, @NonNull android.widget.ImageView adAppIconBig, @NonNull androidx.appcompat.widget.AppCompatTextView adBodyBig, @NonNull androidx.appcompat.widget.AppCompatTextView adCallToActionBig, @NonNull android.widget.ImageView adChoiceIconBig, @NonNull androidx.appcompat.widget.AppCompatTextView adHeadlineBig, @NonNull android.widget.RatingBar adStarsBig, @NonNull androidx.appcompat.widget.AppCompatButton btnOpenMenu, @NonNull androidx.appcompat.widget.AppCompatButton btnRemoveAds, @NonNull android.widget.LinearLayout linearAdmob, @NonNull android.widget.LinearLayout llContainer, @NonNull com.google.android.gms.ads.nativead.MediaView mediaView, @NonNull com.google.android.gms.ads.nativead.NativeAdView nativeAdView, @NonNull android.view.View viewAdChoiceBig, @NonNull android.view.View viewAdmobBig) {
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

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesAdBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater with no parent to build layout params from, so layout_
    // attributes on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a non-null parent only supplies layout params for
    // the root. attachToParent true requires a non-null parent, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.quotes_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws while root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static QuotesAdBinding bind(@NonNull View rootView) {
    // Each lookup has its own check that throws at once, so later ids are not searched. The
    // message joins the fixed prefix with getResourceName, which gives the id in
    // package:type/entry form.
    androidx.appcompat.widget.AppCompatTextView adAdvertiserBig = rootView.findViewById(R.id.adAdvertiserBig);
    if (adAdvertiserBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adAdvertiserBig));
    }
    // findViewById searches rootView and all its descendants. A view with this id but not an
    // ImageView throws ClassCastException on this assignment instead of reaching the null check.
    android.widget.ImageView adAppIconBig = rootView.findViewById(R.id.adAppIconBig);
    if (adAppIconBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adAppIconBig));
    }
    androidx.appcompat.widget.AppCompatTextView adBodyBig = rootView.findViewById(R.id.adBodyBig);
    if (adBodyBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adBodyBig));
    }
    androidx.appcompat.widget.AppCompatTextView adCallToActionBig = rootView.findViewById(R.id.adCallToActionBig);
    if (adCallToActionBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adCallToActionBig));
    }
    android.widget.ImageView adChoiceIconBig = rootView.findViewById(R.id.adChoiceIconBig);
    if (adChoiceIconBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adChoiceIconBig));
    }
    androidx.appcompat.widget.AppCompatTextView adHeadlineBig = rootView.findViewById(R.id.adHeadlineBig);
    if (adHeadlineBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adHeadlineBig));
    }
    android.widget.RatingBar adStarsBig = rootView.findViewById(R.id.adStarsBig);
    if (adStarsBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.adStarsBig));
    }
    androidx.appcompat.widget.AppCompatButton btnOpenMenu = rootView.findViewById(R.id.btnOpenMenu);
    if (btnOpenMenu == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnOpenMenu));
    }
    androidx.appcompat.widget.AppCompatButton btnRemoveAds = rootView.findViewById(R.id.btnRemoveAds);
    if (btnRemoveAds == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnRemoveAds));
    }
    android.widget.LinearLayout linearAdmob = rootView.findViewById(R.id.linearAdmob);
    if (linearAdmob == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearAdmob));
    }
    android.widget.LinearLayout llContainer = rootView.findViewById(R.id.llContainer);
    if (llContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llContainer));
    }
    com.google.android.gms.ads.nativead.MediaView mediaView = rootView.findViewById(R.id.mediaView);
    if (mediaView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mediaView));
    }
    // Reached only if mediaView was found. When both mediaView and nativeAdView are missing, the
    // message names mediaView alone.
    com.google.android.gms.ads.nativead.NativeAdView nativeAdView = rootView.findViewById(R.id.nativeAdView);
    if (nativeAdView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nativeAdView));
    }
    android.view.View viewAdChoiceBig = rootView.findViewById(R.id.viewAdChoiceBig);
    if (viewAdChoiceBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewAdChoiceBig));
    }
    android.view.View viewAdmobBig = rootView.findViewById(R.id.viewAdmobBig);
    if (viewAdmobBig == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewAdmobBig));
    }
    // The root is cast only after all fifteen children were found, so a root that is not a
    // LinearLayout throws ClassCastException only here.
    return new QuotesAdBinding((android.widget.LinearLayout) rootView, adAdvertiserBig, adAppIconBig, adBodyBig, adCallToActionBig, adChoiceIconBig, adHeadlineBig, adStarsBig, btnOpenMenu, btnRemoveAds, linearAdmob, llContainer, mediaView, nativeAdView, viewAdChoiceBig, viewAdmobBig);
  }
}

/*
 * Binds the ad_view views, which have no root of their own. inflate adds them to the caller's
 * parent and passes that parent to bind. bind can also be called on any view that already contains
 * the fourteen child ids. It looks them up one by one and throws NullPointerException naming the
 * first missing id; otherwise it hands all fourteen views and the root to the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velmerel.facts.R;

/**
 * Holds the views of ad_view (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class AdViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received, such as the parent given to inflate, rather than a view
   * from ad_view itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView adAppIconBig;

  @NonNull
  public final AppCompatTextView adBodyBig;

  @NonNull
  public final AppCompatTextView adCallToActionBig;

  @NonNull
  public final RatingBar adStarsBig;

  @NonNull
  public final View adViewAdRemove;

  @NonNull
  public final View adViewFakeAd;

  @NonNull
  public final AppCompatTextView adViewAdvertiser;

  @NonNull
  public final AppCompatTextView adViewAdTitle;

  @NonNull
  public final NativeAdView adViewNativeAd;

  @NonNull
  public final ImageView imgAdChoiceBig;

  @NonNull
  public final LinearLayout layoutAdBig;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final View viewAdChoiceBig;

  private AdViewBinding(@NonNull View rootView, @NonNull ImageView adAppIconBig,
      @NonNull AppCompatTextView adBodyBig, @NonNull AppCompatTextView adCallToActionBig,
      @NonNull RatingBar adStarsBig, @NonNull View adViewAdRemove,
      @NonNull AppCompatTextView adViewAdTitle, @NonNull NativeAdView adViewNativeAd,
      @NonNull ImageView imgAdChoiceBig, @NonNull LinearLayout layoutAdBig,
      @NonNull LinearLayout llContainer, @NonNull MediaView mediaView,
      @NonNull View viewAdChoiceBig, @NonNull View adViewFakeAd,
      @NonNull AppCompatTextView adViewAdvertiser) {
    this.rootView = rootView;
    this.adAppIconBig = adAppIconBig;
    this.adBodyBig = adBodyBig;
    this.adCallToActionBig = adCallToActionBig;
    this.adStarsBig = adStarsBig;
    this.adViewAdRemove = adViewAdRemove;
    this.adViewAdTitle = adViewAdTitle;
    this.adViewNativeAd = adViewNativeAd;
    this.imgAdChoiceBig = imgAdChoiceBig;
    this.layoutAdBig = layoutAdBig;
    this.llContainer = llContainer;
    this.mediaView = mediaView;
    this.viewAdChoiceBig = viewAdChoiceBig;
    this.adViewFakeAd = adViewFakeAd;
    this.adViewAdvertiser = adViewAdvertiser;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the merge layout straight into parent, which becomes the root the views are looked
   * up in.
   */
  @NonNull
  public static AdViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check makes a null parent fail with the
    // message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, which a merge layout needs. The new
    // views are added after any children parent already has.
    inflater.inflate(R.layout.ad_view, parent);
    // Because the search covers all of parent's descendants, another child of parent that uses one
    // of these ids could be returned instead of the ad_view one.
    return bind(parent);
  }

  @NonNull
  public static AdViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Say adStarsBig is missing: the first three lookups succeed and id holds R.id.adStarsBig when
    // the break runs. The remaining ten ids are never searched, and the message is the fixed
    // prefix followed by that id's name.
    missingId: {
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

      id = R.id.adStarsBig;
      RatingBar adStarsBig = rootView.findViewById(id);
      if (adStarsBig == null) {
        break missingId;
      }

      id = R.id.adViewAdRemove;
      View adViewAdRemove = rootView.findViewById(id);
      if (adViewAdRemove == null) {
        break missingId;
      }

      id = R.id.adViewAdTitle;
      AppCompatTextView adViewAdTitle = rootView.findViewById(id);
      if (adViewAdTitle == null) {
        break missingId;
      }

      id = R.id.adViewNativeAd;
      NativeAdView adViewNativeAd = rootView.findViewById(id);
      if (adViewNativeAd == null) {
        break missingId;
      }

      id = R.id.imgAdChoiceBig;
      ImageView imgAdChoiceBig = rootView.findViewById(id);
      if (imgAdChoiceBig == null) {
        break missingId;
      }

      id = R.id.layoutAdBig;
      LinearLayout layoutAdBig = rootView.findViewById(id);
      if (layoutAdBig == null) {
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

      id = R.id.viewAdChoiceBig;
      View viewAdChoiceBig = rootView.findViewById(id);
      if (viewAdChoiceBig == null) {
        break missingId;
      }

      id = R.id.adViewFakeAd;
      View adViewFakeAd = rootView.findViewById(id);
      if (adViewFakeAd == null) {
        break missingId;
      }

      id = R.id.adViewAdvertiser;
      AppCompatTextView adViewAdvertiser = rootView.findViewById(id);
      if (adViewAdvertiser == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field order: adViewFakeAd and
      // adViewAdvertiser come last. Several parameters share a type (View, AppCompatTextView), so
      // a swapped argument would still compile but put the wrong view in a field.
      return new AdViewBinding(rootView, adAppIconBig, adBodyBig, adCallToActionBig, adStarsBig,
          adViewAdRemove, adViewAdTitle, adViewNativeAd, imgAdChoiceBig, layoutAdBig, llContainer,
          mediaView, viewAdChoiceBig, adViewFakeAd, adViewAdvertiser);
    }
    // getResourceName returns the name as package:type/entry. It throws
    // Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the native_ad merge layout, whose views have no root of their own, to an object that keeps
 * the view they were merged into plus ten views found by id. inflate adds the layout's views to
 * the given parent and then hands that parent to bind, so getRoot returns the caller's container
 * rather than a view from the layout. bind checks the views in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. It stores the views without changing
 * their state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velmerel.facts.R;

/**
 * Holds the views of native_ad (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class NativeAdBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. After inflate this is the caller's parent, which is why
   * its type stays plain View.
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
  public final AdChoicesView adChoicesView;

  @NonNull
  public final RatingBar adStarsBig;

  @NonNull
  public final AppCompatTextView headlineView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final AppCompatTextView sponsoredLabelView;

  @NonNull
  public final View viewAdmobBig;

  private NativeAdBinding(@NonNull View rootView, @NonNull ImageView adAppIconBig,
      @NonNull AppCompatTextView adBodyBig, @NonNull AppCompatTextView adCallToActionBig,
      @NonNull AdChoicesView adChoicesView, @NonNull RatingBar adStarsBig,
      @NonNull AppCompatTextView headlineView, @NonNull MediaView mediaView,
      @NonNull NativeAdView nativeAdView, @NonNull AppCompatTextView sponsoredLabelView,
      @NonNull View viewAdmobBig) {
    this.rootView = rootView;
    this.adAppIconBig = adAppIconBig;
    this.adBodyBig = adBodyBig;
    this.adCallToActionBig = adCallToActionBig;
    this.adChoicesView = adChoicesView;
    this.adStarsBig = adStarsBig;
    this.headlineView = headlineView;
    this.mediaView = mediaView;
    this.nativeAdView = nativeAdView;
    this.sponsoredLabelView = sponsoredLabelView;
    this.viewAdmobBig = viewAdmobBig;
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
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The check backs the @NonNull annotation at run time, so a null parent fails with the message
    // "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout needs because its children
    // have nowhere else to go. The return value is not kept, since bind(parent) finds the same
    // views.
    inflater.inflate(R.layout.native_ad, parent);
    return bind(parent);
  }

  /**
   * Searches rootView and its descendants. Because rootView stays a plain View, no cast can fail
   * here, and any view that contains these ids is accepted.
   */
  @NonNull
  public static NativeAdBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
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

      id = R.id.adChoicesView;
      AdChoicesView adChoicesView = rootView.findViewById(id);
      if (adChoicesView == null) {
        break missingId;
      }

      id = R.id.adStarsBig;
      RatingBar adStarsBig = rootView.findViewById(id);
      if (adStarsBig == null) {
        break missingId;
      }

      id = R.id.headlineView;
      AppCompatTextView headlineView = rootView.findViewById(id);
      if (headlineView == null) {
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

      id = R.id.sponsoredLabelView;
      AppCompatTextView sponsoredLabelView = rootView.findViewById(id);
      if (sponsoredLabelView == null) {
        break missingId;
      }

      id = R.id.viewAdmobBig;
      View viewAdmobBig = rootView.findViewById(id);
      if (viewAdmobBig == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. For example, if the first nine are found but
      // viewAdmobBig is missing, the block is left instead and the error names viewAdmobBig.
      return new NativeAdBinding(rootView, adAppIconBig, adBodyBig, adCallToActionBig,
          adChoicesView, adStarsBig, headlineView, mediaView, nativeAdView, sponsoredLabelView,
          viewAdmobBig);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

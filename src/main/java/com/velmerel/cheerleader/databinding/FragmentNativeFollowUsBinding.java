/*
 * Wraps the inflated fragment_native_follow_us layout, a LinearLayout root holding a CardView plus
 * five ImageView and five AppCompatTextView children, in one object with a typed final field per
 * view. Both inflate overloads end by passing the inflated root to bind, and callers with an
 * already inflated view can call bind directly. bind resolves every child by id and throws on the
 * first one absent, so a returned binding never holds a null field.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class FragmentNativeFollowUsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same root object as llQuoteView too, so both fields refer
   * to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardNativeAd;

  @NonNull
  public final ImageView imgFacebook;

  @NonNull
  public final ImageView imgInstagram;

  @NonNull
  public final ImageView imgPinterest;

  @NonNull
  public final ImageView imgTikTok;

  @NonNull
  public final ImageView imgTwitter;

  /**
   * Not found by id: bind casts the root itself into this field, so it is always the object
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout llQuoteView;

  @NonNull
  public final AppCompatTextView txtFacebook;

  @NonNull
  public final AppCompatTextView txtInstagram;

  @NonNull
  public final AppCompatTextView txtPinterest;

  @NonNull
  public final AppCompatTextView txtTiktok;

  @NonNull
  public final AppCompatTextView txtTwitter;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up argument
   * for null.
   */
  private FragmentNativeFollowUsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardNativeAd, @NonNull ImageView imgFacebook,
      @NonNull ImageView imgInstagram, @NonNull ImageView imgPinterest,
      @NonNull ImageView imgTikTok, @NonNull ImageView imgTwitter,
      @NonNull LinearLayout llQuoteView, @NonNull AppCompatTextView txtFacebook,
      @NonNull AppCompatTextView txtInstagram, @NonNull AppCompatTextView txtPinterest,
      @NonNull AppCompatTextView txtTiktok, @NonNull AppCompatTextView txtTwitter) {
    this.rootView = rootView;
    this.cardNativeAd = cardNativeAd;
    this.imgFacebook = imgFacebook;
    this.imgInstagram = imgInstagram;
    this.imgPinterest = imgPinterest;
    this.imgTikTok = imgTikTok;
    this.imgTwitter = imgTwitter;
    this.llQuoteView = llQuoteView;
    this.txtFacebook = txtFacebook;
    this.txtInstagram = txtInstagram;
    this.txtPinterest = txtPinterest;
    this.txtTiktok = txtTiktok;
    this.txtTwitter = txtTwitter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNativeFollowUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the XML root's layout params are not
    // generated for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeFollowUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand, so bind receives the layout's own root;
    // with true the inflater would return the parent instead. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_native_follow_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNativeFollowUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, so control reaches the throw with
    // id still holding the id that was not found; lookups run in field order, so only the first
    // absent view is named.
    missingId: {
      id = R.id.cardNativeAd;
      CardView cardNativeAd = rootView.findViewById(id);
      if (cardNativeAd == null) {
        break missingId;
      }

      id = R.id.imgFacebook;
      ImageView imgFacebook = rootView.findViewById(id);
      if (imgFacebook == null) {
        break missingId;
      }

      id = R.id.imgInstagram;
      ImageView imgInstagram = rootView.findViewById(id);
      if (imgInstagram == null) {
        break missingId;
      }

      id = R.id.imgPinterest;
      ImageView imgPinterest = rootView.findViewById(id);
      if (imgPinterest == null) {
        break missingId;
      }

      // This id is read from com.velmerel.facts.R rather than the imported R; the lookup still
      // searches this root's tree and breaks out like the others when nothing matches.
      id = com.velmerel.facts.R.id.imgTikTok;
      ImageView imgTikTok = rootView.findViewById(id);
      if (imgTikTok == null) {
        break missingId;
      }

      id = R.id.imgTwitter;
      ImageView imgTwitter = rootView.findViewById(id);
      if (imgTwitter == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a LinearLayout throws
      // ClassCastException here, before the text views are checked.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = R.id.txtFacebook;
      AppCompatTextView txtFacebook = rootView.findViewById(id);
      if (txtFacebook == null) {
        break missingId;
      }

      id = R.id.txtInstagram;
      AppCompatTextView txtInstagram = rootView.findViewById(id);
      if (txtInstagram == null) {
        break missingId;
      }

      id = R.id.txtPinterest;
      AppCompatTextView txtPinterest = rootView.findViewById(id);
      if (txtPinterest == null) {
        break missingId;
      }

      id = R.id.txtTiktok;
      AppCompatTextView txtTiktok = rootView.findViewById(id);
      if (txtTiktok == null) {
        break missingId;
      }

      id = R.id.txtTwitter;
      AppCompatTextView txtTwitter = rootView.findViewById(id);
      if (txtTwitter == null) {
        break missingId;
      }

      return new FragmentNativeFollowUsBinding((LinearLayout) rootView, cardNativeAd, imgFacebook,
          imgInstagram, imgPinterest, imgTikTok, imgTwitter, llQuoteView, txtFacebook, txtInstagram,
          txtPinterest, txtTiktok, txtTwitter);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if this resources object does not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

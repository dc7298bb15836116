/*
 * Gives typed access to the views of the try_premium_activity layout, whose root must be a
 * RelativeLayout. Either inflate overload creates the view tree and passes it to bind, and bind
 * can also be used on a tree inflated elsewhere. bind fetches 24 required child views one after
 * another. It either returns a binding holding all of them or throws naming the first missing id.
 * Nothing in the binding changes once it is built.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class TryPremiumActivityBinding implements ViewBinding {
  /**
   * The view bind was called with; getRoot hands back this same instance on every call.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view is final and assigned once from a lookup already checked against null, so
   * callers can use these fields without null checks.
   */
  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView imgCheckFive;

  @NonNull
  public final ImageView imgCheckFour;

  @NonNull
  public final ImageView imgCheckOne;

  @NonNull
  public final ImageView imgCheckSix;

  @NonNull
  public final ImageView imgCheckThree;

  @NonNull
  public final ImageView imgCheckTwo;

  @NonNull
  public final LinearLayout linearConditions;

  @NonNull
  public final LinearLayout linearFive;

  @NonNull
  public final LinearLayout linearFour;

  @NonNull
  public final LinearLayout linearOne;

  @NonNull
  public final LinearLayout linearSix;

  @NonNull
  public final LinearLayout linearSplash;

  @NonNull
  public final LinearLayout linearThree;

  @NonNull
  public final LinearLayout linearTrial;

  @NonNull
  public final LinearLayout linearTrialAdvantage;

  @NonNull
  public final LinearLayout linearTwo;

  @NonNull
  public final AppCompatTextView txtPrice;

  @NonNull
  public final AppCompatTextView txtPriceTrial;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtTermsAndConditions;

  @NonNull
  public final TextView txtTrial;

  @NonNull
  public final AppCompatTextView txtTrialDays;

  /**
   * Reachable only from bind, and only after all 24 lookups have succeeded. Ten LinearLayout
   * parameters sit side by side, so passing two of them in the wrong order would compile; bind's
   * argument list must follow this order exactly.
   */
  private TryPremiumActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ImageView icClose,
      @NonNull ImageView imgCheckFive, @NonNull ImageView imgCheckFour, @NonNull ImageView imgCheckOne,
      @NonNull ImageView imgCheckSix, @NonNull ImageView imgCheckThree, @NonNull ImageView imgCheckTwo,
      @NonNull LinearLayout linearConditions, @NonNull LinearLayout linearFive,
      @NonNull LinearLayout linearFour, @NonNull LinearLayout linearOne,
      @NonNull LinearLayout linearSix, @NonNull LinearLayout linearSplash,
      @NonNull LinearLayout linearThree, @NonNull LinearLayout linearTrial,
      @NonNull LinearLayout linearTrialAdvantage, @NonNull LinearLayout linearTwo,
      @NonNull AppCompatTextView txtPrice, @NonNull AppCompatTextView txtPriceTrial,
      @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtTermsAndConditions,
      @NonNull TextView txtTrial, @NonNull AppCompatTextView txtTrialDays) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.icClose = icClose;
    this.imgCheckFive = imgCheckFive;
    this.imgCheckFour = imgCheckFour;
    this.imgCheckOne = imgCheckOne;
    this.imgCheckSix = imgCheckSix;
    this.imgCheckThree = imgCheckThree;
    this.imgCheckTwo = imgCheckTwo;
    this.linearConditions = linearConditions;
    this.linearFive = linearFive;
    this.linearFour = linearFour;
    this.linearOne = linearOne;
    this.linearSix = linearSix;
    this.linearSplash = linearSplash;
    this.linearThree = linearThree;
    this.linearTrial = linearTrial;
    this.linearTrialAdvantage = linearTrialAdvantage;
    this.linearTwo = linearTwo;
    this.txtPrice = txtPrice;
    this.txtPriceTrial = txtPriceTrial;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtTermsAndConditions = txtTermsAndConditions;
    this.txtTrial = txtTrial;
    this.txtTrialDays = txtTrialDays;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TryPremiumActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are built from the root's layout_ attributes, and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TryPremiumActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would make the inflater return the parent, not this
    // layout's root. The parent is therefore given only for LayoutParams, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.try_premium_activity, parent, false);
    // A null parent together with attachToParent true fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TryPremiumActivityBinding bind(@NonNull View rootView) {
    int id;
    // Any break in this block jumps past the return to the throw, with id still holding the lookup
    // that failed.
    missingId: {
      id = R.id.btnContinue;
      // The result is cast to AppCompatButton on assignment, so a view under this id of an
      // unrelated class throws ClassCastException rather than being treated as missing.
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.imgCheckFive;
      ImageView imgCheckFive = rootView.findViewById(id);
      if (imgCheckFive == null) {
        break missingId;
      }

      id = R.id.imgCheckFour;
      ImageView imgCheckFour = rootView.findViewById(id);
      if (imgCheckFour == null) {
        break missingId;
      }

      id = R.id.imgCheckOne;
      ImageView imgCheckOne = rootView.findViewById(id);
      if (imgCheckOne == null) {
        break missingId;
      }

      id = R.id.imgCheckSix;
      ImageView imgCheckSix = rootView.findViewById(id);
      if (imgCheckSix == null) {
        break missingId;
      }

      id = R.id.imgCheckThree;
      ImageView imgCheckThree = rootView.findViewById(id);
      if (imgCheckThree == null) {
        break missingId;
      }

      id = R.id.imgCheckTwo;
      ImageView imgCheckTwo = rootView.findViewById(id);
      if (imgCheckTwo == null) {
        break missingId;
      }

      id = R.id.linearConditions;
      LinearLayout linearConditions = rootView.findViewById(id);
      if (linearConditions == null) {
        break missingId;
      }

      id = R.id.linearFive;
      LinearLayout linearFive = rootView.findViewById(id);
      if (linearFive == null) {
        break missingId;
      }

      id = R.id.linearFour;
      LinearLayout linearFour = rootView.findViewById(id);
      if (linearFour == null) {
        break missingId;
      }

      id = R.id.linearOne;
      LinearLayout linearOne = rootView.findViewById(id);
      if (linearOne == null) {
        break missingId;
      }

      id = R.id.linearSix;
      LinearLayout linearSix = rootView.findViewById(id);
      if (linearSix == null) {
        break missingId;
      }

      // Worked case: if linearSplash is absent, the ten lookups before it succeed, id is set to
      // R.id.linearSplash, and this call returns null. The later lookups are skipped, and the
      // error message ends in id/linearSplash.
      id = R.id.linearSplash;
      LinearLayout linearSplash = rootView.findViewById(id);
      if (linearSplash == null) {
        break missingId;
      }

      id = R.id.linearThree;
      LinearLayout linearThree = rootView.findViewById(id);
      if (linearThree == null) {
        break missingId;
      }

      id = R.id.linearTrial;
      LinearLayout linearTrial = rootView.findViewById(id);
      if (linearTrial == null) {
        break missingId;
      }

      id = R.id.linearTrialAdvantage;
      LinearLayout linearTrialAdvantage = rootView.findViewById(id);
      if (linearTrialAdvantage == null) {
        break missingId;
      }

      id = R.id.linearTwo;
      LinearLayout linearTwo = rootView.findViewById(id);
      if (linearTwo == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      AppCompatTextView txtPrice = rootView.findViewById(id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtPriceTrial;
      AppCompatTextView txtPriceTrial = rootView.findViewById(id);
      if (txtPriceTrial == null) {
        break missingId;
      }

      id = R.id.txtPrivacyPolicy;
      TextView txtPrivacyPolicy = rootView.findViewById(id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtTermsAndConditions;
      TextView txtTermsAndConditions = rootView.findViewById(id);
      if (txtTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.txtTrial;
      TextView txtTrial = rootView.findViewById(id);
      if (txtTrial == null) {
        break missingId;
      }

      id = R.id.txtTrialDays;
      AppCompatTextView txtTrialDays = rootView.findViewById(id);
      if (txtTrialDays == null) {
        break missingId;
      }

      // The root itself is checked for type only by this cast, after every child lookup has
      // passed.
      return new TryPremiumActivityBinding((RelativeLayout) rootView, btnContinue, icClose,
          imgCheckFive, imgCheckFour, imgCheckOne, imgCheckSix, imgCheckThree, imgCheckTwo,
          linearConditions, linearFive, linearFour, linearOne, linearSix, linearSplash,
          linearThree, linearTrial, linearTrialAdvantage, linearTwo, txtPrice, txtPriceTrial,
          txtPrivacyPolicy, txtTermsAndConditions, txtTrial, txtTrialDays);
    }
    // Turns the failed id into its package:type/entry name. An id unknown to these resources
    // raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout without any one of the required views fails here, at bind time, rather than leaving
    // a null field for later code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

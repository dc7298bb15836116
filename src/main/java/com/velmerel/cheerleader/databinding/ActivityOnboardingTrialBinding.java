/*
 * Holds typed references to the views of the activity_onboarding_trial layout, so a screen can
 * reach them without its own lookups. Either inflate overload inflates the layout and passes the
 * new root to bind. bind searches that tree for each required id and builds the instance only when
 * every one is found; otherwise it throws an exception naming the first absent id. The fields are
 * fixed once construction ends. The extra getters at the end search the root again on each call
 * and are not part of bind's checks, and getRoot returns the view to install as the screen's
 * content.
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

public final class ActivityOnboardingTrialBinding implements ViewBinding {
  /**
   * The layout's top view. Every lookup in the getters below starts from it, and getRoot returns
   * it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView imgBgOnboarding;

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
  public final ImageView imgOnboardingTrial;

  @NonNull
  public final ImageView imgWave;

  @NonNull
  public final LinearLayout linearFive;

  @NonNull
  public final LinearLayout linearFour;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout linearOnboardingTrial;

  @NonNull
  public final LinearLayout linearOne;

  @NonNull
  public final LinearLayout linearSix;

  @NonNull
  public final LinearLayout linearThree;

  @NonNull
  public final LinearLayout linearTrial;

  @NonNull
  public final LinearLayout linearTrialAdvantage;

  @NonNull
  public final LinearLayout linearTwo;

  @NonNull
  public final TextView txtAlreadyMember;

  @NonNull
  public final AppCompatTextView txtMessageFive;

  @NonNull
  public final AppCompatTextView txtMessageFour;

  @NonNull
  public final AppCompatTextView txtMessageOne;

  @NonNull
  public final AppCompatTextView txtMessageSix;

  @NonNull
  public final AppCompatTextView txtMessageThree;

  @NonNull
  public final AppCompatTextView txtMessageTwo;

  @NonNull
  public final AppCompatTextView txtTrial;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument is
   * non-null; the constructor itself checks nothing.
   */
  private ActivityOnboardingTrialBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ImageView icClose,
      @NonNull ImageView imgBgOnboarding, @NonNull ImageView imgCheckFive,
      @NonNull ImageView imgCheckFour, @NonNull ImageView imgCheckOne,
      @NonNull ImageView imgCheckSix, @NonNull ImageView imgCheckThree,
      @NonNull ImageView imgCheckTwo, @NonNull ImageView imgOnboardingTrial,
      @NonNull ImageView imgWave, @NonNull LinearLayout linearFive,
      @NonNull LinearLayout linearFour, @NonNull RelativeLayout linearOnboardingTrial,
      @NonNull LinearLayout linearOne, @NonNull LinearLayout linearSix,
      @NonNull LinearLayout linearThree, @NonNull LinearLayout linearTrial,
      @NonNull LinearLayout linearTrialAdvantage, @NonNull LinearLayout linearTwo,
      @NonNull TextView txtAlreadyMember, @NonNull AppCompatTextView txtMessageFive,
      @NonNull AppCompatTextView txtMessageFour, @NonNull AppCompatTextView txtMessageOne,
      @NonNull AppCompatTextView txtMessageSix, @NonNull AppCompatTextView txtMessageThree,
      @NonNull AppCompatTextView txtMessageTwo, @NonNull AppCompatTextView txtTrial) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.icClose = icClose;
    this.imgBgOnboarding = imgBgOnboarding;
    this.imgCheckFive = imgCheckFive;
    this.imgCheckFour = imgCheckFour;
    this.imgCheckOne = imgCheckOne;
    this.imgCheckSix = imgCheckSix;
    this.imgCheckThree = imgCheckThree;
    this.imgCheckTwo = imgCheckTwo;
    this.imgOnboardingTrial = imgOnboardingTrial;
    this.imgWave = imgWave;
    this.linearFive = linearFive;
    this.linearFour = linearFour;
    this.linearOnboardingTrial = linearOnboardingTrial;
    this.linearOne = linearOne;
    this.linearSix = linearSix;
    this.linearThree = linearThree;
    this.linearTrial = linearTrial;
    this.linearTrialAdvantage = linearTrialAdvantage;
    this.linearTwo = linearTwo;
    this.txtAlreadyMember = txtAlreadyMember;
    this.txtMessageFive = txtMessageFive;
    this.txtMessageFour = txtMessageFour;
    this.txtMessageOne = txtMessageOne;
    this.txtMessageSix = txtMessageSix;
    this.txtMessageThree = txtMessageThree;
    this.txtMessageTwo = txtMessageTwo;
    this.txtTrial = txtTrial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingTrialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent still supplies layout params
    // for the root's size attributes, and attaching is left to the explicit addView below, so bind
    // always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_onboarding_trial, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingTrialBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    // Labeled block: every failed lookup breaks out past the return, leaving id set to the value
    // that failed. For example, if btnContinue and icClose are found but imgBgOnboarding is not,
    // id holds R.id.imgBgOnboarding at the break, and that name appears in the exception. Only the
    // first absent id is reported, in this fixed order, even when several are missing.
    missingId: {
      id = R.id.btnContinue;
      // findViewById searches the root and all its descendants and yields null when no view
      // carries the id. The assignment to AppCompatButton is not checked at compile time, so a
      // view of another class with this id fails with ClassCastException instead of reaching the
      // null check.
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.imgBgOnboarding;
      ImageView imgBgOnboarding = rootView.findViewById(id);
      if (imgBgOnboarding == null) {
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

      id = R.id.imgOnboardingTrial;
      ImageView imgOnboardingTrial = rootView.findViewById(id);
      if (imgOnboardingTrial == null) {
        break missingId;
      }

      id = R.id.imgWave;
      ImageView imgWave = rootView.findViewById(id);
      if (imgWave == null) {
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

      // A cast, not a lookup, so the root of the inflated layout must be a RelativeLayout or this
      // throws ClassCastException; no id check and no break can happen at this step.
      RelativeLayout linearOnboardingTrial = (RelativeLayout) rootView;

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

      id = R.id.txtAlreadyMember;
      TextView txtAlreadyMember = rootView.findViewById(id);
      if (txtAlreadyMember == null) {
        break missingId;
      }

      id = R.id.txtMessageFive;
      AppCompatTextView txtMessageFive = rootView.findViewById(id);
      if (txtMessageFive == null) {
        break missingId;
      }

      id = R.id.txtMessageFour;
      AppCompatTextView txtMessageFour = rootView.findViewById(id);
      if (txtMessageFour == null) {
        break missingId;
      }

      id = R.id.txtMessageOne;
      AppCompatTextView txtMessageOne = rootView.findViewById(id);
      if (txtMessageOne == null) {
        break missingId;
      }

      id = R.id.txtMessageSix;
      AppCompatTextView txtMessageSix = rootView.findViewById(id);
      if (txtMessageSix == null) {
        break missingId;
      }

      id = R.id.txtMessageThree;
      AppCompatTextView txtMessageThree = rootView.findViewById(id);
      if (txtMessageThree == null) {
        break missingId;
      }

      id = R.id.txtMessageTwo;
      AppCompatTextView txtMessageTwo = rootView.findViewById(id);
      if (txtMessageTwo == null) {
        break missingId;
      }

      id = R.id.txtTrial;
      AppCompatTextView txtTrial = rootView.findViewById(id);
      if (txtTrial == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is cast to RelativeLayout a second time
      // for the rootView field, so rootView and linearOnboardingTrial end up as the same object.
      return new ActivityOnboardingTrialBinding((RelativeLayout) rootView, btnContinue, icClose,
          imgBgOnboarding, imgCheckFive, imgCheckFour, imgCheckOne, imgCheckSix, imgCheckThree,
          imgCheckTwo, imgOnboardingTrial, imgWave, linearFive, linearFour, linearOnboardingTrial,
          linearOne, linearSix, linearThree, linearTrial, linearTrialAdvantage, linearTwo,
          txtAlreadyMember, txtMessageFive, txtMessageFour, txtMessageOne, txtMessageSix,
          txtMessageThree, txtMessageTwo, txtTrial);
    }
    // Turns the numeric id kept from the failed lookup into its resource name, of the form
    // package:type/entry, using the root's Resources. This call throws Resources.NotFoundException
    // instead of returning if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resolved name, so a
    // layout that lost or renamed a required id fails at bind time and not at the first use of the
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // Views of the layout the trial screen also reads, looked up on each access (Kotlin reads them as properties).

  @NonNull
  public AppCompatButton getBtnPurchase() {
    // bind does not check this id, so its presence is not confirmed when the binding is built.
    // Each call walks the tree from rootView again, and a caller that reads it repeatedly can keep
    // the returned view.
    return rootView.findViewById(R.id.btnPurchase);
  }

  @NonNull
  public TextView getTxtRestore() {
    return rootView.findViewById(R.id.txtRestore);
  }

  @NonNull
  public TextView getTxtTerms() {
    return rootView.findViewById(R.id.txtTerms);
  }

  @NonNull
  public TextView getTxtPrivacy() {
    return rootView.findViewById(R.id.txtPrivacy);
  }

  @NonNull
  public AppCompatTextView getTxtTitle() {
    return rootView.findViewById(R.id.txtTitle);
  }

  @NonNull
  public AppCompatTextView getTxtPrice() {
    return rootView.findViewById(R.id.txtPrice);
  }

  @NonNull
  public AppCompatTextView getTxtTrialDays() {
    return rootView.findViewById(R.id.txtTrialDays);
  }

  @NonNull
  public AppCompatTextView getTxtPriceMonth() {
    return rootView.findViewById(R.id.txtPriceMonth);
  }

  @NonNull
  public LinearLayout getLinearPrice() {
    return rootView.findViewById(R.id.linearPrice);
  }

  @NonNull
  public ImageView getImgBackground() {
    return rootView.findViewById(R.id.imgBackground);
  }

  @NonNull
  public LinearLayout getLinearFooter() {
    // Like the other getters, this runs a new search from rootView. A view removed from the tree
    // after binding is no longer found here, even though the fields still hold their references.
    return rootView.findViewById(R.id.linearFooter);
  }
}

/*
 * Binds the activity_premium_options layout to typed references for its 26 required child views
 * and its root NestedScrollView. Both inflate overloads end in bind, which walks the ids in a
 * fixed order and stops at the first one it cannot find. The binding holds only final fields set
 * once in the private constructor, so a caller gets either every view or an exception naming the
 * missing id. Views from the CheckableRelativeLayout class are looked up like the rest, and their
 * behaviour is defined outside this class.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.velmerel.utils.customviews.CheckableRelativeLayout;

public final class ActivityPremiumOptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CheckableRelativeLayout annual;

  @NonNull
  public final AppCompatButton btnPurchase;

  @NonNull
  public final ImageView imgCategories;

  @NonNull
  public final ImageView imgReminders;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CheckableRelativeLayout lifetime;

  @NonNull
  public final LinearLayout linearConditions;

  /**
   * Typed AppCompatTextView. Because findViewById's generic result is cast at the assignment in
   * bind, a view of another type under this id fails there with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView linearInfoSubs;

  @NonNull
  public final LinearLayout linearPager;

  @NonNull
  public final LinearLayout linearPremium;

  @NonNull
  public final LinearLayout linearTrial;

  @NonNull
  public final CheckableRelativeLayout monthly;

  @NonNull
  public final TextView txtAnnualPrice;

  @NonNull
  public final TextView txtLifetimePrice;

  @NonNull
  public final TextView txtMonthlyPrice;

  @NonNull
  public final TextView txtMsgLifetimePrice;

  @NonNull
  public final TextView txtMsgMonthlyPrice;

  @NonNull
  public final TextView txtPriceMonth;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtRestore;

  @NonNull
  public final TextView txtTermsAndConditions;

  @NonNull
  public final TextView txtTitleAnnualPrice;

  @NonNull
  public final TextView txtTitleLifetimePrice;

  @NonNull
  public final TextView txtTitleMonthlyPrice;

  @NonNull
  public final TextView txtTrial;

  /**
   * Private, so bind is the only way to build an instance. Every argument is a view that bind
   * found under rootView and checked for null.
   */
  private ActivityPremiumOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull CheckableRelativeLayout annual, @NonNull AppCompatButton btnPurchase,
      @NonNull ImageView imgCategories, @NonNull ImageView imgReminders,
      @NonNull ImageView imgShare, @NonNull ImageView ivClose,
      @NonNull CheckableRelativeLayout lifetime, @NonNull LinearLayout linearConditions,
      @NonNull AppCompatTextView linearInfoSubs, @NonNull LinearLayout linearPager,
      @NonNull LinearLayout linearPremium, @NonNull LinearLayout linearTrial,
      @NonNull CheckableRelativeLayout monthly, @NonNull TextView txtAnnualPrice,
      @NonNull TextView txtLifetimePrice, @NonNull TextView txtMonthlyPrice,
      @NonNull TextView txtMsgLifetimePrice, @NonNull TextView txtMsgMonthlyPrice,
      @NonNull TextView txtPriceMonth, @NonNull TextView txtPrivacyPolicy,
      @NonNull TextView txtRestore, @NonNull TextView txtTermsAndConditions,
      @NonNull TextView txtTitleAnnualPrice, @NonNull TextView txtTitleLifetimePrice,
      @NonNull TextView txtTitleMonthlyPrice, @NonNull TextView txtTrial) {
    this.rootView = rootView;
    this.annual = annual;
    this.btnPurchase = btnPurchase;
    this.imgCategories = imgCategories;
    this.imgReminders = imgReminders;
    this.imgShare = imgShare;
    this.ivClose = ivClose;
    this.lifetime = lifetime;
    this.linearConditions = linearConditions;
    this.linearInfoSubs = linearInfoSubs;
    this.linearPager = linearPager;
    this.linearPremium = linearPremium;
    this.linearTrial = linearTrial;
    this.monthly = monthly;
    this.txtAnnualPrice = txtAnnualPrice;
    this.txtLifetimePrice = txtLifetimePrice;
    this.txtMonthlyPrice = txtMonthlyPrice;
    this.txtMsgLifetimePrice = txtMsgLifetimePrice;
    this.txtMsgMonthlyPrice = txtMsgMonthlyPrice;
    this.txtPriceMonth = txtPriceMonth;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtRestore = txtRestore;
    this.txtTermsAndConditions = txtTermsAndConditions;
    this.txtTitleAnnualPrice = txtTitleAnnualPrice;
    this.txtTitleLifetimePrice = txtTitleLifetimePrice;
    this.txtTitleMonthlyPrice = txtTitleMonthlyPrice;
    this.txtTrial = txtTrial;
  }

  /**
   * Returns the same view that was passed to bind, cast to NestedScrollView, which is the top of
   * the inflated layout.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not added anywhere.
    // The caller has to place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching is deferred because inflate with
    // attachToRoot true would return the parent instead of the layout root, and bind needs the
    // layout root.
    View root = inflater.inflate(R.layout.activity_premium_options, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a null result breaks out with that id still set.
    // The checks run in the same order as the fields.
    missingId: {
      id = R.id.annual;
      CheckableRelativeLayout annual = rootView.findViewById(id);
      if (annual == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      AppCompatButton btnPurchase = rootView.findViewById(id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.imgCategories;
      ImageView imgCategories = rootView.findViewById(id);
      if (imgCategories == null) {
        break missingId;
      }

      id = R.id.imgReminders;
      ImageView imgReminders = rootView.findViewById(id);
      if (imgReminders == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView imgShare = rootView.findViewById(id);
      if (imgShare == null) {
        break missingId;
      }

      // This id comes from com.velmerel.facts.R, while the others come from com.velmerel.cheerleader.R. The
      // lookup only succeeds if the inflated layout holds a view with exactly this id value.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lifetime;
      CheckableRelativeLayout lifetime = rootView.findViewById(id);
      if (lifetime == null) {
        break missingId;
      }

      id = R.id.linearConditions;
      LinearLayout linearConditions = rootView.findViewById(id);
      if (linearConditions == null) {
        break missingId;
      }

      // The lookup result is cast to AppCompatTextView at this assignment, so the view under this
      // id must be that type or a subclass.
      id = R.id.linearInfoSubs;
      AppCompatTextView linearInfoSubs = rootView.findViewById(id);
      if (linearInfoSubs == null) {
        break missingId;
      }

      id = R.id.linearPager;
      LinearLayout linearPager = rootView.findViewById(id);
      if (linearPager == null) {
        break missingId;
      }

      id = R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      id = R.id.linearTrial;
      LinearLayout linearTrial = rootView.findViewById(id);
      if (linearTrial == null) {
        break missingId;
      }

      id = R.id.monthly;
      CheckableRelativeLayout monthly = rootView.findViewById(id);
      if (monthly == null) {
        break missingId;
      }

      id = R.id.txtAnnualPrice;
      TextView txtAnnualPrice = rootView.findViewById(id);
      if (txtAnnualPrice == null) {
        break missingId;
      }

      id = R.id.txtLifetimePrice;
      TextView txtLifetimePrice = rootView.findViewById(id);
      if (txtLifetimePrice == null) {
        break missingId;
      }

      id = R.id.txtMonthlyPrice;
      TextView txtMonthlyPrice = rootView.findViewById(id);
      if (txtMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.txtMsgLifetimePrice;
      TextView txtMsgLifetimePrice = rootView.findViewById(id);
      if (txtMsgLifetimePrice == null) {
        break missingId;
      }

      id = R.id.txtMsgMonthlyPrice;
      TextView txtMsgMonthlyPrice = rootView.findViewById(id);
      if (txtMsgMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.txtPriceMonth;
      TextView txtPriceMonth = rootView.findViewById(id);
      if (txtPriceMonth == null) {
        break missingId;
      }

      id = R.id.txtPrivacyPolicy;
      TextView txtPrivacyPolicy = rootView.findViewById(id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtRestore;
      TextView txtRestore = rootView.findViewById(id);
      if (txtRestore == null) {
        break missingId;
      }

      id = R.id.txtTermsAndConditions;
      TextView txtTermsAndConditions = rootView.findViewById(id);
      if (txtTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.txtTitleAnnualPrice;
      TextView txtTitleAnnualPrice = rootView.findViewById(id);
      if (txtTitleAnnualPrice == null) {
        break missingId;
      }

      id = R.id.txtTitleLifetimePrice;
      TextView txtTitleLifetimePrice = rootView.findViewById(id);
      if (txtTitleLifetimePrice == null) {
        break missingId;
      }

      id = R.id.txtTitleMonthlyPrice;
      TextView txtTitleMonthlyPrice = rootView.findViewById(id);
      if (txtTitleMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.txtTrial;
      TextView txtTrial = rootView.findViewById(id);
      if (txtTrial == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null views. The cast requires the layout
      // root to be a NestedScrollView.
      return new ActivityPremiumOptionsBinding((NestedScrollView) rootView, annual, btnPurchase,
          imgCategories, imgReminders, imgShare, ivClose, lifetime, linearConditions,
          linearInfoSubs, linearPager, linearPremium, linearTrial, monthly, txtAnnualPrice,
          txtLifetimePrice, txtMonthlyPrice, txtMsgLifetimePrice, txtMsgMonthlyPrice, txtPriceMonth,
          txtPrivacyPolicy, txtRestore, txtTermsAndConditions, txtTitleAnnualPrice,
          txtTitleLifetimePrice, txtTitleMonthlyPrice, txtTrial);
    }
    // The first missing id in check order decides the message. For example, if txtRestore and
    // txtTrial are both absent, the txtRestore check runs first, id holds R.id.txtRestore, and its
    // full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null or a partial binding. A layout that lacks any
    // listed id fails at bind time rather than at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the seven required views of the activity_manage_subscription layout to final fields: three
 * AppCompatButtons, an ImageView, a LinearLayout and two AppCompatTextViews under a LinearLayout
 * root. inflate creates the layout detached and passes its root to bind. bind looks up each id in
 * order and throws a NullPointerException naming the first one not found. Only when all seven are
 * found does it call the private constructor.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

/**
 * The class has no state beyond the root and the seven views, each set once in the constructor.
 */
public final class ActivityManageSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancelSubscription;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final AppCompatButton btnManage;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final AppCompatTextView txtAlreadyMember;

  @NonNull
  public final AppCompatTextView txtSubscription;

  private ActivityManageSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCancelSubscription, @NonNull AppCompatButton btnGoPremium,
      @NonNull AppCompatButton btnManage, @NonNull ImageView ivClose,
      @NonNull LinearLayout linearEmpty, @NonNull AppCompatTextView txtAlreadyMember,
      @NonNull AppCompatTextView txtSubscription) {
    this.rootView = rootView;
    this.btnCancelSubscription = btnCancelSubscription;
    this.btnGoPremium = btnGoPremium;
    this.btnManage = btnManage;
    this.ivClose = ivClose;
    this.linearEmpty = linearEmpty;
    this.txtAlreadyMember = txtAlreadyMember;
    this.txtSubscription = txtSubscription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself. Attaching is done by hand
    // below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_manage_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No field is filled from the root itself. The root is cast to LinearLayout only when the
   * binding is built, after all seven lookups pass.
   */
  @NonNull
  public static ActivityManageSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw, with id left at the lookup that returned
    // null.
    missingId: {
      id = R.id.btnCancelSubscription;
      // The assignment casts the found view to AppCompatButton, so a view of another class under
      // this id throws a ClassCastException, not the missing-view error.
      AppCompatButton btnCancelSubscription = rootView.findViewById(id);
      if (btnCancelSubscription == null) {
        break missingId;
      }

      // btnGoPremium, ivClose and linearEmpty take their ids from com.velmerel.facts.R rather than the
      // imported R. Each lookup succeeds only if that value matches the id in the layout.
      id = com.velmerel.facts.R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      id = R.id.btnManage;
      AppCompatButton btnManage = rootView.findViewById(id);
      if (btnManage == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.txtAlreadyMember;
      AppCompatTextView txtAlreadyMember = rootView.findViewById(id);
      if (txtAlreadyMember == null) {
        break missingId;
      }

      id = R.id.txtSubscription;
      AppCompatTextView txtSubscription = rootView.findViewById(id);
      if (txtSubscription == null) {
        break missingId;
      }

      // This cast fails with a ClassCastException if the root is not a LinearLayout.
      return new ActivityManageSubscriptionBinding((LinearLayout) rootView, btnCancelSubscription,
          btnGoPremium, btnManage, ivClose, linearEmpty, txtAlreadyMember, txtSubscription);
    }
    // Reports the resource name of the first id that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

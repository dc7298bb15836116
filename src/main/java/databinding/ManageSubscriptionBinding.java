/*
 * Binds manage_subscription. inflate builds the tree, and bind resolves fourteen children by id:
 * four AppCompatButton, three LinearLayout, six AppCompatTextView and one plain View, stopping at
 * the first one missing. The labeled block keeps the last id tried in a local, so one shared throw
 * after the block names whichever lookup failed. Only a complete set of views reaches the private
 * constructor, so every public field is non-null for the lifetime of the instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of manage_subscription. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ManageSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancelSubscription;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final AppCompatButton btnManage;

  @NonNull
  public final LinearLayout linearEndDate;

  @NonNull
  public final LinearLayout linearProduct;

  @NonNull
  public final LinearLayout linearStartDate;

  @NonNull
  public final AppCompatTextView txtEndDate;

  @NonNull
  public final AppCompatTextView txtExtraInformation;

  @NonNull
  public final AppCompatTextView txtNeverSubscribed;

  @NonNull
  public final AppCompatTextView txtNoSubscription;

  @NonNull
  public final AppCompatTextView txtStartDate;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final View viewLineDates;

  /**
   * The fourteen parameters match the fields in order. With four buttons and six text views of the
   * same types, a swapped argument in bind still compiles and binds a field to the wrong view.
   */
  private ManageSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCancelSubscription, @NonNull AppCompatButton btnClose,
      @NonNull AppCompatButton btnGoPremium, @NonNull AppCompatButton btnManage,
      @NonNull LinearLayout linearEndDate, @NonNull LinearLayout linearProduct,
      @NonNull LinearLayout linearStartDate, @NonNull AppCompatTextView txtEndDate,
      @NonNull AppCompatTextView txtExtraInformation, @NonNull AppCompatTextView txtNeverSubscribed,
      @NonNull AppCompatTextView txtNoSubscription, @NonNull AppCompatTextView txtStartDate,
      @NonNull AppCompatTextView txtTitle, @NonNull View viewLineDates) {
    this.rootView = rootView;
    this.btnCancelSubscription = btnCancelSubscription;
    this.btnClose = btnClose;
    this.btnGoPremium = btnGoPremium;
    this.btnManage = btnManage;
    this.linearEndDate = linearEndDate;
    this.linearProduct = linearProduct;
    this.linearStartDate = linearStartDate;
    this.txtEndDate = txtEndDate;
    this.txtExtraInformation = txtExtraInformation;
    this.txtNeverSubscribed = txtNeverSubscribed;
    this.txtNoSubscription = txtNoSubscription;
    this.txtStartDate = txtStartDate;
    this.txtTitle = txtTitle;
    this.viewLineDates = viewLineDates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the root that need a parent are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.manage_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Locals declared inside this block go out of scope at the break, so the failure path below
    // can use only id.
    missingId: {
      // Each step overwrites id before its lookup. On a break, id therefore names the step that
      // failed and never one that already passed.
      id = R.id.btnCancelSubscription;
      AppCompatButton btnCancelSubscription = rootView.findViewById(id);
      if (btnCancelSubscription == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      id = R.id.btnManage;
      AppCompatButton btnManage = rootView.findViewById(id);
      if (btnManage == null) {
        break missingId;
      }

      id = R.id.linearEndDate;
      LinearLayout linearEndDate = rootView.findViewById(id);
      if (linearEndDate == null) {
        break missingId;
      }

      id = R.id.linearProduct;
      LinearLayout linearProduct = rootView.findViewById(id);
      if (linearProduct == null) {
        break missingId;
      }

      id = R.id.linearStartDate;
      LinearLayout linearStartDate = rootView.findViewById(id);
      if (linearStartDate == null) {
        break missingId;
      }

      id = R.id.txtEndDate;
      AppCompatTextView txtEndDate = rootView.findViewById(id);
      if (txtEndDate == null) {
        break missingId;
      }

      id = R.id.txtExtraInformation;
      AppCompatTextView txtExtraInformation = rootView.findViewById(id);
      if (txtExtraInformation == null) {
        break missingId;
      }

      id = R.id.txtNeverSubscribed;
      AppCompatTextView txtNeverSubscribed = rootView.findViewById(id);
      if (txtNeverSubscribed == null) {
        break missingId;
      }

      id = R.id.txtNoSubscription;
      AppCompatTextView txtNoSubscription = rootView.findViewById(id);
      if (txtNoSubscription == null) {
        break missingId;
      }

      id = R.id.txtStartDate;
      AppCompatTextView txtStartDate = rootView.findViewById(id);
      if (txtStartDate == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.viewLineDates;
      // viewLineDates is typed as plain View, so any view class under this id passes the
      // assignment. The typed lookups above instead throw ClassCastException when the found view
      // is of another class.
      View viewLineDates = rootView.findViewById(id);
      if (viewLineDates == null) {
        break missingId;
      }

      // Example: for a tree with all fourteen ids under a LinearLayout root, this returns an
      // instance whose getRoot is that same root. A RelativeLayout root would throw
      // ClassCastException here.
      return new ManageSubscriptionBinding((LinearLayout) rootView, btnCancelSubscription, btnClose,
          btnGoPremium, btnManage, linearEndDate, linearProduct, linearStartDate, txtEndDate,
          txtExtraInformation, txtNeverSubscribed, txtNoSubscription, txtStartDate, txtTitle,
          viewLineDates);
    }
    // getResourceName turns the int id into its package:type/entry name. An id with no entry would
    // throw Resources.NotFoundException in place of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message is the fixed prefix followed by the
    // resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

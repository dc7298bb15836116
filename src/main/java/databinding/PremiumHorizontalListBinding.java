/*
 * Gives typed access to the views of the premium_horizontal_list layout: a purchase button, image
 * views, a Lottie animation view, two radio buttons and a set of text views. inflate turns the
 * layout into a view tree, may add it to a parent, then passes the root to bind. bind looks up all
 * seventeen child views by id in a fixed order and builds the binding only if each one is present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.velmerel.facts.R;

/**
 * Holds the views of premium_horizontal_list. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class PremiumHorizontalListBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, which narrows the View return type of the
   * ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btPurchase;

  @NonNull
  public final ImageView imgOnboardingFullScreen;

  @NonNull
  public final ImageView imgPremium;

  @NonNull
  public final ImageView ivClose;

  /**
   * Found by id like the other children; nothing here loads or starts an animation on it.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * rbAnnual and rbMonthly are looked up and stored as two separate views; nothing in this class
   * links their checked states.
   */
  @NonNull
  public final AppCompatRadioButton rbAnnual;

  @NonNull
  public final AppCompatRadioButton rbMonthly;

  @NonNull
  public final RelativeLayout relativeBar;

  @NonNull
  public final AppCompatTextView tvAcquiredAt;

  @NonNull
  public final AppCompatTextView tvAnnualPrice;

  @NonNull
  public final AppCompatTextView tvCallToAction;

  @NonNull
  public final AppCompatTextView tvCancelAnytime;

  @NonNull
  public final AppCompatTextView tvMonthlyPrice;

  @NonNull
  public final AppCompatTextView tvPromoCode;

  @NonNull
  public final AppCompatTextView tvRestore;

  @NonNull
  public final AppCompatTextView tvTerms;

  @NonNull
  public final AppCompatTextView tvYearlyTrialDiscount;

  /**
   * Private, so bind is the only caller and no binding exists unless all seventeen lookups
   * succeeded.
   */
  private PremiumHorizontalListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btPurchase, @NonNull ImageView imgOnboardingFullScreen,
      @NonNull ImageView imgPremium, @NonNull ImageView ivClose,
      @NonNull LottieAnimationView lottieView, @NonNull AppCompatRadioButton rbAnnual,
      @NonNull AppCompatRadioButton rbMonthly, @NonNull RelativeLayout relativeBar,
      @NonNull AppCompatTextView tvAcquiredAt, @NonNull AppCompatTextView tvAnnualPrice,
      @NonNull AppCompatTextView tvCallToAction, @NonNull AppCompatTextView tvCancelAnytime,
      @NonNull AppCompatTextView tvMonthlyPrice, @NonNull AppCompatTextView tvPromoCode,
      @NonNull AppCompatTextView tvRestore, @NonNull AppCompatTextView tvTerms,
      @NonNull AppCompatTextView tvYearlyTrialDiscount) {
    // Each argument is stored unchanged in a final field, so a binding always refers to the views
    // it was built with.
    this.rootView = rootView;
    this.btPurchase = btPurchase;
    this.imgOnboardingFullScreen = imgOnboardingFullScreen;
    this.imgPremium = imgPremium;
    this.ivClose = ivClose;
    this.lottieView = lottieView;
    this.rbAnnual = rbAnnual;
    this.rbMonthly = rbMonthly;
    this.relativeBar = relativeBar;
    this.tvAcquiredAt = tvAcquiredAt;
    this.tvAnnualPrice = tvAnnualPrice;
    this.tvCallToAction = tvCallToAction;
    this.tvCancelAnytime = tvCancelAnytime;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.tvPromoCode = tvPromoCode;
    this.tvRestore = tvRestore;
    this.tvTerms = tvTerms;
    this.tvYearlyTrialDiscount = tvYearlyTrialDiscount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumHorizontalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent gives the inflater no parent to build layout params from, so layout_
    // attributes on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumHorizontalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.premium_horizontal_list, parent, false);
    // When attachToParent is false, the root comes back detached, and adding it anywhere is up to
    // the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a view is missing the exception is thrown while
    // root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static PremiumHorizontalListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btPurchase;
      // findViewById searches rootView and all its descendants. A view with this id but not an
      // AppCompatButton throws ClassCastException here instead of reaching the null check.
      AppCompatButton btPurchase = rootView.findViewById(id);
      if (btPurchase == null) {
        break missingId;
      }

      id = R.id.imgOnboardingFullScreen;
      ImageView imgOnboardingFullScreen = rootView.findViewById(id);
      if (imgOnboardingFullScreen == null) {
        break missingId;
      }

      id = R.id.imgPremium;
      ImageView imgPremium = rootView.findViewById(id);
      if (imgPremium == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The lookups run in a fixed order, so if this view is missing, none of the radio buttons or
      // text views below are searched.
      id = R.id.lottieView;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.rbAnnual;
      AppCompatRadioButton rbAnnual = rootView.findViewById(id);
      if (rbAnnual == null) {
        break missingId;
      }

      id = R.id.rbMonthly;
      AppCompatRadioButton rbMonthly = rootView.findViewById(id);
      if (rbMonthly == null) {
        break missingId;
      }

      id = R.id.relativeBar;
      RelativeLayout relativeBar = rootView.findViewById(id);
      if (relativeBar == null) {
        break missingId;
      }

      id = R.id.tvAcquiredAt;
      AppCompatTextView tvAcquiredAt = rootView.findViewById(id);
      if (tvAcquiredAt == null) {
        break missingId;
      }

      id = R.id.tvAnnualPrice;
      AppCompatTextView tvAnnualPrice = rootView.findViewById(id);
      if (tvAnnualPrice == null) {
        break missingId;
      }

      id = R.id.tvCallToAction;
      AppCompatTextView tvCallToAction = rootView.findViewById(id);
      if (tvCallToAction == null) {
        break missingId;
      }

      id = R.id.tvCancelAnytime;
      AppCompatTextView tvCancelAnytime = rootView.findViewById(id);
      if (tvCancelAnytime == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      AppCompatTextView tvMonthlyPrice = rootView.findViewById(id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvPromoCode;
      AppCompatTextView tvPromoCode = rootView.findViewById(id);
      if (tvPromoCode == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      AppCompatTextView tvRestore = rootView.findViewById(id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      AppCompatTextView tvTerms = rootView.findViewById(id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tvYearlyTrialDiscount;
      AppCompatTextView tvYearlyTrialDiscount = rootView.findViewById(id);
      if (tvYearlyTrialDiscount == null) {
        break missingId;
      }

      // The root is cast only after all seventeen children were found, so a root that is not a
      // LinearLayout fails with ClassCastException only at this point.
      return new PremiumHorizontalListBinding((LinearLayout) rootView, btPurchase,
          imgOnboardingFullScreen, imgPremium, ivClose, lottieView, rbAnnual, rbMonthly,
          relativeBar, tvAcquiredAt, tvAnnualPrice, tvCallToAction, tvCancelAnytime, tvMonthlyPrice,
          tvPromoCode, tvRestore, tvTerms, tvYearlyTrialDiscount);
    }
    // Example: with only tvRestore and tvTerms absent, the block breaks at tvRestore, so id holds
    // R.id.tvRestore and the message names that id alone. getResourceName returns the name in
    // package:type/entry form and throws Resources.NotFoundException for an id unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

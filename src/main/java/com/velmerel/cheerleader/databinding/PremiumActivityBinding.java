/*
 * Gives the premium_activity screen code typed access to its buttons, check icons, row layouts and
 * text views through public final fields on one immutable object. The inflate overloads build the
 * view tree from the layout and hand its root to bind. bind looks up every child under that root
 * in a fixed order, and only when all are found does it call the private constructor with a
 * RelativeLayout root. If any child is absent, no binding is created and a NullPointerException
 * names the first absent id in lookup order.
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

public final class PremiumActivityBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object that bind searched,
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Declared as AppCompatButton, so the view with this id must be an AppCompatButton instance,
     * or bind fails on the assignment with a ClassCastException.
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

    /**
     * This field, txtMessageFive and txtPriceTrial are typed AppCompatTextView while the other
     * text fields are plain TextView. The layout's views must match these declared classes for
     * bind to succeed.
     */
    @NonNull
    public final AppCompatTextView txtLinearSix;

    @NonNull
    public final AppCompatTextView txtMessageFive;

    @NonNull
    public final TextView txtOtherOptions;

    @NonNull
    public final AppCompatTextView txtPriceTrial;

    @NonNull
    public final TextView txtRestore;

    @NonNull
    public final TextView txtTermsAndConditions;

    @NonNull
    public final TextView txtTrial;

    /**
     * Private so that instances only come from bind, which has checked that every argument was
     * found and is non-null before construction.
     */
    private PremiumActivityBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnContinue, @NonNull ImageView icClose,
            @NonNull ImageView imgCheckFive, @NonNull ImageView imgCheckFour,
            @NonNull ImageView imgCheckOne, @NonNull ImageView imgCheckSix,
            @NonNull ImageView imgCheckThree, @NonNull ImageView imgCheckTwo,
            @NonNull LinearLayout linearConditions, @NonNull LinearLayout linearFive,
            @NonNull LinearLayout linearFour, @NonNull LinearLayout linearOne,
            @NonNull LinearLayout linearSix, @NonNull LinearLayout linearSplash,
            @NonNull LinearLayout linearThree, @NonNull LinearLayout linearTrial,
            @NonNull LinearLayout linearTrialAdvantage, @NonNull LinearLayout linearTwo,
            @NonNull AppCompatTextView txtLinearSix, @NonNull AppCompatTextView txtMessageFive,
            @NonNull TextView txtOtherOptions, @NonNull AppCompatTextView txtPriceTrial,
            @NonNull TextView txtRestore, @NonNull TextView txtTermsAndConditions,
            @NonNull TextView txtTrial) {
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
        this.txtLinearSix = txtLinearSix;
        this.txtMessageFive = txtMessageFive;
        this.txtOtherOptions = txtOtherOptions;
        this.txtPriceTrial = txtPriceTrial;
        this.txtRestore = txtRestore;
        this.txtTermsAndConditions = txtTermsAndConditions;
        this.txtTrial = txtTrial;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the stored root without any lookup; repeated calls give the same object.
        return rootView;
    }

    @NonNull
    public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent with attachToParent false, so the returned root is
        // unattached and has no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so inflate returns the layout's own root rather than the
        // parent, which bind needs as its search root and cast target.
        View root = inflater.inflate(R.layout.premium_activity, parent, false);
        // A true flag with a null parent fails here on addView, so callers that attach must supply
        // a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root is already
        // inside the parent.
        return bind(root);
    }

    @NonNull
    public static PremiumActivityBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        // All 25 lookups sit inside this labeled block; a null result breaks to the throw after
        // it, leaving id set to the failed lookup.
        missingId: {
            // Lookups follow the alphabetical order of the id names, so when several views are
            // missing, the earliest in this order is reported. Example: if imgCheckTwo and
            // txtTrial are both absent, the exception names imgCheckTwo, because its check is the
            // eighth step and txtTrial's is the last.
            id = R.id.btnContinue;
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

            // linearConditions through linearTwo are all required LinearLayouts. A view with one
            // of these ids but another layout class fails the assignment rather than returning
            // null.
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

            id = R.id.txtLinearSix;
            AppCompatTextView txtLinearSix = rootView.findViewById(id);
            if (txtLinearSix == null) {
                break missingId;
            }

            id = R.id.txtMessageFive;
            AppCompatTextView txtMessageFive = rootView.findViewById(id);
            if (txtMessageFive == null) {
                break missingId;
            }

            id = R.id.txtOtherOptions;
            TextView txtOtherOptions = rootView.findViewById(id);
            if (txtOtherOptions == null) {
                break missingId;
            }

            id = R.id.txtPriceTrial;
            AppCompatTextView txtPriceTrial = rootView.findViewById(id);
            if (txtPriceTrial == null) {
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

            // This is the last required lookup; reaching the return below means all 25 children
            // resolved to non-null views of the declared types.
            id = R.id.txtTrial;
            TextView txtTrial = rootView.findViewById(id);
            if (txtTrial == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a root that is not a
            // RelativeLayout throws ClassCastException here instead of the missing-view message.
            return new PremiumActivityBinding((RelativeLayout) rootView, btnContinue, icClose,
                    imgCheckFive, imgCheckFour, imgCheckOne, imgCheckSix, imgCheckThree,
                    imgCheckTwo, linearConditions, linearFive, linearFour, linearOne, linearSix,
                    linearSplash, linearThree, linearTrial, linearTrialAdvantage, linearTwo,
                    txtLinearSix, txtMessageFive, txtOtherOptions, txtPriceTrial, txtRestore,
                    txtTermsAndConditions, txtTrial);
        }
        // getResourceName turns the int id into its package:type/entry name for the message; it
        // throws Resources.NotFoundException if the id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException signals the absent view, so callers see it at inflate or bind
        // time, never later when a field is read.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

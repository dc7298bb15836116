/*
 * Turns the settings layout into one object whose public final fields point at its images, row
 * containers, text views and settings items, so screen code never calls findViewById itself.
 * inflate builds the tree and passes it to bind. bind looks each id up in a fixed order, stops at
 * the first one that is absent and throws with its resource name; otherwise it hands all
 * references to the private constructor in the same order. The instance stores only references
 * into that one tree and has no other state.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.velmerel.utils.customviews.SettingsItemView;

public final class ActivitySettingsBinding implements ViewBinding {

/**
 * The layout's outermost view. bind casts the root it is given to this type, so a layout whose
 * root is anything else fails with ClassCastException before a binding exists.
 */
@NonNull
private final LinearLayout rootView;

/**
 * The arrow image fields are found in bind under the same-named ids. imgArrowMore is read from
 * com.velmerel.facts.R and the other five from com.velmerel.cheerleader.R.
 */
@NonNull
public final ImageView imgArrowGender;

@NonNull
public final ImageView imgArrowLanguage;

@NonNull
public final ImageView imgArrowMode;

@NonNull
public final ImageView imgArrowMore;

@NonNull
public final ImageView imgArrowMute;

@NonNull
public final ImageView imgArrowTags;

/**
 * From imgFacebook through imgTwitter, each id is taken from com.velmerel.cheerleader.R except
 * imgTikTok, which comes from com.velmerel.facts.R. Keep that split in mind when an id moves
 * between resource sets.
 */
@NonNull
public final ImageView imgFacebook;

@NonNull
public final ImageView imgFeedback;

@NonNull
public final ImageView imgGender;

@NonNull
public final ImageView imgHelp;

@NonNull
public final ImageView imgInstagram;

@NonNull
public final ImageView imgInvite;

@NonNull
public final ImageView imgLanguage;

@NonNull
public final ImageView imgMode;

@NonNull
public final ImageView imgMore;

@NonNull
public final ImageView imgMute;

@NonNull
public final ImageView imgPinterest;

@NonNull
public final ImageView imgPremium;

@NonNull
public final ImageView imgReview;

@NonNull
public final ImageView imgTags;

@NonNull
public final ImageView imgTikTok;

@NonNull
public final ImageView imgTwitter;

/**
 * ivClose and buttonClose are separate ImageView fields looked up under different ids. bind
 * requires both to be present, so removing either from the layout makes every bind call throw.
 */
@NonNull
public final ImageView ivClose;

/**
 * Typed as plain View, so the layout may use any view class for this id without changing the
 * binding.
 */
@NonNull
public final View linearDivider;

/**
 * Every RelativeLayout field is resolved from com.velmerel.facts.R. Because findViewById infers
 * the declared type, an id that names a different view class throws ClassCastException at the
 * assignment instead of reaching the null check.
 */
@NonNull
public final RelativeLayout relativeFacebook;

@NonNull
public final RelativeLayout relativeFeedback;

@NonNull
public final RelativeLayout relativeGender;

@NonNull
public final RelativeLayout relativeHelp;

@NonNull
public final RelativeLayout relativeInstagram;

@NonNull
public final RelativeLayout relativeInvite;

@NonNull
public final RelativeLayout relativeLanguage;

@NonNull
public final RelativeLayout relativeMode;

@NonNull
public final RelativeLayout relativeMore;

@NonNull
public final RelativeLayout relativeMute;

@NonNull
public final RelativeLayout relativePinterest;

@NonNull
public final RelativeLayout relativePremium;

@NonNull
public final RelativeLayout relativePrivacity;

@NonNull
public final RelativeLayout relativeReview;

@NonNull
public final RelativeLayout relativeTags;

@NonNull
public final RelativeLayout relativeTerms;

/**
 * relativeTikTok (RelativeLayout) and relativeTiktok further down (SettingsItemView) differ only
 * in letter case. They are distinct fields with distinct ids and types, so edits must pick the
 * right one.
 */
@NonNull
public final RelativeLayout relativeTikTok;

@NonNull
public final RelativeLayout relativeTwitter;

/**
 * Required like every other field. bind does not check that the rows sit inside this scroll view,
 * only that a view with the id exists somewhere under the root.
 */
@NonNull
public final ScrollView scrollMenu;

/**
 * Among the text views, txtGender and txtTags use com.velmerel.cheerleader.R ids and the other
 * five use com.velmerel.facts.R ids.
 */
@NonNull
public final AppCompatTextView txtGender;

@NonNull
public final AppCompatTextView txtLanguage;

@NonNull
public final AppCompatTextView txtMode;

@NonNull
public final AppCompatTextView txtMute;

@NonNull
public final AppCompatTextView txtPremium;

@NonNull
public final AppCompatTextView txtShare;

@NonNull
public final AppCompatTextView txtTags;

@NonNull
public final ImageView buttonClose;

/**
 * The SettingsItemView fields come last in the constructor and in bind, all with
 * com.velmerel.facts.R ids. The lookup only checks that a view of that type exists and leaves its
 * content untouched.
 */
@NonNull
public final SettingsItemView relativeRate;

@NonNull
public final SettingsItemView relativeContact;

@NonNull
public final SettingsItemView relativeFaq;

@NonNull
public final SettingsItemView relativeManagePremium;

@NonNull
public final SettingsItemView relativeTiktok;

@NonNull
public final SettingsItemView relativeName;

@NonNull
public final SettingsItemView relativeGenderIdentity;

@NonNull
public final SettingsItemView relativeMuteWords;

@NonNull
public final SettingsItemView relativePrivacyPolicy;

@NonNull
public final SettingsItemView relativeMonkeyTaps;

@NonNull
public final SettingsItemView relativeShare;

@NonNull
public final SettingsItemView relativeVote;

@NonNull
public final SettingsItemView relativeSounds;

/**
 * Parameter order must match the argument list at the end of bind exactly. Many neighbours share a
 * type, so swapping two ImageView or RelativeLayout arguments compiles and silently wires a field
 * to the wrong view. It is private, so bind is the only way to build an instance, which is what
 * guarantees none of these references is null.
 */
private ActivitySettingsBinding(@NonNull final LinearLayout rootView,
        @NonNull final ImageView imgArrowGender, @NonNull final ImageView imgArrowLanguage,
        @NonNull final ImageView imgArrowMode, @NonNull final ImageView imgArrowMore,
        @NonNull final ImageView imgArrowMute, @NonNull final ImageView imgArrowTags,
        @NonNull final ImageView imgFacebook, @NonNull final ImageView imgFeedback,
        @NonNull final ImageView imgGender, @NonNull final ImageView imgHelp,
        @NonNull final ImageView imgInstagram, @NonNull final ImageView imgInvite,
        @NonNull final ImageView imgLanguage, @NonNull final ImageView imgMode,
        @NonNull final ImageView imgMore, @NonNull final ImageView imgMute,
        @NonNull final ImageView imgPinterest, @NonNull final ImageView imgPremium,
        @NonNull final ImageView imgReview, @NonNull final ImageView imgTags,
        @NonNull final ImageView imgTikTok, @NonNull final ImageView imgTwitter,
        @NonNull final ImageView ivClose, @NonNull final View linearDivider,
        @NonNull final RelativeLayout relativeFacebook,
        @NonNull final RelativeLayout relativeFeedback,
        @NonNull final RelativeLayout relativeGender, @NonNull final RelativeLayout relativeHelp,
        @NonNull final RelativeLayout relativeInstagram,
        @NonNull final RelativeLayout relativeInvite,
        @NonNull final RelativeLayout relativeLanguage, @NonNull final RelativeLayout relativeMode,
        @NonNull final RelativeLayout relativeMore, @NonNull final RelativeLayout relativeMute,
        @NonNull final RelativeLayout relativePinterest,
        @NonNull final RelativeLayout relativePremium,
        @NonNull final RelativeLayout relativePrivacity,
        @NonNull final RelativeLayout relativeReview, @NonNull final RelativeLayout relativeTags,
        @NonNull final RelativeLayout relativeTerms, @NonNull final RelativeLayout relativeTikTok,
        @NonNull final RelativeLayout relativeTwitter, @NonNull final ScrollView scrollMenu,
        @NonNull final AppCompatTextView txtGender, @NonNull final AppCompatTextView txtLanguage,
        @NonNull final AppCompatTextView txtMode, @NonNull final AppCompatTextView txtMute,
        @NonNull final AppCompatTextView txtPremium, @NonNull final AppCompatTextView txtShare,
        @NonNull final AppCompatTextView txtTags,
        @NonNull final ImageView buttonClose,
        @NonNull final SettingsItemView relativeRate,
        @NonNull final SettingsItemView relativeContact,
        @NonNull final SettingsItemView relativeFaq,
        @NonNull final SettingsItemView relativeManagePremium,
        @NonNull final SettingsItemView relativeTiktok,
        @NonNull final SettingsItemView relativeName,
        @NonNull final SettingsItemView relativeGenderIdentity,
        @NonNull final SettingsItemView relativeMuteWords,
        @NonNull final SettingsItemView relativePrivacyPolicy,
        @NonNull final SettingsItemView relativeMonkeyTaps,
        @NonNull final SettingsItemView relativeShare,
        @NonNull final SettingsItemView relativeVote,
        @NonNull final SettingsItemView relativeSounds) {
    // Plain reference copies with no validation; the non-null guarantee comes from bind's checks,
    // not from this constructor.
    this.rootView = rootView;
    this.imgArrowGender = imgArrowGender;
    this.imgArrowLanguage = imgArrowLanguage;
    this.imgArrowMode = imgArrowMode;
    this.imgArrowMore = imgArrowMore;
    this.imgArrowMute = imgArrowMute;
    this.imgArrowTags = imgArrowTags;
    this.imgFacebook = imgFacebook;
    this.imgFeedback = imgFeedback;
    this.imgGender = imgGender;
    this.imgHelp = imgHelp;
    this.imgInstagram = imgInstagram;
    this.imgInvite = imgInvite;
    this.imgLanguage = imgLanguage;
    this.imgMode = imgMode;
    this.imgMore = imgMore;
    this.imgMute = imgMute;
    this.imgPinterest = imgPinterest;
    this.imgPremium = imgPremium;
    this.imgReview = imgReview;
    this.imgTags = imgTags;
    this.imgTikTok = imgTikTok;
    this.imgTwitter = imgTwitter;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.relativeFacebook = relativeFacebook;
    this.relativeFeedback = relativeFeedback;
    this.relativeGender = relativeGender;
    this.relativeHelp = relativeHelp;
    this.relativeInstagram = relativeInstagram;
    this.relativeInvite = relativeInvite;
    this.relativeLanguage = relativeLanguage;
    this.relativeMode = relativeMode;
    this.relativeMore = relativeMore;
    this.relativeMute = relativeMute;
    this.relativePinterest = relativePinterest;
    this.relativePremium = relativePremium;
    this.relativePrivacity = relativePrivacity;
    this.relativeReview = relativeReview;
    this.relativeTags = relativeTags;
    this.relativeTerms = relativeTerms;
    this.relativeTikTok = relativeTikTok;
    this.relativeTwitter = relativeTwitter;
    this.scrollMenu = scrollMenu;
    this.txtGender = txtGender;
    this.txtLanguage = txtLanguage;
    this.txtMode = txtMode;
    this.txtMute = txtMute;
    this.txtPremium = txtPremium;
    this.txtShare = txtShare;
    this.txtTags = txtTags;
    this.buttonClose = buttonClose;
    this.relativeRate = relativeRate;
    this.relativeContact = relativeContact;
    this.relativeFaq = relativeFaq;
    this.relativeManagePremium = relativeManagePremium;
    this.relativeTiktok = relativeTiktok;
    this.relativeName = relativeName;
    this.relativeGenderIdentity = relativeGenderIdentity;
    this.relativeMuteWords = relativeMuteWords;
    this.relativePrivacyPolicy = relativePrivacyPolicy;
    this.relativeMonkeyTaps = relativeMonkeyTaps;
    this.relativeShare = relativeShare;
    this.relativeVote = relativeVote;
    this.relativeSounds = relativeSounds;
}

/**
 * Returns the same LinearLayout passed to the constructor on every call, never a new view.
 */
@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

/**
 * Equivalent to inflate(inflater, null, false). With no parent, the root element's layout
 * attributes are not turned into layout params, and because attach is false the null parent is
 * never dereferenced.
 */
@NonNull
public static ActivitySettingsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

/**
 * Inflates a fresh tree on each call and binds it; the returned binding holds references into that
 * tree only.
 */
@NonNull
public static ActivitySettingsBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater generate layout params from parent
    // for the root while leaving the attach decision to the step below. The layout id comes from
    // com.velmerel.cheerleader.R.
    final View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Adding the view here rather than inside inflate keeps root pointing at the layout itself,
    // since inflate with attach true would return the parent. If attachToParent is true and parent
    // is null, addView throws NullPointerException.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

/**
 * Accepts any view tree built from the settings layout, not only one from inflate, so a caller can
 * bind a view it inflated elsewhere. The whole lookup runs again on each call with no caching.
 */
@NonNull
public static ActivitySettingsBinding bind(@NonNull final View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step stores the id before searching, so after break the variable id still identifies
    // the view that failed. Only a complete pass reaches the return inside the block.
    missingId: {
        // findViewById searches rootView and its descendants. If an id occurs twice, the view the
        // search reaches first is the one bound.
        id = R.id.imgArrowGender;
        final ImageView imgArrowGender = rootView.findViewById(id);
        if (imgArrowGender == null) {
            break missingId;
        }

        id = R.id.imgArrowLanguage;
        final ImageView imgArrowLanguage = rootView.findViewById(id);
        if (imgArrowLanguage == null) {
            break missingId;
        }

        id = R.id.imgArrowMode;
        final ImageView imgArrowMode = rootView.findViewById(id);
        if (imgArrowMode == null) {
            break missingId;
        }

        // This single arrow id comes from com.velmerel.facts.R while its neighbours use the
        // imported com.velmerel.cheerleader.R, so both classes are needed to compile bind.
        id = com.velmerel.facts.R.id.imgArrowMore;
        final ImageView imgArrowMore = rootView.findViewById(id);
        if (imgArrowMore == null) {
            break missingId;
        }

        id = R.id.imgArrowMute;
        final ImageView imgArrowMute = rootView.findViewById(id);
        if (imgArrowMute == null) {
            break missingId;
        }

        id = R.id.imgArrowTags;
        final ImageView imgArrowTags = rootView.findViewById(id);
        if (imgArrowTags == null) {
            break missingId;
        }

        id = R.id.imgFacebook;
        final ImageView imgFacebook = rootView.findViewById(id);
        if (imgFacebook == null) {
            break missingId;
        }

        id = R.id.imgFeedback;
        final ImageView imgFeedback = rootView.findViewById(id);
        if (imgFeedback == null) {
            break missingId;
        }

        id = R.id.imgGender;
        final ImageView imgGender = rootView.findViewById(id);
        if (imgGender == null) {
            break missingId;
        }

        id = R.id.imgHelp;
        final ImageView imgHelp = rootView.findViewById(id);
        if (imgHelp == null) {
            break missingId;
        }

        id = R.id.imgInstagram;
        final ImageView imgInstagram = rootView.findViewById(id);
        if (imgInstagram == null) {
            break missingId;
        }

        id = R.id.imgInvite;
        final ImageView imgInvite = rootView.findViewById(id);
        if (imgInvite == null) {
            break missingId;
        }

        id = R.id.imgLanguage;
        final ImageView imgLanguage = rootView.findViewById(id);
        if (imgLanguage == null) {
            break missingId;
        }

        id = R.id.imgMode;
        final ImageView imgMode = rootView.findViewById(id);
        if (imgMode == null) {
            break missingId;
        }

        id = R.id.imgMore;
        final ImageView imgMore = rootView.findViewById(id);
        if (imgMore == null) {
            break missingId;
        }

        id = R.id.imgMute;
        final ImageView imgMute = rootView.findViewById(id);
        if (imgMute == null) {
            break missingId;
        }

        id = R.id.imgPinterest;
        final ImageView imgPinterest = rootView.findViewById(id);
        if (imgPinterest == null) {
            break missingId;
        }

        id = R.id.imgPremium;
        final ImageView imgPremium = rootView.findViewById(id);
        if (imgPremium == null) {
            break missingId;
        }

        id = R.id.imgReview;
        final ImageView imgReview = rootView.findViewById(id);
        if (imgReview == null) {
            break missingId;
        }

        id = R.id.imgTags;
        final ImageView imgTags = rootView.findViewById(id);
        if (imgTags == null) {
            break missingId;
        }

        // Like imgArrowMore, imgTikTok is the only other image id before ivClose that is resolved
        // through com.velmerel.facts.R.
        id = com.velmerel.facts.R.id.imgTikTok;
        final ImageView imgTikTok = rootView.findViewById(id);
        if (imgTikTok == null) {
            break missingId;
        }

        id = R.id.imgTwitter;
        final ImageView imgTwitter = rootView.findViewById(id);
        if (imgTwitter == null) {
            break missingId;
        }

        // ivClose starts a run of ids read from com.velmerel.facts.R that lasts to the end of
        // bind, with txtGender and txtTags as the only exceptions.
        id = com.velmerel.facts.R.id.ivClose;
        final ImageView ivClose = rootView.findViewById(id);
        if (ivClose == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.linearDivider;
        final View linearDivider = rootView.findViewById(id);
        if (linearDivider == null) {
            break missingId;
        }

        // Each RelativeLayout lookup is typed. A matching id on a view of another class throws
        // ClassCastException at this assignment, which the null check cannot catch.
        id = com.velmerel.facts.R.id.relativeFacebook;
        final RelativeLayout relativeFacebook = rootView.findViewById(id);
        if (relativeFacebook == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeFeedback;
        final RelativeLayout relativeFeedback = rootView.findViewById(id);
        if (relativeFeedback == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeGender;
        final RelativeLayout relativeGender = rootView.findViewById(id);
        if (relativeGender == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeHelp;
        final RelativeLayout relativeHelp = rootView.findViewById(id);
        if (relativeHelp == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeInstagram;
        final RelativeLayout relativeInstagram = rootView.findViewById(id);
        if (relativeInstagram == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeInvite;
        final RelativeLayout relativeInvite = rootView.findViewById(id);
        if (relativeInvite == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeLanguage;
        final RelativeLayout relativeLanguage = rootView.findViewById(id);
        if (relativeLanguage == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeMode;
        final RelativeLayout relativeMode = rootView.findViewById(id);
        if (relativeMode == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeMore;
        final RelativeLayout relativeMore = rootView.findViewById(id);
        if (relativeMore == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeMute;
        final RelativeLayout relativeMute = rootView.findViewById(id);
        if (relativeMute == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativePinterest;
        final RelativeLayout relativePinterest = rootView.findViewById(id);
        if (relativePinterest == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativePremium;
        final RelativeLayout relativePremium = rootView.findViewById(id);
        if (relativePremium == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativePrivacity;
        final RelativeLayout relativePrivacity = rootView.findViewById(id);
        if (relativePrivacity == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeReview;
        final RelativeLayout relativeReview = rootView.findViewById(id);
        if (relativeReview == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeTags;
        final RelativeLayout relativeTags = rootView.findViewById(id);
        if (relativeTags == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeTerms;
        final RelativeLayout relativeTerms = rootView.findViewById(id);
        if (relativeTerms == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeTikTok;
        final RelativeLayout relativeTikTok = rootView.findViewById(id);
        if (relativeTikTok == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeTwitter;
        final RelativeLayout relativeTwitter = rootView.findViewById(id);
        if (relativeTwitter == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.scrollMenu;
        final ScrollView scrollMenu = rootView.findViewById(id);
        if (scrollMenu == null) {
            break missingId;
        }

        // Order matters for which missing id is reported. If txtGender and txtTags are both
        // absent, the message names txtGender because it is searched first.
        id = R.id.txtGender;
        final AppCompatTextView txtGender = rootView.findViewById(id);
        if (txtGender == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.txtLanguage;
        final AppCompatTextView txtLanguage = rootView.findViewById(id);
        if (txtLanguage == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.txtMode;
        final AppCompatTextView txtMode = rootView.findViewById(id);
        if (txtMode == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.txtMute;
        final AppCompatTextView txtMute = rootView.findViewById(id);
        if (txtMute == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.txtPremium;
        final AppCompatTextView txtPremium = rootView.findViewById(id);
        if (txtPremium == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.txtShare;
        final AppCompatTextView txtShare = rootView.findViewById(id);
        if (txtShare == null) {
            break missingId;
        }

        id = R.id.txtTags;
        final AppCompatTextView txtTags = rootView.findViewById(id);
        if (txtTags == null) {
            break missingId;
        }

        // buttonClose is searched after the text views and before the settings items, matching its
        // place in the constructor's parameter list.
        id = com.velmerel.facts.R.id.buttonClose;
        final ImageView buttonClose = rootView.findViewById(id);
        if (buttonClose == null) {
            break missingId;
        }

        // From here every lookup yields a SettingsItemView. A view with the id but a different
        // class fails with ClassCastException rather than the missing-id message.
        id = com.velmerel.facts.R.id.relativeRate;
        final SettingsItemView relativeRate = rootView.findViewById(id);
        if (relativeRate == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeContact;
        final SettingsItemView relativeContact = rootView.findViewById(id);
        if (relativeContact == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeFaq;
        final SettingsItemView relativeFaq = rootView.findViewById(id);
        if (relativeFaq == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeManagePremium;
        final SettingsItemView relativeManagePremium = rootView.findViewById(id);
        if (relativeManagePremium == null) {
            break missingId;
        }

        // relativeTiktok here differs from relativeTikTok above only in case, and both ids must
        // exist in the layout for bind to succeed.
        id = com.velmerel.facts.R.id.relativeTiktok;
        final SettingsItemView relativeTiktok = rootView.findViewById(id);
        if (relativeTiktok == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeName;
        final SettingsItemView relativeName = rootView.findViewById(id);
        if (relativeName == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeGenderIdentity;
        final SettingsItemView relativeGenderIdentity = rootView.findViewById(id);
        if (relativeGenderIdentity == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeMuteWords;
        final SettingsItemView relativeMuteWords = rootView.findViewById(id);
        if (relativeMuteWords == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativePrivacyPolicy;
        final SettingsItemView relativePrivacyPolicy = rootView.findViewById(id);
        if (relativePrivacyPolicy == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeMonkeyTaps;
        final SettingsItemView relativeMonkeyTaps = rootView.findViewById(id);
        if (relativeMonkeyTaps == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeShare;
        final SettingsItemView relativeShare = rootView.findViewById(id);
        if (relativeShare == null) {
            break missingId;
        }

        id = com.velmerel.facts.R.id.relativeVote;
        final SettingsItemView relativeVote = rootView.findViewById(id);
        if (relativeVote == null) {
            break missingId;
        }

        // Last lookup. If it passes, every local above is non-null, which is what lets all fields
        // carry @NonNull.
        id = com.velmerel.facts.R.id.relativeSounds;
        final SettingsItemView relativeSounds = rootView.findViewById(id);
        if (relativeSounds == null) {
            break missingId;
        }

        // Arguments follow the constructor's parameter order one for one. The cast to LinearLayout
        // throws ClassCastException if the layout root has any other type, even after all lookups
        // succeeded.
        return new ActivitySettingsBinding((LinearLayout) rootView, imgArrowGender, imgArrowLanguage,
                imgArrowMode, imgArrowMore, imgArrowMute, imgArrowTags, imgFacebook, imgFeedback,
                imgGender, imgHelp, imgInstagram, imgInvite, imgLanguage, imgMode, imgMore, imgMute,
                imgPinterest, imgPremium, imgReview, imgTags, imgTikTok, imgTwitter, ivClose,
                linearDivider, relativeFacebook, relativeFeedback, relativeGender, relativeHelp,
                relativeInstagram, relativeInvite, relativeLanguage, relativeMode, relativeMore,
                relativeMute, relativePinterest, relativePremium, relativePrivacity, relativeReview,
                relativeTags, relativeTerms, relativeTikTok, relativeTwitter, scrollMenu, txtGender,
                txtLanguage, txtMode, txtMute, txtPremium, txtShare, txtTags,
                buttonClose, relativeRate, relativeContact, relativeFaq, relativeManagePremium, relativeTiktok, relativeName, relativeGenderIdentity, relativeMuteWords, relativePrivacyPolicy, relativeMonkeyTaps, relativeShare, relativeVote, relativeSounds);
    }
    // Reached only via break. getResourceName turns the stored id into its full package:type/entry
    // name; for example, if relativeSounds is the only absent view, the message names
    // relativeSounds.
    final String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so the failing id is visible
    // in the stack trace without a debugger.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}

}

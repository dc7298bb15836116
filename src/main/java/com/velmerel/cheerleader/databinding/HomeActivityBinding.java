/*
 * Inflates the home_activity layout and gathers its views into one holder whose public final
 * fields give typed access to image views, cards, linear and relative layouts, a text view and a
 * ViewPager2. Both inflate methods build the view tree and hand its root to bind. bind looks up
 * each required id in turn and either constructs the holder or throws, naming the first id that
 * was not found. The root must be a RelativeLayout. getRoot returns it and linearMain holds that
 * same object, while llQuoteView is a separate view located by id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.velmerel.cheerleader.R;

public final class HomeActivityBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the same object as linearMain, since bind
     * passes the root for both.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Like every view field below, this is assigned once by the private constructor and is never
     * null, because bind constructs the holder only after all of its lookups have passed.
     */
    @NonNull
    public final ImageView bg;

    /**
     * bind casts the view found under this id to CardView from the androidx cardview library, so
     * the layout must declare the id on a CardView or a subclass of it; the other card fields
     * follow the same rule.
     */
    @NonNull
    public final CardView cardCategory;

    @NonNull
    public final CardView cardPractice;

    @NonNull
    public final CardView cardPremium;

    @NonNull
    public final CardView cardProfile;

    @NonNull
    public final CardView cardThemes;

    @NonNull
    public final ImageView imgFavoriteAnimation;

    @NonNull
    public final ImageView ivAbout;

    @NonNull
    public final ImageView ivBurger;

    @NonNull
    public final ImageView ivCategories;

    @NonNull
    public final ImageView ivCollection;

    @NonNull
    public final ImageView ivDislike;

    @NonNull
    public final ImageView ivFacebook;

    @NonNull
    public final ImageView ivInstagram;

    @NonNull
    public final ImageView ivMoreShare;

    @NonNull
    public final ImageView ivPractice;

    @NonNull
    public final ImageView ivSaveImage;

    @NonNull
    public final ImageView ivSound;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final ImageView ivThemes;

    @NonNull
    public final ImageView ivTwitter;

    @NonNull
    public final ImageView ivWallpaper;

    @NonNull
    public final ImageView ivWhatsapp;

    /**
     * From here each LinearLayout field is resolved by its own id in bind, and a null result stops
     * binding with an exception naming that id.
     */
    @NonNull
    public final LinearLayout linearAbout;

    @NonNull
    public final LinearLayout linearAddCopyTextBottom;

    @NonNull
    public final LinearLayout linearAddCopyTextTop;

    @NonNull
    public final LinearLayout linearCollection;

    @NonNull
    public final LinearLayout linearDislike;

    @NonNull
    public final LinearLayout linearDisliked;

    @NonNull
    public final LinearLayout linearFacebook;

    @NonNull
    public final LinearLayout linearInstagram;

    @NonNull
    public final LinearLayout linearLiked;

    /**
     * A RelativeLayout, unlike the LinearLayout fields around it: bind fills it with the root
     * itself instead of a child lookup, so it can never be reported as missing.
     */
    @NonNull
    public final RelativeLayout linearMain;

    @NonNull
    public final LinearLayout linearMoreShare;

    @NonNull
    public final LinearLayout linearSaveImage;

    @NonNull
    public final LinearLayout linearShare;

    @NonNull
    public final LinearLayout linearShareBottom;

    @NonNull
    public final LinearLayout linearShareTop;

    @NonNull
    public final LinearLayout linearSound;

    @NonNull
    public final LinearLayout linearThemes;

    @NonNull
    public final LinearLayout linearTwitter;

    @NonNull
    public final LinearLayout linearWallpaper;

    @NonNull
    public final LinearLayout linearWhatsapp;

    /**
     * Looked up by id as a child, unlike the vocabulary fragment binding where llQuoteView is the
     * root; here it is a different object from getRoot().
     */
    @NonNull
    public final RelativeLayout llQuoteView;

    @NonNull
    public final RelativeLayout relativeCategory;

    @NonNull
    public final RelativeLayout relativeMenuBar;

    @NonNull
    public final AppCompatTextView txtCategories;

    /**
     * Only the reference is stored; nothing in this class sets an adapter, a current page or a
     * callback on it.
     */
    @NonNull
    public final ViewPager2 viewpager;

    /**
     * Private, so the only caller is bind and no holder can exist with an unchecked view. There is
     * one parameter per field, in declaration order. Many neighbouring parameters share a type, so
     * a swapped pair compiles silently; keep this list and the call in bind aligned.
     */
    private HomeActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
            @NonNull CardView cardCategory, @NonNull CardView cardPractice,
            @NonNull CardView cardPremium, @NonNull CardView cardProfile,
            @NonNull CardView cardThemes, @NonNull ImageView imgFavoriteAnimation,
            @NonNull ImageView ivAbout, @NonNull ImageView ivBurger,
            @NonNull ImageView ivCategories, @NonNull ImageView ivCollection,
            @NonNull ImageView ivDislike, @NonNull ImageView ivFacebook,
            @NonNull ImageView ivInstagram, @NonNull ImageView ivMoreShare,
            @NonNull ImageView ivPractice, @NonNull ImageView ivSaveImage, @NonNull ImageView ivSound,
            @NonNull ImageView ivStatus, @NonNull ImageView ivThemes, @NonNull ImageView ivTwitter,
            @NonNull ImageView ivWallpaper, @NonNull ImageView ivWhatsapp,
            @NonNull LinearLayout linearAbout, @NonNull LinearLayout linearAddCopyTextBottom,
            @NonNull LinearLayout linearAddCopyTextTop, @NonNull LinearLayout linearCollection,
            @NonNull LinearLayout linearDislike, @NonNull LinearLayout linearDisliked,
            @NonNull LinearLayout linearFacebook, @NonNull LinearLayout linearInstagram,
            @NonNull LinearLayout linearLiked, @NonNull RelativeLayout linearMain,
            @NonNull LinearLayout linearMoreShare, @NonNull LinearLayout linearSaveImage,
            @NonNull LinearLayout linearShare, @NonNull LinearLayout linearShareBottom,
            @NonNull LinearLayout linearShareTop, @NonNull LinearLayout linearSound,
            @NonNull LinearLayout linearThemes, @NonNull LinearLayout linearTwitter,
            @NonNull LinearLayout linearWallpaper, @NonNull LinearLayout linearWhatsapp,
            @NonNull RelativeLayout llQuoteView, @NonNull RelativeLayout relativeCategory,
            @NonNull RelativeLayout relativeMenuBar, @NonNull AppCompatTextView txtCategories,
            @NonNull ViewPager2 viewpager) {
        // Plain reference copies: building the holder neither changes the view tree nor performs
        // any further lookup.
        this.rootView = rootView;
        this.bg = bg;
        this.cardCategory = cardCategory;
        this.cardPractice = cardPractice;
        this.cardPremium = cardPremium;
        this.cardProfile = cardProfile;
        this.cardThemes = cardThemes;
        this.imgFavoriteAnimation = imgFavoriteAnimation;
        this.ivAbout = ivAbout;
        this.ivBurger = ivBurger;
        this.ivCategories = ivCategories;
        this.ivCollection = ivCollection;
        this.ivDislike = ivDislike;
        this.ivFacebook = ivFacebook;
        this.ivInstagram = ivInstagram;
        this.ivMoreShare = ivMoreShare;
        this.ivPractice = ivPractice;
        this.ivSaveImage = ivSaveImage;
        this.ivSound = ivSound;
        this.ivStatus = ivStatus;
        this.ivThemes = ivThemes;
        this.ivTwitter = ivTwitter;
        this.ivWallpaper = ivWallpaper;
        this.ivWhatsapp = ivWhatsapp;
        this.linearAbout = linearAbout;
        this.linearAddCopyTextBottom = linearAddCopyTextBottom;
        this.linearAddCopyTextTop = linearAddCopyTextTop;
        this.linearCollection = linearCollection;
        this.linearDislike = linearDislike;
        this.linearDisliked = linearDisliked;
        this.linearFacebook = linearFacebook;
        this.linearInstagram = linearInstagram;
        this.linearLiked = linearLiked;
        this.linearMain = linearMain;
        this.linearMoreShare = linearMoreShare;
        this.linearSaveImage = linearSaveImage;
        this.linearShare = linearShare;
        this.linearShareBottom = linearShareBottom;
        this.linearShareTop = linearShareTop;
        this.linearSound = linearSound;
        this.linearThemes = linearThemes;
        this.linearTwitter = linearTwitter;
        this.linearWallpaper = linearWallpaper;
        this.linearWhatsapp = linearWhatsapp;
        this.llQuoteView = llQuoteView;
        this.relativeCategory = relativeCategory;
        this.relativeMenuBar = relativeMenuBar;
        this.txtCategories = txtCategories;
        this.viewpager = viewpager;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers get a RelativeLayout without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching, so the root receives no layout parameters
     * from any container.
     */
    @NonNull
    public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the new root rather than the
        // parent. Attaching is done by hand below, so bind receives the root in both cases.
        View root = inflater.inflate(R.layout.home_activity, parent, false);
        // A true value requires a non-null parent, since addView is invoked on it directly. The
        // root then keeps the layout parameters that inflate generated from that parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeActivityBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this labelled block with id still holding that lookup's
        // id, skipping the constructor call and falling through to the throw. Lookups run top to
        // bottom and stop at the first miss. For example, if both ivSound and viewpager are
        // absent, only ivSound is named in the exception.
        missingId: {
            id = R.id.bg;
            // findViewById is generic and the cast to the variable's type happens at assignment. A
            // view with this id but an incompatible type fails with ClassCastException before the
            // null check is reached.
            ImageView bg = rootView.findViewById(id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.cardCategory;
            CardView cardCategory = rootView.findViewById(id);
            if (cardCategory == null) {
                break missingId;
            }

            id = R.id.cardPractice;
            CardView cardPractice = rootView.findViewById(id);
            if (cardPractice == null) {
                break missingId;
            }

            id = R.id.cardPremium;
            CardView cardPremium = rootView.findViewById(id);
            if (cardPremium == null) {
                break missingId;
            }

            id = R.id.cardProfile;
            CardView cardProfile = rootView.findViewById(id);
            if (cardProfile == null) {
                break missingId;
            }

            id = R.id.cardThemes;
            CardView cardThemes = rootView.findViewById(id);
            if (cardThemes == null) {
                break missingId;
            }

            id = R.id.imgFavoriteAnimation;
            ImageView imgFavoriteAnimation = rootView.findViewById(id);
            if (imgFavoriteAnimation == null) {
                break missingId;
            }

            id = R.id.ivAbout;
            ImageView ivAbout = rootView.findViewById(id);
            if (ivAbout == null) {
                break missingId;
            }

            id = R.id.ivBurger;
            ImageView ivBurger = rootView.findViewById(id);
            if (ivBurger == null) {
                break missingId;
            }

            id = R.id.ivCategories;
            ImageView ivCategories = rootView.findViewById(id);
            if (ivCategories == null) {
                break missingId;
            }

            id = R.id.ivCollection;
            ImageView ivCollection = rootView.findViewById(id);
            if (ivCollection == null) {
                break missingId;
            }

            id = R.id.ivDislike;
            ImageView ivDislike = rootView.findViewById(id);
            if (ivDislike == null) {
                break missingId;
            }

            id = R.id.ivFacebook;
            ImageView ivFacebook = rootView.findViewById(id);
            if (ivFacebook == null) {
                break missingId;
            }

            id = R.id.ivInstagram;
            ImageView ivInstagram = rootView.findViewById(id);
            if (ivInstagram == null) {
                break missingId;
            }

            id = R.id.ivMoreShare;
            ImageView ivMoreShare = rootView.findViewById(id);
            if (ivMoreShare == null) {
                break missingId;
            }

            id = R.id.ivPractice;
            ImageView ivPractice = rootView.findViewById(id);
            if (ivPractice == null) {
                break missingId;
            }

            id = R.id.ivSaveImage;
            ImageView ivSaveImage = rootView.findViewById(id);
            if (ivSaveImage == null) {
                break missingId;
            }

            id = R.id.ivSound;
            ImageView ivSound = rootView.findViewById(id);
            if (ivSound == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            ImageView ivStatus = rootView.findViewById(id);
            if (ivStatus == null) {
                break missingId;
            }

            id = R.id.ivThemes;
            ImageView ivThemes = rootView.findViewById(id);
            if (ivThemes == null) {
                break missingId;
            }

            id = R.id.ivTwitter;
            ImageView ivTwitter = rootView.findViewById(id);
            if (ivTwitter == null) {
                break missingId;
            }

            id = R.id.ivWallpaper;
            ImageView ivWallpaper = rootView.findViewById(id);
            if (ivWallpaper == null) {
                break missingId;
            }

            id = R.id.ivWhatsapp;
            ImageView ivWhatsapp = rootView.findViewById(id);
            if (ivWhatsapp == null) {
                break missingId;
            }

            // The order of lookups decides which id is reported when several are missing, so
            // moving a block changes the error message but not the successful result.
            id = R.id.linearAbout;
            LinearLayout linearAbout = rootView.findViewById(id);
            if (linearAbout == null) {
                break missingId;
            }

            id = R.id.linearAddCopyTextBottom;
            LinearLayout linearAddCopyTextBottom = rootView.findViewById(id);
            if (linearAddCopyTextBottom == null) {
                break missingId;
            }

            id = R.id.linearAddCopyTextTop;
            LinearLayout linearAddCopyTextTop = rootView.findViewById(id);
            if (linearAddCopyTextTop == null) {
                break missingId;
            }

            id = R.id.linearCollection;
            LinearLayout linearCollection = rootView.findViewById(id);
            if (linearCollection == null) {
                break missingId;
            }

            id = R.id.linearDislike;
            LinearLayout linearDislike = rootView.findViewById(id);
            if (linearDislike == null) {
                break missingId;
            }

            id = R.id.linearDisliked;
            LinearLayout linearDisliked = rootView.findViewById(id);
            if (linearDisliked == null) {
                break missingId;
            }

            id = R.id.linearFacebook;
            LinearLayout linearFacebook = rootView.findViewById(id);
            if (linearFacebook == null) {
                break missingId;
            }

            id = R.id.linearInstagram;
            LinearLayout linearInstagram = rootView.findViewById(id);
            if (linearInstagram == null) {
                break missingId;
            }

            id = R.id.linearLiked;
            LinearLayout linearLiked = rootView.findViewById(id);
            if (linearLiked == null) {
                break missingId;
            }

            // Taken from the root itself with no lookup and no null check. The cast throws
            // ClassCastException when the layout's root is not a RelativeLayout, and the lookups
            // after it then never run.
            RelativeLayout linearMain = (RelativeLayout) rootView;

            id = R.id.linearMoreShare;
            LinearLayout linearMoreShare = rootView.findViewById(id);
            if (linearMoreShare == null) {
                break missingId;
            }

            id = R.id.linearSaveImage;
            LinearLayout linearSaveImage = rootView.findViewById(id);
            if (linearSaveImage == null) {
                break missingId;
            }

            id = R.id.linearShare;
            LinearLayout linearShare = rootView.findViewById(id);
            if (linearShare == null) {
                break missingId;
            }

            id = R.id.linearShareBottom;
            LinearLayout linearShareBottom = rootView.findViewById(id);
            if (linearShareBottom == null) {
                break missingId;
            }

            id = R.id.linearShareTop;
            LinearLayout linearShareTop = rootView.findViewById(id);
            if (linearShareTop == null) {
                break missingId;
            }

            id = R.id.linearSound;
            LinearLayout linearSound = rootView.findViewById(id);
            if (linearSound == null) {
                break missingId;
            }

            id = R.id.linearThemes;
            LinearLayout linearThemes = rootView.findViewById(id);
            if (linearThemes == null) {
                break missingId;
            }

            id = R.id.linearTwitter;
            LinearLayout linearTwitter = rootView.findViewById(id);
            if (linearTwitter == null) {
                break missingId;
            }

            id = R.id.linearWallpaper;
            LinearLayout linearWallpaper = rootView.findViewById(id);
            if (linearWallpaper == null) {
                break missingId;
            }

            id = R.id.linearWhatsapp;
            LinearLayout linearWhatsapp = rootView.findViewById(id);
            if (linearWhatsapp == null) {
                break missingId;
            }

            // Found by id like the other children. A null result here breaks out just like any
            // earlier lookup, so a layout without this id cannot be bound.
            id = R.id.llQuoteView;
            RelativeLayout llQuoteView = rootView.findViewById(id);
            if (llQuoteView == null) {
                break missingId;
            }

            id = R.id.relativeCategory;
            RelativeLayout relativeCategory = rootView.findViewById(id);
            if (relativeCategory == null) {
                break missingId;
            }

            id = R.id.relativeMenuBar;
            RelativeLayout relativeMenuBar = rootView.findViewById(id);
            if (relativeMenuBar == null) {
                break missingId;
            }

            id = R.id.txtCategories;
            AppCompatTextView txtCategories = rootView.findViewById(id);
            if (txtCategories == null) {
                break missingId;
            }

            // Last lookup; once it passes, no required view is missing and the holder can be
            // built.
            id = R.id.viewpager;
            ViewPager2 viewpager = rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // The root is cast again for the rootView field. The earlier cast for linearMain has
            // already proved it a RelativeLayout, so this cast cannot fail.
            return new HomeActivityBinding((RelativeLayout) rootView, bg, cardCategory,
                    cardPractice, cardPremium, cardProfile, cardThemes, imgFavoriteAnimation,
                    ivAbout, ivBurger, ivCategories, ivCollection, ivDislike, ivFacebook,
                    ivInstagram, ivMoreShare, ivPractice, ivSaveImage, ivSound, ivStatus, ivThemes,
                    ivTwitter, ivWallpaper, ivWhatsapp, linearAbout, linearAddCopyTextBottom,
                    linearAddCopyTextTop, linearCollection, linearDislike, linearDisliked,
                    linearFacebook, linearInstagram, linearLiked, linearMain, linearMoreShare,
                    linearSaveImage, linearShare, linearShareBottom, linearShareTop, linearSound,
                    linearThemes, linearTwitter, linearWallpaper, linearWhatsapp, llQuoteView,
                    relativeCategory, relativeMenuBar, txtCategories, viewpager);
        }
        // Reached only through break missingId. getResourceName expands the stored integer id into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is raised as NullPointerException carrying the missing id's name, so no
        // holder with a null field is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

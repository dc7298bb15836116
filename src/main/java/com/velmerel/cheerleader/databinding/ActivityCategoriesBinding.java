/*
 * Ties the activity_categories layout to typed view references. inflate turns the layout resource
 * into a view tree and hands its root to bind, which finds each required view by id and passes
 * them all to the private constructor. The result is an immutable holder whose public fields point
 * into one view tree, and whose getRoot returns that tree's root. bind checks the views in a fixed
 * order and stops at the first absent one, throwing NullPointerException with that id's resource
 * name, so a returned binding never has a null field. Callers that already hold the inflated view
 * can call bind directly, skipping inflate.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

/**
 * Holds the root LinearLayout of activity_categories and every required view under it; instances
 * come only from bind, since the constructor is private.
 */
public final class ActivityCategoriesBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot; bind casts the view it was
   * given to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below references one view found by id under rootView; all are final, set
   * once in the constructor, and bind never builds an instance with any of them null.
   */
  @NonNull
  public final CardView cardCategoryCollection;

  @NonNull
  public final CardView cardCategoryFavorites;

  @NonNull
  public final CardView cardOwn;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgArrowSearchQuotes;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgLockSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView imgSelectedCollection;

  @NonNull
  public final ImageView imgSelectedFavorites;

  @NonNull
  public final ImageView imgSelectedOwn;

  @NonNull
  public final RelativeLayout ivBackgroundCollection;

  @NonNull
  public final RelativeLayout ivBackgroundFavorites;

  @NonNull
  public final RelativeLayout ivBackgroundOwn;

  @NonNull
  public final ImageView ivCategoryCollection;

  @NonNull
  public final ImageView ivCategoryFavorites;

  @NonNull
  public final ImageView ivCategoryOwn;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat linearButtons;

  @NonNull
  public final LinearLayout linearCategories;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final LinearLayout linearIam;

  @NonNull
  public final LinearLayout linearMakeYourMix;

  @NonNull
  public final LinearLayout linearSearch;

  @NonNull
  public final LinearLayout linearSearchQuotes;

  @NonNull
  public final LinearLayout linearSuggestions;

  /**
   * The RecyclerView fields are only stored; this class sets no adapter or layout manager on them,
   * so the caller must attach those itself.
   */
  @NonNull
  public final RecyclerView listCategories;

  @NonNull
  public final RecyclerView listCategoriesSearch;

  @NonNull
  public final RecyclerView listSuggestions;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final AppCompatButton txtMakeYourMix;

  @NonNull
  public final AppCompatTextView txtNameCollection;

  @NonNull
  public final AppCompatTextView txtNameFavorites;

  @NonNull
  public final AppCompatTextView txtNameOwn;

  @NonNull
  public final AppCompatTextView txtQuotesSearch;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final AppCompatTextView txtUnlockAll;

  @NonNull
  public final AppCompatTextView txtsuggestions;

  /**
   * Only bind calls this, after every lookup succeeded. Arguments are stored in parameter order,
   * and many share a type (eleven ImageView parameters, for example), so swapping two same-typed
   * arguments would silently swap their fields.
   */
  private ActivityCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardCategoryCollection, @NonNull CardView cardCategoryFavorites,
      @NonNull CardView cardOwn, @NonNull AppCompatEditText editSearch,
      @NonNull ImageView imgArrowSearchQuotes, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgLockSearch, @NonNull ImageView imgSearch,
      @NonNull ImageView imgSelectedCollection, @NonNull ImageView imgSelectedFavorites,
      @NonNull ImageView imgSelectedOwn, @NonNull RelativeLayout ivBackgroundCollection,
      @NonNull RelativeLayout ivBackgroundFavorites, @NonNull RelativeLayout ivBackgroundOwn,
      @NonNull ImageView ivCategoryCollection, @NonNull ImageView ivCategoryFavorites,
      @NonNull ImageView ivCategoryOwn, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat linearButtons, @NonNull LinearLayout linearCategories,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull LinearLayout linearIam, @NonNull LinearLayout linearMakeYourMix,
      @NonNull LinearLayout linearSearch, @NonNull LinearLayout linearSearchQuotes,
      @NonNull LinearLayout linearSuggestions, @NonNull RecyclerView listCategories,
      @NonNull RecyclerView listCategoriesSearch, @NonNull RecyclerView listSuggestions,
      @NonNull RelativeLayout relativeSearch, @NonNull NestedScrollView scroll,
      @NonNull AppCompatButton txtMakeYourMix, @NonNull AppCompatTextView txtNameCollection,
      @NonNull AppCompatTextView txtNameFavorites, @NonNull AppCompatTextView txtNameOwn,
      @NonNull AppCompatTextView txtQuotesSearch, @NonNull TextView txtSection,
      @NonNull AppCompatTextView txtUnlockAll, @NonNull AppCompatTextView txtsuggestions) {
    // Plain assignments; no view is checked here, since bind already rejected every null before
    // calling.
    this.rootView = rootView;
    this.cardCategoryCollection = cardCategoryCollection;
    this.cardCategoryFavorites = cardCategoryFavorites;
    this.cardOwn = cardOwn;
    this.editSearch = editSearch;
    this.imgArrowSearchQuotes = imgArrowSearchQuotes;
    this.imgClearSearch = imgClearSearch;
    this.imgLockSearch = imgLockSearch;
    this.imgSearch = imgSearch;
    this.imgSelectedCollection = imgSelectedCollection;
    this.imgSelectedFavorites = imgSelectedFavorites;
    this.imgSelectedOwn = imgSelectedOwn;
    this.ivBackgroundCollection = ivBackgroundCollection;
    this.ivBackgroundFavorites = ivBackgroundFavorites;
    this.ivBackgroundOwn = ivBackgroundOwn;
    this.ivCategoryCollection = ivCategoryCollection;
    this.ivCategoryFavorites = ivCategoryFavorites;
    this.ivCategoryOwn = ivCategoryOwn;
    this.ivClose = ivClose;
    this.linearButtons = linearButtons;
    this.linearCategories = linearCategories;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.linearIam = linearIam;
    this.linearMakeYourMix = linearMakeYourMix;
    this.linearSearch = linearSearch;
    this.linearSearchQuotes = linearSearchQuotes;
    this.linearSuggestions = linearSuggestions;
    this.listCategories = listCategories;
    this.listCategoriesSearch = listCategoriesSearch;
    this.listSuggestions = listSuggestions;
    this.relativeSearch = relativeSearch;
    this.scroll = scroll;
    this.txtMakeYourMix = txtMakeYourMix;
    this.txtNameCollection = txtNameCollection;
    this.txtNameFavorites = txtNameFavorites;
    this.txtNameOwn = txtNameOwn;
    this.txtQuotesSearch = txtQuotesSearch;
    this.txtSection = txtSection;
    this.txtUnlockAll = txtUnlockAll;
    this.txtsuggestions = txtsuggestions;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout; it returns the same object bind
   * received, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot into a view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater returns the parent instead of
    // the inflated view, and bind would then search from the parent. The parent is still passed so
    // its layout params can be applied to the root.
    View root = inflater.inflate(R.layout.activity_categories, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException. The view is attached before bind runs, so a bind failure happens after
    // it is already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in field order; findViewById searches rootView and its
   * descendants, and rootView must itself be the LinearLayout root. Example: if
   * cardCategoryCollection and cardCategoryFavorites are found but cardOwn is not, id holds
   * R.id.cardOwn at the break and the exception names it; later views are never checked, so only
   * the first absent one is reported.
   */
  @NonNull
  public static ActivityCategoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every break jumps out of this labeled block to the throw below; the only normal exit is the
    // return at its end.
    missingId: {
      id = R.id.cardCategoryCollection;
      // findViewById is generic, so if a view of another class has this id, ClassCastException is
      // thrown at this assignment rather than the missing-view error. With duplicate ids, the
      // first match found in the depth-first search is the one bound.
      CardView cardCategoryCollection = rootView.findViewById(id);
      if (cardCategoryCollection == null) {
        break missingId;
      }

      id = R.id.cardCategoryFavorites;
      CardView cardCategoryFavorites = rootView.findViewById(id);
      if (cardCategoryFavorites == null) {
        break missingId;
      }

      id = R.id.cardOwn;
      CardView cardOwn = rootView.findViewById(id);
      if (cardOwn == null) {
        break missingId;
      }

      // This and several later ids are read from com.velmerel.facts.R, not the imported R. Each must
      // still match a view inside this layout, or bind throws at this point.
      id = com.velmerel.facts.R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      // Back on the imported R; which R class each remaining lookup reads varies from one lookup
      // to the next and does not follow the view type.
      id = R.id.imgArrowSearchQuotes;
      ImageView imgArrowSearchQuotes = rootView.findViewById(id);
      if (imgArrowSearchQuotes == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.imgLockSearch;
      ImageView imgLockSearch = rootView.findViewById(id);
      if (imgLockSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.imgSelectedCollection;
      ImageView imgSelectedCollection = rootView.findViewById(id);
      if (imgSelectedCollection == null) {
        break missingId;
      }

      id = R.id.imgSelectedFavorites;
      ImageView imgSelectedFavorites = rootView.findViewById(id);
      if (imgSelectedFavorites == null) {
        break missingId;
      }

      id = R.id.imgSelectedOwn;
      ImageView imgSelectedOwn = rootView.findViewById(id);
      if (imgSelectedOwn == null) {
        break missingId;
      }

      // The ivBackground fields are RelativeLayout, not ImageView, so the views under these three
      // ids must be RelativeLayout or a subclass for the assignments to succeed.
      id = R.id.ivBackgroundCollection;
      RelativeLayout ivBackgroundCollection = rootView.findViewById(id);
      if (ivBackgroundCollection == null) {
        break missingId;
      }

      id = R.id.ivBackgroundFavorites;
      RelativeLayout ivBackgroundFavorites = rootView.findViewById(id);
      if (ivBackgroundFavorites == null) {
        break missingId;
      }

      id = R.id.ivBackgroundOwn;
      RelativeLayout ivBackgroundOwn = rootView.findViewById(id);
      if (ivBackgroundOwn == null) {
        break missingId;
      }

      id = R.id.ivCategoryCollection;
      ImageView ivCategoryCollection = rootView.findViewById(id);
      if (ivCategoryCollection == null) {
        break missingId;
      }

      id = R.id.ivCategoryFavorites;
      ImageView ivCategoryFavorites = rootView.findViewById(id);
      if (ivCategoryFavorites == null) {
        break missingId;
      }

      id = R.id.ivCategoryOwn;
      ImageView ivCategoryOwn = rootView.findViewById(id);
      if (ivCategoryOwn == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayoutCompat linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = R.id.linearCategories;
      LinearLayout linearCategories = rootView.findViewById(id);
      if (linearCategories == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.linearIam;
      LinearLayout linearIam = rootView.findViewById(id);
      if (linearIam == null) {
        break missingId;
      }

      id = R.id.linearMakeYourMix;
      LinearLayout linearMakeYourMix = rootView.findViewById(id);
      if (linearMakeYourMix == null) {
        break missingId;
      }

      id = R.id.linearSearch;
      LinearLayout linearSearch = rootView.findViewById(id);
      if (linearSearch == null) {
        break missingId;
      }

      id = R.id.linearSearchQuotes;
      LinearLayout linearSearchQuotes = rootView.findViewById(id);
      if (linearSearchQuotes == null) {
        break missingId;
      }

      id = R.id.linearSuggestions;
      LinearLayout linearSuggestions = rootView.findViewById(id);
      if (linearSuggestions == null) {
        break missingId;
      }

      id = R.id.listCategories;
      RecyclerView listCategories = rootView.findViewById(id);
      if (listCategories == null) {
        break missingId;
      }

      id = R.id.listCategoriesSearch;
      RecyclerView listCategoriesSearch = rootView.findViewById(id);
      if (listCategoriesSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.listSuggestions;
      RecyclerView listSuggestions = rootView.findViewById(id);
      if (listSuggestions == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      // Typed AppCompatButton, so a plain TextView under txtMakeYourMix would fail this assignment
      // with ClassCastException.
      id = R.id.txtMakeYourMix;
      AppCompatButton txtMakeYourMix = rootView.findViewById(id);
      if (txtMakeYourMix == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtNameCollection;
      AppCompatTextView txtNameCollection = rootView.findViewById(id);
      if (txtNameCollection == null) {
        break missingId;
      }

      id = R.id.txtNameFavorites;
      AppCompatTextView txtNameFavorites = rootView.findViewById(id);
      if (txtNameFavorites == null) {
        break missingId;
      }

      id = R.id.txtNameOwn;
      AppCompatTextView txtNameOwn = rootView.findViewById(id);
      if (txtNameOwn == null) {
        break missingId;
      }

      id = R.id.txtQuotesSearch;
      AppCompatTextView txtQuotesSearch = rootView.findViewById(id);
      if (txtQuotesSearch == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtUnlockAll;
      AppCompatTextView txtUnlockAll = rootView.findViewById(id);
      if (txtUnlockAll == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every id above matched a non-null view.
      id = com.velmerel.facts.R.id.txtsuggestions;
      AppCompatTextView txtsuggestions = rootView.findViewById(id);
      if (txtsuggestions == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a missing view is reported before a root
      // that is not a LinearLayout fails with ClassCastException.
      return new ActivityCategoriesBinding((LinearLayout) rootView, cardCategoryCollection,
          cardCategoryFavorites, cardOwn, editSearch, imgArrowSearchQuotes, imgClearSearch,
          imgLockSearch, imgSearch, imgSelectedCollection, imgSelectedFavorites, imgSelectedOwn,
          ivBackgroundCollection, ivBackgroundFavorites, ivBackgroundOwn, ivCategoryCollection,
          ivCategoryFavorites, ivCategoryOwn, ivClose, linearButtons, linearCategories,
          linearDivider, linearEmpty, linearIam, linearMakeYourMix, linearSearch, linearSearchQuotes,
          linearSuggestions, listCategories, listCategoriesSearch, listSuggestions, relativeSearch,
          scroll, txtMakeYourMix, txtNameCollection, txtNameFavorites, txtNameOwn, txtQuotesSearch,
          txtSection, txtUnlockAll, txtsuggestions);
    }
    // Reached only by a break, so id holds the one lookup that returned null; getResourceName
    // turns it into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding object exists, so a failed bind leaves no partial result behind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_quote layout, whose RelativeLayout root carries image views, a LinearLayout,
 * several RelativeLayout children, a Guideline and two custom views, TextViewStroke and
 * ThemeBackgroundView. Both inflate overloads hand the inflated root to bind, which resolves
 * eighteen children by id in field order, casts the root itself into llQuoteView, and throws on
 * the first missing child. Every field of a returned binding is therefore non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.velmerel.utils.customviews.TextViewStroke;
import com.velmerel.utils.customviews.ThemeBackgroundView;

public final class FragmentQuoteBinding implements ViewBinding {
  /**
   * A RelativeLayout, so getRoot returns that type here; bind stores the same object in
   * llQuoteView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivInfoQuote;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout linearFooter;

  /**
   * Holds the root itself, not a child; despite the ll prefix its type is RelativeLayout.
   */
  @NonNull
  public final RelativeLayout llQuoteView;

  @NonNull
  public final RelativeLayout relativeFavorite;

  @NonNull
  public final RelativeLayout relativeInfoQuote;

  @NonNull
  public final RelativeLayout relativeShare;

  /**
   * Custom view types from com.velmerel.utils.customviews; bind only requires that views with
   * these ids exist and are of these classes.
   */
  @NonNull
  public final TextViewStroke txtQuote;

  @NonNull
  public final ThemeBackgroundView soundPlayer;

  @NonNull
  public final ImageView ivQuoteBackground;

  /**
   * bind requires a Guideline with this id even though the root is a RelativeLayout; findViewById
   * searches the whole tree, so it may sit under any nested parent.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RelativeLayout relativeSoundVocabulary;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final ImageView ivThird;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivExtra;

  /**
   * Private; instances come only from bind once every lookup has succeeded.
   */
  private FragmentQuoteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull ImageView ivFavorite, @NonNull ImageView ivInfoQuote, @NonNull ImageView ivShare,
      @NonNull LinearLayout linearFooter, @NonNull RelativeLayout llQuoteView,
      @NonNull RelativeLayout relativeFavorite, @NonNull RelativeLayout relativeInfoQuote,
      @NonNull RelativeLayout relativeShare, @NonNull TextViewStroke txtQuote,
      @NonNull ThemeBackgroundView soundPlayer, @NonNull ImageView ivQuoteBackground,
      @NonNull Guideline guideline, @NonNull RelativeLayout relativeSoundVocabulary,
      @NonNull ImageView btnEdit, @NonNull ImageView btnFavorite, @NonNull ImageView ivThird,
      @NonNull ImageView ivAdd, @NonNull ImageView ivExtra) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivFavorite = ivFavorite;
    this.ivInfoQuote = ivInfoQuote;
    this.ivShare = ivShare;
    this.linearFooter = linearFooter;
    this.llQuoteView = llQuoteView;
    this.relativeFavorite = relativeFavorite;
    this.relativeInfoQuote = relativeInfoQuote;
    this.relativeShare = relativeShare;
    this.txtQuote = txtQuote;
    this.soundPlayer = soundPlayer;
    this.ivQuoteBackground = ivQuoteBackground;
    this.guideline = guideline;
    this.relativeSoundVocabulary = relativeSoundVocabulary;
    this.btnEdit = btnEdit;
    this.btnFavorite = btnFavorite;
    this.ivThird = ivThird;
    this.ivAdd = ivAdd;
    this.ivExtra = ivExtra;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets this layout's root rather than the parent, then attaches by
    // hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup leaves this block past the return, and the throw below reports the id
    // assigned just before it.
    missingId: {
      id = R.id.bg;
      ImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = rootView.findViewById(id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivInfoQuote;
      ImageView ivInfoQuote = rootView.findViewById(id);
      if (ivInfoQuote == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.linearFooter;
      LinearLayout linearFooter = rootView.findViewById(id);
      if (linearFooter == null) {
        break missingId;
      }

      // Cast, not looked up; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout llQuoteView = (RelativeLayout) rootView;

      id = R.id.relativeFavorite;
      RelativeLayout relativeFavorite = rootView.findViewById(id);
      if (relativeFavorite == null) {
        break missingId;
      }

      id = R.id.relativeInfoQuote;
      RelativeLayout relativeInfoQuote = rootView.findViewById(id);
      if (relativeInfoQuote == null) {
        break missingId;
      }

      id = R.id.relativeShare;
      RelativeLayout relativeShare = rootView.findViewById(id);
      if (relativeShare == null) {
        break missingId;
      }

      // From here on every id is read from com.velmerel.facts.R rather than the imported R; the
      // lookups behave the same, but these ids must exist in that class for this file to compile.
      id = com.velmerel.facts.R.id.txtQuote;
      TextViewStroke txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.soundPlayer;
      ThemeBackgroundView soundPlayer = rootView.findViewById(id);
      if (soundPlayer == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivQuoteBackground;
      ImageView ivQuoteBackground = rootView.findViewById(id);
      if (ivQuoteBackground == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeSoundVocabulary;
      RelativeLayout relativeSoundVocabulary = rootView.findViewById(id);
      if (relativeSoundVocabulary == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.btnEdit;
      ImageView btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.btnFavorite;
      ImageView btnFavorite = rootView.findViewById(id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivThird;
      ImageView ivThird = rootView.findViewById(id);
      if (ivThird == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivAdd;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.ivExtra;
      ImageView ivExtra = rootView.findViewById(id);
      if (ivExtra == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views.
      return new FragmentQuoteBinding((RelativeLayout) rootView, bg, ivFavorite, ivInfoQuote,
          ivShare, linearFooter, llQuoteView, relativeFavorite, relativeInfoQuote, relativeShare,
          txtQuote, soundPlayer, ivQuoteBackground, guideline, relativeSoundVocabulary, btnEdit,
          btnFavorite, ivThird, ivAdd, ivExtra);
    }
    // getResourceName gives the full package:type/entry name of the failed id, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

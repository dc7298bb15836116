/*
 * Wraps the inflated activity_mood_recommended layout and holds sixteen child views under a
 * RelativeLayout root: images, a button, containers, a list and two text views. Both inflate
 * overloads end in bind, which looks up the sixteen views in field order, each through
 * findViewById on the root and its descendants. One missing view aborts the whole binding with an
 * exception naming it, so a returned binding never holds a partial set of views. Only bind calls
 * the private constructor.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityMoodRecommendedBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout. A root of any other type makes bind throw
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final AppCompatButton btnHistory;

  @NonNull
  public final RelativeLayout cardQuote;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout linearFooter;

  @NonNull
  public final RecyclerView listCategoriesRecommended;

  @NonNull
  public final RelativeLayout relativeBar;

  @NonNull
  public final RelativeLayout relativeFavorite;

  @NonNull
  public final RelativeLayout relativeMore;

  @NonNull
  public final RelativeLayout relativeShare;

  @NonNull
  public final AppCompatTextView txtQuestion;

  @NonNull
  public final AppCompatTextView txtQuote;

  /**
   * Parameter order must match the argument list in bind exactly. Several neighbouring parameters
   * share a type, so a swap would still compile but store views in the wrong fields.
   */
  private ActivityMoodRecommendedBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull AppCompatButton btnHistory, @NonNull RelativeLayout cardQuote,
      @NonNull ImageView ivClose, @NonNull ImageView ivFavorite, @NonNull ImageView ivHistory,
      @NonNull ImageView ivMore, @NonNull ImageView ivShare, @NonNull LinearLayout linearFooter,
      @NonNull RecyclerView listCategoriesRecommended, @NonNull RelativeLayout relativeBar,
      @NonNull RelativeLayout relativeFavorite, @NonNull RelativeLayout relativeMore,
      @NonNull RelativeLayout relativeShare, @NonNull AppCompatTextView txtQuestion,
      @NonNull AppCompatTextView txtQuote) {
    this.rootView = rootView;
    this.bg = bg;
    this.btnHistory = btnHistory;
    this.cardQuote = cardQuote;
    this.ivClose = ivClose;
    this.ivFavorite = ivFavorite;
    this.ivHistory = ivHistory;
    this.ivMore = ivMore;
    this.ivShare = ivShare;
    this.linearFooter = linearFooter;
    this.listCategoriesRecommended = listCategoriesRecommended;
    this.relativeBar = relativeBar;
    this.relativeFavorite = relativeFavorite;
    this.relativeMore = relativeMore;
    this.relativeShare = relativeShare;
    this.txtQuestion = txtQuestion;
    this.txtQuote = txtQuote;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the inflater drops the root's layout attributes that need a parent, and
   * nothing is attached.
   */
  @NonNull
  public static ActivityMoodRecommendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoodRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root. The real attach is the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mood_recommended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoodRecommendedBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // Lookups follow field order, so the earliest missing view is the one reported. For example,
    // without the bg view every other lookup is skipped and the message names bg.
    missingId: {
      id = R.id.bg;
      ImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      AppCompatButton btnHistory = rootView.findViewById(id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.cardQuote;
      RelativeLayout cardQuote = rootView.findViewById(id);
      if (cardQuote == null) {
        break missingId;
      }

      // ivClose, relativeMore and txtQuote take their ids from com.velmerel.facts.R. Every other id
      // comes from com.velmerel.cheerleader.R, so the layout must hold views with both sets.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = rootView.findViewById(id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      ImageView ivHistory = rootView.findViewById(id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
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

      id = R.id.listCategoriesRecommended;
      RecyclerView listCategoriesRecommended = rootView.findViewById(id);
      if (listCategoriesRecommended == null) {
        break missingId;
      }

      id = R.id.relativeBar;
      RelativeLayout relativeBar = rootView.findViewById(id);
      if (relativeBar == null) {
        break missingId;
      }

      id = R.id.relativeFavorite;
      RelativeLayout relativeFavorite = rootView.findViewById(id);
      if (relativeFavorite == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.relativeMore;
      RelativeLayout relativeMore = rootView.findViewById(id);
      if (relativeMore == null) {
        break missingId;
      }

      id = R.id.relativeShare;
      RelativeLayout relativeShare = rootView.findViewById(id);
      if (relativeShare == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      AppCompatTextView txtQuestion = rootView.findViewById(id);
      if (txtQuestion == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      // All sixteen views are non-null here, because the block reaches this return only when no
      // lookup broke out.
      return new ActivityMoodRecommendedBinding((RelativeLayout) rootView, bg, btnHistory,
          cardQuote, ivClose, ivFavorite, ivHistory, ivMore, ivShare, linearFooter,
          listCategoriesRecommended, relativeBar, relativeFavorite, relativeMore, relativeShare,
          txtQuestion, txtQuote);
    }
    // id holds the value of the last assignment, which is the lookup that failed, because each id
    // is assigned just before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds each required view of the activity_make_theme layout to a typed final field, so callers
 * can reach every view without looking it up themselves. inflate builds the layout without
 * attaching it and passes the root to bind. bind can also be called directly on a root that was
 * inflated elsewhere. bind looks up the ids one after another inside a labeled block and stops at
 * the first id that finds nothing, throwing a NullPointerException that names it. Only when every
 * lookup succeeds does it call the private constructor, and the instance keeps no state beyond
 * these fields.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;
import com.velmerel.utils.customviews.ZoomImageView;

/**
 * Instances come only from bind, because the constructor is private, so a caller never holds a
 * partly filled binding.
 */
public final class ActivityMakeThemeBinding implements ViewBinding {
  /**
   * This is the inflated layout root. bind casts it to RelativeLayout, so a root of any other
   * class fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZoomImageView bg;

  @NonNull
  public final CardView cardBackground;

  @NonNull
  public final CardView cardShadow;

  @NonNull
  public final CardView cardText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgCloseMenu;

  @NonNull
  public final ImageView imgOpenMenu;

  @NonNull
  public final ImageView ivAlign;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout linearAlign;

  @NonNull
  public final LinearLayout linearBackground;

  @NonNull
  public final LinearLayout linearBackgroundCard;

  @NonNull
  public final LinearLayout linearCapitals;

  @NonNull
  public final LinearLayout linearColorConfig;

  @NonNull
  public final LinearLayout linearFont;

  @NonNull
  public final LinearLayout linearImage;

  /**
   * This is the same object as rootView. bind takes it from the root itself rather than by id, so
   * it is public while rootView stays private behind getRoot.
   */
  @NonNull
  public final RelativeLayout linearMain;

  @NonNull
  public final LinearLayout linearMenu;

  @NonNull
  public final LinearLayout linearShadow;

  @NonNull
  public final LinearLayout linearShadowCard;

  @NonNull
  public final LinearLayout linearSize;

  @NonNull
  public final LinearLayout linearText;

  @NonNull
  public final LinearLayout linearTextCard;

  @NonNull
  public final LinearLayout linearTextConfig;

  @NonNull
  public final RelativeLayout relativeBar;

  @NonNull
  public final RelativeLayout relativeBgSave;

  @NonNull
  public final RelativeLayout relativeCloseMenu;

  @NonNull
  public final RelativeLayout relativeOpenMenu;

  @NonNull
  public final RelativeLayout relativeQuote;

  @NonNull
  public final AppCompatTextView txtCapitalize;

  @NonNull
  public final AppCompatTextView txtCategories;

  @NonNull
  public final AppCompatTextView txtFont;

  @NonNull
  public final AppCompatTextView txtQuote;

  @NonNull
  public final AppCompatTextView txtReminders;

  @NonNull
  public final AppCompatTextView txtSave;

  @NonNull
  public final AppCompatTextView txtSize;

  @NonNull
  public final AppCompatTextView txtThemes;

  @NonNull
  public final TextView txtTitle;

  /**
   * The constructor only stores its arguments, because bind, its only caller, has already checked
   * each one for null.
   */
  private ActivityMakeThemeBinding(@NonNull RelativeLayout rootView, @NonNull ZoomImageView bg,
      @NonNull CardView cardBackground, @NonNull CardView cardShadow, @NonNull CardView cardText,
      @NonNull View divider, @NonNull ImageView imgCloseMenu, @NonNull ImageView imgOpenMenu,
      @NonNull ImageView ivAlign, @NonNull ImageView ivClose, @NonNull ImageView ivImage,
      @NonNull LinearLayout linearAlign, @NonNull LinearLayout linearBackground,
      @NonNull LinearLayout linearBackgroundCard, @NonNull LinearLayout linearCapitals,
      @NonNull LinearLayout linearColorConfig, @NonNull LinearLayout linearFont,
      @NonNull LinearLayout linearImage, @NonNull RelativeLayout linearMain,
      @NonNull LinearLayout linearMenu, @NonNull LinearLayout linearShadow,
      @NonNull LinearLayout linearShadowCard, @NonNull LinearLayout linearSize,
      @NonNull LinearLayout linearText, @NonNull LinearLayout linearTextCard,
      @NonNull LinearLayout linearTextConfig, @NonNull RelativeLayout relativeBar,
      @NonNull RelativeLayout relativeBgSave, @NonNull RelativeLayout relativeCloseMenu,
      @NonNull RelativeLayout relativeOpenMenu, @NonNull RelativeLayout relativeQuote,
      @NonNull AppCompatTextView txtCapitalize, @NonNull AppCompatTextView txtCategories,
      @NonNull AppCompatTextView txtFont, @NonNull AppCompatTextView txtQuote,
      @NonNull AppCompatTextView txtReminders, @NonNull AppCompatTextView txtSave,
      @NonNull AppCompatTextView txtSize, @NonNull AppCompatTextView txtThemes,
      @NonNull TextView txtTitle) {
    // The assignments follow the parameter order, which follows the lookup order in bind. Adding a
    // view means a new field, a new parameter, an assignment here and a lookup in bind.
    this.rootView = rootView;
    this.bg = bg;
    this.cardBackground = cardBackground;
    this.cardShadow = cardShadow;
    this.cardText = cardText;
    this.divider = divider;
    this.imgCloseMenu = imgCloseMenu;
    this.imgOpenMenu = imgOpenMenu;
    this.ivAlign = ivAlign;
    this.ivClose = ivClose;
    this.ivImage = ivImage;
    this.linearAlign = linearAlign;
    this.linearBackground = linearBackground;
    this.linearBackgroundCard = linearBackgroundCard;
    this.linearCapitals = linearCapitals;
    this.linearColorConfig = linearColorConfig;
    this.linearFont = linearFont;
    this.linearImage = linearImage;
    this.linearMain = linearMain;
    this.linearMenu = linearMenu;
    this.linearShadow = linearShadow;
    this.linearShadowCard = linearShadowCard;
    this.linearSize = linearSize;
    this.linearText = linearText;
    this.linearTextCard = linearTextCard;
    this.linearTextConfig = linearTextConfig;
    this.relativeBar = relativeBar;
    this.relativeBgSave = relativeBgSave;
    this.relativeCloseMenu = relativeCloseMenu;
    this.relativeOpenMenu = relativeOpenMenu;
    this.relativeQuote = relativeQuote;
    this.txtCapitalize = txtCapitalize;
    this.txtCategories = txtCategories;
    this.txtFont = txtFont;
    this.txtQuote = txtQuote;
    this.txtReminders = txtReminders;
    this.txtSave = txtSave;
    this.txtSize = txtSize;
    this.txtThemes = txtThemes;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout object that is exposed as linearMain.
    return rootView;
  }

  @NonNull
  public static ActivityMakeThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is left detached and its root-level layout params are
    // not resolved against any parent.
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached and attached afterwards when asked, so inflate returns
   * the layout root rather than parent. Passing attachToParent true with a null parent ends in a
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityMakeThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_make_theme, parent, false);
    // Attaching happens before bind, but either way the lookups search only within root, so the
    // result is the same.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id, so removing or renaming an id in
    // the layout fails here at runtime.
    return bind(root);
  }

  /**
   * Works on any root whose subtree holds a view for every required id. The root itself must be a
   * RelativeLayout.
   */
  @NonNull
  public static ActivityMakeThemeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, and the message below reports it.
    int id;
    // Each break leaves this block and skips the return, so execution falls through to the throw.
    // Lookups stop at the first missing id, and later ids are never checked.
    missingId: {
      id = R.id.bg;
      // findViewById searches rootView and its descendants. The result is cast to the declared
      // type on assignment, so a view of another class under this id throws a ClassCastException
      // rather than reaching the null check.
      ZoomImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      CardView cardBackground = rootView.findViewById(id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.cardShadow;
      CardView cardShadow = rootView.findViewById(id);
      if (cardShadow == null) {
        break missingId;
      }

      id = R.id.cardText;
      CardView cardText = rootView.findViewById(id);
      if (cardText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imgCloseMenu;
      ImageView imgCloseMenu = rootView.findViewById(id);
      if (imgCloseMenu == null) {
        break missingId;
      }

      id = R.id.imgOpenMenu;
      ImageView imgOpenMenu = rootView.findViewById(id);
      if (imgOpenMenu == null) {
        break missingId;
      }

      id = R.id.ivAlign;
      ImageView ivAlign = rootView.findViewById(id);
      if (ivAlign == null) {
        break missingId;
      }

      // This id is read from com.velmerel.facts.R, not the imported R. The lookup finds the view only
      // if that constant equals the id used in activity_make_theme.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.linearAlign;
      LinearLayout linearAlign = rootView.findViewById(id);
      if (linearAlign == null) {
        break missingId;
      }

      id = R.id.linearBackground;
      LinearLayout linearBackground = rootView.findViewById(id);
      if (linearBackground == null) {
        break missingId;
      }

      id = R.id.linearBackgroundCard;
      LinearLayout linearBackgroundCard = rootView.findViewById(id);
      if (linearBackgroundCard == null) {
        break missingId;
      }

      id = R.id.linearCapitals;
      LinearLayout linearCapitals = rootView.findViewById(id);
      if (linearCapitals == null) {
        break missingId;
      }

      id = R.id.linearColorConfig;
      LinearLayout linearColorConfig = rootView.findViewById(id);
      if (linearColorConfig == null) {
        break missingId;
      }

      id = R.id.linearFont;
      LinearLayout linearFont = rootView.findViewById(id);
      if (linearFont == null) {
        break missingId;
      }

      id = R.id.linearImage;
      LinearLayout linearImage = rootView.findViewById(id);
      if (linearImage == null) {
        break missingId;
      }

      // There is no lookup here: the root itself serves as linearMain. This step cannot break out,
      // and id keeps the value set for linearImage.
      RelativeLayout linearMain = (RelativeLayout) rootView;

      id = R.id.linearMenu;
      LinearLayout linearMenu = rootView.findViewById(id);
      if (linearMenu == null) {
        break missingId;
      }

      id = R.id.linearShadow;
      LinearLayout linearShadow = rootView.findViewById(id);
      if (linearShadow == null) {
        break missingId;
      }

      id = R.id.linearShadowCard;
      LinearLayout linearShadowCard = rootView.findViewById(id);
      if (linearShadowCard == null) {
        break missingId;
      }

      id = R.id.linearSize;
      LinearLayout linearSize = rootView.findViewById(id);
      if (linearSize == null) {
        break missingId;
      }

      id = R.id.linearText;
      LinearLayout linearText = rootView.findViewById(id);
      if (linearText == null) {
        break missingId;
      }

      id = R.id.linearTextCard;
      LinearLayout linearTextCard = rootView.findViewById(id);
      if (linearTextCard == null) {
        break missingId;
      }

      id = R.id.linearTextConfig;
      LinearLayout linearTextConfig = rootView.findViewById(id);
      if (linearTextConfig == null) {
        break missingId;
      }

      id = R.id.relativeBar;
      RelativeLayout relativeBar = rootView.findViewById(id);
      if (relativeBar == null) {
        break missingId;
      }

      id = R.id.relativeBgSave;
      RelativeLayout relativeBgSave = rootView.findViewById(id);
      if (relativeBgSave == null) {
        break missingId;
      }

      id = R.id.relativeCloseMenu;
      RelativeLayout relativeCloseMenu = rootView.findViewById(id);
      if (relativeCloseMenu == null) {
        break missingId;
      }

      id = R.id.relativeOpenMenu;
      RelativeLayout relativeOpenMenu = rootView.findViewById(id);
      if (relativeOpenMenu == null) {
        break missingId;
      }

      id = R.id.relativeQuote;
      RelativeLayout relativeQuote = rootView.findViewById(id);
      if (relativeQuote == null) {
        break missingId;
      }

      id = R.id.txtCapitalize;
      AppCompatTextView txtCapitalize = rootView.findViewById(id);
      if (txtCapitalize == null) {
        break missingId;
      }

      id = R.id.txtCategories;
      AppCompatTextView txtCategories = rootView.findViewById(id);
      if (txtCategories == null) {
        break missingId;
      }

      id = R.id.txtFont;
      AppCompatTextView txtFont = rootView.findViewById(id);
      if (txtFont == null) {
        break missingId;
      }

      // Also read from com.velmerel.facts.R, under the same condition as ivClose above.
      id = com.velmerel.facts.R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      id = R.id.txtReminders;
      AppCompatTextView txtReminders = rootView.findViewById(id);
      if (txtReminders == null) {
        break missingId;
      }

      id = R.id.txtSave;
      AppCompatTextView txtSave = rootView.findViewById(id);
      if (txtSave == null) {
        break missingId;
      }

      id = R.id.txtSize;
      AppCompatTextView txtSize = rootView.findViewById(id);
      if (txtSize == null) {
        break missingId;
      }

      id = R.id.txtThemes;
      AppCompatTextView txtThemes = rootView.findViewById(id);
      if (txtThemes == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      // txtTitle is declared as a plain TextView, so any TextView subclass under this id passes
      // the cast.
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root is cast again here and passed
      // both as rootView and as linearMain.
      return new ActivityMakeThemeBinding((RelativeLayout) rootView, bg, cardBackground, cardShadow,
          cardText, divider, imgCloseMenu, imgOpenMenu, ivAlign, ivClose, ivImage, linearAlign,
          linearBackground, linearBackgroundCard, linearCapitals, linearColorConfig, linearFont,
          linearImage, linearMain, linearMenu, linearShadow, linearShadowCard, linearSize,
          linearText, linearTextCard, linearTextConfig, relativeBar, relativeBgSave,
          relativeCloseMenu, relativeOpenMenu, relativeQuote, txtCapitalize, txtCategories, txtFont,
          txtQuote, txtReminders, txtSave, txtSize, txtThemes, txtTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so an unfound txtSave
    // is reported by its resource name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, which inflate passes on unchanged to its
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_more layout. inflate builds the view tree from
 * that layout and passes its root to bind. bind looks up each required child by id and passes them
 * all to the private constructor. bind checks the views one at a time, in the same order as the
 * fields, and stops at the first one that is absent; it turns that id into a resource name for a
 * NullPointerException message, so a binding object exists only when every field could be filled.
 * The premium section is stored as a nested LayoutGoPremiumBinding rather than as a plain view,
 * and instances hold nothing but these final references.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.SettingsItemView;

/**
 * Holds one final reference per required view, exposed as public fields. The constructor is
 * private and reached only after every lookup in bind has found its view, so no field of a
 * constructed instance is null.
 */
public final class ActivityMoreBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree and the value getRoot returns; bind supplies it by
   * casting the view it was given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgArrowAppIcon;

  @NonNull
  public final ImageView imgArrowCollections;

  @NonNull
  public final ImageView imgArrowFavorites;

  @NonNull
  public final ImageView imgArrowMood;

  @NonNull
  public final ImageView imgArrowOwn;

  @NonNull
  public final ImageView imgArrowPastQuotes;

  @NonNull
  public final ImageView imgArrowPractice;

  @NonNull
  public final ImageView imgArrowReminders;

  @NonNull
  public final ImageView imgArrowSearch;

  @NonNull
  public final ImageView imgArrowSettings;

  @NonNull
  public final ImageView imgArrowWidget;

  @NonNull
  public final ImageView imgCollections;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final ImageView imgMood;

  @NonNull
  public final ImageView imgOwn;

  @NonNull
  public final ImageView imgPastQuotes;

  @NonNull
  public final ImageView imgPractice;

  @NonNull
  public final ImageView imgReminders;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView imgSettings;

  @NonNull
  public final ImageView imgWidget;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final RelativeLayout relativeAppIcon;

  @NonNull
  public final RelativeLayout relativeCollections;

  /**
   * This field is declared as SettingsItemView, not RelativeLayout like its neighbours. The view
   * carrying this id must be that class or a subclass, or the typed lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SettingsItemView relativeFavorites;

  @NonNull
  public final RelativeLayout relativeMood;

  @NonNull
  public final RelativeLayout relativeOwn;

  @NonNull
  public final RelativeLayout relativePastQuotes;

  @NonNull
  public final RelativeLayout relativePractice;

  @NonNull
  public final RelativeLayout relativeReminders;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final RelativeLayout relativeSettings;

  @NonNull
  public final RelativeLayout relativeWidget;

  /**
   * scrollMenu and scrollView are two separate ScrollView fields found under different id names,
   * and bind requires both.
   */
  @NonNull
  public final ScrollView scrollMenu;

  @NonNull
  public final AppCompatTextView txtCollections;

  @NonNull
  public final AppCompatTextView txtFavorites;

  @NonNull
  public final AppCompatTextView txtOwn;

  @NonNull
  public final AppCompatTextView txtPastQuotes;

  @NonNull
  public final AppCompatTextView txtPractice;

  @NonNull
  public final AppCompatTextView txtSearch;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View viewDivider;

  /**
   * relativeHistory and relativeWidgets are also SettingsItemView. relativeWidgets is looked up
   * under a different id name from relativeWidget, and each is required on its own.
   */
  @NonNull
  public final SettingsItemView relativeHistory;

  @NonNull
  public final SettingsItemView relativeWidgets;

  /**
   * Holds the LayoutGoPremiumBinding that bind creates from the view found under layoutGoPremium,
   * not that view itself.
   */
  @NonNull
  public final LayoutGoPremiumBinding layoutGoPremium;

  /**
   * Only bind calls this, with every argument already found. Each field is assigned once, from the
   * argument of the same name. Argument order must match the call in bind, because swapping two
   * ImageView arguments would still compile but wire the wrong views.
   */
  private ActivityMoreBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnGoPremium,
      @NonNull ImageView imgAppIcon, @NonNull ImageView imgArrowAppIcon,
      @NonNull ImageView imgArrowCollections, @NonNull ImageView imgArrowFavorites,
      @NonNull ImageView imgArrowMood, @NonNull ImageView imgArrowOwn,
      @NonNull ImageView imgArrowPastQuotes, @NonNull ImageView imgArrowPractice,
      @NonNull ImageView imgArrowReminders, @NonNull ImageView imgArrowSearch,
      @NonNull ImageView imgArrowSettings, @NonNull ImageView imgArrowWidget,
      @NonNull ImageView imgCollections, @NonNull ImageView imgFavorites, @NonNull ImageView imgMood,
      @NonNull ImageView imgOwn, @NonNull ImageView imgPastQuotes, @NonNull ImageView imgPractice,
      @NonNull ImageView imgReminders, @NonNull ImageView imgSearch, @NonNull ImageView imgSettings,
      @NonNull ImageView imgWidget, @NonNull ImageView ivArrow, @NonNull View linearDivider,
      @NonNull RelativeLayout relativeAppIcon, @NonNull RelativeLayout relativeCollections,
      @NonNull SettingsItemView relativeFavorites, @NonNull RelativeLayout relativeMood,
      @NonNull RelativeLayout relativeOwn, @NonNull RelativeLayout relativePastQuotes,
      @NonNull RelativeLayout relativePractice, @NonNull RelativeLayout relativeReminders,
      @NonNull RelativeLayout relativeSearch, @NonNull RelativeLayout relativeSettings,
      @NonNull RelativeLayout relativeWidget, @NonNull ScrollView scrollMenu,
      @NonNull AppCompatTextView txtCollections, @NonNull AppCompatTextView txtFavorites,
      @NonNull AppCompatTextView txtOwn, @NonNull AppCompatTextView txtPastQuotes,
      @NonNull AppCompatTextView txtPractice, @NonNull AppCompatTextView txtSearch,
      @NonNull ImageView btnClose,
      @NonNull ScrollView scrollView,
      @NonNull View viewDivider,
      @NonNull SettingsItemView relativeHistory,
      @NonNull SettingsItemView relativeWidgets,
      @NonNull LayoutGoPremiumBinding layoutGoPremium) {
    this.rootView = rootView;
    this.btnGoPremium = btnGoPremium;
    this.imgAppIcon = imgAppIcon;
    this.imgArrowAppIcon = imgArrowAppIcon;
    this.imgArrowCollections = imgArrowCollections;
    this.imgArrowFavorites = imgArrowFavorites;
    this.imgArrowMood = imgArrowMood;
    this.imgArrowOwn = imgArrowOwn;
    this.imgArrowPastQuotes = imgArrowPastQuotes;
    this.imgArrowPractice = imgArrowPractice;
    this.imgArrowReminders = imgArrowReminders;
    this.imgArrowSearch = imgArrowSearch;
    this.imgArrowSettings = imgArrowSettings;
    this.imgArrowWidget = imgArrowWidget;
    this.imgCollections = imgCollections;
    this.imgFavorites = imgFavorites;
    this.imgMood = imgMood;
    this.imgOwn = imgOwn;
    this.imgPastQuotes = imgPastQuotes;
    this.imgPractice = imgPractice;
    this.imgReminders = imgReminders;
    this.imgSearch = imgSearch;
    this.imgSettings = imgSettings;
    this.imgWidget = imgWidget;
    this.ivArrow = ivArrow;
    this.linearDivider = linearDivider;
    this.relativeAppIcon = relativeAppIcon;
    this.relativeCollections = relativeCollections;
    this.relativeFavorites = relativeFavorites;
    this.relativeMood = relativeMood;
    this.relativeOwn = relativeOwn;
    this.relativePastQuotes = relativePastQuotes;
    this.relativePractice = relativePractice;
    this.relativeReminders = relativeReminders;
    this.relativeSearch = relativeSearch;
    this.relativeSettings = relativeSettings;
    this.relativeWidget = relativeWidget;
    this.scrollMenu = scrollMenu;
    this.txtCollections = txtCollections;
    this.txtFavorites = txtFavorites;
    this.txtOwn = txtOwn;
    this.txtPastQuotes = txtPastQuotes;
    this.txtPractice = txtPractice;
    this.txtSearch = txtSearch;
    this.btnClose = btnClose;
    this.scrollView = scrollView;
    this.viewDivider = viewDivider;
    this.relativeHistory = relativeHistory;
    this.relativeWidgets = relativeWidgets;
    this.layoutGoPremium = layoutGoPremium;
  }

  /**
   * Returns the view bind received, typed as LinearLayout; every field was found within this tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_more, optionally adds it to parent, then binds it. Passing attachToParent as
   * true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false for attaching lets it build layout parameters
    // suited to parent while leaving attachment to the step below. The view returned is the
    // layout's own root, not parent.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a layout missing a required id is reported by bind's
    // exception even though the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Each lookup is typed by the variable it is assigned to. A view with the right id but an
   * incompatible class therefore throws ClassCastException at the assignment, rather than taking
   * the missing-id path.
   */
  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so when a break leaves the block it still holds the id that
      // failed. For example, if btnGoPremium and imgAppIcon are both absent, bind stops at the
      // first check and the message names btnGoPremium.
      id = R.id.btnGoPremium;
      // findViewById checks rootView itself before its descendants, so the root can satisfy a
      // lookup if it carries that id.
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

      // Ids come from both com.velmerel.facts.R and com.velmerel.cheerleader.R. Whichever class is used, the
      // value must name an id present in the inflated layout, or the lookup returns null and bind
      // throws.
      id = com.velmerel.cheerleader.R.id.imgAppIcon;
      ImageView imgAppIcon = rootView.findViewById(id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowAppIcon;
      ImageView imgArrowAppIcon = rootView.findViewById(id);
      if (imgArrowAppIcon == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowCollections;
      ImageView imgArrowCollections = rootView.findViewById(id);
      if (imgArrowCollections == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowFavorites;
      ImageView imgArrowFavorites = rootView.findViewById(id);
      if (imgArrowFavorites == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowMood;
      ImageView imgArrowMood = rootView.findViewById(id);
      if (imgArrowMood == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowOwn;
      ImageView imgArrowOwn = rootView.findViewById(id);
      if (imgArrowOwn == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowPastQuotes;
      ImageView imgArrowPastQuotes = rootView.findViewById(id);
      if (imgArrowPastQuotes == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowPractice;
      ImageView imgArrowPractice = rootView.findViewById(id);
      if (imgArrowPractice == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowReminders;
      ImageView imgArrowReminders = rootView.findViewById(id);
      if (imgArrowReminders == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowSearch;
      ImageView imgArrowSearch = rootView.findViewById(id);
      if (imgArrowSearch == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowSettings;
      ImageView imgArrowSettings = rootView.findViewById(id);
      if (imgArrowSettings == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgArrowWidget;
      ImageView imgArrowWidget = rootView.findViewById(id);
      if (imgArrowWidget == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgCollections;
      ImageView imgCollections = rootView.findViewById(id);
      if (imgCollections == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgFavorites;
      ImageView imgFavorites = rootView.findViewById(id);
      if (imgFavorites == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgMood;
      ImageView imgMood = rootView.findViewById(id);
      if (imgMood == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgOwn;
      ImageView imgOwn = rootView.findViewById(id);
      if (imgOwn == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgPastQuotes;
      ImageView imgPastQuotes = rootView.findViewById(id);
      if (imgPastQuotes == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgPractice;
      ImageView imgPractice = rootView.findViewById(id);
      if (imgPractice == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgReminders;
      ImageView imgReminders = rootView.findViewById(id);
      if (imgReminders == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.imgSettings;
      ImageView imgSettings = rootView.findViewById(id);
      if (imgSettings == null) {
        break missingId;
      }

      id = R.id.imgWidget;
      ImageView imgWidget = rootView.findViewById(id);
      if (imgWidget == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      // linearDivider is typed only as View, so a view of any class with this id is accepted.
      id = R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.relativeAppIcon;
      RelativeLayout relativeAppIcon = rootView.findViewById(id);
      if (relativeAppIcon == null) {
        break missingId;
      }

      id = R.id.relativeCollections;
      RelativeLayout relativeCollections = rootView.findViewById(id);
      if (relativeCollections == null) {
        break missingId;
      }

      id = R.id.relativeFavorites;
      SettingsItemView relativeFavorites = rootView.findViewById(id);
      if (relativeFavorites == null) {
        break missingId;
      }

      id = R.id.relativeMood;
      RelativeLayout relativeMood = rootView.findViewById(id);
      if (relativeMood == null) {
        break missingId;
      }

      id = R.id.relativeOwn;
      RelativeLayout relativeOwn = rootView.findViewById(id);
      if (relativeOwn == null) {
        break missingId;
      }

      id = R.id.relativePastQuotes;
      RelativeLayout relativePastQuotes = rootView.findViewById(id);
      if (relativePastQuotes == null) {
        break missingId;
      }

      id = R.id.relativePractice;
      RelativeLayout relativePractice = rootView.findViewById(id);
      if (relativePractice == null) {
        break missingId;
      }

      id = R.id.relativeReminders;
      RelativeLayout relativeReminders = rootView.findViewById(id);
      if (relativeReminders == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.relativeSettings;
      RelativeLayout relativeSettings = rootView.findViewById(id);
      if (relativeSettings == null) {
        break missingId;
      }

      id = R.id.relativeWidget;
      RelativeLayout relativeWidget = rootView.findViewById(id);
      if (relativeWidget == null) {
        break missingId;
      }

      id = R.id.scrollMenu;
      ScrollView scrollMenu = rootView.findViewById(id);
      if (scrollMenu == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtCollections;
      AppCompatTextView txtCollections = rootView.findViewById(id);
      if (txtCollections == null) {
        break missingId;
      }

      id = R.id.txtFavorites;
      AppCompatTextView txtFavorites = rootView.findViewById(id);
      if (txtFavorites == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtOwn;
      AppCompatTextView txtOwn = rootView.findViewById(id);
      if (txtOwn == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtPastQuotes;
      AppCompatTextView txtPastQuotes = rootView.findViewById(id);
      if (txtPastQuotes == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtPractice;
      AppCompatTextView txtPractice = rootView.findViewById(id);
      if (txtPractice == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtSearch;
      AppCompatTextView txtSearch = rootView.findViewById(id);
      if (txtSearch == null) {
        break missingId;
      }

      // btnClose is declared as ImageView here, so its view must be an ImageView or a subclass.
      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.relativeHistory;
      SettingsItemView relativeHistory = rootView.findViewById(id);
      if (relativeHistory == null) {
        break missingId;
      }

      id = R.id.relativeWidgets;
      SettingsItemView relativeWidgets = rootView.findViewById(id);
      if (relativeWidgets == null) {
        break missingId;
      }

      // The included section is first looked up as a plain View, so a missing include is reported
      // here under this id, before the nested bind runs.
      id = R.id.layoutGoPremium;
      View layoutGoPremium = rootView.findViewById(id);
      if (layoutGoPremium == null) {
        break missingId;
      }
      // The nested bind runs only after every other view has been found, so its checks come last;
      // anything it throws passes out of this method uncaught.
      LayoutGoPremiumBinding binding_layoutGoPremium = LayoutGoPremiumBinding.bind(layoutGoPremium);

      // Reached only when every lookup has succeeded. The cast of rootView to LinearLayout comes
      // after all the lookups, so a root of another class passes every id check and then fails
      // here with ClassCastException.
      return new ActivityMoreBinding((LinearLayout) rootView, btnGoPremium, imgAppIcon,
          imgArrowAppIcon, imgArrowCollections, imgArrowFavorites, imgArrowMood, imgArrowOwn,
          imgArrowPastQuotes, imgArrowPractice, imgArrowReminders, imgArrowSearch, imgArrowSettings,
          imgArrowWidget, imgCollections, imgFavorites, imgMood, imgOwn, imgPastQuotes, imgPractice,
          imgReminders, imgSearch, imgSettings, imgWidget, ivArrow, linearDivider, relativeAppIcon,
          relativeCollections, relativeFavorites, relativeMood, relativeOwn, relativePastQuotes,
          relativePractice, relativeReminders, relativeSearch, relativeSettings, relativeWidget,
          scrollMenu, txtCollections, txtFavorites, txtOwn, txtPastQuotes, txtPractice, txtSearch,
          btnClose, scrollView, viewDivider, relativeHistory, relativeWidgets, binding_layoutGoPremium);
    }
    // getResourceName maps the failing int id back to its full package:type/entry name for the
    // message. It throws Resources.NotFoundException instead if the id has no entry in those
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to a fixed prefix; if btnClose were the first absent view, the
    // message would end in id/btnClose.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

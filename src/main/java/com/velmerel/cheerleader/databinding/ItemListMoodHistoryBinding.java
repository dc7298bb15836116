/*
 * Binds the item_list_mood_history layout. inflate builds the tree, and bind finds an action image
 * and three texts by id, reusing the RelativeLayout root as relativeBackground. The ids come from
 * two R classes, the imported facts one and the fully qualified cheerleader one. A child not found
 * under its id stops binding with an exception naming that id.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemListMoodHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAction;

  @NonNull
  public final RelativeLayout relativeBackground;

  @NonNull
  public final AppCompatTextView txtCategories;

  @NonNull
  public final AppCompatTextView txtDate;

  @NonNull
  public final AppCompatTextView txtSituation;

  private ItemListMoodHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgAction, @NonNull RelativeLayout relativeBackground,
      @NonNull AppCompatTextView txtCategories, @NonNull AppCompatTextView txtDate,
      @NonNull AppCompatTextView txtSituation) {
    this.rootView = rootView;
    this.imgAction = imgAction;
    // This is the same object as rootView.
    this.relativeBackground = relativeBackground;
    this.txtCategories = txtCategories;
    this.txtDate = txtDate;
    this.txtSituation = txtSituation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListMoodHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListMoodHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false. When attachToParent is true, the root is added to parent
    // afterwards, which throws if parent is null.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_mood_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListMoodHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgAction;
      ImageView imgAction = rootView.findViewById(id);
      if (imgAction == null) {
        break missingId;
      }

      RelativeLayout relativeBackground = (RelativeLayout) rootView;

      // This id and txtSituation's are resolved through com.velmerel.cheerleader.R, while
      // imgAction and txtDate use the imported com.velmerel.facts.R.
      id = com.velmerel.cheerleader.R.id.txtCategories;
      AppCompatTextView txtCategories = rootView.findViewById(id);
      if (txtCategories == null) {
        break missingId;
      }

      // Lookups run in field order, so when several children are absent the message names the
      // first of them, for example txtCategories before txtDate.
      id = R.id.txtDate;
      AppCompatTextView txtDate = rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.txtSituation;
      AppCompatTextView txtSituation = rootView.findViewById(id);
      if (txtSituation == null) {
        break missingId;
      }

      return new ItemListMoodHistoryBinding((RelativeLayout) rootView, imgAction,
          relativeBackground, txtCategories, txtDate, txtSituation);
    }
    // id is whichever lookup ran last, so the message carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds item_category_section_iam, whose root LinearLayout is also exposed as layoutItem, plus a
 * ViewPager, a header text and a spacer found by id. inflate passes the tree to bind, which throws
 * naming the first id that is missing.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.velmerel.cheerleader.R;

public final class ItemCategorySectionIamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final ViewPager pagerCategories;

  @NonNull
  public final AppCompatTextView txtHeader;

  @NonNull
  public final View viewSpace;

  private ItemCategorySectionIamBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutItem, @NonNull ViewPager pagerCategories,
      @NonNull AppCompatTextView txtHeader, @NonNull View viewSpace) {
    this.rootView = rootView;
    // layoutItem and rootView point to the same view.
    this.layoutItem = layoutItem;
    this.pagerCategories = pagerCategories;
    this.txtHeader = txtHeader;
    this.viewSpace = viewSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategorySectionIamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategorySectionIamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the flag says. When attachToParent is true, the root is
    // added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_section_iam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategorySectionIamBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not looked up, so it cannot trigger the missing-id path. A root that is
      // not a LinearLayout fails with ClassCastException instead.
      LinearLayout layoutItem = (LinearLayout) rootView;

      id = R.id.pagerCategories;
      ViewPager pagerCategories = rootView.findViewById(id);
      if (pagerCategories == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      AppCompatTextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.viewSpace;
      View viewSpace = rootView.findViewById(id);
      if (viewSpace == null) {
        break missingId;
      }

      return new ItemCategorySectionIamBinding((LinearLayout) rootView, layoutItem, pagerCategories,
          txtHeader, viewSpace);
    }
    // id holds the last id searched before the break, so the message names the child that was
    // absent. For example, it holds the viewSpace id if only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_category_section layout, a LinearLayout holding a ViewPager, a header text and a
 * spacer view. inflate builds the tree and bind collects the three children by id, failing with
 * the first one it cannot find.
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

public final class ItemCategorySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pagerCategories;

  @NonNull
  public final AppCompatTextView txtHeader;

  @NonNull
  public final View viewSpace;

  private ItemCategorySectionBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager pagerCategories, @NonNull AppCompatTextView txtHeader,
      @NonNull View viewSpace) {
    this.rootView = rootView;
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
  public static ItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategorySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategorySectionBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block, each lookup sets id before searching. A break therefore leaves id
    // holding the missing view's id, and the code after the block reports that one. Example: if
    // pagerCategories is found but txtHeader is not, id is R.id.txtHeader when the block is left.
    missingId: {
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

      return new ItemCategorySectionBinding((LinearLayout) rootView, pagerCategories, txtHeader,
          viewSpace);
    }
    // getResourceName returns the package:type/entry form of the id, which goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

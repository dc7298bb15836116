/*
 * Binds the activity_unsplash_picker layout, whose root is a RelativeLayout, to typed fields for
 * the search field and its icons, the close icon, the button row and the section label. It also
 * binds the no-result text, the progress layout and the recycler view. inflate builds the tree and
 * passes its root to bind, which resolves ten required children in a fixed order and returns the
 * binding only if every one is found. A missing view stops the search and becomes a
 * NullPointerException that names its resource.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ActivityUnsplashPickerBinding implements ViewBinding {
  /**
   * The root here is a RelativeLayout, not a LinearLayout, so getRoot returns that type and bind
   * casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgClearSearch;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat linearButtons;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final TextView unsplashPickerNoResultTextView;

  @NonNull
  public final LinearLayout unsplashPickerProgressBarLayout;

  @NonNull
  public final RecyclerView unsplashPickerRecyclerView;

  private ActivityUnsplashPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull ImageView imgSearch, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat linearButtons, @NonNull RelativeLayout relativeSearch,
      @NonNull TextView txtSection, @NonNull TextView unsplashPickerNoResultTextView,
      @NonNull LinearLayout unsplashPickerProgressBarLayout,
      @NonNull RecyclerView unsplashPickerRecyclerView) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.imgSearch = imgSearch;
    this.ivClose = ivClose;
    this.linearButtons = linearButtons;
    this.relativeSearch = relativeSearch;
    this.txtSection = txtSection;
    this.unsplashPickerNoResultTextView = unsplashPickerNoResultTextView;
    this.unsplashPickerProgressBarLayout = unsplashPickerProgressBarLayout;
    this.unsplashPickerRecyclerView = unsplashPickerRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnsplashPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnsplashPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, comes back and goes to bind. A
    // true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(com.velmerel.cheerleader.R.layout.activity_unsplash_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnsplashPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each findViewById the target ID is written to id. A null result breaks out of the
    // block, so id names the view that was missing and the checks after it are skipped.
    missingId: {
      id = R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.imgClearSearch;
      ImageView imgClearSearch = rootView.findViewById(id);
      if (imgClearSearch == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // This ID and the three unsplash_picker_* IDs come from com.velmerel.cheerleader.R, like the
      // layout. The rest come from the imported com.velmerel.facts.R and must still match views in this
      // layout.
      id = com.velmerel.cheerleader.R.id.linearButtons;
      LinearLayoutCompat linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.txtSection;
      TextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // The no-result text, progress layout and list are all required, like the search views, so a
      // layout without any one of them cannot be bound.
      id = com.velmerel.cheerleader.R.id.unsplash_picker_no_result_text_view;
      TextView unsplashPickerNoResultTextView = rootView.findViewById(id);
      if (unsplashPickerNoResultTextView == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.unsplash_picker_progress_bar_layout;
      LinearLayout unsplashPickerProgressBarLayout = rootView.findViewById(id);
      if (unsplashPickerProgressBarLayout == null) {
        break missingId;
      }

      id = com.velmerel.cheerleader.R.id.unsplash_picker_recycler_view;
      RecyclerView unsplashPickerRecyclerView = rootView.findViewById(id);
      if (unsplashPickerRecyclerView == null) {
        break missingId;
      }

      // The cast to RelativeLayout fails with ClassCastException if the layout root has another
      // type. On success the binding holds all ten children plus the root.
      return new ActivityUnsplashPickerBinding((RelativeLayout) rootView, editSearch, imgClearSearch,
          imgSearch, ivClose, linearButtons, relativeSearch, txtSection,
          unsplashPickerNoResultTextView, unsplashPickerProgressBarLayout,
          unsplashPickerRecyclerView);
    }
    // getResourceName gives the full name for the message; a missing editSearch, for example,
    // produces a message ending in id/editSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

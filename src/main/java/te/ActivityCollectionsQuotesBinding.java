/*
 * inflate parses activity_collections_quotes, optionally adds it to a parent, then hands it to
 * bind. bind can also wrap a view inflated elsewhere. It looks up the eight views by id under that
 * root and builds the binding only if all of them are found. A lookup that comes back empty makes
 * bind throw NullPointerException naming the resource, so renaming or removing one of these ids in
 * the layout fails here. The root is cast to LinearLayout, so the layout's root element must be
 * one.
 */
package te;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ToolbarSearchView;

/**
 * Holds the views of activity_collections_quotes. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityCollectionsQuotesBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgOptions;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView listCollectionQuotes;

  /**
   * The assignment from the generic findViewById casts to ToolbarSearchView, so a view of another
   * type under this id throws ClassCastException rather than taking the null branch.
   */
  @NonNull
  public final ToolbarSearchView relativeSearch;

  @NonNull
  public final AppCompatTextView txtNameCollection;

  private ActivityCollectionsQuotesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack, @NonNull ImageView imgOptions, @NonNull ImageView imgSearch,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView listCollectionQuotes, @NonNull ToolbarSearchView relativeSearch,
      @NonNull AppCompatTextView txtNameCollection) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgOptions = imgOptions;
    this.imgSearch = imgSearch;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listCollectionQuotes = listCollectionQuotes;
    this.relativeSearch = relativeSearch;
    this.txtNameCollection = txtNameCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionsQuotesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build LayoutParams for the root from, so the
    // layout_ attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionsQuotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_collections_quotes, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind then throws, the root stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionsQuotesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Each lookup stores its id in id before searching, so after a break the id of the failing
    // view is still there.
    missingId: {
      id = R.id.imgBack;
      // findViewById searches the root and all of its descendants and returns the first match for
      // the id.
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgOptions;
      ImageView imgOptions = rootView.findViewById(id);
      if (imgOptions == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      ImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.listCollectionQuotes;
      RecyclerView listCollectionQuotes = rootView.findViewById(id);
      if (listCollectionQuotes == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      ToolbarSearchView relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.txtNameCollection;
      AppCompatTextView txtNameCollection = rootView.findViewById(id);
      if (txtNameCollection == null) {
        break missingId;
      }

      // The root cast comes only after all eight lookups, and throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityCollectionsQuotesBinding((LinearLayout) rootView, imgBack, imgOptions,
          imgSearch, linearDivider, linearEmpty, listCollectionQuotes, relativeSearch,
          txtNameCollection);
    }
    // Reached only through a break. getResourceName gives the full package:type/name form of the
    // id, so the message points at the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

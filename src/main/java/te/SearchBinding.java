/*
 * Ties the search layout to typed view fields. Inflate loads the layout, optionally adds it to the
 * parent, and passes the root to bind. Bind looks up eight views by id in declaration order and
 * throws a NullPointerException naming the first one it cannot find, so a returned instance has
 * every field set. The suggestions header is not among them: getTxtsuggestions finds it on demand
 * instead, so bind does not check it. The root must be a LinearLayout for bind's cast to succeed.
 */
package te;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of search. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class SearchBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is also the tree that getTxtsuggestions searches on each call.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoPremium;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final ImageView imgClearSearch;

  /**
   * Typed as plain View, so whatever view carries this id is accepted.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  /**
   * listSearch and listSuggestions are both RecyclerView, so the lookup types cannot tell them
   * apart; only their ids keep them from being crossed.
   */
  @NonNull
  public final RecyclerView listSearch;

  @NonNull
  public final RecyclerView listSuggestions;

  @NonNull
  public final AppCompatTextView txtUnlockAll;

  /**
   * Only bind calls this, and only once all eight lookups have succeeded; the parameter order
   * matches the lookup order.
   */
  private SearchBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnGoPremium,
      @NonNull AppCompatEditText editSearch, @NonNull ImageView imgClearSearch,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView listSearch, @NonNull RecyclerView listSuggestions,
      @NonNull AppCompatTextView txtUnlockAll) {
    this.rootView = rootView;
    this.btnGoPremium = btnGoPremium;
    this.editSearch = editSearch;
    this.imgClearSearch = imgClearSearch;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listSearch = listSearch;
    this.listSuggestions = listSuggestions;
    this.txtUnlockAll = txtUnlockAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the view is created unattached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after any attaching, so it sees the same tree either way.
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Each failed check breaks out with id naming the view that was not found.
    missingId: {
      id = R.id.btnGoPremium;
      AppCompatButton btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }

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

      id = R.id.listSearch;
      RecyclerView listSearch = rootView.findViewById(id);
      if (listSearch == null) {
        break missingId;
      }

      id = R.id.listSuggestions;
      RecyclerView listSuggestions = rootView.findViewById(id);
      if (listSuggestions == null) {
        break missingId;
      }

      id = R.id.txtUnlockAll;
      AppCompatTextView txtUnlockAll = rootView.findViewById(id);
      if (txtUnlockAll == null) {
        break missingId;
      }

      // A root of another class fails this cast only after all eight children have been found.
      return new SearchBinding((LinearLayout) rootView, btnGoPremium, editSearch, imgClearSearch,
          linearDivider, linearEmpty, listSearch, listSuggestions, txtUnlockAll);
    }
    // For example, if editSearch is absent, btnGoPremium passes, id is left at R.id.editSearch,
    // and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // The suggestions header the search screen also shows and hides, looked up on each access
  // (Kotlin reads it as a property).
  @NonNull
  public AppCompatTextView getTxtsuggestions() {
    // Bind does not check this id, so a search layout without the header still binds; the lookup
    // happens each time the method is called.
    return rootView.findViewById(R.id.txtsuggestions);
  }
}

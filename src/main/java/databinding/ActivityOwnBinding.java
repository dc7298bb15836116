/*
 * Wraps the activity_own layout, exposing an add button, three image views, a divider, an
 * empty-state container, a RecyclerView, a ToolbarSearchView and a section title as typed fields.
 * The inflate overloads inflate the layout and hand the root to bind. bind checks the nine ids in
 * order and builds the instance only when all resolve. The single constructor is private, so every
 * instance comes from bind with all fields non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ToolbarSearchView;

/**
 * Holds the views of activity_own. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityOwnBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonAdd;

  @NonNull
  public final ImageView buttonDone;

  @NonNull
  public final ImageView imgOptions;

  @NonNull
  public final ImageView imgSearch;

  /**
   * Typed as plain View, so whatever view carries this id passes the lookup with no type check
   * beyond being a View.
   */
  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView listRaltaTor;

  /**
   * A custom view looked up like the others. If the id points at a view of another class, the
   * typed assignment in bind throws ClassCastException rather than returning null.
   */
  @NonNull
  public final ToolbarSearchView relativeSearch;

  @NonNull
  public final AppCompatTextView txtSection;

  private ActivityOwnBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton buttonAdd,
      @NonNull ImageView buttonDone, @NonNull ImageView imgOptions, @NonNull ImageView imgSearch,
      @NonNull View linearDivider, @NonNull LinearLayout linearEmpty,
      @NonNull RecyclerView listRaltaTor, @NonNull ToolbarSearchView relativeSearch,
      @NonNull AppCompatTextView txtSection) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonDone = buttonDone;
    this.imgOptions = imgOptions;
    this.imgSearch = imgSearch;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listRaltaTor = listRaltaTor;
    this.relativeSearch = relativeSearch;
    this.txtSection = txtSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOwnBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root is returned detached, for the caller to place with
    // setContentView or addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOwnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_own, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOwnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Nine lookups in field order. If imgSearch and txtSection are both missing, the loop stops
      // at imgSearch, and linearDivider through txtSection are never searched.
      id = R.id.buttonAdd;
      AppCompatButton buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonDone;
      ImageView buttonDone = rootView.findViewById(id);
      if (buttonDone == null) {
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
      // Any view type matches here, since the local is a View; only an absent id breaks out.
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      id = R.id.linearEmpty;
      LinearLayout linearEmpty = rootView.findViewById(id);
      if (linearEmpty == null) {
        break missingId;
      }

      id = R.id.listRaltaTor;
      RecyclerView listRaltaTor = rootView.findViewById(id);
      if (listRaltaTor == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      ToolbarSearchView relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.txtSection;
      AppCompatTextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for any root that is not a LinearLayout.
      return new ActivityOwnBinding((LinearLayout) rootView, buttonAdd, buttonDone, imgOptions,
          imgSearch, linearDivider, linearEmpty, listRaltaTor, relativeSearch, txtSection);
    }
    // id still holds the value set just before the failed lookup, which is why each step assigns
    // id before calling findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

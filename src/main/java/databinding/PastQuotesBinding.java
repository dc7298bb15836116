/*
 * Gives typed access to the views of the past_quotes layout. inflate builds the view tree from the
 * layout, may add it to a parent, and hands the root to bind. bind looks up each required child by
 * id in a fixed order and either returns a binding holding them all or throws a
 * NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of past_quotes. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class PastQuotesBinding implements ViewBinding {
  /**
   * getRoot returns this field with the LinearLayout type, which narrows the View return type
   * declared by the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnSeeOlderQuotes;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  /**
   * Kept exactly as found; nothing here sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView listCategories;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private PastQuotesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnClose,
      @NonNull AppCompatButton btnSeeOlderQuotes, @NonNull View linearDivider,
      @NonNull LinearLayout linearEmpty, @NonNull RecyclerView listCategories) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSeeOlderQuotes = btnSeeOlderQuotes;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listCategories = listCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PastQuotesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build layout params from, so layout_ attributes
    // on the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PastQuotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.past_quotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PastQuotesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClose;
      // findViewById searches rootView itself and all its descendants. A view with this id but of
      // another class throws ClassCastException on this assignment, before the null check.
      AppCompatButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSeeOlderQuotes;
      AppCompatButton btnSeeOlderQuotes = rootView.findViewById(id);
      if (btnSeeOlderQuotes == null) {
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

      id = R.id.listCategories;
      RecyclerView listCategories = rootView.findViewById(id);
      if (listCategories == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new PastQuotesBinding((LinearLayout) rootView, btnClose, btnSeeOlderQuotes,
          linearDivider, linearEmpty, listCategories);
    }
    // Example: if btnSeeOlderQuotes and listCategories are both missing, the break comes right
    // after id was set to R.id.btnSeeOlderQuotes, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

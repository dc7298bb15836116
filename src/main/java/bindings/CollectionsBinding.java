/*
 * Looks up the views of the collections layout once and keeps them in final fields, so callers
 * reach each view without searching again. inflate builds the tree from R.layout.collections, adds
 * it to a parent when asked, and passes it to bind. bind finds each view by id in a fixed order
 * and throws on the first one that is missing. The root must be a LinearLayout, because bind casts
 * it to one.
 */
package bindings;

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

/**
 * Holds the views of collections. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class CollectionsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatButton btnCUnlockCollection;

  @NonNull
  public final AppCompatButton btnCreateCollection;

  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final View linearDivider;

  @NonNull
  public final LinearLayout linearEmpty;

  @NonNull
  public final RecyclerView listCollections;

  @NonNull
  public final AppCompatTextView txtAdd;

  /**
   * Private, so every instance comes from bind, after all eight lookups have found their views.
   */
  private CollectionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull AppCompatButton btnCUnlockCollection, @NonNull AppCompatButton btnCreateCollection,
      @NonNull LinearLayout linearButtons, @NonNull View linearDivider,
      @NonNull LinearLayout linearEmpty, @NonNull RecyclerView listCollections,
      @NonNull AppCompatTextView txtAdd) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCUnlockCollection = btnCUnlockCollection;
    this.btnCreateCollection = btnCreateCollection;
    this.linearButtons = linearButtons;
    this.linearDivider = linearDivider;
    this.linearEmpty = linearEmpty;
    this.listCollections = listCollections;
    this.txtAdd = txtAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root in the XML have no parent to resolve
    // against, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.collections, parent, false);
    // The parent passed to inflate only supplies the root's layout params; adding the root to the
    // parent happens here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Each break jumps past the return to the throw below, with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCUnlockCollection;
      AppCompatButton btnCUnlockCollection = rootView.findViewById(id);
      if (btnCUnlockCollection == null) {
        break missingId;
      }

      id = R.id.btnCreateCollection;
      AppCompatButton btnCreateCollection = rootView.findViewById(id);
      if (btnCreateCollection == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayout linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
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

      id = R.id.listCollections;
      RecyclerView listCollections = rootView.findViewById(id);
      if (listCollections == null) {
        break missingId;
      }

      id = R.id.txtAdd;
      AppCompatTextView txtAdd = rootView.findViewById(id);
      if (txtAdd == null) {
        break missingId;
      }

      // All lookups found a view by this point; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new CollectionsBinding((LinearLayout) rootView, btnBack, btnCUnlockCollection,
          btnCreateCollection, linearButtons, linearDivider, linearEmpty, listCollections, txtAdd);
    }
    // Gives the full resource name, e.g. a missing txtAdd reads as package:id/txtAdd in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers get either a binding with every view present or an exception,
    // never a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

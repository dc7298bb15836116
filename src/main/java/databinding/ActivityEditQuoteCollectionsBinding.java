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
 * Holds the views of activity_edit_quote_collections. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityEditQuoteCollectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatButton saveButton;

  private ActivityEditQuoteCollectionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addButton, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatButton saveButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditQuoteCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditQuoteCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_quote_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditQuoteCollectionsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.addButton;
      AppCompatButton addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      return new ActivityEditQuoteCollectionsBinding((LinearLayout) rootView, addButton,
          recyclerView, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

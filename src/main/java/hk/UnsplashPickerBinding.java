/*
 * Gives typed access to the views of the unsplash_picker layout. inflate creates the layout from
 * its resource and passes the root to bind. bind looks up each view by id in a fixed order and
 * builds the binding only when all ten are found. If a view is missing, the lookups stop and an
 * exception naming that view's id is thrown, so a partly filled binding is never returned.
 */
package hk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of unsplash_picker. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class UnsplashPickerBinding implements ViewBinding {
  /**
   * The root is private and is reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton clearButton;

  @NonNull
  public final AppCompatEditText editSearch;

  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeSearch;

  @NonNull
  public final AppCompatButton searchButton;

  @NonNull
  public final AppCompatTextView txtPicker;

  @NonNull
  public final AppCompatTextView txtSection;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private UnsplashPickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton clearButton,
      @NonNull AppCompatEditText editSearch, @NonNull LinearLayout linearButtons,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout relativeSearch, @NonNull AppCompatButton searchButton,
      @NonNull AppCompatTextView txtPicker, @NonNull AppCompatTextView txtSection) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.editSearch = editSearch;
    this.linearButtons = linearButtons;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.relativeSearch = relativeSearch;
    this.searchButton = searchButton;
    this.txtPicker = txtPicker;
    this.txtSection = txtSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsplashPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnsplashPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.unsplash_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsplashPickerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id of the view that was
      // not found. For example, a layout without clearButton stops at the second lookup with id
      // equal to R.id.clearButton.
      id = R.id.cancelButton;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        // break skips the return and goes on past the labelled block to the error path.
        break missingId;
      }

      id = R.id.clearButton;
      AppCompatButton clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.editSearch;
      AppCompatEditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayout linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.relativeSearch;
      RelativeLayout relativeSearch = rootView.findViewById(id);
      if (relativeSearch == null) {
        break missingId;
      }

      id = R.id.searchButton;
      AppCompatButton searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.txtPicker;
      AppCompatTextView txtPicker = rootView.findViewById(id);
      if (txtPicker == null) {
        break missingId;
      }

      id = R.id.txtSection;
      AppCompatTextView txtSection = rootView.findViewById(id);
      if (txtSection == null) {
        break missingId;
      }

      // This is reached only when all ten lookups succeeded. The cast requires the layout's root
      // to be a LinearLayout; any other root type fails here with ClassCastException instead of
      // the missing-view error.
      return new UnsplashPickerBinding((LinearLayout) rootView, cancelButton, clearButton,
          editSearch, linearButtons, progress, recyclerView, relativeSearch, searchButton,
          txtPicker, txtSection);
    }
    // getResourceName gives the full name in the form package:id/cancelButton, so the message
    // names the missing view rather than printing its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

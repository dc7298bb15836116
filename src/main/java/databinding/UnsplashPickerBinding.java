/*
 * Binds the unsplash_picker layout, a LinearLayout root whose views include a search field with
 * its surrounding rows, search, clear and cancel buttons, a progress bar, a list and two text
 * views. Both inflate overloads end in bind, which checks the ten views one after another and
 * throws a NullPointerException naming the first one missing. Each view is looked up once, so
 * callers keep the binding and use its fields instead of calling findViewById again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of unsplash_picker; only bind creates it, after every view was found. */
public final class UnsplashPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton cancelButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton clearButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editSearch;

  @NonNull
  public final android.widget.LinearLayout linearButtons;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.RelativeLayout relativeSearch;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton searchButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtPicker;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtSection;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already been
   * checked for null.
   */
  private UnsplashPickerBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton cancelButton, @NonNull androidx.appcompat.widget.AppCompatButton clearButton, @NonNull androidx.appcompat.widget.AppCompatEditText editSearch, @NonNull android.widget.LinearLayout linearButtons, @NonNull android.widget.ProgressBar progress, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull android.widget.RelativeLayout relativeSearch, @NonNull androidx.appcompat.widget.AppCompatButton searchButton, @NonNull androidx.appcompat.widget.AppCompatTextView txtPicker, @NonNull androidx.appcompat.widget.AppCompatTextView txtSection) {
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

  /**
   * Returns the LinearLayout type rather than View, so callers can use it as a LinearLayout
   * without casting.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsplashPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnsplashPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that attaching happens only through the addView call below,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.unsplash_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsplashPickerBinding bind(@NonNull View rootView) {
    // Checks run in field order, cancelButton first and txtSection last. When several views are
    // missing, only the first one is reported.
    androidx.appcompat.widget.AppCompatButton cancelButton = rootView.findViewById(R.id.cancelButton);
    if (cancelButton == null) {
      // The message uses the id's resource name, in the package:id/entry form, rather than its
      // number, so the missing view can be read in the crash log.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancelButton));
    }
    androidx.appcompat.widget.AppCompatButton clearButton = rootView.findViewById(R.id.clearButton);
    if (clearButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.clearButton));
    }
    androidx.appcompat.widget.AppCompatEditText editSearch = rootView.findViewById(R.id.editSearch);
    if (editSearch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editSearch));
    }
    android.widget.LinearLayout linearButtons = rootView.findViewById(R.id.linearButtons);
    if (linearButtons == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearButtons));
    }
    android.widget.ProgressBar progress = rootView.findViewById(R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress));
    }
    androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
    }
    android.widget.RelativeLayout relativeSearch = rootView.findViewById(R.id.relativeSearch);
    if (relativeSearch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeSearch));
    }
    androidx.appcompat.widget.AppCompatButton searchButton = rootView.findViewById(R.id.searchButton);
    if (searchButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchButton));
    }
    // txtPicker and txtSection are checked last, so a layout missing only these still runs every
    // other lookup before failing.
    androidx.appcompat.widget.AppCompatTextView txtPicker = rootView.findViewById(R.id.txtPicker);
    if (txtPicker == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtPicker));
    }
    androidx.appcompat.widget.AppCompatTextView txtSection = rootView.findViewById(R.id.txtSection);
    if (txtSection == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtSection));
    }
    // Reached only when all ten lookups returned non-null, which is what lets every field carry
    // @NonNull. The cast assumes the layout root is a LinearLayout and throws ClassCastException
    // otherwise.
    return new UnsplashPickerBinding((android.widget.LinearLayout) rootView, cancelButton, clearButton, editSearch, linearButtons, progress, recyclerView, relativeSearch, searchButton, txtPicker, txtSection);
  }
}

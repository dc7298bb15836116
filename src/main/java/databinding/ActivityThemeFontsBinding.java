/*
 * Inflates or wraps the activity_theme_fonts view tree and gives typed access to its root
 * LinearLayout and five child views. Both inflate overloads end in bind. bind looks up each child
 * id under the root in a fixed order and throws NullPointerException for the first id it cannot
 * find. Only when all five are found does it call the private constructor, which stores the
 * references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of activity_theme_fonts; only bind creates it, after every view was found. */
public final class ActivityThemeFontsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnBack;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText editSearch;

  @NonNull
  public final android.widget.ExpandableListView expandableListFonts;

  @NonNull
  public final android.widget.ImageView imgClearSearch;

  @NonNull
  public final android.widget.LinearLayout linearEmpty;

  private ActivityThemeFontsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnBack, @NonNull androidx.appcompat.widget.AppCompatEditText editSearch, @NonNull android.widget.ExpandableListView expandableListFonts, @NonNull android.widget.ImageView imgClearSearch, @NonNull android.widget.LinearLayout linearEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.editSearch = editSearch;
    this.expandableListFonts = expandableListFonts;
    this.imgClearSearch = imgClearSearch;
    this.linearEmpty = linearEmpty;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeFontsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams from a parent. The
    // returned root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeFontsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout attributes become LayoutParams; false stops the
    // inflater from attaching. attachToParent true needs a non-null parent, because addView is
    // called on it below.
    View root = inflater.inflate(R.layout.activity_theme_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeFontsBinding bind(@NonNull View rootView) {
    // Each lookup searches rootView and its descendants. A null result means the layout lacks that
    // id, and the message gives the id's full package:type/entry resource name, for example the
    // name of R.id.btnBack when that button is missing.
    androidx.appcompat.widget.AppCompatButton btnBack = rootView.findViewById(R.id.btnBack);
    if (btnBack == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
    }
    androidx.appcompat.widget.AppCompatEditText editSearch = rootView.findViewById(R.id.editSearch);
    if (editSearch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editSearch));
    }
    android.widget.ExpandableListView expandableListFonts = rootView.findViewById(R.id.expandableListFonts);
    if (expandableListFonts == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.expandableListFonts));
    }
    android.widget.ImageView imgClearSearch = rootView.findViewById(R.id.imgClearSearch);
    if (imgClearSearch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imgClearSearch));
    }
    android.widget.LinearLayout linearEmpty = rootView.findViewById(R.id.linearEmpty);
    if (linearEmpty == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearEmpty));
    }
    // The cast needs the layout's root to be a LinearLayout. Any other root type throws
    // ClassCastException, and only after all five lookups have succeeded.
    return new ActivityThemeFontsBinding((android.widget.LinearLayout) rootView, btnBack, editSearch, expandableListFonts, imgClearSearch, linearEmpty);
  }
}

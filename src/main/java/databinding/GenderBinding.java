/*
 * Wraps the gender layout. inflate builds it, and bind collects three AppCompatButton and two
 * AppCompatTextView children by id. bind throws on the first child it cannot find, before the
 * private constructor stores them. Each failure message carries the resource name of the id that
 * failed, and getResourceName is called only on that path.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of gender; only bind creates it, after every view was found. */
public final class GenderBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnFemale;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnMale;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnOthers;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtNotSay;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * Called only from bind. The three button parameters share a type, so their position in the call
   * is the only thing that ties each field to its id.
   */
  private GenderBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnFemale, @NonNull androidx.appcompat.widget.AppCompatButton btnMale, @NonNull androidx.appcompat.widget.AppCompatButton btnOthers, @NonNull androidx.appcompat.widget.AppCompatTextView txtNotSay, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnOthers = btnOthers;
    this.txtNotSay = txtNotSay;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderBinding bind(@NonNull View rootView) {
    // Lookups run in field order. If btnFemale and txtTitle were both absent, only btnFemale would
    // be reported, because the first throw ends bind.
    androidx.appcompat.widget.AppCompatButton btnFemale = rootView.findViewById(R.id.btnFemale);
    if (btnFemale == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnFemale));
    }
    androidx.appcompat.widget.AppCompatButton btnMale = rootView.findViewById(R.id.btnMale);
    if (btnMale == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnMale));
    }
    androidx.appcompat.widget.AppCompatButton btnOthers = rootView.findViewById(R.id.btnOthers);
    if (btnOthers == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnOthers));
    }
    androidx.appcompat.widget.AppCompatTextView txtNotSay = rootView.findViewById(R.id.txtNotSay);
    if (txtNotSay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtNotSay));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast throws ClassCastException when the root is not a LinearLayout, but only after all
    // five lookups have succeeded.
    return new GenderBinding((android.widget.LinearLayout) rootView, btnFemale, btnMale, btnOthers, txtNotSay, txtTitle);
  }
}

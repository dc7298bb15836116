/*
 * Wraps the on_boarding_tags layout in an object holding its LinearLayout root and four child
 * views found by id. Both inflate overloads produce a view and pass it to bind, which checks the
 * views in order and throws a NullPointerException naming the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of on_boarding_tags; only bind creates it, after every view was found. */
public final class OnBoardingTagsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backgroundImage;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnContinue;

  /**
   * Only the RecyclerView itself is looked up; this class sets nothing on it.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listTags;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  private OnBoardingTagsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView backgroundImage, @NonNull androidx.appcompat.widget.AppCompatButton btnContinue, @NonNull androidx.recyclerview.widget.RecyclerView listTags, @NonNull androidx.appcompat.widget.AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnContinue = btnContinue;
    this.listTags = listTags;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnBoardingTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root's layout_ attributes have
    // nothing to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnBoardingTagsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the view is added by hand below, which
    // throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.on_boarding_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnBoardingTagsBinding bind(@NonNull View rootView) {
    // backgroundImage is checked first, so if it is missing, none of the other three lookups runs
    // and the message names backgroundImage.
    android.widget.ImageView backgroundImage = rootView.findViewById(R.id.backgroundImage);
    if (backgroundImage == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backgroundImage));
    }
    androidx.appcompat.widget.AppCompatButton btnContinue = rootView.findViewById(R.id.btnContinue);
    if (btnContinue == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnContinue));
    }
    androidx.recyclerview.widget.RecyclerView listTags = rootView.findViewById(R.id.listTags);
    if (listTags == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.listTags));
    }
    androidx.appcompat.widget.AppCompatTextView txtTitle = rootView.findViewById(R.id.txtTitle);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtTitle));
    }
    // The cast requires on_boarding_tags to have a LinearLayout root. A different root throws
    // ClassCastException after all four views were found.
    return new OnBoardingTagsBinding((android.widget.LinearLayout) rootView, backgroundImage, btnContinue, listTags, txtTitle);
  }
}

/*
 * Binds the title_weekdays_row merge layout: inflate adds its views straight into the given
 * parent, then bind finds the title and seven day text views under that parent and keeps them as
 * fields. bind can also be called on an existing view that already holds these children. Lookups
 * run title first, then day 1 through day 7, and the first missing one aborts with its resource
 * name in the exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of title_weekdays_row (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class TitleWeekdaysRowBinding implements ViewBinding {
  /**
   * For this merge layout the root is the parent passed to inflate, or the view passed to bind,
   * and not a view created by the layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView txtDay1;

  @NonNull
  public final AppCompatTextView txtDay2;

  @NonNull
  public final AppCompatTextView txtDay3;

  @NonNull
  public final AppCompatTextView txtDay4;

  @NonNull
  public final AppCompatTextView txtDay5;

  @NonNull
  public final AppCompatTextView txtDay6;

  @NonNull
  public final AppCompatTextView txtDay7;

  private TitleWeekdaysRowBinding(@NonNull View rootView, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView txtDay1, @NonNull AppCompatTextView txtDay2,
      @NonNull AppCompatTextView txtDay3, @NonNull AppCompatTextView txtDay4,
      @NonNull AppCompatTextView txtDay5, @NonNull AppCompatTextView txtDay6,
      @NonNull AppCompatTextView txtDay7) {
    this.rootView = rootView;
    this.title = title;
    this.txtDay1 = txtDay1;
    this.txtDay2 = txtDay2;
    this.txtDay3 = txtDay3;
    this.txtDay4 = txtDay4;
    this.txtDay5 = txtDay5;
    this.txtDay6 = txtDay6;
    this.txtDay7 = txtDay7;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the merge layout straight into parent, which becomes the root the views are looked
   * up in.
   */
  @NonNull
  public static TitleWeekdaysRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The explicit check stops a null parent before the inflater, because a merge layout cannot be
    // inflated without a parent to receive its children.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout requires. Parent then
    // holds the new children and is the root the lookups search.
    inflater.inflate(R.layout.title_weekdays_row, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleWeekdaysRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtDay1;
      AppCompatTextView txtDay1 = rootView.findViewById(id);
      if (txtDay1 == null) {
        break missingId;
      }

      id = R.id.txtDay2;
      AppCompatTextView txtDay2 = rootView.findViewById(id);
      if (txtDay2 == null) {
        break missingId;
      }

      id = R.id.txtDay3;
      AppCompatTextView txtDay3 = rootView.findViewById(id);
      if (txtDay3 == null) {
        break missingId;
      }

      id = R.id.txtDay4;
      AppCompatTextView txtDay4 = rootView.findViewById(id);
      if (txtDay4 == null) {
        break missingId;
      }

      id = R.id.txtDay5;
      AppCompatTextView txtDay5 = rootView.findViewById(id);
      if (txtDay5 == null) {
        break missingId;
      }

      id = R.id.txtDay6;
      AppCompatTextView txtDay6 = rootView.findViewById(id);
      if (txtDay6 == null) {
        break missingId;
      }

      id = R.id.txtDay7;
      AppCompatTextView txtDay7 = rootView.findViewById(id);
      if (txtDay7 == null) {
        break missingId;
      }

      // No cast is needed here because the root is kept as a plain View, so any view type may hold
      // these children.
      return new TitleWeekdaysRowBinding(rootView, title, txtDay1, txtDay2, txtDay3, txtDay4,
          txtDay5, txtDay6, txtDay7);
    }
    // id still holds the last id assigned, which is the one whose lookup failed. For example, if
    // txtDay3 is missing, the block exits with id equal to R.id.txtDay3, and that name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

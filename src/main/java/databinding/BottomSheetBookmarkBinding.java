/*
 * Inflates bottom_sheet_bookmark or wraps an existing copy, giving typed access to its root
 * LinearLayout and four children: an icon, a button and two text views. inflate runs the inflater
 * without attaching, attaches by hand when asked, then calls bind. bind finds the four ids in
 * field order and throws for the first missing one; otherwise it builds the instance.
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
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of bottom_sheet_bookmark. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class BottomSheetBookmarkBinding implements ViewBinding {
  /**
   * Root of the layout, cast from the view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final AppCompatButton buttonBookmark;

  @NonNull
  public final AppCompatTextView changeCollection;

  @NonNull
  public final AppCompatTextView textView;

  private BottomSheetBookmarkBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookmarkIcon, @NonNull AppCompatButton buttonBookmark,
      @NonNull AppCompatTextView changeCollection, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.bookmarkIcon = bookmarkIcon;
    this.buttonBookmark = buttonBookmark;
    this.changeCollection = changeCollection;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_bookmark, parent, false);
    if (attachToParent) {
      // The root keeps the LayoutParams it got from parent during inflation and is added as
      // parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBookmarkBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // For example, if changeCollection is missing, bookmarkIcon and buttonBookmark are found and
    // id is R.id.changeCollection at the break. textView is never searched, and the message ends
    // with that id's resource name.
    missingId: {
      id = R.id.bookmarkIcon;
      ImageView bookmarkIcon = rootView.findViewById(id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.buttonBookmark;
      AppCompatButton buttonBookmark = rootView.findViewById(id);
      if (buttonBookmark == null) {
        break missingId;
      }

      id = R.id.changeCollection;
      AppCompatTextView changeCollection = rootView.findViewById(id);
      if (changeCollection == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // changeCollection and textView are both AppCompatTextView, so only their position keeps
      // each in its own field. The cast needs a LinearLayout root.
      return new BottomSheetBookmarkBinding((LinearLayout) rootView, bookmarkIcon, buttonBookmark,
          changeCollection, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of title_detail_row (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class TitleDetailRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView detail;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final AppCompatTextView title;

  private TitleDetailRowBinding(@NonNull View rootView, @NonNull AppCompatTextView detail,
      @NonNull ImageView indicator, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.detail = detail;
    this.indicator = indicator;
    this.title = title;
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
  public static TitleDetailRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.title_detail_row, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleDetailRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.detail;
      AppCompatTextView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new TitleDetailRowBinding(rootView, detail, indicator, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

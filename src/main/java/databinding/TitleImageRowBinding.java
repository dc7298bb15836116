package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.TextViewStroke;
import com.velmerel.utils.customviews.ThemeBackgroundView;

/**
 * Holds the views of title_image_row (a merge layout: its views are added to the parent). The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class TitleImageRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ThemeBackgroundView themedRow;

  @NonNull
  public final TextViewStroke title;

  @NonNull
  public final AppCompatTextView titleText;

  private TitleImageRowBinding(@NonNull View rootView, @NonNull ImageView indicator,
      @NonNull ThemeBackgroundView themedRow, @NonNull TextViewStroke title,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.themedRow = themedRow;
    this.title = title;
    this.titleText = titleText;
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
  public static TitleImageRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.title_image_row, parent);
    return bind(parent);
  }

  @NonNull
  public static TitleImageRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.indicator;
      ImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.themedRow;
      ThemeBackgroundView themedRow = rootView.findViewById(id);
      if (themedRow == null) {
        break missingId;
      }

      id = R.id.title;
      TextViewStroke title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new TitleImageRowBinding(rootView, indicator, themedRow, title, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

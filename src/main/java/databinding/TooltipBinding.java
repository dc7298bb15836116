/*
 * Binds the tooltip layout, whose root is a LinearLayout and whose views include an arrow image,
 * title and message text views, an inner tooltip LinearLayout and a nested badge layout. inflate
 * creates the layout and hands it to bind, which looks the views up in order and stops at the
 * first missing one. The badge is wrapped in its own BadgeBinding, so its views are reached
 * through badgeNew rather than as fields here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of tooltip. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * A nested binding built from the view with id badgeNew, not a View, so the badge's inner views
   * are reached through it.
   */
  @NonNull
  public final BadgeBinding badgeNew;

  @NonNull
  public final LinearLayout tooltip;

  @NonNull
  public final AppCompatTextView tooltipMessage;

  @NonNull
  public final AppCompatTextView tooltipTitle;

  private TooltipBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull BadgeBinding badgeNew, @NonNull LinearLayout tooltip,
      @NonNull AppCompatTextView tooltipMessage, @NonNull AppCompatTextView tooltipTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.badgeNew = badgeNew;
    this.tooltip = tooltip;
    this.tooltipMessage = tooltipMessage;
    this.tooltipTitle = tooltipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.badgeNew;
      // Looked up as a plain View because it is only passed on to BadgeBinding.bind.
      View badgeNewView = rootView.findViewById(id);
      if (badgeNewView == null) {
        break missingId;
      }
      // Anything BadgeBinding.bind throws is not caught here and leaves this method directly,
      // skipping the message built below.
      BadgeBinding badgeNew = BadgeBinding.bind(badgeNewView);

      id = R.id.tooltip;
      LinearLayout tooltip = rootView.findViewById(id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.tooltipMessage;
      AppCompatTextView tooltipMessage = rootView.findViewById(id);
      if (tooltipMessage == null) {
        break missingId;
      }

      id = R.id.tooltipTitle;
      AppCompatTextView tooltipTitle = rootView.findViewById(id);
      if (tooltipTitle == null) {
        break missingId;
      }

      // The cast requires the tooltip layout's root to be a LinearLayout. The inner tooltip field
      // is a separate LinearLayout found by id.
      return new TooltipBinding((LinearLayout) rootView, arrow, badgeNew, tooltip, tooltipMessage,
          tooltipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

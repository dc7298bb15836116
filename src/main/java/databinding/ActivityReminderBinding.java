/*
 * Wraps the activity_reminder layout: a close button, a delete text, the counter views
 * reminderStart, reminderEnd and reminderNumber, two row views and a weekday row become typed
 * fields. Both inflate overloads inflate the layout and defer to bind. bind resolves the eight ids
 * in order and either builds the instance or throws for the first unresolved one. Callers need the
 * instance from bind before touching any field, since the constructor is private.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;
import com.velmerel.utils.customviews.ReminderCounterView;
import com.velmerel.utils.customviews.TitleDetailRowView;
import com.velmerel.utils.customviews.TitleWeekdaysRowView;

/**
 * Holds the views of activity_reminder. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityReminderBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final TitleDetailRowView categories;

  /**
   * One of three fields typed as ReminderCounterView; bind assigns each from its own id, so their
   * order in the layout does not matter.
   */
  @NonNull
  public final ReminderCounterView reminderEnd;

  @NonNull
  public final ReminderCounterView reminderNumber;

  @NonNull
  public final TitleDetailRowView reminderSound;

  @NonNull
  public final ReminderCounterView reminderStart;

  @NonNull
  public final AppCompatTextView txtDelete;

  @NonNull
  public final TitleWeekdaysRowView weekDays;

  private ActivityReminderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnClose,
      @NonNull TitleDetailRowView categories, @NonNull ReminderCounterView reminderEnd,
      @NonNull ReminderCounterView reminderNumber, @NonNull TitleDetailRowView reminderSound,
      @NonNull ReminderCounterView reminderStart, @NonNull AppCompatTextView txtDelete,
      @NonNull TitleWeekdaysRowView weekDays) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.categories = categories;
    this.reminderEnd = reminderEnd;
    this.reminderNumber = reminderNumber;
    this.reminderSound = reminderSound;
    this.reminderStart = reminderStart;
    this.txtDelete = txtDelete;
    this.weekDays = weekDays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with null and false, returning a detached root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReminderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order, not layout order. If reminderEnd and weekDays are both
      // missing, the message names reminderEnd, and the five lookups after it are skipped.
      id = R.id.btnClose;
      AppCompatButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.categories;
      TitleDetailRowView categories = rootView.findViewById(id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.reminderEnd;
      // If this id points at a view that is not a ReminderCounterView, the typed assignment throws
      // ClassCastException instead of breaking out.
      ReminderCounterView reminderEnd = rootView.findViewById(id);
      if (reminderEnd == null) {
        break missingId;
      }

      id = R.id.reminderNumber;
      ReminderCounterView reminderNumber = rootView.findViewById(id);
      if (reminderNumber == null) {
        break missingId;
      }

      id = R.id.reminderSound;
      TitleDetailRowView reminderSound = rootView.findViewById(id);
      if (reminderSound == null) {
        break missingId;
      }

      id = R.id.reminderStart;
      ReminderCounterView reminderStart = rootView.findViewById(id);
      if (reminderStart == null) {
        break missingId;
      }

      id = R.id.txtDelete;
      AppCompatTextView txtDelete = rootView.findViewById(id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.weekDays;
      TitleWeekdaysRowView weekDays = rootView.findViewById(id);
      if (weekDays == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException after all
      // eight lookups passed.
      return new ActivityReminderBinding((LinearLayout) rootView, btnClose, categories, reminderEnd,
          reminderNumber, reminderSound, reminderStart, txtDelete, weekDays);
    }
    // id is set before each lookup, so after a break it names exactly the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

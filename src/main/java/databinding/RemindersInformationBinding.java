/*
 * Gives typed access to the views of the reminders_information layout: five buttons, three
 * LinearLayout sections and two text views. inflate builds the tree from the layout, may add it to
 * a parent, and passes the root to bind. bind looks up all ten children by id in a set order and
 * either returns a binding or throws a NullPointerException naming the first missing id.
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

/**
 * Holds the views of reminders_information. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class RemindersInformationBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, narrowing the View return type of the
   * ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBattery;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnExactAlarm;

  @NonNull
  public final AppCompatButton btnFaq;

  @NonNull
  public final AppCompatButton btnNotifications;

  /**
   * The three LinearLayout sections are stored as found; nothing here changes their visibility or
   * content.
   */
  @NonNull
  public final LinearLayout linearAlarmPermission;

  @NonNull
  public final LinearLayout linearBattery;

  @NonNull
  public final LinearLayout linearNotifications;

  @NonNull
  public final AppCompatTextView textBatteryInfo;

  @NonNull
  public final AppCompatTextView textNotificationsInfo;

  /**
   * Private, so bind is its only caller and every argument has already passed a null check.
   */
  private RemindersInformationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBattery, @NonNull AppCompatButton btnClose,
      @NonNull AppCompatButton btnExactAlarm, @NonNull AppCompatButton btnFaq,
      @NonNull AppCompatButton btnNotifications, @NonNull LinearLayout linearAlarmPermission,
      @NonNull LinearLayout linearBattery, @NonNull LinearLayout linearNotifications,
      @NonNull AppCompatTextView textBatteryInfo,
      @NonNull AppCompatTextView textNotificationsInfo) {
    this.rootView = rootView;
    this.btnBattery = btnBattery;
    this.btnClose = btnClose;
    this.btnExactAlarm = btnExactAlarm;
    this.btnFaq = btnFaq;
    this.btnNotifications = btnNotifications;
    this.linearAlarmPermission = linearAlarmPermission;
    this.linearBattery = linearBattery;
    this.linearNotifications = linearNotifications;
    this.textBatteryInfo = textBatteryInfo;
    this.textNotificationsInfo = textNotificationsInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemindersInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no parent to build layout params from, so layout_
    // attributes on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemindersInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.reminders_information, parent, false);
    // bind runs after this attach, so a missing view throws while root is already a child of
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemindersInformationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnBattery;
      // findViewById searches rootView and all its descendants. A view with this id that is not an
      // AppCompatButton throws ClassCastException on this assignment, not the NullPointerException
      // below.
      AppCompatButton btnBattery = rootView.findViewById(id);
      if (btnBattery == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnExactAlarm;
      AppCompatButton btnExactAlarm = rootView.findViewById(id);
      if (btnExactAlarm == null) {
        break missingId;
      }

      id = R.id.btnFaq;
      AppCompatButton btnFaq = rootView.findViewById(id);
      if (btnFaq == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      AppCompatButton btnNotifications = rootView.findViewById(id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.linearAlarmPermission;
      LinearLayout linearAlarmPermission = rootView.findViewById(id);
      if (linearAlarmPermission == null) {
        break missingId;
      }

      id = R.id.linearBattery;
      LinearLayout linearBattery = rootView.findViewById(id);
      if (linearBattery == null) {
        break missingId;
      }

      id = R.id.linearNotifications;
      LinearLayout linearNotifications = rootView.findViewById(id);
      if (linearNotifications == null) {
        break missingId;
      }

      id = R.id.textBatteryInfo;
      AppCompatTextView textBatteryInfo = rootView.findViewById(id);
      if (textBatteryInfo == null) {
        break missingId;
      }

      id = R.id.textNotificationsInfo;
      AppCompatTextView textNotificationsInfo = rootView.findViewById(id);
      if (textNotificationsInfo == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout fails with ClassCastException
      // only after all ten lookups succeed.
      return new RemindersInformationBinding((LinearLayout) rootView, btnBattery, btnClose,
          btnExactAlarm, btnFaq, btnNotifications, linearAlarmPermission, linearBattery,
          linearNotifications, textBatteryInfo, textNotificationsInfo);
    }
    // Example: with linearBattery missing, id was last set to R.id.linearBattery before the break,
    // so the message names it even if textBatteryInfo is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the reminder_activity layout to typed fields so callers can reach them
 * without doing their own lookups. Both inflate overloads build the view tree and end in bind, and
 * bind can also be called directly on a tree inflated elsewhere. bind looks up all 27 required
 * child views by id in a fixed order. It builds the binding only if every lookup succeeds, and
 * otherwise throws naming the first id it could not find. After construction the object holds only
 * final references.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ReminderActivityBinding implements ViewBinding {
  /**
   * Root of the layout, the same view that was handed to bind; it is exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and is set once in the constructor from a lookup that bind has
   * already checked for null, so none of them is null while the binding exists.
   */
  @NonNull
  public final ImageView imgArrowSound;

  @NonNull
  public final ImageView imgArrowType;

  @NonNull
  public final ImageView imgMinus;

  @NonNull
  public final ImageView imgMinusEnd;

  @NonNull
  public final ImageView imgMinusStart;

  @NonNull
  public final ImageView imgPlus;

  @NonNull
  public final ImageView imgPlusEnd;

  @NonNull
  public final ImageView imgPlusStart;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout linearConfigReminders;

  @NonNull
  public final RelativeLayout relativeEnd;

  @NonNull
  public final RelativeLayout relativeSelectType;

  @NonNull
  public final RelativeLayout relativeSound;

  @NonNull
  public final AppCompatTextView tbPushEndTime;

  @NonNull
  public final AppCompatTextView tbPushStartTime;

  @NonNull
  public final TextView txtDay1;

  @NonNull
  public final TextView txtDay2;

  @NonNull
  public final TextView txtDay3;

  @NonNull
  public final TextView txtDay4;

  @NonNull
  public final TextView txtDay5;

  @NonNull
  public final TextView txtDay6;

  @NonNull
  public final TextView txtDay7;

  @NonNull
  public final AppCompatTextView txtDelete;

  @NonNull
  public final AppCompatTextView txtRepeatRatio;

  @NonNull
  public final AppCompatTextView txtSoundSelected;

  @NonNull
  public final AppCompatTextView txtStartAt;

  @NonNull
  public final AppCompatTextView txtTypeSelected;

  /**
   * Private, so a binding can only come from bind, which reaches this call after every lookup has
   * returned a view. The arguments are positional and many share a type, such as nine ImageViews
   * and seven TextViews, so a swap compiles silently; the argument order in bind must match this
   * parameter list.
   */
  private ReminderActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgArrowSound,
      @NonNull ImageView imgArrowType, @NonNull ImageView imgMinus, @NonNull ImageView imgMinusEnd,
      @NonNull ImageView imgMinusStart, @NonNull ImageView imgPlus, @NonNull ImageView imgPlusEnd,
      @NonNull ImageView imgPlusStart, @NonNull ImageView ivArrow,
      @NonNull LinearLayout linearConfigReminders, @NonNull RelativeLayout relativeEnd,
      @NonNull RelativeLayout relativeSelectType, @NonNull RelativeLayout relativeSound,
      @NonNull AppCompatTextView tbPushEndTime, @NonNull AppCompatTextView tbPushStartTime,
      @NonNull TextView txtDay1, @NonNull TextView txtDay2, @NonNull TextView txtDay3,
      @NonNull TextView txtDay4, @NonNull TextView txtDay5, @NonNull TextView txtDay6,
      @NonNull TextView txtDay7, @NonNull AppCompatTextView txtDelete,
      @NonNull AppCompatTextView txtRepeatRatio, @NonNull AppCompatTextView txtSoundSelected,
      @NonNull AppCompatTextView txtStartAt, @NonNull AppCompatTextView txtTypeSelected) {
    this.rootView = rootView;
    this.imgArrowSound = imgArrowSound;
    this.imgArrowType = imgArrowType;
    this.imgMinus = imgMinus;
    this.imgMinusEnd = imgMinusEnd;
    this.imgMinusStart = imgMinusStart;
    this.imgPlus = imgPlus;
    this.imgPlusEnd = imgPlusEnd;
    this.imgPlusStart = imgPlusStart;
    this.ivArrow = ivArrow;
    this.linearConfigReminders = linearConfigReminders;
    this.relativeEnd = relativeEnd;
    this.relativeSelectType = relativeSelectType;
    this.relativeSound = relativeSound;
    this.tbPushEndTime = tbPushEndTime;
    this.tbPushStartTime = tbPushStartTime;
    this.txtDay1 = txtDay1;
    this.txtDay2 = txtDay2;
    this.txtDay3 = txtDay3;
    this.txtDay4 = txtDay4;
    this.txtDay5 = txtDay5;
    this.txtDay6 = txtDay6;
    this.txtDay7 = txtDay7;
    this.txtDelete = txtDelete;
    this.txtRepeatRatio = txtRepeatRatio;
    this.txtSoundSelected = txtSoundSelected;
    this.txtStartAt = txtStartAt;
    this.txtTypeSelected = txtTypeSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * nothing is attached.
   */
  @NonNull
  public static ReminderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReminderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can build fitting LayoutParams for the root.
    // Attaching stays false because with true the inflater returns the parent rather than the
    // inflated root, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.reminder_activity, parent, false);
    // With attachToParent true the caller must pass a non-null parent, since addView is called on
    // it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Labeled block used as a jump target: every break falls through to the throw below, so the
    // return at the block's end is the only normal exit.
    missingId: {
      id = R.id.imgArrowSound;
      // findViewById is generic and its result is cast to the declared type at this assignment. A
      // view with the right id but another class therefore throws ClassCastException instead of
      // reaching the null check.
      ImageView imgArrowSound = rootView.findViewById(id);
      if (imgArrowSound == null) {
        break missingId;
      }

      id = R.id.imgArrowType;
      ImageView imgArrowType = rootView.findViewById(id);
      if (imgArrowType == null) {
        break missingId;
      }

      id = R.id.imgMinus;
      ImageView imgMinus = rootView.findViewById(id);
      if (imgMinus == null) {
        break missingId;
      }

      id = R.id.imgMinusEnd;
      ImageView imgMinusEnd = rootView.findViewById(id);
      if (imgMinusEnd == null) {
        break missingId;
      }

      id = R.id.imgMinusStart;
      ImageView imgMinusStart = rootView.findViewById(id);
      if (imgMinusStart == null) {
        break missingId;
      }

      id = R.id.imgPlus;
      ImageView imgPlus = rootView.findViewById(id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.imgPlusEnd;
      ImageView imgPlusEnd = rootView.findViewById(id);
      if (imgPlusEnd == null) {
        break missingId;
      }

      id = R.id.imgPlusStart;
      ImageView imgPlusStart = rootView.findViewById(id);
      if (imgPlusStart == null) {
        break missingId;
      }

      // This id is taken from com.velmerel.facts.R rather than this package's R. The lookup succeeds
      // only if the view in the layout carries that same integer.
      id = com.velmerel.facts.R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.linearConfigReminders;
      LinearLayout linearConfigReminders = rootView.findViewById(id);
      if (linearConfigReminders == null) {
        break missingId;
      }

      id = R.id.relativeEnd;
      RelativeLayout relativeEnd = rootView.findViewById(id);
      if (relativeEnd == null) {
        break missingId;
      }

      id = R.id.relativeSelectType;
      RelativeLayout relativeSelectType = rootView.findViewById(id);
      if (relativeSelectType == null) {
        break missingId;
      }

      id = R.id.relativeSound;
      RelativeLayout relativeSound = rootView.findViewById(id);
      if (relativeSound == null) {
        break missingId;
      }

      id = R.id.tbPushEndTime;
      AppCompatTextView tbPushEndTime = rootView.findViewById(id);
      if (tbPushEndTime == null) {
        break missingId;
      }

      id = R.id.tbPushStartTime;
      AppCompatTextView tbPushStartTime = rootView.findViewById(id);
      if (tbPushStartTime == null) {
        break missingId;
      }

      id = R.id.txtDay1;
      TextView txtDay1 = rootView.findViewById(id);
      if (txtDay1 == null) {
        break missingId;
      }

      id = R.id.txtDay2;
      TextView txtDay2 = rootView.findViewById(id);
      if (txtDay2 == null) {
        break missingId;
      }

      // Worked case: if txtDay3 is absent, txtDay1 and txtDay2 are found, id becomes R.id.txtDay3,
      // and this lookup returns null. The break then skips txtDay4 onward, and the message names
      // txtDay3.
      id = R.id.txtDay3;
      TextView txtDay3 = rootView.findViewById(id);
      if (txtDay3 == null) {
        break missingId;
      }

      id = R.id.txtDay4;
      TextView txtDay4 = rootView.findViewById(id);
      if (txtDay4 == null) {
        break missingId;
      }

      id = R.id.txtDay5;
      TextView txtDay5 = rootView.findViewById(id);
      if (txtDay5 == null) {
        break missingId;
      }

      id = R.id.txtDay6;
      TextView txtDay6 = rootView.findViewById(id);
      if (txtDay6 == null) {
        break missingId;
      }

      id = R.id.txtDay7;
      TextView txtDay7 = rootView.findViewById(id);
      if (txtDay7 == null) {
        break missingId;
      }

      id = R.id.txtDelete;
      AppCompatTextView txtDelete = rootView.findViewById(id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.txtRepeatRatio;
      AppCompatTextView txtRepeatRatio = rootView.findViewById(id);
      if (txtRepeatRatio == null) {
        break missingId;
      }

      id = R.id.txtSoundSelected;
      AppCompatTextView txtSoundSelected = rootView.findViewById(id);
      if (txtSoundSelected == null) {
        break missingId;
      }

      id = R.id.txtStartAt;
      AppCompatTextView txtStartAt = rootView.findViewById(id);
      if (txtStartAt == null) {
        break missingId;
      }

      id = R.id.txtTypeSelected;
      AppCompatTextView txtTypeSelected = rootView.findViewById(id);
      if (txtTypeSelected == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all child lookups, so a root of
      // another class passes every lookup and then fails with ClassCastException.
      return new ReminderActivityBinding((RelativeLayout) rootView, imgArrowSound, imgArrowType,
          imgMinus, imgMinusEnd, imgMinusStart, imgPlus, imgPlusEnd, imgPlusStart, ivArrow,
          linearConfigReminders, relativeEnd, relativeSelectType, relativeSound, tbPushEndTime,
          tbPushStartTime, txtDay1, txtDay2, txtDay3, txtDay4, txtDay5, txtDay6, txtDay7,
          txtDelete, txtRepeatRatio, txtSoundSelected, txtStartAt, txtTypeSelected);
    }
    // getResourceName turns the numeric id into its package:type/entry form for a readable
    // message. It throws Resources.NotFoundException if the id is not among the loaded resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

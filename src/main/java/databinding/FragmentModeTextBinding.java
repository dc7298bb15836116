/*
 * Binds the fragment_mode_text tree. inflate builds the views, and bind resolves eight children by
 * id into final fields, one of them a nested binding built from the pickerButton view. Lookups run
 * in field order and stop at the first absent id, which becomes a NullPointerException naming that
 * id. The private constructor is reached only when every lookup succeeds, and getRoot returns the
 * same root that bind received.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.databinding.PickerButtonBinding;
import com.velmerel.facts.R;

/**
 * Holds the views of fragment_mode_text. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class FragmentModeTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView controllerPicker;

  @NonNull
  public final View dropShadow;

  @NonNull
  public final ImageView imgTheme;

  @NonNull
  public final PickerButtonBinding pickerButton;

  @NonNull
  public final RecyclerView subControllerPicker;

  @NonNull
  public final AppCompatTextView txtOptionTitle;

  @NonNull
  public final AppCompatTextView txtQuote;

  @NonNull
  public final VideoView videoTheme;

  /**
   * Every argument is non-null because bind checks it first. The two RecyclerView parameters share
   * a type, and so do the two AppCompatTextView parameters, so swapping either pair in the call
   * would still compile but would cross the fields.
   */
  private FragmentModeTextBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView controllerPicker, @NonNull View dropShadow, @NonNull ImageView imgTheme,
      @NonNull PickerButtonBinding pickerButton, @NonNull RecyclerView subControllerPicker,
      @NonNull AppCompatTextView txtOptionTitle, @NonNull AppCompatTextView txtQuote,
      @NonNull VideoView videoTheme) {
    this.rootView = rootView;
    this.controllerPicker = controllerPicker;
    this.dropShadow = dropShadow;
    this.imgTheme = imgTheme;
    this.pickerButton = pickerButton;
    this.subControllerPicker = subControllerPicker;
    this.txtOptionTitle = txtOptionTitle;
    this.txtQuote = txtQuote;
    this.videoTheme = videoTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is built without layout params from a
    // parent and is not placed in any tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mode_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeTextBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.controllerPicker;
      RecyclerView controllerPicker = rootView.findViewById(id);
      if (controllerPicker == null) {
        break missingId;
      }

      id = R.id.dropShadow;
      View dropShadow = rootView.findViewById(id);
      if (dropShadow == null) {
        break missingId;
      }

      // Example: if only imgTheme is absent, id holds R.id.imgTheme when the break runs, and the
      // two views already found go out of scope with the block.
      id = R.id.imgTheme;
      ImageView imgTheme = rootView.findViewById(id);
      if (imgTheme == null) {
        break missingId;
      }

      id = R.id.pickerButton;
      View pickerButtonView = rootView.findViewById(id);
      if (pickerButtonView == null) {
        break missingId;
      }
      // The nested binding is built from the found view at once. Anything that
      // PickerButtonBinding.bind throws propagates before subControllerPicker and the later ids
      // are checked.
      PickerButtonBinding pickerButton = PickerButtonBinding.bind(pickerButtonView);

      id = R.id.subControllerPicker;
      RecyclerView subControllerPicker = rootView.findViewById(id);
      if (subControllerPicker == null) {
        break missingId;
      }

      id = R.id.txtOptionTitle;
      AppCompatTextView txtOptionTitle = rootView.findViewById(id);
      if (txtOptionTitle == null) {
        break missingId;
      }

      id = R.id.txtQuote;
      AppCompatTextView txtQuote = rootView.findViewById(id);
      if (txtQuote == null) {
        break missingId;
      }

      id = R.id.videoTheme;
      VideoView videoTheme = rootView.findViewById(id);
      if (videoTheme == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, so a root of another class throws
      // ClassCastException only after all eight lookups have succeeded.
      return new FragmentModeTextBinding((LinearLayout) rootView, controllerPicker, dropShadow,
          imgTheme, pickerButton, subControllerPicker, txtOptionTitle, txtQuote, videoTheme);
    }
    // getResourceName returns the name in package:type/entry form. An id with no resource entry
    // would make it throw Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Ties the routines layout to typed view fields. Inflate loads the layout, optionally adds it to
 * the parent, and hands the root to bind. Bind checks buttonAdd, linearNotWorking, listRoutines,
 * buttonClose and imageAdd in that order, so when several are absent the error names the first of
 * them. Only after all five are found does it build the instance around the root cast to
 * LinearLayout.
 */
package te;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of routines. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class RoutinesBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root it was given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonAdd;

  @NonNull
  public final AppCompatButton buttonClose;

  @NonNull
  public final AppCompatImageView imageAdd;

  @NonNull
  public final LinearLayout linearNotWorking;

  @NonNull
  public final RecyclerView listRoutines;

  /**
   * The parameters follow bind's lookup order, not the field order above. buttonAdd and
   * buttonClose are both AppCompatButton, so swapping them at the call in bind would compile and
   * quietly cross the two fields.
   */
  private RoutinesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton buttonAdd,
      @NonNull LinearLayout linearNotWorking, @NonNull RecyclerView listRoutines,
      @NonNull AppCompatButton buttonClose, @NonNull AppCompatImageView imageAdd) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.linearNotWorking = linearNotWorking;
    this.listRoutines = listRoutines;
    this.buttonClose = buttonClose;
    this.imageAdd = imageAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: nothing is attached, and the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.routines, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutinesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Each failed check breaks out with id still set to the view that was not found.
    missingId: {
      id = R.id.buttonAdd;
      AppCompatButton buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.linearNotWorking;
      LinearLayout linearNotWorking = rootView.findViewById(id);
      if (linearNotWorking == null) {
        break missingId;
      }

      id = R.id.listRoutines;
      RecyclerView listRoutines = rootView.findViewById(id);
      if (listRoutines == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      AppCompatButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.imageAdd;
      AppCompatImageView imageAdd = rootView.findViewById(id);
      if (imageAdd == null) {
        break missingId;
      }

      // The arguments match the constructor's parameter order, which is the lookup order.
      return new RoutinesBinding((LinearLayout) rootView, buttonAdd, linearNotWorking,
          listRoutines, buttonClose, imageAdd);
    }
    // For example, if only imageAdd is missing, every earlier check passes and id holds
    // R.id.imageAdd when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

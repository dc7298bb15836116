package te;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of gender_identity. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class GenderIdentityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonClose;

  @NonNull
  public final AppCompatButton buttonPreferNotToSay;

  @NonNull
  public final RecyclerView recyclerGender;

  private GenderIdentityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonClose, @NonNull AppCompatButton buttonPreferNotToSay,
      @NonNull RecyclerView recyclerGender) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonPreferNotToSay = buttonPreferNotToSay;
    this.recyclerGender = recyclerGender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenderIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenderIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.gender_identity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenderIdentityBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.buttonClose;
      AppCompatButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonPreferNotToSay;
      AppCompatButton buttonPreferNotToSay = rootView.findViewById(id);
      if (buttonPreferNotToSay == null) {
        break missingId;
      }

      id = R.id.recyclerGender;
      RecyclerView recyclerGender = rootView.findViewById(id);
      if (recyclerGender == null) {
        break missingId;
      }

      return new GenderIdentityBinding((LinearLayout) rootView, buttonClose, buttonPreferNotToSay,
          recyclerGender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

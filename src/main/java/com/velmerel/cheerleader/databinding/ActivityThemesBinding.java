/*
 * Binds the activity_themes layout to typed fields for its unlock buttons, close icon, divider,
 * premium area, scroll container, list and background button. inflate builds the tree and passes
 * its root to bind. bind checks the required views in a fixed order and either constructs the
 * binding or throws with the first missing ID. The root itself also serves as linearMain, so the
 * same LinearLayout is reachable both through getRoot() and through that field.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class ActivityThemesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnUnlockAll;

  @NonNull
  public final ImageView imgButton;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View linearDivider;

  /**
   * Same object as rootView: bind assigns the root here instead of searching for a child view.
   */
  @NonNull
  public final LinearLayout linearMain;

  @NonNull
  public final RelativeLayout linearPremium;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView txtButton;

  @NonNull
  public final AppCompatButton txtSetBackground;

  @NonNull
  public final AppCompatTextView txtUnlockAll;

  private ActivityThemesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnUnlockAll,
      @NonNull ImageView imgButton, @NonNull ImageView ivClose, @NonNull View linearDivider,
      @NonNull LinearLayout linearMain, @NonNull RelativeLayout linearPremium,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scroll,
      @NonNull TextView txtButton, @NonNull AppCompatButton txtSetBackground,
      @NonNull AppCompatTextView txtUnlockAll) {
    this.rootView = rootView;
    this.btnUnlockAll = btnUnlockAll;
    this.imgButton = imgButton;
    this.ivClose = ivClose;
    this.linearDivider = linearDivider;
    this.linearMain = linearMain;
    this.linearPremium = linearPremium;
    this.recyclerView = recyclerView;
    this.scroll = scroll;
    this.txtButton = txtButton;
    this.txtSetBackground = txtSetBackground;
    this.txtUnlockAll = txtUnlockAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root itself; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    // Attaching happens after inflation, by hand; with attachToParent true, a null parent throws
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so when a check breaks out, id names exactly the view
    // that failed and the later lookups never run. For example, if btnUnlockAll and imgButton are
    // found but ivClose is not, id holds the ivClose ID when the exception is built.
    missingId: {
      id = R.id.btnUnlockAll;
      AppCompatButton btnUnlockAll = rootView.findViewById(id);
      if (btnUnlockAll == null) {
        break missingId;
      }

      id = R.id.imgButton;
      ImageView imgButton = rootView.findViewById(id);
      if (imgButton == null) {
        break missingId;
      }

      // IDs here mix com.velmerel.facts.R (ivClose, linearDivider, recyclerView, txtUnlockAll) with
      // com.velmerel.cheerleader.R (the others and the layout). Each must name a view in the inflated
      // layout or bind throws with that ID.
      id = com.velmerel.facts.R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.linearDivider;
      View linearDivider = rootView.findViewById(id);
      if (linearDivider == null) {
        break missingId;
      }

      // There is no lookup and no null check here: the root is taken as linearMain. This cast
      // fails with ClassCastException if the layout root is not a LinearLayout. id still holds the
      // linearDivider ID at this point, which matters nowhere because nothing breaks out at this
      // step.
      LinearLayout linearMain = (LinearLayout) rootView;

      id = R.id.linearPremium;
      RelativeLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.txtButton;
      TextView txtButton = rootView.findViewById(id);
      if (txtButton == null) {
        break missingId;
      }

      id = R.id.txtSetBackground;
      AppCompatButton txtSetBackground = rootView.findViewById(id);
      if (txtSetBackground == null) {
        break missingId;
      }

      id = com.velmerel.facts.R.id.txtUnlockAll;
      AppCompatTextView txtUnlockAll = rootView.findViewById(id);
      if (txtUnlockAll == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the private root and once through linearMain
      // as a public field.
      return new ActivityThemesBinding((LinearLayout) rootView, btnUnlockAll, imgButton, ivClose,
          linearDivider, linearMain, linearPremium, recyclerView, scroll, txtButton,
          txtSetBackground, txtUnlockAll);
    }
    // Reached only through a break, with id set to the missing view's ID; the resource name
    // replaces the raw number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

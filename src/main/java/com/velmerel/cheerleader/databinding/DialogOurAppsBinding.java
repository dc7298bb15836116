/*
 * Inflates or wraps the dialog_our_apps layout and keeps typed references to its close icon and
 * row containers. Both inflate overloads end in bind, which finds each required child by id in a
 * fixed order and builds the instance only when all are found. Otherwise it throws, naming the
 * first missing id. llQuoteView is the root itself, so it and getRoot() return one object.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class DialogOurAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final LinearLayout linearPremium;

  @NonNull
  public final LinearLayout llQuoteView;

  @NonNull
  public final LinearLayout relativeFacts;

  @NonNull
  public final LinearLayout relativeIam;

  @NonNull
  public final LinearLayout relativeJokes;

  @NonNull
  public final LinearLayout relativeMotivation;

  @NonNull
  public final LinearLayout relativeVocabulary;

  /**
   * Private so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private DialogOurAppsBinding(@NonNull LinearLayout rootView, @NonNull ImageView icClose,
      @NonNull LinearLayout linearPremium, @NonNull LinearLayout llQuoteView,
      @NonNull LinearLayout relativeFacts, @NonNull LinearLayout relativeIam,
      @NonNull LinearLayout relativeJokes, @NonNull LinearLayout relativeMotivation,
      @NonNull LinearLayout relativeVocabulary) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.linearPremium = linearPremium;
    this.llQuoteView = llQuoteView;
    this.relativeFacts = relativeFacts;
    this.relativeIam = relativeIam;
    this.relativeJokes = relativeJokes;
    this.relativeMotivation = relativeMotivation;
    this.relativeVocabulary = relativeVocabulary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOurAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOurAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false for attach lets it create layout params suited to
    // that parent without attaching it; the addView below does the attaching. With attachToParent
    // true, parent must be non-null, as addView is called on it.
    View root = inflater.inflate(R.layout.dialog_our_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOurAppsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The check order sets which id is reported: if icClose and relativeJokes are both absent,
      // the message names icClose, since the block is left at the first null.
      id = R.id.icClose;
      ImageView icClose = rootView.findViewById(id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      // The cast, not a lookup, is what can fail here: a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout llQuoteView = (LinearLayout) rootView;

      id = R.id.relativeFacts;
      LinearLayout relativeFacts = rootView.findViewById(id);
      if (relativeFacts == null) {
        break missingId;
      }

      id = R.id.relativeIam;
      LinearLayout relativeIam = rootView.findViewById(id);
      if (relativeIam == null) {
        break missingId;
      }

      id = R.id.relativeJokes;
      LinearLayout relativeJokes = rootView.findViewById(id);
      if (relativeJokes == null) {
        break missingId;
      }

      id = R.id.relativeMotivation;
      LinearLayout relativeMotivation = rootView.findViewById(id);
      if (relativeMotivation == null) {
        break missingId;
      }

      id = R.id.relativeVocabulary;
      LinearLayout relativeVocabulary = rootView.findViewById(id);
      if (relativeVocabulary == null) {
        break missingId;
      }

      return new DialogOurAppsBinding((LinearLayout) rootView, icClose, linearPremium, llQuoteView,
          relativeFacts, relativeIam, relativeJokes, relativeMotivation, relativeVocabulary);
    }
    // getResourceName maps the int id back to its full resource name for the message; an id
    // unknown to these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

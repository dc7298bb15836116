/*
 * Binds the fragment_native_ourapps layout: a LinearLayout root with a CardView and six
 * LinearLayout children, exposed as typed final fields. Both inflate overloads hand the inflated
 * root to bind, which resolves each child by id in field order and throws on the first one absent,
 * so a returned binding never holds a null view.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class FragmentNativeOurappsBinding implements ViewBinding {
  /**
   * Same object as llQuoteView, since bind casts the root into both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardNativeAd;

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
   * Private, so the only way to get an instance is through bind after all lookups succeed.
   */
  private FragmentNativeOurappsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardNativeAd, @NonNull LinearLayout linearPremium,
      @NonNull LinearLayout llQuoteView, @NonNull LinearLayout relativeFacts,
      @NonNull LinearLayout relativeIam, @NonNull LinearLayout relativeJokes,
      @NonNull LinearLayout relativeMotivation, @NonNull LinearLayout relativeVocabulary) {
    this.rootView = rootView;
    this.cardNativeAd = cardNativeAd;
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
  public static FragmentNativeOurappsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeOurappsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is this layout's root, then
    // adds it by hand; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_native_ourapps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNativeOurappsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out here, skipping the return, and the code below reports whatever id
    // was assigned last.
    missingId: {
      id = R.id.cardNativeAd;
      CardView cardNativeAd = rootView.findViewById(id);
      if (cardNativeAd == null) {
        break missingId;
      }

      id = R.id.linearPremium;
      LinearLayout linearPremium = rootView.findViewById(id);
      if (linearPremium == null) {
        break missingId;
      }

      // Cast instead of a lookup; a root of any other class throws ClassCastException at this
      // point.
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

      // Reached only when all seven id lookups returned a view.
      return new FragmentNativeOurappsBinding((LinearLayout) rootView, cardNativeAd, linearPremium,
          llQuoteView, relativeFacts, relativeIam, relativeJokes, relativeMotivation,
          relativeVocabulary);
    }
    // Builds the message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

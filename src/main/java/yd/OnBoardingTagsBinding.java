/*
 * Binds the on_boarding_tags layout, caching its background image, continue button, tag list and
 * title as final fields. inflate inflates without attaching, adds the root to parent when asked,
 * and then calls bind. bind checks the four children in field order, beginning with
 * backgroundImage. It throws a NullPointerException for the first missing id, or builds the
 * binding around the root cast to LinearLayout.
 */
package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of on_boarding_tags. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class OnBoardingTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final RecyclerView listTags;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private; only bind constructs instances, after every lookup has succeeded.
   */
  private OnBoardingTagsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull AppCompatButton btnContinue, @NonNull RecyclerView listTags,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnContinue = btnContinue;
    this.listTags = listTags;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same root view bind received, returned as LinearLayout.
    return rootView;
  }

  @NonNull
  public static OnBoardingTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes yield no layout params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnBoardingTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.on_boarding_tags, parent, false);
    if (attachToParent) {
      // This precedes bind, so parent keeps the root even if a child is then found missing.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnBoardingTagsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.listTags;
      // A listTags view that is not a RecyclerView throws ClassCastException at this assignment
      // rather than taking the break.
      RecyclerView listTags = rootView.findViewById(id);
      if (listTags == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root element is a
      // LinearLayout.
      return new OnBoardingTagsBinding((LinearLayout) rootView, backgroundImage, btnContinue,
          listTags, txtTitle);
    }
    // For example, if backgroundImage is missing, the very first lookup breaks and the message
    // names backgroundImage, whatever else is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * The add_own layout is reached through inflate, which parses it, attaches it by hand when asked
 * and then calls bind. bind can also be given a view inflated elsewhere. It finds the five views
 * by id, in field order, and builds the binding only when every lookup succeeds. Otherwise it
 * throws NullPointerException with the resource name of the first missing id. The root must be a
 * LinearLayout, since bind casts it.
 */
package te;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of add_own. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class AddOwnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeBtnImageView;

  /**
   * Typed AppCompatButton: a view under this id of another type throws ClassCastException when
   * assigned in bind.
   */
  @NonNull
  public final AppCompatButton createQuoteButton;

  /**
   * editAuthor and quoteEditText share the type AppCompatEditText, so only their ids tell them
   * apart; swapping the ids in the layout would still bind without error.
   */
  @NonNull
  public final AppCompatEditText editAuthor;

  @NonNull
  public final AppCompatEditText quoteEditText;

  @NonNull
  public final AppCompatTextView titleTextView;

  private AddOwnBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeBtnImageView,
      @NonNull AppCompatButton createQuoteButton, @NonNull AppCompatEditText editAuthor,
      @NonNull AppCompatEditText quoteEditText, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.closeBtnImageView = closeBtnImageView;
    this.createQuoteButton = createQuoteButton;
    this.editAuthor = editAuthor;
    this.quoteEditText = quoteEditText;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOwnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are ignored and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOwnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.add_own, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; the add happens before bind, so a
      // bind failure leaves the view attached.
      parent.addView(root);
    }
    // Every inflate path ends here, so the same checks run whether or not the view was attached.
    return bind(root);
  }

  @NonNull
  public static AddOwnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // break leaves this block with id holding the first id that was not found; falling out of it
    // always leads to the throw.
    missingId: {
      id = R.id.closeBtnImageView;
      ImageView closeBtnImageView = rootView.findViewById(id);
      if (closeBtnImageView == null) {
        break missingId;
      }

      id = R.id.createQuoteButton;
      AppCompatButton createQuoteButton = rootView.findViewById(id);
      if (createQuoteButton == null) {
        break missingId;
      }

      id = R.id.editAuthor;
      AppCompatEditText editAuthor = rootView.findViewById(id);
      if (editAuthor == null) {
        break missingId;
      }

      id = R.id.quoteEditText;
      AppCompatEditText quoteEditText = rootView.findViewById(id);
      if (quoteEditText == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the LinearLayout cast can still throw
      // ClassCastException for another root type.
      return new AddOwnBinding((LinearLayout) rootView, closeBtnImageView, createQuoteButton,
          editAuthor, quoteEditText, titleTextView);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

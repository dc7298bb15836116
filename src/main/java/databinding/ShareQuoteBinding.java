/*
 * Gives typed access to the share_quote layout's close image and its two RecyclerViews. inflate
 * builds the view tree, may add it to a parent and passes the root to bind. bind checks the three
 * ids in order and throws a NullPointerException at the first one absent, or else returns the
 * binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of share_quote; only bind creates it, after every view was found. */
public final class ShareQuoteBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, narrowing the View return type of
   * ViewBinding.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView close;

  /**
   * Neither list gets an adapter or layout manager here; both are only stored.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView shareOptionList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView shareTargetList;

  /**
   * Private, and called only from bind once all three views were found.
   */
  private ShareQuoteBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView close, @NonNull androidx.recyclerview.widget.RecyclerView shareOptionList, @NonNull androidx.recyclerview.widget.RecyclerView shareTargetList) {
    this.rootView = rootView;
    this.close = close;
    this.shareOptionList = shareOptionList;
    this.shareTargetList = shareTargetList;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and parent only supplies layout params.
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.share_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareQuoteBinding bind(@NonNull View rootView) {
    // Each check throws at once, so if close is missing the two lists are not searched. A view
    // with this id that is not an ImageView fails with ClassCastException instead.
    android.widget.ImageView close = rootView.findViewById(R.id.close);
    if (close == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.close));
    }
    androidx.recyclerview.widget.RecyclerView shareOptionList = rootView.findViewById(R.id.shareOptionList);
    if (shareOptionList == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.shareOptionList));
    }
    androidx.recyclerview.widget.RecyclerView shareTargetList = rootView.findViewById(R.id.shareTargetList);
    if (shareTargetList == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.shareTargetList));
    }
    // The root is cast after the three lookups, so a root that is not a LinearLayout throws
    // ClassCastException here.
    return new ShareQuoteBinding((android.widget.LinearLayout) rootView, close, shareOptionList, shareTargetList);
  }
}

package yd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

/**
 * Holds the views of share_quote. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ShareQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RecyclerView shareOptionList;

  @NonNull
  public final RecyclerView shareTargetList;

  private ShareQuoteBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull RecyclerView shareOptionList, @NonNull RecyclerView shareTargetList) {
    this.rootView = rootView;
    this.close = close;
    this.shareOptionList = shareOptionList;
    this.shareTargetList = shareTargetList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.share_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareQuoteBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.shareOptionList;
      RecyclerView shareOptionList = rootView.findViewById(id);
      if (shareOptionList == null) {
        break missingId;
      }

      id = R.id.shareTargetList;
      RecyclerView shareTargetList = rootView.findViewById(id);
      if (shareTargetList == null) {
        break missingId;
      }

      return new ShareQuoteBinding((LinearLayout) rootView, close, shareOptionList,
          shareTargetList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

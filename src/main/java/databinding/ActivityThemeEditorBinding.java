/*
 * Wraps the activity_theme_editor layout, exposing cancel and save buttons, two RelativeLayout
 * bars, a TabLayout, a description text and a ViewPager2 as typed fields. The inflate overloads
 * inflate the layout and hand it to bind. bind checks seven ids in order and builds the instance
 * only if each resolves. Pairing the tabs with the pager, and giving the pager an adapter, is left
 * to the caller, since nothing here connects them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velmerel.facts.R;

/**
 * Holds the views of activity_theme_editor. The fields are non-null because bind builds the
 * instance only when every lookup finds its view.
 */
public final class ActivityThemeEditorBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as a LinearLayout without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnSave;

  /**
   * Held as a RelativeLayout; bind's typed assignment throws ClassCastException if the view under
   * this id is some other container.
   */
  @NonNull
  public final RelativeLayout relativeBottomBar;

  @NonNull
  public final RelativeLayout relativeTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView txtDescription;

  /**
   * Only the pager is held. It shows nothing until the caller sets an adapter.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityThemeEditorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnSave,
      @NonNull RelativeLayout relativeBottomBar, @NonNull RelativeLayout relativeTitle,
      @NonNull TabLayout tabLayout, @NonNull AppCompatTextView txtDescription,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.relativeBottomBar = relativeBottomBar;
    this.relativeTitle = relativeTitle;
    this.tabLayout = tabLayout;
    this.txtDescription = txtDescription;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves layout params to the container that later receives
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_theme_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeEditorBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // Checked in field order. With tabLayout and viewPager both missing, the message names
      // tabLayout and viewPager is never searched for.
      id = R.id.btnCancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      AppCompatButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.relativeBottomBar;
      RelativeLayout relativeBottomBar = rootView.findViewById(id);
      if (relativeBottomBar == null) {
        break missingId;
      }

      id = R.id.relativeTitle;
      RelativeLayout relativeTitle = rootView.findViewById(id);
      if (relativeTitle == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; otherwise ClassCastException is thrown
      // here.
      return new ActivityThemeEditorBinding((LinearLayout) rootView, btnCancel, btnSave,
          relativeBottomBar, relativeTitle, tabLayout, txtDescription, viewPager);
    }
    // Runs only after a break, so id holds the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.velmerel.facts.R;

/** Holds the views of activity_theme_editor; only bind creates it, after every view was found. */
public final class ActivityThemeEditorBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnCancel;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnSave;

  @NonNull
  public final android.widget.RelativeLayout relativeBottomBar;

  @NonNull
  public final android.widget.RelativeLayout relativeTitle;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtDescription;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  private ActivityThemeEditorBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatButton btnCancel, @NonNull androidx.appcompat.widget.AppCompatButton btnSave, @NonNull android.widget.RelativeLayout relativeBottomBar, @NonNull android.widget.RelativeLayout relativeTitle, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull androidx.appcompat.widget.AppCompatTextView txtDescription, @NonNull androidx.viewpager.widget.ViewPager viewPager) {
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
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_theme_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeEditorBinding bind(@NonNull View rootView) {
    androidx.appcompat.widget.AppCompatButton btnCancel = rootView.findViewById(R.id.btnCancel);
    if (btnCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnCancel));
    }
    androidx.appcompat.widget.AppCompatButton btnSave = rootView.findViewById(R.id.btnSave);
    if (btnSave == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSave));
    }
    android.widget.RelativeLayout relativeBottomBar = rootView.findViewById(R.id.relativeBottomBar);
    if (relativeBottomBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeBottomBar));
    }
    android.widget.RelativeLayout relativeTitle = rootView.findViewById(R.id.relativeTitle);
    if (relativeTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.relativeTitle));
    }
    com.google.android.material.tabs.TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
    if (tabLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tabLayout));
    }
    androidx.appcompat.widget.AppCompatTextView txtDescription = rootView.findViewById(R.id.txtDescription);
    if (txtDescription == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtDescription));
    }
    androidx.viewpager.widget.ViewPager viewPager = rootView.findViewById(R.id.viewPager);
    if (viewPager == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewPager));
    }
    return new ActivityThemeEditorBinding((android.widget.LinearLayout) rootView, btnCancel, btnSave, relativeBottomBar, relativeTitle, tabLayout, txtDescription, viewPager);
  }
}

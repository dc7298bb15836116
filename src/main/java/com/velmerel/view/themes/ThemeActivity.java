/*
 * Shows a grid of background themes and returns the chosen one to the calling activity in a
 * Parcelable "theme" extra through setResult. Non-free themes and the custom background editor are
 * gated behind premium, temporary premium or watching an ad. A tap goes through prepareLoadTheme
 * or goMakeTheme. When access is missing, showRewardedOrPremiumDialog offers a Google rewarded ad,
 * a Facebook interstitial or a random cross-promotion dialog; their callbacks grant temporary
 * premium and then either open EditThemeActivity (request code 1) or finish with the theme. The
 * openEditTheme flag, set before the dialog opens, picks between those two outcomes, and
 * buttonsActive blocks double launches until onActivityResult resets it.
 */
package com.velmerel.view.themes;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import app.transition.BaseActivity;
import com.velmerel.Quotes;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.NativeAdsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.NativeAdSection;
import com.velmerel.model.Theme;
import com.velmerel.receivers.NetworkChangeReceiver;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.utils.customviews.ViewPagerWrap;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.quotes.adapters.NativeAdsSectionViewPagerAdapter;
import com.velmerel.view.themes.adapters.ThemesAdapter;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter's click listener so grid taps come back through recyclerViewListClicked
 * with the adapter position.
 */
public class ThemeActivity extends BaseActivity implements ThemesAdapter.RecyclerViewClickListener {

    private RecyclerView recyclerView;
    private ImageView ivClose;
    private TextView txtSetBackground, txtUnlockAll;
    /**
     * Must stay the same list the adapter shows, because click positions are used as indexes into
     * it; displayThemes keeps the two in step.
     */
    private ArrayList<Theme> mThemes = new ArrayList<>();
    private ThemesAdapter mThemesAdapter;
    /**
     * Last tapped theme, read later by ad callbacks and dialog buttons. It is still null if the
     * editor path is taken before any tap; goBackAndLoadTheme accepts null.
     */
    private Theme currentTheme;
    public static final String EXTRA_QUOTE = "extra_quote";
    /**
     * True when the ad dialog was opened from the custom background button, false when it was
     * opened for a locked theme. Completion callbacks branch on it to open the editor or return
     * the theme.
     */
    private boolean openEditTheme = false;
    private View linearDivider;
    /**
     * Chosen in loadDarkMode, which runs at the end of onCreate, so every dialog built afterwards
     * uses the current mode.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private NestedScrollView scroll;
    private Button btnUnlockAll;
    private String quote = null;
    private NetworkChangeReceiver myReceiver;
    /**
     * Set to false when an activity is launched for a result and back to true in onActivityResult,
     * so a second tap in between does not start a second activity.
     */
    private boolean buttonsActive = true;
    private TextView txtButton;
    private ImageView imgButton;
    /**
     * Request code for the premium screen; the editor uses request code 1 and the image picker
     * uses PICK_IMAGE_REQUEST.
     */
    public static final int PREMIUM_PURCHASED = 3;

    //Ads
    private AppCompatDialog rewardedDialog;
    private RewardedAd mRewardedVideoAd;
    /**
     * Reset to false at the start of each load and set to true only in the load callback, so a
     * failed load leaves it false and the dialog falls back to the interstitial.
     */
    private boolean mRewardedVideoAdLoaded = false;
    /**
     * Marks that one press of the watch-ad button already found no ad; the next press, or the 3
     * second timer, falls back to showPremium.
     */
    private boolean addCantLoadedSecondTry = false;
    private InterstitialAd facebookInterstitialAd;
    /**
     * Next pager index for the sections dialog auto-scroll. It is an activity field, so it carries
     * over between dialogs.
     */
    private int page = 1;

    /**
     * Set by the reward callback while the ad is showing and consumed on dismissal, so closing the
     * ad before earning the reward grants nothing.
     */
    private boolean rewardedAddSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        // Kept only to forward to EditThemeActivity under the same key.
        if (this.getIntent().hasExtra(EXTRA_QUOTE)) {
            quote = this.getIntent().getStringExtra(EXTRA_QUOTE);
        }

        MixpanelManager.registerAction("Themes View",
                null,
                null);

        // Views must be bound before setListeners and loadData use them. loadDarkMode runs last so
        // that, in dark mode, its close-icon tint replaces the one setTheme applies during
        // loadData.
        bindUi();
        setListeners();
        prepareRewarded();
        loadData();
        loadDarkMode();
    }

    private void bindUi() {
        recyclerView = findViewById(R.id.recyclerView);
        ivClose = findViewById(R.id.ivClose);
        txtSetBackground = findViewById(R.id.txtSetBackground);
        txtUnlockAll = findViewById(R.id.txtUnlockAll);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = findViewById(R.id.scroll);
        btnUnlockAll = findViewById(R.id.btnUnlockAll);
        txtButton = findViewById(R.id.txtButton);
        imgButton = findViewById(R.id.imgButton);
    }

    /**
     * Applies the light-mode tint to the close icon; loadDarkMode may override it afterwards.
     */
    public void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    private void loadData() {
        setTheme();
        mThemes.clear();
        // An empty Theme is put first so it takes the first grid cell, ahead of the stored themes.
        mThemes.add(new Theme());
        mThemes.addAll(AppDataManager.getThemes(this));

        // Phones get 3 columns and devices flagged isTablet get 4.
        int noOfColumns = 3;
        if (getResources().getBoolean(R.bool.isTablet)) {
            noOfColumns = 4;
        }

        //mThemes riordinati per giorno
        mThemes = orderThemesByDay();
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, noOfColumns);
        mThemesAdapter = new ThemesAdapter(mThemes, this, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mThemesAdapter);
        displayThemes(mThemes);
        showPremiumUi();
    }

    /**
     * Stores the list and pushes it to the adapter when one exists; the null check covers calls
     * made before loadData creates the adapter.
     */
    public void displayThemes(final ArrayList<Theme> themes) {
        this.mThemes = themes;
        if (mThemesAdapter != null) {
            mThemesAdapter.setThemes(themes);
        }
    }

    /**
     * The category goes in as the "origin" extra, and the request code routes the result to the
     * PREMIUM_PURCHASED branch of onActivityResult.
     */
    private void goPremiumActivity(String category) {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        premiumIntent.putExtra("origin", category);
        startActivityForResult(premiumIntent, ThemeActivity.PREMIUM_PURCHASED);
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishNoAnimation());
        txtSetBackground.setOnClickListener(v -> goMakeTheme());
        // Guarded by buttonsActive so rapid taps start the premium screen only once before it
        // returns.
        txtUnlockAll.setOnClickListener(view -> {
            if (buttonsActive) {
                buttonsActive = false;
                Intent intent = new Intent(ThemeActivity.this, PremiumActivity.class);
                intent.putExtra("origin", "Theme");
                intent.putExtra("extra_suborigin", "Theme - Unlock all");
                startActivityForResult(intent, PREMIUM_PURCHASED);
            }
        });
        // The divider shows only while the list is scrolled away from the top (scrollY above 0).
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });
        btnUnlockAll.setOnClickListener(view -> goPremiumActivity("Theme"));
    }

    //open the custom background creator directly if the user has premium (or temporal premium),
    //otherwise show the POP UP with Ads.
    private void goMakeTheme() {
        MixpanelManager.registerActionMixpanel(" Edit Theme Touched",
                null,
                CategoryManager.getCategorySelected(),
                ThemeManager.getTheme().getName(),
                null);

        // Because && binds tighter than ||, this reads as (not premium and not temporary premium)
        // or a launch is pending. A premium user whose earlier launch has not returned yet
        // (buttonsActive false) therefore gets the dialog instead of a second editor.
        if (!SettingsManager.isPremium() && !SettingsManager.isTemporalPremium() || !buttonsActive) {
            openEditTheme = true;
            showRewardedOrPremiumDialog();
        } else {
            buttonsActive = false;
            Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
            if (quote != null) {
                intent.putExtra("extra_quote", quote);
            }
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Keeps the first three entries (the leading empty Theme and the next two) in place and lets
     * ThemeManager reorder the rest. With 10 entries, indexes 0 to 2 stay and 7 go to
     * ThemeManager. mThemes must hold at least three entries for subList(0, 3).
     */
    private ArrayList<Theme> orderThemesByDay() {
        ArrayList<Theme> orderedThemes = new ArrayList<>();
        ArrayList<Theme> orderFromFivePos = new ArrayList<>();
        orderedThemes.addAll(mThemes.subList(0, 3));
        orderFromFivePos.addAll(mThemes.subList(3, mThemes.size()));
        orderedThemes.addAll(ThemeManager.orderThemesByDay(orderFromFivePos));
        return orderedThemes;
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        currentTheme = mThemes.get(position);
        // Clears the stored custom theme, since a stock theme is being picked rather than an
        // edited one.
        ThemeManager.saveEditTheme(null);
        prepareLoadTheme();
    }

    private void prepareLoadTheme() {


        // Order of checks: premium users and the two default names pass straight through. "random"
        // sends a non-premium user to the premium screen even during temporary premium, because it
        // is tested before isTemporalPremium. Temporary premium then passes, and anything else
        // opens the ad dialog with openEditTheme false.
        if (SettingsManager.isPremium() || currentTheme.getName().equalsIgnoreCase(getString(R.string.default_theme)) || currentTheme.getName().equalsIgnoreCase(getString(R.string.default_th))) {
            //theme selezionato
            goBackAndLoadTheme(currentTheme);
        } else if (currentTheme.getName().equalsIgnoreCase("random")) {
            Intent premiumIntent = new Intent(this, PremiumActivity.class);
            premiumIntent.putExtra("origin", "Theme");
            premiumIntent.putExtra("extra_theme", "Random");
            startActivityForResult(premiumIntent, PREMIUM_PURCHASED);
        } else if (SettingsManager.isTemporalPremium()) {
            goBackAndLoadTheme(currentTheme);
        } else {
            openEditTheme = false;
            showRewardedOrPremiumDialog();
        }
    }

    /**
     * Ad Logic
     * Listeners & Loading
     */
    private void prepareRewarded() {
        loadRewardedVideoAd();
        createNetworkChangeBroadcastReceiver();

        //FACEBOOK
        facebookInterstitialAd = Quotes.Companion.getFacebookInterstitialAd();
        requestNewFacebookInterstitial();
    }

    /**
     * Listens for connectivity and Wi-Fi state changes. The receiver is registered once per
     * onCreate and removed in onDestroy.
     */
    private void createNetworkChangeBroadcastReceiver() {
        myReceiver = new NetworkChangeReceiver(ThemeActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(myReceiver, intentFilter);
    }



    /**
     * Gestione Ad
     */
    private void requestNewFacebookInterstitial() {
        // The interstitial instance comes from the app-wide holder, and the listener is attached
        // on every load. Only dismissal has behaviour; load errors are ignored, so isAdLoaded
        // stays false and the dialog falls through to its later options.
        facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig()
                .withAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The dialog may already be closed or its window gone by the time the
                        // interstitial is dismissed; any exception from dismiss is swallowed.
                        if (rewardedDialog != null && rewardedDialog.isShowing()) {
                            try {
                                rewardedDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        // Requests the next interstitial right away so a later press has one
                        // ready.
                        requestNewFacebookInterstitial();
                        // Showing the interstitial to the end counts as earning the reward; no
                        // separate reward callback is checked here.
                        if (openEditTheme) {
                            Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
                            if (quote != null) {
                                intent.putExtra("extra_quote", quote);
                            }
                            startActivityForResult(intent, 1);
                            Quotes.Companion.startTemporalPremium();
                            openEditTheme = false;
                        } else {
                            Quotes.Companion.startTemporalPremium();
                            goBackAndLoadTheme(currentTheme);
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                })
                .withCacheFlags(CacheFlag.ALL)
                .build());
    }

    /**
     * Called only from the dialog's watch-ad button after mRewardedVideoAdLoaded was true, so
     * mRewardedVideoAd and rewardedDialog are set. The content callback must be attached before
     * show so dismissal is reported.
     */
    private void showRewardedVideoAd() {
        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal fires whether or not the reward was earned; only the flag set by the
                // reward callback lets the unlock happen, and it is cleared so it counts once.
                if (rewardedAddSuccess) {
                    rewardedAddSuccess = false;
                    if (openEditTheme) {
                        Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
                        if (quote != null) {
                            intent.putExtra("extra_quote", quote);
                        }
                        startActivityForResult(intent, 1);
                        Quotes.Companion.startTemporalPremium();
                        openEditTheme = false;
                    } else {
                        Quotes.Companion.startTemporalPremium();
                        goBackAndLoadTheme(currentTheme);
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

            }
        });
        // The lambda is the reward callback and only sets the flag; the actual unlock waits for
        // dismissal.
        mRewardedVideoAd.show(ThemeActivity.this, rewardItem -> rewardedAddSuccess = true);
        rewardedDialog.dismiss();
        // Starts loading the next rewarded ad at once, which sets mRewardedVideoAdLoaded to false
        // until it arrives.
        loadRewardedVideoAd();
    }

    /**
     * No failure callback is overridden, so a failed load just leaves the flag false and
     * mRewardedVideoAd holds any earlier ad object.
     */
    public void loadRewardedVideoAd() {
        mRewardedVideoAdLoaded = false;
        RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mRewardedVideoAd = ad;

                        mRewardedVideoAdLoaded = true;
                    }
                });
    }

    /**
     * Puts the theme, null included, under "theme" in the result, sets RESULT_OK and closes. Null
     * skips only the analytics calls.
     */
    public void goBackAndLoadTheme(Theme theme) {
        if (theme != null) {
            MixpanelManager.registerAction("Selected Theme",
                    "Theme",
                    theme.getName());
            MixpanelManager.registerAction("Selected Theme",
                    "Theme",
                    theme.getName());
        }
        Bundle b = new Bundle();
        b.putParcelable("theme", theme);
        Intent output = new Intent();
        output.putExtras(b);
        setResult(Activity.RESULT_OK, output);
        finishNoAnimation();
    }

    /**
     * 71 serves both as the activity request code for the picker and as the permission request
     * code.
     */
    private static final int PICK_IMAGE_REQUEST = 71;

    /**
     * ACTION_PICK is narrowed to JPEG and PNG through EXTRA_MIME_TYPES, and the chooser is shown
     * with an empty title.
     */
    public void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // restrict to mimetypes
        String[] mimetypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        startActivityForResult(Intent.createChooser(intent, ""), PICK_IMAGE_REQUEST);
    }

    /**
     * Below API 23, permissions are granted at install time, so the picker opens directly.
     */
    public void requestExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PICK_IMAGE_REQUEST);
            } else {
                chooseImage();
            }
        } else {
            chooseImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, so it is treated like a
        // denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseImage();
        } else {
            // If the system still allows asking, the rationale dialog offers a retry. Otherwise
            // further requests would not prompt, so a snackbar links to the app details settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStoragePermissionRationale();
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.linearMain), getString(R.string.permission_bar_title), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                snackbar.setAction(getString(R.string.permission_go_settings), view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
                snackbar.show();
            }
        }
    }

    private void showStoragePermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionsDialog);
        builder.setTitle(getString(R.string.permission_denied_title));
        builder.setMessage(getString(R.string.permission_denied_info));
        // The "sure" button only closes the dialog; the retry button asks for the permission
        // again.
        builder.setPositiveButton(getString(R.string.permission_denied_sure), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.permission_denied_retry), (dialog, which) -> {
            requestExternalStoragePermission();
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity re-enables the buttons, whatever its request code or result.
        buttonsActive = true;
        if (requestCode == PREMIUM_PURCHASED) {
            if (resultCode == Activity.RESULT_OK) {
                // Redraws the grid so items can reflect a completed purchase.
                mThemesAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor leaves its result in ThemeManager rather than in the result intent,
                // and that stored theme is passed back to the caller.
                Theme theme = ThemeManager.getEditTheme();
                goBackAndLoadTheme(theme);
            }
        }
    }

    /**
     * In dark mode the close icon becomes white, and the bottom button icon and text use
     * textColorDark; light mode swaps the two icon tints.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgButton, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            txtButton.setTextColor(ContextCompat.getColor(this, R.color.textColorDark));
        } else {
            dialogStyle = R.style.DialogStyleLight;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(imgButton, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    /**
     * Only the "unlock all" text is hidden for premium users; the theme gating itself lives in
     * prepareLoadTheme and goMakeTheme.
     */
    private void showPremiumUi() {
        if (SettingsManager.isPremium()) {
            txtUnlockAll.setVisibility(View.GONE);
        }
    }

    /**
     * Visualizza il popup che chiede
     * o di visualizzare la rewarded oppure di entrare in premium
     */
    private void showRewardedOrPremiumDialog() {
        MixpanelManager.registerAction("Themes - Rewarded Alert Show",
                null,
                null);

        // Each call builds a new dialog and overwrites rewardedDialog, which the ad callbacks
        // later dismiss.
        rewardedDialog = new AppCompatDialog(ThemeActivity.this, dialogStyle);
        rewardedDialog.setContentView(R.layout.dialog_click_theme);
        rewardedDialog.setCanceledOnTouchOutside(true);
        Button watchAd = rewardedDialog.findViewById(R.id.watchAd);
        Button goPremium = rewardedDialog.findViewById(R.id.goPremium);
        ImageView closePopup = rewardedDialog.findViewById(R.id.icClose);
        LinearLayout linearDialog = rewardedDialog.findViewById(R.id.linearDialog);

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }
        // Dialog width is set after setContentView so the window fills the screen width and wraps
        // its height.
        rewardedDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

        watchAd.setOnClickListener(view -> {
            MixpanelManager.registerAction("Show Ad",
                    null,
                    null);

            MixpanelManager.registerAction("Rewarded Ad",
                    null,
                    null);

            // Fallback order is the rewarded ad, then a loaded and still valid interstitial, then
            // the no-ad handling. The first miss shows a toast and arms a 3 s timer. A second
            // press within those 3 s takes the else branch: it clears the flag and calls
            // showPremium at once, so the timer then finds the flag false and does nothing. If the
            // timer fires first, the flag stays true, so the next press also goes straight to the
            // else branch.
            if (mRewardedVideoAdLoaded) {
                showRewardedVideoAd();
            } else if (facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                facebookInterstitialAd.show();
            } else if (!addCantLoadedSecondTry) {
                MixpanelManager.registerAction("Themes - No ad Available",
                        null,
                        null);

                Toast.makeText(ThemeActivity.this, getString(R.string.ad_not_loaded), Toast.LENGTH_LONG).show();
                addCantLoadedSecondTry = true;

                // if still no ad after the delay, fall back to the custom app ad
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (addCantLoadedSecondTry) {
                        showPremium();
                        rewardedDialog.dismiss();
                    }
                }, 3000);
            } else {
                addCantLoadedSecondTry = false;
                //si visualizza la premium screen
                showPremium();
                rewardedDialog.dismiss();
            }
        });
        // Leaves the dialog for the premium screen; the PREMIUM_PURCHASED result refreshes the
        // grid in onActivityResult.
        goPremium.setOnClickListener(view -> {
            Intent intent = new Intent(ThemeActivity.this, PremiumActivity.class);
            intent.putExtra("origin", "Theme");
            intent.putExtra("extra_theme", currentTheme);
            startActivityForResult(intent, PREMIUM_PURCHASED);
            rewardedDialog.dismiss();
        });
        closePopup.setOnClickListener(view -> rewardedDialog.dismiss());
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }

        // A dialog cannot be shown for an activity that is finishing, so it is shown only while
        // the activity is still active.
        if (!rewardedDialog.isShowing() && !isFinishing()) {
            rewardedDialog.show();
        }
    }

    /**
     * Picks one of the cross-promotion dialogs at random; each branch logs its identifier before
     * showing.
     */
    private void showPremium() {
        //decido in modo randomico quale pop-up
        Random random = new Random();
        int max = 3;
        if (GeneralUtils.isPackageInstalled("com.velmerel.motivation", getPackageManager()) && GeneralUtils.isPackageInstalled("com.velmerel.iam", getPackageManager())) max = 2;
        // nextInt(max) returns 0..max-1. With both packages installed, max is 2, so case 2 (the
        // com.velmerel.iam app dialog) is never drawn and only "Our Apps" and "Sections" remain.
        int animationTypeIndex = random.nextInt(max);
        switch (animationTypeIndex) {
            case 0:
                MixpanelManager.registerAction("Show Custom App Ad",
                        "Identifier",
                        "Our Apps");

                showNativeOurApps();
                break;
            case 1:
                MixpanelManager.registerAction("Show Custom App Ad",
                        "Identifier",
                        "Sections");

                showNativeSections();
                break;
            case 2:
                MixpanelManager.registerAction("Show Custom App Ad",
                        "Identifier",
                        "Native App");

                showNativeApp();
                break;
        }
    }

    /**
     * Cannot be dismissed by an outside touch, so the close icon or the download button is the way
     * out. Both grant temporary premium.
     */
    private void showNativeApp() {
        AppCompatDialog premiumDialog = new AppCompatDialog(ThemeActivity.this, dialogStyle);
        premiumDialog.setContentView(R.layout.dialog_native_app);
        premiumDialog.setCanceledOnTouchOutside(false);
        Button nativeApp = premiumDialog.findViewById(R.id.btnDownload);
        ImageView closePopup = premiumDialog.findViewById(R.id.icClose);
        LinearLayout linearDialog = premiumDialog.findViewById(R.id.llQuoteView);

        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        } else {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        }
        premiumDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

        // Closing still grants temporary premium, then opens the editor or returns the theme
        // according to openEditTheme.
        closePopup.setOnClickListener(view -> {
            if (openEditTheme) {
                Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
                if (quote != null) {
                    intent.putExtra("extra_quote", quote);
                }
                startActivityForResult(intent, 1);
                Quotes.Companion.startTemporalPremium();
                openEditTheme = false;
            } else {
                Quotes.Companion.startTemporalPremium();
                goBackAndLoadTheme(currentTheme);
            }
        });

        // Returns the theme even when the dialog came from the custom background button, because
        // openEditTheme is not checked here.
        nativeApp.setOnClickListener(view -> {
            GeneralUtils.openApp("com.velmerel.iam", this);
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
        });

        if (!premiumDialog.isShowing() && !isFinishing()) {
            premiumDialog.show();
        }
    }

    /**
     * Lists the other apps as rows; tapping any visible row grants temporary premium, returns the
     * current theme and opens that app.
     */
    private void showNativeOurApps() {
        AppCompatDialog premiumDialog = new AppCompatDialog(ThemeActivity.this, dialogStyle);
        premiumDialog.setContentView(R.layout.dialog_our_apps);
        premiumDialog.setCanceledOnTouchOutside(true);

        LinearLayout vocabulary = premiumDialog.findViewById(R.id.relativeVocabulary);
        LinearLayout jokes = premiumDialog.findViewById(R.id.relativeJokes);
        LinearLayout iam = premiumDialog.findViewById(R.id.relativeIam);
        LinearLayout motivation = premiumDialog.findViewById(R.id.relativeMotivation);
        LinearLayout facts = premiumDialog.findViewById(R.id.relativeFacts);

        ImageView closePopup = premiumDialog.findViewById(R.id.icClose);
        LinearLayout linearDialog = premiumDialog.findViewById(R.id.llQuoteView);

        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        } else {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        }
        premiumDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

        // The facts row is hidden, so its listener below cannot be reached from this dialog.
        facts.setVisibility(View.GONE);

        // goBackAndLoadTheme calls finish, which does not stop this method, so openApp still runs
        // after the result is set.
        vocabulary.setOnClickListener(view -> {
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
            GeneralUtils.openApp("com.velmerel.vocabulary", this);
        });

        iam.setOnClickListener(view -> {
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
            GeneralUtils.openApp("com.velmerel.iam", this);
        });

        jokes.setOnClickListener(view -> {
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
            GeneralUtils.openApp("com.velmerel.jokes", this);
        });

        facts.setOnClickListener(view -> {
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
            GeneralUtils.openApp("com.velmerel.facts", this);
        });

        motivation.setOnClickListener(view -> {
            Quotes.Companion.startTemporalPremium();
            goBackAndLoadTheme(currentTheme);
            GeneralUtils.openApp("com.velmerel.motivation", this);
        });

        closePopup.setOnClickListener(view -> {
            if (openEditTheme) {
                Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
                if (quote != null) {
                    intent.putExtra("extra_quote", quote);
                }
                startActivityForResult(intent, 1);
                Quotes.Companion.startTemporalPremium();
                openEditTheme = false;
            } else {
                Quotes.Companion.startTemporalPremium();
                goBackAndLoadTheme(currentTheme);
            }
        });

        if (!premiumDialog.isShowing() && !isFinishing()) {
            premiumDialog.show();
        }
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it opens the other app, grants
     * temporary premium and returns the current theme.
     */
    public void openMotivationAppAndLoadTheme(View view) {
        GeneralUtils.openApp("com.velmerel.motivation", this);
        Quotes.Companion.startTemporalPremium();
        goBackAndLoadTheme(currentTheme);
    }

    /**
     * Same steps as openMotivationAppAndLoadTheme, under a second handler name.
     */
    public void openMotivationAppAndApplyTheme(View view) {
        GeneralUtils.openApp("com.velmerel.motivation", this);
        Quotes.Companion.startTemporalPremium();
        goBackAndLoadTheme(currentTheme);
    }

    /**
     * Shows a pager of sections from NativeAdsManager with a tab indicator and a premium button,
     * and scrolls it on its own every 2 s.
     */
    private void showNativeSections() {
        AppCompatDialog premiumDialog = new AppCompatDialog(ThemeActivity.this, dialogStyle);
        premiumDialog.setContentView(R.layout.dialog_native_sections);
        premiumDialog.setCanceledOnTouchOutside(true);
        ViewPagerWrap sectionsPager = premiumDialog.findViewById(R.id.pagerSections);
        TabLayout rvLayout = premiumDialog.findViewById(R.id.pagerIndicator);
        Button GoPremium = premiumDialog.findViewById(R.id.btnGoPremium);
        ImageView closePopup = premiumDialog.findViewById(R.id.icClose);
        LinearLayout linearDialog = premiumDialog.findViewById(R.id.llQuoteView);

        final ArrayList<NativeAdSection> nativeAdsSections = new ArrayList<>();
        nativeAdsSections.addAll(NativeAdsManager.getNativeAdsSection(this));

        NativeAdsSectionViewPagerAdapter adapter = new NativeAdsSectionViewPagerAdapter(nativeAdsSections, this);

        sectionsPager.setAdapter(adapter);
        // Keeps every section page alive offscreen so the auto-scroll does not rebuild pages.
        sectionsPager.setOffscreenPageLimit(nativeAdsSections.size());
        rvLayout.setupWithViewPager(sectionsPager);

        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        } else {
            ImageViewCompat.setImageTintList(closePopup, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        }
        premiumDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);

        // Opens the premium screen without closing this dialog.
        GoPremium.setOnClickListener(view -> goPremiumActivity("NativeAd"));

        closePopup.setOnClickListener(view -> {
            if (openEditTheme) {
                Intent intent = new Intent(ThemeActivity.this, EditThemeActivity.class);
                if (quote != null) {
                    intent.putExtra("extra_quote", quote);
                }
                startActivityForResult(intent, 1);
                Quotes.Companion.startTemporalPremium();
                openEditTheme = false;
            } else {
                Quotes.Companion.startTemporalPremium();
                goBackAndLoadTheme(currentTheme);
            }
        });


        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so the Timer thread posts the pager change back to the UI thread.
        final Handler handler = new Handler();
        // advances the sections pager, wrapping back to the first page
        final Runnable Update = () -> {
            // With page starting at 1, ticks show indexes 1, 2, 3, then reset to 0 and show 0, 1
            // and so on; the wrap point is fixed at 4 whatever the section count.
            if (page == 4) {
                page = 0;
            }
            sectionsPager.setCurrentItem(page++, true);
        };
        // First tick after 2000 ms, then every 2000 ms on the Timer's own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 2000);

        if (!premiumDialog.isShowing() && !isFinishing()) {
            premiumDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in prepareRewarded during onCreate, and runs before
        // super.onDestroy.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}

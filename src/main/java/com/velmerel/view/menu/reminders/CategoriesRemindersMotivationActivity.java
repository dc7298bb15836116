/*
 * Lets a user pick which content categories, and on some language settings which collections, feed
 * a reminder routine. The routine arrives as the "extra_routine" intent extra, and the activity
 * builds one mixed list of Section headers and Category rows from AppDataManager and
 * CollectionsManager data. Taps toggle each row's reminder flag, or ask for premium when the user
 * is not premium. Search swaps the adapter to a filtered list. Saving copies every flagged row
 * back into the routine, persists it through RoutinesManager and returns it to the caller with
 * RESULT_OK.
 */
package com.velmerel.view.menu.reminders;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Collection;
import com.velmerel.model.Information;
import com.velmerel.model.Routine;
import com.velmerel.model.Section;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.menu.reminders.adapters.CategoriesRemindersAdapter;
import com.velmerel.view.premium.PremiumActivity;

import java.util.ArrayList;

public class CategoriesRemindersMotivationActivity extends BaseActivity implements CategoriesRemindersAdapter.RecyclerViewClickListener {
    /**
     * Request code for PremiumActivity; onActivityResult matches on it to redraw rows after a
     * purchase.
     */
    public static final int PREMIUM_PURCHASED = 3;
    /**
     * Rows shown when no search is active, mixing Section headers and Category items; the same
     * Category object can appear under more than one section.
     */
    private ArrayList<Object> list = new ArrayList<>();
    /**
     * Current search hits; recyclerViewListClicked indexes into this instead of list while
     * searchText is non-empty.
     */
    private ArrayList<Object> mSearchCategories;
    /**
     * Filled from information.getCategories() on the first search only, so collection rows are
     * never searched.
     */
    private ArrayList<Object> onlyCategories;
    private RecyclerView listCategories;
    private Routine routine;
    private Button btnUnlockAll, btnSelectAll;
    private ImageView ivClose, imgSearch, imgClearSearch;
    private RelativeLayout relativeSearch;
    private LinearLayout linearEmpty, linearSearch, linearPremium;
    private TextView txtSection;
    private Information information;
    private EditText editSearch;
    /**
     * Empty means no active search, which decides whether click positions refer to list or
     * mSearchCategories.
     */
    private String searchText;
    private TextView txtSave;
    private View linearDivider;
    private NestedScrollView scroll;
    private CategoriesRemindersAdapter mCategoriesAdapter;

    public CategoriesRemindersMotivationActivity() {
        this.searchText = "";
        this.mSearchCategories = new ArrayList<>();
        this.onlyCategories = new ArrayList<>();
    }

    /**
     * Focus shows the clear icon and hides the empty-result view; losing focus restores the
     * select-all button and hides the clear icon.
     */
    private void animationSuggestions(boolean isFocused) {
        if (isFocused) {
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
        } else {
            btnSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setListeners, loadDarkMode and loadData, which all use these views.
     */
    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        btnUnlockAll = findViewById(R.id.btnUnlockAll);
        txtSave = findViewById(R.id.txtSave);
        linearPremium = findViewById(R.id.linearPremium);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = findViewById(R.id.scroll);
        txtSection = findViewById(R.id.txtSection);
        relativeSearch = findViewById(R.id.relativeSearch);
        imgSearch = findViewById(R.id.imgSearch);
        editSearch = findViewById(R.id.editSearch);
        imgClearSearch = findViewById(R.id.imgClearSearch);
        linearEmpty = findViewById(R.id.linearEmpty);
        linearSearch = findViewById(R.id.linearSearch);
    }

    /**
     * Only hides the premium banner; it is never shown again here once hidden.
     */
    private void changePremiumVisibility() {
        if (SettingsManager.isPremium()) {
            linearPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Matches a collection id against the ids of the routine's saved categories, so a collection
     * shows as selected when it was stored as a category.
     */
    private boolean checkCollectionSelected(String collectionId) {
        for (Category category : routine.getCategoriesRoutine()) {
            if (category.getId().equals(collectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the routine as it currently stands; the close button takes this path directly, so
     * toggles not yet saved never reach the routine.
     */
    private void finishOk() {
        Intent data = new Intent();
        data.putExtra("extra_routine", routine);
        setResult(RESULT_OK, data);
        finish();

        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    /**
     * Matches case-insensitively by lowercasing both sides, so "lo" finds "Love". The contains
     * check keeps a category that sits in several sections from being listed twice.
     */
    private void doSearch() {
        MixpanelManager.registerAction("Searched", null, null);
        mSearchCategories = new ArrayList<>();

        if (onlyCategories.isEmpty()) {
            onlyCategories.addAll(information.getCategories());
        }

        for (Object obj : onlyCategories) {

            Category category = (Category) obj;

            if (category.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                if (!mSearchCategories.contains(category)) {
                    mSearchCategories.add(category);
                }
            }
        }

        // The adapter is only swapped when there are hits; with none, the list is hidden rather
        // than emptied.
        imgClearSearch.setVisibility(View.VISIBLE);

        if (mSearchCategories.isEmpty()) {
            listCategories.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.VISIBLE);

            if (mCategoriesAdapter != null)
                mCategoriesAdapter.updateItems(mSearchCategories);
        }

        // Logs the lowercased query and the hit count as paired tag and value lists, with tags and
        // values matched by index.
        ArrayList<String> listTags = new ArrayList<>();
        ArrayList<String> listVal = new ArrayList<>();

        listTags.add("Text");
        listVal.add(searchText.toLowerCase());
        listTags.add("Results");
        listVal.add(mSearchCategories.size() + "");

        MixpanelManager.registerActionMixPanelParams("Searched", listTags, listVal);
    }

    private void goPremiumActivity() {
        Intent intent = new Intent(CategoriesRemindersMotivationActivity.this, PremiumActivity.class);
        intent.putExtra("origin", "Reminders Category");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    /**
     * Sets reminder flags on the information categories from the routine, matching by id. A
     * routine with no categories selects the first category, which requires
     * information.getCategories() to be non-empty.
     */
    private void loadCategoriesSelected() {
        ArrayList<Category> categoriesSelected = routine.getCategoriesRoutine();

        // UNSELECT ALL CATEGORIES
        selectAllCategories(false);

        if (categoriesSelected.isEmpty()) {
            information.getCategories().get(0).setReminderSelected(true);
        } else {
            for (Category categorySelected : categoriesSelected) {
                for (Category category : information.getCategories()) {
                    if (categorySelected.getId().equals(category.getId())) {
                        category.setReminderSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Tints the icons and restyles the search box for dark mode; in light mode only the close icon
     * is tinted.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

            ImageViewCompat.setImageTintList(imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));

            ImageViewCompat.setImageTintList(imgClearSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));

            relativeSearch.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editSearch.setTextColor(getResources().getColor(android.R.color.white));
            editSearch.setHintTextColor(getResources().getColor(android.R.color.white));

        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    /**
     * Builds list in section order: each header, except one named exactly "Categories", is
     * followed by the categories whose ids it lists. For example, sections A {c1, c2} and B {c3}
     * give [A, c1, c2, B, c3].
     */
    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        if (!sections.isEmpty()) {
            for (Section section : sections) {

                if (!section.getName().equals("Categories")) {
                    list.add(section);
                }

                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        list.add(category);
                    }
                }


                // Collections are placed right after the section whose name equals the localized
                // categories string, as a synthetic Collections header followed by one new
                // Category per collection, pre-selected from the routine.
                if (!CollectionsManager.getCollections().isEmpty() && LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage()) && section.getName().equals(getString(R.string.categories))) {
                    list.add(new Section(getString(R.string.collections), new ArrayList<String>()));

                    for (Collection collection : CollectionsManager.getCollections()) {
                        list.add(new Category(collection.getId(), collection.getName(), checkCollectionSelected(collection.getId())));
                    }
                }

            }
        } else {
            // With no sections the categories are listed flat, and collections are appended only
            // when the language is not the principal one, the opposite of the sectioned branch.
            list.addAll(categories);

            if (!CollectionsManager.getCollections().isEmpty() && !LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
                list.add(new Section(getString(R.string.collections), new ArrayList<String>()));
                for (Collection collection : CollectionsManager.getCollections()) {
                    list.add(new Category(collection.getId(), collection.getName(), checkCollectionSelected(collection.getId())));
                }
            }
        }

        if (mCategoriesAdapter != null)
            mCategoriesAdapter.updateItems(list);
    }

    /**
     * Sets every Category row in list, including collection rows, to the same flag and redraws.
     */
    private void selectAllCategories(boolean select) {
        for (Object obj : list) {
            if (obj instanceof Category) {
                ((Category) obj).setReminderSelected(select);
            }
        }

        mCategoriesAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        ivClose.setOnClickListener((v) -> finishOk());

        txtSave.setOnClickListener((v) -> updateSelectedCategoriesAndBack());

        btnUnlockAll.setOnClickListener((v) -> goPremiumActivity());

        // Toggles by comparing the button label with the select-all string, so the label itself
        // holds the toggle state; non-premium users are sent to the premium screen instead.
        btnSelectAll.setOnClickListener((view) -> {
            if (SettingsManager.isPremium()) {
                if (btnSelectAll.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                    selectAllCategories(true);
                    btnSelectAll.setText(getString(R.string.unselect_all));
                } else {
                    selectAllCategories(false);
                    btnSelectAll.setText(getString(R.string.select_all));
                }
            } else
                goPremiumActivity();

        });

        // The divider shows only while the scroll view is away from the top.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scroll.getScrollY() == 0)
                linearDivider.setVisibility(View.GONE);
            else
                linearDivider.setVisibility(View.VISIBLE);
        });

        // Searches only on the keyboard's search action with non-empty text; returning true
        // consumes that action either way.
        editSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.getText().toString().length() != 0) {
                    searchText = editSearch.getText().toString();
                    GeneralUtils.hideKeyboardFrom(CategoriesRemindersMotivationActivity.this, editSearch);
                    doSearch();
                }
                return true;
            }
            return false;
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On API 24 and above each non-empty edit hides select-all and reruns the search;
                // deleting back to empty does not reset it, which is left to resetSearchUi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!s.toString().isEmpty()) {
                        btnSelectAll.setVisibility(View.GONE);
                        searchText = s.toString();
                        doSearch();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editSearch.setOnFocusChangeListener((view, b) -> {
            if (b) {
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        imgClearSearch.setOnClickListener((v) -> resetSearchUi());

        // Swaps the section title for the search box, focuses it and asks for the soft keyboard.
        imgSearch.setOnClickListener((view) -> {
            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Rebuilds the routine's categories from scratch out of every flagged Category row in list,
     * then resets the quote reminder position to 0 and persists the routine before returning it.
     */
    private void updateSelectedCategoriesAndBack() {
        routine.clearCategoriesRoutine();

        for (Object obj : list) {
            if (obj instanceof Category) {
                Category category = (Category) obj;

                if (category.isReminderSelected()) {
                    routine.addCategoriesRoutine(category);
                }
            }
        }

        QuotesManager.setQuoteReminderPosition(0);
        RoutinesManager.updateRoutine(routine, true);
        finishOk();
    }

    /**
     * The adapter is created over list while it is still empty and filled later by
     * loadSectionsAndCategories; information must be loaded before loadCategoriesSelected, which
     * reads it.
     */
    public void loadData() {
        mCategoriesAdapter = new CategoriesRemindersAdapter(list, CategoriesRemindersMotivationActivity.this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CategoriesRemindersMotivationActivity.this);

        listCategories.setLayoutManager(layoutManager);
        listCategories.setAdapter(mCategoriesAdapter);

        // GET INFORMATION DATA
        information = AppDataManager.getInformation(this);

        // LOAD CATEGORIES SELECTED BY THE USER
        loadCategoriesSelected();

        // CHECK IS PREMIUM
        changePremiumVisibility();

        // ADD SECTIONS, CATEGORIES TO THE LIST
        loadSectionsAndCategories();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PREMIUM_PURCHASED) {
            if (resultCode == RESULT_OK) {
                // Only redraws rows; the premium banner and the hidden search row are not
                // re-evaluated here.
                mCategoriesAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // With text in the search box, the first back press only clears the search through the
        // clear icon's handler; otherwise the routine is returned and the activity closes.
        if (!editSearch.getText().toString().isEmpty()) {
            imgClearSearch.performClick();
        } else {
            finishOk();

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories_reminders);

        // GET DATA
        routine = (Routine) getIntent().getSerializableExtra("extra_routine");

        bindUi();
        setListeners();
        loadDarkMode();

        // LOAD DATA
        loadData();

        // Search is only offered to premium users.
        if (!SettingsManager.isPremium()) {
            linearSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        // Position refers to list when no search is active and to mSearchCategories otherwise,
        // matching whichever items the adapter was last given.
        if (searchText.isEmpty()) {

            if (list.get(position) instanceof Category) {

                Category category = (Category) list.get(position);

                if (!SettingsManager.isPremium()) {
                    goPremiumActivity();
                } else {
                    if (category.isReminderSelected()) {
                        category.setReminderSelected(false);
                    } else {
                        category.setReminderSelected(true);
                    }

                    // Copies the new flag to every row with the same id, so a category listed
                    // under several sections stays consistent.
                    for (Object obj : list) {
                        if (obj instanceof Category && (((Category) obj).getId().equals(category.getId()))) {
                            ((Category) obj).setReminderSelected(category.isReminderSelected());
                        }
                    }

                    mCategoriesAdapter.notifyDataSetChanged();
                }
            } else if (list.get(position) instanceof Section) {

                if (SettingsManager.isPremium()) {
                    Section section = (Section) list.get(position);

                    // Set on reaching the clicked header and cleared at the next header, so only
                    // that section's categories are selected. With [A, c1, c2, B, c3], tapping A
                    // selects c1 and c2 and leaves c3 as it was; this never unselects.
                    boolean isSectionSelected = false;

                    // Select every category that follows the clicked section, up to the next section
                    for (Object obj : list) {

                        if (obj instanceof Section) {
                            Section tmpSection = (Section) obj;
                            isSectionSelected = tmpSection.getName().equals(section.getName());

                        } else if (obj instanceof Category) {
                            if (isSectionSelected)
                                ((Category) obj).setReminderSelected(true);
                        }

                    }

                    mCategoriesAdapter.notifyDataSetChanged();

                } else {
                    goPremiumActivity();
                }
            }

        } else {
            // Search hits are the same objects held in list, and the id loop below still syncs any
            // other row sharing the id.
            Category tmpSeletedCategory = (Category) mSearchCategories.get(position);

            if (!SettingsManager.isPremium()) {
                goPremiumActivity();
            } else {

                if (tmpSeletedCategory.isReminderSelected()) {
                    tmpSeletedCategory.setReminderSelected(false);
                } else {
                    tmpSeletedCategory.setReminderSelected(true);
                }

                for (Object obj : list) {
                    if (obj instanceof Category && (((Category) obj).getId().equals(tmpSeletedCategory.getId()))) {
                        ((Category) obj).setReminderSelected(tmpSeletedCategory.isReminderSelected());
                    }
                }

                mCategoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restores the full list in the adapter and clears searchText so later clicks index into list
     * again; the soft input mode is also forced to hidden for this window.
     */
    public void resetSearchUi() {
        listCategories.setVisibility(View.VISIBLE);
        imgClearSearch.setVisibility(View.GONE);
        linearEmpty.setVisibility(View.GONE);
        relativeSearch.setVisibility(View.GONE);
        txtSection.setVisibility(View.VISIBLE);
        imgSearch.setVisibility(View.VISIBLE);
        GeneralUtils.hideKeyboardFrom(this, editSearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editSearch.clearFocus();
        editSearch.setText("");
        searchText = "";

        if (mCategoriesAdapter != null)
            mCategoriesAdapter.updateItems(list);
    }
}

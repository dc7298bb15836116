/*
 * Shows a list of section headers and categories in which the user chooses the categories attached
 * to a Routine received in the launching intent, then saves and returns it. onCreate binds views
 * and listeners, marks the routine's current categories as selected on the shared Information
 * objects, and fills a flat list of headers followed by their categories. Clicks toggle a
 * category, or select every category under a header, and only premium users may change anything;
 * others are sent to PremiumActivity. A search box swaps the adapter onto a filtered list, and
 * searchText decides which list a clicked position indexes. Saving rebuilds the routine's
 * categories from the selection flags and returns the routine with RESULT_OK.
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
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Routine;
import com.velmerel.model.Section;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.menu.reminders.adapters.CategoriesRemindersAdapter;
import com.velmerel.view.premium.PremiumActivity;

import java.util.ArrayList;

public class CategoriesRemindersActivity extends BaseActivity implements CategoriesRemindersAdapter.RecyclerViewClickListener {

    /**
     * Not read anywhere in this class.
     */
    public static final int RESULT_UPDATE_CATEGORIES = 101;
    /**
     * Request code for PremiumActivity, checked again in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;

    private Button btnUnlockAll, btnSelectAll;
    private ImageView ivClose, imgSearch, imgClearSearch;
    private RecyclerView listCategories;
    private Routine routine;
    private CategoriesRemindersAdapter mCategoriesAdapter;
    private TextView txtSave, txtSection;
    private NestedScrollView scroll;
    private LinearLayout linearPremium, linearEmpty, linearSearch;
    private RelativeLayout relativeSearch;
    private EditText editSearch;
    private View linearDivider;
    private Information information;

    /**
     * Mixed Section and Category items in display order; a category can appear more than once if
     * several sections list its id.
     */
    private ArrayList<Object> list = new ArrayList<>();
    /**
     * Empty means no search is active, so click positions index into list rather than
     * mSearchCategories.
     */
    private String searchText= "";
    private ArrayList<Object> mSearchCategories = new ArrayList<>();
    /**
     * Cache of every category for searching, filled on the first search and then reused.
     */
    private ArrayList<Object> onlyCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_reminders);

        // Must be read before loadData, because loadCategoriesSelected and the save path use
        // routine.
        routine = ((Routine) getIntent().getSerializableExtra("extra_routine"));

        bindUi();
        setListeners();
        loadDarkMode();
        loadData();

        // Non-premium users get no search row at all.
        if (!SettingsManager.isPremium()) {
            linearSearch.setVisibility(View.GONE);
        }

    }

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
     * The adapter is created over the still-empty list; the list is filled in
     * loadSectionsAndCategories and then pushed with updateItems.
     */
    public void loadData() {

        mCategoriesAdapter = new CategoriesRemindersAdapter(list, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(linearLayoutManager);
        listCategories.setAdapter(mCategoriesAdapter);

        information = AppDataManager.getInformation(this);

        // Selection flags are set on the Category objects inside information before they are
        // copied into list, so the rows show them without further work.
        loadCategoriesSelected();
        changePremiumVisibility();

        loadSectionsAndCategories();

    }

    private void loadCategoriesSelected() {

        ArrayList<Category> categoriesRoutine = routine.getCategoriesRoutine();
        // list is still empty here, so this clears no flags and only refreshes the adapter.
        selectAllCategories(false);

        // A routine with no categories defaults to the first category, which assumes information
        // holds at least one category.
        if (categoriesRoutine.isEmpty()) {

            information.getCategories().get(0).setReminderSelected(true);

        } else {

            // Matching is by id, so a category counts as selected even if the routine holds a
            // different copy of it.
            for (Category categoryToSelect : categoriesRoutine) {

                for (Category category : information.getCategories()) {

                    if (categoryToSelect.getId().equals(category.getId())) {
                        category.setReminderSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Always hides the premium row, whatever the premium state.
     */
    private void changePremiumVisibility() {

        linearPremium.setVisibility(View.GONE);
    }

    /**
     * Builds the flat list section by section. For example, sections S1 with ids [a, b] and S2
     * with [b] give [S1, a, b, S2, b]. With sections present, a category that no section lists is
     * left out; with no sections, every category is added with no headers.
     */
    private void loadSectionsAndCategories() {

        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        if (!sections.isEmpty()) {

            for (Section section : sections) {

                list.add(section);

                for (Category category : categories) {

                    if (section.getCategoriesId().contains(category.getId())) {

                        list.add(category);
                    }
                }
            }

        } else {

            list.addAll(categories);
        }

        if (mCategoriesAdapter != null) {
            mCategoriesAdapter.updateItems(list);
        }
    }

    /**
     * Sets the flag on every Category in list, which covers every copy of a category shown under
     * several sections.
     */
    private void selectAllCategories(boolean isSelected) {

        for (Object item : list) {

            if (item instanceof Category) {
                Category category = (Category) item;
                category.setReminderSelected(isSelected);
            }
        }

        mCategoriesAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishOk());

        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());

        btnUnlockAll.setOnClickListener(v -> goPremiumActivity());

        // The current button label decides the direction: "select all" selects everything and
        // flips the label, otherwise everything is cleared.
        btnSelectAll.setOnClickListener(v -> {
            if (SettingsManager.isPremium()) {
                if (btnSelectAll.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {

                    selectAllCategories(true);
                    btnSelectAll.setText(getString(R.string.unselect_all));

                } else {

                    selectAllCategories(false);
                    btnSelectAll.setText(getString(R.string.select_all));
                }

            } else {
                goPremiumActivity();
            }
        });

        // The divider shows only while the scroll view is away from the top.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });

        // The keyboard search action runs a search only when the field has text, but it consumes
        // the action either way.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.getText().toString().length() != 0) {
                    searchText = editSearch.getText().toString();
                    GeneralUtils.hideKeyboardFrom(CategoriesRemindersActivity.this, editSearch);
                    doSearch();
                }
                return true;
            }
            return false;
        });

        // Typing searches live, but only on API 24 or newer. Deleting all text leaves the last
        // results on screen; the full list comes back only through resetSearchUi.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!s.toString().isEmpty()) {
                        btnSelectAll.setVisibility(View.GONE);
                        searchText = s.toString();
                        doSearch();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Gaining focus shows the clear icon and hides the empty view. Losing focus brings back
        // the select-all button that typing hid.
        editSearch.setOnFocusChangeListener((v, hasFocus) -> animationSuggestions(hasFocus));

        imgClearSearch.setOnClickListener(view -> resetSearchUi());

        // Opens the search bar in place of the section title and asks for the soft keyboard.
        imgSearch.setOnClickListener(v -> {

            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            editSearch.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private void animationSuggestions(boolean isFocus) {
        if (isFocus) {
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
        } else {
            btnSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on category titles over the cached onlyCategories. Each
     * match is added once, judged by equals. For example, searching "Sp" matches "Space" and
     * "Sports". The adapter then shows only mSearchCategories, which is why clicks must index that
     * list while searchText is non-empty.
     */
    private void doSearch() {

        MixpanelManager.registerAction("Searched", null, null);
        mSearchCategories = new ArrayList<>();

        if (onlyCategories.isEmpty()) {
            onlyCategories.addAll(information.getCategories());
        }

        for (Object item : onlyCategories) {
            Category category = (Category) item;

            if (category.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                if (!mSearchCategories.contains(item)) {
                    mSearchCategories.add(item);
                }
            }
        }

        imgClearSearch.setVisibility(View.VISIBLE);
        // With no matches, the recycler is hidden and the empty view is shown instead.
        if (mSearchCategories.isEmpty()) {
            listCategories.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.VISIBLE);
            if (mCategoriesAdapter != null) {
                mCategoriesAdapter.updateItems(mSearchCategories);
            }
        }

        // Sends the lower-cased query and the match count as parallel name and value lists.
        ArrayList<String> datasName = new ArrayList<>();
        ArrayList<String> datasValue = new ArrayList<>();

        datasName.add("Text");
        datasValue.add(searchText.toLowerCase());

        datasName.add("Results");
        datasValue.add(String.valueOf(mSearchCategories.size()));

        MixpanelManager.registerActionMixPanelParams("Searched", datasName, datasValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful return from the premium screen, rows are redrawn so they reflect the new
        // premium state.
        if (requestCode == PREMIUM_PURCHASED && resultCode == RESULT_OK) {
            mCategoriesAdapter.notifyDataSetChanged();
        }
    }

    private void goPremiumActivity() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("origin", "Reminders Category");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    /**
     * Selection state lives only on the Category objects, so the routine is rebuilt from scratch.
     * Each selected occurrence in list is passed to addCategoriesRoutine, which includes
     * duplicates shown under several sections.
     */
    private void updateSelectedCategoriesAndBack() {
        routine.clearCategoriesRoutine();

        for (Object item : list) {
            if (item instanceof Category) {
                Category cat = (Category) item;
                if (cat.isReminderSelected()) {
                    routine.addCategoriesRoutine(cat);
                }
            }
        }

        // Update reminder quote
        QuotesManager.setQuoteReminderPosition(0);
        RoutinesManager.updateRoutine(routine, true);
        finishOk();
    }

    /**
     * Returns the routine under the same "extra_routine" key it was read from. The close button
     * also comes here, so the routine goes back with the categories it arrived with.
     */
    private void finishOk() {
        Intent i = new Intent();
        i.putExtra("extra_routine", routine);
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    public void onBackPressed() {
        // While the search field holds text, back clears the search instead of leaving.
        if (!editSearch.getText().toString().isEmpty()) {

            imgClearSearch.performClick();

        } else {

            finishOk();
            super.onBackPressed();
        }
    }

    /**
     * position refers to list when no search is active and to mSearchCategories otherwise,
     * matching whatever the adapter currently shows.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {

        if (searchText.isEmpty()) {

            if (list.get(position) instanceof Category) {

                Category selectedCategory = ((Category) list.get(position));

                if (!SettingsManager.isPremium()) {

                    goPremiumActivity();

                } else {

                    // The clicked flag is inverted, then copied to every entry in list with the
                    // same id, so duplicate rows under other sections stay in step.
                    if (selectedCategory.isReminderSelected()) {
                        selectedCategory.setReminderSelected(false);
                    } else {
                        selectedCategory.setReminderSelected(true);
                    }

                    for (Object item : list) {
                        if (item instanceof Category) {
                            Category cat = (Category) item;
                            if (cat.getId().equals(selectedCategory.getId())) {
                                cat.setReminderSelected(selectedCategory.isReminderSelected());
                            }
                        }
                    }

                    mCategoriesAdapter.notifyDataSetChanged();
                }

            } else if (list.get(position) instanceof Section) {

                if (SettingsManager.isPremium()) {

                    Section selectedSection = ((Section) list.get(position));

                    // Select only the categories that follow the clicked section header
                    boolean isCorrecto = false;

                    for (Object item : list) {

                        if (item instanceof Section) {

                            Section s = (Section) item;

                            if (s.getName().equals(selectedSection.getName())) {
                                isCorrecto = true;
                            } else {
                                isCorrecto = false;
                            }

                        } else if (item instanceof Category) {

                            if (isCorrecto) {

                                Category c = (Category) item;

                                c.setReminderSelected(true);
                            }
                        }
                    }

                    mCategoriesAdapter.notifyDataSetChanged();

                } else {
                    goPremiumActivity();
                }
            }

        } else {

            // Search results hold only categories, so this cast needs no type check.
            Category selectedCategory = ((Category) mSearchCategories.get(position));

            if (!SettingsManager.isPremium()) {

                goPremiumActivity();

            } else {

                if (selectedCategory.isReminderSelected()) {
                    selectedCategory.setReminderSelected(false);
                } else {
                    selectedCategory.setReminderSelected(true);
                }

                // Syncs the new flag by id across the full list, so it survives going back to the
                // unfiltered view and is what the save path reads.
                for (Object item : list) {
                    if (item instanceof Category) {
                        Category cat = (Category) item;
                        if (cat.getId().equals(selectedCategory.getId())) {
                            cat.setReminderSelected(selectedCategory.isReminderSelected());
                        }
                    }
                }

                mCategoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restores the full list and clears searchText, so clicks again index into list. The keyboard
     * is forced hidden before focus and text are cleared.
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

/*
 * Lets the user pick which categories and collections make up their own mix, shown as a list of
 * section headers, categories and collection rows. onCreate binds the views, wires the listeners,
 * applies the dark or light tints and then builds the list from AppDataManager's Information, with
 * each item's selection state restored from CategoryManager's saved own mix. Clicks toggle the
 * ownMixSelected flag on the shared Category objects. A search box, shown only to premium users,
 * swaps the adapter to a filtered list, and searchText tells the click handler which of the two
 * lists the adapter positions refer to. Save writes every selected row back to CategoryManager and
 * finishes with RESULT_OK.
 */
package com.velmerel.view.categories;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RaltaTorManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Collection;
import com.velmerel.model.Information;
import com.velmerel.model.Section;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.categories.adapters.CategoriesOwnMixAdapter;
import com.velmerel.view.topics.EmptyContentActivity;
import com.velmerel.view.menu.favorites.FavoritesActivity;

import java.util.ArrayList;

public class CategoriesOwnMixMotivationActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {

    /**
     * Full adapter contents in display order: Section headers mixed with Category rows. Rows for
     * real categories are the same objects held by information, so flag changes here also change
     * information's categories.
     */
    private ArrayList<Object> categoriesList = new ArrayList<>();
    private CategoriesOwnMixAdapter categoriesOwnMixAdapter;
    private Information information;

    private ImageView ivClose, imgClearSearch, imgSearch;
    private RecyclerView listCategories;
    private TextView txtSelectAll, txtSave, txtSection;
    private RelativeLayout relativeSearch;
    private EditText editSearch;
    private LinearLayout linearEmpty;
    private LinearLayout linearSearch;

    /**
     * Drives the select-all button: true means the next press selects every row, false means it
     * unselects them.
     */
    private boolean showSelectAll = true;
    /**
     * Empty whenever the adapter shows categoriesList. Non-empty means the adapter shows
     * mSearchCategories, and recyclerViewListClicked reads positions from that list.
     */
    private String searchText = "";
    private ArrayList<Object> mSearchCategories = new ArrayList<>();
    /**
     * Search source, filled once on the first search from information's categories only, so
     * collection rows never show up in search results.
     */
    private ArrayList<Object> onlyCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_own_mix);

        // Views must be bound before listeners and tints are applied, and loadData needs the bound
        // RecyclerView.
        MixpanelManager.registerAction("Categories View", null, null);

        bindUi();
        setListeners();
        loadDarkMode();
        loadData();

        // Non-premium users get the search bar hidden, so the search paths below are reachable
        // only for premium users.
        if (!SettingsManager.isPremium()) {
            linearSearch.setVisibility(View.GONE);
        }
    }

    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        txtSelectAll = findViewById(R.id.txtSelectAll);
        txtSave = findViewById(R.id.txtSave);
        txtSection = findViewById(R.id.txtSection);
        relativeSearch = findViewById(R.id.relativeSearch);
        imgSearch = findViewById(R.id.imgSearch);
        editSearch = findViewById(R.id.editSearch);
        imgClearSearch = findViewById(R.id.imgClearSearch);
        linearEmpty = findViewById(R.id.linearEmpty);
        linearSearch = findViewById(R.id.linearSearch);
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> finishNoAnimation());

        txtSelectAll.setOnClickListener(view -> doActionSelectAllButton());

        txtSave.setOnClickListener(view -> updateSelectedCategoriesAndBack());

        // The keyboard search key runs a search only for non-empty text, but it returns true
        // either way so the key press is consumed.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.getText().toString().length() != 0) {
                    searchText = editSearch.getText().toString();
                    GeneralUtils.hideKeyboardFrom(this, editSearch);
                    doSearch();
                }
                return true;
            }
            return false;
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing searches live only on API 24 and above. Empty text is ignored here, so
                // deleting all characters leaves the last results shown until the clear button or
                // back resets the UI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !charSequence.toString().isEmpty()) {
                    txtSelectAll.setVisibility(View.GONE);
                    searchText = charSequence.toString();
                    doSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        imgClearSearch.setOnClickListener(view -> {
            resetSearchUi();
        });

        // Opens the search bar in place of the section title and asks for the soft keyboard on the
        // focused field.
        imgSearch.setOnClickListener(view -> {
            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            editSearch.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /**
     * Dark mode tints search, close and clear icons and whitens the field text and hint. Light
     * mode only retints the close icon, leaving the rest at their layout defaults.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgClearSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            relativeSearch.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editSearch.setTextColor(getResources().getColor(android.R.color.white));
            editSearch.setHintTextColor(getResources().getColor(android.R.color.white));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    /**
     * Losing focus brings back the select-all button, which typing hid.
     */
    private void animationSuggestions(boolean hasFocus) {
        if (hasFocus) {
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);

        } else {
            txtSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // The adapter must exist before loadCategoriesSelected, because selectAllCategories calls
        // notifyDataSetChanged on it. information must also be loaded first, since both following
        // calls read it.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);
        LinearLayoutManager lLayout = new LinearLayoutManager(this);
        listCategories.setLayoutManager(lLayout);
        listCategories.setAdapter(categoriesOwnMixAdapter);
        information = AppDataManager.getInformation(this);

        loadCategoriesSelected();

        loadSectionsAndCategories();
    }

    /**
     * First clears every category's flag. If nothing was saved, the first category is selected by
     * default, which assumes information has at least one category. Otherwise each saved id is
     * matched against every category, so a saved id with no match is simply skipped.
     */
    private void loadCategoriesSelected() {
        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();
        selectAllCategories(false);

        if (categoriesSelected.isEmpty()) {
            information.getCategories().get(0).setOwnMixSelected(true);
        } else {
            for (Category categorySelected : categoriesSelected) {
                for (Category category : information.getCategories()) {
                    if (categorySelected.getId().equals(category.getId())) {
                        category.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Two layouts. With no sections, all categories come first, and collections are appended under
     * a Collections header only when the language is not the principal one. With sections, each
     * header, except one named exactly "Categories", is followed by the categories whose ids it
     * lists. A category listed in two sections appears twice as the same object.
     */
    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        if (sections.isEmpty()) {
            categoriesList.addAll(categories);

            if (!CollectionsManager.getCollections().isEmpty() && !LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
                categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));
                for (Collection collection : CollectionsManager.getCollections()) {
                    categoriesList.add(new Category(collection.getId(), checkCollectionSelected(collection.getId()), collection.getName()));
                }
            }
        } else {
            for (Section section : sections) {
                if (!section.getName().equals("Categories")) {
                    categoriesList.add(section);
                }

                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
                    }
                }

                // For the principal language, collections go right after the section whose name
                // equals the localized categories string. Each collection becomes a Category row
                // built from the collection's id and name, with its flag taken from the saved own
                // mix.
                if (!CollectionsManager.getCollections().isEmpty() && LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage()) && section.getName().equals(getString(R.string.categories))) {
                    categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));
                    for (Collection collection : CollectionsManager.getCollections()) {
                        categoriesList.add(new Category(collection.getId(), checkCollectionSelected(collection.getId()), collection.getName()));
                    }
                }
            }
        }

        if (categoriesOwnMixAdapter != null) {
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    /**
     * Linear scan of the saved own mix by id. It reloads the list from CategoryManager on every
     * call, once per collection row.
     */
    private boolean checkCollectionSelected(String id) {
        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();

        for (Category category : categoriesSelected) {
            if (category.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Touches only information's categories, not collection rows, which keep the flag given at
     * construction.
     */
    private void selectAllCategories(boolean selected) {
        for (Category category : information.getCategories()) {
            category.setOwnMixSelected(selected);
        }
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same flag to every Category row in categoriesList, collections included.
     * Example: on the first press showSelectAll is true, so every row is selected, the label
     * becomes "unselect all" and showSelectAll flips to false.
     */
    private void doActionSelectAllButton() {
        for (Object item : categoriesList) {
            if (item instanceof Category) {
                Category category = (Category) item;
                category.setOwnMixSelected(showSelectAll);
            }
        }

        if (showSelectAll) {
            txtSelectAll.setText(getString(R.string.unselect_all));
        } else {
            txtSelectAll.setText(getString(R.string.select_all));
        }

        showSelectAll = !showSelectAll;
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    /**
     * The saved mix is cleared and rebuilt from every selected row in categoriesList, so rows that
     * are only unselected drop out. A row that appears twice is visited twice.
     */
    private void updateSelectedCategoriesAndBack() {
        Category category;

        CategoryManager.clearCategoriesOwnMix();
        for (Object item : categoriesList) {
            if (item instanceof Category) {
                category = (Category) item;
                if (category.isOwnMixSelected()) {
                    CategoryManager.addCategoryOwnMix(category);
                }
            }
        }

        setResult(RESULT_OK, new Intent());

        finishNoAnimation();
    }

    /**
     * Case-insensitive substring match on titles. For example, searchText "SCI" matches the title
     * "Science". The contains check keeps a category out of the results twice. The results list is
     * rebuilt on every call, so the positions from the previous search no longer apply.
     */
    private void doSearch() {
        MixpanelManager.registerAction("Searched", null, null);

        mSearchCategories = new ArrayList<>();

        if (onlyCategories.isEmpty()) {
            onlyCategories.addAll(information.getCategories());
        }

        Log.v("SEARCH", "searchText " + searchText);
        for (Object category : onlyCategories) {
            if (((Category) category).getTitle().toLowerCase().contains(searchText.toLowerCase()) && !mSearchCategories.contains(category)) {
                mSearchCategories.add(category);
            }
        }

        Log.v("SEARCH", "mSearchCategories " + mSearchCategories.size());

        imgClearSearch.setVisibility(View.VISIBLE);

        // With no matches the list is hidden and the empty layout shown, leaving the adapter still
        // holding the previous items.
        if (mSearchCategories.isEmpty()) {
           listCategories.setVisibility(View.GONE);
           linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.VISIBLE);
            if (categoriesOwnMixAdapter != null) categoriesOwnMixAdapter.updateItems(mSearchCategories);
        }

        // The second analytics event carries the lowercased query and the result count as parallel
        // name and value lists.
        ArrayList<String> paramsMP = new ArrayList<>(), valuesMP = new ArrayList<>();
        paramsMP.add("Text");
        valuesMP.add(searchText.toLowerCase());
        paramsMP.add("Results");
        valuesMP.add(mSearchCategories.size() + "");
        MixpanelManager.registerActionMixPanelParams("Searched", paramsMP, valuesMP);
    }

    @Override
    public void recyclerViewListClicked(View view, int position) {
        Category categoryClicked;
        boolean state;

        // searchText decides which list position points into, matching whatever updateItems last
        // gave the adapter.
        if (searchText.isEmpty()) {
            if (categoriesList.get(position) instanceof Category) {
                categoryClicked = (Category) categoriesList.get(position);

                // The favorites category id is the resource string followed by the language files
                // suffix. With no favorites yet, tapping it opens FavoritesActivity instead of
                // toggling it, and the own-quotes category likewise opens EmptyContentActivity
                // when RaltaTorManager's list is empty.
                if (categoryClicked.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()) {
                    startActivity(new Intent(this, FavoritesActivity.class));
                } else if (categoryClicked.getId().equals(getString(R.string.own_quotes_category)) && RaltaTorManager.getRaltaTor().isEmpty()) {
                    startActivity(new Intent(this, EmptyContentActivity.class));
                } else {
                    if (categoryClicked.isOwnMixSelected()) {
                        categoryClicked.setOwnMixSelected(false);
                        state = false;
                    } else {
                        categoryClicked.setOwnMixSelected(true);
                        state = true;
                    }

                    // Copies the new state onto every row with the same id, so duplicates under
                    // other sections, and any collection row sharing the id, stay in step with the
                    // clicked row.
                    for (Object item : categoriesList) {
                        if (item instanceof Category) {
                            Category category = (Category) item;
                            if (category.getId().equals(categoryClicked.getId())) {
                                category.setOwnMixSelected(state);
                            }
                        }
                    }

                    categoriesOwnMixAdapter.notifyDataSetChanged();
                }
            } else if (categoriesList.get(position) instanceof Section) {
                // Section taps only ever select, never unselect.
                Section section = (Section) categoriesList.get(position);
                // Select every category listed under a section with the clicked section's name
                boolean catFlag = false;
                Section flagSection = null;
                // Walks the list keeping the most recent header in flagSection. Rows count only
                // after a header with the clicked name, and only if that header lists their id or
                // lists no ids at all. Collections headers are built with an empty id list, so
                // every collection row after one is selected. flagSection is only read when
                // catFlag is true, which needs a header to have been seen, so it is never null
                // there.
                for (Object item : categoriesList) {
                    if (item instanceof Section) {
                        flagSection = (Section) item;
                        if (((Section) item).getName().equals(section.getName())) {
                            catFlag = true;
                        } else {
                            catFlag = false;
                        }
                    } else if (item instanceof Category && catFlag
                            && (flagSection.getCategoriesId().isEmpty() || flagSection.getCategoriesId().contains(((Category) item).getId()))) {
                        Category category = (Category) item;
                        category.setOwnMixSelected(true);
                    }
                }

                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        } else {
            // Search results are information's own Category objects, which are also in
            // categoriesList, so the loop below keeps any duplicate rows in the full list
            // consistent.
            categoryClicked = (Category) mSearchCategories.get(position);

            if (categoryClicked.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()) {
                startActivity(new Intent(this, FavoritesActivity.class));
            } else if (categoryClicked.getId().equals(getString(R.string.own_quotes_category)) && RaltaTorManager.getRaltaTor().isEmpty()) {
                startActivity(new Intent(this, EmptyContentActivity.class));
            } else {
                if (categoryClicked.isOwnMixSelected()) {
                    categoryClicked.setOwnMixSelected(false);
                    state = false;
                } else {
                    categoryClicked.setOwnMixSelected(true);
                    state = true;
                }

                for (Object item : categoriesList) {
                    if (item instanceof Category) {
                        Category category = (Category) item;
                        if (category.getId().equals(categoryClicked.getId())) {
                            category.setOwnMixSelected(state);
                        }
                    }
                }

                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back with text in the field only clears the search, through the clear button's listener.
        // A second back then leaves the screen.
        if (!editSearch.getText().toString().isEmpty()) {
            imgClearSearch.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the keyboard and clears focus before emptying the field. The empty text is ignored by
     * onTextChanged, so no search runs. searchText is reset before the adapter gets the full list
     * back, so later click positions index categoriesList again.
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
        if (categoriesOwnMixAdapter != null) categoriesOwnMixAdapter.updateItems(categoriesList);
    }
}

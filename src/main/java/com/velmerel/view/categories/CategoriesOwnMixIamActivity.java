/*
 * Lets the user pick which categories go into their own mix, then saves the picks and closes with
 * RESULT_OK. onCreate binds the views, wires the listeners, tints icons for dark mode, then builds
 * one flat list of Section header rows and Category rows that the adapter shows and that click
 * handlers change in place. Saved picks from CategoryManager are marked on the categories before
 * the list is built. While search text is set, the adapter shows a filtered list of plain
 * categories instead, and clicks are resolved against that list. Nothing is saved until the save
 * button clears the stored mix and rebuilds it from the checked rows.
 */
package com.velmerel.view.categories;

import android.app.Activity;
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

public class CategoriesOwnMixIamActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private RecyclerView listCategories;
    /**
     * Mixed rows of Section headers and Category items in display order; handlers test each
     * element with instanceof.
     */
    private ArrayList<Object> categoriesList = new ArrayList<>();
    private TextView txtSelectAll;
    private TextView txtSave;
    private TextView txtSection;
    /**
     * True when the next tap on the select-all button selects every row; flips after each tap.
     */
    private boolean showSelectAll = true;
    private CategoriesOwnMixAdapter categoriesOwnMixAdapter;
    private Information information;
    private RelativeLayout relativeSearch;
    private EditText editSearch;
    /**
     * Non-empty while a search is active, which tells recyclerViewListClicked to index into
     * mSearchCategories instead of categoriesList.
     */
    private String searchText = "";
    private ArrayList<Object> mSearchCategories = new ArrayList<>();
    /**
     * Cache of the information categories, filled on the first search and reused by later
     * searches.
     */
    private ArrayList<Object> onlyCategories = new ArrayList<>();
    private LinearLayout linearEmpty;
    private LinearLayout linearSearch;
    private ImageView imgSearch;
    private ImageView imgClearSearch;

    @Override
    public void onBackPressed() {
        // While a search has text, back clears the search instead of closing the screen.
        if (!editSearch.getText().toString().isEmpty()) {
            imgClearSearch.performClick();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_own_mix);
        MixpanelManager.registerAction("Categories View", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        // loadData must run after bindUi, because it attaches the adapter to the bound
        // RecyclerView.
        loadData();

        // Search is hidden for users who are not premium, but every other listener stays attached.
        if (!SettingsManager.isPremium()) linearSearch.setVisibility(View.GONE);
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

        ivClose.setOnClickListener(v -> {
            finishNoAnimation();
        });

        txtSelectAll.setOnClickListener(v -> {
            doActionSelectAllButton();
        });

        txtSave.setOnClickListener(v -> {
            updateSelectedCategoriesAndBack();
        });

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search action is consumed even when the field is empty, but then no search
                // runs.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below API 24 typing does not filter; only the keyboard search action triggers
                // doSearch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
                // Clearing the text by typing does not restore the full list; that only happens
                // through resetSearchUi.
                if (!s.toString().isEmpty()) {
                    txtSelectAll.setVisibility(View.GONE);
                    searchText = s.toString();
                    doSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        imgClearSearch.setOnClickListener(v -> {
            resetSearchUi();
        });

        imgSearch.setOnClickListener(v -> {
            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            // Focus is requested first so showSoftInput has a focused field to open the keyboard
            // for.
            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }


    /**
     * Gaining focus shows the clear button and hides the empty-results panel; losing focus brings
     * back select-all and hides the clear button.
     */
    private void animationSuggestions(boolean state) {
        if (state) {
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
        } else {
            txtSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            // In dark mode the search, close and clear icons are tinted and the search box gets a
            // dark background with white text and hint; otherwise only the close icon is tinted.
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

    private void doActionSelectAllButton() {
        // Affects every Category row, including the favorites, own and collection rows, but not
        // Section headers.
        for (Object obj : categoriesList) {
            if (obj instanceof Category) {
                Category category = (Category) obj;
                category.setOwnMixSelected(showSelectAll);
            }
        }

        if (showSelectAll) {
            txtSelectAll.setText(getString(R.string.unselect_all));
        } else {
            txtSelectAll.setText(getString(R.string.select_all));
        }
        // First tap: all rows selected and label reads "unselect all"; second tap: all cleared and
        // label back to "select all".
        showSelectAll = !showSelectAll;
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCategoriesAndBack() {
        // The stored mix is cleared first, so only rows checked at this moment survive.
        CategoryManager.clearCategoriesOwnMix();

        // Rows are added in list order; a category listed under two sections is passed to
        // addCategoryOwnMix once per listing.
        for (Object obj : categoriesList) {
            if (obj instanceof Category) {
                Category category = (Category) obj;
                if (category.isOwnMixSelected()) {
                    CategoryManager.addCategoryOwnMix(category);
                }
            }
        }

        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);

        finishNoAnimation();
    }

    //region DATA
    private void loadData() {
        // The adapter is created before the selection is loaded because selectAllCategories calls
        // notifyDataSetChanged on it.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(linearLayoutManager);
        listCategories.setAdapter(categoriesOwnMixAdapter);

        // information holds the shared Category objects whose selection flags are set below and
        // later placed into categoriesList.
        information = AppDataManager.getInformation(this);

        loadCategoriesSelected();

        loadSectionsAndCategories();
    }

    private void loadCategoriesSelected() {
        ArrayList<Category> selected = CategoryManager.getCategoriesOwnMix();
        // Every category is first cleared, so only saved ids end up selected.
        selectAllCategories(false);
        if (selected.isEmpty()) {
            // With no saved mix, the first category is selected by default; this expects at least
            // one category.
            information.getCategories().get(0).setOwnMixSelected(true);
        } else {
            for (Category categorySelected : selected) {
                for (Category category : information.getCategories()) {
                    // This is an exact match, so a saved id "love" selects only the category
                    // whose id is "love".
                    if (category.getId().equals(categorySelected.getId())) {
                        category.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    private void loadSectionsAndCategories() {

        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        // In the principal language, favorites and own rows go first, followed by a collections
        // section when any collections exist.
        if (LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
            Category favCategory = new Category("favorites", checkCollectionCategorySelected("favorites"),
                    getString(R.string.my_favorites));
            categoriesList.add(favCategory);

            Category myAffsCategory = new Category("my_affirmations", checkCollectionCategorySelected("my_affirmations"),
                    getString(R.string.my_own));
            categoriesList.add(myAffsCategory);
        }

        if (!CollectionsManager.getCollections().isEmpty() && LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
            categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));

            for (Collection collection : CollectionsManager.getCollections()) {

                categoriesList.add(new Category(collection.getId(), checkCollectionCategorySelected(collection.getId()), collection.getName()));
            }
        }

        // With sections, each category is added once per section that lists its id, so categories
        // in no section are left out and categories in several sections repeat. Without sections,
        // categories go in flat, and collections follow them only when the language is not
        // principal.
        if (!sections.isEmpty()) {
            for (Section section : sections) {
                categoriesList.add(section);
                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
                    }
                }
            }
        } else {
            categoriesList.addAll(categories);
            if (!CollectionsManager.getCollections().isEmpty() && !LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
                categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));

                for (Collection collection : CollectionsManager.getCollections()) {

                    categoriesList.add(new Category(collection.getId(), checkCollectionCategorySelected(collection.getId()), collection.getName()));
                }
            }
        }

        // The adapter is always set by loadData before this runs, so the list is handed to it
        // here.
        if (categoriesOwnMixAdapter != null) {
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        if (searchText.isEmpty()) {
            // Positions index categoriesList because the full list is on screen when no search
            // text is set.
            if (categoriesList.get(position) instanceof Category) {
                Category category = (Category) categoriesList.get(position);
                // Favorites and own-quotes rows with no content open a screen about that instead
                // of toggling.
                if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) &&
                        FavoritesManager.getFavorites().isEmpty()) {
                    startActivity(new Intent(this, FavoritesActivity.class));
                } else if (category.getId().equals(getString(R.string.own_quotes_category)) && RaltaTorManager.getRaltaTor().isEmpty()) {
                    startActivity(new Intent(this, EmptyContentActivity.class));
                } else {
                    boolean isSelected;
                    if (category.isOwnMixSelected()) {
                        category.setOwnMixSelected(false);
                        isSelected = false;
                    } else {
                        category.setOwnMixSelected(true);
                        isSelected = true;
                    }
                    // iterate for select/unselect category
                    for (Object obj : categoriesList) {
                        if (obj instanceof Category) {
                            Category category1 = (Category) obj;
                            if (category1.getId().equals(category.getId())) {
                                category1.setOwnMixSelected(isSelected);
                            }
                        }
                    }
                    categoriesOwnMixAdapter.notifyDataSetChanged();
                }

            } else if (categoriesList.get(position) instanceof Section) {
                Section section = (Section) categoriesList.get(position);
                // select every category listed under the clicked section
                boolean selected = false;
                for (Object obj : categoriesList) {
                    if (obj instanceof Section) {
                        Section sectionAux = (Section) obj;
                        // Headers are matched by name, so two sections with the same name both get
                        // their categories selected.
                        selected = sectionAux.getName().equals(section.getName());
                    } else if (obj instanceof Category) {
                        if (selected) {
                            Category category = (Category) obj;
                            category.setOwnMixSelected(true);
                        }
                    }
                }
                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        } else {
            // During a search the adapter shows mSearchCategories, which holds only Category
            // objects, so the cast holds.
            Category category = (Category) mSearchCategories.get(position);
            if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) &&
                    FavoritesManager.getFavorites().isEmpty()) {
                startActivity(new Intent(this, FavoritesActivity.class));
            } else if (category.getId().equals(getString(R.string.own_quotes_category)) && RaltaTorManager.getRaltaTor().isEmpty()) {
                startActivity(new Intent(this, EmptyContentActivity.class));
            } else {
                boolean isSelected;
                if (category.isOwnMixSelected()) {
                    category.setOwnMixSelected(false);
                    isSelected = false;
                } else {
                    category.setOwnMixSelected(true);
                    isSelected = true;
                }
                // iterate for select/unselect category
                for (Object obj : categoriesList) {
                    if (obj instanceof Category ) {
                        Category category1 = (Category) obj;
                        if (category1.getId().equals(category.getId())) {
                            category1.setOwnMixSelected(isSelected);
                        }
                    }
                }
                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        }

    }

    //    Search Categories Region
    private void doSearch() {
        // This event is logged with no parameters; a second "Searched" event with the text and
        // result count is sent at the end.
        MixpanelManager.registerAction("Searched", null, null);

        mSearchCategories = new ArrayList<>();

        // Search only covers the information categories, so favorites, own and collection rows
        // never appear in the results.
        if (onlyCategories.isEmpty()) onlyCategories.addAll(information.getCategories());

        for (Object obj : onlyCategories) {
            Category category = (Category) obj;
            // Case-insensitive substring match on the title: "lo" matches both "Love" and
            // "Self-love".
            if (category.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                // Skips an object already added, so each category shows at most once in the
                // results.
                if (!mSearchCategories.contains(obj)) {
                    mSearchCategories.add(obj);
                }
            }
        }
        // The clear button is shown even when nothing matched, so the user can always leave the
        // empty state.
        imgClearSearch.setVisibility(View.VISIBLE);
        if (mSearchCategories.isEmpty()) {
            listCategories.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.VISIBLE);
            if (categoriesOwnMixAdapter != null) {
                categoriesOwnMixAdapter.updateItems(mSearchCategories);
            }
        }

        ArrayList<String> strings = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        strings.add("Text");
        values.add(searchText.toLowerCase());

        strings.add("Results");
        // For example, three matches are sent as the string "3".
        values.add(mSearchCategories.size() + "");

        MixpanelManager.registerActionMixPanelParams("Searched", strings, values);
    }

    /**
     * Puts the screen back to browse mode: hides the search bar and empty panel, shows the section
     * title and search icon, and closes the keyboard.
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
        // setText("") fires onTextChanged with empty text, which is ignored; searchText is then
        // cleared so clicks index categoriesList again.
        editSearch.setText("");
        searchText = "";
        if (categoriesOwnMixAdapter != null){
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    /**
     * Substring match on saved ids, so "favorites" matches any saved id that contains it.
     */
    private boolean checkCollectionCategorySelected(String id) {
        // Used to set the initial checked state of the favorites, own and collection rows, which
        // are new objects not taken from information.
        ArrayList<Category> categories = CategoryManager.getCategoriesOwnMix();
        for (Category category : categories) {
            if (category.getId().contains(id)) {
                return true;
            }
        }
        return false;
    }

    private void selectAllCategories(boolean value) {
        // Only the information categories are touched, not the favorites, own or collection rows.
        for (Category category : information.getCategories()) {
            category.setOwnMixSelected(value);
        }
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }
    //endregion
}

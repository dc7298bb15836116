/*
 * Screen where the user picks which categories form their "own mix". onCreate binds the views,
 * wires the listeners, tints them for dark mode and then loads data: the adapter is built over
 * categoriesList, stored selections are marked on the shared Category objects, and the list is
 * filled with section headers followed by their categories. Taps toggle each category's
 * ownMixSelected flag, and a tap on a section header selects the categories under it. Searching
 * filters categories by title into mSearchCategories and swaps the adapter contents, and clearing
 * the search restores categoriesList. Save writes every selected category back to CategoryManager
 * and returns RESULT_OK, and the search bar is hidden for non-premium users.
 */
package com.velmerel.view.categories;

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
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RaltaTorManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Section;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.categories.adapters.CategoriesOwnMixAdapter;
import com.velmerel.view.topics.EmptyContentActivity;
import com.velmerel.view.menu.favorites.FavoritesActivity;

import java.util.ArrayList;

public class CategoriesOwnMixActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private RecyclerView listCategories;
    private CategoriesOwnMixAdapter categoriesOwnMixAdapter;
    private TextView txtSelectAll;
    private TextView txtSave;
    private TextView txtSection;

    private ArrayList<Object> categoriesList = new ArrayList<>();
    private boolean showSelectAll = true;
    private Information information;

    private String searchText = "";
    private ArrayList<Object> mSearchCategories = new ArrayList<>();
    private ArrayList<Object> onlyCategories = new ArrayList<>();

    private RelativeLayout relativeSearch;
    private ImageView imgSearch;
    private EditText editSearch;
    private ImageView imgClearSearch;

    private LinearLayout linearEmpty;

    private LinearLayout linearSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_own_mix);
        MixpanelManager.registerAction("Categories View", null, null);

        bindUi();
        setListeners();
        // Runs after bindUi because it tints views that bindUi looks up.
        loadDarkMode();
        loadData();

        if(!SettingsManager.isPremium()){
            linearSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While a search holds text, back clears the search instead of leaving the screen.
        if (!editSearch.getText().toString().isEmpty()) {
            imgClearSearch.performClick();
        } else {
            super.onBackPressed();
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

    private void loadData() {

        // The adapter wraps categoriesList before it is filled; it must exist before
        // loadCategoriesSelected, whose selectAllCategories call notifies it.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(layoutManager);
        listCategories.setAdapter(categoriesOwnMixAdapter);

        information = AppDataManager.getInformation(this);
        // Marks the stored selections on the Category objects before they are placed into the
        // list, so the first drawing already shows them.
        loadCategoriesSelected();

        loadSectionsAndCategories();

    }

    private void loadCategoriesSelected() {

        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();

        // All flags are cleared first so only the stored ids end up selected.
        selectAllCategories(false);

        if (categoriesSelected.isEmpty()) {
            // When nothing is stored, the first category is selected by default.
            information.getCategories().get(0).setOwnMixSelected(true);
        } else {
            // Matches by id; a stored id with no matching category selects nothing.
            for (Category category : categoriesSelected) {
                for (Category cat : information.getCategories()) {
                    if (category.getId().equals(cat.getId())) {
                        cat.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    private void loadSectionsAndCategories() {

        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        // Each section adds its header, except one named "Categories", then every category whose
        // id it lists, in the order of the categories list. A category listed by two sections
        // appears twice: sections A{1,2} and B{2} give A,1,2,B,2. When sections exist, categories
        // listed by none are not added.
        if (!sections.isEmpty()) {

            for (Section section : sections) {
                if (!section.getName().equals("Categories")) {
                    categoriesList.add(section);
                }
                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
                    }
                }
            }

        } else {
            // With no sections the list is just the categories, without headers.
            categoriesList.addAll(categories);
        }

        if (categoriesOwnMixAdapter != null)
            categoriesOwnMixAdapter.updateItems(categoriesList);

    }

    private void setListeners() {

        ivClose.setOnClickListener(v -> finishNoAnimation());

        txtSelectAll.setOnClickListener(v -> doActionSelectAllButton());

        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());

        // The search key runs a search only when the box has text; it returns true, consuming the
        // action, even when the box is empty.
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

                // Live search runs only on API 24 and above; clearing the text runs no search, so
                // the last results stay until resetSearchUi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!charSequence.toString().isEmpty()) {
                        // Select-all is hidden during a search because it acts on categoriesList,
                        // not on the shown results.
                        txtSelectAll.setVisibility(View.GONE);
                        searchText = charSequence.toString();
                        doSearch();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Losing focus brings back the select-all label and hides the clear icon.
        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        imgClearSearch.setOnClickListener(v -> {
            resetSearchUi();
        });

        // Shows the search box in place of the section title and asks for the soft keyboard.
        imgSearch.setOnClickListener(v -> {

            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);

            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });

    }

    private void animationSuggestions(boolean willShow){
        if (willShow){
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
        }else {
            txtSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on titles: "sp" matches "Sports" and "Space". The result
     * list is rebuilt on every call, then the results or the empty view are shown and the query
     * and hit count are logged.
     */
    private void doSearch() {
        MixpanelManager.registerAction("Searched", null, null);

        mSearchCategories = new ArrayList<>();

        // Filled once, on the first search, with all categories, including those shown under no
        // section.
        if (onlyCategories.isEmpty()) {
            onlyCategories.addAll(information.getCategories());
        }

        for (Object o : onlyCategories) {
            // The cast holds because onlyCategories holds only entries from getCategories, never
            // sections.
            Category category = (Category) o ;
            if (category.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                // Skips entries equal to one already collected, so duplicates in the source appear
                // once.
                if (!mSearchCategories.contains(o)) {
                    mSearchCategories.add(o);
                }
            }
        }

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
        // Names and values are parallel lists matched by index: Text with the lowered query,
        // Results with the hit count.
        ArrayList<String> nameParams = new ArrayList<>();
        ArrayList<String> valueParams = new ArrayList<>();
        nameParams.add("Text");
        valueParams.add(searchText.toLowerCase());

        nameParams.add("Results");
        valueParams.add(String.valueOf(mSearchCategories.size()));

        MixpanelManager.registerActionMixPanelParams("Searched", nameParams, valueParams);
    }

    /**
     * Restores the browsing layout and the full list. setText("") fires onTextChanged, but empty
     * text runs no search, and clearing searchText makes later clicks index categoriesList again.
     */
    public void resetSearchUi(){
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
        if (categoriesOwnMixAdapter != null) {
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    /**
     * The stored mix is cleared and rebuilt from every selected category in the full categories
     * list; if none is selected the store ends up empty, and the next visit selects the first
     * category.
     */
    private void updateSelectedCategoriesAndBack() {
        CategoryManager.clearCategoriesOwnMix();

        for (Category category : information.getCategories()) {
            if (category.isOwnMixSelected()) {
                CategoryManager.addCategoryOwnMix(category);
            }
        }

        setResult(RESULT_OK, new Intent());
        finishNoAnimation();
    }

    /**
     * Applies the current showSelectAll value to every category in the displayed list, then flips
     * it, so the label always names the next action: the first press selects all and shows the
     * unselect text.
     */
    private void doActionSelectAllButton() {
        for (Object object : categoriesList) {

            if (object instanceof Category) {
                Category category = (Category) object;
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
     * Unlike doActionSelectAllButton, this covers every category in the Information, including
     * those not shown in the list.
     */
    private void selectAllCategories(boolean state) {
        for (Category category : information.getCategories()) {
            category.setOwnMixSelected(state);
        }

        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        // Holds the toggled state so it can be copied to every list entry with the same id.
        boolean selectedCategory = true;

        // Without a search, positions index categoriesList; during a search they index
        // mSearchCategories.
        if (searchText.isEmpty()) {
            //if position is an category
            if (categoriesList.get(position) instanceof Category) {
                Category category = (Category) categoriesList.get(position);

                // The favorites id is a resource string plus the language suffix; with no
                // favorites saved, the tap opens the favorites screen instead of toggling.
                if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles())) {
                    if (FavoritesManager.getFavorites().isEmpty()) {
                        startActivity(new Intent(this, FavoritesActivity.class));
                        return;
                    }
                }

                // With no own-quote entries, the tap opens the empty-content screen instead of
                // toggling.
                if (category.getId().equals(getString(R.string.own_quotes_category))) {
                    if (RaltaTorManager.getRaltaTor().isEmpty()) {
                        startActivity(new Intent(this, EmptyContentActivity.class));
                        return;
                    }
                }

                if (category.isOwnMixSelected()) {
                    category.setOwnMixSelected(false);
                    selectedCategory = false;
                } else {
                    category.setOwnMixSelected(true);
                }

                // Copies the new state to every entry with the same id, so a category listed under
                // several sections stays in step everywhere.
                for (Object object : categoriesList) {

                    if (object instanceof Category) {
                        Category cat = (Category) object;
                        if (cat.getId().equals(category.getId()))
                            cat.setOwnMixSelected(selectedCategory);
                    }
                }

                categoriesOwnMixAdapter.notifyDataSetChanged();
                //if position is a section
            } else if (categoriesList.get(position) instanceof Section) {
                final Section section = (Section) categoriesList.get(position);
                // Selects every category that follows a section with the clicked section's name
                boolean read = false;
                for (Object object : categoriesList) {
                    if (object instanceof Section) {
                        if (((Section) object).getName().equals(section.getName())) {
                            read = true;
                            continue;
                        } else {
                            read = false;
                            continue;
                        }
                    }

                    if (object instanceof Category) {
                        if (read) {
                            ((Category) object).setOwnMixSelected(true);
                        }
                    }
                }

                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        }
        else {

            // Search results hold only categories, so the cast holds for any position.
            Category category = (Category) mSearchCategories.get(position);

            if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles())) {
                if (FavoritesManager.getFavorites().isEmpty()) {
                    startActivity(new Intent(this, FavoritesActivity.class));
                    return;
                }
            }

            if (category.getId().equals(getString(R.string.own_quotes_category))) {
                if (RaltaTorManager.getRaltaTor().isEmpty()) {
                    startActivity(new Intent(this, EmptyContentActivity.class));
                    return;
                }
            }

            if (category.isOwnMixSelected()) {
                category.setOwnMixSelected(false);
                selectedCategory = false;
            } else {
                category.setOwnMixSelected(true);
            }

            // Keeps the full list in step with the toggle made in the search results, so the
            // change is kept when the search is cleared.
            for (Object object : categoriesList) {

                if (object instanceof Category) {
                    Category cat = (Category) object;
                    if (cat.getId().equals(category.getId()))
                        cat.setOwnMixSelected(selectedCategory);
                }
            }

            categoriesOwnMixAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Dark mode tints the icons and restyles the search box; light mode only tints the close icon,
     * leaving the layout's defaults for the rest.
     */
    private void loadDarkMode(){
        if(SettingsManager.isDarkMode()){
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
}

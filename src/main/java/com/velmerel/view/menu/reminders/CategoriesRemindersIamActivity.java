/*
 * Lets the user choose which content categories a reminder routine draws from. The routine arrives
 * as a serializable intent extra. A mixed list of section headers and categories is built from app
 * information and collections, and the selection state lives on the Category objects themselves.
 * Taps, select-all and section taps flip those flags, and Save copies the selected ones back into
 * the routine, stores it and returns it as the activity result. A search mode filters only the
 * information categories into a second list, and whether searchText is empty decides which list
 * adapter positions refer to. Non-premium users are sent to the premium screen instead of changing
 * any selection.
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

public class CategoriesRemindersIamActivity extends BaseActivity implements CategoriesRemindersAdapter.RecyclerViewClickListener {

    /**
     * Request code for the premium screen, checked in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;

    // UI
    private ImageView ivClose;
    private RecyclerView listCategories;
    private LinearLayout linearPremium;
    private Button btnUnlockAll, btnSelectAll;
    private NestedScrollView scroll;
    private TextView txtSave, txtSection;
    private RelativeLayout relativeSearch;
    private ImageView imgSearch, imgClearSearch;
    private EditText editSearch;
    private LinearLayout linearEmpty, linearSearch;

    // Model
    private CategoriesRemindersAdapter mCategoriesAdapter;
    private View linearDivider;
    private Routine routine;
    private Information information;
    /**
     * Adapter-backed list mixing Section headers and Category rows in display order; positions
     * from clicks index into it while no search is active.
     */
    private ArrayList<Object> list = new ArrayList<>();

    // SEARCHSTATE
    private String searchText = "";
    /**
     * Current search results, all Category objects, shown in place of list while searching.
     */
    private ArrayList<Object> mSearchCategories = new ArrayList<>();

    /**
     * Filled once from the information categories on the first search and reused afterwards, so
     * later searches never see favorites or collections.
     */
    private ArrayList<Object> onlyCategories = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_reminders);
        // The routine must be present, because loadData dereferences it right away when reading
        // its categories.
        routine = (Routine) getIntent().getSerializableExtra("extra_routine");

        bindUi();
        setListeners();
        loadDarkMode();
        loadData();

        // The search row is only offered to premium users.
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

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishOk());
        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());
        btnUnlockAll.setOnClickListener(v -> goPremiumActivity());
        btnSelectAll.setOnClickListener(v -> {
            if (SettingsManager.isPremium()) {
                // The button's own label records the current mode: if it reads select_all,
                // everything gets selected and the label flips to unselect_all, and the reverse.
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

        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The divider shows only once the content is scrolled away from the top.
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query is ignored, but the action is still consumed so the keyboard's
                // search key does nothing else.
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
                // Live search runs only on API 24 and above, and only for non-empty text. Clearing
                // the field by typing therefore leaves the last results and searchText in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!s.toString().isEmpty()) {
                        // Select-all is hidden while results are shown; losing focus brings it
                        // back through animationSuggestions.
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

        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        imgClearSearch.setOnClickListener(v -> resetSearchUi());

        // Swaps the section title for the search box and opens the keyboard on it.
        imgSearch.setOnClickListener(v -> {
            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private void animationSuggestions(boolean show) {
        if (show) {
            // Gaining focus hides the empty-results view, so a previous "no results" message
            // disappears while the user edits.
            imgClearSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
        } else {
            btnSelectAll.setVisibility(View.VISIBLE);
            imgClearSearch.setVisibility(View.GONE);
        }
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

    @Override
    public void onBackPressed() {
        // With a query typed, back first clears the search rather than leaving the screen.
        if (!editSearch.getText().toString().isEmpty()) {
            imgClearSearch.performClick();
        } else {
            finishOk();
            super.onBackPressed();
        }
    }

    private void finishOk() {
        // The routine goes back under the same extra key it came in with; closing without Save
        // still reports RESULT_OK.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_routine", routine);
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    public void loadData() {
        // The adapter is bound to the still-empty list; loadSectionsAndCategories fills it at the
        // end and pushes it with updateItems.
        mCategoriesAdapter = new CategoriesRemindersAdapter(list, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(linearLayoutManager);
        listCategories.setAdapter(mCategoriesAdapter);
        information = AppDataManager.getInformation(this);
        loadCategoriesSelected();
        changePremiumVisibility();
        loadSectionsAndCategories();
    }

    private void changePremiumVisibility() {
        if (SettingsManager.isPremium()) {
            linearPremium.setVisibility(View.GONE);
        }
    }

    private void loadCategoriesSelected() {
        // Marks information categories that belong to the routine. An empty routine defaults to
        // the first information category, so that list must not be empty.
        ArrayList<Category> mCategoriesRoutine = routine.getCategoriesRoutine();
        selectAllCategories(false);

        if (mCategoriesRoutine.isEmpty()) {
            information.getCategories().get(0).setReminderSelected(true);
        } else {
            for (Category cRoutine : mCategoriesRoutine) {
                for (Category cInfo : information.getCategories()) {
                    // This is an exact id match, so only the routine's own categories are selected.
                    if (cInfo.getId().equals(cRoutine.getId())) {
                        cInfo.setReminderSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Sets every Category row in list to the given state and redraws; Section rows are left alone.
     */
    private void selectAllCategories(boolean selected) {
        for (Object obj : list) {
            if (obj instanceof Category) {
                ((Category) obj).setReminderSelected(selected);
            }
        }
        mCategoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the display order. In the principal language, favorites and the user's own entries
     * come first, then a Collections section if any collections exist, then each information
     * section followed by the categories whose ids it lists. Without sections, the categories are
     * added flat, and collections are appended after them only in a non-principal language. So
     * with sections present and a non-principal language, collections are not shown.
     */
    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        if (LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())){
            list.add(new Category("favorites", getString(R.string.my_favorites), checkCollectionCategorySelected("favorites")));
            list.add(new Category("my_affirmations", getString(R.string.my_own), checkCollectionCategorySelected("my_affirmations")));

        }

        if (!CollectionsManager.getCollections().isEmpty() && LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
            list.add(new Section(getString(R.string.collections), new ArrayList<>()));
            for (Collection collection : CollectionsManager.getCollections()) {
                list.add(new Category(collection.getId(), collection.getName(), checkCollectionCategorySelected(collection.getId())));
            }
        }

        if (!sections.isEmpty()) {
            for (Section section : sections) {
                list.add(section);
                // A category listed by several sections is added once per section, so the same id
                // can appear in list more than once.
                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        list.add(category);
                    }
                }
            }
        } else {
            list.addAll(categories);

            if (!CollectionsManager.getCollections().isEmpty() && !LanguageManager.isPrincipalLanguage(SettingsManager.getLanguage())) {
                list.add(new Section(getString(R.string.collections), new ArrayList<>()));
                for (Collection collection : CollectionsManager.getCollections()) {
                    list.add(new Category(collection.getId(), collection.getName(), checkCollectionCategorySelected(collection.getId())));
                }
            }
        }

        if (mCategoriesAdapter != null)
            mCategoriesAdapter.updateItems(list);
    }

    /**
     * Uses substring matching on ids: it is true when any routine category id contains the given
     * id, so "favorites" matches a routine id of "favorites" or any longer id that includes it.
     */
    private boolean checkCollectionCategorySelected(String id) {
        for (Category category : routine.getCategoriesRoutine()) {
            if (category.getId().contains(id)) {
                return true;
            }
        }
        return false;
    }

    private void goPremiumActivity() {
        Intent intent = new Intent(CategoriesRemindersIamActivity.this, PremiumActivity.class);
        intent.putExtra("origin", "Reminders Category");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    private void updateSelectedCategoriesAndBack() {
        // Rebuilds the routine's categories from scratch out of every selected Category row,
        // including favorites and collection rows. Duplicate rows with the same id are each added.
        routine.clearCategoriesRoutine();

        for (Object obj : list) {
            if (obj instanceof Category) {
                Category category = (Category) obj;
                if (category.isReminderSelected()) {
                    routine.addCategoriesRoutine(category);
                }
            }
        }

        // Resets the quote reminder position to 0 before the routine is stored with the new
        // category set.
        QuotesManager.setQuoteReminderPosition(0);
        RoutinesManager.updateRoutine(routine, true);

        finishOk();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREMIUM_PURCHASED) {
            if (resultCode == RESULT_OK) {
                // After a purchase only the rows are redrawn; the premium banner and search row
                // keep the visibility set in onCreate.
                mCategoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Browse mode: the position refers to list, which can hold a Section or a Category.
        if (searchText.isEmpty()) {
            if (list.get(position) instanceof Category) {
                Category cat = (Category) list.get(position);

                if (!SettingsManager.isPremium()) {
                    goPremiumActivity();
                } else {
                    if (cat.isReminderSelected()) {
                        cat.setReminderSelected(false);
                    } else {
                        cat.setReminderSelected(true);
                    }

                    // Copies the new state to every row sharing the id, because the same id can
                    // appear several times in list.
                    for (Object obj : list) {
                        if (obj instanceof Category) {
                            Category category = (Category) obj;
                            if (category.getId().equals(cat.getId())) {
                                category.setReminderSelected(cat.isReminderSelected());
                            }
                        }
                    }
                    mCategoriesAdapter.notifyDataSetChanged();
                }
            } else if (list.get(position) instanceof Section) {
                if (SettingsManager.isPremium()) {
                    Section section = (Section) list.get(position);
                    // Selects every category that follows the tapped section, up to the next section
                    boolean goodSection = false;

                    for (Object obj : list) {
                        if (obj instanceof Section) {
                            Section nextSection = (Section) obj;
                            goodSection = nextSection.getName().equals(section.getName());
                        } else if (obj instanceof Category) {
                            if (goodSection) {
                                ((Category) obj).setReminderSelected(true);
                            }
                        }
                    }
                    mCategoriesAdapter.notifyDataSetChanged();
                } else {
                    goPremiumActivity();
                }
            }
        } else {
            Category category = (Category) mSearchCategories.get(position);

            if (!SettingsManager.isPremium()) {
                goPremiumActivity();
            } else {
                if (category.isReminderSelected()) {
                    category.setReminderSelected(false);
                } else {
                    category.setReminderSelected(true);
                }
                for (Object obj : list) {
                    if (obj instanceof Category) {
                        Category nextCategory = (Category) obj;
                        if (nextCategory.getId().equals(category.getId())) {
                            nextCategory.setReminderSelected(category.isReminderSelected());
                        }
                    }
                }
                mCategoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Leaves search mode and shows the full list again. Setting the text to "" fires onTextChanged
     * with empty text, which the watcher ignores. Clearing searchText is what switches click
     * handling back to list positions.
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

    /**
     * Matches case-insensitively on the category title as a substring, for example "sle" finds
     * "Sleep". It skips objects already collected and logs the query and result count as an
     * analytics event.
     */
    private void doSearch() {
        MixpanelManager.registerAction("Searched", null, null);
        mSearchCategories = new ArrayList<>();

        if (onlyCategories.isEmpty()) {
            onlyCategories.addAll(information.getCategories());
        }

        for (Object obj : onlyCategories) {
            if (((Category) obj).getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                if (!mSearchCategories.contains(obj)) {
                    mSearchCategories.add(obj);
                }
            }
        }
        imgClearSearch.setVisibility(View.VISIBLE);

        // With no matches, the list is hidden and the empty view is shown instead. The adapter
        // keeps its previous items, but they are out of sight.
        if (mSearchCategories.isEmpty()) {
            listCategories.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.VISIBLE);
            if (mCategoriesAdapter != null)
                mCategoriesAdapter.updateItems(mSearchCategories);
        }

        ArrayList<String> properties = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        properties.add("Text");
        values.add(searchText.toLowerCase());
        properties.add("Results");
        values.add(mSearchCategories.size() + "");
        MixpanelManager.registerActionMixPanelParams("Searched", properties, values);
    }

}

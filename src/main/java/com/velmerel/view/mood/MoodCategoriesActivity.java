/*
 * Shows the categories for one mood, positive or negative, lets the user toggle any number of
 * them, and records the choice. The Mood passed under SITUATION_SELECTED decides which half of the
 * mood data is loaded and supplies the word stored in history. Done saves the selected categories,
 * or the default recommended one when none are picked, writes a new history entry and opens
 * MoodRecommendedActivity. When that screen returns RESULT_OK, its mood_category flag is passed
 * back to this screen's caller and this screen closes too.
 */
package com.velmerel.view.mood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Mood;
import com.velmerel.model.MoodJson;
import com.velmerel.view.mood.adapters.MoodCategiroiesAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class MoodCategoriesActivity extends BaseActivity implements MoodCategiroiesAdapter.CategorieClickListener {
    private ImageView ivClose;
    private RecyclerView listMoodCategories;
    /**
     * Replaced by a fresh list in loadCategoriesMood, after which the adapter receives the new
     * list through updateItems.
     */
    private ArrayList<Category> categoriesMood = new ArrayList<>();
    private MoodCategiroiesAdapter moodCategiroiesAdapter;
    private TextView txtQuestion;
    private Mood moodSituation;
    /**
     * Extra key for the Serializable Mood this screen needs; onCreate reads it before the list is
     * built.
     */
    public final static String SITUATION_SELECTED = "situation_selected";
    private MoodJson moodJson;
    private Button btnDone;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        listMoodCategories = findViewById(R.id.listMoodCategories);
        txtQuestion = findViewById(R.id.txtQuestion);
        btnDone = findViewById(R.id.btnDone);
    }

    private void loadCategoriesMood() {
        moodJson = AppDataManager.getMoodsInformation(this);
        this.categoriesMood = new ArrayList<>();

        // Only a type equal to "positivemood", ignoring case, picks the positive set; any other
        // type falls through to the negative set.
        if (moodSituation.getType().equalsIgnoreCase("positivemood")) {
            MixpanelManager.registerAction("Mood Categories Positive View", null, null);
            this.categoriesMood.addAll(moodJson.getPositivemood().getCategories());
            txtQuestion.setText(moodJson.getPositivemood().getQuestion());
        } else {
            MixpanelManager.registerAction("Mood Categories Negative View", null, null);
            this.categoriesMood.addAll(moodJson.getNegativemood().getCategories());
            txtQuestion.setText(moodJson.getNegativemood().getQuestion());
        }

        // Skipped if this runs before loadData creates the adapter, in which case the adapter
        // would keep the old list.
        if (moodCategiroiesAdapter != null) {
            moodCategiroiesAdapter.updateItems(categoriesMood);
        }
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void saveMoodHistory(ArrayList<Category> selectedCategories) {
        Mood mood = new Mood();
        mood.setWord(moodSituation.getWord());
        mood.setCategories(selectedCategories);
        mood.setDateCreated(Calendar.getInstance().getTime());
        // Each entry gets a random UUID and the current time, so saving the same choice twice
        // produces two history entries.
        mood.setMoodId(UUID.randomUUID().toString());
        MoodManager.saveMoodHistory(mood);
    }

    private void saveSelectedMoodCategories() {
        ArrayList<Category> selectedCategories = new ArrayList<>();
        for (Category category : categoriesMood) {
            if (category.isSelected()) {
                selectedCategories.add(category);
            }
        }
        // An empty selection is replaced by the default recommended category, so the saved list
        // and the history entry always hold at least one category.
        if (selectedCategories.isEmpty()) {
            selectedCategories.add(moodJson.getDefaultRecommended());
        }
        MoodManager.setSelectedMoodCategories(selectedCategories);
        saveMoodHistory(selectedCategories);
    }

    private void setListeners() {
        ivClose.setOnClickListener(this::onCloseClick);
        btnDone.setOnClickListener(this::onDoneClick);
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    @Override
    public void categoryClicked(View view, int pos) {
        // Toggles only the tapped category, so several can be selected at once, then redraws the
        // whole list.
        this.categoriesMood.get(pos).changeSelected();
        moodCategiroiesAdapter.updateItems(categoriesMood);
    }

    public void onCloseClick(View view) {
        this.finish();
    }

    public void onDoneClick(View view) {
        this.saveSelectedMoodCategories();
        Intent intent = new Intent(this, MoodRecommendedActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward with
        // the activities above it cleared, rather than a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivityForResult(intent, 7);
    }

    public void loadData() {
        // Two columns, unlike the single-column tag list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        listMoodCategories.setLayoutManager(gridLayoutManager);
        listMoodCategories.setNestedScrollingEnabled(false);
        moodCategiroiesAdapter = new MoodCategiroiesAdapter(categoriesMood, this, false, this);
        listMoodCategories.setAdapter(moodCategiroiesAdapter);
        loadCategoriesMood();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled by resultCode alone. The flag read from the returned intent, false
        // if absent, is copied into a new result and this screen finishes, so both screens close
        // together.
        if (resultCode == RESULT_OK) {
            boolean moodRecommended = data.getBooleanExtra("mood_category", false);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("mood_category", moodRecommended);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mood_categories);
        // Must run before loadData, because loadCategoriesMood reads moodSituation.
        moodSituation = (Mood) getIntent().getExtras().getSerializable(SITUATION_SELECTED);
        bindUI();
        setListeners();
        setTheme();
        loadData();
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

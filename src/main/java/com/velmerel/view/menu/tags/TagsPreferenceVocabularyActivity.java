/*
 * Lets the user pick a vocabulary level from the tag list and stores the choice in settings.
 * onCreate binds views and tints the close icon. It then builds a one-column list whose adapter
 * shares the tags list, loads every tag and marks the ones already saved. Each tap clears all
 * tags, calls changeSelected on the tapped one and saves the selected tags at once, so leaving the
 * screen needs no separate save step. Closing by icon or back first sends the selected tag names
 * to Mixpanel, then plays the slide animation.
 */
package com.velmerel.view.menu.tags;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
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
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.view.menu.tags.adapter.TagsBigAdapter;

import java.util.ArrayList;

public class TagsPreferenceVocabularyActivity extends BaseActivity implements TagsBigAdapter.TagClickListener {
    private RecyclerView listTags;
    /**
     * The same list instance is handed to the adapter, so adding to it in loadTags fills the
     * adapter's list too.
     */
    private ArrayList<Tag> tags = new ArrayList<>();
    private TextView txtInfoTags;
    private TagsBigAdapter tagsAdapter;
    private ImageView ivClose;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        listTags = findViewById(R.id.listTags);
        txtInfoTags = findViewById(R.id.txtInfoTags);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void loadData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        listTags.setLayoutManager(gridLayoutManager);
        listTags.setNestedScrollingEnabled(false);

        // Passes true for fromSettings, which lets the adapter show the check icon on selected
        // rows.
        tagsAdapter = new TagsBigAdapter(this.tags, this, true, this);
        listTags.setAdapter(tagsAdapter);
        txtInfoTags.setText(getString(R.string.select_vocabulary_level));
        // Must run after the adapter is created so that the updateItems call in loadTags refreshes
        // it.
        loadTags();
    }

    private void loadTags() {
        this.tags.addAll(AppDataManager.getTags(this));
        ArrayList<Tag> savedTags = SettingsManager.getSelectedTags();
        // For each saved tag, changeSelected is called on every loaded tag with the same id, so a
        // saved id listed twice triggers two calls on that tag.
        for (Tag itemsave : savedTags) {
            for (Tag item : tags) {
                if (item.getId().equals(itemsave.getId())) {
                    item.changeSelected();
                }
            }
        }
        if (tagsAdapter != null) {
            tagsAdapter.updateItems(tags);
        }
    }

    private void saveSelectedTags() {
        ArrayList<Tag> savedTags = new ArrayList<>();
        for (Tag item : tags) {
            if (item.isSelected()) {
                savedTags.add(item);
            }
        }
        SettingsManager.setSelectedTags(savedTags);
        // Raises the updated-tags flag on every save, even when the selection did not change.
        SettingsManager.setUpdatedTags(true);
    }

    private void sendTagsMixPanel() {
        // Names are joined with no separator, so selected tags "Easy" and "Hard" give "EasyHard".
        // With none selected, an empty string is sent.
        String tagsString = "";
        for (Tag tag : tags) {
            if (tag.isSelected()) {
                tagsString = tagsString + tag.getName();
            }
        }
        MixpanelManager.registerAction("Follow Tags", "Results", tagsString);
    }

    private void setListeners() {
        ivClose.setOnClickListener(this::onCloseClick);
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    public void onCloseClick(View view) {
        sendTagsMixPanel();
        this.finish();
        this.overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    public void onBackPressed() {
        sendTagsMixPanel();
        super.onBackPressed();
        // Runs after super so the slide animation replaces the default closing transition.
        this.overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tags);
        MixpanelManager.registerAction("Settings - Content Preferences", null, null);
        bindUI();
        setListeners();
        // setTheme applies the dark tint first, and loadDarkMode runs last so that its white tint
        // wins in dark mode.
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

    @Override
    public void tagClicked(View view, int pos) {
        // Clearing every tag before calling changeSelected on the clicked one leaves at most one
        // tag selected.
        for (Tag tag : tags) {
            tag.setSelected(false);
        }
        tags.get(pos).changeSelected();
        tagsAdapter.updateItems(tags);
        this.saveSelectedTags();
    }
}

/*
 * Lists saved mood entries and lets the user delete one through an options dialog. onCreate binds
 * views, adds the scroll listener, tints the close icon and fills the list through updateData. A
 * row action calls back into onMoodActionClick, which opens a dialog of items from
 * options_list_mood. Picking the first item removes that entry through MoodManager and reruns
 * updateData, which rebuilds the list and switches between the list and the empty view. The dialog
 * style follows dark mode as set in loadDarkMode.
 */
package com.velmerel.view.mood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Mood;
import com.velmerel.view.mood.adapters.MoodHistoryAdapter;

import java.util.ArrayList;

public class MoodHistoryActivity extends BaseActivity implements MoodHistoryAdapter.Callback  {
    private ImageView ivClose;
    private RecyclerView recyclerView;
    private LinearLayout linearEmpty;
    private View linearDivider;
    private MoodHistoryAdapter moodHistoryAdapter;
    private ArrayList<Mood> moodsHistory = new ArrayList<>();
    /**
     * Stays light until loadDarkMode runs at the end of onCreate, which is before any dialog can
     * open.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        linearEmpty = findViewById(R.id.linearEmpty);
        linearDivider = findViewById(R.id.linearDivider);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(this::onCloseClick);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true when content lies above the visible part, so the
                // divider appears once the list leaves the top and hides again at the top.
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTheme() {
        // The dark tint is set first, and loadDarkMode later swaps it for white in dark mode.
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    public void onCloseClick(View view) {
        this.finish();
    }

    public void onOptionClick(int position, DialogInterface dialogInterface, int selection) {
        // Only index 0 of the options array does anything; other choices just close the dialog.
        if (selection == 0) {
            // position indexes moodsHistory as loaded by the last updateData call, which is the
            // same list the adapter received.
            MoodManager.removeMood(moodsHistory.get(position));
            updateData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mood_history);
        MixpanelManager.registerAction("Mood History View", null, null);
        bindUI();
        setListeners();
        setTheme();
        updateData();
        loadDarkMode();
    }

    @Override
    public void onMoodActionClick(int position) {
        showOptionsDialog(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showOptionsDialog(int position) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, dialogStyleSmall);
        // Tapping an item dismisses the dialog and passes that item's index as selection.
        builderSingle.setItems(R.array.options_list_mood,
                (dialogInterface, selection) -> onOptionClick(position, dialogInterface, selection));
        builderSingle.create().show();
    }

    /**
     * Rebuilds the adapter and layout manager on each call. The adapter starts with the previous
     * list and then receives the fresh history through setItems. An empty history hides the
     * list and shows the empty view.
     */
    public void updateData() {
        moodHistoryAdapter = new MoodHistoryAdapter(moodsHistory, this, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(moodHistoryAdapter);
        // Replaces the field with the list from MoodManager, while the adapter above was built
        // with the earlier list.
        this.moodsHistory = MoodManager.getMoodHistory();

        if (moodsHistory.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter was created at the top of this method, so this branch always runs.
        if (moodHistoryAdapter != null) {
            moodHistoryAdapter.setItems(moodsHistory);
        }
    }
}

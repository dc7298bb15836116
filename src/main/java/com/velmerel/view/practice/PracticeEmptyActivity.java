/*
 * Shows an empty-state screen for a practice source with no entries; the caller's TYPE_FAVORITES
 * extra decides whether the favorites image and text replace the layout defaults, and the close
 * icon finishes the screen.
 */
package com.velmerel.view.practice;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;

public class PracticeEmptyActivity
        extends BaseActivity {

    private ImageView ivClose;
    private ImageView imgEmpty;
    private TextView txtEmpty;

    /**
     * Stays false when the extra is missing, leaving the layout's own image and text.
     */
    private boolean isFavoriteCategory = false;

    public static final String TYPE_FAVORITES = "type_favorites";

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        imgEmpty = findViewById(R.id.imgEmpty);
        txtEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Only dark mode changes the tint, replacing setTheme's dark tint with white, so this must run
     * after setTheme.
     */
    private void loadDarkMode() {
        if(SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void loadEmptyScreen() {
        if(isFavoriteCategory) {
            imgEmpty.setImageResource(R.drawable.img_empty_favorites);
            txtEmpty.setText(R.string.empty_favorites);
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> {
            finish();
        });
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_empty);

        // Read before loadEmptyScreen, which depends on it.
        isFavoriteCategory = getIntent().getBooleanExtra(TYPE_FAVORITES, false);

        bindUI();
        setListeners();
        setTheme();
        loadEmptyScreen();
        loadDarkMode();
    }
}

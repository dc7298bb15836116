/*
 * Fills the mood history list from Mood records, one row per mood, and reports taps on a row's
 * action icon by position. onBindViewHolder builds each row from its Mood: the situation word, a
 * comma-joined list of category titles, a medium-format date, and a background that alternates by
 * position and follows dark mode. A row whose category text or date is empty hides that view
 * instead of leaving a blank line.
 */
package com.velmerel.view.mood.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Mood;

import java.util.ArrayList;

/**
 * Rows of the mood history: the situation word, the chosen categories and the date. The action
 * icon passes the row's position to the callback.
 */
public class MoodHistoryAdapter extends RecyclerView.Adapter<MoodHistoryAdapter.MoodHolder> {

    public interface Callback {
        void onMoodActionClick(int position);
    }

    private final Context context;
    private ArrayList<Mood> moods;
    private final Callback callback;

    public MoodHistoryAdapter(ArrayList<Mood> moods, Context context, Callback callback) {
        this.moods = moods;
        this.context = context;
        this.callback = callback;
    }

    /**
     * The list is kept by reference and every row is rebound.
     */
    public void setItems(ArrayList<Mood> moods) {
        this.moods = moods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return moods.size();
    }

    @Override
    public MoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context; the colors below come from the context passed to the
        // constructor.
        return new MoodHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_mood_history, parent, false));
    }

    @Override
    public void onBindViewHolder(MoodHolder holder, int position) {
        Mood mood = moods.get(position);
        holder.txtSituation.setText(mood.getWord());

        // Titles fall back to names, and null or empty ones are skipped. The separator goes before
        // the second and each later title, so "Calm", "" and "Focus" give "Calm, Focus".
        StringBuilder categories = new StringBuilder();
        for (Category category : mood.getCategories()) {
            String title = category.getTitle() != null ? category.getTitle() : category.getName();
            if (title == null || title.isEmpty()) continue;
            if (categories.length() > 0) categories.append(", ");
            categories.append(title);
        }
        holder.txtCategories.setText(categories.toString());
        // Visibility is set on every bind, so a recycled row that had categories hides the view
        // again when the new mood has none.
        holder.txtCategories.setVisibility(categories.length() > 0 ? View.VISIBLE : View.GONE);

        if (mood.getDateCreated() != null) {
            // The medium date format follows the device locale and its date settings.
            holder.txtDate.setText(DateFormat.getMediumDateFormat(context).format(mood.getDateCreated()));
            holder.txtDate.setVisibility(View.VISIBLE);
        } else {
            // Hiding here matters too: a recycled row would otherwise keep the previous mood's
            // date.
            holder.txtDate.setVisibility(View.GONE);
        }

        // Rows alternate shades like the other history lists; both branches set a color because
        // recycled rows keep the previous background.
        if (SettingsManager.isDarkMode()) {
            // Even positions take the lighter shade, so rows 0 and 2 use backgroundDarkModeLight
            // and rows 1 and 3 use backgroundDarkMode.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                    position % 2 == 0 ? R.color.backgroundDarkModeLight : R.color.backgroundDarkMode));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                    position % 2 == 0 ? R.color.bg_list_quotes : R.color.white));
        }
    }

    public class MoodHolder extends RecyclerView.ViewHolder {
        private final TextView txtSituation;
        private final TextView txtCategories;
        private final TextView txtDate;
        private final ImageView imgAction;

        public MoodHolder(View view) {
            super(view);
            txtSituation = view.findViewById(R.id.txtSituation);
            txtCategories = view.findViewById(R.id.txtCategories);
            txtDate = view.findViewById(R.id.txtDate);
            imgAction = view.findViewById(R.id.imgAction);
            // Set once per holder; the position is read at click time, so it stays correct after
            // rows move, and it is dropped while the row has no position.
            imgAction.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && callback != null) {
                    callback.onMoodActionClick(position);
                }
            });
        }
    }
}

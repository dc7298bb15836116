/*
 * Shows a list of suggestion strings in a RecyclerView and reports which row was tapped. Rows are
 * inflated from the item_suggestions layout in onCreateViewHolder and filled in onBindViewHolder.
 * Each row's background view forwards taps through onSuggestionItemClick to the Callback, which
 * receives only the row index.
 */
package com.velmerel.view.menu.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter {
    private Context context;
    private Callback callback;
    /**
     * Holds the caller's list rather than a copy, so changes the caller makes show up once the
     * adapter is notified.
     */
    private ArrayList<String> suggestions;

    public interface Callback {
        void onSuggestionClick(int position);
    }

    public SuggestionsAdapter(ArrayList<String> suggestions, Context context, Callback callback) {
        this.suggestions = suggestions;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return this.suggestions.size();
    }

    /**
     * Does nothing when no callback was given, and the View argument is not passed on.
     */
    public void onSuggestionItemClick(int position, View v) {
        if (callback != null) {
            callback.onSuggestionClick(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (suggestions != null) {
            final SuggestionItemHolder itemHolder = (SuggestionItemHolder) holder;
            itemHolder.txtSuggestion.setText(suggestions.get(position));

            // The lambda captures the position of this bind, so a tap reports the index the row
            // had when it was last bound.
            itemHolder.relativeBackground.setOnClickListener(v -> onSuggestionItemClick(position, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View categoryView = LayoutInflater.from(context).inflate(R.layout.item_suggestions, parent, false);
        return new SuggestionItemHolder(categoryView);
    }

    public class SuggestionItemHolder extends RecyclerView.ViewHolder {
        private TextView txtSuggestion;
        private RelativeLayout relativeBackground;

        /**
         * Looks up the text and background views once per inflated row, so binding only sets text
         * and a listener.
         */
        public SuggestionItemHolder(View itemView) {
            super(itemView);
            txtSuggestion = itemView.findViewById(R.id.txtSuggestion);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
        }
    }
}

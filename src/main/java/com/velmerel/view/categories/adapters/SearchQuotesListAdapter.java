/*
 * Shows search results as a striped list in which each row holds a quote looked up from a string
 * key. onBindViewHolder fetches the Quote from QuotesManager on every bind, fills the text, and
 * hides the author line when it is empty. In dark mode it uses a separate background palette and
 * white text. Row taps report the bound position to the Callback, and setItems swaps the whole key
 * list and redraws every row.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;

import java.util.ArrayList;

public class SearchQuotesListAdapter extends RecyclerView.Adapter {
    /**
     * Each string is passed to QuotesManager.getQuote to build a row; getItemCount needs this list
     * to be non-null.
     */
    private ArrayList<String> mQuotesItems;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onQuoteClick(int position);
    }

    public SearchQuotesListAdapter(ArrayList<String> items, Context context, Callback callback) {

        this.mQuotesItems = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mQuotesItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        if (mQuotesItems != null) {

            final PastQuoteItemHolder itemHolder = (PastQuoteItemHolder) holder;
            // A new lookup is made each time a row is bound, so scrolling repeats the lookups.
            final Quote quote = QuotesManager.getQuote(1, mQuotesItems.get(i), true);
            itemHolder.quote.setText(quote.getText());

            // A null or empty author is hidden with GONE, so its space collapses.
            if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {

                itemHolder.author.setText(quote.getAuthor());
                itemHolder.author.setVisibility(View.VISIBLE);
            } else {
                itemHolder.author.setVisibility(View.GONE);
            }
            // Backgrounds alternate by position: in dark mode, rows 0, 2 and 4 get
            // backgroundDarkModeLight and rows 1, 3 and 5 get backgroundDarkMode. Light mode
            // alternates bg_list_quotes and white in the same way.
            if (SettingsManager.isDarkMode()) {
                if (i % 2 == 0) {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                } else {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }

                itemHolder.txtWord.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.quote.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.author.setTextColor(context.getResources().getColor(android.R.color.white));

            } else {
                if (i % 2 == 0) {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                } else {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
            // The listener captures the index from bind time and passes that to onQuoteClick.
            itemHolder.relativeBackground.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onQuoteClick(i);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_list_quote_search,
                        viewGroup,
                        false);
        return new PastQuoteItemHolder(itemView);
    }

    /**
     * Replaces the list reference and redraws every row without any per-item change tracking.
     */
    public void setItems(ArrayList<String> items) {
        this.mQuotesItems = items;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, so each bind only sets their content.
     */
    public class PastQuoteItemHolder extends RecyclerView.ViewHolder {


        private TextView quote;
        private TextView author;
        private TextView txtWord;
        private RelativeLayout relativeBackground;

        public PastQuoteItemHolder(View itemView) {
            super(itemView);
            quote = itemView.findViewById(R.id.txtQuote);
            author = itemView.findViewById(R.id.txtAuthor);
            txtWord = itemView.findViewById(R.id.txtWord);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);

        }
    }
}

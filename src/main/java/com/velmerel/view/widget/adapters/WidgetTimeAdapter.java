/*
 * Lists time options for a widget, with labels in mTimes and the matching stored values at the
 * same index in mTimesValues. A check mark shows on the row whose value equals
 * WidgetManager.getWidgetTime(), rows alternate two background colours by position, and dark mode
 * switches those colours and the tints. Tapping a row passes its index to the Callback, which can
 * map it into either list. Both lists need the same length, since getItemCount counts mTimes while
 * binding indexes both.
 */
package com.velmerel.view.widget.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.WidgetManager;

import java.util.ArrayList;

public class WidgetTimeAdapter extends RecyclerView.Adapter {

    /**
     * Display labels, one per row.
     */
    private ArrayList<String> mTimes;
    /**
     * Stored values parallel to mTimes; these, not the labels, are compared with the saved widget
     * time.
     */
    private ArrayList<String> mTimesValues;
    private Context context;

    public interface Callback {
        void onTimeClick(int index);
    }

    /**
     * May be null, in which case row taps do nothing.
     */
    private Callback callback;

    public WidgetTimeAdapter(ArrayList<String> times, ArrayList<String> timesValues, Context context, Callback callback) {
        super();
        mTimes = times;
        mTimesValues = timesValues;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mTimes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mTimes != null) {

            TimeItemHolder timeItemHolder = (TimeItemHolder) holder;

            timeItemHolder.txtTime.setText(mTimes.get(position));

            if(SettingsManager.isDarkMode()) {
                // Dark mode stripes: rows 0 and 2 get backgroundDarkModeLight, rows 1 and 3 get
                // backgroundDarkMode.
                if (position % 2 == 0) {
                    timeItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                } else {
                    timeItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }
                ImageViewCompat.setImageTintList(timeItemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                timeItemHolder.txtTime.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                if (position % 2 == 0) {
                    // Light mode stripes alternate bg_list_quotes on even rows with white on odd
                    // rows.
                    timeItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                } else {
                    timeItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }

                ImageViewCompat.setImageTintList(timeItemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));

            }

            // String equality on the stored value, so the selected row follows the saved time
            // rather than the shown label.
            if(mTimesValues.get(position).equals(WidgetManager.getWidgetTime())) {
                timeItemHolder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space so labels line up whether or not a row is
                // checked.
                timeItemHolder.imgCheck.setVisibility(View.INVISIBLE);
            }

            // Set on every bind so a recycled row reports the position it now shows.
            timeItemHolder.relativeBackground.setOnClickListener(view -> {
                if(callback != null) {
                    callback.onTimeClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params but not attached, as RecyclerView adds
        // the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_time, parent, false);

        return new TimeItemHolder(v);
    }

    public class TimeItemHolder extends RecyclerView.ViewHolder{

        private TextView txtTime;
        private RelativeLayout relativeBackground;
        private ImageView imgCheck;

        public TimeItemHolder(View itemView) {
            super(itemView);

            txtTime = itemView.findViewById(R.id.txtTime);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
            imgCheck = itemView.findViewById(R.id.imgCheck);
        }
    }
}

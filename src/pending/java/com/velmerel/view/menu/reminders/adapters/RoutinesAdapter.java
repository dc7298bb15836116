package com.velmerel.view.menu.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Routine;

import java.util.ArrayList;

public class RoutinesAdapter extends RecyclerView.Adapter {

    public interface Callback {
        void onRoutineClick(Routine routine);
        void onRoutinesUpdate();
    }

    private ArrayList<Routine> routines;
    private Context context;

    private Callback callback;

    public RoutinesAdapter(ArrayList<Routine> routines, Context context, Callback callback) {
        this.routines = routines;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return routines.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteItemHolder itemHolder = (FavoriteItemHolder)holder;

        Routine routine = routines.get(position);

        itemHolder.txtNumber.setText(routine.getNumber() + "x");

        if (routine.isActive()) {
            itemHolder.swActive.setChecked(true);
        } else {
            itemHolder.swActive.setChecked(false);
        }

        itemHolder.swActive.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> {
            RoutinesManager.updateRoutine(routine, b);

            if (callback != null) {
                callback.onRoutinesUpdate();
            }
        });

        if (routine.getCategoriesRoutine().size() == 1) {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle());
        } else if (routine.getCategoriesRoutine().size() == 2) {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle() + " " + context.getString(R.string.and) + " " + ((Category) routine.getCategoriesRoutine().get(1)).getTitle());
        } else {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle() + " " + context.getString(R.string.and_more, routine.getCategoriesRoutine().size() - 1));
        }

        itemHolder.txtDays.setText(routine.routineDays(context));

        if (!routine.getEndDate().isEmpty()) {
            itemHolder.txtHours.setText(routine.getStartDate() + " - " + routine.getEndDate());
        } else {
            itemHolder.txtHours.setText(routine.getStartDate());
        }

        if (!SettingsManager.isPremium() && routine.isPremium()) {
            itemHolder.relativeRoutine.setAlpha(0.4f);
            itemHolder.swActive.setEnabled(false);
        } else {
            itemHolder.relativeRoutine.setAlpha(1.0f);
            itemHolder.swActive.setEnabled(true);
        }

        if (SettingsManager.isDarkMode()) {
            itemHolder.relativeTime.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_dark));
            itemHolder.relativeCategories.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_categories_dark));
            itemHolder.txtNumber.setBackgroundResource(R.drawable.circle_routines_dark);
            itemHolder.txtNumber.setTextColor(context.getResources().getColor(android.R.color.black));
        } else {
            itemHolder.relativeTime.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_light));
            itemHolder.txtNumber.setBackgroundResource(R.drawable.circle_routines);
            itemHolder.txtNumber.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        itemHolder.relativeRoutine.setOnClickListener(view -> {
            if (callback != null) {
                callback.onRoutineClick(routine);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_routine, parent, false);
        FavoriteItemHolder itemHolder = new FavoriteItemHolder(view);
        return itemHolder;
    }

    public class FavoriteItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeRoutine;
        private TextView txtHours;
        private TextView txtDays;
        private TextView txtCategories;
        private SwitchCompat swActive;

        private TextView txtNumber;

        private RelativeLayout relativeTime;
        private RelativeLayout relativeCategories;

        public FavoriteItemHolder(View itemView) {
            super(itemView);
            relativeRoutine = itemView.findViewById(R.id.relativeRoutine);
            txtHours = itemView.findViewById(R.id.txtHours);
            txtDays = itemView.findViewById(R.id.txtDays);
            txtCategories = itemView.findViewById(R.id.txtCategories);
            swActive = itemView.findViewById(R.id.swActive);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            relativeTime = itemView.findViewById(R.id.relativeTime);
            relativeCategories = itemView.findViewById(R.id.relativeCategories);
        }
    }
}

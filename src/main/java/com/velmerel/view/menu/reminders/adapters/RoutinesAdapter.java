/*
 * Lists reminder routines as rows showing count, active switch, categories, days and time span,
 * and reports what the user does as Event objects through a single Callback. submitList unwraps
 * Item.RoutineItem entries into a private routine list, and onBindViewHolder fills each row from
 * it. The premium flag, set at construction or later through setPremium, dims and locks the switch
 * of premium routines for users without premium. The Context used for strings and colours is taken
 * from the parent in onCreateViewHolder, so binding relies on a holder having been created first.
 */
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
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Routine;

import java.util.ArrayList;
import java.util.List;

public class RoutinesAdapter extends RecyclerView.Adapter {

    /** What the user did on the list; the screen decides what follows. */
    public interface Callback {
        void onEvent(Event event);
    }

    /**
     * The private constructor means only the nested Open, Toggle and Add classes can extend Event,
     * so a callback can handle a closed set of cases.
     */
    public static abstract class Event {
        private Event() {}

        /** A routine row was tapped. */
        public static final class Open extends Event {
            public final Routine routine;

            public Open(Routine routine) {
                this.routine = routine;
            }
        }

        /** A routine's switch was turned on or off. */
        public static final class Toggle extends Event {
            public final Routine routine;
            public final boolean enabled;

            public Toggle(Routine routine, boolean enabled) {
                this.routine = routine;
                this.enabled = enabled;
            }
        }

        /** The user asked to add a routine. */
        public static final class Add extends Event {
            public Add() {}
        }
    }

    /**
     * Same closed pattern as Event: the private constructor leaves RoutineItem as the only
     * subclass.
     */
    public static abstract class Item {
        private Item() {}

        public static final class RoutineItem extends Item {
            public final Routine routine;

            public RoutineItem(Routine routine) {
                this.routine = routine;
            }
        }
    }

    private ArrayList<Routine> routines = new ArrayList<>();
    /**
     * Stays null until onCreateViewHolder sets it from the parent view.
     */
    private Context context;

    private Callback callback;

    private boolean premium;

    public RoutinesAdapter(boolean premium, Callback callback) {
        this.premium = premium;
        this.callback = callback;
    }

    /** Premium users can switch every routine; others only the free ones. */
    public void setPremium(boolean premium) {
        this.premium = premium;
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh list rather than changing the old one. Null entries fail the instanceof test
     * and are dropped.
     */
    public void submitList(List<? extends Item> items) {
        routines = new ArrayList<>();
        for (Item item : items) {
            if (item instanceof Item.RoutineItem) {
                routines.add(((Item.RoutineItem) item).routine);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routines.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoutineItemHolder itemHolder = (RoutineItemHolder)holder;

        Routine routine = routines.get(position);

        // A number of 3 shows as "3x".
        itemHolder.txtNumber.setText(routine.getNumber() + "x");

        // The listener is removed before setChecked so that setting the state of a recycled switch
        // does not fire a Toggle event for the routine it showed before.
        itemHolder.swActive.setOnCheckedChangeListener(null);
        if (routine.isActive()) {
            itemHolder.swActive.setChecked(true);
        } else {
            itemHolder.swActive.setChecked(false);
        }

        // The lambda captures this bind's routine, so each Toggle names the routine the row shows
        // now, with b as the new switch state.
        itemHolder.swActive.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> {
            if (callback != null) {
                callback.onEvent(new Event.Toggle(routine, b));
            }
        });

        // One category shows its title; two show "A and B"; more show the first title plus the
        // and_more string given the remaining count, so four categories pass 3. A routine with no
        // categories reaches the last branch and get(0) throws, so each routine needs at least
        // one.
        if (routine.getCategoriesRoutine().size() == 1) {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle());
        } else if (routine.getCategoriesRoutine().size() == 2) {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle() + " " + context.getString(R.string.and) + " " + ((Category) routine.getCategoriesRoutine().get(1)).getTitle());
        } else {
            itemHolder.txtCategories.setText(((Category) routine.getCategoriesRoutine().get(0)).getTitle() + " " + context.getString(R.string.and_more, routine.getCategoriesRoutine().size() - 1));
        }

        itemHolder.txtDays.setText(routine.routineDays(context));

        // With an end date the row reads "start - end"; otherwise only the start is shown.
        if (!routine.getEndDate().isEmpty()) {
            itemHolder.txtHours.setText(routine.getStartDate() + " - " + routine.getEndDate());
        } else {
            itemHolder.txtHours.setText(routine.getStartDate());
        }

        // Both branches set alpha and enabled state, since recycled holders keep whatever the
        // previous row left.
        if (!premium && routine.isPremium()) {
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
                callback.onEvent(new Event.Open(routine));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in the field because onBindViewHolder needs it for strings and colours.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_routine, parent, false);
        return new RoutineItemHolder(view);
    }

    public class RoutineItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeRoutine;
        private TextView txtHours;
        private TextView txtDays;
        private TextView txtCategories;
        private SwitchCompat swActive;

        private TextView txtNumber;

        private RelativeLayout relativeTime;
        private RelativeLayout relativeCategories;

        public RoutineItemHolder(View itemView) {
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

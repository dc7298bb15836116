/*
 * Lists reminder sounds in a RecyclerView with alternating row colours, a check mark on the chosen
 * sound and a tap callback by position. It runs in two modes. With a Routine, the check follows
 * whether a sound id equals the routine's sound. Without one, as with the listener constructor,
 * rows come from submitList and the check follows each SoundItem's own selection. submitList keeps
 * currentList, sounds and soundsIds aligned by index, and binding reads all three at the same
 * position.
 */
package com.velmerel.view.menu.reminders.adapters;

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
import com.velmerel.model.Routine;

import java.util.ArrayList;
import java.util.List;

import yg.SoundItem;

public class SoundsRemindersAdapter extends RecyclerView.Adapter {

    public interface Callback {
        void onSoundSelected(int position);
    }

    /** The screen that lists the sounds and hears which one was tapped. */
    public interface SoundSelectionListener extends Callback {
    }

    /**
     * Parallel lists: the entry at index i in sounds is the title whose id sits at index i in
     * soundsIds.
     */
    private ArrayList<String> sounds;
    private ArrayList<String> soundsIds;

    private Callback callback;

    private Context context;
    /**
     * Null selects the mode in which the check mark comes from currentList rather than from this
     * routine's sound.
     */
    private Routine routine;

    /**
     * Read by position only in the null-routine mode, so in that mode rows must come from
     * submitList; the first constructor leaves it empty.
     */
    private List<SoundItem> currentList = new ArrayList<>();

    public SoundsRemindersAdapter(ArrayList<String> sounds, ArrayList<String> soundsIds, Context context, Routine routine, Callback callback) {
        this.sounds = sounds;
        this.soundsIds = soundsIds;
        this.context = context;
        this.routine = routine;

        this.callback = callback;
    }

    /**
     * Starts with no rows and no routine, so content arrives later through submitList.
     */
    public SoundsRemindersAdapter(Context context, SoundSelectionListener listener) {
        this(new ArrayList<>(), new ArrayList<>(), context, null, listener);
    }

    /**
     * Returns the list held here, not a copy; the next submitList replaces it.
     */
    public List<SoundItem> getCurrentList() {
        return currentList;
    }

    /** Shows the given sounds; the check mark follows each item's selection. */
    public void submitList(List<SoundItem> items) {
        // Copies the given items and rebuilds both parallel lists from them, so all three have the
        // same size and order.
        currentList = new ArrayList<>(items);
        sounds = new ArrayList<>();
        soundsIds = new ArrayList<>();
        for (SoundItem item : currentList) {
            sounds.add(item.getTitle());
            soundsIds.add(item.getId());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SoundItemHolder itemHolder = (SoundItemHolder)holder;

        String sound = sounds.get(position);

        itemHolder.txtSound.setText(sound);

        if (SettingsManager.isDarkMode()) {
            // Row colours alternate by index parity: position 0 takes the first colour of the
            // current theme, position 1 the second, and so on.
            if (position % 2 == 0) {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
            } else {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
            }

            itemHolder.txtSound.setTextColor(context.getResources().getColor(android.R.color.white));
            ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(itemHolder.imgSound, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {
            if (position % 2 == 0) {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
            } else {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));
            ImageViewCompat.setImageTintList(itemHolder.imgSound, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));
        }

        // In routine mode, for example, a row whose id equals routine.getSound() shows the check
        // and every other row hides it.
        if (routine == null ? currentList.get(position).isSelected() : soundsIds.get(position).equals(routine.getSound())) {
            itemHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            itemHolder.imgCheck.setVisibility(View.INVISIBLE);
        }

        // The first two rows hide the sound icon with INVISIBLE, which keeps its space so the rows
        // stay aligned.
        if (position != 0 && position != 1) {
            itemHolder.imgSound.setVisibility(View.VISIBLE);
        } else {
            itemHolder.imgSound.setVisibility(View.INVISIBLE);
        }

        // Both the row and the sound icon report the same position, captured when the row was
        // bound.
        itemHolder.relativeBackground.setOnClickListener(view -> {
            if (callback != null) {
                callback.onSoundSelected(position);
            }
        });

        itemHolder.imgSound.setOnClickListener(view -> {
            if (callback != null) {
                callback.onSoundSelected(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the Context given at construction, unlike the routines adapter, which takes it from
        // the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false);
        return new SoundItemHolder(view);
    }

    public class SoundItemHolder extends RecyclerView.ViewHolder {
        private TextView txtSound;
        private ImageView imgCheck;
        private RelativeLayout relativeBackground;
        private ImageView imgSound;

        public SoundItemHolder(View itemView) {
            super(itemView);
            txtSound = itemView.findViewById(R.id.txtSound);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
            imgSound = itemView.findViewById(R.id.imgSound);
        }
    }

}

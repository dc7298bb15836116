/*
 * Shows the user's own saved entries in a searchable, sortable list and lets them add, edit,
 * share, favourite, file into collections or delete each one. Every refresh goes through
 * showQuotes, which reloads the stored texts from RaltaTorManager, drops duplicates, applies the
 * current search and sort, and hands the result to the adapter. The quotesCleared list is shared
 * state: row positions from adapter callbacks and dialogs index into it, so it must match what the
 * adapter shows. The add and edit dialogs save an entry by removing the old text, adding the new
 * one and calling showQuotes again.
 */
package com.velmerel.view.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.BaseActivity;
import com.velmerel.facts.R;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RaltaTorManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.velmerel.utils.DateUtils;
import com.velmerel.utils.GeneralUtils;
import com.velmerel.view.menu.collections.CollectionsActivity;
import com.velmerel.view.menu.favorites.adapters.QuotesListAdapter;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class AddYourOwnActivity extends BaseActivity implements QuotesListAdapter.Callback {

    // UI
    private ImageView ivClose;
    private ImageView imgOptions, imgSearch, imgClearSearch, imgEmpty;
    private RecyclerView recyclerView;
    private LinearLayout linearEmpty;
    private TextView txtEmpty;
    private Button btnAddQuoteEmpty, btnAddQuote;
    private View linearDivider;
    private RelativeLayout relativeSearch;
    private TextView txtSection;
    private EditText editSearch;

    /**
     * Built once in bindUI with the initial list; later lists reach it only through setItems in
     * showQuotes.
     */
    private QuotesListAdapter mQuotesListAdapter;
    /**
     * Holds the most recently built add dialog; each dialog's save and cancel lambdas read this
     * field when clicked and dismiss whatever dialog it then holds.
     */
    private AppCompatDialog addQuoteDialog = null;

    /**
     * Theme ids for the dialogs, switched to the dark variants by loadDarkMode; dialogs built
     * afterwards pick up whichever value is current.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    // 0 = verb, 1 = noun, 2 = adjective, 3 = adverb
    int wordType = 0;

    /**
     * The list currently on screen, after dedup, search filter and sort; click and long-click
     * positions index into it, so it is replaced only in showQuotes and doSearch.
     */
    private ArrayList<String> quotesCleared = new ArrayList<>();
    /**
     * 0 orders by the date comparator and 1 alphabetically; any other value leaves the loaded
     * order unchanged.
     */
    private int sortType = 0;

    /**
     * Last query accepted by the search box; it only takes effect while searchingWord is true.
     */
    private String searchText = "";
    /**
     * Scratch list rebuilt on every doSearch call to collect matches without repeats.
     */
    private ArrayList<String> mSearchQuotes = new ArrayList<>();
    /**
     * When true, showQuotes filters through doSearch instead of showing every stored entry.
     */
    private boolean searchingWord = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Views are bound before listeners and the first showQuotes because both use the fields and
     * the adapter that bindUI creates; dark mode is applied last, so only dialogs opened later use
     * its styles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_your_own);

        MixpanelManager.registerAction("Add Your Own View", null, null);

        bindUI();
        setListeners();
        hideOptionsEmptyList();
        showQuotes();
        loadDarkMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_exit_left_right,
                R.anim.slide_enter_left_right);
    }

    /**
     * Opens the home screen on the own-entries category with the tapped text preselected;
     * CLEAR_TOP with SINGLE_TOP reuses an existing home instance instead of stacking a new one.
     */
    @Override
    public void onQuoteClick(int position) {

        CategoryManager.setCategorySelected(getString(R.string.my_own_category_id));
        CategoryManager.clearCategoriesOwnMix();

        Intent intent = new Intent(this, QuotesHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The position comes from the adapter, whose items are this same filtered and sorted list,
        // so index and text line up.
        intent.putExtra("quote_selected", quotesCleared.get(position));
        startActivity(intent);
    }

    /**
     * A long press opens the per-entry menu for the row at that position.
     */
    @Override
    public void onQuoteLongClick(int position) {
        showOptionsDialog(position);
    }

    private void bindUI() {

        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        linearEmpty = findViewById(R.id.linearEmpty);
        btnAddQuoteEmpty = findViewById(R.id.btnAddQuoteEmpty);
        linearDivider = findViewById(R.id.linearDivider);
        imgOptions = findViewById(R.id.imgOptions);
        btnAddQuote = findViewById(R.id.btnAddQuote);
        txtSection = findViewById(R.id.txtSection);
        relativeSearch = findViewById(R.id.relativeSearch);
        editSearch = findViewById(R.id.editSearch);
        imgClearSearch = findViewById(R.id.imgClearSearch);
        imgSearch = findViewById(R.id.imgSearch);
        txtEmpty = findViewById(R.id.txtEmpty);
        imgEmpty = findViewById(R.id.imgEmpty);

        // The adapter gets this activity as both context and callback, which routes row taps to
        // onQuoteClick and onQuoteLongClick.
        mQuotesListAdapter = new QuotesListAdapter(quotesCleared, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mQuotesListAdapter);

    }

    private void setListeners() {

        ivClose.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        imgClearSearch.setOnClickListener(v -> resetSearchUi());

        btnAddQuoteEmpty.setOnClickListener(v -> showAddOwnDialog(null));

        btnAddQuote.setOnClickListener(v -> showAddOwnDialog(null));

        // The divider shows only while the list is scrolled away from its top:
        // canScrollVertically(-1) is true whenever there is content above the first visible row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });

        imgOptions.setOnClickListener(v -> showSortOptionsDialog());

        // The keyboard's search action runs a search on any non-empty text, even one or two
        // characters, which the text watcher below would not do.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!editSearch.getText().toString().isEmpty()) {
                    searchText = editSearch.getText().toString();
                    GeneralUtils.hideKeyboardFrom(this, editSearch);
                    searchingWord = true;
                    showQuotes();
                }
                // The search action is consumed even on empty text, so nothing else handles it.
                return true;
            }
            return false;
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !s.toString().isEmpty() && s.toString().length() >= 3) {
                    searchText = s.toString();
                    searchingWord = true;
                    showQuotes();
                } else if (s.toString().isEmpty() || s.toString().length() < 3) {
                    searchingWord = false;
                    showQuotes();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Swaps the title for the search bar, focuses the field and asks for the soft keyboard.
        imgSearch.setOnClickListener(v -> {
            relativeSearch.setVisibility(View.VISIBLE);
            txtSection.setVisibility(View.INVISIBLE);
            imgSearch.setVisibility(View.GONE);
            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        });

    }

    /**
     * Must run after bindUI because it tints the bound views; it also chooses the dialog styles
     * that later dialogs read.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            ImageViewCompat.setImageTintList(imgOptions, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            ImageViewCompat.setImageTintList(imgClearSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            editSearch.setTextColor(getResources().getColor(android.R.color.white));
            editSearch.setHintTextColor(getResources().getColor(android.R.color.white));
            relativeSearch.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
        } else {
            dialogStyle = R.style.DialogStyleLight;
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    /**
     * setText("") fires the text watcher with an empty string, which turns searching off and calls
     * showQuotes, so the full list returns before searchText is cleared.
     */
    private void resetSearchUi() {
        relativeSearch.setVisibility(View.GONE);
        txtSection.setVisibility(View.VISIBLE);
        linearEmpty.setVisibility(View.GONE);
        imgSearch.setVisibility(View.VISIBLE);
        GeneralUtils.hideKeyboardFrom(this, editSearch);
        editSearch.clearFocus();
        editSearch.setText("");
        searchText = "";
        searchingWord = false;
        // Re-hides the search and sort icons when nothing is stored, since making the search icon
        // visible above would otherwise show it on an empty list.
        hideOptionsEmptyList();
    }

    /**
     * This only ever hides the search and sort icons; nothing in this class makes the sort icon
     * visible again, and the search icon comes back only through resetSearchUi.
     */
    private void hideOptionsEmptyList() {
        if (QuotesManager.removeDuplicates(RaltaTorManager.getOwnQuoteTexts()).isEmpty()) {
            imgSearch.setVisibility(View.GONE);
            imgOptions.setVisibility(View.GONE);
        }
    }

    private void doSearch() {
        MixpanelManager.registerAction("Add Your Own - Search Start", null, null);
        mSearchQuotes = new ArrayList<>();
        quotesCleared = QuotesManager.removeDuplicates(RaltaTorManager.getOwnQuoteTexts());
        for (String quote : quotesCleared) {
            if (quote.toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault())) && !mSearchQuotes.contains(quote)) {
                mSearchQuotes.add(quote);
            }
        }
        // Copied into a new list so quotesCleared does not alias the scratch list that the next
        // search replaces.
        quotesCleared = new ArrayList<>();
        quotesCleared.addAll(mSearchQuotes);

        ArrayList<String> parameterKeys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        parameterKeys.add("Text");
        values.add(searchText.toLowerCase(Locale.getDefault()));
        parameterKeys.add("Results");
        values.add("" + quotesCleared.size());

        MixpanelManager.registerActionMixPanelParams("Searched Favorites", parameterKeys, values);
    }

    /**
     * Clears the highlight from all four word-type choices so that the caller can highlight
     * exactly one.
     */
    private void disableVocabularySelection(LinearLayout verbLayout, LinearLayout linearNoun, LinearLayout linearAdj, LinearLayout linearAdv) {
        verbLayout.setBackgroundResource(R.drawable.bg_rounded_transparent);
        linearNoun.setBackgroundResource(R.drawable.bg_rounded_transparent);
        linearAdj.setBackgroundResource(R.drawable.bg_rounded_transparent);
        linearAdv.setBackgroundResource(R.drawable.bg_rounded_transparent);
    }

    /**
     * Logs two events, then shares the text as plain text through the system chooser, with the app
     * name and share link appended to the body.
     */
    private void shareIntent(String content) {

        MixpanelManager.registerAction("Share Touched", "Quote", content);
        MixpanelManager.registerAction("Shared", "Quote", content);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content + getString(R.string.from) + " " + getString(R.string.app_name) + " app: " + getString(R.string.share_url));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));

    }

    // DIALOGS
    public void showOptionsDialog(final int pos) {
        // The menu item index picks the action: 0 opens collections for the entry, 1 favourites
        // it, 2 shares it, 3 opens the edit dialog and 4 deletes it and refreshes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
        builder.setItems(R.array.options_list_quotes_edit, (dialog, which) -> {
            switch (which) {
                case 0:
                    Intent i = new Intent(this, CollectionsActivity.class);
                    i.putExtra("extra_quote", quotesCleared.get(pos));
                    startActivity(i);
                    break;
                case 1:
                    FavoritesManager.addFavorite(quotesCleared.get(pos));
                    break;
                case 2:
                    // The stored text is looked up as a Quote so that its text and author can be
                    // shared as separate parts.
                    Quote quote = QuotesManager.getQuote(1, quotesCleared.get(pos), true);
                    if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                        // The author goes on its own line only when it is non-empty; otherwise the
                        // text alone is shared.
                        shareIntent(quote.getText() + "\n" + quote.getAuthor());
                    } else {
                        shareIntent(quote.getText());
                    }
                    break;
                case 3:
                    showAddOwnDialog(pos);
                    break;
                case 4:
                    RaltaTorManager.removeOwnQuote(quotesCleared.get(pos));
                    showQuotes();
                    break;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A null position means a new entry; otherwise the dialog is prefilled from the entry at that
     * index in quotesCleared, and saving replaces that entry.
     */
    private void showAddOwnDialog(final Integer editPosition) {

        addQuoteDialog = new AppCompatDialog(this, this.dialogStyle);
        addQuoteDialog.setContentView(R.layout.dialog_add_quote);
        addQuoteDialog.setCanceledOnTouchOutside(true);
        addQuoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button buttonSave = addQuoteDialog.findViewById(R.id.btnSave);
        EditText editQuote = addQuoteDialog.findViewById(R.id.editQuote);
        TextView editAuthor = addQuoteDialog.findViewById(R.id.editAuthor);
        TextView cancel = addQuoteDialog.findViewById(R.id.cancel);
        LinearLayout linearQuote = addQuoteDialog.findViewById(R.id.linearQuote);
        LinearLayout linearAuthor = addQuoteDialog.findViewById(R.id.linearAuthor);
        LinearLayout linearDialog = addQuoteDialog.findViewById(R.id.linearDialog);
        ImageView imgAddOwn = addQuoteDialog.findViewById(R.id.imgAddOwn);

        // The header image is shrunk and hidden unless the screen density is strictly between 2
        // and 4, for example shown at 3.0 and hidden at 2.0 or 4.0.
        final float scale = getResources().getDisplayMetrics().density;
        if (scale <= 2.0 || scale >= 4.0f) {
            imgAddOwn.setScaleX(0.05f);
            imgAddOwn.setScaleY(0.05f);
            imgAddOwn.setVisibility(View.INVISIBLE);
        }

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
            linearAuthor.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearQuote.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editQuote.setTextColor(getResources().getColor(android.R.color.white));
            editQuote.setHintTextColor(getResources().getColor(android.R.color.white));
            editAuthor.setTextColor(getResources().getColor(android.R.color.white));
            editAuthor.setHintTextColor(getResources().getColor(android.R.color.white));
        }

        if (editPosition != null) {
            Quote quote = QuotesManager.getQuote(1, quotesCleared.get(editPosition), true);
            editQuote.setText(quote.getText());
            if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                // Keeps only what follows the first '-' in the author; for "-Anon" that is "Anon",
                // and with no '-' indexOf gives -1, so the whole string is kept.
                editAuthor.setText(quote.getAuthor().substring(quote.getAuthor().indexOf("-") + 1));
            }
        }

        editQuote.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The keyboard request is posted so that it runs after the view is ready to take input;
        // requestFocus just below triggers this listener.
        editQuote.setOnFocusChangeListener((v, hasFocus) -> editQuote.post(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editQuote, InputMethodManager.SHOW_IMPLICIT);
        }));
        editQuote.requestFocus();

        // The send action on either field runs the same code as tapping Save.
        editQuote.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                buttonSave.performClick();
                return true;
            }
            return false;
        });

        editAuthor.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                buttonSave.performClick();
                return true;
            }
            return false;
        });

        // The author field is hidden but keeps any author filled in while editing, so saving an
        // edited entry appends that author again.
        editAuthor.setVisibility(View.GONE);
        editQuote.setImeOptions(EditorInfo.IME_ACTION_SEND);
        addQuoteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The saved form is "<date> %% <text>", with ". @ -<author>" or " @ -<author>" added first
        // when an author is present. For example "Be kind" with author "Anon" becomes "<date> %%
        // Be kind. @ -Anon". Empty text only shows a toast and leaves the dialog open.
        buttonSave.setOnClickListener(v -> {
            String text = editQuote.getText().toString();
            String author = editAuthor.getText().toString();
            if (!text.isEmpty()) {
                if (!author.isEmpty()) {
                    if (text.endsWith(".")) {
                        text = text + " @ -" + author;
                    } else {
                        text = text + ". @ -" + author;
                    }
                }

                // The date uses the day-name, day, month-name and year pattern so that it can be
                // shown as part of each saved entry.
                String dateFormat = "EEE, d MMMM yyyy";
                String currentDate = DateUtils.convertDateToString(Calendar.getInstance().getTime(), dateFormat);

                text = currentDate + " %% " + text;

                if (editPosition == null) {
                    RaltaTorManager.addOwnQuote(text);
                } else {
                    // An edit is stored as remove then add, so the edited entry gets a fresh date
                    // prefix and may move in the sorted list.
                    RaltaTorManager.removeOwnQuote(quotesCleared.get(editPosition));
                    RaltaTorManager.addOwnQuote(text);
                }

                showQuotes();
                addQuoteDialog.dismiss();
            } else {
                Toast.makeText(this, getString(R.string.add_quote), Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(v -> addQuoteDialog.dismiss());

        // A dialog built on this call is never already showing, so in practice the check only
        // stops a dialog from being shown on a finishing activity.
        if (!addQuoteDialog.isShowing() && !this.isFinishing()) {
            addQuoteDialog.show();
        }
    }

    /**
     * Same flow as the text dialog, but builds a word entry with a word type, a word and a
     * definition; the chosen type lives in the shared wordType field, which persists between
     * openings of this dialog.
     */
    private void showAddOwnWordDialog(final Integer editPosition) {

        addQuoteDialog = new AppCompatDialog(this, this.dialogStyle);
        addQuoteDialog.setContentView(R.layout.dialog_add_word);
        addQuoteDialog.setCanceledOnTouchOutside(true);

        Button buttonSave = addQuoteDialog.findViewById(R.id.btnSave);
        EditText editTextDefinition = addQuoteDialog.findViewById(R.id.editDescription);
        TextView editTextWord = addQuoteDialog.findViewById(R.id.editWord);
        TextView cancel = addQuoteDialog.findViewById(R.id.cancel);
        LinearLayout linearDefinition = addQuoteDialog.findViewById(R.id.linearDescription);
        LinearLayout linearWord = addQuoteDialog.findViewById(R.id.linearWord);
        LinearLayout linearDialog = addQuoteDialog.findViewById(R.id.linearDialog);
        LinearLayout linearVerb = addQuoteDialog.findViewById(R.id.linearVerb);
        LinearLayout linearNoun = addQuoteDialog.findViewById(R.id.linearNoun);
        LinearLayout linearAdj = addQuoteDialog.findViewById(R.id.linearAdj);
        LinearLayout linearAdv = addQuoteDialog.findViewById(R.id.linearAdv);
        LinearLayout linearType = addQuoteDialog.findViewById(R.id.linearType);

        TextView txtVerb = addQuoteDialog.findViewById(R.id.txtVerb);
        TextView txtNoun = addQuoteDialog.findViewById(R.id.txtNoun);
        TextView txtAdj = addQuoteDialog.findViewById(R.id.txtAdj);
        TextView txtAdv = addQuoteDialog.findViewById(R.id.txtAdv);

        // Each type button clears all highlights, records its type index and highlights itself, so
        // exactly one choice is highlighted.
        linearVerb.setOnClickListener(v -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 0;
            linearVerb.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearNoun.setOnClickListener(v -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 1;
            linearNoun.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearAdj.setOnClickListener(v -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 2;
            linearAdj.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearAdv.setOnClickListener(v -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 3;
            linearAdv.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
            linearWord.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearDefinition.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearType.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editTextDefinition.setTextColor(getResources().getColor(android.R.color.white));
            editTextDefinition.setHintTextColor(getResources().getColor(android.R.color.white));
            editTextWord.setTextColor(getResources().getColor(android.R.color.white));
            editTextWord.setHintTextColor(getResources().getColor(android.R.color.white));
            txtVerb.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtNoun.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtAdj.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtAdv.setTextColor(getResources().getColor(R.color.txt_favorites));
        }

        // Finds the type in the stored text, checking noun, then verb, then adverb, then
        // adjective; callOnClick runs that button's listener, which sets wordType and the
        // highlight, and the "(type)" marker is then removed from the definition text.
        if (editPosition != null) {
            Quote quote = QuotesManager.getQuote(1, quotesCleared.get(editPosition), true);
            if (quote.getText().contains(getString(R.string.noun_short))) {
                linearNoun.callOnClick();
                String text = "(" + getString(R.string.noun_short) + ")";
                quote.setText(quote.getText().replace(text, ""));
            } else if (quote.getText().contains(getString(R.string.verb_short))) {
                linearVerb.callOnClick();
                String text = "(" + getString(R.string.verb_short) + ")";
                quote.setText(quote.getText().replace(text, ""));
            } else if (quote.getText().contains(getString(R.string.adverb_short) + ")")) {
                linearAdv.callOnClick();
                String text = "(" + getString(R.string.adverb_short) + ")";
                quote.setText(quote.getText().replace(text, ""));
            } else if (quote.getText().contains(getString(R.string.adjective_short) + ")")) {
                linearAdj.callOnClick();
                String text = "(" + getString(R.string.adjective_short) + ")";
                quote.setText(quote.getText().replace(text, ""));
            }
            editTextDefinition.setText(quote.getText());
            editTextWord.setText(quote.getWord());
        }

        editTextDefinition.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editTextDefinition.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        editTextWord.setOnFocusChangeListener((v, hasFocus) -> editTextWord.post(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextWord, InputMethodManager.SHOW_IMPLICIT);
        }));
        editTextWord.requestFocus();

        addQuoteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // A word is saved as "<word> @ <type name> <definition>", using the type name for the
        // current wordType; both the word and the definition must be non-empty, otherwise a toast
        // is shown.
        buttonSave.setOnClickListener(v -> {
            String definition = editTextDefinition.getText().toString();
            String word = editTextWord.getText().toString();
            String type = GeneralUtils.getWordNameByType(wordType, this);
            if (!definition.isEmpty() && !word.isEmpty()) {

                String fullWord = word + " @ " + type + " " + definition;

                if (editPosition == null) {
                    RaltaTorManager.addOwnQuote(fullWord);
                    MixpanelManager.registerActionMixpanel("Quote Added", fullWord, null, null, null);
                } else {
                    // Editing removes the old entry and adds the rebuilt one, the same as the text
                    // dialog.
                    RaltaTorManager.removeOwnQuote(quotesCleared.get(editPosition));
                    RaltaTorManager.addOwnQuote(fullWord);
                }

                showQuotes();
                addQuoteDialog.dismiss();
            } else {
                Toast.makeText(this, getString(R.string.add_word_description), Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(v -> addQuoteDialog.dismiss());

        if (!addQuoteDialog.isShowing() && !this.isFinishing()) {
            addQuoteDialog.show();
        }
    }

    /**
     * Loads the entries, either all deduplicated stored entries or the search matches, then sorts
     * them, switches between the list and the empty view, and pushes the result to the adapter.
     */
    public void showQuotes() {

        if (searchingWord) {
            doSearch();
        } else {
            quotesCleared = QuotesManager.removeDuplicates(RaltaTorManager.getOwnQuoteTexts());
        }

        switch (sortType) {
            case 0:
                MixpanelManager.registerAction("Add Your Own - Sort Addition Date", null, null);
                // Reversing before the sort means entries that the comparator ranks equal end up
                // in reverse stored order, because Collections.sort keeps equal elements in their
                // existing order.
                Collections.reverse(quotesCleared);
                Collections.sort(quotesCleared, new GeneralUtils.QuoteDateComparator());
                break;
            case 1:
                MixpanelManager.registerAction("Add Your Own - Sort Alphabetically", null, null);
                Collections.sort(quotesCleared, new GeneralUtils.QuoteTextComparator());
                break;
        }

        // With nothing to show, the store is checked again to tell "nothing saved yet" (add button
        // shown) apart from "search found nothing" (add button hidden); for example three stored
        // entries and a query with no match gives the no-results text.
        if (quotesCleared.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            if (QuotesManager.removeDuplicates(RaltaTorManager.getOwnQuoteTexts()).isEmpty()) {
                txtEmpty.setText(getString(R.string.empty_added));
                imgEmpty.setImageResource(R.drawable.img_empty_own);
                btnAddQuoteEmpty.setVisibility(View.VISIBLE);
            } else {
                txtEmpty.setText(getString(R.string.no_results_found));
                imgEmpty.setImageResource(R.drawable.img_empty_search);
                btnAddQuoteEmpty.setVisibility(View.GONE);
            }
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Keeps the search icon hidden during a search even if something else made it visible.
        if (searchingWord) {
            imgSearch.setVisibility(View.GONE);
        }

        if (mQuotesListAdapter != null) {
            mQuotesListAdapter.setItems(quotesCleared);
        }
        mQuotesListAdapter.notifyDataSetChanged();
    }

    /**
     * Changing the sort re-runs showQuotes, so any active search filter is applied again under the
     * new order.
     */
    public void showSortOptionsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, dialogStyleSmall);
        builder.setItems(R.array.options_sort, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Sort alphabetically
                    sortType = 1;
                    showQuotes();
                    break;
                case 1:
                    // Sort by date added
                    sortType = 0;
                    showQuotes();
                    break;
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}

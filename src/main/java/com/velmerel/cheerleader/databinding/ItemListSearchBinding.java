/*
 * Wraps a search list row whose RelativeLayout root contains author, quote and word text views,
 * and exposes them as final fields. inflate creates the row and passes it to bind. bind checks the
 * three children one after another with nested ifs and returns a holder only when all three exist.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.facts.R;

public final class ItemListSearchBinding implements ViewBinding {
    private final RelativeLayout rootView;
    /**
     * Always the same object as rootView, since bind passes the cast root for both constructor
     * arguments.
     */
    public final RelativeLayout relativeBackground;
    public final AppCompatTextView txtAuthor;
    public final AppCompatTextView txtQuote;
    public final AppCompatTextView txtWord;

    private ItemListSearchBinding(
            RelativeLayout rootView,
            RelativeLayout relativeBackground,
            AppCompatTextView txtAuthor,
            AppCompatTextView txtQuote,
            AppCompatTextView txtWord
    ) {
        this.rootView = rootView;
        this.relativeBackground = relativeBackground;
        this.txtAuthor = txtAuthor;
        this.txtQuote = txtQuote;
        this.txtWord = txtWord;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemListSearchBinding inflate(LayoutInflater inflater) {
        // The null parent means no layout params come from a container, and nothing is attached.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ItemListSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only to shape layout params here; attaching happens through addView, so
        // attachToParent must not be true with a null parent.
        View root = inflater.inflate(com.velmerel.cheerleader.R.layout.item_list_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemListSearchBinding bind(View rootView) {
        // A root that is not a RelativeLayout fails here with ClassCastException, ahead of the ID
        // checks.
        RelativeLayout relativeBackground = (RelativeLayout) rootView;
        int id = R.id.txtAuthor;
        AppCompatTextView txtAuthor = rootView.findViewById(id);
        if (txtAuthor != null) {
            id = R.id.txtQuote;
            AppCompatTextView txtQuote = rootView.findViewById(id);
            if (txtQuote != null) {
                id = R.id.txtWord;
                AppCompatTextView txtWord = rootView.findViewById(id);
                if (txtWord != null) {
                    return new ItemListSearchBinding(relativeBackground, relativeBackground, txtAuthor, txtQuote, txtWord);
                }
            }
        }
        // Reached only when a lookup returns null. Because id was updated just before each search,
        // a missing txtWord after two successful lookups yields a message naming txtWord.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Builds a search screen from one layout: a text box, a history list and a suggestion list, with
 * subclasses deciding what history holds, what suggestions appear and what a search does. Keyboard
 * search and history taps both end in onSearchSubmit with the text. Every edit that leaves
 * non-blank text goes to onTextInput, and clearing the box goes back to showHistory. Rows come
 * from addHistoryItem, which sends each one to the history or the suggestion container depending
 * on whether it carries an id. The view fields are set in createContentView, so showHistory and
 * addHistoryItem work only after it has run.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;

/**
 * Search screen base: a search box, the saved history under it and, while typing, the
 * suggestions. Subclasses supply the history, the suggestions and what a search does.
 */
public abstract class HotelSearchBase extends BaseFragment {

    /**
     * Module key under which the wedding searches are saved.
     */
    protected String weddingKey = "wedding";
    /**
     * Most suggestion rows shown.
     */
    protected int gravity = 10;
    /**
     * All three stay null until createContentView inflates the layout.
     */
    protected EditText searchEdit;
    protected LinearLayout searchHistoryLayout;
    protected LinearLayout searchThinkLayout;

    /**
     * Receives either the trimmed, non-blank text of the box or the text of a tapped history row.
     */
    protected abstract void onSearchSubmit(String searchKey);

    protected abstract void clearHistory();

    /**
     * Receives the id that was given to addHistoryItem for the tapped suggestion row.
     */
    protected abstract void onSuggestionClick(String id);

    /**
     * Rows added during this call with a non-null id go to searchThinkLayout.
     */
    protected abstract void onTextInput(String text);

    /**
     * May return null; showHistory then leaves both lists empty.
     */
    protected abstract ArrayList<String> loadHistory();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hotel_search_layout, null);
        searchEdit = (EditText) root.findViewById(R.id.search_edit);
        searchHistoryLayout = (LinearLayout) root.findViewById(R.id.search_history_layout);
        searchThinkLayout = (LinearLayout) root.findViewById(R.id.search_think_layout);
        root.findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        root.findViewById(R.id.search_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared first and then redrawn, so the emptied list shows at once.
                clearHistory();
                showHistory();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = searchEdit.getText().toString().trim();
                // Returning false for other actions or a blank box leaves the event to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(key)) {
                    onSearchSubmit(key);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text of only spaces trims to empty and counts as cleared, which drops the
                // suggestions and brings back the history.
                if (TextUtils.isEmpty(text)) {
                    showHistory();
                } else {
                    onTextInput(text);
                }
            }
        });
        showHistory();
        return root;
    }

    /**
     * Lists the saved searches; a tap searches again.
     */
    protected void showHistory() {
        // Both containers are emptied, so showing history also removes any suggestion rows left
        // from typing.
        searchHistoryLayout.removeAllViews();
        searchThinkLayout.removeAllViews();
        ArrayList<String> history = loadHistory();
        if (history != null) {
            for (String key : history) {
                // A null id makes each row a history entry, shown at 14 sp.
                addHistoryItem(key, null, 14);
            }
        }
    }

    /**
     * Adds a row: with an id it is a suggestion (a tap calls onSuggestionClick with the id),
     * without one a history entry (a tap searches its text). textSize is in sp.
     */
    protected void addHistoryItem(final String text, final String id, int textSize) {
        TextView item = new TextView(getActivity());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Twelve dp converted to pixels for this screen; at a density of 2.0 this gives 24 px on
        // each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == null) {
                    onSearchSubmit(text);
                } else {
                    onSuggestionClick(id);
                }
            }
        });
        (id == null ? searchHistoryLayout : searchThinkLayout).addView(item);
    }
}

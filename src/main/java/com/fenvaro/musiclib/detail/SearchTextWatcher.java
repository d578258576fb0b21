/*
 * Keeps the owning search dialog in step with the query field. Every text change stores the text
 * as the dialog's query. Non-empty text shows the result list and starts a new SearchTask, while
 * empty text hides the list.
 */
package com.fenvaro.musiclib.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
     final SearchFragmentDialog owner;

    SearchTextWatcher(SearchFragmentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stored even when empty, so clearing the field sets the owner's query to an empty string.
        owner.query = String.valueOf(s);
        if (s != null && s.length() > 0) {
            owner.resultList.setVisibility(View.VISIBLE);
            owner. new SearchTask().execute(String.valueOf(s));
        } else {
            owner.resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

/*
 * Starts a search on the owning dialog when the keyboard's search action fires, using the trimmed
 * field text. Returning false leaves the default editor handling in place.
 */
package com.fenvaro.musiclib.detail;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
     final SearchFragmentDialog owner;

    SearchEditorActionListener(SearchFragmentDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = v.getText().toString().trim();
            // Other editor actions, such as done or next, start nothing.
            owner.new SearchTask().execute(new String[]{query});
        }
        return false;
    }
}

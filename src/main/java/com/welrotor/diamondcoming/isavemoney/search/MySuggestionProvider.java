/*
 * Registers a recent-search suggestion provider under a fixed authority, using the query-only
 * database mode so each saved entry is one line.
 */
package com.welrotor.diamondcoming.isavemoney.search;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.welrotor.diamondcoming.isavemoney.search.MySuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}

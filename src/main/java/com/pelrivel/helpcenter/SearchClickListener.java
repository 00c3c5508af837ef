package com.pelrivel.helpcenter;

import android.view.View;

import app.help.HelpArticleFragment;

/** Opening the search field shows the article list in place of the sections. */
public final class SearchClickListener implements View.OnClickListener {
    public final HelpCenterActivity activity;

    public SearchClickListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HelpArticleFragment searchFragment = new HelpArticleFragment();
        // The search fragment is recorded as mainFragment before it is shown.
        activity.mainFragment = searchFragment;
        activity.showFragment(searchFragment, "Fr_Search");
    }
}

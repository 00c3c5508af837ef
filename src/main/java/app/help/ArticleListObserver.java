package app.help;

import androidx.lifecycle.Observer;

import java.util.List;

import model.HelpSection;

/** The articles the view model delivers are added to the article list's items. */
public final class ArticleListObserver implements Observer<List<HelpSection>> {
    public final HelpArticleFragment fragment;

    public ArticleListObserver(HelpArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<HelpSection> value) {
        if (value != null) {
            fragment.getItems().addAll(value);
        }
    }
}

/*
 * Tests HelpCenterActivity under Robolectric: its list of sections and the toolbar search over
 * articles. After each step the main looper is idled, so work the activity posts has run before
 * anything is asserted. The search test expands the menu item and types a query in upper case,
 * then checks that one article matches. It taps that article to check that DetailsActivity starts
 * with the article's subtitle. Finally it checks that a query with no match empties the list.
 */
package com.pelrivel.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help center as the about page's help button opens it: its sections, and its search over the articles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpCenterActivityTest {

    /**
     * Runs every task already queued on the main looper, so loading and filtering posted by the
     * activity finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSectionsOfTheArticles() {
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        idle();
        RecyclerView sections = help.findViewById(R.id.listData);
        // Three sections are expected, with "Getting started" first.
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals("Getting started", text(sections, 0, R.id.section_title));
    }

    @Test
    public void theSearchFindsTheArticlesByTheirTitleAndOpensOne() {
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        idle();
        MenuItem item = ((Toolbar) help.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        idle();
        SearchView search = (SearchView) item.getActionView();
        // The query is upper case, so the test expects matching to ignore case; false leaves the
        // query unsubmitted, so filtering must follow the text change alone.
        search.setQuery("BUDGET", false);
        idle();

        RecyclerView articles = help.findViewById(R.id.articleList);
        assertEquals(1, articles.getAdapter().getItemCount());
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the intent the tap started, without running the target activity.
        Intent opened = shadowOf(help).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Create your first budget", opened.getStringExtra("subtitle"));

        // A query that matches no title must leave the article list with zero items.
        search.setQuery("nothing like this", false);
        idle();
        assertEquals(0, articles.getAdapter().getItemCount());
    }
}

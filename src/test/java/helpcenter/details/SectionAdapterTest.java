/*
 * Builds a help list in memory with one section holding one article. It hosts a SectionAdapter in
 * a RecyclerView set as a bare activity's content view, then checks the tap flow. A section row
 * starts with its article list GONE and shows it when clicked. Clicking the article starts
 * DetailsActivity with the section title and the article text as string extras. The article's
 * content list is placed in the static HelpCenterValues.DETAILS rather than in the intent.
 */
package helpcenter.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.DetailsActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import helpdata.HelpCenterValues;

import java.util.ArrayList;

import model.HelpBlock;
import model.HelpEntry;
import model.HelpSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Help center list: a section opens on a tap, and an article in it opens in DetailsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionAdapterTest {

    @Test
    public void sectionOpensAndItsArticleShows() {
        HelpEntry entry = new HelpEntry();
        entry.text = "Add a budget";
        entry.content = new ArrayList<>();
        // One empty block is enough, because the final check compares list identity, not contents.
        entry.content.add(new HelpBlock());
        HelpSection section = new HelpSection();
        section.title = "Budgets";
        section.entries = new ArrayList<>();
        section.entries.add(entry);
        ArrayList<HelpSection> sections = new ArrayList<>();
        sections.add(section);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SectionAdapter(activity, sections));
        activity.setContentView(list);
        // The idle lets layout run; findViewHolderForAdapterPosition returns null for positions
        // that have not been laid out.
        ShadowLooper.idleMainLooper();

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Budgets", ((TextView) row.findViewById(R.id.section_title)).getText().toString());
        RecyclerView articles = row.findViewById(R.id.section_list);
        assertEquals(View.GONE, articles.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, articles.getVisibility());
        // A second idle lays out the now-visible nested list, so its first article row exists
        // before it is clicked.
        ShadowLooper.idleMainLooper();

        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Budgets", started.getStringExtra("title"));
        assertEquals("Add a budget", started.getStringExtra("subtitle"));
        // assertSame shows the adapter hands over the very list object the entry holds.
        assertSame(entry.content, HelpCenterValues.DETAILS);
    }
}

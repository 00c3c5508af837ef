/*
 * Tests, under Robolectric, the help center's older Fr_Main and Fr_Search fragments shown in
 * HelpCenterActivity through showFragment, along with the two older list adapters. It checks that
 * the list fragment shows three sections and sets the action bar title to the documentation
 * string. It also checks that the search fragment's results hold the same three sections. It then
 * binds each adapter by hand against a plain parent view and checks the text its holder shows.
 */
package com.pelrivel.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.fragments.Fr_Main;
import com.pelrivel.helpcenter.fragments.Fr_Search;
import com.welrotor.diamondcoming.isavemoney.listadapters.QuestionAnswerAdapter;
import com.welrotor.diamondcoming.isavemoney.listadapters.ResourcesAdapter;

import java.util.ArrayList;

import model.HelpSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help center's older list and search fragments in their host, and the older help list adapters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlderHelpFragmentsTest {

    @Test
    public void listAndSearchFragmentsShowTheSections() {
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        Fr_Main list = new Fr_Main();
        // showFragment takes the fragment and a tag; idling the looper afterwards lets the
        // transaction and any posted loading finish before the views are read.
        help.showFragment(list, "Fr_Main");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sections = help.findViewById(R.id.re_main);
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals(help.getString(R.string.documentation), help.getSupportActionBar().getTitle().toString());

        Fr_Search search = new Fr_Search();
        help.showFragment(search, "Fr_Search");
        shadowOf(Looper.getMainLooper()).idle();
        // results is read straight from the fragment, so the test depends on that field being
        // filled once the looper is idle.
        assertEquals(3, search.results.size());
        assertEquals("Getting started", search.results.get(0).title);

        // the older adapters list the articles by their text and the sections by their title
        ArrayList<HelpSection> all = new ArrayList<>(search.results);
        // A bare FrameLayout is enough as the parent, because the holders are created and bound by
        // hand rather than through a RecyclerView.
        FrameLayout parent = new FrameLayout(help);
        QuestionAnswerAdapter questions = new QuestionAnswerAdapter(all.get(0).entries, help);
        QuestionAnswerAdapter.ViewHolder question = questions.onCreateViewHolder(parent, 0);
        questions.onBindViewHolder(question, 0);
        // The question holder is expected to show the text of the first entry of the first
        // section.
        assertEquals(all.get(0).entries.get(0).text, question.question.getText().toString());
        ResourcesAdapter resources = new ResourcesAdapter(all, help);
        ResourcesAdapter.ViewHolder resource = resources.onCreateViewHolder(parent, 1);
        // Binding position 2 shows the third section's title, so positions map to the sections
        // list in order.
        resources.onBindViewHolder(resource, 2);
        assertEquals(all.get(2).title, resource.name.getText().toString());
    }
}

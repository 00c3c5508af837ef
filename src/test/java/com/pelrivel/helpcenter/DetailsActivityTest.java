/*
 * Tests the help article screen under Robolectric. Each test fills the static
 * HelpCenterValues.DETAILS list with blocks, starts DetailsActivity with a subtitle extra, and
 * reads the rendered rows from its recyclerView. The tests check that block lines are joined with
 * a trailing space and that a numbered list block nests its own numbered list. They also check
 * that a block of an unknown type still takes a row, and that tapping a video block starts a view
 * intent for its link.
 */
package com.pelrivel.helpcenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import helpdata.HelpCenterValues;

import java.util.ArrayList;

import model.HelpBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Help center: an article opens with its blocks; a video block's tap opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailsActivityTest {

    /**
     * Builds a block of the given type with its lines and link; the tests pass an empty link where
     * none is used.
     */
    private static HelpBlock block(String type, String link, String... lines) {
        HelpBlock block = new HelpBlock();
        block.type = type;
        block.lines = lines;
        block.link = link;
        return block;
    }

    private static DetailsActivity open(HelpBlock... blocks) {
        // The blocks reach the activity through this static list rather than the intent, so it is
        // set before the activity is built and stays set until the next call replaces it.
        HelpCenterValues.DETAILS = new ArrayList<>(java.util.Arrays.asList(blocks));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DetailsActivity.class)
                .putExtra("title", "").putExtra("subtitle", "Add a budget");
        // setup() takes the activity through create, start and resume, so the views and adapter
        // are bound when this returns.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static String text(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // relies on the row having been laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.block_text))
                .getText().toString();
    }

    @Test
    public void articleShowsItsBlocks() {
        DetailsActivity activity = open(
                block("title-level2", "", "Steps"),
                block("list-number", "", "Open the menu", "Tap Add budget"),
                block("flat-text", "", "Budgets repeat", "each month."));

        assertEquals("Add a budget", ((TextView) activity.findViewById(R.id.details_subtitle)).getText().toString());
        RecyclerView list = activity.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        // Each line is followed by a space: "Steps" becomes "Steps ", and the lines "Budgets
        // repeat" and "each month." become "Budgets repeat each month. ".
        assertEquals("Steps ", text(list, 0));
        assertEquals("Budgets repeat each month. ", text(list, 2));
        // The numbered list block holds its own RecyclerView with one row per line; row 1 shows
        // the second line and the number "2", so numbering counts from 1.
        RecyclerView steps = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        assertEquals("Tap Add budget", text(steps, 1));
        assertEquals("2", ((TextView) steps.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.block_collection_item_number)).getText().toString());
    }

    @Test
    public void aBlockOfAnUnknownTypeIsLeftEmpty() {
        // The "image" block still occupies position 0, which keeps the flat-text block at position
        // 1.
        RecyclerView list = open(block("image", "", "x"), block("flat-text", "", "After")).recyclerView;
        assertEquals("After ", text(list, 1));
    }

    @Test
    public void videoBlockOpensItsLink() {
        DetailsActivity activity = open(block("video-youtub", "https://video.example/budget", "Watch the video"));

        // The click on the row starts the intent; the shadow records started activities instead of
        // launching them.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://video.example/budget"), started.getData());
    }
}

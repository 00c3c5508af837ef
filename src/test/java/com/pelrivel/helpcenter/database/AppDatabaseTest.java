/*
 * Tests the help center's Room database under Robolectric. It builds AppDatabase, observes the
 * LiveData of all sections, inserts one section and checks it is listed. It then deletes all
 * sections and checks the list is empty. Queries run inline on the calling thread, so each write
 * and the resulting LiveData update finish once the main looper is idled.
 */
package com.pelrivel.helpcenter.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sectionmodel.Section;

/** The help center's Room cache, as Room opens it (AppDatabase_Impl): sections kept, listed as they change, and cleared. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void keepsListsAndClearsTheSections() {
        Context context = ApplicationProvider.getApplicationContext();
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "helpcenter.db")
                .allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
        LiveData<List<Section>> sections = db.helpDao().getAllSections();
        // LiveData only delivers values while it has an active observer, so an empty observer is
        // attached; without it getValue would not be updated.
        sections.observeForever(list -> { });

        Section start = new Section();
        start.sectionId = "start";
        start.title = "Getting started";
        db.helpDao().insertSection(start);
        // Idling delivers the LiveData update posted after the insert, so getValue holds the new
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        List<Section> listed = sections.getValue();
        assertEquals(1, listed.size());
        assertEquals("Getting started", listed.get(0).title);

        db.helpDao().deleteAllSections();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sections.getValue().size());
        db.close();
    }
}

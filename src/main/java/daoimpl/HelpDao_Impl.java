/*
 * Stores and reads the help center's sections in section_table through Room. The constructor
 * builds a shared delete statement and an insert-or-replace adapter on the given database.
 * deleteAllSections and insertSection each run one write inside a database transaction, while
 * getAllSections returns LiveData that re-runs its query when the table changes. The three Object
 * fields hold the database, the statement and the adapter, and the methods cast them back before
 * use.
 */
package daoimpl;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelrivel.helpcenter.database.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import dao.HelpDao;
import sectionmodel.Section;

/**
 * The help center's Room DAO (AppDatabase_Impl builds it). Its members stood in app.db.ScheduleDao,
 * whose fields held the Room database, delete statement and insertion adapter in this role.
 */
public final class HelpDao_Impl implements HelpDao {

    /**
     * Holds the SharedSQLiteStatement for the delete; deleteAllSections casts it back.
     */
    public Object columns;
    /**
     * Holds the database passed to the constructor; each DAO method casts it to RoomDatabase.
     */
    public Object context;
    /**
     * Holds the EntityInsertionAdapter that insertSection casts and calls.
     */
    public Object backupManager;

    public HelpDao_Impl(AppDatabase_Impl database) {
        this.context = database;
        // the delete statement and the insertion adapter, which the section methods use
        this.columns = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM section_table";
            }
        };
        this.backupManager = new EntityInsertionAdapter<Section>(database) {
            @Override
            public String createQuery() {
                // On a conflict with a unique key, the stored row is replaced rather than the
                // insert failing.
                return "INSERT OR REPLACE INTO `section_table` (`sectionId`,`title`,`subsectionsArrayList`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Section section) {
                // Placeholders are 1-based and follow the column order of the insert: 1 sectionId,
                // 2 title, 3 subsectionsArrayList.
                statement.bindString(1, section.sectionId);
                bindOrNull(statement, 2, section.title);
                bindOrNull(statement, 3, section.subsectionsArrayList);
            }
        };
    }

    /**
     * Stores a null field as SQL NULL instead of passing null to bindString.
     */
    private static void bindOrNull(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void deleteAllSections() {
        RoomDatabase database = (AppDatabase_Impl) context;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = (SharedSQLiteStatement) columns;
        // The outer finally releases the compiled statement even when the delete or the
        // transaction throws, so the shared statement can be acquired again.
        SupportSQLiteStatement compiled = statement.acquire();
        try {
            database.beginTransaction();
            try {
                compiled.executeUpdateDelete();
                // Without this mark, endTransaction rolls the delete back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(compiled);
        }
    }

    @Override
    public LiveData<List<Section>> getAllSections() {
        // The query takes no bind arguments, hence the count 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from section_table ", 0);
        final RoomDatabase database = (AppDatabase_Impl) context;
        // The list is read again whenever section_table changes.
        return database.getInvalidationTracker().createLiveData(new String[]{"section_table"}, false, new Callable<List<Section>>() {
            @Override
            public List<Section> call() {
                // Runs on each invalidation, so every emission is a fresh read of the whole table.
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    List<Section> sections = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        Section section = new Section();
                        section.sectionId = cursor.getString(cursor.getColumnIndexOrThrow("sectionId"));
                        section.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        section.subsectionsArrayList = cursor.getString(cursor.getColumnIndexOrThrow("subsectionsArrayList"));
                        sections.add(section);
                    }
                    return sections;
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws for a missing
                    // column.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void insertSection(Section section) {
        RoomDatabase database = (AppDatabase_Impl) context;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertionAdapter<Section>) backupManager).insert(section);
            // Only a completed insert is committed; an exception skips this line and
            // endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}

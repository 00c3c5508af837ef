package daoimpl;

import livedata.LiveDataContainer;
import persistence.BaseDatabase;
import persistence.RawQuery;
import persistence.SharedStatement;
import persistence.Strings;
import persistence.TableTracker;
import persistence.TrackingLiveData;
import statements.CompiledStatement;
import sections.SectionDao;
import sections.SectionDeleteStatement;
import sections.SectionInsertionAdapter;
import sections.SectionQueryCallable;
import sectionmodel.Section;
import com.pelrivel.helpcenter.database.AppDatabase_Impl;
import java.util.Locale;
import java.util.Map;

import dao.HelpDao;

/**
 * The help center's Room DAO (AppDatabase_Impl builds it). Its members stood in app.db.ScheduleDao,
 * whose fields held the Room database, delete statement and insertion adapter in this role.
 */
public final class HelpDao_Impl implements HelpDao, SectionDao {

    public Object columns;
    public Object context;
    public Object backupManager;

    public HelpDao_Impl(AppDatabase_Impl database) {
        this.context = database;
    }

    @Override
    public void deleteAllSections() {
        // The section methods treat context as the Room database, which the Context constructor
        // never sets.
        BaseDatabase database = (AppDatabase_Impl) context;
        // Fails fast when called from a coroutine that holds a suspending transaction, before any
        // statement is acquired.
        database.assertNotSuspendingTransaction();
        SharedStatement statement = (SectionDeleteStatement) columns;
        // The shared compiled statement is acquired here and must be released in the outer finally
        // even if the transaction throws.
        CompiledStatement compiled = statement.acquire();
        try {
            database.beginTransaction();
            try {
                compiled.executeUpdateDelete();
                // Without this call endTransaction rolls the delete back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(compiled);
        }
    }

    @Override
    public TrackingLiveData getAllSections() {
        RawQuery query = RawQuery.acquire(0, "SELECT * from section_table ");
        BaseDatabase database = (AppDatabase_Impl) context;
        String[] tableNames = {"section_table"};
        SectionQueryCallable callable = new SectionQueryCallable(this, query);
        TableTracker tracker = database.tracker;
        // Views are expanded into their base tables so changes to those tables trigger re-queries.
        String[] resolvedNames = tracker.resolveViews(tableNames);
        // Every observed table must be known to the tracker
        for (String name : resolvedNames) {
            Map tableIds = tracker.tableIds;
            Locale locale = Locale.US;
            // Table names are compared in lower case using the US locale, so observation does not
            // depend on the device locale's case rules.
            if (!tableIds.containsKey(Strings.lowercase(locale, "US", name, locale, "this as java.lang.String).toLowerCase(locale)"))) {
                String message = "There is no table with name ".concat(name);
                throw new IllegalArgumentException(message);
            }
        }
        LiveDataContainer container = tracker.container;
        return new TrackingLiveData<>((BaseDatabase) container.database, container, callable, resolvedNames);
    }

    @Override
    public void insertSection(Section section) {
        BaseDatabase database = (AppDatabase_Impl) context;
        database.assertNotSuspendingTransaction();
        // The insert runs in a transaction so it either fully commits or is rolled back by
        // endTransaction.
        database.beginTransaction();
        try {
            ((SectionInsertionAdapter) backupManager).insert(section);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}

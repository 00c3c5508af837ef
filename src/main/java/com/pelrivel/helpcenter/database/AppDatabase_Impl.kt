/*
 * Builds the Room database for three help-center tables and hands out one lazily created HelpDao.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 5 and passes that callback to
 * the configured SQLite open-helper factory; the delegate's hooks create, drop, validate and
 * announce the tables. onOpen stores the opened database and starts invalidation tracking before
 * user callbacks run. createInvalidationTracker names the same three tables so query observers
 * learn of changes, and clearAllTables empties them in one transaction before compacting the file.
 */
package com.pelrivel.helpcenter.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.HelpDao
import daoimpl.HelpDao_Impl
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

public class AppDatabase_Impl : AppDatabase() {
  /**
   * Created on the first helpDao call and reused afterwards; lazy's default mode synchronizes that
   * first creation, so concurrent callers share one HelpDao_Impl bound to this database.
   */
  private val _helpDao: Lazy<HelpDao> = lazy {
    HelpDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 5 is the schema version; RoomOpenHelper compares it with the version stored in the file to
    // choose between onCreate, migrations and, on destructive fallback, dropAllTables followed by
    // createAllTables.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(5) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `section_table` (`sectionId` TEXT NOT NULL, `title` TEXT, `subsectionsArrayList` TEXT, PRIMARY KEY(`sectionId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `content_table` (`type` TEXT NOT NULL, `displayValue` TEXT, `open_link` TEXT, PRIMARY KEY(`type`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `subsections_table` (`subtitle` TEXT NOT NULL, `content` TEXT, PRIMARY KEY(`subtitle`))")
        // room_master_table holds the identity hash that RoomOpenHelper checks on every open; the
        // literal written here must equal the identity hash passed to RoomOpenHelper below, or
        // opening fails that check.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7fbfcd746d2d96f1f0ecb4703df3944f')")
      }

      // Drops only the three entity tables, leaving room_master_table for createAllTables to
      // overwrite with INSERT OR REPLACE, then tells each registered callback that data was
      // destroyed.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `section_table`")
        db.execSQL("DROP TABLE IF EXISTS `content_table`")
        db.execSQL("DROP TABLE IF EXISTS `subsections_table`")
        // mCallbacks may be null when no RoomDatabase.Callback was added to the builder, so each
        // hook checks before looping.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The database is stored and the tracker initialized before user onOpen callbacks run, so
        // a callback that queries through this database finds it already set and observed.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Each expected table description is built from the entity's columns and compared with
      // TableInfo.read of the real table; the first mismatch returns false with both descriptions,
      // which Room reports as an exception, and only when all three tables match is the result
      // valid.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsSection: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        // Column arguments are name, SQL type, NOT NULL, primary-key position (1 for the single
        // key column, 0 otherwise) and default; e.g. sectionId is TEXT, NOT NULL, key position 1,
        // matching the CREATE TABLE above.
        _columnsSection.put("sectionId", TableInfo.Column("sectionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSection.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSection.put("subsectionsArrayList", TableInfo.Column("subsectionsArrayList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets state that the real table is expected to have no foreign keys and no indices.
        val _foreignKeysSection: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSection: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSection: TableInfo = TableInfo("section_table", _columnsSection, _foreignKeysSection,
            _indicesSection)
        val _existingSection: TableInfo = TableInfo.read(db, "section_table")
        if (!_infoSection.equals(_existingSection)) {
          return RoomOpenHelper.ValidationResult(false,
              "section_table(com.pelrivel.helpcenter.model.Section).\n Expected:\n" + _infoSection +
              "\n Found:\n" + _existingSection)
        }
        val _columnsContent: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsContent.put("type", TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContent.put("displayValue", TableInfo.Column("displayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContent.put("open_link", TableInfo.Column("open_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContent: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesContent: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoContent: TableInfo = TableInfo("content_table", _columnsContent, _foreignKeysContent,
            _indicesContent)
        val _existingContent: TableInfo = TableInfo.read(db, "content_table")
        if (!_infoContent.equals(_existingContent)) {
          return RoomOpenHelper.ValidationResult(false,
              "content_table(com.pelrivel.helpcenter.model.Content).\n Expected:\n" + _infoContent +
              "\n Found:\n" + _existingContent)
        }
        val _columnsSubsections: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsSubsections.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsections.put("content", TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubsections: MutableSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(0)
        val _indicesSubsections: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSubsections: TableInfo = TableInfo("subsections_table", _columnsSubsections,
            _foreignKeysSubsections, _indicesSubsections)
        val _existingSubsections: TableInfo = TableInfo.read(db,
            "subsections_table")
        if (!_infoSubsections.equals(_existingSubsections)) {
          return RoomOpenHelper.ValidationResult(false,
              "subsections_table(com.pelrivel.helpcenter.model.Subsections).\n Expected:\n" + _infoSubsections +
              "\n Found:\n" + _existingSubsections)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "7fbfcd746d2d96f1f0ecb4703df3944f", "d7e40d0a1826342a76c76f2d81ef2658")
    // The callback carrying the delegate goes into the SQLite configuration under the configured
    // name, so the factory's helper runs create, upgrade and validation when the database is first
    // opened.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No FTS shadow tables and no views exist, so both maps are empty and only the three named
    // tables are tracked.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "section_table", "content_table", "subsections_table")
  }

  public override fun clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The three deletes share one transaction: either all tables are emptied or, if a statement
      // throws, endTransaction rolls all of them back.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `section_table`")
      _db.execSQL("DELETE FROM `content_table`")
      _db.execSQL("DELETE FROM `subsections_table`")
      super.setTransactionSuccessful()
    } finally {
      // The finally block always ends the transaction, then runs a full WAL checkpoint and VACUUM
      // to shrink the file; VACUUM is skipped while an outer transaction is still open because
      // SQLite cannot vacuum inside one.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // HelpDao is listed with an empty list, so Room expects no type-converter instances for it.
    _typeConvertersMap.put(HelpDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so Room expects no auto-migration spec instances.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // Returns an empty list, so Room adds no automatic migrations from this class.
    val _autoMigrations: MutableList<Migration> = mutableListOf<Migration>()
    return _autoMigrations
  }

  public override fun helpDao(): HelpDao = _helpDao.value
}

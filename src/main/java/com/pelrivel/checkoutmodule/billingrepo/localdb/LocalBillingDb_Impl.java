/*
 * Defines the SQLite schema for six billing tables, checks an existing database against it, and
 * hands out lazily built DAO objects. d() passes the table names to an h_2. e() builds an open
 * callback whose methods create, drop and verify the tables, then wraps it with the
 * configuration's context into a helper. The three DAO getters share this instance as their lock,
 * so each DAO is built at most once and reused.
 */
package com.pelrivel.checkoutmodule.billingrepo.localdb;

import android.content.Context;

import dao.GasTankDao;
import dao.GasTankDao_Impl;
import dao.GoldStatusDao;
import dao.GoldStatusDao_Impl;
import dao.PurchaseDao;
import dao.PurchaseDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import r2.b_2;
import r2.h_2;
import r2.n_2;

import t2.d_2;

import v2.c_2;

import w2.a_2;

/**
 * Subclass of LocalBillingDb that supplies the schema-specific parts: the table list, the open
 * callback and the DAO instances.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {
  /**
   * The DAO fields are volatile so a DAO assigned inside the synchronized block is visible to
   * threads that read it on the unlocked fast path of the getters.
   */
  public volatile PurchaseDao_Impl _purchaseDao;

  public volatile GasTankDao_Impl _gasTankDao;

  public volatile GoldStatusDao_Impl _goldStatusDao;

  @Override
  public final h_2 d() {
    // Both maps start empty with capacity 0: no shadow tables and no views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The six table names are listed in the same order as the CREATE statements in a(_db).
    return new h_2(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails","purchase_table","gas_tank","gold_status","premium_car","ism_premium");
  }

  @Override
  public final c_2 e(b_2 configuration) {
    final n_2 _openCallback = new n_2(configuration, new n_2.a_2(1) {
      @Override
      public void a(a_2 _db) {
        // IF NOT EXISTS makes each statement a no-op for a table that already exists. Here sku is
        // the primary key, so two rows cannot share one sku.
        _db.w("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        // In SQLite, AUTOINCREMENT gives each new row an id above any id used before, even one
        // from a deleted row.
        _db.w("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This table and the three entitlement tables below key on an explicit id, so each id
        // holds at most one row.
        _db.w("CREATE TABLE IF NOT EXISTS `gas_tank` (`level` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.w("CREATE TABLE IF NOT EXISTS `gold_status` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.w("CREATE TABLE IF NOT EXISTS `premium_car` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.w("CREATE TABLE IF NOT EXISTS `ism_premium` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps a single row. The hash literal is the same as the first
        // string passed with this callback further down.
        _db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe7cb23184cf9be75a22ab1490e66f56')");
      }

      @Override
      public void b(a_2 _db) {
        // b(_db) drops all six billing tables. IF EXISTS keeps a drop from failing when a table is
        // absent. room_master_table is not dropped here.
        _db.w("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.w("DROP TABLE IF EXISTS `purchase_table`");
        _db.w("DROP TABLE IF EXISTS `gas_tank`");
        _db.w("DROP TABLE IF EXISTS `gold_status`");
        _db.w("DROP TABLE IF EXISTS `premium_car`");
        _db.w("DROP TABLE IF EXISTS `ism_premium`");
        if (LocalBillingDb_Impl.this.h != null) {
          // Each registered callback must be non-null
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).getClass();
          }
        }
      }

      @Override
      public void c() {
        if (LocalBillingDb_Impl.this.h != null) {
          // Each registered callback must be non-null
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).getClass();
          }
        }
      }

      @Override
      public void d(a_2 _db) {
        // The opened database is stored in field a before h(_db) and the registered callbacks run,
        // so they all see it.
        LocalBillingDb_Impl.this.a = _db;
        LocalBillingDb_Impl.this.h(_db);
        if (LocalBillingDb_Impl.this.h != null) {
          for (int _i = 0, _size = LocalBillingDb_Impl.this.h.size(); _i < _size; _i++) {
            // Registered callbacks receive the opened database one at a time, in list order.
            LocalBillingDb_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e() {
      }

      @Override
      public void f(a_2 _db) {
        // Delegates entirely to t2.c_2.a with the same database.
        t2.c_2.a(_db);
      }

      // g(_db) checks the tables in creation order and returns at the first mismatch with false
      // and an expected-versus-found message. Only when all six match does it reach the final
      // (null, true) result.
      @Override
      public n_2.b_2 g(a_2 _db) {
        final HashMap<String, d_2.a_2> _columnsAugmentedSkuDetails = new HashMap<String, d_2.a_2>(7);
        // The d_2.a_2 arguments line up with the CREATE statement. canPurchase is NOT NULL, so it
        // gets true and 0. sku is the primary key, so it gets true and 1. The nullable type column
        // gets false and 0.
        _columnsAugmentedSkuDetails.put("canPurchase", new d_2.a_2("canPurchase", "INTEGER", true, 0, null, 1));
        _columnsAugmentedSkuDetails.put("sku", new d_2.a_2("sku", "TEXT", true, 1, null, 1));
        _columnsAugmentedSkuDetails.put("type", new d_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("price", new d_2.a_2("price", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("title", new d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("originalJson", new d_2.a_2("originalJson", "TEXT", false, 0, null, 1));
        // Both sets are empty, so the expected description has no foreign keys or indices.
        final HashSet _foreignKeysAugmentedSkuDetails = new HashSet(0);
        final HashSet _indicesAugmentedSkuDetails = new HashSet(0);
        final d_2 _infoAugmentedSkuDetails = new d_2("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        // Reads the table's current definition from the open database so it can be compared with
        // the expected one.
        final d_2 _existingAugmentedSkuDetails = d_2.a(_db, "AugmentedSkuDetails");
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          // The message names the table, then the entity class in parentheses, then both
          // descriptions.
          return new n_2.b_2("AugmentedSkuDetails(com.pelrivel.checkoutmodule.billingrepo.localdb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails, false);
        }
        final HashMap<String, d_2.a_2> _columnsPurchaseTable = new HashMap<String, d_2.a_2>(2);
        _columnsPurchaseTable.put("data", new d_2.a_2("data", "TEXT", true, 0, null, 1));
        // id is NOT NULL with key position 1, matching its INTEGER PRIMARY KEY AUTOINCREMENT NOT
        // NULL declaration.
        _columnsPurchaseTable.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPurchaseTable = new HashSet(0);
        final HashSet _indicesPurchaseTable = new HashSet(0);
        final d_2 _infoPurchaseTable = new d_2("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final d_2 _existingPurchaseTable = d_2.a(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new n_2.b_2("purchase_table(com.pelrivel.checkoutmodule.billingrepo.localdb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable, false);
        }
        // gas_tank follows the same pattern. level is NOT NULL and not a key, and id is the key.
        final HashMap<String, d_2.a_2> _columnsGasTank = new HashMap<String, d_2.a_2>(2);
        _columnsGasTank.put("level", new d_2.a_2("level", "INTEGER", true, 0, null, 1));
        _columnsGasTank.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysGasTank = new HashSet(0);
        final HashSet _indicesGasTank = new HashSet(0);
        final d_2 _infoGasTank = new d_2("gas_tank", _columnsGasTank, _foreignKeysGasTank, _indicesGasTank);
        final d_2 _existingGasTank = d_2.a(_db, "gas_tank");
        if (! _infoGasTank.equals(_existingGasTank)) {
          return new n_2.b_2("gas_tank(com.pelrivel.checkoutmodule.billingrepo.localdb.GasTank).\n"
                  + " Expected:\n" + _infoGasTank + "\n"
                  + " Found:\n" + _existingGasTank, false);
        }
        // gold_status, premium_car and ism_premium share one shape: a NOT NULL entitled column and
        // id as the key.
        final HashMap<String, d_2.a_2> _columnsGoldStatus = new HashMap<String, d_2.a_2>(2);
        _columnsGoldStatus.put("entitled", new d_2.a_2("entitled", "INTEGER", true, 0, null, 1));
        _columnsGoldStatus.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysGoldStatus = new HashSet(0);
        final HashSet _indicesGoldStatus = new HashSet(0);
        final d_2 _infoGoldStatus = new d_2("gold_status", _columnsGoldStatus, _foreignKeysGoldStatus, _indicesGoldStatus);
        final d_2 _existingGoldStatus = d_2.a(_db, "gold_status");
        if (! _infoGoldStatus.equals(_existingGoldStatus)) {
          return new n_2.b_2("gold_status(com.pelrivel.checkoutmodule.billingrepo.localdb.GoldStatus).\n"
                  + " Expected:\n" + _infoGoldStatus + "\n"
                  + " Found:\n" + _existingGoldStatus, false);
        }
        // Same check as gold_status, applied to premium_car.
        final HashMap<String, d_2.a_2> _columnsPremiumCar = new HashMap<String, d_2.a_2>(2);
        _columnsPremiumCar.put("entitled", new d_2.a_2("entitled", "INTEGER", true, 0, null, 1));
        _columnsPremiumCar.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPremiumCar = new HashSet(0);
        final HashSet _indicesPremiumCar = new HashSet(0);
        final d_2 _infoPremiumCar = new d_2("premium_car", _columnsPremiumCar, _foreignKeysPremiumCar, _indicesPremiumCar);
        final d_2 _existingPremiumCar = d_2.a(_db, "premium_car");
        if (! _infoPremiumCar.equals(_existingPremiumCar)) {
          return new n_2.b_2("premium_car(com.pelrivel.checkoutmodule.billingrepo.localdb.PremiumCar).\n"
                  + " Expected:\n" + _infoPremiumCar + "\n"
                  + " Found:\n" + _existingPremiumCar, false);
        }
        // Same check again, for ism_premium, the last table.
        final HashMap<String, d_2.a_2> _columnsIsmPremium = new HashMap<String, d_2.a_2>(2);
        _columnsIsmPremium.put("entitled", new d_2.a_2("entitled", "INTEGER", true, 0, null, 1));
        _columnsIsmPremium.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysIsmPremium = new HashSet(0);
        final HashSet _indicesIsmPremium = new HashSet(0);
        final d_2 _infoIsmPremium = new d_2("ism_premium", _columnsIsmPremium, _foreignKeysIsmPremium, _indicesIsmPremium);
        final d_2 _existingIsmPremium = d_2.a(_db, "ism_premium");
        if (! _infoIsmPremium.equals(_existingIsmPremium)) {
          return new n_2.b_2("ism_premium(com.pelrivel.checkoutmodule.billingrepo.localdb.IsmPremium).\n"
                  + " Expected:\n" + _infoIsmPremium + "\n"
                  + " Found:\n" + _existingIsmPremium, false);
        }
        // A null message with true is reached only after all six comparisons pass.
        return new n_2.b_2(null, true);
      }
    }, "fe7cb23184cf9be75a22ab1490e66f56", "c2debb39897f41ee6ab8e8a6c433ea69");
    // The context is checked before anything else is built. A null context throws
    // IllegalArgumentException, and no helper is created.
    final Context _context = configuration.b;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Combines the context, configuration.c, the callback above and the flag false into one
    // c_2.b_2.
    final c_2.b_2 _sqliteConfig = new c_2.b_2(_context, configuration.c, _openCallback, false);
    // configuration.a builds the helper from that config, and it is returned unchanged.
    final c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public GasTankDao getGasTankDao() {
    // Fast path: once the field is set, the DAO is returned without taking the lock. The second
    // null check inside the lock stops two racing threads from each building a DAO.
    if (_gasTankDao != null) {
      return _gasTankDao;
    } else {
      synchronized(this) {
        if(_gasTankDao == null) {
          _gasTankDao = new GasTankDao_Impl(this);
        }
        return _gasTankDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as getGasTankDao, using the same lock.
   */
  @Override
  public PurchaseDao getPurchaseDao() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }

  /**
   * Same pattern again. All three getters lock on this instance, so building one DAO briefly
   * blocks the other getters' slow paths.
   */
  @Override
  public GoldStatusDao getGoldStatusDao() {
    if (_goldStatusDao != null) {
      return _goldStatusDao;
    } else {
      synchronized(this) {
        if(_goldStatusDao == null) {
          _goldStatusDao = new GoldStatusDao_Impl(this);
        }
        return _goldStatusDao;
      }
    }
  }
}

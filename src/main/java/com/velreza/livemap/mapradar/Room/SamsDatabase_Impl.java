/*
 * Room database implementation for the single locs table. createOpenHelper builds the SQLite
 * helper whose delegate creates the table, stores the schema hash and checks on each open that
 * locs still has the expected columns; onOpen hands the database to Room and starts invalidation
 * tracking before user callbacks run. The tracker watches only locs, clearAllTables empties it off
 * the main thread, and getLDao lazily creates one LDao_Impl.
 */
package com.velreza.livemap.mapradar.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SamsDatabase_Impl extends SamsDatabase {
    private volatile LDao _lDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; the same identity hash is given as the current and the legacy hash,
        // and it must equal the value stored in room_master_table for later opens to pass Room's
        // integrity check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT gives each inserted row with a NULL _id a new id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `locs` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `lat` TEXT, `lon` TEXT, `status` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is the fixed slot where Room keeps the hash; INSERT OR REPLACE leaves a
                // single row however often creation runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58ff5dd83c87030d52dbbced975273c3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only locs; the master table stays, and creation rewrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `locs`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and the invalidation tracker are set before user callbacks, so a
                // callback that queries finds the database ready and its writes reach observers.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops full-text sync triggers before a migration; the shadow table map below is
                // empty, so none are expected here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsLocs = new HashMap<String, TableInfo.Column>(5);
                // _id is the only non-null column and the first primary key column; title, lat,
                // lon and status are nullable TEXT, so coordinates are kept as strings.
                _columnsLocs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocs.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocs.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocs.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocs.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocs = new TableInfo("locs", _columnsLocs, _foreignKeysLocs, _indicesLocs);
                final TableInfo _existingLocs = TableInfo.read(_db, "locs");
                // The comparison covers columns, foreign keys and indices, so a locs table holding
                // lat as REAL fails it; the message lists the expected and found schemas.
                if (! _infoLocs.equals(_existingLocs)) {
                    return new RoomOpenHelper.ValidationResult(false, "locs(com.velreza.livemap.mapradar.Room.LEntity).\n"
                            + " Expected:\n" + _infoLocs + "\n"
                            + " Found:\n" + _existingLocs);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "58ff5dd83c87030d52dbbced975273c3", "58ff5dd83c87030d52dbbced975273c3");
        // A null configuration name gives an in-memory database; otherwise the file of that name
        // is used.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // With no views or shadow tables, observers are told only of changes to locs.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "locs");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `locs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file; VACUUM runs only outside any enclosing transaction, because SQLite rejects
            // VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LDao getLDao() {
        // Double-checked locking on the volatile field: the fast path skips the lock once the
        // field is set, and the check inside the lock keeps two threads from each building an
        // LDao_Impl.
        if (_lDao != null) {
            return _lDao;
        } else {
            synchronized(this) {
                if(_lDao == null) {
                    _lDao = new LDao_Impl(this);
                }
                return _lDao;
            }
        }
    }
}

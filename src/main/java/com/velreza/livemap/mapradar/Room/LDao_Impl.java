/*
 * Implements LDao with Room's SQLite plumbing over the locs table. Entities are written through an
 * insert-or-replace adapter and removed by key, and reads map cursor rows back to LEntity by
 * column name. The status column marks selection: setSelected writes 1, and setAllUnselected
 * resets rows at 1 to 0. The adapters and prepared statements are built once in the constructor
 * from the given RoomDatabase and shared by all later calls. Each write runs in its own
 * transaction, and deselectAllAndSetThisSelected wraps the clear-then-set pair in an outer one so
 * that both commit or roll back together.
 */
package com.velreza.livemap.mapradar.Room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LDao_Impl extends LDao {
    // The database that every statement, query and transaction in this class runs against; all
    // adapters below are bound to it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LEntity> __insertionAdapterOfLEntity;

    private final EntityDeletionOrUpdateAdapter<LEntity> __deletionAdapterOfLEntity;

    // Each of the two shared statements is compiled once and reused: a call acquires it, binds,
    // executes, and releases it in finally.
    private final SharedSQLiteStatement __preparedStmtOfSetSelected;

    private final SharedSQLiteStatement __preparedStmtOfSetAllUnselected;

    public LDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLEntity = new EntityInsertionAdapter<LEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an _id of 0 into NULL for the key column, and OR REPLACE
                // makes an existing row with the same key be overwritten instead of failing.
                return "INSERT OR REPLACE INTO `locs` (`_id`,`title`,`lat`,`lon`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LEntity value) {
                stmt.bindLong(1, value._id);
                // Null strings go through bindNull because Android's bindString rejects null; the
                // same pattern repeats for lat, lon and status.
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.lat == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lat);
                }
                if (value.lon == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.lon);
                }
                if (value.status == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.status);
                }
            }
        };
        this.__deletionAdapterOfLEntity = new EntityDeletionOrUpdateAdapter<LEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the key identifies the row, so title, lat, lon and status of the passed
                // entity are ignored, and an _id with no row deletes nothing.
                return "DELETE FROM `locs` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LEntity value) {
                stmt.bindLong(1, value._id);
            }
        };
        this.__preparedStmtOfSetSelected = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes the integer 1, which getSelected filters on; getString later reads it
                // back as "1".
                final String _query = "UPDATE locs set status=1 where _id= ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetAllUnselected = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows currently at 1 are touched, so every other status value is left as it
                // is.
                final String _query = "UPDATE locs set status=0 where status=1";
                return _query;
            }
        };
    }

    @Override
    public void insert(LEntity locModel) {
        // Room's guard that throws if this blocking call is made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For example, inserting an entity with _id 5 when row 5 exists replaces that row,
            // while _id 0 inserts NULL for the key.
            __insertionAdapterOfLEntity.insert(locModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(LEntity locModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfLEntity.handle(locModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deselectAllAndSetThisSelected(int id) {
        // setAllUnselected and setSelected each open their own transaction, which nests inside
        // this one; if either throws, setTransactionSuccessful is skipped and both updates roll
        // back.
        __db.beginTransaction();
        try {
            // Runs LDao's body so the order stays unselect-then-select; for id 3, the reverse
            // would set row 3 to 1 and then reset it to 0.
            super.deselectAllAndSetThisSelected(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void setSelected(int id) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins, and it is released
        // only after endTransaction in finally, so it returns to the pool even when the update
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetSelected.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetSelected.release(_stmt);
        }
    }

    @Override
    public void setAllUnselected() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllUnselected.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetAllUnselected.release(_stmt);
        }
    }

    @Override
    public List<LEntity> getAll() {
        final String _sql = "SELECT * FROM locs";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved once by name, so the column order of SELECT * does not matter;
            // a missing column throws instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // The list is presized to the row count, and an empty table yields an empty list,
            // never null.
            final List<LEntity> _result = new ArrayList<LEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LEntity _item;
                _item = new LEntity();
                _item._id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lat = _cursor.getString(_cursorIndexOfLat);
                _item.lon = _cursor.getString(_cursorIndexOfLon);
                _item.status = _cursor.getString(_cursorIndexOfStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released in finally, so both happen even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LEntity getSelected() {
        final String _sql = "select * from locs where status = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final LEntity _result;
            // Only the first matching row is used; if several rows have status 1 the rest are
            // ignored, and with none the method returns null, which callers must check.
            if(_cursor.moveToFirst()) {
                _result = new LEntity();
                _result._id = _cursor.getInt(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.lat = _cursor.getString(_cursorIndexOfLat);
                _result.lon = _cursor.getString(_cursorIndexOfLon);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

/*
 * Stores every entity as a JSON row in one SQLite table, read back with Gson. put keeps one row
 * per type and id by deleting before inserting, and putChildren replaces a parent's whole child
 * list under generated ids. list and get query by type and one column. All access goes through db,
 * which opens the shared helper lazily on the current application context.
 */
package brivario.project.rentalhouse.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.utils.CommonUtils;

/**
 * The local database: one table of rows (type, id, parent_id, json), each an entity as JSON.
 * parent_id is the room of a picture, item, highlight, requirement, listing or customer, and the
 * house of a room.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Shared by all callers; replaced when the context changes.
     */
    private static DbHelper helper;
    private static final Gson gson = new Gson();
    private final Context context;

    private DbHelper(Context context) {
        super(context, "rentalhouse.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or index; uniqueness of type and id comes only from put deleting first.
        db.execSQL("CREATE TABLE data (type TEXT NOT NULL, id TEXT NOT NULL, parent_id TEXT, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized SQLiteDatabase db() {
        // A context from CommonUtils that differs from the one the helper was built with makes the
        // old helper close and a new one open on the same file.
        if (helper == null || helper.context != CommonUtils.getContext()) {
            if (helper != null) helper.close();
            helper = new DbHelper(CommonUtils.getContext());
        }
        // After the first call, getWritableDatabase returns the database that is already open.
        return helper.getWritableDatabase();
    }

    /** Stores obj in place of the row of that type and id; a null id throws */
    public static void put(SQLiteDatabase db, String type, String id, String parentId, Object obj) {
        // Deleting first keeps one row per type and id; the new row gets a higher rowid, so it
        // moves to the end of list order.
        db.delete("data", "type=? AND id=?", new String[]{type, id});
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("id", id);
        v.put("parent_id", parentId);
        v.put("json", gson.toJson(obj));
        db.insertOrThrow("data", null, v);
    }

    /** Replaces the rows of that type under parentId by list */
    static void putChildren(SQLiteDatabase db, String type, String parentId, List<?> list) {
        db.delete("data", "type=? AND parent_id=?", new String[]{type, parentId});
        for (int i = 0; list != null && i < list.size(); i++) {
            // Child ids are the parent id plus the position: two items under r1 become r1/0 and
            // r1/1. A null list only deletes the old children.
            put(db, type, parentId + "/" + i, parentId, list.get(i));
        }
    }

    /** The rows of a type, all or those whose column holds value */
    public static <T> List<T> list(String type, String column, String value, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String[] args = column == null ? new String[]{type} : new String[]{type, value};
        // Ordered by rowid, which is insertion order.
        try (Cursor c = db().query("data", new String[]{"json"}, "type=?" + (column == null ? "" : " AND " + column + "=?"), args, null, null, "rowid")) {
            while (c.moveToNext()) {
                // Gson fills a new object of cls for each row.
                list.add(gson.fromJson(c.getString(0), cls));
            }
        }
        return list;
    }

    static <T> T get(String type, String id, Class<T> cls) {
        // A null id returns null without a query; among several matches the first by rowid is
        // returned.
        List<T> list = id == null ? new ArrayList<>() : list(type, "id", id, cls);
        return list.isEmpty() ? null : list.get(0);
    }
}

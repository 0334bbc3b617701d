/*
 * Reads houses stored under the "house" type key, and counts them straight from SQLite.
 */
package brivario.project.rentalhouse.app.dao;

import android.database.DatabaseUtils;

import java.util.List;

import brivario.project.rentalhouse.app.entity.House;

public class HouseDao {
    public static House getById(String id) {
        return DbHelper.get("house", id, House.class);
    }

    public static List<House> getList() {
        return DbHelper.list("house", null, null, House.class);
    }

    public static long getHouseCount() {
        // Counts rows of the data table whose type column equals "house", the same key that
        // getById and getList pass to DbHelper.
        return DatabaseUtils.queryNumEntries(DbHelper.db(), "data", "type=?", new String[]{"house"});
    }
}

/*
 * Loads a room by id, and saves a whole house, room and listing edit inside one SQLite
 * transaction. Every child list is written with the room id as parent, which is the parent_id that
 * PictureDao, RoomItemDao, HighLightsDao and RequireDao query on.
 */
package brivario.project.rentalhouse.app.dao;

import android.database.sqlite.SQLiteDatabase;

import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;

public class RoomDao {
    public static Room getById(String id) {
        return DbHelper.get("room", id, Room.class);
    }

    /**
     * Stores house, room and listing with the room's pictures, items, highlights and requirements,
     * all or nothing
     *
     * @return false when the write failed (e.g. a house or room without id)
     */
    public static boolean update(House house, Room room, ForRent forRent) {
        SQLiteDatabase db = DbHelper.db();
        db.beginTransaction();
        try {
            // Links the room to its house before it is written, so the stored room always carries
            // the house id that is its parent key.
            room.setHouseId(house.getId());
            DbHelper.put(db, "house", house.getId(), null, house);
            DbHelper.put(db, "room", room.getId(), house.getId(), room);
            DbHelper.put(db, "forRent", room.getId(), room.getId(), forRent);
            DbHelper.putChildren(db, "picture", room.getId(), room.pics);
            DbHelper.putChildren(db, "roomItem", room.getId(), room.itemList);
            DbHelper.putChildren(db, "highLights", room.getId(), room.highLightses);
            DbHelper.putChildren(db, "require", room.getId(), room.requires);
            // Must come after the last write: endTransaction in finally commits only when this was
            // reached, and any RuntimeException before it rolls back every put, giving false.
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }
}

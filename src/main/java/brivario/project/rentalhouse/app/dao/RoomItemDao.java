/*
 * Lists the configuration items stored for one room, matched on parent_id equal to the room id.
 */
package brivario.project.rentalhouse.app.dao;

import java.util.List;

import brivario.project.rentalhouse.app.entity.RoomItem;

public class RoomItemDao {
    public static List<RoomItem> getListById(String roomId) {
        return DbHelper.list("roomItem", "parent_id", roomId, RoomItem.class);
    }
}

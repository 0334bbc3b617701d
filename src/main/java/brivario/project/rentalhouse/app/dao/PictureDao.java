/*
 * Lists the pictures stored for one room, matched on parent_id equal to the room id.
 */
package brivario.project.rentalhouse.app.dao;

import java.util.List;

import brivario.project.rentalhouse.app.entity.Picture;

public class PictureDao {
    public static List<Picture> getListById(String roomId) {
        return DbHelper.list("picture", "parent_id", roomId, Picture.class);
    }
}

/*
 * Loads a room's listing by room id, and returns a blank ForRent when none is stored, so callers
 * never get null.
 */
package brivario.project.rentalhouse.app.dao;

import brivario.project.rentalhouse.app.entity.ForRent;

public class ForRentDao {
    /** 房间的招租信息，没有时为空的 ForRent */
    public static ForRent getById(String roomId) {
        ForRent forRent = DbHelper.get("forRent", roomId, ForRent.class);
        return forRent != null ? forRent : new ForRent();
    }
}

/*
 * Reads rental requirements two ways: those stored for a room, keyed by its id as parent_id, and
 * the catalogue built from a string array resource. Building the catalogue needs CommonUtils.init
 * to have run first.
 */
package brivario.project.rentalhouse.app.dao;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.entity.Require;
import brivario.project.rentalhouse.app.entity.RoomRequire;
import brivario.project.rentalhouse.app.utils.CommonUtils;

public class RequireDao {
    public static List<RoomRequire> getListById(String roomId) {
        return DbHelper.list("require", "parent_id", roomId, RoomRequire.class);
    }

    /** 目录，来自 R.array.requires */
    public static List<Require> getList() {
        List<Require> list = new ArrayList<>();
        // One unchecked Require per array string, in resource order, so an empty array gives an
        // empty list.
        for (String name : CommonUtils.getResoure().getStringArray(R.array.requires)) {
            Require item = new Require();
            item.setRequireName(name);
            list.add(item);
        }
        return list;
    }
}

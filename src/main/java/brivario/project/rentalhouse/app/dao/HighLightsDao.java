/*
 * Reads room highlights two ways: the ones stored for a room, keyed by its id as parent_id, and
 * the full catalogue built from a string array resource. The catalogue reads resources through
 * CommonUtils, so CommonUtils.init must already have run.
 */
package brivario.project.rentalhouse.app.dao;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.entity.HighLights;
import brivario.project.rentalhouse.app.entity.RoomHighLights;
import brivario.project.rentalhouse.app.utils.CommonUtils;

public class HighLightsDao {
    public static List<RoomHighLights> getListById(String roomId) {
        return DbHelper.list("highLights", "parent_id", roomId, RoomHighLights.class);
    }

    /** 目录，来自 R.array.high_lights */
    public static List<HighLights> getList() {
        List<HighLights> list = new ArrayList<>();
        // One entry per array string, in resource order; checked stays false, so every entry
        // starts unselected.
        for (String name : CommonUtils.getResoure().getStringArray(R.array.high_lights)) {
            HighLights item = new HighLights();
            item.setHighLightName(name);
            list.add(item);
        }
        return list;
    }
}

/*
 * Room updates and rent publishing against the server.
 */
package brivario.project.rentalhouse.app.appapi;

import java.util.HashMap;
import java.util.Map;

import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;

public class RoomApi {
    /**
     * 修改房间（isUpdate）或发布招租。新房间的回应 content 带 RoomId 和 SortNo，发布带 PublishPlatform
     */
    public static AppApi.AppApiResponse updateOrRentRoom(House house, Room room, ForRent forRent, boolean isUpdate) {
        Map<String, Object> body = new HashMap<>();
        body.put("house", house);
        body.put("room", room);
        body.put("forRent", forRent);
        body.put("isUpdate", isUpdate);
        return AppApi.post("room/updateOrRent", body);
    }
}

/*
 * Checks the data layer and the API client against each other. RoomDao.update must write a room,
 * its for-rent record and its lists keyed by room id, or write nothing. RoomApi must read the
 * server's answers for creating, updating, failing and unreachable calls. Last, a room's customers
 * must become contact insert operations. Entities come from short JSON so each case sets only the
 * fields it needs. The first and third tests work on the shared local database. The second needs
 * TestServer, whose URL RoomApi reads from Config.
 */
package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.appapi.AppApi.AppApiResponse;
import brivario.project.rentalhouse.app.appapi.RoomApi;
import brivario.project.rentalhouse.app.common.AppUtils;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.common.PhoneAddressUtils;
import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.dao.ForRentDao;
import brivario.project.rentalhouse.app.dao.HighLightsDao;
import brivario.project.rentalhouse.app.dao.HouseDao;
import brivario.project.rentalhouse.app.dao.PictureDao;
import brivario.project.rentalhouse.app.dao.RequireDao;
import brivario.project.rentalhouse.app.dao.RoomDao;
import brivario.project.rentalhouse.app.dao.RoomItemDao;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;

@RunWith(RobolectricTestRunner.class)
public class RoomDataTest {
    /**
     * Gson's default reader is lenient, so keys and plain values such as r1 may go unquoted.
     * RoomUpdateActivityTest builds its entities with this helper too.
     */
    static <T> T json(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    @Test
    public void roomUpdateStoresRoomWithItsListsOrNothing() {
        Room room = json("{id:r1,roomName:'101',pics:[{wxutUrl:'http://p/1'}],itemList:[{itemName:'空调',itemValue:'2台'}],"
                + "highLightses:[{lightName:'朝南'}],requires:[{requireName:'禁止吸烟'}]}", Room.class);
        House house = json("{id:h1}", House.class);
        // One call stores the room under its house, the ForRent under the room's id, and each list
        // under the room's id.
        assertTrue(RoomDao.update(house, room, json("{contact:'王先生'}", ForRent.class)));
        assertEquals("101", RoomDao.getById("r1").getRoomName());
        assertEquals("h1", RoomDao.getById("r1").getHouseId());
        assertEquals("王先生", ForRentDao.getById("r1").getContact());
        assertEquals("http://p/1", PictureDao.getListById("r1").get(0).getWxutUrl());
        assertEquals("2台", RoomItemDao.getListById("r1").get(0).getItemValue());
        assertEquals("朝南", HighLightsDao.getListById("r1").get(0).getLightName());
        assertEquals("禁止吸烟", RequireDao.getListById("r1").get(0).getRequireName());
        // getList without an id returns entries that this room never stored, so a preset list
        // exists beside the room's own lists.
        assertEquals("近地铁", HighLightsDao.getList().get(0).getHighLightName());
        assertEquals("限女生", RequireDao.getList().get(0).getRequireName());

        // An emptied list stored again must leave no items, so update replaces a room's lists
        // instead of adding to them.
        room.itemList.clear();
        assertTrue(RoomDao.update(house, room, new ForRent()));
        assertTrue(RoomItemDao.getListById("r1").isEmpty());
        // Updating the same house twice still counts one house.
        assertEquals(1, HouseDao.getHouseCount());
        // A room with no id makes update return false, and even the new house h2 is then left
        // unstored.
        assertFalse(RoomDao.update(json("{id:h2}", House.class), json("{roomName:'102'}", Room.class), new ForRent()));
        assertNull(HouseDao.getById("h2"));
        // An unknown id still yields an object whose fields are null, not a null record.
        assertNull(ForRentDao.getById("none").getContact());
    }

    @Test
    public void serverAnswersAsRoomApiReadsThem() throws Exception {
        // Must come first: it points Config at the server that every RoomApi call below reaches.
        TestServer.start();
        House house = json("{id:'h-api'}", House.class);
        Room first = json("{roomName:'201'}", Room.class);
        // With false the server creates a room, gives it a RoomId and numbers SortNo per creation,
        // 1 here and 2 for the next room.
        AppApiResponse r = RoomApi.updateOrRentRoom(house, first, new ForRent(), false);
        assertEquals("SUCCESS", r.resultCode);
        // The new id is copied onto the room so that the update calls below address the same
        // server record.
        first.setId(AppUtils.getStrByJson(r.content, "RoomId"));
        assertFalse(first.getId().isEmpty());
        assertEquals("1", AppUtils.getStrByJson(r.content, "SortNo"));
        assertEquals(ApiServer.PUBLISH_PLATFORM, AppUtils.getIdByJson(r.content, "PublishPlatform"));
        r = RoomApi.updateOrRentRoom(house, json("{roomName:'202'}", Room.class), new ForRent(), false);
        assertEquals("2", AppUtils.getStrByJson(r.content, "SortNo"));

        // With true the existing room is updated: status 200, and the answer reads as an empty
        // RoomId and a PublishPlatform of 0.
        r = RoomApi.updateOrRentRoom(house, first, new ForRent(), true);
        assertEquals(200, r.returnCode);
        assertEquals("", AppUtils.getStrByJson(r.content, "RoomId"));
        assertEquals(0, AppUtils.getIdByJson(r.content, "PublishPlatform"));
        first.setRoomName("");
        // An empty room name is refused with resultCode FAIL.
        assertEquals("FAIL", RoomApi.updateOrRentRoom(house, first, new ForRent(), true).resultCode);
        // An id the server never issued gives 404 with its message.
        r = RoomApi.updateOrRentRoom(house, json("{id:x,roomName:'203'}", Room.class), new ForRent(), true);
        assertEquals(404, r.returnCode);
        assertEquals("房间不存在", r.message);
        // Nothing listens on port 1, so the call reports NetworkError as a resultCode instead of
        // throwing. Later tests undo this URL by calling TestServer.start.
        Config.setApiUrl("http://localhost:1/");
        assertEquals("NetworkError", RoomApi.updateOrRentRoom(house, first, new ForRent(), true).resultCode);
    }

    @Test
    public void roomCustomersBecomeContactsNamedAfterHouseAndRoom() {
        RoomDao.update(json("{id:h1,houseName:'阳光公寓'}", House.class), json("{id:r1,roomName:'101'}", Room.class), new ForRent());
        // Two customers of room r1, the second with an empty phone.
        DbHelper.put(DbHelper.db(), "customer", "c1", "r1", json("{name:'张三',phone:'13800000001'}", Customer.class));
        DbHelper.put(DbHelper.db(), "customer", "c2", "r1", json("{name:'李四',phone:''}", Customer.class));
        PhoneAddressUtils.updateAllToAddressByHouseOrRoom(RuntimeEnvironment.getApplication(), "r1", false);
        List<ContentProviderOperation> ops = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // Three operations in all. The second carries the display name, built as house name, room
        // name, a hyphen and the customer name. The third carries the phone.
        assertEquals(3, ops.size());
        assertTrue(ops.get(1).toString().contains("阳光公寓101-张三"));
        assertTrue(ops.get(2).toString().contains("13800000001"));
    }
}

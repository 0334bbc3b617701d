package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.appapi.AppApi;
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
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.entity.Room;
import brivario.project.rentalhouse.app.entity.RoomHighLights;
import brivario.project.rentalhouse.app.entity.RoomItem;
import brivario.project.rentalhouse.app.entity.RoomRequire;

@RunWith(RobolectricTestRunner.class)
public class RoomDataTest {

    @Test
    public void roomUpdateStoresRoomWithItsListsOrNothing() {
        Room room = room("r1", "101");
        Picture pic = new Picture();
        pic.setWxutUrl("http://localhost/picture/1");
        room.pics = Collections.singletonList(pic);
        RoomItem item = new RoomItem();
        item.setItemName("空调");
        item.setItemValue("2台");
        room.itemList = new ArrayList<>(Collections.singletonList(item));
        RoomHighLights light = new RoomHighLights();
        light.setLightName("朝南");
        room.highLightses = Collections.singletonList(light);
        RoomRequire require = new RoomRequire();
        require.setRequireName("禁止吸烟");
        room.requires = Collections.singletonList(require);
        ForRent forRent = new ForRent();
        forRent.setContact("王先生");
        assertTrue(RoomDao.update(house("h1"), room, forRent));

        assertEquals("101", RoomDao.getById("r1").getRoomName());
        assertEquals("h1", RoomDao.getById("r1").getHouseId());
        assertEquals("王先生", ForRentDao.getById("r1").getContact());
        assertEquals("http://localhost/picture/1", PictureDao.getListById("r1").get(0).getWxutUrl());
        assertEquals("2台", RoomItemDao.getListById("r1").get(0).getItemValue());
        assertEquals("朝南", HighLightsDao.getListById("r1").get(0).getLightName());
        assertEquals("禁止吸烟", RequireDao.getListById("r1").get(0).getRequireName());
        assertEquals("近地铁", HighLightsDao.getList().get(0).getHighLightName());
        assertEquals("限女生", RequireDao.getList().get(0).getRequireName());

        room.itemList.clear();
        assertTrue(RoomDao.update(house("h1"), room, forRent));
        assertTrue(RoomItemDao.getListById("r1").isEmpty());
        assertEquals(1, HouseDao.getHouseCount());

        assertFalse(RoomDao.update(house("h2"), room(null, "102"), forRent));
        assertNull(HouseDao.getById("h2"));
        assertNull(ForRentDao.getById("none").getContact());
    }

    @Test
    public void serverAnswersAsRoomApiReadsThem() throws Exception {
        TestServer.start();
        House house = house("h-api");
        Room first = room(null, "201");
        AppApi.AppApiResponse r = RoomApi.updateOrRentRoom(house, first, new ForRent(), false);
        assertEquals("SUCCESS", r.resultCode);
        first.setId(AppUtils.getStrByJson(r.content, "RoomId"));
        assertFalse(first.getId().isEmpty());
        assertEquals("1", AppUtils.getStrByJson(r.content, "SortNo"));
        assertEquals(ApiServer.PUBLISH_PLATFORM, AppUtils.getIdByJson(r.content, "PublishPlatform"));
        r = RoomApi.updateOrRentRoom(house, room(null, "202"), new ForRent(), false);
        assertEquals("2", AppUtils.getStrByJson(r.content, "SortNo"));

        r = RoomApi.updateOrRentRoom(house, first, new ForRent(), true);
        assertEquals(200, r.returnCode);
        assertEquals("", AppUtils.getStrByJson(r.content, "RoomId"));
        assertEquals(0, AppUtils.getIdByJson(r.content, "PublishPlatform"));

        first.setRoomName("");
        assertEquals("FAIL", RoomApi.updateOrRentRoom(house, first, new ForRent(), true).resultCode);
        r = RoomApi.updateOrRentRoom(house, room("unknown", "203"), new ForRent(), true);
        assertEquals(404, r.returnCode);
        assertEquals("房间不存在", r.message);
        Config.setApiUrl("http://localhost:1/");
        assertEquals("NetworkError", RoomApi.updateOrRentRoom(house, first, new ForRent(), true).resultCode);
    }

    @Test
    public void roomCustomersBecomeContactsNamedAfterHouseAndRoom() {
        House house = house("h1");
        house.setHouseName("阳光公寓");
        RoomDao.update(house, room("r1", "101"), new ForRent());
        String[][] customers = {{"张三", "13800000001"}, {"李四", ""}};
        for (String[] c : customers) {
            Customer customer = new Customer();
            customer.setName(c[0]);
            customer.setPhone(c[1]);
            DbHelper.put(DbHelper.db(), "customer", c[0], "r1", customer);
        }
        PhoneAddressUtils.updateAllToAddressByHouseOrRoom(RuntimeEnvironment.getApplication(), "r1", false);
        List<ContentProviderOperation> ops = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(3, ops.size());
        assertTrue(ops.get(1).toString().contains("阳光公寓101-张三"));
        assertTrue(ops.get(2).toString().contains("13800000001"));
    }

    static House house(String id) {
        House house = new House();
        house.setId(id);
        return house;
    }

    static Room room(String id, String name) {
        Room room = new Room();
        room.setId(id);
        room.setRoomName(name);
        return room;
    }
}

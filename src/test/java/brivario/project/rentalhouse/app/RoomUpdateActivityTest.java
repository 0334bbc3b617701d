/*
 * Runs RoomUpdateActivity in its three modes against the test server. UPDATE edits a room,
 * RENT_FROM_ROOM publishes it, and RENT_NEW_HOUSE publishes a room on a new house. The checks
 * cover validation toasts, what reaches the server and the local database, and the screens the
 * form opens. setUp creates one room on the server and stores it locally, so each test opens on a
 * known house and room id. The helpers pass results between activities by hand: started builds the
 * screen the form launched for a result, and back confirms it and returns its result to the form.
 * Server answers arrive off the UI thread, so waits go through TestServer.await, not a single
 * looper idle.
 */
package brivario.project.rentalhouse.app;

import static android.os.Looper.getMainLooper;
import static brivario.project.rentalhouse.app.activity.house.room.RoomUpdateActivity.RENT_FROM_ROOM;
import static brivario.project.rentalhouse.app.activity.house.room.RoomUpdateActivity.RENT_NEW_HOUSE;
import static brivario.project.rentalhouse.app.activity.house.room.RoomUpdateActivity.UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.activity.house.room.RoomUpdateActivity;
import brivario.project.rentalhouse.app.activity.house.room.RoomPublicItemSelectActivity;
import brivario.project.rentalhouse.app.activity.house.PictureListActivity;
import brivario.project.rentalhouse.app.activity.house.AddressAMapActivity;
import brivario.project.rentalhouse.app.activity.quick.forRent.HouseForRentSelectActivity;
import brivario.project.rentalhouse.app.activity.quick.forRent.HouseEditActivity;
import brivario.project.rentalhouse.app.appapi.AppApi;
import brivario.project.rentalhouse.app.appapi.RoomApi;
import brivario.project.rentalhouse.app.common.AppUtils;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.dao.ForRentDao;
import brivario.project.rentalhouse.app.dao.RoomDao;
import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;
import brivario.project.rentalhouse.app.widgets.RentReleaseParmView;

@RunWith(RobolectricTestRunner.class)
public class RoomUpdateActivityTest {
    /**
     * Kept so tests can read the rooms the server holds.
     */
    private ApiServer server;
    private House house;
    private Room room;
    /**
     * Set by started and read by back, so back must follow a started call for the same screen.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // City, district and house name are set because the share title is built from them.
        house = RoomDataTest.json("{id:h1,houseName:'阳光公寓',houseType:1,manageType:1,city:'杭州',district:'西湖',address:'文三路1号'}", House.class);
        room = RoomDataTest.json("{roomName:'101'}", Room.class);
        // The room is created on the server first to get its id, then stored locally under that id
        // so both sides agree.
        room.setId(AppUtils.getStrByJson(RoomApi.updateOrRentRoom(house, room, new ForRent(), false).content, "RoomId"));
        RoomDao.update(house, room, new ForRent());
    }

    private RoomUpdateActivity open(int status) throws Exception {
        // The mode and both ids travel as extras. The ids come from setUp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomUpdateActivity.class).putExtra("currRoomStatus", status)
                .putExtra("houseId", house.getId()).putExtra("roomId", room.getId());
        RoomUpdateActivity a = Robolectric.buildActivity(RoomUpdateActivity.class, intent).setup().get();
        // Waits until the check-in field has text, then runs a further second of delayed
        // main-looper tasks before the test touches the form.
        TestServer.await(() -> text(a, R.id.tv_check_in).length() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    private <T extends Activity> T started(Activity a, Class<T> cls) throws Exception {
        // The screen is launched asynchronously, so the test polls for it. The intent is kept in
        // request for back, and the asserted class name ensures the right screen was opened.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(cls, request).setup().get();
    }

    private void back(Activity a, Activity s) {
        // The header's right button is the confirm action on these screens. Its result code and
        // intent are then handed to the form as the answer to request.
        click(s, R.id.btn_head_right);
        shadowOf(a).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets every publishing field: floor, layout, payment, a rent of 1800, the given area and a
     * contact. An area of 0 lets a test reach the area check.
     */
    private static void fill(RoomUpdateActivity a, double area) {
        RentReleaseParmView rp = a.findViewById(R.id.rp_view);
        rp.setFloor(0, 3, 6, 0, false);
        rp.setHouseType(1, 1, 1);
        rp.setPaymentNum(1, 1);
        rp.setRent(1800);
        rp.setArea(area);
        set(a, R.id.et_name, "王先生");
        set(a, R.id.et_phone, "13800000000");
    }

    /** Waits for the share view that follows a publish */
    private static void published() throws InterruptedException {
        TestServer.await(() -> TestServer.top().findViewById(R.id.ll_share_wxf) != null);
    }

    private static void save(Activity a) {
        // Runs a second of pending main-looper tasks so earlier edits have taken effect before the
        // save button is clicked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(a, R.id.btn_head_right);
    }

    @Test
    public void updateStoresTheRoomOnServerAndDevice() throws Exception {
        List<Intent> sent = new ArrayList<>();
        // Collects RoomUpdate broadcasts. A successful save must send exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i); }
        }, new IntentFilter("brivario.project.rentalhouse.app.common.Constants.RoomUpdate"));
        RoomUpdateActivity a = open(UPDATE);
        assertEquals("101", text(a, R.id.et_room_name));
        assertEquals("编辑房间", text(a, R.id.tv_head_middle));
        set(a, R.id.et_room_name, "");
        save(a);
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_room_name, "101A");
        ((RentReleaseParmView) a.findViewById(R.id.rp_view)).setRent(1800);
        save(a);
        // The activity finishes only after the server has answered and the save succeeded.
        TestServer.await(a::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rooms.get(room.getId()).toString().contains("roomName=101A"));
        // The rent typed into the form is also stored in the local room.
        assertEquals(1800, RoomDao.getById(room.getId()).getRent(), 0);
        assertEquals(1, sent.size());
        RoomUpdateActivity b = open(UPDATE);
        // Dropping the local table makes the second save fail after the server call, which must
        // surface as the failure toast.
        DbHelper.db().execSQL("DROP TABLE data");
        save(b);
        TestServer.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("操作失败"));
    }

    @Test
    public void publishingValidatesSavesRemembersTheContactAndShares() throws Exception {
        RoomUpdateActivity a = open(RENT_FROM_ROOM);
        // Everything but the area is valid, so the area check is the one that fires.
        fill(a, 0);
        save(a);
        assertEquals("请输入房间面积", ShadowToast.getTextOfLatestToast());
        fill(a, 20);
        save(a);
        published();
        // Publishing marks the local ForRent with status 1 and a publish time.
        assertEquals(1, ForRentDao.getById(room.getId()).getStatus());
        assertFalse(ForRentDao.getById(room.getId()).getPublishTime().isEmpty());
        assertEquals("王先生&13800000000&1", Config.getRentContact());
        TestServer.top().findViewById(R.id.ll_share_wxf).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent wx = shadowOf(a).getNextStartedActivity();
        // The title joins city, district and house name, then layout, area and rent. Here that is
        // 杭州 + 西湖 + 阳光公寓, then 1室1厅1卫 from setHouseType(1, 1, 1), 20㎡ and 1800元/月.
        assertEquals("杭州西湖阳光公寓 1室1厅1卫 20㎡ 1800元/月 招租", wx.getStringExtra("_wxobject_title"));
        assertEquals(AppApi.URL_WEB_FOR_RENT_DETAIL + room.getId(), wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Sharing also closes the form.
        assertTrue(a.isFinishing());
        assertEquals("王先生", text(open(RENT_FROM_ROOM), R.id.et_name));
    }

    @Test
    public void newHouseListingTakesItsHouseAndAddressFromTheirScreens() throws Exception {
        // Emptying the data table leaves no stored houses, so the only house listed later is the
        // one this publish creates.
        DbHelper.db().delete("data", null, null);
        RoomUpdateActivity a = open(RENT_NEW_HOUSE);
        click(a, R.id.ll_house);
        Activity edit = started(a, HouseEditActivity.class);
        ((EditText) ((ViewGroup) edit.findViewById(R.id.ll_form)).getChildAt(0)).setText("新房源");
        back(a, edit);
        assertEquals("新房源", text(a, R.id.tv_house_name));
        click(a, R.id.ll_address);
        Activity address = started(a, AddressAMapActivity.class);
        ((EditText) ((ViewGroup) address.findViewById(R.id.ll_form)).getChildAt(3)).setText("文一路2号");
        back(a, address);
        assertEquals("文一路2号", text(a, R.id.tv_address));
        set(a, R.id.et_room_name, "201");
        fill(a, 20);
        save(a);
        published();
        // The room is created locally with a new id, so it is looked up in the room table, not by
        // a known id.
        Room stored = DbHelper.list("room", null, null, Room.class).get(0);
        assertTrue(server.rooms.get(stored.getId()).toString().contains("roomName=201"));
        // The trailing comma pins orderNum to exactly 1, not a number like 12.
        assertTrue(new com.google.gson.Gson().toJson(stored).contains("\"orderNum\":1,"));

        // Reopening in new-house mode and picking a house must offer exactly the house just
        // published.
        RoomUpdateActivity b = open(RENT_NEW_HOUSE);
        click(b, R.id.ll_house);
        ListView houses = started(b, HouseForRentSelectActivity.class).findViewById(R.id.lv_list);
        assertEquals(1, houses.getCount());
    }

    @Test
    public void formPartsPicturesItemsDateNameAndBack() throws Exception {
        RoomUpdateActivity a = open(RENT_FROM_ROOM);
        click(a, R.id.ll_image);
        Activity pics = started(a, PictureListActivity.class);
        ViewGroup list = pics.findViewById(R.id.ll_form);
        // Tapping the first slot launches a picker. The test answers it with a small PNG file and
        // polls until the slot's second child reports the upload.
        list.getChildAt(0).performClick();
        shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TestServer.png(pics.getCacheDir()))));
        TestServer.await(() -> "已上传".equals(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString()));
        back(a, pics);
        assertEquals("1张", text(a, R.id.tv_picNum));

        click(a, R.id.ll_add_item);
        Activity items = started(a, RoomPublicItemSelectActivity.class);
        ListView choices = items.findViewById(R.id.lv_list);
        // Choosing list positions 0 and 2 must add two equipment rows to the form, each with an
        // empty value.
        choices.setItemChecked(0, true);
        choices.setItemChecked(2, true);
        back(a, items);
        ViewGroup equipment = a.findViewById(R.id.ll_equipment);
        assertEquals(2, equipment.getChildCount());
        assertEquals("", ((TextView) equipment.getChildAt(0).findViewById(R.id.tv_item_value)).getText().toString());
        View row = equipment.getChildAt(0);
        // Deleting takes two taps: the icon, then the confirm view it reveals after a second of
        // looper time.
        row.findViewById(R.id.iv_item_delete).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.tv_delete_releay).performClick();
        assertEquals(1, equipment.getChildCount());

        click(a, R.id.ll_check_in);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January and the field shows 2027-01-15.
        date.updateDate(2027, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2027-01-15", text(a, R.id.tv_check_in));

        EditText name = a.findViewById(R.id.et_room_name);
        // Twenty characters are set, and a 21st is inserted at the end. The length must stay at
        // 20.
        name.setText("一二三四五六七八九十一二三四五六七八九十");
        name.setSelection(20);
        name.getText().insert(20, "多");
        assertEquals(20, name.length());

        // Back only asks to confirm. The form finishes once the positive button is pressed.
        a.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(a.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}

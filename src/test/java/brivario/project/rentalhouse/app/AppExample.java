/*
 * Each method builds one scene on a bare Activity, drives it with performClick, prints through say
 * and saves bitmaps with png. dump walks a view tree printing visible text, and png lets the main
 * looper settle before drawing. Native graphics mode makes draw produce real pixels. The
 * qualifiers fix a 360 by 640 dp screen at mdpi, where one dp is one pixel, so the pixel sizes
 * used below are screen sizes.
 */
package brivario.project.rentalhouse.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.FLJPlugin.FLJPlugin;
import brivario.project.rentalhouse.app.activity.house.room.RoomUpdateActivity;
import brivario.project.rentalhouse.app.appapi.RoomApi;
import brivario.project.rentalhouse.app.common.AppUtils;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.dao.RoomDao;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;
import brivario.project.rentalhouse.app.entity.UserInfo;
import brivario.project.rentalhouse.app.widgets.pieChartView.utils.AnimationPieChartListener;
import brivario.project.rentalhouse.app.widgets.pieChartView.utils.SliceValue;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.BottomText;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.PieChartView;
import brivario.project.rentalhouse.app.widgets.popupWindow.ApkEvaluatePopView;
import brivario.project.rentalhouse.app.widgets.popupWindow.ShareFunctionPopView;
import brivario.project.rentalhouse.app.widgets.viewbigimage.ViewBigImageActivity;

/**
 * Not a test: the app's parts run under Robolectric, its host here, against the API server
 * stand-in, for a person to watch. It prints what each shows and writes PNGs to target/example/.
 * Run it with `mvn -q test -Dtest=AppExample` (one part: -Dtest=AppExample#roomScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppExample {
    /**
     * JUnit creates a new instance for each test method, so each method gets its own started
     * Activity; shadowOf(a) also records the intents it starts.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void widgets() throws Exception {
        LinearLayout screen = new LinearLayout(a);
        screen.setOrientation(LinearLayout.VERTICAL);
        PieChartView pie = new PieChartView(a);
        BottomText legend = new BottomText(a);
        // 300 by 300 gives a pie 300 across. The 24-pixel legend row fits four cells of 90 across
        // its 360 width.
        screen.addView(pie, new LinearLayout.LayoutParams(300, 300));
        screen.addView(legend, new LinearLayout.LayoutParams(360, 24));
        a.setContentView(screen);
        List<SliceValue> list = new ArrayList<>();
        String[] names = {"租金", "水费", "电费", "物业"};
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
        // Values 40, 32, 24 and 16 (40 minus 8 per step) give four clearly different slice sizes.
        for (int i = 0; i < 4; i++) list.add(new SliceValue(40 - 8 * i, colors[i], names[i]));
        say("pie chart of 租金, 水费, 电费, 物业, rotated to 电费");
        // Calls the listener's end-of-animation method directly with null, so no animation runs;
        // index 2 in the list is 电费.
        new AnimationPieChartListener(pie, legend, true, 2, list).onAnimationEnd(null);
        png(screen, "pie_rotated");
        ApkEvaluatePopView pop = new ApkEvaluatePopView(a);
        pop.showAtLocation(screen, Gravity.CENTER, 0, 0);
        dump(pop.getContentView(), "rating popup: ");
        png(pop.getContentView(), "apk_evaluate");
        // After the tap, the stored 10.3.1 preference and the data of the next started activity
        // are printed; getNextStartedActivity also removes that intent from the recorded queue.
        pop.getContentView().findViewById(R.id.tv_to_pj).performClick();
        say("tapped 好评: stored 10.3.1=" + Config.getSharedPreferences().getString("10.3.1", null)
                + ", opened " + shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharePopup() throws Exception {
        ApiServer server = TestServer.start();
        ShareFunctionPopView pop = new ShareFunctionPopView(a, "发送账单", "");
        List<Customer> customers = new ArrayList<>();
        for (String phone : new String[]{"13800000001", "13800000002"}) {
            // Gson's lenient reading accepts the unquoted key and single quotes, giving Customers
            // with only a phone set.
            customers.add(new Gson().fromJson("{phone:'" + phone + "'}", Customer.class));
        }
        pop.setSmsContent(customers, "101 房本月房租 1500 元", null);
        pop.setWXContent("101 房账单", "本月房租 1500 元", "http://localhost:8089/bill/101", null, null);
        pop.setQQContent("101 房账单", "本月房租 1500 元", "http://localhost:8089/bill/101", "", null);
        pop.showWjz();
        pop.setItemViewClick(v -> say("  the extra item's callback ran"));
        // The popup is shown again before every item so each tap starts from an open popup; a null
        // intent means nothing was started for that item.
        for (int id : new int[]{R.id.tv_send_sms, R.id.tv_send_wx, R.id.tv_send_wxf, R.id.tv_send_qq, R.id.tv_send_wjz}) {
            pop.showPopupWindow(a.getWindow().getDecorView(), 0, 0);
            TextView item = pop.getContentView().findViewById(id);
            item.performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            say("tapped '" + item.getText() + "', hands on " + (sent == null ? "nothing (no such app here)" : sent + " "
                    + sent.getStringExtra("address") + " " + sent.getStringExtra("_wxobject_title")));
        }
        // Waits until the server has recorded at least three log entries before printing them.
        TestServer.await(() -> server.logs.size() >= 3);
        say("operation log on the server: " + server.logs);
    }

    @Test
    public void plugin() throws Exception {
        WebView web = new WebView(a);
        a.setContentView(web);
        IWebview page = new IWebview() {
            public Activity getActivity() { return a; }
            public View obtainWebview() { return web; }
        };
        FLJPlugin plugin = new FLJPlugin();
        // the signed-in user, as sign-in (not part of this program) would store it
        DbHelper.put(DbHelper.db(), "user", "me", null, new Gson().fromJson("{nickName:'老王',area:'杭州'}", UserInfo.class));
        say("GetUserInfo -> " + plugin.GetUserInfo(page, new JSONArray()));
        // The callback id sheet comes first and the options follow as one JSON string.
        plugin.actionSheet(page, new JSONArray("[\"sheet\",\"{title:'房间',buttons:[{title:'编辑'},{title:'删除',style:'destructive'}]}\"]"));
        // Taps the view tagged 1; FLJPluginTest expects this tap to report index 2 to the page.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        say("actionSheet 编辑 / 删除, tapped 删除, page gets " + shadowOf(web).getLastEvaluatedJavascript());
        // curIndex 1 selects the second of the two images, b.
        plugin.showImagesInWindow(page, new JSONArray("[\"viewer\",\"{curIndex:1,images:['a','b']}\"]"));
        // Robolectric records startActivity without launching anything, so the viewer is built by
        // hand from that intent; its static tv_operation then gives the test the button.
        Robolectric.buildActivity(ViewBigImageActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ViewBigImageActivity.tv_operation.performClick();
        // Runs the main looper so the local broadcast is delivered and the page's JavaScript is
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        say("showImagesInWindow at image 2, tapped its operation button, page gets " + shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void roomScreen() throws Exception {
        ApiServer server = TestServer.start();
        House house = new Gson().fromJson("{id:'h1',houseName:'阳光公寓',houseType:1,manageType:1,city:'杭州',district:'西湖',address:'文三路1号'}", House.class);
        Room room = new Gson().fromJson("{roomName:'101',rent:1500,bedroom:1}", Room.class);
        // The server's reply carries the new room's id under RoomId, which becomes the room's id
        // before RoomDao stores the same room on the device.
        room.setId(AppUtils.getStrByJson(RoomApi.updateOrRentRoom(house, room, new ForRent(), false).content, "RoomId"));
        RoomDao.update(house, room, new ForRent());
        say("stored house 阳光公寓 and room 101 on the server and the device; the edit screen:");
        Intent intent = new Intent(a, RoomUpdateActivity.class).putExtra("houseId", "h1").putExtra("roomId", room.getId());
        RoomUpdateActivity r = Robolectric.buildActivity(RoomUpdateActivity.class, intent).setup().get();
        // Waits until the screen has filled the room name field, which shows its data has loaded.
        TestServer.await(() -> ((TextView) r.findViewById(R.id.et_room_name)).length() > 0);
        dump(r.findViewById(android.R.id.content), "");
        png(r.findViewById(android.R.id.content), "room_update");
        ((TextView) r.findViewById(R.id.et_room_name)).setText("101 朝南");
        // Lets one second of main-looper time pass after the edit, before the save tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        r.findViewById(R.id.btn_head_right).performClick();
        // Waits until the save finishes the activity, then prints the toast, the server's stored
        // room and the device copy.
        TestServer.await(r::isFinishing);
        say("renamed and saved: toast '" + ShadowToast.getTextOfLatestToast() + "', server has " + server.rooms.get(room.getId()).get("room")
                + ", device has " + RoomDao.getById(room.getId()).getRoomName());
    }

    static void dump(View v, String indent) {
        // A hidden view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their text is printed; the indent is passed
        // on unchanged, so the output stays flat.
        if (v instanceof TextView) say(indent + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
    }

    static void png(View v, String name) throws Exception {
        // Runs pending main-looper work so layout and posted updates are done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        File f = new File("target/example/" + name + ".png");
        f.getParentFile().mkdirs();
        // The bitmap takes the view's current laid-out size, so the view must already have been
        // through layout.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  screenshot -> " + f.getPath());
    }

    static void say(String s) {
        System.out.println("[example] " + s);
    }
}

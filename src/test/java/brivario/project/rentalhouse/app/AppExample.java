package brivario.project.rentalhouse.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.FLJPlugin.FLJPlugin;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.entity.UserInfo;

import brivario.project.rentalhouse.app.widgets.pieChartView.utils.AnimationPieChartListener;
import brivario.project.rentalhouse.app.widgets.pieChartView.utils.SliceValue;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.BottomText;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.PieChartView;
import brivario.project.rentalhouse.app.widgets.popupWindow.ApkEvaluatePopView;
import brivario.project.rentalhouse.app.widgets.popupWindow.ShareFunctionPopView;
import brivario.project.rentalhouse.app.widgets.viewbigimage.ViewBigImageActivity;

/**
 * Not a test: the app's parts run under Robolectric, its host here, for a person to watch. It
 * prints what each screen shows and writes PNGs to target/example/. Run it with
 * `mvn -q test -Dtest=AppExample` (or -Dtest=AppExample#widgets for one part).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppExample {

    @Test
    public void widgets() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(a);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        PieChartView pie = new PieChartView(a);
        BottomText legend = new BottomText(a);
        screen.addView(pie, new LinearLayout.LayoutParams(300, 300));
        screen.addView(legend, new LinearLayout.LayoutParams(360, 24));
        a.setContentView(screen);
        List<SliceValue> list = new ArrayList<>();
        String[] names = {"租金", "水费", "电费", "物业"};
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
        for (int i = 0; i < 4; i++) list.add(new SliceValue(40 - 8 * i, colors[i], names[i]));
        pie.fresh(list);
        legend.setList(list);
        idle();
        png(screen, "pie_before");
        say("pie chart drawn with slices 租金, 水费, 电费, 物业; rotating to 电费");
        new AnimationPieChartListener(pie, legend, true, 2, list).onAnimationEnd(null);
        idle();
        png(screen, "pie_rotated");

        say("showing the rating popup");
        ApkEvaluatePopView pop = new ApkEvaluatePopView(a);
        pop.showAtLocation(screen, Gravity.CENTER, 0, 0);
        idle();
        dump(pop.getContentView(), "  ");
        png(pop.getContentView(), "apk_evaluate");
        pop.getContentView().findViewById(R.id.tv_to_tc).performClick();
        say("tapped 吐槽: stored 10.3.1=" + Config.getSharedPreferences().getString("10.3.1", null)
                + ", opened " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharePopup() throws Exception {
        ApiServer server = TestServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShareFunctionPopView pop = new ShareFunctionPopView(a, "发送账单", "");
        List<Customer> customers = new ArrayList<>();
        for (String phone : new String[]{"13800000001", "13800000002"}) {
            Customer c = new Customer();
            c.setPhone(phone);
            customers.add(c);
        }
        pop.setSmsContent(customers, "101 房本月房租 1500 元", null);
        pop.setWXContent("101 房账单", "本月房租 1500 元", "http://localhost:8089/bill/101", null, null);
        pop.setQQContent("101 房账单", "本月房租 1500 元", "http://localhost:8089/bill/101", "", null);
        pop.showWjz();
        pop.setItemViewClick(v -> say("  the extra item's callback ran"));
        for (int id : new int[]{R.id.tv_send_sms, R.id.tv_send_wx, R.id.tv_send_wxf, R.id.tv_send_qq, R.id.tv_send_wjz}) {
            pop.showPopupWindow(a.getWindow().getDecorView(), 0, 0);
            idle();
            if (id == R.id.tv_send_sms) {
                dump(pop.getContentView(), "  ");
                png(pop.getContentView(), "share_popup");
            }
            TextView item = pop.getContentView().findViewById(id);
            say("tapping '" + item.getText() + "'");
            item.performClick();
            Intent sent = app.getNextStartedActivity();
            say("  hands on " + (sent == null ? "nothing (no such app here)" : sent.toString()));
            if (sent != null && sent.hasExtra("address")) say("  SMS to " + sent.getStringExtra("address") + ": " + sent.getStringExtra("sms_body"));
            if (sent != null && sent.hasExtra("_wxobject_title")) say("  WeChat webpage '" + sent.getStringExtra("_wxobject_title") + "' " + sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        }
        TestServer.await(() -> server.logs.size() >= 3);
        say("operation log on the server: " + server.logs);
    }

    @Test
    public void plugin() throws Exception {
        TestServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(a);
        a.setContentView(web);
        IWebview page = new IWebview() {
            public Activity getActivity() { return a; }
            public View obtainWebview() { return web; }
        };
        FLJPlugin plugin = new FLJPlugin();
        // the signed-in user, as sign-in (not part of this program) would store it
        DbHelper.put(DbHelper.db(), "user", "me", null, new Gson().fromJson("{nickName:'老王',area:'杭州'}", UserInfo.class));
        say("GetUserInfo -> " + plugin.GetUserInfo(page, new JSONArray()).replaceAll("\\s", ""));
        say("getUserArea -> " + plugin.getUserArea(page, new JSONArray()));
        File png = new File(a.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("PNGuploadFun of " + png.getName() + " and a missing file");
        plugin.PNGuploadFun(page, new JSONArray("[\"up\",\"\",\"{imgPath:['" + png.getPath() + "','/missing.png']}\"]"));
        TestServer.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        say("  page gets " + shadowOf(web).getLastEvaluatedJavascript());
        say("actionSheet with 编辑 / 删除, tapping 删除");
        plugin.actionSheet(page, new JSONArray("[\"sheet\",\"{title:'房间',buttons:[{title:'编辑'},{title:'删除',style:'destructive'}]}\"]"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        say("  page gets " + shadowOf(web).getLastEvaluatedJavascript());
        say("showImagesInWindow at image 2 of 2, tapping its operation button");
        plugin.showImagesInWindow(page, new JSONArray("[\"viewer\",\"{curIndex:1,images:['" + Config.getApiUrl() + "picture/1','x']}\"]"));
        Robolectric.buildActivity(ViewBigImageActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ViewBigImageActivity.tv_operation.performClick();
        idle();
        say("  page gets " + shadowOf(web).getLastEvaluatedJavascript());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        say(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static void png(View v, String name) throws Exception {
        File f = new File("target/example/" + name + ".png");
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  screenshot -> " + f.getPath());
    }

    static void say(String s) {
        System.out.println("[example] " + s);
    }
}

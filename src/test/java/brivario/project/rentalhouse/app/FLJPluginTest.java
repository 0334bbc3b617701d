package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brivario.project.rentalhouse.app.FLJPlugin.FLJPlugin;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.entity.UserInfo;
import brivario.project.rentalhouse.app.widgets.viewbigimage.ViewBigImageActivity;

@RunWith(RobolectricTestRunner.class)
public class FLJPluginTest {
    private final FLJPlugin plugin = new FLJPlugin();
    private Activity activity;
    private WebView web;
    private IWebview page;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        web = new WebView(activity);
        activity.setContentView(web);
        page = new IWebview() {
            public Activity getActivity() { return activity; }
            public View obtainWebview() { return web; }
        };
    }

    private String js() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The window shown last, e.g. a popup */
    private static View top() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    private static JSONArray args(Object... a) {
        return new JSONArray(java.util.Arrays.asList(a));
    }

    @Test
    public void uploadAnswersEachPictureInOrderThenClosesTheDialog() throws Exception {
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(activity.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        paths.add("/no/such.png");
        plugin.PNGuploadFun(page, args("cb1", "", "{\"imgPath\":" + new JSONArray(paths) + "}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestServer.await(() -> js() != null);
        String base = Config.getApiUrl() + "picture/";
        assertTrue(js(), js().replace("\\/", "/").matches(".*\"cb1\",\\[\\{\"picUrl\":\"" + base + "\\d+\",\"picStatus\":0},\\{\"picUrl\":\""
                + base + "\\d+\",\"picStatus\":0},\\{\"picStatus\":2}],1,false\\)"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void userInfoAndAreaComeFromTheStoredUserAndSettings() throws Exception {
        DbHelper.put(DbHelper.db(), "user", "me", null, new Gson().fromJson("{nickName:'老王',area:'杭州',iconURL:'http://i'}", UserInfo.class));
        Config.getSharedPreferences().edit().putString("accessToken", "t1").putString("country", "中国").putString("province", "浙江")
                .putString("city", "杭州").putString("district", "西湖").commit();
        String user = plugin.GetUserInfo(page, args());
        assertTrue(user, user.contains("\"name\":\"老王\"") && user.contains("\"id\":\"t1\"") && user.contains("\"sysVersion\":\"10.3.1\""));
        assertEquals("{\"area\":\"中国,浙江,杭州,西湖\"}", plugin.getUserArea(page, args()));
    }

    @Test
    public void shareItemsReachWeChatAndQQ() throws Exception {
        plugin.share(page, args("cb", "", "{title:'房源',image:'',url:'http://localhost/h/1',type:1,descri:'两室一厅'}"));
        top().findViewById(R.id.tv_send_wxf).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals("房源", wx.getStringExtra("_wxobject_title"));
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        plugin.share(page, args("cb", "", "{title:'房源',image:'',url:'http://localhost/h/1',type:1,descri:'两室一厅'}"));
        top().findViewById(R.id.tv_send_qq).performClick();
        TestServer.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsAnswerTheirButtons() {
        plugin.actionSheet(page, args("sheet", "{title:'操作',buttons:[{title:'编辑'},{title:'删除',style:'destructive'}]}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.getWindow().getDecorView().findViewWithTag(1).performClick();
        assertEquals("window.pluginCallback&&pluginCallback(\"sheet\",{\"index\":2},1,false)", js());
        assertFalse(sheet.isShowing());

        plugin.showAlert(page, args("alert", "已保存", "提示", "知道了"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("window.pluginCallback&&pluginCallback(\"alert\",\"\",1,false)", js());
    }

    @Test
    public void imageViewerReportsOperationsAndShowsWaiting() throws Exception {
        plugin.showImagesInWindow(page, args("viewer", "{curIndex:1,images:['http://localhost:1/a','http://localhost:1/b']}"));
        Intent start = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(ViewBigImageActivity.class, start).setup();
        ViewBigImageActivity.tv_operation.performClick();
        TestServer.await(() -> js() != null);
        assertEquals("window.pluginCallback&&pluginCallback(\"viewer\",\"1\",1,true)", js());

        plugin.photoBrowsersAction(page, args("ops", "{title:'图片',buttons:[{title:'保存'},{title:'删除'}]}"));
        View pop = top();
        ((android.view.ViewGroup) pop.findViewById(R.id.ll_operation)).getChildAt(1).performClick();
        assertEquals("window.pluginCallback&&pluginCallback(\"ops\",\"1\",1,false)", js());

        plugin.showWaiting(page, args("正在保存"));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        plugin.closeWaiting(page, args());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void broadcastsPermissionsAndKeyboard() throws Exception {
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i); }
        };
        IntentFilter filter = new IntentFilter("brivario.project.rentalhouse.app.landlord.FDHLOADOK");
        filter.addAction("brivario.project.rentalhouse.app.common.Constants.FdhCount");
        LocalBroadcastManager.getInstance(activity).registerReceiver(r, filter);
        plugin.setRedCount(page, args(5));
        plugin.closeLoading(page, args());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, got.get(0).getIntExtra("count", -1));
        assertEquals("brivario.project.rentalhouse.app.landlord.FDHLOADOK", got.get(1).getAction());

        plugin.requestImagePermission(page, args("perm"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("window.pluginCallback&&pluginCallback(\"perm\",\"false\",1,false)", js());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        plugin.requestImagePermission(page, args("perm2"));
        assertEquals("window.pluginCallback&&pluginCallback(\"perm2\",\"true\",1,false)", js());
    }
}

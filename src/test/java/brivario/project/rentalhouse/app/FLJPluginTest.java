/*
 * Checks FLJPlugin's bridge methods against a page backed by a WebView. Each call is made with a
 * callback id and JSON arguments, the test taps the dialogs or popups the call opens, and the
 * result is read as the last JavaScript evaluated on the WebView. That string is compared with one
 * built by callback. TestServer provides the HTTP side for uploads and shares.
 */
package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView web = new WebView(activity);
    private final IWebview page = new IWebview() {
        public Activity getActivity() { return activity; }
        public View obtainWebview() { return web; }
    };

    /**
     * Idles the main looper first because the page's JavaScript is posted there; returns null
     * while nothing has been evaluated.
     */
    private String js() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * message is inserted as raw JavaScript, so string results carry their own quotes. Example:
     * callback("viewer", "\"1\"", true) gives
     * window.pluginCallback&&pluginCallback("viewer","1",1,true).
     */
    private static String callback(String id, String message, boolean keep) {
        return "window.pluginCallback&&pluginCallback(\"" + id + "\"," + message + ",1," + keep + ")";
    }

    /**
     * Wraps the arguments as a JSON array, so args(5) gives [5] and args() gives an empty array.
     */
    private static JSONArray args(Object... a) {
        return new JSONArray(Arrays.asList(a));
    }

    @Test
    public void uploadAnswersEachPictureInOrderThenClosesTheDialog() throws Exception {
        TestServer.start();
        File png = TestServer.png(activity.getCacheDir());
        // The middle path does not exist, so it is the one expected to fail while the two copies
        // of the same PNG upload.
        plugin.PNGuploadFun(page, args("up", "", "{imgPath:" + args(png.getPath(), "/no/such.png", png.getPath()) + "}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A single callback carries all three results, so the test waits for it to appear.
        TestServer.await(() -> js() != null);
        String url = "\\{\"picUrl\":\"" + Config.getApiUrl() + "picture/\\d+\",\"picStatus\":0}";
        // Slashes escaped in the JSON output are turned back into plain ones, and the callback's
        // parentheses are escaped because the whole string serves as a regular expression. The
        // expected array keeps list order, and the missing file gets picStatus 2 with no picUrl.
        assertTrue(js(), js().replace("\\/", "/").matches(callback("up", "\\[" + url + ",\\{\"picStatus\":2}," + url + "]", false)
                .replace("(", "\\(").replace(")", "\\)")));
        // The loading dialog shown during the uploads must be closed once the callback is sent.
        assertFalse(loading.isShowing());
    }

    @Test
    public void userInfoAndAreaComeFromTheStoredUserAndSettings() {
        DbHelper.put(DbHelper.db(), "user", "me", null, RoomDataTest.json("{nickName:'老王',area:'杭州'}", UserInfo.class));
        // commit writes synchronously, so the plugin sees these values on the next call.
        Config.getSharedPreferences().edit().putString("accessToken", "t1").putString("country", "中国").putString("province", "浙江")
                .putString("city", "杭州").putString("district", "西湖").commit();
        String user = plugin.GetUserInfo(page, args());
        // The id field carries the stored accessToken t1, and sysVersion carries 10.3.1.
        assertTrue(user, user.contains("\"name\":\"老王\"") && user.contains("\"id\":\"t1\"") && user.contains("\"sysVersion\":\"10.3.1\""));
        // The area joins country, province, city and district, in that order, with commas.
        assertEquals("{\"area\":\"中国,浙江,杭州,西湖\"}", plugin.getUserArea(page, args()));
    }

    @Test
    public void shareItemsReachWeChatAndQQ() throws Exception {
        ApiServer server = TestServer.start();
        server.pictures.add(Files.readAllBytes(TestServer.png(activity.getCacheDir()).toPath()));
        // The image URL is built from the picture list's size after the add, so it names the PNG
        // just stored.
        plugin.share(page, args("cb", "", "{title:'a',image:'" + Config.getApiUrl() + "picture/" + server.pictures.size() + "',url:'http://localhost/h/2'}"));
        TestServer.top().findViewById(R.id.tv_send_wx).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Keeps the thumbnail sent for the downloaded picture so it can be compared with the icon
        // later.
        byte[] picture = shadowOf(activity).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata");
        // The image is empty, and the thumbnail checks below expect the launcher icon to be used
        // in its place.
        String content = "{title:'房源',image:'',url:'http://localhost/h/1',type:1,descri:'两室一厅'}";
        plugin.share(page, args("cb", "", content));
        TestServer.top().findViewById(R.id.tv_send_wxf).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals("房源", wx.getStringExtra("_wxobject_title"));
        // Scene 1 is the WeChat timeline, reached through tv_send_wxf.
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        WXMediaMessage icon = new WXMediaMessage();
        icon.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
        assertArrayEquals(icon.thumbData, wx.getByteArrayExtra("_wxobject_thumbdata"));
        // The downloaded picture's thumbnail must differ from the icon's, which shows the first
        // share really used the picture.
        assertFalse(Arrays.equals(icon.thumbData, picture));
        plugin.share(page, args("cb", "", content));
        TestServer.top().findViewById(R.id.tv_send_qq).performClick();
        // In this environment the QQ item ends in the 分享失败 toast.
        TestServer.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsAnswerTheirButtons() {
        plugin.actionSheet(page, args("sheet", "{buttons:[{title:'编辑'},{title:'删除',style:'destructive'}]}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The view tagged 1 is expected to report index 2, and the sheet must be closed after the
        // tap.
        sheet.getWindow().getDecorView().findViewWithTag(1).performClick();
        assertEquals(callback("sheet", "{\"index\":2}", false), js());
        assertFalse(sheet.isShowing());
        plugin.showAlert(page, args("alert", "已保存", "提示", "知道了"));
        // Tapping the alert's negative button reports an empty string to its callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(callback("alert", "\"\"", false), js());
    }

    @Test
    public void imageViewerReportsOperationsAndShowsWaiting() throws Exception {
        plugin.showImagesInWindow(page, args("viewer", "{curIndex:1,images:['http://localhost:1/a','http://localhost:1/b']}"));
        Robolectric.buildActivity(ViewBigImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ViewBigImageActivity.tv_operation.performClick();
        // The operation tap reports the current index 1 with keep true, unlike the other callbacks
        // checked in this class.
        assertEquals(callback("viewer", "\"1\"", true), js());
        // After this call, child 1 of ll_operation is expected to report "1".
        plugin.photoBrowsersAction(page, args("ops", "{title:'图片',buttons:[{title:'保存'},{title:'删除'}]}"));
        ((ViewGroup) TestServer.top().findViewById(R.id.ll_operation)).getChildAt(1).performClick();
        assertEquals(callback("ops", "\"1\"", false), js());
        // showWaiting opens a dialog that closeWaiting must close again.
        plugin.showWaiting(page, args("正在保存"));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        plugin.closeWaiting(page, args());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void broadcastsAndPermissions() {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("brivario.project.rentalhouse.app.landlord.FDHLOADOK");
        filter.addAction("brivario.project.rentalhouse.app.common.Constants.FdhCount");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i); }
        }, filter);
        plugin.setRedCount(page, args(5));
        plugin.closeLoading(page, args());
        // js() is called here only to idle the main looper, where the local broadcasts are
        // delivered.
        js();
        // setRedCount sends FdhCount with the count extra, and closeLoading then sends FDHLOADOK,
        // in that order.
        assertEquals(5, got.get(0).getIntExtra("count", -1));
        assertEquals("brivario.project.rentalhouse.app.landlord.FDHLOADOK", got.get(1).getAction());

        plugin.requestImagePermission(page, args("perm"));
        // Robolectric grants no permissions by default, so after the positive tap the callback
        // reports "false".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(callback("perm", "\"false\"", false), js());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the three permissions granted, the callback reports "true" without any dialog to
        // tap.
        plugin.requestImagePermission(page, args("perm2"));
        assertEquals(callback("perm2", "\"true\"", false), js());
    }
}

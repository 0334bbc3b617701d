/*
 * Clicks each share target of a shown ShareFunctionPopView and reads the intent it starts from the
 * application's shadow. The targets are SMS, WeChat chat, WeChat moments, QQ and an extra item.
 * Every tap must dismiss the popup. For SMS, moments and QQ it also waits for the server's log
 * list to grow, so lastLog then holds that share's entry. The WeChat chat tap does not wait for a
 * log. setUp shows a fresh popup on a new activity before each test.
 */
package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import apiserver.ApiServer;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.widgets.popupWindow.ShareFunctionPopView;

@RunWith(RobolectricTestRunner.class)
public class ShareFunctionPopViewTest {
    private ApiServer server;
    private Activity activity;
    private ShareFunctionPopView pop;
    /**
     * Collects the activities started anywhere in the application, which is where the popup's
     * intents land.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pop = new ShareFunctionPopView(activity, "分享账单", "");
        pop.showPopupWindow(activity.getWindow().getDecorView(), 0, 0);
    }

    private Intent tap(int id, boolean logged) throws Exception {
        // The count is taken before the click so that the wait can detect the one new log entry.
        int logs = server.logs.size();
        pop.getContentView().findViewById(id).performClick();
        assertFalse(pop.isShowing());
        if (logged) TestServer.await(() -> server.logs.size() > logs);
        return app.getNextStartedActivity();
    }

    @Test
    public void smsGoesToEveryCustomerWithAPhone() throws Exception {
        // The blank phone is skipped. The other numbers are joined with a ";" after each one, as
        // the address check below shows.
        pop.setSmsContent(Arrays.asList(customer("13800000001"), customer(" "), customer("13800000002")), "本月房租 1500 元", null);
        Intent sms = tap(R.id.tv_send_sms, true);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800000001;13800000002;", sms.getStringExtra("address"));
        assertEquals("本月房租 1500 元", sms.getStringExtra("sms_body"));
        assertTrue(TestServer.lastLog().contains("短信分享"));
    }

    @Test
    public void wechatSharesTextWithoutUrlAndMomentsAWebpage() throws Exception {
        // With no URL, WeChat gets plain text, sent to scene 0, the chat.
        pop.setWXContent("账单", "本月房租 1500 元", null, null, "发微信");
        Intent text = tap(R.id.tv_send_wx, false);
        assertEquals("com.tencent.mm", text.getComponent().getPackageName());
        assertEquals("本月房租 1500 元", text.getStringExtra("_wxtextobject_text"));
        assertEquals(0, text.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        pop.setWXContent("账单", "本月房租", "http://localhost/bill/1", null, null);
        // The popup must be shown again because every tap dismisses it.
        pop.showPopupWindow(activity.getWindow().getDecorView(), 0, 0);
        Intent page = tap(R.id.tv_send_wxf, true);
        assertEquals("账单", page.getStringExtra("_wxobject_title"));
        assertEquals("http://localhost/bill/1", page.getStringExtra("_wxwebpageobject_webpageUrl"));
        // A webpage goes to scene 1, the moments. A thumbnail is sent even though no image
        // argument was given.
        assertEquals(1, page.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(page.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        assertTrue(TestServer.lastLog().contains("微信分享"));
    }

    @Test
    public void qqGetsTheWebpageAndTheExtraItemItsCallback() throws Exception {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // QQ is registered with a SEND filter for text/plain so that the package manager resolves
        // it and the popup can target its package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, send);
        pop.setQQContent("账单", "本月房租", "http://localhost/bill/1", "http://localhost/i.png", null);
        Intent intent = tap(R.id.tv_send_qq, true);
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        // QQ receives one text: the content, a space, then the URL.
        assertEquals("本月房租 http://localhost/bill/1", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TestServer.lastLog().contains("QQ分享"));

        View[] clicked = new View[1];
        // showWjz shows the extra item. Its click goes to the listener given by setItemViewClick,
        // passing the clicked view, and it closes the popup.
        pop.showWjz();
        pop.setItemViewClick(v -> clicked[0] = v);
        pop.showPopupWindow(activity.getWindow().getDecorView(), 0, 0);
        View wjz = pop.getContentView().findViewById(R.id.tv_send_wjz);
        wjz.performClick();
        assertSame(wjz, clicked[0]);
        assertFalse(pop.isShowing());
    }

    private static Customer customer(String phone) {
        Customer c = new Customer();
        c.setPhone(phone);
        return c;
    }
}

/*
 * Sends text or a webpage card to WeChat through the open SDK, to a chat or to the timeline. The
 * content types are inner classes, so they are created from a manager instance, and the manager
 * registers the app id each time it is built.
 */
package brivario.project.rentalhouse.app.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import brivario.project.rentalhouse.app.R;

/**
 * 微信分享：文字或网页，发给好友（0）或朋友圈（1）
 */
public class WeixinShareManager {
    private final IWXAPI api;

    private WeixinShareManager(Context context) {
        // The app id comes from resources and is used both to create the API and to register the
        // app, so the two stay equal.
        String appId = context.getString(R.string.wx_app_id);
        // The application context is passed so the API never holds an activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static WeixinShareManager getInstance(Context context) {
        return new WeixinShareManager(context);
    }

    /**
     * @param shareType 0 微信好友，1 朋友圈
     */
    public void shareByWeixin(ShareContent content, int shareType) {
        WXMediaMessage msg;
        // A webpage becomes a WXWebpageObject with title and optional thumbnail; anything else is
        // sent as text.
        if (content instanceof ShareContentWebpage) {
            ShareContentWebpage page = (ShareContentWebpage) content;
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = page.url;
            msg = new WXMediaMessage(obj);
            msg.title = page.title;
            // Thumbnail is optional; ImageUtils.shareWxImage can supply one no larger than 150
            // pixels per side.
            if (page.thumb != null) msg.setThumbImage(page.thumb);
        } else {
            WXTextObject obj = new WXTextObject();
            obj.text = content.description;
            msg = new WXMediaMessage(obj);
        }
        // Set for both branches, so a text share carries its text as both body and description.
        msg.description = content.description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag of each request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 selects the timeline; 0 or any other value, such as 2, sends to a chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Its constructor is package-private, so outside code builds ShareContentText or
     * ShareContentWebpage.
     */
    public class ShareContent {
        final String description;

        ShareContent(String description) {
            this.description = description;
        }
    }

    public class ShareContentText extends ShareContent {
        public ShareContentText(String text) {
            super(text);
        }
    }

    public class ShareContentWebpage extends ShareContent {
        private final String title, url;
        private final Bitmap thumb;

        public ShareContentWebpage(String title, String description, String url, Bitmap thumb) {
            super(description);
            this.title = title;
            this.url = url;
            this.thumb = thumb;
        }
    }
}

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
        String appId = context.getString(R.string.wx_app_id);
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
        WXMediaMessage msg = content.message();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public abstract class ShareContent {
        abstract WXMediaMessage message();
    }

    public class ShareContentText extends ShareContent {
        private final String text;

        public ShareContentText(String text) {
            this.text = text;
        }

        @Override
        WXMediaMessage message() {
            WXTextObject obj = new WXTextObject();
            obj.text = text;
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.description = text;
            return msg;
        }
    }

    public class ShareContentWebpage extends ShareContent {
        private final String title, description, url;
        private final Bitmap thumb;

        public ShareContentWebpage(String title, String description, String url, Bitmap thumb) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumb = thumb;
        }

        @Override
        WXMediaMessage message() {
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.title = title;
            msg.description = description;
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            return msg;
        }
    }
}

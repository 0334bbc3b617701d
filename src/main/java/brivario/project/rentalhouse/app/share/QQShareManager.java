/*
 * Shares a webpage to QQ by sending a plain-text ACTION_SEND Intent pinned to the QQ package, then
 * reports through an optional callback.
 */
package brivario.project.rentalhouse.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ 分享。QQ 的 SDK 不可得，网页的标题、描述、链接和图片地址以分享 Intent 交给 QQ 应用
 */
public class QQShareManager {
    private QQShareResponse response;

    /**
     * Each call builds a fresh manager and ignores context, so a callback set on one instance
     * never fires for another.
     */
    public static QQShareManager getInstance(Context context) {
        return new QQShareManager();
    }

    public void setOnQQShareResponse(QQShareResponse response) {
        this.response = response;
    }

    /**
     * 交给 QQ 后回应 0，没有安装 QQ 时回应 2
     */
    public void shareByQQ(Activity activity, ShareContentWebpage content, int type) {
        // EXTRA_TEXT joins description and url with one space; description "A" and url "u" give "A
        // u".
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq")
                .putExtra(Intent.EXTRA_SUBJECT, content.title)
                .putExtra(Intent.EXTRA_TEXT, content.description + " " + content.url)
                .putExtra("image_url", content.imageUrl);
        // resolveActivity returns null when no activity in that package accepts the Intent, which
        // is taken to mean QQ is absent.
        boolean installed = intent.resolveActivity(activity.getPackageManager()) != null;
        if (installed) {
            activity.startActivity(intent);
        }
        if (response != null) {
            // Code 0 only means the Intent was started, not that the user finished sharing.
            response.respCode(installed ? 0 : 2);
        }
    }

    /**
     * Inner non-static class, so instances need a manager: manager.new ShareContentWebpage(...).
     */
    public class ShareContentWebpage {
        private final String title, description, url, imageUrl;

        public ShareContentWebpage(String title, String description, String url, String imageUrl) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.imageUrl = imageUrl;
        }
    }

    public interface QQShareResponse {
        void respCode(int code);
    }
}

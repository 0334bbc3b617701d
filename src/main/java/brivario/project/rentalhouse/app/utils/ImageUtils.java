/*
 * Downloads images synchronously and makes small thumbnails for WeChat shares.
 */
package brivario.project.rentalhouse.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
    /** 下载图片，失败时为 null */
    public static Bitmap getBitmap(String url) {
        // Blocking network read on the calling thread; on Android's main thread it throws, which
        // the catch turns into null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** 下载图片并缩成微信分享的缩略图（边长不超过 150），失败时为 null */
    public static Bitmap shareWxImage(String url) {
        Bitmap b = getBitmap(url);
        if (b == null) return null;
        // Scale fits the longer side to 150 and never enlarges: 600x400 gives 0.25 and 150x100,
        // while 100x80 keeps scale 1.
        float scale = Math.min(1f, 150f / Math.max(b.getWidth(), b.getHeight()));
        // Math.max keeps each side at least 1: for 3000x2 the height 2 × 0.05 rounds to 0 and
        // becomes 1.
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)), Math.max(1, Math.round(b.getHeight() * scale)), true);
    }
}

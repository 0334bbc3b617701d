/*
 * Sends one blocking POST per picture, in list order, and records each result on the Picture
 * itself, so the caller reads outcomes from its own list. The final notifications go out even when
 * every upload failed, so receivers must check each upLoadStatus.
 */
package brivario.project.rentalhouse.app.widgets.wxyt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import brivario.project.rentalhouse.app.appapi.AppApi;
import brivario.project.rentalhouse.app.common.AppUtils;
import brivario.project.rentalhouse.app.entity.Picture;

/**
 * 图片上传（在后台线程调用 upLoad）：没有地址的图片传到服务器，记下地址和状态，传完后发本地广播 UploadAll 并通知 handler
 */
public class WanXiangUtils {
    private final List<Picture> pictures;
    private final Handler handler;
    private final Context context;
    /** 房东利器页面的图片，存到服务器的 fdh 目录 */
    private boolean fdh;

    public WanXiangUtils(List<Picture> pictures, Handler handler, Context context) {
        this.pictures = pictures;
        this.handler = handler;
        // Only the application context is kept, so this object holds on to no Activity.
        this.context = context.getApplicationContext();
    }

    public void setFdh(boolean fdh) {
        this.fdh = fdh;
    }

    public void upLoad() {
        for (Picture p : pictures) {
            // Skips pictures already uploaded, meaning status 0 with a URL; status 2 or a missing
            // URL is tried again.
            if (p.upLoadStatus == 0 && p.getWxutUrl() != null) continue;
            AppApi.AppApiResponse r = null;
            try {
                r = AppApi.post("picture/upload" + (fdh ? "?dir=fdh" : ""), "image/*", Files.readAllBytes(new File(p.getPath()).toPath()));
            } catch (Exception e) {
                // 读不到文件：这张图片上传失败
            }
            // Success needs returnCode 200. The URL is then read from the url field of the
            // response JSON, and status 0 marks success while 2 marks failure, including an
            // unreadable file that left r null.
            boolean ok = r != null && r.returnCode == 200;
            if (ok) p.setWxutUrl(AppUtils.getStrByJson(r.content, "url"));
            p.upLoadStatus = ok ? 0 : 2;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("brivario.project.rentalhouse.app.common.Constants.UploadAll"));
        if (handler != null) handler.sendEmptyMessage(0);
    }
}

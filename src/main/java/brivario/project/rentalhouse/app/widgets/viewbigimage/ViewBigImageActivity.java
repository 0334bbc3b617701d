/*
 * Shows a list of Pictures one at a time with an index such as 2/5, loading each bitmap from its
 * getWxutUrl on a background thread. The static fields point at the most recently created instance
 * so other code can reach its operation button.
 */
package brivario.project.rentalhouse.app.widgets.viewbigimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.utils.ImageUtils;

/**
 * 看大图：extras images（图片列表）、position（起始序号）、from（1 为房东利器页面，显示操作按钮）。
 * 点图片翻到下一张，操作按钮发本地广播 fdhPhotoOperation，带当前序号 current
 */
public class ViewBigImageActivity extends Activity {
    public static Activity activity;
    public static TextView tv_operation;
    private List<Picture> images;
    private int position;
    private ImageView iv_image;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_big_image);
        // Overwritten on every onCreate, so these statics hold the latest instance only.
        activity = this;
        tv_operation = findViewById(R.id.tv_operation);
        iv_image = findViewById(R.id.iv_image);
        tv_index = findViewById(R.id.tv_index);
        images = (List<Picture>) getIntent().getSerializableExtra("images");
        // Any from value other than 1, including the missing-extra default 0, hides the operation
        // button.
        tv_operation.setVisibility(getIntent().getIntExtra("from", 0) == 1 ? View.VISIBLE : View.GONE);
        tv_operation.setOnClickListener(v -> LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("fdhPhotoOperation").putExtra("current", position)));
        // Wraps to the first image: with 3 images, a tap on index 2 shows (2 + 1) % 3 = 0.
        iv_image.setOnClickListener(v -> show((position + 1) % images.size()));
        show(getIntent().getIntExtra("position", 0));
    }

    private void show(int p) {
        // position is set before the load starts so that the UI-thread check below can spot stale
        // results.
        position = p;
        tv_index.setText((p + 1) + "/" + images.size());
        iv_image.setImageBitmap(null);
        String url = images.get(p).getWxutUrl();
        new Thread(() -> {
            Bitmap bitmap = ImageUtils.getBitmap(url);
            runOnUiThread(() -> {
                // Applies the bitmap only if the user has not moved on; if the user taps from 0 to
                // 1 before image 0 arrives, position is already 1 and the late bitmap is dropped.
                if (position == p) iv_image.setImageBitmap(bitmap);
            });
        }).start();
    }
}

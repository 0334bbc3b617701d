/*
 * Picture list editor for a room. show redraws every row from pictures each time the list changes:
 * a thumbnail, an upload status and a delete link, with an add link at the end. A picked image is
 * copied into the cache directory, added with status 1 and handed to WanXiangUtils on a new
 * thread. Any message that reaches handler redraws the list, so status changes appear. Finishing
 * returns the current list, changed or not.
 */
package brivario.project.rentalhouse.app.activity.house;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.utils.Tools;
import brivario.project.rentalhouse.app.widgets.wxyt.WanXiangUtils;

/**
 * 房间图片：extras pictureList、maxNum。添加手机上选的图片并上传，删除图片；完成时返回 pictureList。
 * isChange 记下是否改过
 */
public class PictureListActivity extends BaseActivity {
    /**
     * Static, so it outlives this screen and is shared by all instances; the shown code only ever
     * sets it to true, when a picture is added or deleted.
     */
    public static boolean isChange;
    /**
     * Request code for the system picker, handled in this class's own onActivityResult; no
     * BaseActivity callback is stored for it.
     */
    private static final int PICK = 1;
    private ArrayList<Picture> pictures;
    private int maxNum;
    private LinearLayout ll_form;
    /**
     * Runs on the main looper, so a message posted from the upload thread redraws the views on the
     * UI thread; the message content is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        show();
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initHead();
        tv_head_middle.setText("房间图片");
        btn_head_right.setText("完成");
        ll_form = findViewById(R.id.ll_form);
        List<Picture> given = (List<Picture>) getIntent().getSerializableExtra("pictureList");
        // A copy, so deletions here leave the caller's list as it was.
        pictures = given == null ? new ArrayList<>() : new ArrayList<>(given);
        // Up to 9 pictures when the extra is missing.
        maxNum = getIntent().getIntExtra("maxNum", 9);
        btn_head_right.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("pictureList", pictures));
            finish();
        });
        show();
    }

    private void show() {
        ll_form.removeAllViews();
        for (Picture p : pictures) {
            LinearLayout row = new LinearLayout(this);
            ImageView thumb = new ImageView(this);
            // A picture without a local path shows an empty thumbnail; decodeFile also returns
            // null for an unreadable file.
            thumb.setImageBitmap(p.getPath() == null ? null : BitmapFactory.decodeFile(p.getPath()));
            row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
            TextView status = new TextView(this);
            // Status 0 reads 已上传 and 1 reads 上传中; every other value reads 上传失败.
            status.setText(p.upLoadStatus == 0 ? "已上传" : p.upLoadStatus == 1 ? "上传中" : "上传失败");
            row.addView(status, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(this);
            delete.setText("删除");
            delete.setOnClickListener(v -> {
                // Removes the object this row was built for, then redraws.
                pictures.remove(p);
                isChange = true;
                show();
            });
            row.addView(delete);
            ll_form.addView(row);
        }
        TextView add = new TextView(this, null, 0, R.style.PopItem);
        // For example, 3 pictures with the default limit read 添加图片 3/9.
        add.setText("添加图片 " + pictures.size() + "/" + maxNum);
        add.setOnClickListener(v -> {
            // At or above maxNum the picker is not opened; with 9 of 9 the toast reads 最多9张图片.
            if (pictures.size() >= maxNum) {
                Tools.Toast_S(this, "最多" + maxNum + "张图片");
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
            }
        });
        ll_form.addView(add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) return;
        // The name carries the current millisecond time, so each pick gets its own file.
        File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // The content URI is copied to a real file because thumbnails are decoded from a path.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Tools.Toast_S(this, "读取图片失败");
            // When the copy fails, no picture is added.
            return;
        }
        Picture p = new Picture();
        p.setPath(file.getPath());
        // Marked as uploading before the thread starts, so the first redraw shows 上传中.
        p.upLoadStatus = 1;
        pictures.add(p);
        isChange = true;
        show();
        new Thread(() -> new WanXiangUtils(Collections.singletonList(p), handler, this).upLoad()).start();
    }
}

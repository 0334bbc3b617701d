/*
 * Builds and reads the room form widgets. Highlights and requirements are drawn as one CheckBox
 * per entry in a FlexboxLayout, and reading back takes the text of the checked boxes, so a tag's
 * label is the only data kept between drawing and reading. Equipment rows are read from the key
 * and value fields of each child row. The picture summary shows a count and the first picture's
 * thumbnail.
 */
package brivario.project.rentalhouse.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.entity.HighLights;
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.entity.Require;
import brivario.project.rentalhouse.app.entity.RoomHighLights;
import brivario.project.rentalhouse.app.entity.RoomItem;
import brivario.project.rentalhouse.app.entity.RoomRequire;

/**
 * 房间表单的图片、配置、特色和要求
 */
public class RoomUtils {
    /** 图片张数和第一张的缩略图（没有本地文件时为应用图标） */
    public static void createImages(ImageView iv, TextView tvNum, List<Picture> pictures) {
        // A null list counts as 0, giving 0张 and the app icon.
        int n = pictures == null ? 0 : pictures.size();
        tvNum.setText(n + "张");
        // Only the first picture is decoded; a missing path and an unreadable file both fall back
        // to the icon.
        Bitmap thumb = n == 0 || pictures.get(0).getPath() == null ? null : BitmapFactory.decodeFile(pictures.get(0).getPath());
        if (thumb != null) {
            iv.setImageBitmap(thumb);
        } else {
            iv.setImageResource(R.drawable.ic_launcher);
        }
    }

    public static void createHighLights(Context context, FlexboxLayout fbl, List<HighLights> list, boolean editable) {
        // Cleared first, so calling again redraws rather than appends.
        fbl.removeAllViews();
        for (HighLights h : list) tag(fbl, h.getHighLightName(), h.isChecked(), editable);
    }

    public static void createRequires(Context context, FlexboxLayout fbl, List<Require> list, boolean editable) {
        fbl.removeAllViews();
        for (Require r : list) tag(fbl, r.getRequireName(), r.isChecked(), editable);
    }

    /**
     * With editable false the boxes are disabled, so the user can see the ticks but not change
     * them.
     */
    private static void tag(FlexboxLayout fbl, String name, boolean checked, boolean editable) {
        CheckBox tag = new CheckBox(fbl.getContext());
        tag.setText(name);
        tag.setChecked(checked);
        tag.setEnabled(editable);
        fbl.addView(tag);
    }

    private static List<String> checked(FlexboxLayout fbl) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fbl.getChildCount(); i++) {
            // Every child is cast to CheckBox, so the layout must hold only tags added by tag.
            CheckBox tag = (CheckBox) fbl.getChildAt(i);
            // Names come back in layout order; a name listed twice comes back twice if both boxes
            // are checked.
            if (tag.isChecked()) names.add(tag.getText().toString());
        }
        return names;
    }

    public static List<RoomHighLights> getHighLightses(FlexboxLayout fbl) {
        List<RoomHighLights> list = new ArrayList<>();
        for (String name : checked(fbl)) {
            RoomHighLights h = new RoomHighLights();
            // Only the name is set; the other RoomHighLights fields keep their defaults.
            h.setLightName(name);
            list.add(h);
        }
        return list;
    }

    public static List<RoomRequire> getRequires(FlexboxLayout fbl) {
        List<RoomRequire> list = new ArrayList<>();
        for (String name : checked(fbl)) {
            RoomRequire r = new RoomRequire();
            // Likewise, only the name is set.
            r.setRequireName(name);
            list.add(r);
        }
        return list;
    }

    /** 配置行（item_house_room_item）的名称和值 */
    public static List<RoomItem> getEquipments(LinearLayoutCompat ll) {
        List<RoomItem> list = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Each child must contain EditTexts with ids tv_item_key and tv_item_value; every row
            // is returned, including rows with empty text.
            View row = ll.getChildAt(i);
            RoomItem item = new RoomItem();
            item.setItemName(((EditText) row.findViewById(R.id.tv_item_key)).getText().toString());
            item.setItemValue(((EditText) row.findViewById(R.id.tv_item_value)).getText().toString());
            list.add(item);
        }
        return list;
    }

    /** 如 2室1厅1卫 */
    public static String getRoomType(int bedroom, int livingroom, int toilets) {
        // getRoomType(3, 2, 2) gives 3室2厅2卫; the numbers are printed as given.
        return bedroom + "室" + livingroom + "厅" + toilets + "卫";
    }
}

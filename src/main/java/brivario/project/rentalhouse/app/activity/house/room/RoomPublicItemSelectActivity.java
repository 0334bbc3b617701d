/*
 * Multi-choice list of the room_public_items names. The confirm button turns the checked rows into
 * RoomPublicItems with only their names set and returns them.
 */
package brivario.project.rentalhouse.app.activity.house.room;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.entity.RoomPublicItem;

/**
 * 选择房间配置（R.array.room_public_items），返回选中的 RoomPublicItems
 */
public class RoomPublicItemSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initHead();
        tv_head_middle.setText("选择配置");
        btn_head_right.setText(R.string.dlg_bt_confirm);
        // Row positions match indexes into names because the adapter shows this same array.
        String[] names = getResources().getStringArray(R.array.room_public_items);
        ListView list = findViewById(R.id.lv_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        btn_head_right.setOnClickListener(v -> {
            ArrayList<RoomPublicItem> items = new ArrayList<>();
            // The result keeps the array order, whatever order the rows were checked in; with
            // nothing checked, an empty list is returned.
            for (int i = 0; i < names.length; i++) {
                if (list.isItemChecked(i)) {
                    RoomPublicItem item = new RoomPublicItem();
                    item.setItemName(names[i]);
                    items.add(item);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("RoomPublicItems", items));
            finish();
        });
    }
}

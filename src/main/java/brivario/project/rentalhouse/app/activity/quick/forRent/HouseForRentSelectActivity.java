/*
 * Lists saved houses by name and returns the tapped House. The right button is hidden, so tapping
 * a row is the only way to return a result, and back returns none.
 */
package brivario.project.rentalhouse.app.activity.quick.forRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.dao.HouseDao;
import brivario.project.rentalhouse.app.entity.House;

/**
 * 选择招租的房源：列出已保存的房源，返回选中的 house
 */
public class HouseForRentSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initHead();
        tv_head_middle.setText("选择房源");
        btn_head_right.setVisibility(View.GONE);
        List<House> houses = HouseDao.getList();
        List<String> names = new ArrayList<>();
        // names is built from houses in the same order, so a row position is also an index into
        // houses.
        for (House house : houses) names.add(house.getHouseName());
        ListView list = findViewById(R.id.lv_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("house", houses.get(position)));
            finish();
        });
    }
}

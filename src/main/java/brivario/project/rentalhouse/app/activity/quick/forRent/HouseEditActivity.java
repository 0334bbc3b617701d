/*
 * Form for a new house: a name field and a spinner of house type names. Saving builds a House with
 * a fresh random id and returns it; nothing is stored here.
 */
package brivario.project.rentalhouse.app.activity.quick.forRent;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.UUID;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.entity.House;

/**
 * 新建房源：名称和类型；返回 house（单独录入，manageType 1）
 */
public class HouseEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initHead();
        tv_head_middle.setText("新建房源");
        btn_head_right.setText(R.string.save);
        EditText name = addField("房源名称", "");
        Spinner type = new Spinner(this);
        type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Config.getHouseTypeNames()));
        ((LinearLayout) findViewById(R.id.ll_form)).addView(type);
        btn_head_right.setOnClickListener(v -> {
            House house = new House();
            house.setId(UUID.randomUUID().toString());
            // An empty name is accepted.
            house.setHouseName(name.getText().toString());
            // Types are numbered from 1 in the order of getHouseTypeNames, so the first name gives
            // 1 and the third gives 3.
            house.setHouseType(type.getSelectedItemPosition() + 1);
            // Always 1 for houses made on this screen.
            house.setManageType(1);
            setResult(RESULT_OK, new Intent().putExtra("house", house));
            finish();
        });
    }
}

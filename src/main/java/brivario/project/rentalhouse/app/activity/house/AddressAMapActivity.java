/*
 * Address form for a house, built as plain text fields on activity_form. It starts from the House
 * in the addressInfo extra, or a new one, and fills the fields. On save it writes the four values
 * back into that same House and returns it. The detailed address field is prefilled only from the
 * address extra, not from the House.
 */
package brivario.project.rentalhouse.app.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.entity.House;

/**
 * 房源地址。没有地图渲染，地址各项由用户填写，以 extras addressInfo、address、city 预填；
 * 返回 addressInfo（House）和 address
 */
public class AddressAMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initHead();
        tv_head_middle.setText("房源地址");
        btn_head_right.setText(R.string.save);
        House info = (House) getIntent().getSerializableExtra("addressInfo");
        House house = info != null ? info : new House();
        EditText province = addField("省", house.getProvince());
        // The house's own city wins; the city extra is used only when that is null.
        EditText city = addField("市", house.getCity() != null ? house.getCity() : getIntent().getStringExtra("city"));
        EditText district = addField("区", house.getDistrict());
        EditText address = addField("详细地址", getIntent().getStringExtra("address"));
        btn_head_right.setOnClickListener(v -> {
            house.setProvince(province.getText().toString());
            house.setCity(city.getText().toString());
            house.setDistrict(district.getText().toString());
            house.setAddress(address.getText().toString());
            // The address extra carries the same text that was just set as the House's address.
            setResult(RESULT_OK, new Intent().putExtra("addressInfo", house).putExtra("address", house.getAddress()));
            finish();
        });
    }
}

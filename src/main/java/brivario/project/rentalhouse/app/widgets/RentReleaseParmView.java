/*
 * Form for a room's numeric parameters, built in code as four rows of spinners and number fields.
 * Each spinner's selected position is the value it stands for, so setters take plain numbers and
 * getters return positions without conversion. setFloor, setHouseType and setPaymentNum rebuild
 * their adapters on every call, so they can be called again to reset or prefill the form.
 */
package brivario.project.rentalhouse.app.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brivario.project.rentalhouse.app.common.AppUtils;

/**
 * 房间参数：楼层（电梯、所在层、总层数）、户型（室、厅、卫）、收租周期（付、押）、租金和面积。
 * 各选择的序号即其数值，室、楼层、电梯和付的序号 0 表示未选
 */
public class RentReleaseParmView extends LinearLayout {
    /**
     * Field initializers run after the superclass constructor, so getContext is already valid when
     * these views are built.
     */
    private final Spinner sp_elv = spinner(), sp_floor = spinner(), sp_total = spinner(), sp_room = spinner(),
            sp_hall = spinner(), sp_toilet = spinner(), sp_rent_num = spinner(), sp_deposit = spinner();
    private final EditText et_rent = number(), et_area = number();

    public RentReleaseParmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row(sp_elv, sp_floor, sp_total);
        row(sp_room, sp_hall, sp_toilet);
        row(sp_rent_num, sp_deposit);
        row(et_rent, et_area);
        et_rent.setHint("租金(元/月)");
        et_area.setHint("面积(㎡)");
        // Starts every spinner on its first entry and leaves the rent and area fields blank.
        setFloor(0, 0, 0, 0, false);
        setHouseType(0, 0, 0);
        setPaymentNum(0, 0);
    }

    private Spinner spinner() {
        return new Spinner(getContext());
    }

    private EditText number() {
        EditText et = new EditText(getContext());
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return et;
    }

    private void row(View... views) {
        LinearLayout row = new LinearLayout(getContext());
        // Zero width with weight 1 splits each row evenly among its views.
        for (View v : views) row.addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
    }

    /** first（序号 0）之后是 from 到 to 的各数 */
    private static void fill(Spinner sp, int selected, String first, String format, int from, int to) {
        List<String> items = new ArrayList<>();
        if (first != null) items.add(first);
        for (int i = from; i <= to; i++) items.add(String.format(format, i));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(sp.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        // Clamps into range: 120 for a list of 100 entries selects 99, and a negative value
        // selects 0.
        sp.setSelection(Math.max(0, Math.min(selected, items.size() - 1)));
    }

    /** 批量录入的房源（isBulk）：电梯和总层数随房源不可改，所在层不超过 maxFloor */
    public void setFloor(int elv, int curFloor, int totalFloor, int maxFloor, boolean isBulk) {
        // Bulk houses cap floors at maxFloor; with maxFloor 0 only the placeholder remains.
        int top = isBulk ? maxFloor : 99;
        sp_elv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, Arrays.asList("电梯", "有电梯", "无电梯")));
        // Position 0 is the unselected placeholder, 1 with an elevator, 2 without; larger values
        // clamp to 2.
        sp_elv.setSelection(Math.min(elv, 2));
        fill(sp_floor, curFloor, "所在层", "%d层", 1, top);
        fill(sp_total, totalFloor, "总层数", "共%d层", 1, top);
        // Bulk houses take elevator and total floors from the house, so only the floor of the room
        // stays editable.
        sp_elv.setEnabled(!isBulk);
        sp_total.setEnabled(!isBulk);
    }

    public void setHouseType(int roomNum, int hallNum, int toiletNum) {
        fill(sp_room, roomNum, "室", "%d室", 1, 9);
        fill(sp_hall, hallNum, null, "%d厅", 0, 5);
        fill(sp_toilet, toiletNum, null, "%d卫", 0, 5);
    }

    public void setPaymentNum(int rentNum, int depositNum) {
        fill(sp_rent_num, rentNum, "付", "付%d", 1, 12);
        fill(sp_deposit, depositNum, null, "押%d", 0, 3);
    }

    public void setRent(double rent) {
        // Zero or negative values show as blank, which value() reads back as 0, so an unset amount
        // round-trips as 0.
        et_rent.setText(rent > 0 ? AppUtils.doble2Str2(rent) : "");
    }

    public void setArea(double area) {
        et_area.setText(area > 0 ? AppUtils.doble2Str2(area) : "");
    }

    /**
     * Empty or non-numeric text, including a lone ".", parses to 0 instead of throwing.
     */
    private static double value(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getRent() { return value(et_rent); }

    public double getArea() { return value(et_area); }

    public int getElvIndex() { return sp_elv.getSelectedItemPosition(); }

    public int getCurFloorIndex() { return sp_floor.getSelectedItemPosition(); }

    public int getTotalFloorIndex() { return sp_total.getSelectedItemPosition(); }

    public int getRoomNum() { return sp_room.getSelectedItemPosition(); }

    public int getHallNum() { return sp_hall.getSelectedItemPosition(); }

    public int getToiletNum() { return sp_toilet.getSelectedItemPosition(); }

    public int getRentNum() { return sp_rent_num.getSelectedItemPosition(); }

    public int getDepositNum() { return sp_deposit.getSelectedItemPosition(); }
}

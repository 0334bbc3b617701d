/*
 * Two-segment toggle built from two text views; tapping either one selects it, and the colors mark
 * the choice.
 */
package brivario.project.rentalhouse.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import brivario.project.rentalhouse.app.R;

/**
 * 两段选择：getSegSelect 为 0（左）或 1（右），选中的一段用主色
 */
public class SegmentView extends LinearLayout {
    /**
     * Built in field initializers, after the superclass constructor has set the context.
     */
    private final TextView left = segment(), right = segment();
    private boolean leftChecked;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(left);
        addView(right);
        left.setOnClickListener(v -> setLeftChecked(true));
        right.setOnClickListener(v -> setLeftChecked(false));
        // The left segment starts selected, so getSegSelect returns 0 until the user changes it.
        setLeftChecked(true);
    }

    private TextView segment() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so segment size varies with screen density.
        t.setPadding(32, 12, 32, 12);
        return t;
    }

    public void setText(String leftText, String rightText) {
        left.setText(leftText);
        right.setText(rightText);
    }

    public void setLeftChecked(boolean checked) {
        leftChecked = checked;
        // Context.getColor(int) requires API 23 or later.
        int on = getContext().getColor(R.color.main_color);
        left.setBackgroundColor(checked ? on : Color.WHITE);
        left.setTextColor(checked ? Color.WHITE : Color.GRAY);
        right.setBackgroundColor(checked ? Color.WHITE : on);
        right.setTextColor(checked ? Color.GRAY : Color.WHITE);
    }

    public int getSegSelect() {
        return leftChecked ? 0 : 1;
    }
}

/*
 * Draws a one-row legend: the view width is split into equal cells, one per SliceValue, each
 * holding a square in the slice colour followed by its label in dark grey.
 */
package brivario.project.rentalhouse.app.widgets.pieChartView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.widgets.pieChartView.utils.SliceValue;

/**
 * 饼图图例：每块一个色块加文字，从左到右排列
 */
public class BottomText extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SliceValue> list = new ArrayList<>();

    public BottomText(Context context) {
        super(context);
    }

    public BottomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then schedules a redraw.
     */
    public void setList(List<SliceValue> list) {
        this.list = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max keeps an empty list from dividing by zero. Example: width 360, four slices and
        // height 24 give cells 90 wide, squares 24 wide, text size 19.2 and labels starting 28.8
        // into each cell.
        float cell = getWidth() / (float) Math.max(1, list.size()), h = getHeight();
        paint.setTextSize(h * 0.8f);
        for (int i = 0; i < list.size(); i++) {
            SliceValue s = list.get(i);
            paint.setColor(s.getColor());
            canvas.drawRect(i * cell, 0, i * cell + h, h, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(s.getLabel(), i * cell + h * 1.2f, h * 0.8f, paint);
        }
    }
}

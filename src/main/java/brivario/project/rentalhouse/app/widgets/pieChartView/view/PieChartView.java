/*
 * Draws SliceValues as filled wedges of one pie, each wedge's angle being its share of the sum of
 * all values, laid in list order.
 */
package brivario.project.rentalhouse.app.widgets.pieChartView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.widgets.pieChartView.utils.SliceValue;

/**
 * 饼图：从 12 点方向起顺时针依次画出各块
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SliceValue> list = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 以新的数据重画 */
    public void fresh(List<SliceValue> list) {
        // Stores the caller's list rather than a copy and schedules onDraw.
        this.list = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (SliceValue s : list) total += s.getValue();
        // The pie fits a square of the smaller side anchored at the top-left corner, so a view
        // wider than it is tall leaves empty space on the right.
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        // Canvas angles start at 3 o'clock, so -90 begins at the top. Example: values 40, 32, 24
        // and 16 sum to 112 and sweep about 128.6, 102.9, 77.1 and 51.4 degrees.
        float start = -90;
        for (SliceValue s : list) {
            // A zero total gives every slice a zero sweep instead of dividing by zero, so nothing
            // visible is drawn.
            float sweep = total == 0 ? 0 : 360 * s.getValue() / total;
            paint.setColor(s.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}

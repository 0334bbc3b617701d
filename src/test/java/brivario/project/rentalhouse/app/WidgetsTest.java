/*
 * Renders the pie chart and its legend to bitmaps after AnimationPieChartListener finishes, and
 * checks which slice colour lands where. It also checks that both buttons of ApkEvaluatePopView
 * store a choice and close the popup. NATIVE graphics mode makes Robolectric really draw, which
 * pixel needs in order to read colours.
 */
package brivario.project.rentalhouse.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.utils.CalendarUtils;
import brivario.project.rentalhouse.app.widgets.pieChartView.utils.AnimationPieChartListener;
import brivario.project.rentalhouse.app.widgets.pieChartView.utils.SliceValue;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.BottomText;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.PieChartView;
import brivario.project.rentalhouse.app.widgets.popupWindow.ApkEvaluatePopView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rotationRedrawsChartAndLegendFromChosenSlice() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        List<SliceValue> list = new ArrayList<>();
        // Four equal values of 1, so each slice takes a quarter of the circle and of the legend.
        for (int c : colors) list.add(new SliceValue(1, c, "s"));
        PieChartView pie = new PieChartView(activity);
        BottomText legend = new BottomText(activity);
        pie.layout(0, 0, 100, 100);
        legend.layout(0, 0, 400, 20);
        new AnimationPieChartListener(pie, legend, true, 2, list).onAnimationEnd(null);
        // clockwise from 12 o'clock, and left to right: 2, 3, 0, 1
        assertEquals(Color.BLUE, pixel(pie, 75, 25));
        // On the 100×100 chart, (75, 25) is the top-right quarter, the first clockwise: slice 2,
        // blue. (75, 75) is the next: slice 3, yellow.
        assertEquals(Color.YELLOW, pixel(pie, 75, 75));
        assertEquals(Color.BLUE, pixel(legend, 5, 10));
        // In the 400-pixel legend, x = 5 falls in the first quarter (slice 2) and x = 305 in the
        // last (300–400, slice 1).
        assertEquals(Color.GREEN, pixel(legend, 305, 10));

        View other = new View(activity);
        other.layout(0, 0, 50, 50);
        // The same listener without a chart moves the 50-pixel-wide view to x = 50.
        new AnimationPieChartListener(other, false).onAnimationEnd(null);
        assertEquals(50f, other.getX(), 0);
    }

    @Test
    public void evaluatePopupStoresChoiceAndOpensMarket() {
        ApkEvaluatePopView pop = new ApkEvaluatePopView(activity);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        pop.getContentView().findViewById(R.id.tv_to_pj).performClick();
        // The evaluate button stores today's date with _1 under that key and opens the app's
        // market page. The other button stores _0 instead.
        assertEquals(CalendarUtils.getCurrentDate() + "_1", Config.getSharedPreferences().getString("10.3.1", null));
        assertFalse(pop.isShowing());
        assertEquals("market://details?id=brivario.project.rentalhouse.app",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        pop.getContentView().findViewById(R.id.tv_to_tc).performClick();
        assertEquals(CalendarUtils.getCurrentDate() + "_0", Config.getSharedPreferences().getString("10.3.1", null));
        assertFalse(pop.isShowing());
    }

    private static int pixel(View v, int x, int y) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }
}

/*
 * Holds one pie slice: a relative value, an ARGB colour int and a legend label, read by
 * PieChartView for the wedge and by BottomText for the legend.
 */
package brivario.project.rentalhouse.app.widgets.pieChartView.utils;

/**
 * 饼图的一块：数值、颜色和图例文字
 */
public class SliceValue {
    private float value;
    private int color;
    private String label;

    public SliceValue(float value, int color, String label) {
        this.value = value;
        this.color = color;
        this.label = label;
    }

    public float getValue() { return value; }

    public int getColor() { return color; }

    public String getLabel() { return label; }
}

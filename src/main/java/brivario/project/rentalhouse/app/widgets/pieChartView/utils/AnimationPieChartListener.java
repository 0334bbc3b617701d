/*
 * Finishes a pie chart animation in one of two modes, chosen by isRotate. In move mode it places
 * the view at an x equal to its own width. In rotate mode it reorders the slices to start at
 * currentFlag, then pushes that list to both the chart and the bottom legend.
 */
package brivario.project.rentalhouse.app.widgets.pieChartView.utils;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

import brivario.project.rentalhouse.app.widgets.pieChartView.view.BottomText;
import brivario.project.rentalhouse.app.widgets.pieChartView.view.PieChartView;

public class AnimationPieChartListener implements Animation.AnimationListener {
    private boolean isRotate;
    private BottomText bottomText;
    private View view;
    private int currentFlag;
    private List<SliceValue> list;

    public AnimationPieChartListener(View view, boolean isRotate) {
        this.view = view;
        this.isRotate = isRotate;
    }
    /**
     * Rotate mode reads list and bottomText, so a listener used with isRotate true needs this
     * constructor.
     */
    public AnimationPieChartListener(View view, BottomText bottomText, boolean isRotate, int currentFlag, List<SliceValue> list) {
       this(view,isRotate);
        this.currentFlag = currentFlag;
        this.list = list;
        this.bottomText=bottomText;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(!isRotate) {
            // The new x is the view's own width, so a 300 px wide view ends with its left edge at
            // 300. The y line keeps the vertical position as it is.
            view.setX(view.getWidth());
            view.setY(view.getY());
            view.clearAnimation();
        }else{
            //重新渲染图
            PieChartView pieChartView=(PieChartView)view;
            List<SliceValue> sliceValueList=new ArrayList<>();
            // These two loops rotate the list left by currentFlag: [A,B,C,D] with currentFlag 1
            // becomes [B,C,D,A]. currentFlag must lie from 0 to list.size().
            for (int i=currentFlag;i<list.size();i++){
                sliceValueList.add(list.get(i));
            }
            for (int i=0;i<currentFlag;i++){
                sliceValueList.add(list.get(i));
            }
            // The chart and the legend get the same rotated list, so their order matches.
            pieChartView.fresh(sliceValueList);
            bottomText.setList(sliceValueList);
            bottomText.invalidate();
            pieChartView.clearAnimation();
        }
    }
}

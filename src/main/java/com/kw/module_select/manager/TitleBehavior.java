/*
 * Moves a CoordinatorLayout child vertically in step with any RecyclerView sibling. The first call
 * records the RecyclerView's y and places the child at the largest translation. Each later call
 * adds the change in y to the translation and clamps it between 0 and that maximum.
 */
package com.kw.module_select.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class TitleBehavior extends CoordinatorLayout.Behavior<View> {
    //记录dependency最后一次Y的位置
    private float lastDependentY;
    //当前应该平移到的Y
    private float translationY;
    //能平移动的最大Y
    private float maxTranslationY;

    public TitleBehavior() {

    }

    public TitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1.依赖RecyclerView
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    /**
     * 2.依赖的控件位置改变会回调，在这里根据控件位置处理自定义逻辑
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        //获取rv的y
        float currY = dependency.getY();
        // A value of 0 marks the first call. A dependency at y 0 keeps it 0, so this setup runs
        // again on the next call.
        if (lastDependentY == 0) {
            lastDependentY = currY;
            //能平移动的最大Y
            maxTranslationY = currY / 2 - (child.getHeight() * 2);
            translationY = maxTranslationY;
            child.setTranslationY(maxTranslationY);
            return false;
        }
        //每次滚动一点点距离
        float diff = currY - lastDependentY;
        //记录
        lastDependentY += diff;

        //计算此时应该平移的距离
        translationY += diff;

        //如果平移距离小于0，则为0
        if (translationY <= 0) {
            translationY = 0;
        }
        //不能超越最大的Y
        if (translationY >= maxTranslationY) {
            translationY = maxTranslationY;
        }
        //设置y的移动
        child.setTranslationY(translationY);
        return true;
    }

}

/*
 * Behavior for a CoordinatorLayout child that depends on any ViewPager sibling. It caches the
 * height of the first SmartTabLayout found directly inside the first AppBarLayout child of the
 * parent. CoordinatorLayout asks layoutDependsOn before sending change callbacks, so the height is
 * usually cached before onDependentViewChanged uses it. When the ViewPager's top reaches the
 * child's height plus that height, the whole parent is scrolled to that offset.
 */
package com.kw.module_select.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class DetailBehavior extends CoordinatorLayout.Behavior<View> {
    //记录SmartTabLayout的高度
    private float tabLayoutHeight = 0;

    public DetailBehavior() {

    }

    /**
     * CoordinatorLayout creates the behavior through this two-argument constructor when it is
     * named in layout XML.
     */
    public DetailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1.
     * 判定是否依赖ViewPager，同时从AppBarLayout中获取SmartTabLayout的高度。
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        //高度尚未获取时，在第一个AppBarLayout中查找SmartTabLayout
        if (tabLayoutHeight == 0) {
            // The search runs again on every call while the cached height is 0. That includes a
            // tab layout not yet laid out, whose getHeight is still 0.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view instanceof AppBarLayout) {
                    AppBarLayout appBarLayout = (AppBarLayout) view;
                    for (int j = 0; j < appBarLayout.getChildCount(); j++) {
                        if (appBarLayout.getChildAt(j) instanceof SmartTabLayout) {
                            SmartTabLayout smartTabLayout = (SmartTabLayout) appBarLayout.getChildAt(j);
                            tabLayoutHeight = smartTabLayout.getHeight();
                            Log.e("---------" , "---111111----------" + smartTabLayout.getHeight());
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return dependency instanceof ViewPager;
    }

    /**
     * 2.依赖的控件位置改变会回调，在这里根据控件位置处理自定义逻辑
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float currY = dependency.getY();
        Log.e(child.getHeight() + "---------" , currY + "-------------" + parent.getY());
        // Example: a 100 px child and a 48 px tab give 148. A ViewPager at y 140 makes the parent
        // scroll to 148, and false reports that the child itself was not moved.
        if (currY <= child.getHeight() + tabLayoutHeight) {
            parent.scrollTo(0,(int) (child.getHeight() + tabLayoutHeight));
            return false;
        }
        return true;
    }

}

/*
 * Pins a bottom bar to the bottom of a CoordinatorLayout and slides it in step with an
 * AppBarLayout's scroll. onLayoutChild places the child at the bottom before the default layout
 * runs. layoutDependsOn makes AppBarLayout siblings dependencies, so CoordinatorLayout calls
 * onDependentViewChanged as the app bar moves, and that call translates the child.
 */
package cn.pelterix.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 自定义BottomNavigationView的隐藏行为
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View>
{

    public BottomNavigationViewBehavior()
    {
        super();
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
    {
        /* 重新设置BottomNavigationView的topMargin，使其显示在屏幕底部*/
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The top margin is the parent's measured height minus the child's, which puts the child
        // flush with the bottom edge: parent 1920, child 168 gives a margin of 1752.
        layoutParams.topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
    {
        /* 根据AppBarLayout的偏移，按比例平移底部BottomNavigationView*/
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        // The cast requires the app bar's behavior to be an AppBarLayout.Behavior.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // The app bar's offset is scaled by the ratio of the two heights, with integer division
        // truncating toward zero. An offset of -100 on a 200-high app bar with a 150-high child
        // gives -75, so the child moves down 75.
        int scaledOffset = (behavior.getTopAndBottomOffset() * child.getMeasuredHeight()) / dependency.getMeasuredHeight();
        ViewCompat.setTranslationY(child, -scaledOffset);
        // Returns false because only the translation changed, not the child's size or layout
        // position.
        return false;
    }
}

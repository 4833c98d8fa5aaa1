/*
 * Lets this SwipeRefreshLayout start a pull-to-refresh only when a view chosen through
 * setScrollUpChild is already at its top, instead of the layout's default child check; without
 * such a view the parent's check decides.
 */
package com.lorvador.payment.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private View view;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChild(View view) {
        this.view = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (view != null) {
            // Below API 14 a list counts as scrollable up when its first visible row is not row 0
            // or that row's top sits above the top padding; other views also count any positive
            // scrollY.
            if (Build.VERSION.SDK_INT < 14) {
                if (view instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) view;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
                }
            } else {
                // canScrollVertically with -1 asks whether the view can still scroll toward its
                // top.
                return ViewCompat.canScrollVertically(view, -1);
            }
        }
        return super.canChildScrollUp();
    }
}

/*
 * Gives NoticeAdapter2.SizedItem rows a clamped left slide. getMovementFlags enables a left swipe
 * only for those holders. The unreachable threshold and escape velocity stop a swipe from ever
 * completing. onChildDraw moves only the item's container, and clearView resets it. Every other
 * holder gets no movement and the default drawing.
 */
package com.lorvador.payment.custom;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.adapter.NoticeAdapter2;

/**
 * 列表项左滑：只移动行的内容容器，最多移出 getItemHeight() 的距离，露出其后面的内容；
 * 行不会被滑走删除，松手后回到原位。
 */
public class PlusItemSlideCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NoticeAdapter2.SizedItem) {
            // No drag directions, and LEFT as the only swipe direction.
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering is not supported, so a move never commits.
        return false;
    }

    /**
     * Left empty because the threshold and escape velocity below keep a swipe from ever being
     * reported as finished.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The fraction of the row width needed to count as swiped can never be reached.
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A fling can never be fast enough to dismiss the row either.
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof NoticeAdapter2.SizedItem) {
            NoticeAdapter2.SizedItem item = (NoticeAdapter2.SizedItem) viewHolder;
            // Math.max clamps the negative offset. With an item height of 120 px, a drag of dX =
            // -300 sets the translation to -120, while dX = -50 stays -50.
            item.getContainer().setTranslationX(Math.max(dX, -item.getItemHeight()));
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super restores the default view state first. Then the container's translation is set
        // back to 0, because onChildDraw moved the container, not the item view.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof NoticeAdapter2.SizedItem) {
            ((NoticeAdapter2.SizedItem) viewHolder).getContainer().setTranslationX(0);
        }
    }
}

// Stand-in for the SimpleItemDecoration library, which no registry here serves: draws the
// horizontal divider between grid rows and the vertical one between grid columns.
package com.dgreenhalgh.android.simpleitemdecoration.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        boolean lastColumn = (position + 1) % numColumns == 0;
        boolean lastRow = position / numColumns == (count - 1) / numColumns;
        outRect.set(0, 0, lastColumn ? 0 : verticalDivider.getIntrinsicWidth(),
                lastRow ? 0 : horizontalDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                horizontalDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom);
                horizontalDivider.draw(canvas);
            }
            if (offsets.right > 0) {
                verticalDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom());
                verticalDivider.draw(canvas);
            }
        }
    }
}

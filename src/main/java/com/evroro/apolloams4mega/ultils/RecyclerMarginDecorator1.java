/*
 * Works like RecyclerMarginDecorator but reads its size from the base_recycler_margin1 dimension.
 * Each item gets horizontal spacing on left and right and vertical spacing on top and bottom, so
 * adjacent items are twice the margin apart.
 */
package com.evroro.apolloams4mega.ultils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evroro.apolloams4mega.R;

public class RecyclerMarginDecorator1 extends RecyclerView.ItemDecoration {

    private int marginHorizontal = 0;
    private int marginVertical = 0;

    public RecyclerMarginDecorator1(int margin) {
        marginVertical = margin;
        marginHorizontal = margin;
    }

    /**
     * VERTICAL fills only top and bottom, and HORIZONTAL fills only left and right. Any other
     * value, including BOTH or null, gives both axes the base_recycler_margin1 size.
     */
    public RecyclerMarginDecorator1(Context context, ORIENTATION orientation) {
        if (orientation == ORIENTATION.VERTICAL) {
            marginVertical = context.getResources().getDimensionPixelSize(R.dimen.base_recycler_margin1);
        } else if (orientation == ORIENTATION.HORIZONTAL) {
            marginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.base_recycler_margin1);
        } else {
            marginVertical = context.getResources().getDimensionPixelSize(R.dimen.base_recycler_margin1);
            marginHorizontal = marginVertical;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Rect order is left, top, right, bottom, and every item gets identical offsets.
        outRect.set(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
    }

    public enum ORIENTATION {
        HORIZONTAL, VERTICAL, BOTH
    }
}

/*
 * Gives grid cells equal gaps: the dp spacing becomes pixels, each column's share of it goes to
 * its left and right sides, and every row after the first gets a top gap.
 */
package com.zm.sport_zy.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @fileName: GridItemDecoration
 * @note: 网格列表的等宽间距，间距以 dp 为单位
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final float spacing;

    public GridItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int space = (int) (spacing * view.getResources().getDisplayMetrics().density);
        // 每列分得同样的左右间距，首行之外的行上方留出间距
        outRect.left = column * space / spanCount;
        // Example: 8dp at density 2 gives space 16 with 3 columns. Column 0 gets left 0 and right
        // 11, column 1 gets 5 and 6, column 2 gets 10 and 0, so both inner gaps are 16 and the
        // outer edges 0.
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = position >= spanCount ? space : 0;
    }
}

package com.kj.kdff.letterindex.adapter.expand;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 方向信息
 */
public interface OrientationProvider {

    /**
     * Linear Orientation from the specified {@code RecyclerView}'s {@code LayoutManager}.
     * @see StickyRecyclerHeadersDecoration
     *
     * @param view the view.
     * @return orientation
     */
    int getOrientation(RecyclerView view);

    /**
     * Reverse layout property from the specified {@code RecyclerView}'s {@code LayoutManager}.
     *
     * @param view the recycler view
     * @return true if the layout is reversed
     */
    boolean isReverseLayout(RecyclerView view);

}

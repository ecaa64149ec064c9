package com.kj.kdff.letterindex.adapter.expand;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView.Adapter implements this interface to be able to work with
 * {@link StickyRecyclerHeadersDecoration}.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * 返回item的头部id
     *
     * @param position item的位置
     * @return 头部id
     */
    long getHeaderId(int position);

    /**
     * 创建头部ViewHolder
     *
     * @param parent item的容器
     * @return 新的头部ViewHolder
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * 绑定头部ViewHolder
     *
     * @param holder 要绑定的ViewHolder
     * @param position item的位置
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Same signature as RecyclerView.Adapter.getItemCount, so an adapter subclass satisfies it
     * without extra code.
     */
    int getItemCount();

}

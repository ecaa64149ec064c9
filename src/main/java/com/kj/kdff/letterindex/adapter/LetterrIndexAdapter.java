/*
 * Base adapter that takes sticky-header grouping from each item's CharacterParser index. The
 * header id is that index's first character, so adjacent items with the same letter share one
 * header. Subclasses supply view holders and bind a header given its letter.
 */
package com.kj.kdff.letterindex.adapter;

import android.support.v7.widget.RecyclerView;

import com.kj.kdff.letterindex.adapter.expand.StickyRecyclerHeadersAdapter;
import com.kj.kdff.letterindex.pinyin.CharacterParser;
import com.kj.kdff.letterindex.widget.IndexAdapter;
import com.kj.kdff.letterindex.widget.Indexable;

public abstract class LetterrIndexAdapter<T extends Indexable,
        VH extends RecyclerView.ViewHolder,HVH extends RecyclerView.ViewHolder> extends BaseAdapter<T,VH> implements StickyRecyclerHeadersAdapter<HVH>,IndexAdapter {

    @Override
    public long getHeaderId(int position) {
        // A char widened to long, e.g. index "A" gives id 65; items share a header only when these
        // values match.
        return CharacterParser.getInstance().getIndex(getItem(position)).charAt(0);
    }

    @Override
    public void onBindHeaderViewHolder(HVH holder, int position) {
        String letter = CharacterParser.getInstance().getIndex(getItem(position));
        onBindHeaderViewHolder(holder,position,letter);
    }
    /**
     * 绑定分组头部ViewHolder
     *
     * @param position item的位置
     * @param letter  索引字母
     */
    public abstract void onBindHeaderViewHolder(HVH holder, int position,String letter);

    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            try {
                // Linear scan that returns the first match. An item whose lookup throws, such as
                // an empty index failing charAt(0), is skipped.
                if (CharacterParser.getInstance().getIndex(getItem(i)).charAt(0) == section) {
                    return i;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return -1;
    }
}

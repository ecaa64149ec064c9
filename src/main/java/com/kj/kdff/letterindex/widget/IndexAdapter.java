/*
 * Gives position-based access to Indexable items for index lookups.
 */
package com.kj.kdff.letterindex.widget;

/**
 * 根据指定index获取数据
 *
 */
public interface IndexAdapter {
    Indexable getItem(int position);
}
